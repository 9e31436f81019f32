/*
 * Maps one point of an XY scatter series to page coordinates and adds it to the series line.
 * locate computes the page point from both axes. writeLine joins the points in order as one path,
 * while writeClippedLine writes each segment to the next point as its own subpath, cut by the
 * stacked line clip to the plot area's vertical band. Both methods place the point first, so
 * getPointX and getPointY are valid only after one of them has run for this value.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.XYScatterDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries;

/**
 * Represents a point of an XY scatter series, placed by its x and y value.
 */
public class XYScatterValue {

    private float yValue;
    private float xValue;
    private float pointX;
    private float pointY;
    private XYScatterSeries series;
    private XYScatterDataLabel dataLabel;

    /**
     * Creates a point.
     * @param yValue the y value of the point.
     * @param xValue the x value of the point.
     */
    public XYScatterValue(float yValue, float xValue) {
        // The y value comes first in the argument list and x second.
        this.yValue = yValue;
        this.xValue = xValue;
    }

    /**
     * Computes the position of the point on the page.
     */
    private void locate() {
        PlotArea plotArea = series.getPlotArea();
        XAxis xAxis = series.getXAxis();
        YAxis yAxis = series.getYAxis();
        // A zero interval counts as 1 so that the division below never fails.
        float xInterval = xAxis.getInterval() == 0 ? 1 : xAxis.getInterval();
        float yInterval = yAxis.getInterval() == 0 ? 1 : yAxis.getInterval();
        // Each value becomes its distance from the axis minimum in intervals, times the step
        // length. x adds the axis padding and runs right from the plot left, while y runs up from
        // the plot bottom. Example: x minimum 0, interval 5, padding 0 and step 30 put an x value
        // of 10 at plot x + 60.
        pointX = plotArea.getX() + ((xValue - xAxis.getMinimum()) / xInterval + xAxis.getPadding()) * xAxis.getStepLength();
        pointY = plotArea.getY() + plotArea.getHeight() - (yValue - yAxis.getMinimum()) / yInterval * yAxis.getStepLength();
    }

    /**
     * Places the point and, when the line is drawn, adds it to the line through the points.
     * @param index the index of the point.
     * @param lastIndex the index of the last point.
     * @param drawLine whether the points are joined by a line.
     */
    void writeLine(PageWriter writer, int index, int lastIndex, boolean drawLine) {
        locate();
        if (drawLine && series.getLineStyle() != LineStyle.getNone()) {
            // The first point moves to its place and each later point draws a line to it, so the
            // points must be written in index order.
            if (index == 0) {
                writer.write_m_(pointX, pointY);
            } else {
                writer.write_l_(pointX, pointY);
            }
        }
    }

    /**
     * Places this point and the next one and, when the line is drawn, adds the segment
     * between them, clipped to the plot area, to the line.
     */
    void writeClippedLine(PageWriter writer, int index, int lastIndex, boolean drawLine, XYScatterValue next) {
        locate();
        // The next point is located here as well, so both ends are current before clipping.
        next.locate();
        if (!drawLine || series.getLineStyle() == LineStyle.getNone()) {
            return;
        }
        PlotArea plotArea = series.getPlotArea();
        float[] segment = StackedLineValue.clip(pointX, pointY, next.pointX, next.pointY, plotArea.getY(),
                plotArea.getY() + plotArea.getHeight());
        if (segment == null) {
            return;
        }
        // Every segment starts its own subpath with a move, so segments cut by the band leave gaps
        // instead of joining across them.
        writer.write_m_(segment[0], segment[1]);
        writer.write_l_(segment[2], segment[3]);
    }

    void setSeries(XYScatterSeries series) {
        this.series = series;
    }

    XYScatterSeries getSeries() {
        return series;
    }

    float getPointX() {
        return pointX;
    }

    float getPointY() {
        return pointY;
    }

    public float getScatterXValue() {
        return xValue;
    }

    public float getScatterYValue() {
        return yValue;
    }

    public XYScatterDataLabel getDataLabel() {
        return dataLabel;
    }

    public void setDataLabel(XYScatterDataLabel dataLabel) {
        this.dataLabel = dataLabel;
    }
}
