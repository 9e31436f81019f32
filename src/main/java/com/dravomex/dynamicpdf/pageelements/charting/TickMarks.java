/*
 * Abstract holder of tick-mark appearance shared by the axis subclasses. applyLineSettings writes
 * width, colour and style to the page writer. drawLine only appends one move-to/line-to segment.
 * Callers therefore apply the settings once, add every mark to the path, and then stroke it.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Provides the settings shared by the tick marks of the x and y axes: length, width, colour,
 * line style and the interval between two marks.
 */
public abstract class TickMarks
{

    /** The length of a tick mark. */
    public float length;
    private float width;
    private Color color;
    private LineStyle lineStyle;
    /**
     * No default is set here, so the interval is 0 until setInterval is called.
     */
    private float interval;
    /**
     * Marks start visible.
     */
    private boolean visible = true;

    protected TickMarks()
    {
    }

    protected TickMarks(float length)
    {
        this.length = length;
    }

    /**
     * Writes the line width, colour and style of the tick marks.
     */
    public void applyLineSettings(PageWriter writer)
    {
        writer.setGraphicsMode();
        // The width is always written, even when it is 0. Colour and style are written only when
        // set, so a null leaves the writer's current colour or style in effect.
        writer.setLineWidth(width);
        if (color != null)
        {
            writer.setStrokeColor(color);
        }
        if (lineStyle != null)
        {
            writer.setLineStyle(lineStyle);
        }
    }

    public void writeLineSettings(PageWriter writer)
    {
        // Identical to applyLineSettings.
        applyLineSettings(writer);
    }

    /**
     * Adds one tick mark to the path; the caller strokes the path.
     */
    public void drawLine(PageWriter writer, float x1, float y1, float x2, float y2)
    {
        // Only extends the current path; nothing is stroked here, so many marks can share one
        // stroke.
        writer.write_m_(x1, y1);
        writer.write_l_(x2, y2);
    }

    public float getLength()
    {
        return length;
    }

    public void setLength(float length)
    {
        this.length = length;
    }

    public float getWidth()
    {
        return width;
    }

    public void setWidth(float width)
    {
        this.width = width;
    }

    public Color getColor()
    {
        return color;
    }

    public void setColor(Color color)
    {
        this.color = color;
    }

    public LineStyle getLineStyle()
    {
        return lineStyle;
    }

    public void setLineStyle(LineStyle lineStyle)
    {
        this.lineStyle = lineStyle;
    }

    public float getInterval()
    {
        return interval;
    }

    public void setInterval(float interval)
    {
        this.interval = interval;
    }

    public boolean getVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }
}
