/*
 * Keeps the marker, percentage data label and value list of an area in a 100% stacked series, and
 * hands all drawing to that value list. The series draws the areas through the five-argument draw,
 * passing the element below and the per-position totals. It draws the labels through the
 * two-argument draw with the same totals. setValueList must run before either draw, and the
 * date-range methods are left to subclasses.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentAreaValueList;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Provides the base of the elements of a 100% stacked area series: areas showing the
 * element's share of the total at each position.
 */
public abstract class Stacked100PercentAreaSeriesElement extends Stacked100PercentSeriesElement
{

    /**
     * Set at construction and may be replaced later through setMarker.
     */
    private Marker marker;
    private PercentageDataLabel dataLabel;
    /**
     * Never created here, so it stays null until setValueList is called; both draw methods call it
     * directly.
     */
    private Stacked100PercentAreaValueList values;

    Stacked100PercentAreaSeriesElement(String name, Color color, Marker marker, Legend legend)
    {
        super(name, color, legend);
        this.marker = marker;
    }

    /**
     * Subclasses widen the element's date range with these two methods and report its ends through
     * getMaxTime and getMinTime.
     */
    public abstract void updateMaximum(Calendar date);

    public abstract void updateMinimum(Calendar date);

    public abstract Calendar getMaxTime();

    public abstract Calendar getMinTime();

    /**
     * Draws the data labels of the element.
     * @param totals the totals of all elements at each position.
     */
    void draw(PageWriter writer, float[] totals)
    {
        values.drawDataLabels(writer, totals);
    }

    /**
     * Draws the area of the element above the element below it.
     * @param below the nearest element below that has values, or null.
     * @param totals the totals of all elements at each position.
     * @param index the index of the element in the stack.
     * @param elements the elements of the series.
     */
    void draw(PageWriter writer, Stacked100PercentAreaSeriesElement below, float[] totals, int index, ArrayList elements)
    {
        // The element's own plot area is passed along so the value list can map values and
        // positions to the page.
        values.drawValues(writer, getPlotArea(), below, totals, index, elements);
    }

    /**
     * Gets the axis the positions (categories) of the values are laid out along.
     */
    public XAxis getBarGroup()
    {
        // Returns the same axis as getXAxis, under the name the area value code uses.
        return getXAxis();
    }

    void setValueList(Stacked100PercentAreaValueList values)
    {
        this.values = values;
    }

    public Stacked100PercentAreaValueList getValueList()
    {
        return values;
    }

    public Marker getMarker()
    {
        return marker;
    }

    public void setMarker(Marker marker)
    {
        this.marker = marker;
    }

    public PercentageDataLabel getDataLabel()
    {
        return dataLabel;
    }

    public void setDataLabel(PercentageDataLabel dataLabel)
    {
        this.dataLabel = dataLabel;
    }
}
