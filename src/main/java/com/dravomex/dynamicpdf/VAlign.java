/*
 * Type-safe constants for vertical alignment, numbered 1 to 3 rather than from 0. Equality, hash
 * code and display name depend only on the wrapped int, and each VAR_ int repeats its constant's
 * value for use in switch statements.
 */
package com.dravomex.dynamicpdf;

/**
 * Specifies the vertical alignment of content.
 */
public final class VAlign extends Enums
{
    public static final int VAR_TOP = 1;
    public static final VAlign TOP = new VAlign(1);
    public static final int VAR_CENTER = 2;
    public static final VAlign CENTER = new VAlign(2);
    public static final int VAR_BOTTOM = 3;
    public static final VAlign BOTTOM = new VAlign(3);

    private VAlign(int value) {
        super(value);
    }

    /**
     * Equality needs both the same class and the same int.
     */
    public boolean equals(Object o) {
        return o instanceof VAlign && ((VAlign)o).getValue() == this.getValue();
    }

    public int hashCode() {
        return this.getValue();
    }

    public String getName() {
        switch (this.getValue()) {
            case 1:
                return "Top";
            case 2:
                return "Center";
            case 3:
                return "Bottom";
            // Any value outside 1 to 3 is shown as its number.
            default:
                return String.valueOf(this.getValue());
        }
    }

    public String toString() {
        return this.getName();
    }
}
