/*
 * Base for series plotted on an x and a y axis. It stores the two axes and keeps running minimum
 * and maximum trackers for positions, values and dates; value lists widen these trackers as values
 * are added. The float trackers start at opposite extremes, so the first value replaces both ends,
 * and the getters turn an untouched tracker into 0, or into -1 for getMaxX. Dates start null and
 * widen only through includeDate. Stack heights are plain fields set from outside, and the stacked
 * drawing entry points forward to draw and drawLabels.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.SeriesBase;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Calendar;

/**
 * Provides the base of the series drawn against an x and a y axis. The series keeps the
 * range of its positions (x) and values (y), of its dates and of its stacked heights, so
 * that its axes can compute their scales.
 */
public abstract class XYSeries extends SeriesBase
{

    /** Switch consulted by the series' control flow; 0 unless set. */
    public static int branchFlag;

    private XAxis xAxis;
    private YAxis yAxis;
    /**
     * The minimum starts at the largest float and the maximum at its negative, so any first value
     * is both below the minimum and above the maximum.
     */
    private float minX = Float.MAX_VALUE;
    private float maxX = -Float.MAX_VALUE;
    private float minY = Float.MAX_VALUE;
    private float maxY = -Float.MAX_VALUE;
    /**
     * Stack heights start at 0 and are only overwritten, never widened.
     */
    private float minStackHeight;
    private float maxStackHeight;
    /**
     * Both dates stay null until includeDate receives a non-null date.
     */
    private Calendar minDate;
    private Calendar maxDate;

    protected XYSeries(XAxis xAxis, YAxis yAxis)
    {
        super();
        this.xAxis = xAxis;
        this.yAxis = yAxis;
    }

    protected XYSeries(XAxis xAxis, YAxis yAxis, Legend legend)
    {
        super(legend);
        this.xAxis = xAxis;
        this.yAxis = yAxis;
    }

    // ---- drawing ----------------------------------------------------------------------

    /**
     * Draws the elements of the series.
     */
    public void drawStackedElements(PageWriter writer)
    {
        // Stacked drawing goes through the same draw call as ordinary drawing.
        draw(writer);
    }

    /**
     * Draws the markers and labels of the elements of the series.
     */
    public void drawStackedMarkers(PageWriter writer)
    {
        // drawLabels is the only call here, so it covers both markers and labels.
        drawLabels(writer);
    }

    // ---- axes -------------------------------------------------------------------------

    public XAxis getXAxis()
    {
        return xAxis;
    }

    public YAxis getYAxis()
    {
        return yAxis;
    }

    /**
     * getXAxis, xAxis and getXAxisInternal all return the same field, and the y methods do
     * likewise, so any of them reflects the latest assignment.
     */
    public XAxis xAxis()
    {
        return xAxis;
    }

    public YAxis yAxis()
    {
        return yAxis;
    }

    public XAxis getXAxisInternal()
    {
        return xAxis;
    }

    public YAxis getYAxisInternal()
    {
        return yAxis;
    }

    /**
     * Unlike applyXAxis, the internal setters only replace the field and never register the axis
     * with the plot area.
     */
    public void setXAxisInternal(XAxis xAxis)
    {
        this.xAxis = xAxis;
    }

    public void setYAxisInternal(YAxis yAxis)
    {
        this.yAxis = yAxis;
    }

    /**
     * Draws the series against the x axis, adding the axis to the plot area.
     */
    public void applyXAxis(XAxis axis)
    {
        this.xAxis = axis;
        // Registration is skipped while there is no plot area, so an axis applied before that is
        // stored but not added to the plot area's axes.
        if (axis != null && getPlotArea() != null)
        {
            getPlotArea().getXAxes().add(axis);
        }
    }

    /**
     * Draws the series against the y axis, adding the axis to the plot area.
     */
    public void applyYAxis(YAxis axis)
    {
        this.yAxis = axis;
        if (axis != null && getPlotArea() != null)
        {
            getPlotArea().getYAxes().add(axis);
        }
    }

    // ---- positions (x) ----------------------------------------------------------------

    /**
     * Widens the range of positions so that it includes the position.
     */
    public void setMaxX(float x)
    {
        // Both ends are checked on every call, so this widens the minimum as well: setMaxX(5) then
        // setMaxX(2) leaves minX at 2 and maxX at 5.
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
        // Uses the same widening as setMaxX; the minimum is never set on its own.
        setMaxX(x);
    }

    /**
     * Gets the largest position of the series; -1 while it has none.
     */
    public int getMaxX()
    {
        // The cast truncates toward zero, so a maximum of 3.7 reads as 3.
        return maxX == -Float.MAX_VALUE ? -1 : (int)maxX;
    }

    /**
     * Unlike getMaxX, this keeps the fraction and reports 0 rather than -1 for a series with no
     * positions.
     */
    public float getMaxPosition()
    {
        return maxX == -Float.MAX_VALUE ? 0.0F : maxX;
    }

    public float getMinPosition()
    {
        return minX == Float.MAX_VALUE ? 0.0F : minX;
    }

    public float getMaxXValue()
    {
        return getMaxPosition();
    }

    public float getMinXValue()
    {
        return getMinPosition();
    }

    public void updateMaxXValue(float x)
    {
        setMaxX(x);
    }

    public void updateMinXValue(float x)
    {
        setMinX(x);
    }

    /**
     * Gets the number of positions the series is laid out on: those of its x axis, or its
     * largest position plus one before the axis has a range.
     */
    public int getPositionCount()
    {
        if (xAxis != null && xAxis.getPositionCount() > 0)
        {
            return xAxis.getPositionCount();
        }
        // Example: with no axis positions and a largest position of 4 this gives 5; a series with
        // no positions gives -1 + 1 = 0.
        return getMaxX() + 1;
    }

    // ---- values (y) -------------------------------------------------------------------

    /**
     * Widens the range of values so that it includes the value.
     */
    public void setMaxY(float y)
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
     * Widens the range of values so that it includes the value.
     */
    public void setMinY(float y)
    {
        setMaxY(y);
    }

    /**
     * Only raises maxY; unlike setMaxY it never lowers minY.
     */
    public void updateMaxValue(float value)
    {
        if (value > maxY)
        {
            maxY = value;
        }
    }

    /**
     * Only lowers minY and never touches maxY.
     */
    public void updateMinValue(float value)
    {
        if (value < minY)
        {
            minY = value;
        }
    }

    public void updateMaxYValue(float value)
    {
        setMaxY(value);
    }

    public void updateMinYValue(float value)
    {
        setMinY(value);
    }

    /**
     * Overwrites maxY outright, even with a smaller value, discarding the range widened so far.
     */
    public void setMaxValue(float value)
    {
        maxY = value;
    }

    public void setMinValue(float value)
    {
        minY = value;
    }

    /**
     * Gets the largest value of the series; 0 while it has none.
     */
    public float getMaxValue()
    {
        // The sentinel check maps an untouched maximum to 0, so a series with no values scales as
        // if its values were 0.
        return maxY == -Float.MAX_VALUE ? 0.0F : maxY;
    }

    /**
     * Gets the smallest value of the series; 0 while it has none.
     */
    public float getMinValue()
    {
        return minY == Float.MAX_VALUE ? 0.0F : minY;
    }

    /**
     * getMinimum and getMaximum are aliases of getMinValue and getMaxValue and share their 0
     * fallback.
     */
    public float getMinimum()
    {
        return getMinValue();
    }

    public float getMaximum()
    {
        return getMaxValue();
    }

    // ---- stacked heights --------------------------------------------------------------

    public float getMaxStackHeight()
    {
        return maxStackHeight;
    }

    public void setMaxStackHeight(float height)
    {
        maxStackHeight = height;
    }

    public float getMinStackHeight()
    {
        return minStackHeight;
    }

    public void setMinStackHeight(float height)
    {
        minStackHeight = height;
    }

    // ---- dates ------------------------------------------------------------------------

    /**
     * Widens the range of dates so that it includes the date.
     */
    public void includeDate(Calendar date)
    {
        // A null date is ignored and leaves the range as it was.
        if (date == null)
        {
            return;
        }
        // Clones are stored, so a caller that later changes its Calendar does not move the range;
        // a date equal to a stored end leaves that end in place.
        if (minDate == null || date.before(minDate))
        {
            minDate = (Calendar)date.clone();
        }
        if (maxDate == null || date.after(maxDate))
        {
            maxDate = (Calendar)date.clone();
        }
    }

    /**
     * Returns the stored Calendar itself, so a caller that modifies it changes the series' range.
     */
    public Calendar getMinDate()
    {
        return minDate;
    }

    public Calendar getMaxDate()
    {
        return maxDate;
    }

    /**
     * The earliest, latest, minimum and maximum date getters all return the same two fields.
     */
    public Calendar getEarliestDate()
    {
        return getMinimumDate();
    }

    public Calendar getLatestDate()
    {
        return getMaximumDate();
    }

    public Calendar getMinimumDate()
    {
        return minDate;
    }

    public Calendar getMaximumDate()
    {
        return maxDate;
    }
}
