/*
 * Holds a stream's object number and data length from construction, plus start and end positions
 * that stay 0 until the layout sets them through the setters.
 */
package com.dravomex.dynamicpdf.io;

/**
 * A stream object whose data position in the file is needed after the
 * layout: its object number, the length of its data and, once the layout is
 * done, where the data starts and ends.
 */
public class FormEntry
{
    private int objectNumber;
    private int length;
    /**
     * Zero until setStart is called, so read these only after the layout has placed the data.
     */
    private int start;
    private int end;

    public FormEntry(int objectNumber, int length)
    {
        this.objectNumber = objectNumber;
        this.length = length;
    }

    public int getObjectNumber()
    {
        return this.objectNumber;
    }

    public int getLength()
    {
        return this.length;
    }

    public int getStart()
    {
        return this.start;
    }

    public void setStart(int start)
    {
        this.start = start;
    }

    public int getEnd()
    {
        return this.end;
    }

    public void setEnd(int end)
    {
        this.end = end;
    }
}
