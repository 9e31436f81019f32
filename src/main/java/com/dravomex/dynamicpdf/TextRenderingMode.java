/*
 * Defines the four text rendering modes as singleton instances, each with a matching int constant.
 * getValue is the number used as the operator operand, and equality and hash code follow that
 * number alone.
 */
package com.dravomex.dynamicpdf;

/**
 * Specifies how text is painted: the values are the operands of the Tr operator.
 */
public final class TextRenderingMode extends Enums
{
    public static final int VAR_FILL = 0;
    public static final TextRenderingMode FILL = new TextRenderingMode(0);
    public static final int VAR_STROKE = 1;
    public static final TextRenderingMode STROKE = new TextRenderingMode(1);
    public static final int VAR_FILL_AND_STROKE = 2;
    public static final TextRenderingMode FILL_AND_STROKE = new TextRenderingMode(2);
    public static final int VAR_INVISIBLE = 3;
    public static final TextRenderingMode INVISIBLE = new TextRenderingMode(3);

    private TextRenderingMode(int value) {
        super(value);
    }

    public boolean equals(Object o) {
        // Compares numeric values, so equality does not rely on the instances being the same
        // object.
        return o instanceof TextRenderingMode && ((TextRenderingMode)o).getValue() == this.getValue();
    }

    public int hashCode() {
        return this.getValue();
    }

    public String getName() {
        switch (this.getValue()) {
            case 0:
                return "Fill";
            case 1:
                return "Stroke";
            case 2:
                return "FillAndStroke";
            case 3:
                return "Invisible";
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
