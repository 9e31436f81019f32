/*
 * Converts one value of a 100% stacked line element into line segments on the page. The caller
 * supplies the stacked sums and totals for this position and the next one. toY turns each ratio
 * into a percent on the Y axis, and toX spaces positions by the axis step. Each segment call
 * stores the start point on this value and the end point on the next value, even when the line
 * style is none, so every value's x and y are known once the neighbouring segments are processed.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentLineSeriesElement;

/**
 * Represents a value of a 100% stacked line series element. The line of an element joins the
 * shares (in percent of the total at each position) of its values and the values of the
 * elements below it.
 */
public class Stacked100PercentLineValue {

    private float value;
    private int index;
    private float x;
    private float y;
    private Stacked100PercentLineSeriesElement series;
    private PercentageDataLabel dataLabel;

    /**
     * Creates a value.
     * @param value the value.
     */
    public Stacked100PercentLineValue(float value) {
        this.value = value;
    }

    /**
     * Padding plus position, times the step length; with padding 0.5, position 1 and step 60, x is
     * plotArea.getX() + 90.
     */
    private float toX(int position) {
        PlotArea plotArea = series.getPlotArea();
        XAxis xAxis = series.getXAxis();
        return plotArea.getX() + (xAxis.getPadding() + position) * xAxis.getStepLength();
    }

    private float toY(float sum, float total) {
        PlotArea plotArea = series.getPlotArea();
        YAxis yAxis = series.getYAxis();
        // A zero total gives 0 percent. For example, sum 45 of total 60 is 75 percent; with axis
        // minimum 0, step length 30 and interval 25, y is 90 short of plotArea.getY() +
        // plotArea.getHeight().
        float percent = total == 0 ? 0 : sum * 100 / total;
        float interval = yAxis.getInterval() == 0 ? 1 : yAxis.getInterval();
        return plotArea.getY() + plotArea.getHeight() - (percent - yAxis.getMinimum()) * yAxis.getStepLength() / interval;
    }

    /**
     * Adds the segment from this value to the next one to the line path.
     * @param position the position of this value; the next one is at the following position.
     * @param startTotal the total of all elements at this position.
     * @param endTotal the total of all elements at the next position.
     * @param startSum the stacked sum at this position.
     * @param endSum the stacked sum at the next position.
     * @param first whether the segment starts the path.
     */
    void drawSegment(PageWriter writer, int position, Stacked100PercentLineValue next, float startTotal, float endTotal,
            float startSum, float endSum, boolean first) {
        float x0 = toX(position);
        float x1 = toX(position + 1);
        float y0 = toY(startSum, startTotal);
        float y1 = toY(endSum, endTotal);
        this.x = x0;
        this.y = y0;
        next.x = x1;
        next.y = y1;
        // Coordinates are stored before this check, so a hidden line still has its points. Only
        // the first segment moves to its start point; later ones continue from the previous end,
        // which is the same point as this segment's start.
        if (series.getLineStyle() != LineStyle.getNone()) {
            if (first) {
                writer.write_m_(x0, y0);
            }
            writer.write_l_(x1, y1);
        }
    }

    /**
     * Adds the segment from this value to the next one to the line path, clipped to the plot
     * area. A start code 'm' starts a new subpath at the (clipped) start point.
     */
    void drawClippedSegment(PageWriter writer, int position, Stacked100PercentLineValue next, float startTotal, float endTotal,
            float startSum, float endSum, boolean first, char startCode, char endCode) {
        PlotArea plotArea = series.getPlotArea();
        float x0 = toX(position);
        float x1 = toX(position + 1);
        float y0 = toY(startSum, startTotal);
        float y1 = toY(endSum, endTotal);
        this.x = x0;
        this.y = y0;
        next.x = x1;
        next.y = y1;
        if (series.getLineStyle() == LineStyle.getNone()) {
            return;
        }
        // A null result makes this segment write nothing; otherwise elements 0 and 1 hold the
        // start and 2 and 3 the end, bounded by the top and bottom of the plot area.
        float[] segment = StackedLineValue.clip(x0, y0, x1, y1, plotArea.getY(), plotArea.getY() + plotArea.getHeight());
        if (segment == null) {
            return;
        }
        // A new subpath starts for the first segment, when the caller passes 'm', or when clipping
        // moved the start y, so a line that re-enters the plot area is not joined to the point
        // where it left.
        if (first || startCode == 'm' || segment[1] != y0) {
            writer.write_m_(segment[0], segment[1]);
        }
        writer.write_l_(segment[2], segment[3]);
    }

    void setSeries(Stacked100PercentLineSeriesElement series) {
        this.series = series;
    }

    Stacked100PercentLineSeriesElement getSeries() {
        return series;
    }

    int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
    }

    float getX() {
        return x;
    }

    float getY() {
        return y;
    }

    public float getValue() {
        return value;
    }

    public PercentageDataLabel getDataLabel() {
        return dataLabel;
    }

    public void setDataLabel(PercentageDataLabel dataLabel) {
        this.dataLabel = dataLabel;
    }
}
