/*
 * Adds a show-percentage flag to the value, position and series flags of a 100% stacked bar or
 * column data label, and passes preparing and drawing straight to the inherited helpers.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a data label of a 100% stacked bar or column series that can also show the
 * percentage of a value.
 */
public class BarColumnPercentageDataLabel extends BarColumnValuePositionDataLabel
{

    private boolean showPercentage;

    public BarColumnPercentageDataLabel()
    {
        // By default only the percentage is shown, and value, position and series are off.
        this(false, false, false, true);
    }

    public BarColumnPercentageDataLabel(boolean showValue, boolean showPosition, boolean showSeries, boolean showPercentage)
    {
        super(showValue, showPosition, showSeries);
        this.showPercentage = showPercentage;
    }

    public void prepare(Chart chart)
    {
        applyChartDefaults(chart);
    }

    public void drawLabel(PageWriter writer, float x, float y, String text, boolean centerY, boolean centerX)
    {
        // Makes the same call as draw and drawBarText in the parent, so all three place the text
        // the same way.
        drawWithFlags(writer, x, y, text, centerY, centerX);
    }

    public boolean getShowPercentage()
    {
        return showPercentage;
    }

    public void setShowPercentage(boolean showPercentage)
    {
        this.showPercentage = showPercentage;
    }
}
