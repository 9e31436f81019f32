/*
 * A data label for XY scatter points that holds three show flags, for the x value, the y value and
 * the series name, and leaves drawing and chart defaults to XYDataLabel. Only the series flag can
 * change after construction.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a data label of an XY scatter series showing the x value, the y value and/or the
 * series name.
 */
public class XYScatterDataLabel extends XYDataLabel
{

    private boolean showXValue;
    private boolean showYValue;
    private boolean showSeries;

    public XYScatterDataLabel()
    {
        // The default shows both coordinates but not the series name.
        this(true, true, false);
    }

    public XYScatterDataLabel(boolean showXValue, boolean showYValue, boolean showSeries)
    {
        super();
        this.showXValue = showXValue;
        this.showYValue = showYValue;
        this.showSeries = showSeries;
    }

    public void setChart(Chart chart)
    {
        applyChartDefaults(chart);
    }

    public void writeLabel(PageWriter writer, float x, float y, String text)
    {
        draw(writer, x, y, text);
    }

    public boolean getShowXValue()
    {
        return showXValue;
    }

    public boolean getShowYValue()
    {
        return showYValue;
    }

    /**
     * Gets whether the series name is shown.
     */
    public boolean getSeries()
    {
        return showSeries;
    }

    /**
     * Pairs with getSeries, since both read and write the showSeries flag.
     */
    public void setSeries(boolean showSeries)
    {
        this.showSeries = showSeries;
    }
}
