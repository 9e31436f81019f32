/*
 * Six typed numbering constants, each paired with a VAR_ int of the same value so code can switch
 * on getValue(). equals requires the same class and value, and hashCode is the value itself.
 */
package com.dravomex.dynamicpdf;

/**
 * Specifies the numbering style of a section or list.
 */
public final class NumberingStyle extends Enums
{
    public static final int VAR_NUMERIC = 0;
    public static final NumberingStyle NUMERIC = new NumberingStyle(0);
    public static final int VAR_ALPHABETIC_LOWERCASE = 1;
    public static final NumberingStyle ALPHABETIC_LOWERCASE = new NumberingStyle(1);
    public static final int VAR_ALPHABETIC_UPPERCASE = 2;
    public static final NumberingStyle ALPHABETIC_UPPERCASE = new NumberingStyle(2);
    public static final int VAR_ROMAN_LOWERCASE = 3;
    public static final NumberingStyle ROMAN_LOWERCASE = new NumberingStyle(3);
    public static final int VAR_ROMAN_UPPERCASE = 4;
    public static final NumberingStyle ROMAN_UPPERCASE = new NumberingStyle(4);
    public static final int VAR_NONE = 5;
    public static final NumberingStyle NONE = new NumberingStyle(5);

    private NumberingStyle(int value) {
        super(value);
    }

    public boolean equals(Object o) {
        return o instanceof NumberingStyle && ((NumberingStyle)o).getValue() == this.getValue();
    }

    public int hashCode() {
        return this.getValue();
    }

    public String getName() {
        // Each name is the constant's name in camel case. An unknown value prints as its number.
        // toString goes through this mapping.
        switch (this.getValue()) {
            case 0:
                return "Numeric";
            case 1:
                return "AlphabeticLowercase";
            case 2:
                return "AlphabeticUppercase";
            case 3:
                return "RomanLowercase";
            case 4:
                return "RomanUppercase";
            case 5:
                return "None";
            default:
                return String.valueOf(this.getValue());
        }
    }

    public String toString() {
        return this.getName();
    }
}
