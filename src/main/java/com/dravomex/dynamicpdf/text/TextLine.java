/*
 * Holds the measurements of one laid out line, all fixed except the hard-return flag. Width stays
 * in thousandths of an em, so one line serves any font size, and getWidth scales it when asked.
 */
package com.dravomex.dynamicpdf.text;

/**
 * One line of a TextLineList: where it starts in the text, how many characters and spaces it
 * holds, its width in font units and its distance from the top of the block.
 */
public class TextLine
{
    private final int start;
    private final int length;
    private final int widthUnits;
    private final float yOffset;
    private final int spaceCount;
    private final boolean newParagraph;
    /**
     * The only field that is not final; setHardReturn changes it.
     */
    private boolean hardReturn;
    private final boolean continued;

    /**
     * @param start index of the first character
     * @param length number of characters on the line, trailing spaces excluded
     * @param widthUnits width in font units (thousandths of an em)
     * @param yOffset distance from the top of the block to the top of the line
     * @param spaceCount number of spaces inside the line
     * @param newParagraph the line starts a paragraph
     * @param hardReturn the line ends with a line break
     * @param continued the line goes on from a line of an earlier block
     */
    public TextLine(int start, int length, int widthUnits, float yOffset, int spaceCount, boolean newParagraph, boolean hardReturn, boolean continued)
    {
        this.start = start;
        this.length = length;
        this.widthUnits = widthUnits;
        this.yOffset = yOffset;
        this.spaceCount = spaceCount;
        this.newParagraph = newParagraph;
        this.hardReturn = hardReturn;
        this.continued = continued;
    }

    public int getStart()
    {
        return start;
    }

    public int getLength()
    {
        // Trailing spaces are excluded, so start plus length can fall short of the next line's
        // start.
        return length;
    }

    /** Gets the width in points for the given font size. */
    public float getWidth(float fontSize)
    {
        // For example 5000 units at 12 points give 5000 * 12 / 1000 = 60 points.
        return widthUnits * fontSize / 1000f;
    }

    public float getYOffset()
    {
        return yOffset;
    }

    public int getSpaceCount()
    {
        return spaceCount;
    }

    public boolean getNewParagraph()
    {
        return newParagraph;
    }

    public boolean getHardReturn()
    {
        return hardReturn;
    }

    public void setHardReturn(boolean value)
    {
        // TextLineList adds paragraph spacing after a line with this flag set, both in heights and
        // when stepping decoration rules.
        hardReturn = value;
    }

}
