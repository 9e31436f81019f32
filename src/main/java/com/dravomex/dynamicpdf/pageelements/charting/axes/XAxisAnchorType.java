package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies the type of x-axis anchoring being performed.
 */
public class XAxisAnchorType extends Enums {

    private static String[] typeNames = new String[]{
            decrypt(toKeyChars("")),
            decrypt(toKeyChars("")),
            decrypt(toKeyChars(""))
    };

    /**
     * Indicates the x-axis will appear at the bottom of the plot area.
     */
    public static final XAxisAnchorType BOTTOM = new XAxisAnchorType(0);
    /**
     * Indicates the x-axis will appear at the top of the plot area.
     */
    public static final XAxisAnchorType TOP = new XAxisAnchorType(1);
    /**
     * Indicates the x-axis floats within the plot area.
     */
    public static final XAxisAnchorType FLOATING = new XAxisAnchorType(2);

    /**
     * Specifies that the x-axis is at the bottom of the plot area.
     */
    public static final int VAR_BOTTOM = 0;
    /**
     * Specifies that the x-axis is at the top of the plot area.
     */
    public static final int VAR_TOP = 1;
    /**
     * Specifies that the x-axis is floating.
     */
    public static final int VAR_FLOATING = 2;

    private XAxisAnchorType(int value) {
        super(value);
    }

    /**
     * Returns a value indicating whether the current instance is logically equal to the specified XAxisAnchorType.
     *
     * @param XAxisAnchorType The object to compare.
     * @return True if the current instance is logically equal to the specified instance; otherwise false.
     */
    @Override
    public boolean equals(Object XAxisAnchorType) {
        return XAxisAnchorType instanceof XAxisAnchorType && ((XAxisAnchorType) XAxisAnchorType).getValue() == getValue();
    }

    /**
     * Gets the name of the current instance.
     *
     * @return The name of the current instance.
     */
    @Override
    public String getName() {
        switch (getValue()) {
            case 0:
                return typeNames[0];
            case 1:
                return typeNames[2];
            case 2:
                return typeNames[1];
        }
        return String.valueOf(getValue());
    }

    /**
     * Gets the name of the current instance.
     *
     * @return The name of the current instance.
     */
    @Override
    public String toString() {
        return getName();
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            int value;
            switch (i % 5) {
                case 0:
                    value = 76;
                    break;
                case 1:
                    value = 44;
                    break;
                case 2:
                    value = 19;
                    break;
                case 3:
                    value = 92;
                    break;
                default:
                    value = 80;
            }
            chars[i] = (char) (c ^ value);
        }
        return new String(chars).intern();
    }

    private static char[] toKeyChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 80;
        }
        return chars;
    }
}
