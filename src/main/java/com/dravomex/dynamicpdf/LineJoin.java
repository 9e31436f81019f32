/*
 * Wraps the stroke join value MITER as a typed constant, with a matching int for switch
 * statements. Equality, hashing and the printed name all come from that value.
 */
package com.dravomex.dynamicpdf;

/**
 * Specifies the shape at the corners of stroked paths (values as the PDF j operator).
 */
public final class LineJoin extends Enums
{
    public static final int VAR_MITER = 0;
    public static final LineJoin MITER = new LineJoin(0);

    private LineJoin(int value) {
        super(value);
    }

    public boolean equals(Object o) {
        return o instanceof LineJoin && ((LineJoin)o).getValue() == this.getValue();
    }

    public int hashCode() {
        return this.getValue();
    }

    public String getName() {
        // Any value other than 0 prints as its digits.
        switch (this.getValue()) {
            case 0:
                return "Miter";
            default:
                return String.valueOf(this.getValue());
        }
    }

    public String toString() {
        return this.getName();
    }
}
