/*
 * Enumerates the two output intent versions as fixed instances with values 0 and 1, matching the
 * VAR_ constants. getName and toString map those values to entries of the decoded SA table. Any
 * other value falls back to its number as text.
 */
package com.dravomex.dynamicpdf;

public class OutputIntentVersion extends Enums {

    /**
     * Decoded at class load, before the two instances are created.
     */
    private static String[] SA = {xorDecode(stringToChars("")), xorDecode(stringToChars(""))};
    public static final int VAR_PDF_A = 1;
    public static final int VAR_PDF_X = 0;

    public static final OutputIntentVersion PDF_X = new OutputIntentVersion(0);
    public static final OutputIntentVersion PDF_A = new OutputIntentVersion(1);

    /**
     * Private, so only PDF_X and PDF_A exist, and OutputIntent compares versions with ==.
     */
    private OutputIntentVersion(int value) {
        super(value);
    }

    @Override
    public String getName() {
        switch (getValue()) {
        case VAR_PDF_X: return SA[0];
        case VAR_PDF_A: return SA[1];
        default: return String.valueOf(getValue());
        }
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Each char is XORed in place with a key that repeats every five positions (100, 39, 84, 64,
     * 111). For example, index 6 uses 39.
     */
    private static String xorDecode(char[] s) {
        char[] cs = s;
        int i0 = 0;
        int i1 = cs.length;
        while (i1 > i0) {
            char c0 = cs[i0];
            int i2;

            while (true) {
                switch (i0 % 5) {
                case 0: i2 = 100; break;
                case 1: i2 = 39; break;
                case 2: i2 = 84; break;
                case 3: i2 = 64; break;
                default: i2 = 111; break;
                }
                break;
            }
            cs[i0] = (char)(c0^i2);
            i0++;
        }
        return new String(s).intern();

    }

    /**
     * One-character inputs get an extra XOR with 111, so combined with the index-0 key their net
     * key is 100 ^ 111 = 11.
     */
    private static char[] stringToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 111;
        return chars;
    }

}
