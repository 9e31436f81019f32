/*
 * Draws one value of a 100% stacked column element as a rectangle spanning its share of the total
 * at its position, and then its data label. draw must run first, because it stores the share, the
 * stack end and the rectangle that drawDataLabel reads to build and place the label text. The
 * stack end links the elements of one column: each value starts where the value of the element
 * below ended. For that reason, elements are drawn from the bottom of the stack upward.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnPercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentColumnSeriesElement;

import java.text.DecimalFormat;

/**
 * Represents a value of a 100% stacked column series element: its share of the total of all
 * elements at its position, drawn on top of the shares of the elements before it.
 */
public class Stacked100PercentColumnValue {

    private float value;
    private int position;
    private Color color;
    private BarColumnPercentageDataLabel dataLabel;
    private Stacked100PercentColumnSeriesElement series;
    /**
     * Share of the total in percent and the running top of the stack after this value, both set by
     * draw and zero before it.
     */
    private float percentage;
    private float stackEnd;
    private float x;
    private float y;
    private float width;
    private float height;

    /**
     * Creates a value.
     * @param value the value.
     */
    public Stacked100PercentColumnValue(float value) {
        this.value = value;
    }

    private float toY(float percent) {
        PlotArea plotArea = series.getPlotArea();
        YAxis yAxis = series.getYAxis();
        // With clipping on, the percent is held to the axis range before conversion; for an axis
        // from 0 to 100, a stack end of 110 is drawn at 100.
        if (plotArea.getClipToPlotArea()) {
            percent = Math.max(yAxis.getMinimum(), Math.min(yAxis.getMaximum(), percent));
        }
        // An interval of 0 is read as 1 to keep the division defined.
        float interval = yAxis.getInterval() == 0 ? 1 : yAxis.getInterval();
        return plotArea.getY() + plotArea.getHeight() - (percent - yAxis.getMinimum()) * yAxis.getStepLength() / interval;
    }

    /**
     * Draws the value's share of the total at its position on top of the previous element's
     * share.
     * @param previous the value of the element below, or null.
     * @param position the position index from the start of the axis.
     * @param seriesIndex the index of the series among the column series.
     * @param seriesCount the number of column series drawn side by side.
     * @param total the sum of the absolute values of all elements at the position.
     */
    void draw(PageWriter writer, Stacked100PercentColumnValue previous, int position, int seriesIndex, int seriesCount, float total) {
        PlotArea plotArea = series.getPlotArea();
        XAxis xAxis = series.getXAxis();
        // Three quarters of the step is shared by the side-by-side series and centered on the
        // position. For example, with step 40, two series, padding 0.5, position 3 and series
        // index 1: used is 30, width is 15, and x = plotArea.getX() + 140 - 15 + 15 =
        // plotArea.getX() + 140.
        float slot = xAxis.getStepLength();
        float used = slot * 0.75F;
        width = used / seriesCount;
        x = plotArea.getX() + (xAxis.getPadding() + position) * slot - used / 2 + seriesIndex * width;
        // The absolute value is used, so a negative value still adds a positive share: value -20
        // with total 80 gives 25. A zero total gives 0.
        percentage = total == 0 ? 0 : Math.abs(value) * 100 / total;
        // previous must already have been drawn in this pass because its stack end is read here; a
        // value with no element below starts at 0.
        float start = previous == null ? 0 : previous.getStackEnd();
        stackEnd = start + percentage;
        float bottom = toY(start);
        float top = toY(stackEnd);
        // y takes the smaller of the two converted ends and height their distance, so the
        // rectangle is well formed whichever end maps higher.
        y = Math.min(bottom, top);
        height = Math.abs(bottom - top);
        // A zero-height share, such as a value of 0, draws nothing and sets no fill color.
        if (height != 0) {
            // The series color is copied into color on first use, so getColor returns it from then
            // on.
            if (color == null) {
                color = series.getColor();
            }
            writer.setFillColor(color);
            writer.write_re(x, y, width, height);
            writer.write_f();
        }
    }

    float getStackEnd() {
        return stackEnd;
    }

    /**
     * Draws the data label of the value.
     */
    void drawDataLabel(PageWriter writer) {
        // The element's label is used when the value has none, and it is then kept on the value.
        if (dataLabel == null && series.getDataLabel() != null) {
            dataLabel = series.getDataLabel();
        }
        if (dataLabel == null) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(dataLabel.getPrefix());
        if (dataLabel.getShowValue()) {
            // Parts follow the order value, percentage, position text and series name between
            // prefix and suffix, with a separator only between parts that are shown.
            sb.append(new DecimalFormat(series.getValueFormat()).format(value));
        }
        if (dataLabel.getShowPercentage()) {
            if (dataLabel.getShowValue()) {
                sb.append(dataLabel.getSeperator());
            }
            // The share is passed as a fraction, so 25 percent becomes 0.25; a DecimalFormat
            // pattern with a percent sign multiplies it by 100 again for display.
            sb.append(new DecimalFormat(series.getPercentageFormat()).format(percentage / 100));
        }
        if (dataLabel.getShowPosition()) {
            if (dataLabel.getShowValue() || dataLabel.getShowPercentage()) {
                sb.append(dataLabel.getSeperator());
            }
            sb.append(series.getXAxis().getLabelText(position));
        }
        if (dataLabel.getShowSeries()) {
            if (dataLabel.getShowPosition() || dataLabel.getShowValue() || dataLabel.getShowPercentage()) {
                sb.append(dataLabel.getSeperator());
            }
            sb.append(series.getName());
        }
        sb.append(dataLabel.getSuffix());
        dataLabel.prepare(series.getPlotArea().getChart());
        // The label is centered on the rectangle stored by draw.
        dataLabel.drawLabel(writer, x + width / 2, y + height / 2, sb.toString(), true, true);
    }

    void setSeries(Stacked100PercentColumnSeriesElement series) {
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

    public BarColumnPercentageDataLabel getDataLabel() {
        return dataLabel;
    }

    public void setDataLabel(BarColumnPercentageDataLabel dataLabel) {
        this.dataLabel = dataLabel;
    }
}
