/*
 * Turns one value of a 100% stacked area element into page coordinates and path commands. The
 * caller passes the stacked sum and the total at each position, and toY turns their ratio into a
 * percent on the Y axis. Each drawing call stores the point it computes in x and y. lowerY reads
 * those fields from the element below, so the element below must be drawn first in the same pass.
 * drawValue builds one filled outline across all positions, while drawSegment adds one clamped
 * quadrilateral for each gap between positions.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentAreaSeriesElement;

/**
 * Represents a value of a 100% stacked area series element. The area of an element lies
 * between the line through the shares (in percent of the total at each position) of its
 * stacked sums and the line of the element below it.
 */
public class Stacked100PercentAreaValue {

    private float value;
    private int index;
    /**
     * Page coordinates of this value's point, set only by drawValue or drawSegment (drawSegment
     * also sets them on the next value); they stay zero until then.
     */
    private float x;
    private float y;
    private Stacked100PercentAreaSeriesElement series;
    private PercentageDataLabel dataLabel;

    /**
     * Creates a value.
     * @param value the value.
     */
    public Stacked100PercentAreaValue(float value) {
        this.value = value;
    }

    /**
     * Places a position on the X axis as padding plus position, times the step length. With
     * padding 0.5, position 2 and step 40, x is plotArea.getX() + 100.
     */
    private float toX(int position) {
        PlotArea plotArea = series.getPlotArea();
        XAxis xAxis = series.getXAxis();
        return plotArea.getX() + (xAxis.getPadding() + position) * xAxis.getStepLength();
    }

    private float toY(float sum, float total) {
        PlotArea plotArea = series.getPlotArea();
        YAxis yAxis = series.getYAxis();
        // A zero total gives 0 percent instead of a division by zero. For example, sum 30 of total
        // 120 is 25 percent; with axis minimum 0, step length 20 and interval 10, y lies 50 short
        // of plotArea.getY() + plotArea.getHeight().
        float percent = total == 0 ? 0 : sum * 100 / total;
        // An interval of 0 is read as 1 so the division stays defined.
        float interval = yAxis.getInterval() == 0 ? 1 : yAxis.getInterval();
        return plotArea.getY() + plotArea.getHeight() - (percent - yAxis.getMinimum()) * yAxis.getStepLength() / interval;
    }

    /**
     * Lower edge at a position: the y stored by the below element's value there, or the 0 percent
     * line when there is no element below or it has no value at that position.
     */
    private float lowerY(Stacked100PercentAreaSeriesElement below, int position) {
        if (below != null) {
            Stacked100PercentAreaValue point = below.getValueList().getStackedValue(position);
            if (point != null) {
                return point.getY();
            }
        }
        return toY(0, 1);
    }

    /**
     * Adds the point of this value to the outline of the area; the last point closes the
     * outline along the element below and fills it.
     */
    void drawValue(PageWriter writer, PlotArea plotArea, int position, int count, Stacked100PercentAreaValue belowValue,
            Stacked100PercentAreaSeriesElement below, float total, float sum) {
        // Must be called for positions 0 to count - 1 in order on one open path: position 0 starts
        // the path and each later position extends it.
        x = toX(position);
        y = toY(sum, total);
        if (position == 0) {
            writer.write_m_(x, y);
        } else {
            writer.write_l_(x, y);
        }
        // At the last position the outline runs back from count - 1 to 0 along the lower edge and
        // is then filled; with count 3 the path visits the tops of 0, 1 and 2, then the lower edge
        // at 2, 1 and 0.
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
    void drawSegment(PageWriter writer, int position, float startTotal, float endTotal, float startSum, float endSum, int count,
            Stacked100PercentAreaValue next, Stacked100PercentAreaValue belowValue, Stacked100PercentAreaSeriesElement below,
            Stacked100PercentAreaValue firstValue, float firstSum, float firstTotal) {
        PlotArea plotArea = series.getPlotArea();
        float top = plotArea.getY();
        float bottom = plotArea.getY() + plotArea.getHeight();
        float x0 = toX(position);
        float x1 = toX(position + 1);
        // Stores the start point here and the end point on next, so the element above can use both
        // as its lower edge even though only this value's segment computes them.
        x = x0;
        y = toY(startSum, startTotal);
        next.x = x1;
        next.y = toY(endSum, endTotal);
        // Each point is clamped into the plot area's vertical range, so a share beyond the axis
        // lies flat along the top or bottom edge. The five commands form one closed quadrilateral:
        // top start, top end, lower end, lower start, and back to top start.
        writer.write_m_(x0, clamp(y, top, bottom));
        writer.write_l_(x1, clamp(next.y, top, bottom));
        writer.write_l_(x1, clamp(lowerY(below, position + 1), top, bottom));
        writer.write_l_(x0, clamp(lowerY(below, position), top, bottom));
        writer.write_l_(x0, clamp(y, top, bottom));
    }

    /**
     * Keeps v between top and bottom; with top 100 and bottom 400, 450 becomes 400 and 50 becomes
     * 100.
     */
    private static float clamp(float v, float top, float bottom) {
        return Math.max(top, Math.min(bottom, v));
    }

    void setSeries(Stacked100PercentAreaSeriesElement series) {
        this.series = series;
    }

    Stacked100PercentAreaSeriesElement getSeries() {
        return series;
    }

    int getValueIndex() {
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
