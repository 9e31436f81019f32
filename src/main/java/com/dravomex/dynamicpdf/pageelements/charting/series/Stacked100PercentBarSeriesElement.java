/*
 * Keeps the border, percentage data label and value list of a bar element in a 100% stacked
 * series, and hands drawing to the value list. The value list is created in the constructor with
 * this element as its owner, so both draw methods call it without a null check. The series draws
 * the bars with the stacked elements, this element's index, its slot among seriesCount bar series
 * and the per-position totals. It then draws the labels in a separate call.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnPercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentBarValueList;

/**
 * Represents an element of a 100% stacked bar series: bars showing the element's share of the
 * total at each position.
 */
public class Stacked100PercentBarSeriesElement extends Stacked100PercentSeriesElement
{

    private Color borderColor;
    private float borderWidth;
    private BarColumnPercentageDataLabel dataLabel;
    private Stacked100PercentBarValueList values;

    Stacked100PercentBarSeriesElement(String name, Color color, Color borderColor, float borderWidth, Legend legend)
    {
        super(name, color, legend);
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        // Built once here with this element as owner, and never replaced, since the class has no
        // setter for it.
        this.values = new Stacked100PercentBarValueList(this);
    }

    /**
     * Draws the data labels of the element.
     */
    void draw(PageWriter writer)
    {
        // Labels take no totals here, unlike the bar drawing below, which needs the per-position
        // totals.
        values.drawLabels(writer);
    }

    /**
     * Draws the bars of the element.
     */
    void draw(PageWriter writer, Stacked100PercentBarSeriesElement[] elements, int index, int seriesIndex, int seriesCount,
            float[] totals)
    {
        values.draw(writer, elements, index, seriesIndex, seriesCount, totals);
    }

    public Stacked100PercentBarValueList getValueList()
    {
        return values;
    }

    /**
     * Gets the axis the shares are measured against.
     */
    public XAxis getBarGroup()
    {
        // Returns getXAxis under the name the bar value code uses.
        return getXAxis();
    }

    /**
     * Gets the axis the positions of the bars are laid out along.
     */
    public YAxis getBarSpace()
    {
        // Returns getYAxis, the axis the bars are spread along.
        return getYAxis();
    }

    public Color getBorderColor()
    {
        return borderColor;
    }

    public void setBorderColor(Color borderColor)
    {
        this.borderColor = borderColor;
    }

    public float getBorderWidth()
    {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth)
    {
        this.borderWidth = borderWidth;
    }

    public BarColumnPercentageDataLabel getDataLabel()
    {
        return dataLabel;
    }

    public void setDataLabel(BarColumnPercentageDataLabel dataLabel)
    {
        this.dataLabel = dataLabel;
    }
}
