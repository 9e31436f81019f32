/*
 * Five placements for an x axis title: below or above the plot area, below or above the axis, and
 * automatic. Each is a single instance wrapping an int code. equals compares only that code, and
 * getName and toString look the code up in a name table built at class load, falling back to the
 * number.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

public final class XAxisTitlePosition extends Enums {
    /**
     * Public int codes, usable as switch labels outside this class.
     */
    public static final int VAR_BELOW_PLOTAREA = 0;
    public static final int VAR_ABOVE_PLOTAREA = 1;
    public static final int VAR_BELOW_XAXIS = 2;
    public static final int VAR_ABOVE_XAXIS = 3;
    public static final int VAR_AUTOMATIC = 4;

    public static final XAxisTitlePosition BELOW_PLOTAREA;
    public static final XAxisTitlePosition ABOVE_PLOTAREA;
    public static final XAxisTitlePosition BELOW_XAXIS;
    public static final XAxisTitlePosition ABOVE_XAXIS;
    public static final XAxisTitlePosition AUTOMATIC;

    /**
     * Array order is not code order; getName maps BELOW_PLOTAREA (0) to names[4] and ABOVE_XAXIS
     * (3) to names[0].
     */
    private static String[] names = new String[] {
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare(""))
    };

    static {
        // The class is final and the constructor private, so these five are the only instances.
        BELOW_PLOTAREA = new XAxisTitlePosition(VAR_BELOW_PLOTAREA);
        ABOVE_PLOTAREA = new XAxisTitlePosition(VAR_ABOVE_PLOTAREA);
        BELOW_XAXIS = new XAxisTitlePosition(VAR_BELOW_XAXIS);
        ABOVE_XAXIS = new XAxisTitlePosition(VAR_ABOVE_XAXIS);
        AUTOMATIC = new XAxisTitlePosition(VAR_AUTOMATIC);
    }

    private XAxisTitlePosition(int value) {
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
                    key = 30;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = '!';
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 98;
                    break;
            }
            buffer[i] = (char) (c ^ key);
            i++;
        }

        return new String(buffer).intern();
    }

    /**
     * Only a one-char string is changed: it is XORed with 98 here and then with 30 by decode at
     * index 0.
     */
    private static char[] prepare(String str) {
        char[] chars = str.toCharArray();
        int i = 0;

        if (chars.length == 1) {
            chars[i] = (char) (chars[i] ^ 98);
        }

        return chars;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = obj instanceof XAxisTitlePosition;

        if (result) {
            XAxisTitlePosition pos = (XAxisTitlePosition)obj;
            result = (pos.getValue() == getValue());
        }

        return result;
    }

    @Override
    public String getName() {
        String result;

        switch (getValue()) {
        case VAR_BELOW_PLOTAREA:
            result = names[4];
            break;
        case VAR_ABOVE_PLOTAREA:
            result = names[2];
            break;
        case VAR_BELOW_XAXIS:
            result = names[3];
            break;
        case VAR_ABOVE_XAXIS:
            result = names[0];
            break;
        case VAR_AUTOMATIC:
            result = names[1];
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
