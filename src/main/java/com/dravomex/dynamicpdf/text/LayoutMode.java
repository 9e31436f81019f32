/*
 * A fixed set of three layout modes. The private constructor allows no other instances, so modes
 * can be compared by reference, and getValue gives 0, 1 or 2.
 */
package com.dravomex.dynamicpdf.text;

/**
 * How far TextLineList.calculateLines lays text out.
 */
public class LayoutMode
{
    /** One more line. */
    public static final LayoutMode NEXT_LINE = new LayoutMode(0);
    /** As many lines as the height of the block holds. */
    public static final LayoutMode FIT_HEIGHT = new LayoutMode(1);
    /** All the text, whatever the height. */
    public static final LayoutMode ALL = new LayoutMode(2);

    private final int value;

    private LayoutMode(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
