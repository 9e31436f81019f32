/*
 * Base for the elements of a stacked line series, adding axis accessors named by role: the x axis
 * carries the positions of the values and the y axis carries the values.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * Provides the base of the elements of a stacked line series.
 */
public abstract class StackedSeriesElement extends StackedSeriesElementBase
{

    StackedSeriesElement(String name, Color color, Legend legend)
    {
        super(name, color, legend);
    }

    /**
     * Gets the axis the positions of the values are laid out along.
     */
    public XAxis getPositionAxis()
    {
        // Returns the same axis as getXAxis.
        return getXAxis();
    }

    /**
     * Gets the axis the values are measured against.
     */
    public YAxis getValueAxis()
    {
        // Returns the same axis as getYAxis.
        return getYAxis();
    }
}
