/*
 * Immutable triple of ints, set only through the package-private constructor and read through
 * getters.
 */
package com.dravomex.dynamicpdf.io;

/**
 * The values of the information dictionary hint table of a linearized file
 * (a generic hint table of one object): the number of the information
 * dictionary, its location and its length.
 */
public class HintInfo
{
    private int start;
    private int count;
    private int value;

    /**
     * Package-private, so only code in this package creates these.
     */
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
