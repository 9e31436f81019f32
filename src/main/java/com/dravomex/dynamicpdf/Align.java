/*
 * Provides a closed set of three alignment constants, each paired with an int for use in switch
 * statements, compared by numeric value rather than by identity.
 */
package com.dravomex.dynamicpdf;

/**
 * Specifies the horizontal alignment of text in a form field or bar code text (values as the PDF /Q entry).
 */
public final class Align extends Enums
{
    public static final int VAR_LEFT = 0;
    public static final Align LEFT = new Align(0);
    public static final int VAR_CENTER = 1;
    public static final Align CENTER = new Align(1);
    public static final int VAR_RIGHT = 2;
    public static final Align RIGHT = new Align(2);

    /**
     * The constructor is private, so the three constants below are the only instances; equals and
     * hashCode still compare by value.
     */
    private Align(int value) {
        super(value);
    }

    public boolean equals(Object o) {
        return o instanceof Align && ((Align)o).getValue() == this.getValue();
    }

    /**
     * The hash is the value itself, so instances that are equal by value always hash alike.
     */
    public int hashCode() {
        return this.getValue();
    }

    public String getName() {
        switch (this.getValue()) {
            case 0:
                return "Left";
            case 1:
                return "Center";
            case 2:
                return "Right";
            default:
                // The three constants here never reach this numeric fallback; it only covers
                // values other than 0, 1 and 2.
                return String.valueOf(this.getValue());
        }
    }

    public String toString() {
        return this.getName();
    }
}
