/*
 * Adds nothing to CodeRange but the name; both values go to it.
 */
package com.dravomex.dynamicpdf.text;

/**
 * A range of a CFF encoding.
 */
class Range extends CodeRange
{
    Range(int first, int left)
    {
        super(first, left);
    }
}
