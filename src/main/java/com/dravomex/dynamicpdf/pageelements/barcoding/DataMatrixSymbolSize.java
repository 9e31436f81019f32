/*
 * Provides a fixed set of 31 DataMatrixSymbolSize instances, each wrapping an integer from 0 to 30
 * that is handed to the Enums base class, plus matching int constants that switch statements can
 * use. getName turns an instance's value into a display string by picking one entry of the names
 * table, and toString returns the same string. The table entries are built once, when the class
 * loads, by passing each literal through toXorChars and then xorDecode. Equality is by integer
 * value, so any two instances holding the same value compare equal.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * Defines the data matrix symbol output size of a DataMatrix.
 */
public final class DataMatrixSymbolSize extends Enums {

    /**
     * Holds 31 entries, one per value from 0 to 30, but not in value order: getName maps each
     * value to its own index, so reordering entries or adding a size means updating that switch as
     * well.
     */
    private static String[] names = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    /**
     * AUTO takes value 0, values 1 to 24 are the square sizes in increasing order and 25 to 30 are
     * the rectangular ones; each value must equal the VAR_ constant of the same name, because
     * getName switches on those constants.
     */
    public static final DataMatrixSymbolSize AUTO = new DataMatrixSymbolSize(0);

    public static final DataMatrixSymbolSize R10xC10 = new DataMatrixSymbolSize(1);

    public static final DataMatrixSymbolSize R12xC12 = new DataMatrixSymbolSize(2);

    public static final DataMatrixSymbolSize R14xC14 = new DataMatrixSymbolSize(3);

    public static final DataMatrixSymbolSize R16xC16 = new DataMatrixSymbolSize(4);

    public static final DataMatrixSymbolSize R18xC18 = new DataMatrixSymbolSize(5);

    public static final DataMatrixSymbolSize R20xC20 = new DataMatrixSymbolSize(6);

    public static final DataMatrixSymbolSize R22xC22 = new DataMatrixSymbolSize(7);

    public static final DataMatrixSymbolSize R24xC24 = new DataMatrixSymbolSize(8);

    public static final DataMatrixSymbolSize R26xC26 = new DataMatrixSymbolSize(9);

    public static final DataMatrixSymbolSize R32xC32 = new DataMatrixSymbolSize(10);

    public static final DataMatrixSymbolSize R36xC36 = new DataMatrixSymbolSize(11);

    public static final DataMatrixSymbolSize R40xC40 = new DataMatrixSymbolSize(12);

    public static final DataMatrixSymbolSize R44xC44 = new DataMatrixSymbolSize(13);

    public static final DataMatrixSymbolSize R48xC48 = new DataMatrixSymbolSize(14);

    public static final DataMatrixSymbolSize R52xC52 = new DataMatrixSymbolSize(15);

    public static final DataMatrixSymbolSize R64xC64 = new DataMatrixSymbolSize(16);

    public static final DataMatrixSymbolSize R72xC72 = new DataMatrixSymbolSize(17);

    public static final DataMatrixSymbolSize R80xC80 = new DataMatrixSymbolSize(18);

    public static final DataMatrixSymbolSize R88xC88 = new DataMatrixSymbolSize(19);

    public static final DataMatrixSymbolSize R96xC96 = new DataMatrixSymbolSize(20);

    public static final DataMatrixSymbolSize R104xC104 = new DataMatrixSymbolSize(21);

    public static final DataMatrixSymbolSize R120xC120 = new DataMatrixSymbolSize(22);

    public static final DataMatrixSymbolSize R132xC132 = new DataMatrixSymbolSize(23);

    public static final DataMatrixSymbolSize R144xC144 = new DataMatrixSymbolSize(24);

    public static final DataMatrixSymbolSize R8xC18 = new DataMatrixSymbolSize(25);

    public static final DataMatrixSymbolSize R8xC32 = new DataMatrixSymbolSize(26);

    public static final DataMatrixSymbolSize R12xC26 = new DataMatrixSymbolSize(27);

    public static final DataMatrixSymbolSize R12xC36 = new DataMatrixSymbolSize(28);

    public static final DataMatrixSymbolSize R16xC36 = new DataMatrixSymbolSize(29);

    public static final DataMatrixSymbolSize R16xC48 = new DataMatrixSymbolSize(30);

    /**
     * The VAR_ ints repeat the constructor arguments as compile-time constants so that getName can
     * use them as case labels; they are listed alphabetically, not by value.
     */
    public static final int VAR_AUTO = 0;

    public static final int VAR_R104XC104 = 21;

    public static final int VAR_R10XC10 = 1;

    public static final int VAR_R120XC120 = 22;

    public static final int VAR_R12XC12 = 2;

    public static final int VAR_R12XC26 = 27;

    public static final int VAR_R12XC36 = 28;

    public static final int VAR_R132XC132 = 23;

    public static final int VAR_R144XC144 = 24;

    public static final int VAR_R14XC14 = 3;

    public static final int VAR_R16XC16 = 4;

    public static final int VAR_R16XC36 = 29;

    public static final int VAR_R16XC48 = 30;

    public static final int VAR_R18XC18 = 5;

    public static final int VAR_R20XC20 = 6;

    public static final int VAR_R22XC22 = 7;

    public static final int VAR_R24XC24 = 8;

    public static final int VAR_R26XC26 = 9;

    public static final int VAR_R32XC32 = 10;

    public static final int VAR_R36XC36 = 11;

    public static final int VAR_R40XC40 = 12;

    public static final int VAR_R44XC44 = 13;

    public static final int VAR_R48XC48 = 14;

    public static final int VAR_R52XC52 = 15;

    public static final int VAR_R64XC64 = 16;

    public static final int VAR_R72XC72 = 17;

    public static final int VAR_R80XC80 = 18;

    public static final int VAR_R88XC88 = 19;

    public static final int VAR_R8XC18 = 25;

    public static final int VAR_R8XC32 = 26;

    public static final int VAR_R96XC96 = 20;

    /**
     * Private, so the static instances above are the only ones; the Enums base class stores the
     * value and returns it through getValue.
     */
    private DataMatrixSymbolSize(int value) {
        super(value);
    }

    /**
     * Reverses the character scrambling in place: the character at index i is XORed with one of
     * five keys chosen by i mod 5 (16, 80, 0x2b, 0x16, 0x5e), so the key sequence repeats every
     * five characters; for example, index 7 uses 0x2b. The result is interned, so equal names
     * share one String instance.
     */
    private static String xorDecode(char[] arrChar) {
        int num2 = 0;
        int num = arrChar.length;
        while (num > num2) {
            char ch = arrChar[num2];
            int num3 = 0;
            switch (num2 % 5) {
                case 0:
                    num3 = 16;
                    break;

                case 1:
                    num3 = 80;
                    break;

                case 2:
                    num3 = 0x2b;
                    break;

                case 3:
                    num3 = 0x16;
                    break;

                default:
                    num3 = 0x5e;
                    break;
            }
            arrChar[num2] = (char) (ch ^ num3);
            num2++;
        }
        return new String(arrChar).intern();
    }

    /**
     * Prepares a literal for xorDecode: a one-character string is first XORed with '^' here and
     * then XORed again with 16 inside xorDecode, while strings of any other length go on unchanged
     * as the fresh array that toCharArray returns.
     */
    private static char[] toXorChars(String s) {
        char[] chArray = s.toCharArray();
        if (chArray.length == 1) {
            chArray[0] = (char) (chArray[0] ^ '^');
        }
        return chArray;
    }

    /**
     * Returns true if the object is equals to this instance, otherwise, false.
     * @param obj Object to compare.
     * @return true if the object is equals to this instance, otherwise false.
     */
    @Override
    public boolean equals(Object obj) {
        // Compares only the integer value, so null or an object of any other type yields false,
        // and two instances with the same value are equal.
        return (obj instanceof DataMatrixSymbolSize) && (((DataMatrixSymbolSize) obj).getValue() == this.getValue());
    }

    /**
     * Returns the symbol size name.
     * @return the symbol size name.
     */
    @Override
    public String getName() {
        // Each value picks a fixed table index that does not follow value order; for example,
        // R12xC12 (value 2) returns names[30] and R36xC36 (value 11) returns names[0].
        switch (getValue()) {
            case VAR_AUTO:
                return names[19];

            case VAR_R10XC10:
                return names[11];

            case VAR_R12XC12:
                return names[30];

            case VAR_R14XC14:
                return names[8];

            case VAR_R16XC16:
                return names[23];

            case VAR_R18XC18:
                return names[10];

            case VAR_R20XC20:
                return names[25];

            case VAR_R22XC22:
                return names[3];

            case VAR_R24XC24:
                return names[22];

            case VAR_R26XC26:
                return names[5];

            case VAR_R32XC32:
                return names[15];

            case VAR_R36XC36:
                return names[0];

            case VAR_R40XC40:
                return names[28];

            case VAR_R44XC44:
                return names[9];

            case VAR_R48XC48:
                return names[18];

            case VAR_R52XC52:
                return names[14];

            case VAR_R64XC64:
                return names[17];

            case VAR_R72XC72:
                return names[24];

            case VAR_R80XC80:
                return names[16];

            case VAR_R88XC88:
                return names[26];

            case VAR_R96XC96:
                return names[7];

            case VAR_R104XC104:
                return names[27];

            case VAR_R120XC120:
                return names[13];

            case VAR_R132XC132:
                return names[21];

            case VAR_R144XC144:
                return names[4];

            case VAR_R8XC18:
                return names[12];

            case VAR_R8XC32:
                return names[2];

            case VAR_R12XC26:
                return names[1];

            case VAR_R12XC36:
                return names[20];

            case VAR_R16XC36:
                return names[29];

            case VAR_R16XC48:
                return names[6];
        }
        // Every value from 0 to 30 has a case above, so this decimal fallback is reached only for
        // a value outside that range.
        return String.valueOf(getValue());
    }

    /**
     * Return the symbol size name.
     * @return Symbol size name.
     */
    @Override
    public String toString() {
        // Delegating keeps printed output identical to getName for every size.
        return getName();
    }

}
