/*
 * Abstract series that adds a draw-behind-axis flag to a plot-area element. render and
 * renderLabels wrap the abstract draw and drawLabels.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Provides the base of the series of a chart.
 */
public abstract class SeriesBase extends PlotAreaElement
{

    /**
     * False by default.
     */
    private boolean drawBehindAxis;

    protected SeriesBase()
    {
        super();
    }

    protected SeriesBase(Legend legend)
    {
        super(legend);
    }

    /**
     * Draws the series.
     */
    public abstract void draw(PageWriter writer);

    /**
     * Draws the data labels of the series.
     */
    public abstract void drawLabels(PageWriter writer);

    /**
     * Draws the series in graphics mode.
     */
    public void render(PageWriter writer)
    {
        // Graphics mode is set only for the series geometry. renderLabels sets no mode, so labels
        // draw in whatever mode the writer is already in.
        writer.setGraphicsMode();
        draw(writer);
    }

    /**
     * Draws the data labels of the series.
     */
    public void renderLabels(PageWriter writer)
    {
        drawLabels(writer);
    }

    /**
     * Gets whether the series is drawn before (behind) the axes.
     */
    public boolean getDrawBehindAxis()
    {
        return drawBehindAxis;
    }

    public void setDrawBehindAxis(boolean drawBehindAxis)
    {
        this.drawBehindAxis = drawBehindAxis;
    }
}
