package com.dravomex.dynamicpdf.io;

/**
 * The values that end the hint stream of a linearized file: the number of
 * the first page object, the number of pages and the length of the file
 * data before the layout.
 */
public class HintInfo
{
    private int start;
    private int count;
    private int value;

    HintInfo(int start, int count, int value)
    {
        this.start = start;
        this.count = count;
        this.value = value;
    }

    public int getStart()
    {
        return this.start;
    }

    public int getCount()
    {
        return this.count;
    }

    public int getValue()
    {
        return this.value;
    }
}
