/*
 * Keeps one flag per UTF-16 char value (65536 in all) and sets it the first time that character is
 * written, counting distinct characters as it goes.
 */
package com.dravomex.dynamicpdf.io;

/**
 * Records the characters written with a font, so that an embedded font can be cut down to the
 * glyphs the document uses.
 */
public class FontSubsetter
{
    private final boolean[] used = new boolean[65536];
    private int count;

    public FontSubsetter()
    {
    }

    /** Records the characters of a run of text. */
    public void addChars(char[] chars, int offset, int length)
    {
        for (int i = offset; i < offset + length; i++)
        {
            // Only a first sighting is counted, so repeats within one run or across runs leave the
            // count unchanged; offset and length must lie within chars.
            if (!used[chars[i]])
            {
                used[chars[i]] = true;
                count++;
            }
        }
    }

    /** Gets the number of different characters written. */
    public int getCount()
    {
        return count;
    }
}
