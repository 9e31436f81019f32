/*
 * Holds the colour, width, style, interval and visibility of axis grid lines. applyStyle writes
 * the width, colour and style to the page before lines are added with drawLine, and the caller
 * then strokes the path. writeLineStyle performs the same step under another name.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Provides the settings shared by the grid lines of the x and y axes: colour, width, line
 * style and the interval between two lines.
 */
public abstract class GridLines
{

    /** The colour of the lines; the axis line colour when null. */
    public Color color;
    /** The value distance between two lines; the axis interval when 0 or less. */
    public float interval;
    /** The style of the lines; the axis line style when null. */
    public LineStyle lineStyle;
    /**
     * applyStyle always writes the width, starting at 1, while colour and style are skipped when
     * null.
     */
    private float width = 1.0F;
    private boolean visible = true;

    protected GridLines()
    {
    }

    protected GridLines(float interval)
    {
        this.interval = interval;
    }

    /**
     * Writes the line width, colour and style of the grid lines.
     */
    public void applyStyle(PageWriter writer)
    {
        // Switches the writer to graphics mode before any line settings are written.
        writer.setGraphicsMode();
        writer.setLineWidth(width);
        // A null colour or style writes nothing, so the writer's current stroke colour and style
        // stay in effect.
        if (color != null)
        {
            writer.setStrokeColor(color);
        }
        if (lineStyle != null)
        {
            writer.setLineStyle(lineStyle);
        }
    }

    public void writeLineStyle(PageWriter writer)
    {
        applyStyle(writer);
    }

    /**
     * Adds one line to the path; the caller strokes the path.
     */
    public void drawLine(PageWriter writer, float x1, float y1, float x2, float y2)
    {
        // Each call adds one move and one line-to, so several lines can share a single stroke; for
        // example drawLine(w, 0, 10, 100, 10) adds a horizontal line at y = 10.
        writer.write_m_(x1, y1);
        writer.write_l_(x2, y2);
    }

    public Color getColor()
    {
        return color;
    }

    public void setColor(Color color)
    {
        this.color = color;
    }

    public float getInterval()
    {
        return interval;
    }

    public void setInterval(float interval)
    {
        this.interval = interval;
    }

    public LineStyle getLineStyle()
    {
        return lineStyle;
    }

    public void setLineStyle(LineStyle lineStyle)
    {
        this.lineStyle = lineStyle;
    }

    public float getWidth()
    {
        return width;
    }

    public void setWidth(float width)
    {
        this.width = width;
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
