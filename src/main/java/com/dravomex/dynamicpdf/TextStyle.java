/*
 * Defines bookmark text styles as singletons whose values are bit combinations: BOLD_ITALIC is 3,
 * which is 1 | 2. Equality and hash code follow the value, and getName gives the display name.
 */
package com.dravomex.dynamicpdf;

/**
 * Specifies the style of a bookmark's text (the bits of the outline item flags: 1 italic, 2 bold).
 */
public final class TextStyle extends Enums
{
    public static final int VAR_REGULAR = 0;
    public static final TextStyle REGULAR = new TextStyle(0);
    public static final int VAR_ITALIC = 1;
    public static final TextStyle ITALIC = new TextStyle(1);
    public static final int VAR_BOLD = 2;
    public static final TextStyle BOLD = new TextStyle(2);
    public static final int VAR_BOLD_ITALIC = 3;
    public static final TextStyle BOLD_ITALIC = new TextStyle(3);

    private TextStyle(int value) {
        super(value);
    }

    public boolean equals(Object o) {
        // Compares numeric values, so equality does not rely on the instances being the same
        // object.
        return o instanceof TextStyle && ((TextStyle)o).getValue() == this.getValue();
    }

    public int hashCode() {
        return this.getValue();
    }

    public String getName() {
        switch (this.getValue()) {
            case 0:
                return "Regular";
            case 1:
                return "Italic";
            case 2:
                return "Bold";
            case 3:
                return "BoldItalic";
            default:
                // The four constants never reach this branch; any other value would print as its
                // number.
                return String.valueOf(this.getValue());
        }
    }

    public String toString() {
        return this.getName();
    }
}
