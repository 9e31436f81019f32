/*
 * Base for the 100% stacked series, each a list of elements drawn as shares of the total at each
 * position. Axes are chosen by series type. Bar series measure shares along the x axis and place
 * positions on the y axis, while every other kind does the reverse. The plot area's orientation
 * check decides whether the position axis is a date/time or an indexed one. Stacking hooks from
 * StackedSeries are routed to the range computations, and value and date updates go to the
 * inherited helpers.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Provides the base of the stacked series whose elements are drawn as shares (in percent) of
 * the total at each position.
 *
 * The range computations come in pairs under two names (computeMaximum/computeMaximums,
 * computeMinimum/computeMinimums, computeMinimumPercent/computePercentages); every series
 * implements one name of each pair, and the other name runs it.
 */
public abstract class Stacked100PercentSeries extends StackedSeries
{

    private int seriesIndex;

    /**
     * Passes false as the third StackedSeries argument for every 100% series.
     */
    Stacked100PercentSeries(XAxis xAxis, YAxis yAxis)
    {
        super(xAxis, yAxis, false);
    }

    /**
     * Draws the series against the plot area's percentage axis for its values and its
     * indexed (or date/time) axis for its positions.
     */
    @Override
    void assignXAxis()
    {
        // Bars lie horizontally, so their shares go on the percentage x axis; every other kind
        // uses the x axis for positions instead.
        if (this instanceof Stacked100PercentBarSeries)
        {
            applyXAxis(getPlotArea().getXAxes().getDefaultPercentageAxis());
        }
        else if (getPlotArea().getSeries().checkOrientation(this))
        {
            // checkOrientation on the plot area's series list decides between a date/time axis and
            // an indexed axis for the positions.
            applyXAxis(getPlotArea().getXAxes().getDefaultDateTimeAxis());
        }
        else
        {
            applyXAxis(getPlotArea().getXAxes().getDefaultIndexedAxis());
        }
    }

    @Override
    void assignYAxis()
    {
        // Mirror of assignXAxis: non-bar series take the percentage y axis, while bar series place
        // their positions on the y axis.
        if (!(this instanceof Stacked100PercentBarSeries))
        {
            applyYAxis(getPlotArea().getYAxes().getDefaultPercentageAxis());
        }
        else if (getPlotArea().getSeries().checkOrientation(this))
        {
            applyYAxis(getPlotArea().getYAxes().getDefaultDateTimeAxis());
        }
        else
        {
            applyYAxis(getPlotArea().getYAxes().getDefaultIndexedAxis());
        }
    }

    /**
     * Draws the data labels of the elements.
     */
    public abstract void drawValues(PageWriter writer);

    @Override
    public void drawLabels(PageWriter writer)
    {
        // Label drawing is handed to the subclass through drawValues.
        drawValues(writer);
    }

    @Override
    public void applyStackedMax()
    {
        // Both stacking hooks only start the matching range computation.
        computeMaximum();
    }

    @Override
    public void applyStackedMin()
    {
        computeMinimum();
    }

    /**
     * Computes the percentages (and the smallest percentage) of the series.
     */
    public void calculatePercentValues()
    {
        computePercentages();
    }

    /**
     * Computes the largest stacked sum of the series.
     */
    public void computeMaximum()
    {
        computeMaximums();
    }

    public void computeMaximums()
    {
        computeMaximum();
    }

    /**
     * Computes the smallest stacked sum of the series.
     */
    public void computeMinimum()
    {
        computeMinimums();
    }

    public void computeMinimums()
    {
        computeMinimum();
    }

    /**
     * Computes the smallest share, in percent, of the series.
     */
    public void computeMinimumPercent()
    {
        computePercentages();
    }

    public void computePercentages()
    {
        computeMinimumPercent();
    }

    /**
     * Gets the largest stacked total of the series.
     */
    public float getMaximumTotal()
    {
        return getMaximum();
    }

    /**
     * Gets the smallest share, in percent, found so far; a smaller one replaces it.
     */
    public float getThreshold()
    {
        // Reads the inherited minimum, the same value the minimum updates below keep.
        return getMinimum();
    }

    /**
     * Widens the range of the series so that it includes the value.
     */
    public void updateMaximum(float value)
    {
        // Forwards to the inherited updateMaxValue; the set methods below replace the values
        // instead of widening them.
        updateMaxValue(value);
    }

    /**
     * Widens the range of the series so that it includes the value.
     */
    public void updateMinimum(float value)
    {
        updateMinValue(value);
    }

    public void setMaximumValue(float value)
    {
        setMaxValue(value);
    }

    public void setMinimumValue(float value)
    {
        setMinValue(value);
    }

    /**
     * Widens the range of dates so that it includes the date.
     */
    public void updateMaximum(Calendar date)
    {
        // Both date updates call includeDate, so either one can extend the date range at either
        // end.
        includeDate(date);
    }

    /**
     * Widens the range of dates so that it includes the date.
     */
    public void updateMinimum(Calendar date)
    {
        includeDate(date);
    }

    public Calendar getMaxTime()
    {
        return getMaxDate();
    }

    public Calendar getMinTime()
    {
        return getMinDate();
    }

    /**
     * Gets the earliest date of the series, as its date/time axis reads it.
     */
    @Override
    public Calendar getMinimumDate()
    {
        // Goes through getMinTime, so a subclass that overrides getMinTime also changes what the
        // date/time axis reads.
        return getMinTime();
    }

    /**
     * Gets the latest date of the series, as its date/time axis reads it.
     */
    @Override
    public Calendar getMaximumDate()
    {
        return getMaxTime();
    }

    /**
     * Gets the number of positions (categories) the elements have values for.
     */
    public int getCategoryCount()
    {
        // Starts at 0, so a series with no elements reports no categories.
        int count = 0;
        for (int i = 0; i < size(); i++)
        {
            // Positions count from 0, so the largest position plus one gives the count. For
            // example, elements ending at positions 2 and 4 give max(3, 5) = 5. An element
            // reporting -1 contributes 0.
            count = Math.max(count, getElement(i).getMaxX() + 1);
        }
        return count;
    }

    /**
     * Gets the elements of the series.
     */
    ArrayList getPlotElements()
    {
        return getElements();
    }

    public XAxis getBaseXAxis()
    {
        // Same axis as the inherited xAxis(), under the name the base accessors use; getBaseYAxis
        // does the same for the y axis.
        return xAxis();
    }

    public YAxis getBaseYAxis()
    {
        return yAxis();
    }

    void setSeriesIndex(int seriesIndex)
    {
        this.seriesIndex = seriesIndex;
    }

}
