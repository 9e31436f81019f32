/*
 * Wraps the stroke cap value BUTT as a typed constant, with a matching int for switch statements.
 * Equality, hashing and the printed name all come from that value.
 */
package com.dravomex.dynamicpdf;

/**
 * Specifies the shape at the ends of stroked lines (values as the PDF J operator).
 */
public final class LineCap extends Enums
{
    public static final int VAR_BUTT = 0;
    public static final LineCap BUTT = new LineCap(0);

    private LineCap(int value) {
        super(value);
    }

    public boolean equals(Object o) {
        return o instanceof LineCap && ((LineCap)o).getValue() == this.getValue();
    }

    public int hashCode() {
        return this.getValue();
    }

    public String getName() {
        // Any value other than 0 prints as its digits.
        switch (this.getValue()) {
            case 0:
                return "Butt";
            default:
                return String.valueOf(this.getValue());
        }
    }

    public String toString() {
        return this.getName();
    }
}
