/*
 * Keeps a numeric range and its scale for a chart axis. The range starts inverted, minimum
 * Float.MAX_VALUE and maximum -Float.MAX_VALUE, so the first adjust sets both ends. Each series
 * passes down a chain of overridable hooks, from updateLabels through includeSeries, fitToSeries
 * and expandToSeries to updateRange and adjust. calculate then fixes an empty range, picks a
 * missing interval and lays out the labels, using the PlotArea's chart for missing text settings.
 * Point conversions divide getLength (plot width for an XAxis, height otherwise) by the interval
 * count plus the padding, so setPlotArea must come before layout.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.pageelements.charting.axes.AxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.AxisLabelList;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.util.Calendar;

/**
 * Provides the scale shared by the x and y axes of a chart: the range of values (minimum,
 * maximum), the interval between two labels or tick marks, the padding at both ends and the
 * number of points per interval.
 */
public abstract class Axis
{

    /** When set, the axis range methods run every branch of their loops. */
    public static boolean debugMode;

    /** Set once an interval is given by the user; the axis then keeps it. */
    public boolean changeInterval;
    /** The value distance between two labels (tick marks) of the axis. */
    public float interval;
    /** The format of the automatically created labels. */
    public String labelListFormat;
    /** The labels of the axis. */
    public AxisLabelList labels;
    /** The largest value of the axis; -Float.MAX_VALUE while no value is known. */
    public float maximum = -Float.MAX_VALUE;
    /** The smallest value of the axis; Float.MAX_VALUE while no value is known. */
    public float minimum = Float.MAX_VALUE;
    /** The latest date of a date/time axis. */
    public Calendar maximumDate;
    /** The earliest date of a date/time axis. */
    public Calendar minimumDate;
    /** The offset of the axis line from its anchor. */
    public float offset;

    /**
     * Null until setPlotArea is called. Until then getLength returns 0 and layoutLabels applies no
     * chart defaults.
     */
    private PlotArea plotArea;
    private boolean visible = true;
    private Color lineColor = Grayscale.getBlack();
    private LineStyle lineStyle = LineStyle.getSolid();
    private float lineWidth = 1.0F;
    private float labelOffset = 3.0F;
    /**
     * Measured in intervals; 0 by default and 0.5 once addSeriesSlot has run.
     */
    private float padding;
    private float spacing;
    private int seriesSlots;

    protected Axis()
    {
    }

    protected Axis(float offset)
    {
        this.offset = offset;
    }

    // ---- range ------------------------------------------------------------------------

    /**
     * Called for every series added on this axis: the range is computed again from all
     * series.
     */
    public void prepareRange()
    {
        // Resets to the inverted sentinel so the next adjust sets both ends; the dates of a date
        // axis are cleared too.
        this.minimum = Float.MAX_VALUE;
        this.maximum = -Float.MAX_VALUE;
        this.minimumDate = null;
        this.maximumDate = null;
    }

    /**
     * Called for every series added on a numeric or percentage axis: an interval that was
     * not set by the user is computed again with the range.
     */
    public void prepareNumericRange()
    {
        if (!this.changeInterval)
        {
            // An interval from the user survives. Otherwise 0 lets calculateRange compute a new
            // one.
            this.interval = 0.0F;
        }
    }

    /**
     * Makes room for one more bar or column series: the positions of the axis get half an
     * interval of padding on both ends so that the bars sit between the tick marks.
     */
    public void addSeriesSlot()
    {
        this.seriesSlots++;
        // Padding is 0.5 however many slots exist. With range 0..4 and interval 1, the length is
        // split over 4 + 2*0.5 = 5 intervals.
        this.padding = 0.5F;
    }

    /**
     * Widens the range of the axis so that it includes the value.
     */
    public void adjust(float value)
    {
        // The two tests are separate, not else-if, so the first value after a reset sets both
        // ends: adjust(3) gives the range 3..3.
        if (value < this.minimum)
        {
            this.minimum = value;
        }
        if (value > this.maximum)
        {
            this.maximum = value;
        }
    }

    /**
     * Takes the values of the series into the range of the axis.
     */
    public void updateLabels(XYSeries series)
    {
        includeSeries(series);
    }

    /**
     * Takes the positions of the series into the range; axes of positions override this.
     */
    public void includeSeries(XYSeries series)
    {
        fitToSeries(series);
    }

    /**
     * Takes the values of the series into the range; numeric axes override this.
     */
    public void fitToSeries(XYSeries series)
    {
        expandToSeries(series);
    }

    /**
     * Takes the values of the series into the range; percentage axes override this.
     */
    public void expandToSeries(XYSeries series)
    {
        updateRange(series);
    }

    /**
     * Widens the range by the smallest and the largest value of the series.
     */
    public void updateRange(XYSeries series)
    {
        // Only the extremes of the series count: a series with minimum 2 and maximum 9 widens an
        // empty axis to 2..9.
        adjust(series.getMinValue());
        adjust(series.getMaxValue());
    }

    /**
     * Computes an interval for a range of values: 1, 2 or 5 times a power of ten, so that the
     * range is divided in about five to ten intervals.
     */
    public void calculateInterval(float range)
    {
        // A kept interval must be positive. setAxisInterval sets changeInterval only for positive
        // values, so both conditions usually agree.
        if (!this.changeInterval || this.interval <= 0.0F)
        {
            this.interval = niceInterval(range);
        }
    }

    /**
     * Computes a whole-number interval for a range of units (positions, days, ...).
     */
    public void calculateInterval(int range)
    {
        if (!this.changeInterval || this.interval <= 0.0F)
        {
            float value = niceInterval(range);
            // Forces a whole number of at least 1. For range 100, niceInterval gives 20; for range
            // 3 it gives 0.5, which becomes 1.
            this.interval = value < 1.0F ? 1.0F : (float)Math.floor(value);
        }
    }

    public void computeInterval(float range)
    {
        calculateInterval(range);
    }

    public void computeInterval(int range)
    {
        calculateInterval(range);
    }

    /**
     * Divides the range into about six parts, then rounds the part to 1, 2, 5 or 10 times a power
     * of ten. For 37: 37/6 ≈ 6.17, magnitude 1, 6.17 < 7, so 5. A negative range uses its absolute
     * value. A zero, infinite or NaN range gives 1, which keeps log10 away from 0.
     */
    private static float niceInterval(float range)
    {
        range = Math.abs(range);
        if (range == 0.0F || Float.isInfinite(range) || Float.isNaN(range))
        {
            return 1.0F;
        }
        double rough = range / 6.0D;
        double magnitude = Math.pow(10.0D, Math.floor(Math.log10(rough)));
        double normalized = rough / magnitude;
        double nice;
        if (normalized < 1.5D)
        {
            nice = 1.0D;
        }
        else if (normalized < 3.0D)
        {
            nice = 2.0D;
        }
        else if (normalized < 7.0D)
        {
            nice = 5.0D;
        }
        else
        {
            nice = 10.0D;
        }
        return (float)(nice * magnitude);
    }

    /**
     * Computes range, interval and labels; axes that build their labels from the range
     * override this.
     */
    public void calculate()
    {
        calculateRange();
    }

    /**
     * Gives an axis without any value the range 0 to 1, computes a missing interval and lays
     * out the labels.
     */
    public void calculateRange()
    {
        // The minimum exceeds the maximum only while no value has been adjusted in, so an empty
        // axis shows 0..1, for which niceInterval gives 0.2.
        if (this.minimum > this.maximum)
        {
            this.minimum = 0.0F;
            this.maximum = 1.0F;
        }
        if (this.interval <= 0.0F)
        {
            // The range is a float here, so the float overload runs and the interval is not
            // rounded to a whole number.
            calculateInterval(this.maximum - this.minimum);
        }
        prepareLabels();
    }

    /**
     * Prepares the axis before its scale is computed.
     */
    public void prepareAxis()
    {
        calculate();
    }

    /**
     * Prepares the axis before its layout (the space it needs) is computed.
     */
    public void prepareLayout()
    {
        prepareAxis();
    }

    // ---- labels -----------------------------------------------------------------------

    /**
     * Replaces the labels by labels created from the range. The new list keeps the settings
     * (visibility, font, size, colour) of the current one.
     */
    public void setGeneratedLabels(AxisLabelList list)
    {
        // Visibility and auto-labels are always copied from the old list, while font, size and
        // colour are copied only where the new list has none. Passing the current list copies
        // nothing.
        if (this.labels != null && this.labels != list)
        {
            list.setVisible(this.labels.isVisible());
            list.setAutoLabels(this.labels.getAutoLabels());
            if (list.getFont() == null)
            {
                list.setFont(this.labels.getFont());
            }
            if (list.getFontSize() <= 0.0F)
            {
                list.setFontSize(this.labels.getFontSize());
            }
            if (list.getTextColor() == null)
            {
                list.setTextColor(this.labels.getTextColor());
            }
        }
        this.labels = list;
        layoutLabels();
    }

    public void applyLabels(AxisLabelList list)
    {
        setGeneratedLabels(list);
    }

    public void setLabelList(AxisLabelList list)
    {
        setGeneratedLabels(list);
    }

    /**
     * Lays out labels given by the user.
     */
    public void prepareLabels()
    {
        layoutLabels();
    }

    /**
     * Lays out the labels again after they were changed.
     */
    public void updateLabels()
    {
        layoutLabels();
    }

    /**
     * Links the labels to this axis, gives them the chart's text settings where they have
     * none, and measures the widest and the highest label.
     */
    public void layoutLabels()
    {
        if (this.labels == null)
        {
            return;
        }
        // Settings pass down in order: the chart fills the list's missing settings, then the list
        // fills each label's, so a label inherits chart settings through the list.
        this.labels.setAxis(this);
        Chart chart = this.plotArea != null ? this.plotArea.getChart() : null;
        if (chart != null)
        {
            if (this.labels.getFont() == null)
            {
                this.labels.setFont(chart.getFont());
            }
            if (this.labels.getFontSize() <= 0.0F)
            {
                this.labels.setFontSize(chart.getFontSize());
            }
            if (this.labels.getTextColor() == null)
            {
                this.labels.setTextColor(chart.getTextColor());
            }
        }
        float maxWidth = 0.0F;
        float maxHeight = 0.0F;
        for (int i = 0; i < this.labels.size(); i++)
        {
            AxisLabel label = this.labels.getLabel(i);
            if (label == null)
            {
                // Null labels are skipped. Labels with no font or no text are given settings but
                // not measured.
                continue;
            }
            if (label.getFont() == null)
            {
                label.setFont(this.labels.getFont());
            }
            if (label.getFontSize() <= 0.0F)
            {
                label.setFontSize(this.labels.getFontSize());
            }
            if (label.getTextColor() == null)
            {
                label.setTextColor(this.labels.getTextColor());
            }
            Font font = label.getFont();
            float size = label.getFontSize();
            if (font == null || label.getText() == null)
            {
                continue;
            }
            float w = font.getTextWidth(label.getText(), size);
            // The label's measured width, at least 1 point, serves as the layout width for its
            // height.
            float h = font.getTextLines(label.getText().toCharArray(), Math.max(w, 1.0F), size).getTextHeight();
            if (w > maxWidth)
            {
                maxWidth = w;
            }
            if (h > maxHeight)
            {
                maxHeight = h;
            }
        }
        // Stored even when nothing was measured; both maxima are then 0.
        this.labels.setMaxLabelWidth(maxWidth);
        this.labels.setMaxLabelHeight(maxHeight);
    }

    public AxisLabelList getLabels()
    {
        return this.labels;
    }

    public AxisLabelList getLabelList()
    {
        return this.labels;
    }

    /**
     * Gets the text of the label at the given position of the axis.
     */
    public String getLabelText(int position)
    {
        // An empty string when no label list is set.
        return this.labels == null ? "" : this.labels.getLabelText(position);
    }

    public String getLabelFormat()
    {
        return this.labelListFormat;
    }

    public float getLabelOffset()
    {
        return this.labelOffset;
    }

    // ---- scale ------------------------------------------------------------------------

    public float getInterval()
    {
        return this.interval;
    }

    public float getAxisInterval()
    {
        return this.interval;
    }

    /**
     * Sets the interval; the axis keeps it and computes none itself.
     */
    public void setAxisInterval(float interval)
    {
        this.interval = interval;
        // A zero or negative interval turns changeInterval off, and the axis then computes its
        // own.
        this.changeInterval = interval > 0.0F;
    }

    public float getRawInterval()
    {
        return this.interval;
    }

    public void setRawInterval(int interval)
    {
        setAxisInterval(interval);
    }

    public float getScaleInterval()
    {
        return this.interval;
    }

    public float getStepInterval()
    {
        return this.interval;
    }

    public float getMaximum()
    {
        return this.maximum;
    }

    public float getMaxValue()
    {
        return this.maximum;
    }

    public float getMaximumValue()
    {
        return this.maximum;
    }

    public float getMinimum()
    {
        return this.minimum;
    }

    public float getMinValue()
    {
        return this.minimum;
    }

    public float getMinimumValue()
    {
        return this.minimum;
    }

    /**
     * Gets the distance between the smallest and the largest value.
     */
    public float getRange()
    {
        return this.maximum - this.minimum;
    }

    /**
     * Gets the part of the axis length from its start to the value 0; 0 when the range does
     * not include 0.
     */
    public float getZeroRatio()
    {
        // True only when the range crosses zero: -20..80 gives 20/100 = 0.2.
        if (this.minimum < 0.0F && this.maximum > 0.0F)
        {
            return -this.minimum / (this.maximum - this.minimum);
        }
        return 0.0F;
    }

    /**
     * Gets the number of positions (intervals plus one) the axis shows.
     */
    public int getPositionCount()
    {
        if (this.maximum < this.minimum)
        {
            return 0;
        }
        float step = this.interval > 0.0F ? this.interval : 1.0F;
        // With range 0..10 and interval 2.5, 4.0001 floors to 4, giving 5 positions. The small
        // addition keeps a quotient just under a whole number from losing a position. An interval
        // of 0 counts in steps of 1.
        return (int)Math.floor((this.maximum - this.minimum) / step + 0.0001F) + 1;
    }

    /**
     * Gets the length of the axis in points: the plot area's width for an x axis, its height
     * for a y axis.
     */
    public float getLength()
    {
        if (this.plotArea == null)
        {
            return 0.0F;
        }
        // Any axis that is not an XAxis uses the height.
        return (this instanceof XAxis) ? this.plotArea.getWidth() : this.plotArea.getHeight();
    }

    /**
     * Gets the number of points between two labels: the length of the axis divided by the
     * number of intervals of the range plus the padding at both ends.
     */
    public float getStepLength()
    {
        if (this instanceof XAxis)
        {
            // An x axis computes its step in XAxis.getIntervalWidth, not in getPixelsPerUnit.
            return ((XAxis)this).getIntervalWidth();
        }
        return getPixelsPerUnit();
    }

    public float getPixelsPerUnit()
    {
        // With length 300, range 0..10, interval 2 and padding 0.5, that is 5 + 1 = 6 intervals,
        // or 50 points each. Without a positive interval or a non-empty range, the axis counts 1
        // interval plus padding.
        float intervals = (this.interval > 0.0F && this.maximum > this.minimum)
                ? (this.maximum - this.minimum) / this.interval + getPadding() * 2.0F
                : 1.0F + getPadding() * 2.0F;
        return getLength() / intervals;
    }

    public float getPixelsPerInterval()
    {
        return getStepLength();
    }

    public float getIntervalValue()
    {
        return this.interval;
    }

    public float getIntervalOffset()
    {
        return getPadding();
    }

    public float getIntervalHeight()
    {
        return getStepLength();
    }

    /**
     * Gets the value distance between two tick marks of the axis.
     */
    public float getUnitWidth()
    {
        return this.interval;
    }

    public float getIntervalLength()
    {
        return getStepLength();
    }

    /**
     * Gets the number of intervals from the start of the axis to the value 0; 0 when the
     * range does not include 0.
     */
    public float getOriginOffset()
    {
        // With range -20..80 and interval 20, zero lies 1 interval from the start.
        if (this.minimum < 0.0F && this.maximum > 0.0F && this.interval > 0.0F)
        {
            return -this.minimum / this.interval;
        }
        return 0.0F;
    }

    public float getOriginSteps()
    {
        return getOriginOffset();
    }

    public float getZeroOffset()
    {
        return getOriginOffset();
    }

    /**
     * Gets the padding, in intervals, before the first and after the last position.
     */
    public float getPadding()
    {
        return this.padding;
    }

    public void setPadding(float padding)
    {
        this.padding = padding;
    }

    public float getPaddingSteps()
    {
        return getPadding();
    }

    /**
     * Gets the number of intervals between the start of the axis and its first position.
     */
    public float getStartOffset()
    {
        return getPadding();
    }

    public float getOffsetFactor()
    {
        return getPadding();
    }

    public float getPositionFactor()
    {
        return getPadding();
    }

    /**
     * Gets the offset, in points, of the axis line from its anchor.
     */
    public float getOffset()
    {
        return this.offset;
    }

    public void setOffset(float offset)
    {
        this.offset = offset;
    }

    public float getSpacing()
    {
        return this.spacing;
    }

    public void setSpacing(float spacing)
    {
        this.spacing = spacing;
    }

    /**
     * Gets the number of points one position (category) takes on the axis.
     */
    public float getBarWidth()
    {
        return getStepLength();
    }

    /**
     * Gets the offset, in positions, of the first position of the axis.
     */
    public float getGroupIndex()
    {
        return getPadding();
    }

    /**
     * Gets the labels of the positions (categories) of the axis.
     */
    public AxisLabelList getCategories()
    {
        return this.labels;
    }

    /**
     * Gets the number of positions of the axis.
     */
    public int getCount()
    {
        return getPositionCount();
    }

    public float getMinBound()
    {
        return this.minimum;
    }

    public float getMaxBound()
    {
        return this.maximum;
    }

    /**
     * Gets the length of the axis in points.
     */
    public float getScale()
    {
        return getLength();
    }

    // ---- appearance -------------------------------------------------------------------

    public boolean isVisible()
    {
        return this.visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public Color getLineColor()
    {
        return this.lineColor;
    }

    public LineStyle getLineStyle()
    {
        return this.lineStyle;
    }

    public void setLineStyle(LineStyle lineStyle)
    {
        this.lineStyle = lineStyle;
    }

    public float getLineWidth()
    {
        return this.lineWidth;
    }

    public void setLineWidth(float lineWidth)
    {
        this.lineWidth = lineWidth;
    }

    public PlotArea getPlotArea()
    {
        return this.plotArea;
    }

    public void setPlotArea(PlotArea plotArea)
    {
        this.plotArea = plotArea;
    }

    /**
     * Gets the plot area that owns the axis.
     */
    public PlotArea getOwner()
    {
        return this.plotArea;
    }
}
