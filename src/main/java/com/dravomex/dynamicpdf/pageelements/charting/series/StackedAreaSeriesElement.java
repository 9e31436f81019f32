/*
 * Keeps the marker, data label and value list of an area in a stacked series, and hands drawing to
 * that value list. The series draws each area with the element below it, the running sums and the
 * element's place in the stack, then draws the labels with the same sums. An element whose value
 * list is missing or empty draws neither. getSeries finds the owning series by searching the plot
 * area's series for one whose element list holds this element.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedAreaValueList;

import java.util.ArrayList;

/**
 * Represents an element of a stacked area series: an area drawn on top of the areas of the
 * elements before it.
 */
public class StackedAreaSeriesElement extends StackedSeriesElementBase
{

    private Marker marker;
    private ValuePositionDataLabel dataLabel;
    private StackedAreaValueList values;

    StackedAreaSeriesElement(String name, Color color, Marker marker, Legend legend)
    {
        super(name, color, legend);
        this.marker = marker;
    }

    /**
     * Draws the area of the element above the element below it.
     * @param below the nearest element below that has values, or null.
     * @param sums the stacked totals at each position.
     * @param index the index of the element in the stack.
     * @param elements the elements of the stacked series.
     */
    void draw(PageWriter writer, StackedAreaSeriesElement below, float[] sums, int index, ArrayList elements)
    {
        // Checking the size as well means an element with an empty list draws no area at all.
        if (values != null && values.size() > 0)
        {
            values.write(writer, getPlotArea(), below, sums, index, elements);
        }
    }

    /**
     * Draws the data labels of the element.
     */
    void drawLabels(PageWriter writer, float[] sums)
    {
        // The same guard as the area drawing, so labels are skipped exactly when the area is.
        if (values != null && values.size() > 0)
        {
            values.writeDataLabels(writer, sums);
        }
    }

    void setValues(StackedAreaValueList values)
    {
        this.values = values;
    }

    public StackedAreaValueList getValues()
    {
        return values;
    }

    /**
     * Gets the stacked series the element belongs to.
     */
    public StackedSeries getSeries()
    {
        // Without a plot area there is nothing to search, so the method falls through to null.
        if (getPlotArea() != null)
        {
            for (int i = 0; i < getPlotArea().getSeries().size(); i++)
            {
                Object series = getPlotArea().getSeries().getSeries(i);
                // Non-stacked series are skipped, and the first stacked series whose elements
                // contain this one is returned.
                if (series instanceof StackedSeries && ((StackedSeries)series).getElements().contains(this))
                {
                    return (StackedSeries)series;
                }
            }
        }
        // Also reached when no stacked series in the plot area holds the element.
        return null;
    }

    public Marker getMarker()
    {
        return marker;
    }

    public void setMarker(Marker marker)
    {
        this.marker = marker;
    }

    public ValuePositionDataLabel getDataLabel()
    {
        return dataLabel;
    }

    public void setDataLabel(ValuePositionDataLabel dataLabel)
    {
        this.dataLabel = dataLabel;
    }
}
