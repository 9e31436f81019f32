/*
 * Holds the name, colour and legend label shared by every chart series element, and passes the
 * legend up to PlotAreaElement. setName keeps the name and the legend label in step by pushing the
 * new text into the label once setLegendLabel has attached one. setColor only stores the colour.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.LegendLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement;

/**
 * Provides the base of the elements of a stacked series: each has a name, a colour and a
 * label in the legend.
 */
public abstract class SeriesElement extends PlotAreaElement
{

    private String name;
    private Color color;
    private LegendLabel legendLabel;

    SeriesElement(String name, Color color, Legend legend)
    {
        super(legend);
        this.name = name;
        this.color = color;
    }

    /**
     * Gets the name of the element, shown in the legend and in data labels.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Renaming before a legend label is attached only changes the field, because the label update
     * is skipped while the label is null.
     */
    public void setName(String name)
    {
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
        this.color = color;
    }

    public LegendLabel getLegendLabel()
    {
        return legendLabel;
    }

    public void setLegendLabel(LegendLabel legendLabel)
    {
        this.legendLabel = legendLabel;
    }
}
