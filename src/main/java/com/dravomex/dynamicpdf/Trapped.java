/*
 * Type-safe constants for the document's trapped state. Each one wraps an int, and the matching
 * VAR_ constant repeats that int so callers can switch on getValue(). Equality and hash code
 * depend only on that int. getName maps 0, 1 and 2 to display names and gives the bare number for
 * any other value.
 */
package com.dravomex.dynamicpdf;

/**
 * Specifies whether the document has been trapped (the document information /Trapped entry).
 */
public final class Trapped extends Enums
{
    /**
     * Each VAR_ int equals the value wrapped by the constant declared below it.
     */
    public static final int VAR_TRUE = 0;
    public static final Trapped TRUE = new Trapped(0);
    public static final int VAR_FALSE = 1;
    public static final Trapped FALSE = new Trapped(1);
    public static final int VAR_UNKNOWN = 2;
    public static final Trapped UNKNOWN = new Trapped(2);

    private Trapped(int value) {
        super(value);
    }

    /**
     * Two instances are equal only when both are Trapped and hold the same int, so a VAlign with
     * the same number is never equal.
     */
    public boolean equals(Object o) {
        return o instanceof Trapped && ((Trapped)o).getValue() == this.getValue();
    }

    public int hashCode() {
        return this.getValue();
    }

    public String getName() {
        switch (this.getValue()) {
            case 0:
                return "True";
            case 1:
                return "False";
            case 2:
                return "Unknown";
            default:
                return String.valueOf(this.getValue());
        }
    }

    public String toString() {
        return this.getName();
    }
}
