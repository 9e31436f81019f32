/*
 * Holds the drawing settings of a line series (width, style, cap, join, marker, data label and
 * value format) and draws it through a LineValueList that a subclass registers with
 * setLineValueList. LegendXYSeries routes draw to writeSeriesData and drawLabels to writeLabels.
 * Both do nothing while no list is registered or the list is empty. The position axis is the x
 * axis and the value axis is the y axis.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.LineValueList;

/**
 * Provides the base of the line series: values joined by a line, with optional markers at
 * the points.
 */
public abstract class LineSeries extends LegendXYSeries
{

    /**
     * Static and shared: every new series starts with this format in valueFormat.
     */
    private static String defaultFormat = "0.##";

    private float width;
    private LineStyle lineStyle;
    /**
     * The cap and join start as BUTT and MITER and are not constructor parameters; only their
     * setters change them.
     */
    private LineCap lineCap = LineCap.BUTT;
    private LineJoin lineJoin = LineJoin.MITER;
    private Marker marker;
    private ValuePositionDataLabel dataLabel;
    private String valueFormat = defaultFormat;
    private LineValueList values;

    LineSeries(String name, XAxis xAxis, NumericYAxis yAxis, Color color, float width, LineStyle lineStyle,
            Marker marker, Legend legend)
    {
        super(name, xAxis, yAxis, color);
        super.setDrawBehindAxis(false);
        // A null legend is never passed on, so the base's own legend setting stays as it is.
        if (legend != null)
        {
            super.setLegend(legend);
        }
        this.width = width;
        // A null style becomes solid here. setLineStyle applies no such default, so null can still
        // be set later.
        this.lineStyle = lineStyle == null ? LineStyle.getSolid() : lineStyle;
        this.marker = marker;
    }

    /**
     * Draws the line through the values (and the markers at the points).
     */
    @Override
    public void writeSeriesData(PageWriter writer)
    {
        // A missing or empty list draws nothing. Otherwise the steps run in this order: positions
        // are built, then segment types are computed, and the lines are written last.
        if (values != null && values.size() > 0)
        {
            values.buildPositions();
            values.computeSegmentTypes();
            values.writeLines(writer);
        }
    }

    @Override
    public void writeLabels(PageWriter writer)
    {
        if (values != null && values.size() > 0)
        {
            // This method builds no positions of its own.
            values.writeDataLabels(writer);
        }
    }

    void setLineValueList(LineValueList values)
    {
        // Package-private, so only classes in this package, such as the indexed line series, can
        // register a list; a new list replaces the earlier one.
        this.values = values;
    }

    public LineValueList getLineValueList()
    {
        return values;
    }

    /**
     * Gets the axis the positions of the values are laid out along.
     */
    public XAxis getPositionAxis()
    {
        // For a line series the positions run along x, so this returns the x axis; getValueAxis
        // returns the y axis.
        return getXAxis();
    }

    /**
     * Gets the axis the values are measured against.
     */
    public YAxis getValueAxis()
    {
        return getYAxis();
    }

    public float getWidth()
    {
        return width;
    }

    public void setWidth(float width)
    {
        this.width = width;
    }

    public LineStyle getLineStyle()
    {
        return lineStyle;
    }

    public void setLineStyle(LineStyle lineStyle)
    {
        this.lineStyle = lineStyle;
    }

    public LineCap getLineCap()
    {
        return lineCap;
    }

    public void setLineCap(LineCap lineCap)
    {
        this.lineCap = lineCap;
    }

    public LineJoin getLineJoin()
    {
        return lineJoin;
    }

    public void setLineJoin(LineJoin lineJoin)
    {
        this.lineJoin = lineJoin;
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

    public String getValueFormat()
    {
        return valueFormat;
    }

    public void setValueFormat(String valueFormat)
    {
        this.valueFormat = valueFormat;
    }
}
