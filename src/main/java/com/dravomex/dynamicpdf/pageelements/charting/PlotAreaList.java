/*
 * Owns a chart's plot areas and drives the steps they share: preparing series, stacking them
 * vertically with applyLayout, drawing each one, and reporting the largest left and right y-axis
 * margins among them. The first plot area is created lazily by getPrimary.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

/**
 * Represents the plot areas of a chart, placed one below the other.
 */
public class PlotAreaList
{

    private Chart chart;
    /**
     * A raw list that holds only PlotArea objects; the getters cast each element.
     */
    private ArrayList plotAreas = new ArrayList();

    public PlotAreaList(Chart chart)
    {
        this.chart = chart;
    }

    /**
     * Gets the first plot area of the chart, creating it when the chart has none.
     */
    public PlotArea getPrimary()
    {
        // Calling this on an empty list creates the first plot area, so size goes from 0 to 1 as a
        // side effect.
        if (plotAreas.size() == 0)
        {
            plotAreas.add(new PlotArea(chart));
        }
        return (PlotArea)plotAreas.get(0);
    }

    public PlotArea getPlotArea(int index)
    {
        // An index outside 0 to size()-1 throws IndexOutOfBoundsException.
        return (PlotArea)plotAreas.get(index);
    }

    public int size()
    {
        return plotAreas.size();
    }

    /**
     * Prepares the series of every plot area before the chart is laid out.
     */
    public void preparePlotAreas()
    {
        for (int i = 0; i < plotAreas.size(); i++)
        {
            // Pie elements of every series list are laid out before any plot-area geometry is set.
            getPlotArea(i).getSeries().layoutPieElements();
        }
    }

    /**
     * Places the plot areas one below the other, each with the given width and height.
     * @param x the left edge of the plot areas.
     * @param topOffsets the space above each plot area (titles and axes); the first one is
     *        measured from the top of the page.
     * @param bottomOffsets the space below each plot area (titles and axes).
     * @param width the width of each plot area.
     * @param height the height of each plot area.
     */
    public void applyLayout(float x, float[] topOffsets, float[] bottomOffsets, float width, float height)
    {
        // the first top offset starts at the top of the chart and holds its padding, header
        // titles and legend area
        float y = 0.0F;
        // Both offset arrays need at least size() entries. Example: top offsets {50, 20}, bottom
        // offsets {30, 30} and height 100 put area 0 at y 50 and area 1 at 50+100+30+20 = 200.
        for (int i = 0; i < plotAreas.size(); i++)
        {
            PlotArea plotArea = getPlotArea(i);
            y += topOffsets[i];
            plotArea.setX(x);
            plotArea.setY(y);
            plotArea.setWidth(width);
            plotArea.setHeight(height);
            // the scales depend on the final size of the plot area
            plotArea.getYAxes().layoutAxes();
            plotArea.getXAxes().prepareAxes();
            y += height + bottomOffsets[i];
        }
    }

    /**
     * Draws every plot area.
     */
    public void drawPlotAreas(PageWriter writer)
    {
        for (int i = 0; i < plotAreas.size(); i++)
        {
            getPlotArea(i).draw(writer);
        }
    }

    /**
     * Gets the widest space the y axes of a plot area need left of it.
     */
    public float getMinLeftAxesWidth()
    {
        // Takes the maximum rather than the sum, so areas needing 40 and 25 give 40. With no plot
        // areas the result is 0.
        float width = 0.0F;
        for (int i = 0; i < plotAreas.size(); i++)
        {
            width = Math.max(width, getPlotArea(i).getLeftYAxesWidth());
        }
        return width;
    }

    /**
     * Gets the widest space the y axes of a plot area need right of it.
     */
    public float getMinRightAxesWidth()
    {
        // Same maximum rule for the right side. With no plot areas the result is 0.
        float width = 0.0F;
        for (int i = 0; i < plotAreas.size(); i++)
        {
            width = Math.max(width, getPlotArea(i).getRightYAxesWidth());
        }
        return width;
    }
}
