/*
 * Three anchor placements for a y axis: left, right and floating. Each is a single instance
 * wrapping an int code. equals compares only that code, and getName and toString look the code up
 * in a name table built at class load, falling back to the number.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

public class YAxisAnchorType extends Enums {
    /**
     * Public int codes, usable as switch labels outside this class.
     */
    public static final int VAR_LEFT = 0;
    public static final int VAR_RIGHT = 1;
    public static final int VAR_FLOATING = 2;

    public static final YAxisAnchorType LEFT;
    public static final YAxisAnchorType RIGHT;
    public static final YAxisAnchorType FLOATING;

    /**
     * Array order runs opposite to the codes: LEFT (0) maps to names[2] and FLOATING (2) to
     * names[0].
     */
    private static String[] names = new String[] {
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare(""))
    };

    static {
        // The constructor is private, so these three are the only instances.
        LEFT = new YAxisAnchorType(VAR_LEFT);
        RIGHT = new YAxisAnchorType(VAR_RIGHT);
        FLOATING = new YAxisAnchorType(VAR_FLOATING);
    }

    private YAxisAnchorType(int value) {
        super(value);
    }

    // Reverses the XOR mask of a stored string.
    private static String decode(char[] chars) {
        // XORs each char in place with a five-key cycle chosen by index mod 5, then interns the
        // result.
        int i = 0;
        char[] buffer = chars;
        int length = buffer.length;
        while (length > i) {
            char c = buffer[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 101;
                    break;
            }
            buffer[i] = (char) (c ^ key);
            i++;
        }

        return new String(buffer).intern();
    }

    /**
     * Only a one-char string is changed: it is XORed with 101 here and then with 66 by decode at
     * index 0.
     */
    private static char[] prepare(String str) {
        char[] chars = str.toCharArray();
        int i = 0;

        if (chars.length == 1) {
            chars[i] = (char) (chars[i] ^ 101);
        }

        return chars;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = obj instanceof YAxisAnchorType;

        if (result) {
            YAxisAnchorType pos = (YAxisAnchorType)obj;
            result = (pos.getValue() == getValue());
        }

        return result;
    }

    @Override
    public String getName() {
        String result;

        switch (getValue()) {
        case VAR_LEFT:
            result = names[2];
            break;
        case VAR_RIGHT:
            result = names[1];
            break;
        case VAR_FLOATING:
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
