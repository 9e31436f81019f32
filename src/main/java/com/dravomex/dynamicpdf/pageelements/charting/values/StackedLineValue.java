/*
 * Places one point of a stacked line chart and adds the line segment from it to the next point to
 * the page's path. The caller passes the stacked sums at both positions, and writeLine or
 * writeClippedLine convert them to page coordinates. Both methods store the coordinates and sums
 * in this value and in the next one, so getStackedValue, getStartValue and the point getters hold
 * valid data only after a segment touching the value has been written. clip cuts a segment to the
 * vertical band of the plot area and is also used by the scatter values.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement;

/**
 * Represents a value of a stacked line series element. The line of an element joins the sums
 * of its values and the values of the elements below it.
 */
public class StackedLineValue {

    /** Switch consulted by the value drawing code; 0 unless set. */
    public static int controlFlag;
    /** Switch consulted by the 100% stacked value drawing code; 0 unless set. */
    public static int mode;

    private float value;
    private int positionIndex;
    /**
     * Stacked sum at this position, including this value, and the page point it maps to; all three
     * are set by store.
     */
    private float stackedValue;
    private float pointX;
    private float pointY;
    private StackedLineSeriesElement series;
    private ValuePositionDataLabel dataLabel;

    /**
     * Creates a value.
     * @param value the value.
     */
    public StackedLineValue(float value) {
        this.value = value;
    }

    /**
     * Maps a position index to page x as padding plus position, in step lengths, from the left of
     * the plot area. Example: padding 0.5, step 40 and position 2 give plot x + 100.
     */
    private float toX(int position) {
        PlotArea plotArea = series.getPlotArea();
        XAxis xAxis = series.getPositionAxis();
        return plotArea.getX() + (xAxis.getPadding() + position) * xAxis.getStepLength();
    }

    /**
     * Uses the same mapping as the column values but without clamping, so sums outside the axis
     * land outside the plot area and need writeClippedLine. A zero interval counts as 1.
     */
    private float toY(float sum) {
        PlotArea plotArea = series.getPlotArea();
        YAxis yAxis = series.getValueAxis();
        float interval = yAxis.getInterval() == 0 ? 1 : yAxis.getInterval();
        return plotArea.getY() + plotArea.getHeight() - (sum - yAxis.getMinimum()) * yAxis.getStepLength() / interval;
    }

    /**
     * Adds the segment from this value to the next one to the line path.
     * @param position the position of this value; the next one is at the following position.
     * @param next the value at the following position.
     * @param elementIndex the index of the element in the stack.
     * @param startSum the stacked sum at this value's position.
     * @param endSum the stacked sum at the next value's position.
     * @param first whether the segment starts the path.
     */
    void writeLine(PageWriter writer, int position, StackedLineValue next, int elementIndex, float startSum, float endSum, boolean first) {
        float x0 = toX(position);
        float x1 = toX(position + 1);
        float y0 = toY(startSum);
        float y1 = toY(endSum);
        // Both ends are stored before the line style check, so the points are placed even when no
        // line is drawn.
        store(x0, y0, startSum);
        next.store(x1, y1, endSum);
        if (series.getLineStyle() != LineStyle.getNone()) {
            // Only the first segment begins with a move; later segments continue from the end
            // point of the segment before.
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
    void writeClippedLine(PageWriter writer, int position, StackedLineValue next, int elementIndex, float startSum, float endSum,
            boolean first, char startCode, char endCode) {
        PlotArea plotArea = series.getPlotArea();
        float x0 = toX(position);
        float x1 = toX(position + 1);
        float y0 = toY(startSum);
        float y1 = toY(endSum);
        store(x0, y0, startSum);
        next.store(x1, y1, endSum);
        if (series.getLineStyle() == LineStyle.getNone()) {
            return;
        }
        // Larger sums give smaller y, so the band runs from the plot area's y at the top to y plus
        // height at the bottom.
        float top = plotArea.getY();
        float bottom = plotArea.getY() + plotArea.getHeight();
        float[] segment = clip(x0, y0, x1, y1, top, bottom);
        if (segment == null) {
            return;
        }
        // A new subpath starts on the first segment, when the caller passes 'm', or when clipping
        // moved the start point, so that no line joins it to where the path last stopped.
        if (first || startCode == 'm' || segment[1] != y0) {
            writer.write_m_(segment[0], segment[1]);
        }
        writer.write_l_(segment[2], segment[3]);
    }

    /**
     * Clips a segment to the band between top and bottom; null when it lies outside.
     */
    static float[] clip(float x0, float y0, float x1, float y1, float top, float bottom) {
        float t0 = 0;
        float t1 = 1;
        float dy = y1 - y0;
        if (dy == 0) {
            if (y0 < top || y0 > bottom) {
                return null;
            }
        } else {
            float ta = (top - y0) / dy;
            float tb = (bottom - y0) / dy;
            float enter = Math.min(ta, tb);
            float leave = Math.max(ta, tb);
            t0 = Math.max(t0, enter);
            t1 = Math.min(t1, leave);
            // t0 above t1 means the crossing interval misses the segment, so no part of it lies in
            // the band.
            if (t0 > t1) {
                return null;
            }
        }
        float dx = x1 - x0;
        return new float[] {x0 + dx * t0, y0 + dy * t0, x0 + dx * t1, y0 + dy * t1};
    }

    private void store(float x, float y, float sum) {
        this.pointX = x;
        this.pointY = y;
        this.stackedValue = sum;
    }

    void setSeries(StackedLineSeriesElement series) {
        this.series = series;
    }

    StackedLineSeriesElement getSeries() {
        return series;
    }

    /**
     * Gets the stacked sum at the value's position, including the value.
     */
    float getStackedValue() {
        return stackedValue;
    }

    /**
     * Gets the stacked sum at the value's position, without the value.
     */
    float getStartValue() {
        // The sum below this value, where its band starts; meaningful only after store has run.
        return stackedValue - value;
    }

    float getPointX() {
        return pointX;
    }

    float getPointY() {
        return pointY;
    }

    int getPositionIndex() {
        return positionIndex;
    }

    void setPositionIndex(int positionIndex) {
        this.positionIndex = positionIndex;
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
