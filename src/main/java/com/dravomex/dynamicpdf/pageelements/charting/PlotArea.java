/*
 * Holds the rectangle of one plot area, its x and y axis lists, its series list and its top and
 * bottom title lists, and runs their layout and drawing. prepareAxisRanges lets the series set the
 * axis ranges. calculateYAxesWidths and calculateXAxesHeights reserve the margins that the axes
 * need. Once the size is set, recalculateXAxes re-prepares the x axes, and getTopXAxesSpace and
 * getBottomXAxesSpace report any space needed beyond what was reserved. The plot area also serves
 * as its own layout and scale object through getLayout and getScale, answering from the axes at
 * index 0 with fallbacks when a list is empty.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisList;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisAnchorType;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisList;
import com.dravomex.dynamicpdf.pageelements.charting.series.SeriesList;

/**
 * Represents a plot area of a chart: the rectangle the series are drawn in, with its x and y
 * axes and its titles.
 */
public class PlotArea
{

    private Chart chart;
    private float x;
    private float y;
    private float width;
    private float height;
    /**
     * True by default, and nothing in this class changes it.
     */
    private boolean clipToPlotArea = true;
    private XAxisList xAxes;
    private YAxisList yAxes;
    private SeriesList series;
    private TitleList topTitles;
    private TitleList bottomTitles;
    /**
     * These four margins are 0 until calculateYAxesWidths or calculateXAxesHeights runs. The x
     * heights are also the baseline that the Space getters compare against, and draw places its
     * titles past them.
     */
    private float leftYAxesWidth;
    private float rightYAxesWidth;
    private float topXAxesHeight;
    private float bottomXAxesHeight;

    /**
     * Within this code only PlotAreaList.getPrimary creates one. The axis and series lists get
     * this plot area, while the title lists get the chart.
     */
    PlotArea(Chart chart)
    {
        this.chart = chart;
        this.xAxes = new XAxisList(this);
        this.yAxes = new YAxisList(this);
        this.series = new SeriesList(this);
        this.topTitles = new TitleList(chart);
        this.bottomTitles = new TitleList(chart);
    }

    // ---- layout -----------------------------------------------------------------------

    /**
     * Computes the ranges of all axes from the series.
     */
    public void prepareAxisRanges()
    {
        this.series.updateAxes();
    }

    /**
     * Computes the ranges and the labels of the x axes.
     */
    public void prepareAxes()
    {
        this.xAxes.prepareAxes();
    }

    /**
     * Computes the width the y axes need on the left and on the right of the plot area.
     */
    public void calculateYAxesWidths()
    {
        // Layout runs first, so each axis's layout and title widths are current before they are
        // summed.
        this.yAxes.layoutAxes();
        float left = 0.0F;
        float right = 0.0F;
        for (int i = 0; i < this.yAxes.size(); i++)
        {
            YAxis axis = this.yAxes.getYAxis(i);
            // Any anchor other than RIGHT counts toward the left margin. Example: left axes
            // needing 30+12 and 20+0 give leftYAxesWidth 62.
            if (axis.getAnchorType() == YAxisAnchorType.RIGHT)
            {
                right += axis.getRightLayoutWidth() + axis.getRightTitleWidth();
            }
            else
            {
                left += axis.getLeftLayoutWidth() + axis.getLeftTitleWidth();
            }
        }
        this.leftYAxesWidth = left;
        this.rightYAxesWidth = right;
    }

    /**
     * Computes the height the x axes need above and below the plot area.
     */
    public void calculateXAxesHeights()
    {
        // The axes are prepared before their label and title spaces are read, because those spaces
        // come from the prepared labels.
        this.xAxes.prepareAxes();
        float top = 0.0F;
        float bottom = 0.0F;
        for (int i = 0; i < this.xAxes.size(); i++)
        {
            XAxis axis = this.xAxes.getXAxis(i);
            // Every x axis adds to both sides, so an axis with nothing above adds 0 there.
            // Example: axes with bottom 14+10 and 12+0 give a bottom height of 36.
            top += axis.getTopLabelSpace() + axis.getTopTitleSpace();
            bottom += axis.getBottomLabelSpace() + axis.getBottomTitleSpace();
        }
        this.topXAxesHeight = top;
        this.bottomXAxesHeight = bottom;
    }

    /**
     * Computes the scales of the x axes again for the current width of the plot area; the
     * space they need beyond what was reserved is given by getTopXAxesSpace and
     * getBottomXAxesSpace.
     */
    public void recalculateXAxes()
    {
        // The stored margins are left untouched, so the Space getters can compare the new needs
        // with the old reservation.
        this.xAxes.prepareAxes();
    }

    /**
     * Gets the space above the plot area taken by its x axes.
     */
    public float getTopSpace()
    {
        // Returns the same value as getTopXAxesHeight.
        return this.topXAxesHeight;
    }

    /**
     * Gets the space below the plot area taken by its x axes.
     */
    public float getBottomSpace()
    {
        // Returns the same value as getBottomXAxesHeight.
        return this.bottomXAxesHeight;
    }

    public float getTopXAxesHeight()
    {
        return this.topXAxesHeight;
    }

    public float getBottomXAxesHeight()
    {
        return this.bottomXAxesHeight;
    }

    /**
     * Gets the space above the plot area that the x axes need beyond what was reserved
     * before the width of the plot area was known.
     */
    public float getTopXAxesSpace()
    {
        // The axes are not re-prepared here, so their current label and title spaces are what get
        // summed.
        float top = 0.0F;
        for (int i = 0; i < this.xAxes.size(); i++)
        {
            XAxis axis = this.xAxes.getXAxis(i);
            top += axis.getTopLabelSpace() + axis.getTopTitleSpace();
        }
        // Only the excess is returned, and never a negative value. Example: a need of 40 against
        // 36 reserved gives 4, while a need of 30 gives 0.
        return top > this.topXAxesHeight ? top - this.topXAxesHeight : 0.0F;
    }

    /**
     * Gets the space below the plot area that the x axes need beyond what was reserved
     * before the width of the plot area was known.
     */
    public float getBottomXAxesSpace()
    {
        float bottom = 0.0F;
        for (int i = 0; i < this.xAxes.size(); i++)
        {
            XAxis axis = this.xAxes.getXAxis(i);
            bottom += axis.getBottomLabelSpace() + axis.getBottomTitleSpace();
        }
        // Mirrors the top case. Example: a need of 50 against 36 reserved gives 14.
        return bottom > this.bottomXAxesHeight ? bottom - this.bottomXAxesHeight : 0.0F;
    }

    public float getLeftYAxesWidth()
    {
        return this.leftYAxesWidth;
    }

    public float getRightYAxesWidth()
    {
        return this.rightYAxesWidth;
    }

    // ---- drawing ----------------------------------------------------------------------

    /**
     * Draws the plot area: grid lines, series (with the axis lines), axis labels and titles,
     * and the titles of the plot area.
     */
    public void draw(PageWriter writer)
    {
        // Graphics mode is set once, and the order gives the stacking. Grid and axis lines go
        // first, the series cover them, and the labels are drawn last so they appear above the
        // series.
        writer.setGraphicsMode();
        this.xAxes.writeAxes(writer);
        this.yAxes.drawAxes(writer);
        this.series.drawSeries(writer);
        this.yAxes.drawLabels(writer);
        this.xAxes.writeLabels(writer);
        // Top titles start at the top edge minus the x-axis height and stack upward, so they sit
        // beyond the axis labels. Bottom titles start below the bottom x axes. Both use the
        // margins from calculateXAxesHeights, so a stale value puts them in the wrong place.
        this.topTitles.drawTitles(writer, this, TitleDirection.PRIMARY, this.y - this.topXAxesHeight);
        this.bottomTitles.drawTitlesFromStart(writer, this, TitleDirection.SECONDARY, this.y + this.height + this.bottomXAxesHeight);
    }

    // ---- scale of the primary axes --------------------------------------------------------

    /**
     * Gets the object that gives the horizontal layout of the plot area (the plot area
     * itself).
     */
    public PlotArea getLayout()
    {
        return this;
    }

    /**
     * Gets the number of intervals the first position of the primary x axis is shifted in.
     */
    public float getHorizontalShift()
    {
        XAxis axis = getPrimaryXAxis();
        // With no x axis the shift is 0.
        return axis == null ? 0.0F : axis.getPadding();
    }

    /**
     * Gets the object that gives the vertical scale of the plot area (the plot area itself).
     */
    public PlotArea getScale()
    {
        return this;
    }

    /**
     * Gets the number of points per interval of the primary y axis.
     */
    public float getRange()
    {
        YAxis axis = getPrimaryYAxis();
        // With no y axis the value is 0.
        return axis == null ? 0.0F : axis.getIntervalHeight();
    }

    /**
     * Gets the value interval of the primary y axis.
     */
    public float getSpan()
    {
        YAxis axis = getPrimaryYAxis();
        // Falls back to 1 both when there is no axis and when the interval is 0, so the result is
        // never 0. Example: an interval of 25 returns 25, and an interval of 0 returns 1.
        return axis == null || axis.getInterval() == 0.0F ? 1.0F : axis.getInterval();
    }

    /**
     * Gets the number of intervals from the bottom of the primary y axis to its origin.
     */
    public float getBottom()
    {
        YAxis axis = getPrimaryYAxis();
        // With no y axis the offset is 0.
        return axis == null ? 0.0F : axis.getOriginOffset();
    }

    /**
     * Gets the padding, in intervals, at the ends of the primary y axis.
     */
    public float getTop()
    {
        YAxis axis = getPrimaryYAxis();
        return axis == null ? 0.0F : axis.getPadding();
    }

    public XAxis getPrimaryXAxis()
    {
        // The primary axis is the one at index 0. An empty list gives null, which the scale
        // getters above turn into their defaults.
        return this.xAxes.size() > 0 ? this.xAxes.getXAxis(0) : null;
    }

    public YAxis getPrimaryYAxis()
    {
        return this.yAxes.size() > 0 ? this.yAxes.getYAxis(0) : null;
    }

    public XAxis getXAxis()
    {
        // Same axis as getPrimaryXAxis.
        return getPrimaryXAxis();
    }

    /**
     * Gets the axis along which the positions of the values are laid out.
     */
    public XAxis getPositionAxis()
    {
        // Positions run along the primary x axis.
        return getPrimaryXAxis();
    }

    // ---- properties -------------------------------------------------------------------

    public Chart getChart()
    {
        return this.chart;
    }

    public XAxisList getXAxes()
    {
        return this.xAxes;
    }

    public YAxisList getYAxes()
    {
        return this.yAxes;
    }

    public SeriesList getSeries()
    {
        return this.series;
    }

    public TitleList getTopTitles()
    {
        return this.topTitles;
    }

    public TitleList getBottomTitles()
    {
        return this.bottomTitles;
    }

    public boolean getClipToPlotArea()
    {
        return this.clipToPlotArea;
    }

    public float getX()
    {
        return this.x;
    }

    public void setX(float x)
    {
        this.x = x;
    }

    public float getY()
    {
        return this.y;
    }

    public void setY(float y)
    {
        this.y = y;
    }

    public float getWidth()
    {
        return this.width;
    }

    public void setWidth(float width)
    {
        this.width = width;
    }

    public float getHeight()
    {
        return this.height;
    }

    public void setHeight(float height)
    {
        this.height = height;
    }
}
