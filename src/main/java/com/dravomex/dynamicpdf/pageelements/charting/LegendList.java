/*
 * Holds a chart's legends together with a shared placement and layout. add creates a legend preset
 * with the current shared values, and the setters push a new value to every existing legend.
 * drawLegends draws only the legends that are visible and have at least one visible label.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

/**
 * Represents the legends of a chart, with the placement and layout they share.
 */
public class LegendList
{

    private Chart chart;
    private ArrayList legends = new ArrayList();
    /**
     * New lists place legends at the right centre in a vertical layout.
     */
    private LegendPlacement placement = LegendPlacement.RIGHT_CENTER;
    private LayOut layout = LayOut.VERTICAL;

    public LegendList(Chart chart)
    {
        this.chart = chart;
    }

    /**
     * Creates a legend for the chart, adds it to the list and returns it.
     */
    public Legend add()
    {
        // Copies the list's current placement and layout. Later calls to the list's setters update
        // this legend too, but changing the legend directly leaves the list's values alone.
        Legend legend = new Legend(chart);
        legend.setPlacement(placement);
        legend.setLayOut(layout);
        legends.add(legend);
        return legend;
    }

    /**
     * Draws every legend of the list.
     */
    public void drawLegends(PageWriter writer)
    {
        for (int i = 0; i < legends.size(); i++)
        {
            Legend legend = (Legend)legends.get(i);
            // Uses the same filter as getLegendCount, so that count equals the number of legends
            // drawn here.
            if (legend.getVisible() && legend.countVisibleLabels() > 0)
                legend.drawLegend(writer);
        }
    }

    public Legend getLegend(int index)
    {
        return (Legend)legends.get(index);
    }

    /**
     * Gets the number of legends that are visible and have at least one visible label.
     */
    public int getLegendCount()
    {
        int count = 0;
        for (int i = 0; i < legends.size(); i++)
        {
            Legend legend = (Legend)legends.get(i);
            if (legend.getVisible() && legend.countVisibleLabels() > 0)
                count++;
        }
        return count;
    }

    public LayOut getLayout()
    {
        return layout;
    }

    /**
     * Sets the layout of all legends of the list.
     */
    public void setLayout(LayOut layout)
    {
        // Stored first so later add calls use it, then applied to every existing legend,
        // overriding any value set on a legend directly.
        this.layout = layout;
        for (int i = 0; i < legends.size(); i++)
            ((Legend)legends.get(i)).setLayOut(layout);
    }

    public LegendPlacement getPlacement()
    {
        return placement;
    }

    /**
     * Sets the placement of all legends of the list.
     */
    public void setPlacement(LegendPlacement placement)
    {
        this.placement = placement;
        for (int i = 0; i < legends.size(); i++)
            ((Legend)legends.get(i)).setPlacement(placement);
    }

    public int size()
    {
        return legends.size();
    }
}
