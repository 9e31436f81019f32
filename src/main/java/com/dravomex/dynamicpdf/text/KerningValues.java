/*
 * Stores the text, its kerning values and the reversed flag exactly as given, without copying. The
 * getters return those same arrays, so any change to them shows through.
 */
package com.dravomex.dynamicpdf.text;

/**
 * The kerning of each adjacent pair of characters of a text, in thousandths of an em (positive
 * values narrow), in forward or reversed order.
 */
public class KerningValues
{
    private final char[] text;
    private final short[] values;
    private final boolean reversed;

    public KerningValues(char[] text, short[] values, boolean reversed)
    {
        this.text = text;
        this.values = values;
        this.reversed = reversed;
    }

    public char[] getText()
    {
        return text;
    }

    public short[] getValues()
    {
        return values;
    }

}
