/*
 * Draws one column of a stacked column chart and its data label. The element's value list calls
 * draw with the value at the same position from the nearest element below. draw records where this
 * value's stack starts and where the opposite-sign stack ends, and getStackEnd hands both to the
 * element above, so elements must be drawn from the bottom up. drawDataLabel reads the x, y, width
 * and height that draw stored, so it places the label correctly only after draw has run.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedColumnSeriesElement;

import java.text.DecimalFormat;

/**
 * Represents a value of a stacked column series element: a column drawn on top of the
 * columns of the elements before it at the same position.
 */
public class StackedColumnValue {

    private float value;
    private int position;
    private Color color;
    private BarColumnValuePositionDataLabel dataLabel;
    private StackedColumnSeriesElement series;
    /**
     * Stack sum where this column starts, set by draw; adding value to it gives the end of this
     * value's side of the stack.
     */
    private float stackStart;
    /**
     * End of the stack on the side opposite to this value's sign, carried through from the
     * previous value so that elements above can still find it.
     */
    private float otherEnd;
    /**
     * Page rectangle of the column as last drawn, read by drawDataLabel to centre the label.
     */
    private float x;
    private float y;
    private float width;
    private float height;

    /**
     * Creates a value.
     * @param value the value (height of the column).
     */
    public StackedColumnValue(float value) {
        this.value = value;
    }

    /**
     * Maps a stack sum to a page y as the distance above the axis minimum, in intervals, times the
     * step length, measured up from the bottom of the plot area. Example: minimum 0, interval 10,
     * step length 20 and plot bottom at 300 give 300 - 25 * 20 / 10 = 250 for v 25. With clipping
     * on, v is first clamped to the axis range, and a zero interval counts as 1 to avoid dividing
     * by zero.
     */
    private float toY(float v) {
        PlotArea plotArea = series.getPlotArea();
        YAxis yAxis = series.getValueAxis();
        if (plotArea.getClipToPlotArea()) {
            v = Math.max(yAxis.getMinimum(), Math.min(yAxis.getMaximum(), v));
        }
        float interval = yAxis.getInterval() == 0 ? 1 : yAxis.getInterval();
        return plotArea.getY() + plotArea.getHeight() - (v - yAxis.getMinimum()) * yAxis.getStepLength() / interval;
    }

    /**
     * Draws the column on top of the previous element's column at the same position.
     * @param previous the value of the element below, or null.
     * @param position the position index from the start of the axis.
     * @param seriesIndex the index of the stacked series among the column series.
     * @param seriesCount the number of column series drawn side by side.
     */
    void draw(PageWriter writer, StackedColumnValue previous, int position, int seriesIndex, int seriesCount) {
        PlotArea plotArea = series.getPlotArea();
        XAxis xAxis = series.getPositionAxis();
        float slot = xAxis.getStepLength();
        // Three quarters of the slot is shared by the column series drawn side by side, which
        // leaves a gap between positions. Example: slot 40 and two series give used 30 and width
        // 15; the group is centred on the position, so series 1 starts at centre - 15 + 15 =
        // centre.
        float used = slot * 0.75F;
        width = used / seriesCount;
        x = plotArea.getX() + (xAxis.getPadding() + position) * slot - used / 2 + seriesIndex * width;
        // positive values stack upwards from the positive stack, negative ones downwards
        float base = 0;
        otherEnd = 0;
        // The previous value reports the end of the side that matches this value's sign, which
        // becomes the base. It also reports the other side's end, which is kept so it passes
        // through this value unchanged. Example: the stack below ends at +5 and -3, so a value of
        // -2 runs from -3 to -5 while +5 is carried on.
        if (previous != null) {
            base = previous.getStackEnd(value >= 0);
            otherEnd = previous.getStackEnd(value < 0);
        }
        stackStart = base;
        // For negative values the bottom and top swap, so y takes the smaller page coordinate and
        // height the absolute difference.
        float bottom = toY(base);
        float top = toY(base + value);
        y = Math.min(bottom, top);
        height = Math.abs(bottom - top);
        // A zero value, or one clamped to nothing by clipping, draws no rectangle but still
        // records its stack ends. A value without a color of its own takes the series color and
        // keeps it.
        if (height != 0) {
            if (color == null) {
                color = series.getColor();
            }
            writer.setFillColor(color);
            writer.write_re(x, y, width, height);
            writer.write_f();
        }
    }

    /**
     * Gets the end of the stack up to and including this value, on the positive or the
     * negative side.
     */
    float getStackEnd(boolean positive) {
        // When the requested side matches this value's sign, that side's stack ends after this
        // value; otherwise this value never touched that side, and the end carried from below is
        // returned.
        if ((value >= 0) == positive) {
            return stackStart + value;
        }
        return otherEnd;
    }

    /**
     * Draws the data label of the column.
     */
    void drawDataLabel(PageWriter writer) {
        // The value's own label wins; otherwise the series label is taken and kept, and with
        // neither nothing is drawn.
        if (dataLabel == null && series.getDataLabel() != null) {
            dataLabel = series.getDataLabel();
        }
        if (dataLabel == null) {
            return;
        }
        // The text is the prefix, then the formatted value, the position label and the series name
        // as enabled, then the suffix. The separator goes only between parts that are actually
        // present. Example: with value and series shown, the text is prefix, formatted value,
        // separator, name, suffix.
        StringBuffer sb = new StringBuffer();
        sb.append(dataLabel.getPrefix());
        if (dataLabel.getShowValue()) {
            sb.append(new DecimalFormat(series.getValueFormat()).format(value));
        }
        if (dataLabel.getShowPosition()) {
            if (dataLabel.getShowValue()) {
                sb.append(dataLabel.getSeperator());
            }
            sb.append(series.getPositionAxis().getLabelText(position));
        }
        if (dataLabel.getShowSeries()) {
            if (dataLabel.getShowPosition() || dataLabel.getShowValue()) {
                sb.append(dataLabel.getSeperator());
            }
            sb.append(series.getName());
        }
        sb.append(dataLabel.getSuffix());
        dataLabel.setChart(series.getPlotArea().getChart());
        // The label is centred on the rectangle stored by the last draw.
        dataLabel.drawBarText(writer, x + width / 2, y + height / 2, sb.toString(), true, true);
    }

    void setSeries(StackedColumnSeriesElement series) {
        this.series = series;
    }

    void setPosition(int position) {
        this.position = position;
    }

    int getPosition() {
        return position;
    }

    public float getValue() {
        return value;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public BarColumnValuePositionDataLabel getDataLabel() {
        return dataLabel;
    }

    public void setDataLabel(BarColumnValuePositionDataLabel dataLabel) {
        this.dataLabel = dataLabel;
    }
}
