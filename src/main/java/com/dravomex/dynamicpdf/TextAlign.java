/*
 * Defines the text alignment values as singleton instances, each with a matching int constant for
 * code that needs a plain number. Equality and hash code depend only on the numeric value, and
 * getName gives the display name that toString returns.
 */
package com.dravomex.dynamicpdf;

/**
 * Specifies the horizontal alignment of text.
 */
public final class TextAlign extends Enums
{
    public static final int VAR_LEFT = 1;
    public static final TextAlign LEFT = new TextAlign(1);
    public static final int VAR_CENTER = 2;
    public static final TextAlign CENTER = new TextAlign(2);
    public static final int VAR_RIGHT = 3;
    public static final TextAlign RIGHT = new TextAlign(3);
    public static final int VAR_JUSTIFY = 4;
    public static final TextAlign JUSTIFY = new TextAlign(4);
    public static final int VAR_FULL_JUSTIFY = 5;
    public static final TextAlign FULL_JUSTIFY = new TextAlign(5);

    private TextAlign(int value) {
        super(value);
    }

    public boolean equals(Object o) {
        // Compares numeric values, so equality does not rely on the instances being the same
        // object.
        return o instanceof TextAlign && ((TextAlign)o).getValue() == this.getValue();
    }

    public int hashCode() {
        return this.getValue();
    }

    public String getName() {
        switch (this.getValue()) {
            case 1:
                return "Left";
            case 2:
                return "Center";
            case 3:
                return "Right";
            case 4:
                return "Justify";
            case 5:
                return "FullJustify";
            default:
                // The five constants never reach this branch; any other value would print as its
                // number.
                return String.valueOf(this.getValue());
        }
    }

    public String toString() {
        return this.getName();
    }
}
