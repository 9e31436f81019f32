/*
 * Holds a scatter series' point list and its drawing settings, and hands all drawing to that list.
 * The constructor passes the axes and colour to LegendXYSeries and sets a legend only when one is
 * given. It then builds an XYScatterValueList bound to this series. At render time writeSeriesData
 * and writeLabels do nothing for an empty list; otherwise they ask the list to draw lines and
 * markers, passing the line-display flag, or to draw data labels. Line width, style, cap and join,
 * marker, data label and the two formats are plain fields read back through getters.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.XYScatterDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.XYScatterValueList;

/**
 * Represents an XY scatter series: points placed by an x and a y value, shown with markers
 * and optionally joined by a line.
 */
public class XYScatterSeries extends LegendXYSeries
{

    /**
     * Both value-format fields start from this one shared pattern.
     */
    private static String defaultFormat = "0.##";

    /**
     * Line settings default to width 1, solid style, butt caps and miter joins; lineDisplay
     * defaults to false, so points stay unjoined until setLineDisplay(true).
     */
    private float width = 1.0F;
    private LineStyle lineStyle = LineStyle.getSolid();
    private LineCap lineCap = LineCap.BUTT;
    private LineJoin lineJoin = LineJoin.MITER;
    private boolean lineDisplay;
    private Marker marker;
    private XYScatterDataLabel dataLabel;
    private String xValueFormat = defaultFormat;
    private String yValueFormat = defaultFormat;
    private XYScatterValueList values;

    /**
     * Creates a scatter series drawn against the plot area's default numeric axes.
     * @param name the name of the series.
     */
    public XYScatterSeries(String name)
    {
        // Delegates with every optional argument null.
        this(name, null, null, null, null, null);
    }

    /**
     * Creates a scatter series.
     * @param name the name of the series.
     * @param xAxis the x axis, or null for the default numeric x axis.
     * @param yAxis the y axis, or null for the default numeric y axis.
     * @param color the colour of the series, or null for the next colour of the chart.
     * @param marker the marker of the points, or null for the next marker of the chart.
     * @param legend the legend, or null for the chart's first legend.
     */
    public XYScatterSeries(String name, NumericXAxis xAxis, NumericYAxis yAxis, Color color, Marker marker, Legend legend)
    {
        super(name, xAxis, (YAxis)yAxis, color);
        this.marker = marker;
        // With a null legend nothing is set here, so whatever legend the superclass holds is left
        // untouched.
        if (legend != null)
        {
            super.setLegend(legend);
        }
        // The list is built after super() with a reference to this series; values is never null
        // afterwards, which writeSeriesData and writeLabels rely on.
        this.values = new XYScatterValueList(this);
    }

    /**
     * Draws the line between the points (when shown) and the markers.
     */
    @Override
    public void writeSeriesData(PageWriter writer)
    {
        // An empty list draws nothing at all.
        if (values.size() > 0)
        {
            // The flag is read on every call, so changing setLineDisplay between renders takes
            // effect at the next draw.
            values.writeLines(writer, getLineDisplay());
        }
    }

    /**
     * Delegates data labels to the value list and skips an empty list, as writeSeriesData does.
     */
    @Override
    public void writeLabels(PageWriter writer)
    {
        if (values.size() > 0)
        {
            values.writeDataLabels(writer);
        }
    }

    /**
     * Returns the series' own list, not a copy, so changes made through it alter what this series
     * draws.
     */
    public XYScatterValueList getValues()
    {
        return values;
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

    /**
     * Gets whether the points are joined by a line.
     */
    public boolean getLineDisplay()
    {
        return lineDisplay;
    }

    /**
     * Sets whether the points are joined by a line.
     */
    public void setLineDisplay(boolean lineDisplay)
    {
        this.lineDisplay = lineDisplay;
    }

    public Marker getMarker()
    {
        return marker;
    }

    public void setMarker(Marker marker)
    {
        this.marker = marker;
    }

    public XYScatterDataLabel getDataLabel()
    {
        return dataLabel;
    }

    public void setDataLabel(XYScatterDataLabel dataLabel)
    {
        this.dataLabel = dataLabel;
    }

    public String getXValueFormat()
    {
        return xValueFormat;
    }

    public String getYValueFormat()
    {
        return yValueFormat;
    }

}
