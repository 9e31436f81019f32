/*
 * Holds the name, colour and legend label shared by the x/y series that appear as a single legend
 * entry. It routes drawing to two abstract hooks: draw calls writeSeriesData and drawLabels calls
 * writeLabels, so a subclass supplies only those. At least one axis is numeric, because the two
 * constructors accept either a numeric x with any y, or any x with a numeric y.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.LegendLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

/**
 * Provides the base of the x/y series that have one name, one colour and one label in the
 * legend.
 */
public abstract class LegendXYSeries extends XYSeries
{

    private String name;
    private Color color;
    private LegendLabel legendLabel;

    LegendXYSeries(String name, NumericXAxis xAxis, YAxis yAxis, Color color)
    {
        super(xAxis, yAxis);
        this.name = name;
        this.color = color;
    }

    LegendXYSeries(String name, XAxis xAxis, NumericYAxis yAxis, Color color)
    {
        super(xAxis, yAxis);
        this.name = name;
        this.color = color;
    }

    /**
     * Writes the values of the series.
     */
    public abstract void writeSeriesData(PageWriter writer);

    /**
     * Writes the data labels of the series.
     */
    public abstract void writeLabels(PageWriter writer);

    @Override
    public void draw(PageWriter writer)
    {
        writeSeriesData(writer);
    }

    @Override
    public void drawLabels(PageWriter writer)
    {
        writeLabels(writer);
    }

    /**
     * Gets the name of the series, shown in the legend and in data labels.
     */
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        // The name is stored first and then copied into the legend label, if one is attached, so
        // the legend text stays in step. With no label yet, only the field changes.
        this.name = name;
        if (legendLabel != null)
        {
            legendLabel.setText(name);
        }
    }

    public Color getColor()
    {
        return color;
    }

    public void setColor(Color color)
    {
        // Only the field changes here; an attached legend label is not touched.
        this.color = color;
    }

    public LegendLabel getLegendLabel()
    {
        return legendLabel;
    }

    public void setLegendLabel(LegendLabel legendLabel)
    {
        // A label attached after setName does not receive the current name here; only later
        // setName calls update its text.
        this.legendLabel = legendLabel;
    }
}
