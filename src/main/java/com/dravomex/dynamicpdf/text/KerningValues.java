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

    public boolean isReversed()
    {
        return reversed;
    }

    /** Gets the sum of the kerning of the pairs inside a run of characters. */
    public int getTotal(int start, int length)
    {
        int total = 0;
        for (int i = start; i < start + length - 1 && i < values.length; i++)
            total += values[i];
        return total;
    }
}
