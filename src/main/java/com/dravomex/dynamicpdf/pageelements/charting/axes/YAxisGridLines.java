/*
 * Draws horizontal gridlines across a plot area at regular steps of a Y axis's scale.
 * drawGridLines first calls applyDefaults to fill any unset line style, color and interval from
 * the axis, and those values stay in this object's fields for later calls. It then turns the
 * interval into a pixel step and walks positions up from the axis origin, drawing each line from
 * the left edge of the plot area to the right edge. The first switch case draws every position in
 * range, and the second skips positions that land on the major gridlines' interval. Positions
 * covered by a visible X axis on the top or bottom edge are left out.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.GridLines;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

public class YAxisGridLines extends GridLines {
    public YAxisGridLines() {
        super();
    }

    public YAxisGridLines(float interval) {
        super(interval);
    }

    /**
     * Only unset values are filled, so a style, color or interval set by the caller is kept.
     * Example: with an axis scale interval of 10, an unset interval becomes 10 for MAJOR and 5 for
     * MINOR.
     */
    private void applyDefaults(YAxis axis, TickMarkKind tickmarkKind) {
        if (this.lineStyle == null) {
            this.lineStyle = axis.getLineStyle();
        }
        if (this.color == null) {
            this.color = axis.getLineColor();
        }
        if ((this.interval <= 0) && (tickmarkKind == TickMarkKind.MAJOR)) {
            this.interval = axis.getScaleInterval();
            if (!XAxis.skipFlag)
                return;
        }

        if ((this.interval <= 0) && (tickmarkKind == TickMarkKind.MINOR)) {
            this.interval = axis.getScaleInterval() / 2;
        }
    }

    void drawGridLines(PageWriter pageWriter, PlotArea plotArea, YAxis axis,
                       int numTicks, TickMarkKind tickmarkKind) {
        applyDefaults(axis, tickmarkKind);
        // multiplier is the number of lines per scale interval. Example: scale interval 10 and
        // interval 5 give a multiplier of 2, so pixelsPerInterval is half of getPixelsPerUnit and
        // two lines are drawn per tick step.
        float intervalPixels = axis.getScaleInterval();
        float multiplier = intervalPixels / this.interval;
        float pixelsPerInterval = axis.getPixelsPerUnit() / multiplier;
        // Baseline is the bottom edge of the plot area, shifted by the origin offset in pixels,
        // and each line's y is xDelta away from it.
        float top = plotArea.getY() + plotArea.getHeight() - (0 + axis.getPixelsPerUnit() * axis.getOriginOffset());
        int startOffset = 0;
        int endOffset = 0;
        int multiplierOffset = 0;

        // With a line style of none, nothing is written, not even the style.
        if (this.getLineStyle() != LineStyle.getNone()) {
            float xDelta = 0f;
            float x0 = 0f;
            float y0 = 0f;
            float x1 = 0f;
            float y1 = 0f;

            this.writeLineStyle(pageWriter);
            switch (tickmarkKind.getValue()) {
                case 0:
                    // Example for the loop bound below: numTicks 5 and multiplier 2 give
                    // multiplierOffset 1, so the bound is 10 - 1 = 9. pixelIdx then runs from 0 to
                    // 8, and the last xDelta is 8 half steps, exactly (numTicks - 1) tick steps.
                    if (multiplier > 1)
                        multiplierOffset = (int) (multiplier - 1);

                    if (axis.getOriginOffset() == 0) {
                        // an X axis lying on the bottom edge is drawn over the first gridline
                        if (plotArea.getXAxes().hasVisibleBottomAxis()) {
                            startOffset = 1;
                        }
                        // an X axis lying on the top edge is drawn over the last gridline
                        if (plotArea.getXAxes().hasVisibleTopAxis()) {
                            // The last position falls on the top edge only when the range is a
                            // whole number of scale intervals.
                            if ((axis.getRange() % axis.getScaleInterval()) == 0)
                                endOffset = 1;
                        }
                    }

                    int pixelIdx = startOffset;

                    while (pixelIdx < (numTicks * multiplier) - endOffset - multiplierOffset) {
                        xDelta = pixelIdx * pixelsPerInterval;
                        // This guard keeps lines within the last tick when the interval does not
                        // divide the scale interval evenly.
                        if (xDelta <= ((numTicks - 1) * axis.getPixelsPerUnit())) {
                            x0 = plotArea.getX();
                            y0 = top - xDelta;
                            x1 = plotArea.getX() + plotArea.getWidth();
                            y1 = y0;
                            this.drawLine(pageWriter, x0, y0, x1, y1);
                        }
                        pixelIdx++;
                    }
                    pageWriter.write_S();
                    break;
                case 1:
                    if (multiplier > 1) {
                        multiplierOffset = (int) (multiplier - 1);
                    }

                    // Gridlines that fall on a major gridline are not drawn again.
                    float majorInterval = 0f;

                    if (axis.getMajorGridLines() != null) {
                        majorInterval = axis.getMajorGridLines().getInterval();
                        // When major gridlines exist, the first and last positions are skipped
                        // whatever X axes are shown.
                        startOffset = 1;
                        endOffset = 1;
                    } else if (axis.getOriginOffset() == 0) {
                        if (plotArea.getXAxes().hasVisibleBottomAxis()) {
                            startOffset = 1;
                        }
                        if (plotArea.getXAxes().hasVisibleTopAxis()) {
                            endOffset = 1;
                        }
                    }

                    pixelIdx = startOffset;

                    while (pixelIdx < (numTicks * multiplier) - endOffset - multiplierOffset) {
                        xDelta = pixelIdx * pixelsPerInterval;
                        // Example: interval 5 and major interval 10. pixelIdx 1 gives 5 % 10 = 5
                        // and is drawn, while pixelIdx 2 gives 10 % 10 = 0 and is skipped. When
                        // the major interval is 0 there is nothing to exclude, so the else branch
                        // draws every position in range.
                        if ((xDelta <= (numTicks - 1) * axis.getPixelsPerUnit()) && (majorInterval != 0f)
                                && (((pixelIdx * this.getInterval()) % majorInterval) != 0)) {
                            x0 = plotArea.getX();
                            y0 = top - xDelta;
                            x1 = plotArea.getX() + plotArea.getWidth();
                            y1 = y0;
                            this.drawLine(pageWriter, x0, y0, x1, y1);
                        } else if ((majorInterval == 0f) && (xDelta <= ((numTicks - 1) * axis.getPixelsPerUnit()))) {
                            x0 = plotArea.getX();
                            y0 = top - xDelta;
                            x1 = plotArea.getX() + plotArea.getWidth();
                            y1 = y0;
                            this.drawLine(pageWriter, x0, y0, x1, y1);
                        }
                        pixelIdx++;
                    }
                    pageWriter.write_S();
                    break;
            }
        }
    }
}
