/*
 * Stores a range as its first code and the number of codes beyond it, so a range starting at 10
 * with left 2 covers 10, 11 and 12.
 */
package com.dravomex.dynamicpdf.text;

/**
 * A range of codes: first and the number of codes that follow it (left), as in a CFF charset
 * or encoding range.
 */
class CodeRange
{
    private final int first;
    private final int left;

    CodeRange(int first, int left)
    {
        this.first = first;
        this.left = left;
    }

    int getFirst()
    {
        return first;
    }

    int getLeft()
    {
        return left;
    }

    /** Gets the number of codes of the range. */
    int getCount()
    {
        return left + 1;
    }
}
