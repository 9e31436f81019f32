/*
 * A chart data label that records which of three parts it shows (value, position, series name) and
 * leaves the rest of the work to its XYDataLabel base. The flags are fixed at construction because
 * there are no setters, and both text entry points draw through the same inherited method.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a data label that shows the value, the position and/or the series name of a
 * value in a chart.
 */
public class ValuePositionDataLabel extends XYDataLabel
{

    private boolean showValue;
    private boolean showPosition;
    private boolean showSeries;

    /**
     * Creates a data label that shows the value only.
     */
    public ValuePositionDataLabel()
    {
        // With no arguments only the value is shown, and the position and series name stay off.
        this(true, false, false);
    }

    /**
     * Creates a data label.
     * @param showValue whether the value is shown.
     * @param showPosition whether the position (category) is shown.
     * @param showSeries whether the series name is shown.
     */
    public ValuePositionDataLabel(boolean showValue, boolean showPosition, boolean showSeries)
    {
        super();
        this.showValue = showValue;
        this.showPosition = showPosition;
        this.showSeries = showSeries;
    }

    /**
     * Takes over the chart's font, font size and text colour where none was set.
     */
    public void setChart(Chart chart)
    {
        applyChartDefaults(chart);
    }

    /**
     * drawText and writeLabel are interchangeable because both pass the same writer, coordinates
     * and text straight to draw.
     */
    public void drawText(PageWriter writer, float x, float y, String text)
    {
        draw(writer, x, y, text);
    }

    public void writeLabel(PageWriter writer, float x, float y, String text)
    {
        draw(writer, x, y, text);
    }

    public boolean getShowValue()
    {
        return showValue;
    }

    public boolean getShowPosition()
    {
        return showPosition;
    }

    public boolean getShowSeries()
    {
        return showSeries;
    }

}
