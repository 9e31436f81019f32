/*
 * Converts one value of a stacked area element into path commands. The caller passes the stacked
 * sum at each position, which toY maps directly onto the Y axis. The lower edge comes from the
 * points already stored on the element below. draw builds a single filled outline across all
 * positions, and drawClipped adds one quadrilateral per gap, clamped into the plot area. Both
 * methods store this value's point, and drawClipped also stores the next value's point; the
 * element above later reads these through lowerY.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedAreaSeriesElement;

/**
 * Represents a value of a stacked area series element. The area of an element lies between
 * the line through its stacked sums and the line of the element below it (or the axis).
 */
public class StackedAreaValue {

    private float value;
    private int index;
    /**
     * Page coordinates of the value, written only while drawing; the element above reads them as
     * its lower edge, and they are zero before the first draw.
     */
    private float pointX;
    private float pointY;
    private StackedAreaSeriesElement series;
    private ValuePositionDataLabel dataLabel;

    /**
     * Creates a value.
     * @param value the value.
     */
    public StackedAreaValue(float value) {
        this.value = value;
    }

    /**
     * Padding plus position, times the step length; padding 0.5, position 3 and step 20 give
     * plotArea.getX() + 70.
     */
    private float toX(int position) {
        PlotArea plotArea = series.getPlotArea();
        XAxis xAxis = series.getXAxis();
        return plotArea.getX() + (xAxis.getPadding() + position) * xAxis.getStepLength();
    }

    private float toY(float sum) {
        PlotArea plotArea = series.getPlotArea();
        YAxis yAxis = series.getYAxis();
        // An interval of 0 is read as 1. For example, with sum 150, minimum 0, step length 30 and
        // interval 50, y = plotArea.getY() + plotArea.getHeight() - 90.
        float interval = yAxis.getInterval() == 0 ? 1 : yAxis.getInterval();
        return plotArea.getY() + plotArea.getHeight() - (sum - yAxis.getMinimum()) * yAxis.getStepLength() / interval;
    }

    /**
     * Gets the y of the lower edge of the area at a position: the top of the element below,
     * or the value 0 (the bottom of the axis when 0 is below it).
     */
    private float lowerY(StackedAreaSeriesElement below, int position) {
        if (below != null) {
            StackedAreaValue point = below.getValues().getPoint(position);
            if (point != null) {
                return point.getPointY();
            }
        }
        YAxis yAxis = series.getYAxis();
        // The baseline is 0 when the axis reaches down to 0, otherwise the axis minimum: with
        // minimum -50 it is the line for 0, and with minimum 10 it is the bottom edge.
        return toY(Math.max(0, yAxis.getMinimum()));
    }

    /**
     * Adds the point of this value to the outline of the area; the last point closes the
     * outline along the element below and fills it.
     * @param position the position of the value.
     * @param count the number of positions.
     * @param belowValue the value of the element below at the same position, or null.
     * @param below the element below, or null.
     * @param sum the stacked sum at the position.
     */
    void draw(PageWriter writer, PlotArea plotArea, int position, int count, StackedAreaValue belowValue,
            StackedAreaSeriesElement below, float sum) {
        pointX = toX(position);
        pointY = toY(sum);
        // Calls must come in position order 0 to count - 1 on one path: position 0 starts the path
        // and later positions extend it.
        if (position == 0) {
            writer.write_m_(pointX, pointY);
        } else {
            writer.write_l_(pointX, pointY);
        }
        // At the last position the outline returns from count - 1 to 0 along the lower edge and is
        // filled; with count 4 it visits the tops of 0 to 3, then the lower edge from 3 down to 0.
        if (position == count - 1) {
            for (int k = count - 1; k >= 0; k--) {
                writer.write_l_(toX(k), lowerY(below, k));
            }
            writer.write_f();
        }
    }

    /**
     * Adds the part of the area between this value and the next one, clipped to the plot area,
     * to the path; the caller fills the path.
     */
    void drawClipped(PageWriter writer, int position, int count, StackedAreaValue next, StackedAreaSeriesElement below,
            float startSum, float endSum, StackedAreaValue belowValue, StackedAreaValue firstValue, float firstSum) {
        PlotArea plotArea = series.getPlotArea();
        float top = plotArea.getY();
        float bottom = plotArea.getY() + plotArea.getHeight();
        float x0 = toX(position);
        float x1 = toX(position + 1);
        // Stores both ends so the element above finds its lower edge at both positions.
        pointX = x0;
        pointY = toY(startSum);
        next.pointX = x1;
        next.pointY = toY(endSum);
        // Points are clamped into the plot area's vertical range, so parts outside the axis lie
        // flat along the edge. The commands trace top start, top end, lower end, lower start and
        // back to top start.
        writer.write_m_(x0, clamp(pointY, top, bottom));
        writer.write_l_(x1, clamp(next.pointY, top, bottom));
        writer.write_l_(x1, clamp(lowerY(below, position + 1), top, bottom));
        writer.write_l_(x0, clamp(lowerY(below, position), top, bottom));
        writer.write_l_(x0, clamp(pointY, top, bottom));
    }

    /**
     * With top 50 and bottom 350, 400 becomes 350 and 20 becomes 50.
     */
    private static float clamp(float y, float top, float bottom) {
        return Math.max(top, Math.min(bottom, y));
    }

    void setSeries(StackedAreaSeriesElement series) {
        this.series = series;
    }

    StackedAreaSeriesElement getSeries() {
        return series;
    }

    int getIndex() {
        return index;
    }

    void setIndex(int index) {
        this.index = index;
    }

    float getPointX() {
        return pointX;
    }

    float getPointY() {
        return pointY;
    }

    public float getValue() {
        return value;
    }

    public ValuePositionDataLabel getDataLabel() {
        return dataLabel;
    }

    public void setDataLabel(ValuePositionDataLabel dataLabel) {
        this.dataLabel = dataLabel;
    }
}
