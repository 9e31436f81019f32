/*
 * Base class for anything drawn in a plot area that can show in a legend. It holds two links: the
 * plot area the element draws in and its legend. Both may be null until set, and the setters can
 * replace them at any time.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

/**
 * Provides the base of everything drawn in a plot area that can appear in a legend: series
 * and series elements.
 */
public abstract class PlotAreaElement
{

    /** Global switch consulted by the chart's control flow; false unless set. */
    public static boolean alternatePath;

    private PlotArea plotArea;
    private Legend legend;

    protected PlotAreaElement()
    {
    }

    /**
     * The plot area stays null until setPlotArea is called.
     */
    protected PlotAreaElement(Legend legend)
    {
        this.legend = legend;
    }

    /**
     * Gets the plot area the element is drawn in.
     */
    public PlotArea getPlotArea()
    {
        return plotArea;
    }

    public void setPlotArea(PlotArea plotArea)
    {
        this.plotArea = plotArea;
    }

    /**
     * Gets the legend that shows the element.
     */
    public Legend getLegend()
    {
        return legend;
    }

    public void setLegend(Legend legend)
    {
        this.legend = legend;
    }
}
