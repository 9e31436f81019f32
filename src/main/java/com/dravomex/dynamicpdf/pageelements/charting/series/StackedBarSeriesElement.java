/*
 * Keeps the border, data label and value list of a bar in a stacked series, and hands drawing to
 * the value list. The series draws the bars with the stacked elements, this element's place in
 * them and its slot among the side-by-side bar series. It draws the labels in a separate call.
 * Both draw methods skip their work until setValues attaches a list. Bars spread along the y axis
 * and grow along the x axis, which is what the role-named axis accessors return.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedBarValueList;

/**
 * Represents an element of a stacked bar series: bars drawn at the end of the bars of the
 * elements before it.
 */
public class StackedBarSeriesElement extends StackedSeriesElementBase
{

    private Color borderColor;
    private float borderWidth;
    private BarColumnValuePositionDataLabel dataLabel;
    private StackedBarValueList values;

    StackedBarSeriesElement(String name, Color color, Color borderColor, float borderWidth, Legend legend)
    {
        super(name, color, legend);
        this.borderColor = borderColor;
        // The value list is not created here, so it stays null until setValues is called.
        this.borderWidth = borderWidth;
    }

    /**
     * Draws the bars of the element.
     * @param elements the elements of the stacked series.
     * @param index the index of this element in the stack.
     * @param seriesIndex the index of the series among the bar series.
     * @param seriesCount the number of bar series drawn side by side.
     */
    void draw(PageWriter writer, StackedBarSeriesElement[] elements, int index, int seriesIndex, int seriesCount)
    {
        // With no value list, nothing is drawn rather than an error being raised.
        if (values != null)
        {
            values.draw(writer, elements, index, seriesIndex, seriesCount);
        }
    }

    void drawLabels(PageWriter writer)
    {
        // Also skipped while no value list is set.
        if (values != null)
        {
            values.drawLabels(writer);
        }
    }

    void setValues(StackedBarValueList values)
    {
        this.values = values;
    }

    public StackedBarValueList getValues()
    {
        return values;
    }

    /**
     * Returns the same list as getValues.
     */
    public StackedBarValueList getValueList()
    {
        return values;
    }

    /**
     * Gets the axis the positions of the bars are laid out along.
     */
    public YAxis getPositionAxis()
    {
        // Returns getYAxis, because bars are spread along the vertical axis.
        return getYAxis();
    }

    /**
     * Gets the axis the lengths of the bars are measured against.
     */
    public XAxis getValueAxis()
    {
        // Returns getXAxis, because bar lengths run horizontally.
        return getXAxis();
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

    public BarColumnValuePositionDataLabel getDataLabel()
    {
        return dataLabel;
    }

    public void setDataLabel(BarColumnValuePositionDataLabel dataLabel)
    {
        this.dataLabel = dataLabel;
    }
}
