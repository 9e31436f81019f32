/*
 * Two typed constants, AUTO and EXACTLY, each paired with a VAR_ int of the same value so code can
 * switch on getValue(). equals requires the same class and value, and hashCode is the value
 * itself.
 */
package com.dravomex.dynamicpdf;

/**
 * Specifies how the leading of a formatted text area line is worked out: from the fonts of the line, or exactly as given.
 */
public final class LineLeadingType extends Enums
{
    public static final int VAR_AUTO = 0;
    public static final LineLeadingType AUTO = new LineLeadingType(0);
    public static final int VAR_EXACTLY = 1;
    public static final LineLeadingType EXACTLY = new LineLeadingType(1);

    private LineLeadingType(int value) {
        super(value);
    }

    public boolean equals(Object o) {
        return o instanceof LineLeadingType && ((LineLeadingType)o).getValue() == this.getValue();
    }

    public int hashCode() {
        return this.getValue();
    }

    public String getName() {
        // toString goes through this mapping. A value other than 0 or 1 prints as its number.
        switch (this.getValue()) {
            case 0:
                return "Auto";
            case 1:
                return "Exactly";
            default:
                return String.valueOf(this.getValue());
        }
    }

    public String toString() {
        return this.getName();
    }
}
