/*
 * Keeps the border, data label and value list of a column in a stacked series, and hands drawing
 * to the value list. The series draws the columns with the stacked elements, this element's index
 * in them and its slot among the side-by-side column series. It draws the labels in a separate
 * call. Both draw methods do nothing until setValues attaches a list. Columns spread along the x
 * axis and grow up the y axis, the reverse of the bar element.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedColumnValueList;

/**
 * Represents an element of a stacked column series: columns drawn on top of the columns of the
 * elements before it.
 */
public class StackedColumnSeriesElement extends StackedSeriesElementBase
{

    private Color borderColor;
    private float borderWidth;
    private BarColumnValuePositionDataLabel dataLabel;
    private StackedColumnValueList values;

    StackedColumnSeriesElement(String name, Color color, Color borderColor, float borderWidth, Legend legend)
    {
        super(name, color, legend);
        this.borderColor = borderColor;
        // The border colour and width are only stored here; the value list stays null until
        // setValues is called.
        this.borderWidth = borderWidth;
    }

    /**
     * Draws the columns of the element.
     * @param elements the elements of the stacked series.
     * @param index the index of this element in the stack.
     * @param seriesIndex the index of the series among the column series.
     * @param seriesCount the number of column series drawn side by side.
     */
    void draw(PageWriter writer, StackedColumnSeriesElement[] elements, int index, int seriesIndex, int seriesCount)
    {
        if (values != null)
        {
            // With no value list the columns are skipped, so the element draws nothing rather than
            // failing.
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

    void setValues(StackedColumnValueList values)
    {
        this.values = values;
    }

    public StackedColumnValueList getValues()
    {
        return values;
    }

    /**
     * Returns the same list as getValues.
     */
    public StackedColumnValueList getValueList()
    {
        return values;
    }

    /**
     * Gets the axis the positions of the columns are laid out along.
     */
    public XAxis getPositionAxis()
    {
        // Returns getXAxis, because columns are spread along the horizontal axis.
        return getXAxis();
    }

    /**
     * Gets the axis the heights of the columns are measured against.
     */
    public YAxis getValueAxis()
    {
        // Returns getYAxis, because column heights run vertically.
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

    public BarColumnValuePositionDataLabel getDataLabel()
    {
        return dataLabel;
    }

    public void setDataLabel(BarColumnValuePositionDataLabel dataLabel)
    {
        this.dataLabel = dataLabel;
    }
}
