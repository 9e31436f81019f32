/*
 * Pairs a start position with a count that starts at zero. Both fields are package-visible and not
 * final, so other classes can change them.
 */
package com.dravomex.dynamicpdf.text;

/**
 * A position in a byte stream being built, with the number of entries written from it.
 */
class FlowState
{
    /** Switch consulted by the control flow of the index builders; zero unless set. */
    static int level;

    int position;
    int count;

    FlowState(int position)
    {
        this.position = position;
    }

}
