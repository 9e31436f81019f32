/*
 * Four tick mark positions relative to an x axis line, each a single instance wrapping an int code
 * that the axis code switches on. equals compares only that code. getName and toString map each
 * code to an entry of a name table built at class load, and fall back to the number itself.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

public class XAxisTickMarksPosition extends Enums {
    /**
     * Int codes used as switch labels, as in XAxisTickMarks.getAnchorOffset.
     */
    static final int ABOVE_VALUE = 0;
    static final int BELOW_VALUE = 1;
    static final int ACROSS_VALUE = 2;
    static final int AUTOMATIC_VALUE = 3;

    public static final XAxisTickMarksPosition ABOVE;
    public static final XAxisTickMarksPosition BELOW;
    public static final XAxisTickMarksPosition ACROSS;
    public static final XAxisTickMarksPosition AUTOMATIC;

    /**
     * Built in array order before the static block runs; the indices do not follow the codes,
     * since getName maps ABOVE (0) to names[1].
     */
    private static String[] names = new String[] {
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare(""))
    };

    static {
        // The constructor is private, so these four are the only instances.
        ABOVE = new XAxisTickMarksPosition(ABOVE_VALUE);
        BELOW = new XAxisTickMarksPosition(BELOW_VALUE);
        ACROSS = new XAxisTickMarksPosition(ACROSS_VALUE);
        AUTOMATIC = new XAxisTickMarksPosition(AUTOMATIC_VALUE);
    }

    private XAxisTickMarksPosition(int value) {
        super(value);
    }

    // Reverses the XOR mask of a stored string.
    private static String decode(char[] chars) {
        // Uses its own cycle of five keys; it works like the other decode methods in the package.
        int i = 0;
        char[] buffer = chars;
        int length = buffer.length;
        while (length > i) {
            char c = buffer[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 's';
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 10;
                    break;
            }
            buffer[i] = (char) (c ^ key);
            i++;
        }

        return new String(buffer).intern();
    }

    /**
     * Only a one-char string is changed: it is XORed with 10 here and again with 76 by decode at
     * index 0.
     */
    private static char[] prepare(String str) {
        char[] chars = str.toCharArray();
        int i = 0;

        if (chars.length == 1) {
            chars[i] = (char) (chars[i] ^ 10);
        }

        return chars;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = obj instanceof XAxisTickMarksPosition;

        if (result) {
            XAxisTickMarksPosition pos = (XAxisTickMarksPosition)obj;

            result = (pos.getValue() == getValue());
        }

        return result;
    }

    @Override
    public String getName() {
        String result;

        switch (getValue()) {
        case ABOVE_VALUE:
            result = names[1];
            break;
        case BELOW_VALUE:
            result = names[3];
            break;
        case ACROSS_VALUE:
            result = names[2];
            break;
        case AUTOMATIC_VALUE:
            result = names[0];
            break;
        default:
            result = String.valueOf(getValue());
        }

        return result;
    }

    @Override
    public String toString() {
        return getName();
    }

}
