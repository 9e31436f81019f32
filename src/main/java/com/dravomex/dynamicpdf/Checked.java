package com.dravomex.dynamicpdf;

/**
 * Represents the checked state of a form field widget.
 */
public class Checked extends Enums {
    private static String[] strings = {decodeString(prepareChars("")),
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))
    };

    public static final Checked ON = new Checked(0);
    public static final Checked OFF = new Checked(1);
    public static final Checked NEUTRAL = new Checked(2);

    /**
     * Convenience method for building strings from obfuscated character arrays.
     */
    private static String decodeString(char[] chars) {
        int size = chars.length;
        for (int i = 0; size > i; i++) {
            int keyForChar;
            switch (i % 5) {
                case 0:
                    keyForChar = 30;
                    break;
                case 1:
                    keyForChar = 68;
                    break;
                case 2:
                    keyForChar = 101;
                    break;
                case 3:
                    keyForChar = 121;
                    break;
                default:
                    keyForChar = 99;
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
            chars[0] ^= (char) (int) 99;
        }
        return chars;
    }

    /**
     * Initializes a new instance of the {@link Checked} class.
     */
    private Checked(int value) {
        super(value);
    }

    /**
     * Returns whether the supplied object is an instance of the {@link Checked}
     * class and has the same value as this instance.
     *
     * @param other The object to be compared.
     * @return True if the indicated object is equal to this instance.
     * False otherwise.
     */
    @Override
    public boolean equals(Object other) {
        return ((other instanceof Checked)
                && ((Checked) other).getValue() == getValue());
    }

    /**
     * Gets the name of the {@link Checked}.
     *
     * @return The name of the {@link Checked}.
     */
    @Override
    public String getName() {
        switch (getValue()) {
            case VAR_ON:
                return strings[1];
            case VAR_OFF:
                return strings[2];
            case VAR_NEUTRAL:
                return strings[0];
        }
        return String.valueOf(getValue());
    }

    /**
     * Gets the name of the {@link Checked}.
     *
     * @return The name of the {@link Checked}.
     */
    @Override
    public String toString() {
        return getName();
    }

    /**
     * The on or checked form field widget state.
     */
    public static final int VAR_ON = 0;
    /**
     * The off or unchecked form field widget state.
     */
    public static final int VAR_OFF = 1;
    /**
     * The neutral form field widget state.
     */
    public static final int VAR_NEUTRAL = 2;
}
