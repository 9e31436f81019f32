/*
 * Keeps a placement on the bar for a bar or column data label and draws its text through the
 * inherited drawWithFlags. The draw and drawBarText entry points do exactly the same thing.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a data label of a bar or column series showing the value, position and/or series
 * name, placed at a location on the bar.
 */
public class BarColumnValuePositionDataLabel extends ValuePositionDataLabel
{

    /**
     * Starts at DEFAULT (code 0), which getLocation returns as is.
     */
    private DataLabelLocation location = DataLabelLocation.DEFAULT;

    public BarColumnValuePositionDataLabel()
    {
        super();
    }

    public BarColumnValuePositionDataLabel(boolean showValue, boolean showPosition, boolean showSeries)
    {
        super(showValue, showPosition, showSeries);
    }

    /**
     * Draws the label at the given point; the flags say whether the label is centred
     * vertically and horizontally on the point.
     */
    public void draw(PageWriter writer, float x, float y, String text, boolean centerY, boolean centerX)
    {
        drawWithFlags(writer, x, y, text, centerY, centerX);
    }

    public void drawBarText(PageWriter writer, float x, float y, String text, boolean centerY, boolean centerX)
    {
        // Same call and arguments as draw, so either path places the label identically.
        drawWithFlags(writer, x, y, text, centerY, centerX);
    }

    public DataLabelLocation getLocation()
    {
        return location;
    }

}
