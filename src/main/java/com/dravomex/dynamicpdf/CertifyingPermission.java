package com.dravomex.dynamicpdf;

public final class CertifyingPermission extends Enums {

    private static String[] strings = {decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))
    };
    public static final CertifyingPermission NOCHANGESALLOWED = new CertifyingPermission(
            1);
    public static final CertifyingPermission ALLOWFORMFILLING = new CertifyingPermission(
            2);
    public static final CertifyingPermission ALLOWFORMFILLINGANDANNOTATION = new CertifyingPermission(
            3);

    /**
     * Convenience method for building strings from obfuscated character arrays.
     */
    private static String decodeString(char[] chars) {
        int size = chars.length;
        for (int i = 0; size > i; i++) {
            int keyForChar;
            switch (i % 5) {
                case 0:
                    keyForChar = 4;
                    break;
                case 1:
                    keyForChar = 95;
                    break;
                case 2:
                    keyForChar = 99;
                    break;
                case 3:
                    keyForChar = 122;
                    break;
                default:
                    keyForChar = 71;
                    break;
            }
            chars[i] =
                    (char) (chars[i] ^ ((char) keyForChar));
        }
        return new String(chars).intern();
    }

    /**
     * Converts an obfuscated string to characters, pre-applying the key to
     * single-character strings.
     */
    private static char[] prepareChars(String inputString) {
        char[] chars = inputString.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= (char) (int) 71;
        }
        return chars;
    }

    /**
     * Creates a CertifyingPermission with the given value.
     *
     * @param value the value of the permission
     */
    public CertifyingPermission(int value) {
        super(value);
    }

    /**
     * Returns whether the supplied object is a CertifyingPermission and has the
     * same value as this instance.
     *
     * @param other the object to be compared
     * @return true if the object is equal to this instance
     */
    @Override
    public boolean equals(Object other) {
        return ((other instanceof CertifyingPermission)
                && ((CertifyingPermission) other).getValue() == getValue());
    }

    /**
     * Gets the name of the CertifyingPermission.
     *
     * @return the name of the CertifyingPermission.
     */
    @Override
    public String getName() {
        switch (getValue()) {
            case VAR_NOCHANGESALLOWED:
                return strings[1];
            case VAR_ALLOWFORMFILLING:
                return strings[2];
            case VAR_ALLOWFORMFILLINGANDANNOTATION:
                return strings[0];
        }
        return String.valueOf(getValue());
    }

    /**
     * Gets the name of the CertifyingPermission.
     *
     * @return the name of the CertifyingPermission.
     */
    @Override
    public String toString() {
        return getName();
    }

    /**
     * No changes are allowed.
     */
    public static final int VAR_NOCHANGESALLOWED = 1;
    /**
     * Form filling is allowed.
     */
    public static final int VAR_ALLOWFORMFILLING = 2;
    /**
     * Form filling and annotation are allowed.
     */
    public static final int VAR_ALLOWFORMFILLINGANDANNOTATION = 3;
}
