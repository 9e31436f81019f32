/*
 * Keeps the border, percentage data label and value list of a column element in a 100% stacked
 * series, and hands drawing to the value list. The value list is not created here, and both draw
 * methods skip their work until setValueList supplies one. The series draws the columns with the
 * stacked elements, this element's index, its slot among seriesCount column series and the
 * per-position totals. It draws the labels through the other draw method.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnPercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentColumnValueList;

/**
 * Represents an element of a 100% stacked column series: columns showing the element's share
 * of the total at each position.
 */
public class Stacked100PercentColumnSeriesElement extends Stacked100PercentSeriesElement
{

    private Color borderColor;
    private float borderWidth;
    private BarColumnPercentageDataLabel dataLabel;
    private Stacked100PercentColumnValueList values;

    Stacked100PercentColumnSeriesElement(String name, Color color, Color borderColor, float borderWidth, Legend legend)
    {
        super(name, color, legend);
        this.borderColor = borderColor;
        // Only the border is stored here; the value list stays null until setValueList is called.
        this.borderWidth = borderWidth;
    }

    /**
     * Draws the data labels of the element.
     */
    void draw(PageWriter writer)
    {
        // With no value list yet, the element draws no labels instead of failing.
        if (values != null)
        {
            values.drawLabels(writer);
        }
    }

    /**
     * Draws the columns of the element.
     */
    void drawElement(PageWriter writer, Stacked100PercentColumnSeriesElement[] elements, int index, int seriesIndex,
            int seriesCount, float[] totals)
    {
        // Skipped while no value list is set, so an element without values draws no columns.
        if (values != null)
        {
            values.draw(writer, elements, index, seriesIndex, seriesCount, totals);
        }
    }

    /**
     * Package-private, so only code in this package attaches the values.
     */
    void setValueList(Stacked100PercentColumnValueList values)
    {
        this.values = values;
    }

    public Stacked100PercentColumnValueList getValueList()
    {
        return values;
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
