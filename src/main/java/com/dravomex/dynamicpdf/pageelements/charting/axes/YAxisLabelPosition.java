/*
 * Defines the five label positions of a Y axis as shared instances, each keyed by an int that can
 * also serve as a switch label. At class load, xorDecode builds the table of names, and getName
 * maps each value to its entry.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

public class YAxisLabelPosition extends Enums {
    public final static int VAR_LEFT_OF_PLOTAREA = 0;
    public final static int VAR_RIGHT_OF_PLOTAREA = 1;
    public final static int VAR_LEFT_OF_YAXIS = 2;
    public final static int VAR_RIGHT_OF_YAXIS = 3;
    public final static int VAR_AUTOMATIC = 4;

    /**
     * The entries are not in value order. getName's switch holds the mapping, so the array and the
     * switch must change together.
     */
    private static String[] labels =
            {
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars("")),
                    xorDecode(toXorChars(""))};

    public final static YAxisLabelPosition LEFT_OF_PLOTAREA = new YAxisLabelPosition(VAR_LEFT_OF_PLOTAREA);
    public final static YAxisLabelPosition RIGHT_OF_PLOTAREA = new YAxisLabelPosition(VAR_RIGHT_OF_PLOTAREA);
    public final static YAxisLabelPosition LEFT_OF_YAXIS = new YAxisLabelPosition(VAR_LEFT_OF_YAXIS);
    public final static YAxisLabelPosition RIGHT_OF_YAXIS = new YAxisLabelPosition(VAR_RIGHT_OF_YAXIS);
    public final static YAxisLabelPosition AUTOMATIC = new YAxisLabelPosition(VAR_AUTOMATIC);

    private YAxisLabelPosition(int value) {
        super(value);
    }

    private static String xorDecode(char[] chars) {
        // Each character is XORed with a key chosen by its index modulo 5. The array is changed in
        // place and the resulting string is interned.
        for (int i = 0, length = chars.length; length > i; i++) {
            char currChar = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 83;
                    break;
            }
            currChar = (char) (currChar ^ key);
            chars[i] = currChar;
        }
        String newString = null;
        newString = new String(chars);
        newString = newString.intern();
        return newString;
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        // A one-character input gets one extra XOR before decoding.
        if (chars.length == 1) {
            chars[0] ^= (char) 0x53;
        }
        return chars;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        // Equality goes by value only, so two instances with the same value are equal, while null
        // and other types give false.
        if (o instanceof YAxisLabelPosition) {
            result = ((YAxisLabelPosition) o).getValue() == this.getValue();
        }
        return result;
    }

    @Override
    public String getName() {
        String stringValue = null;
        // Example: AUTOMATIC reads labels[0] and RIGHT_OF_PLOTAREA reads labels[4]. A value
        // outside the five falls back to its number as text.
        switch (this.getValue()) {
            case VAR_AUTOMATIC:
                stringValue = labels[0];
                break;
            case VAR_LEFT_OF_PLOTAREA:
                stringValue = labels[1];
                break;
            case VAR_RIGHT_OF_PLOTAREA:
                stringValue = labels[4];
                break;
            case VAR_LEFT_OF_YAXIS:
                stringValue = labels[3];
                break;
            case VAR_RIGHT_OF_YAXIS:
                stringValue = labels[2];
                break;
            default:
                stringValue = String.valueOf(this.getValue());
        }
        return stringValue;
    }

    @Override
    public String toString() {
        return this.getName();
    }
}
