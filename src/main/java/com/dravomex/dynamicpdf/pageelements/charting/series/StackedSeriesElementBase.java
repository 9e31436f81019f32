/*
 * Holds the axes a stacked series element is drawn against, the running range of its positions and
 * values, and its value format. Each range starts empty, with its minimum at Float.MAX_VALUE and
 * its maximum at the negative of that, and is widened one point at a time. While nothing has been
 * added, the getters turn those starting values into -1, 0 or null.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * Provides the base of the elements of a stacked series: the axes they are drawn against and
 * the range of their positions and values.
 */
public abstract class StackedSeriesElementBase extends SeriesElement
{

    /**
     * Static, so every new element starts with this same format until setValueFormat changes it.
     */
    private static String defaultValueFormat = "0.##";

    private XAxis xAxis;
    private YAxis yAxis;
    /**
     * With these starting values any first value is below the minimum and above the maximum, so
     * the first call sets both ends.
     */
    private float minX = Float.MAX_VALUE;
    private float maxX = -Float.MAX_VALUE;
    private float minY = Float.MAX_VALUE;
    private float maxY = -Float.MAX_VALUE;
    private String valueFormat = defaultValueFormat;

    StackedSeriesElementBase(String name, Color color, Legend legend)
    {
        super(name, color, legend);
    }

    public void applyXAxis(XAxis axis)
    {
        this.xAxis = axis;
    }

    public void applyYAxis(YAxis axis)
    {
        this.yAxis = axis;
    }

    public XAxis getXAxis()
    {
        return xAxis;
    }

    public YAxis getYAxis()
    {
        return yAxis;
    }

    public XAxis xAxis()
    {
        return xAxis;
    }

    public YAxis yAxis()
    {
        return yAxis;
    }

    /**
     * Widens the range of positions so that it includes the position.
     */
    public void setMaxX(float x)
    {
        // Both ends are checked, so one call can widen either. For example, adding 3 and then 1
        // gives minX 1 and maxX 3.
        if (x > maxX)
        {
            maxX = x;
        }
        if (x < minX)
        {
            minX = x;
        }
    }

    /**
     * Widens the range of positions so that it includes the position.
     */
    public void setMinX(float x)
    {
        // Does the same work as setMaxX, so the two setters are interchangeable.
        setMaxX(x);
    }

    /**
     * Gets the largest position of the element; -1 while it has none.
     */
    public int getMaxX()
    {
        // Truncates to an int, so a largest position of 2.7 gives 2.
        return maxX == -Float.MAX_VALUE ? -1 : (int)maxX;
    }

    public float getMaxPosition()
    {
        // Returns 0 instead of the starting value while no position has been added.
        return maxX == -Float.MAX_VALUE ? 0.0F : maxX;
    }

    public float getMinPosition()
    {
        return minX == Float.MAX_VALUE ? 0.0F : minX;
    }

    /**
     * Widens the range of values so that it includes the value.
     */
    public void includeValue(float y)
    {
        if (y > maxY)
        {
            maxY = y;
        }
        if (y < minY)
        {
            minY = y;
        }
    }

    /**
     * Gets the smallest value of the element; null while it has no value.
     */
    public Float getLowerBound()
    {
        // Returning null rather than 0 lets callers tell an element without values from one whose
        // smallest value is 0.
        return minY == Float.MAX_VALUE ? null : new Float(minY);
    }

    /**
     * Gets the largest value of the element; null while it has no value.
     */
    public Float getUpperBound()
    {
        return maxY == -Float.MAX_VALUE ? null : new Float(maxY);
    }

    public String getValueFormat()
    {
        return valueFormat;
    }

    public void setValueFormat(String valueFormat)
    {
        this.valueFormat = valueFormat;
    }
}
