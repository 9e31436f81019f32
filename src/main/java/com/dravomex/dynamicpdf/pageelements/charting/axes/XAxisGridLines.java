/*
 * Draws vertical grid lines across a chart's plot area for an x axis. drawLines first fills any
 * unset style, color or interval from the axis, then converts the grid interval into a count of
 * lines per axis interval. It steps across the plot area from an x offset set by the axis, drawing
 * full-height lines. It drops end lines that would overlap y axes, and on the branch that reads
 * the axis's major grid lines it also skips positions already covered by major lines.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.GridLines;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

/**
 * Represents the vertical grid lines of the chart.
 */
public class XAxisGridLines extends GridLines {

    /**
     * Initializes a new instance of the XAxisGridLines class.
     */
    public XAxisGridLines() {
    }

    /**
     * Initializes a new instance of the XAxisGridLines class.
     *
     * @param Interval The interval at which grid lines will be
     *                 drawn.
     */
    public XAxisGridLines(float Interval) {
        super(Interval);
    }

    /**
     * Only unset values are filled, so an explicit positive interval wins; the minor default is
     * half the axis interval, e.g. 20 gives 10.
     */
    private void applyDefaults(XAxis axis, TickMarkKind type) {
        if (lineStyle == null) {
            lineStyle = axis.getLineStyle();
        }

        if (color == null) {
            color = axis.getLineColor();
        }

        if (interval <= 0 && type == TickMarkKind.MAJOR) {
            interval = axis.getAxisInterval();
        }

        if (interval <= 0 && type == TickMarkKind.MINOR) {
            interval = axis.getAxisInterval() / 2f;
        }
    }

    void drawLines(PageWriter writer, PlotArea plotArea, XAxis axes,
                   int barOffset, TickMarkKind type) {
        applyDefaults(axes, type);

        // Lines per axis interval: an axis interval of 20 with a grid interval of 10 gives 2.
        float intervalWidth = axes.getAxisInterval() / interval;
        // Distance between two grid lines.
        float columnWidth = axes.getIntervalWidth() / intervalWidth;
        // Position of the first grid line.
        float bottomBoundary = plotArea.getX() + axes.getIntervalWidth()
                * axes.getOffsetFactor();

        // A NONE line style skips all drawing, including applyStyle and the closing write_S.
        if (getLineStyle() != LineStyle.getNone()) {
            int startIndex = 0;
            int endIndex = 0;
            int skipCount = 0;

            applyStyle(writer);
            switch (type.getValue()) {
                case 0:
                    if (intervalWidth > 1) {
                        // Fractional values truncate: 2.5 lines per interval gives skipCount 1.
                        skipCount = (int) (intervalWidth - 1);
                    }
                    // Only with no offset do the first and last lines land on the plot edges,
                    // where y axes may already be drawn.
                    if (axes.getOffsetFactor() == 0f) {
                        if (plotArea.getYAxes().hasLeftOverlap()) {
                            startIndex = 1;
                        }
                        if (plotArea.getYAxes().hasRightOverlap()) {
                            endIndex = 1;
                        }
                    }
                    // With barOffset 5, intervalWidth 2 and skipCount 1, i runs from 0 to 8,
                    // drawing nine lines.
                    for (int i = startIndex; i < barOffset * intervalWidth
                            - endIndex - skipCount; i++) {
                        // Each line is placed one column width after the previous one, starting
                        // from the offset position.
                        float x = bottomBoundary + i * columnWidth;
                        drawLine(writer, x, plotArea.getY() + plotArea
                                .getHeight(), x, plotArea.getY());
                    }
                    break;
                case 1:
                    if (intervalWidth > 1) {
                        skipCount = (int) (intervalWidth - 1);
                    }
                    float majorInterval;
                    if (axes.getMajorGridLines() != null) {
                        majorInterval = axes.getMajorGridLines().getInterval();
                        // With major lines present, both end positions are skipped whatever the
                        // y-axis overlap.
                        startIndex = 1;
                        endIndex = 1;
                    } else {
                        // Zero turns off the coincidence check below, so every position is drawn.
                        majorInterval = 0;
                        if (axes.getOffsetFactor() == 0f) {
                            if (plotArea.getYAxes().hasLeftOverlap()) {
                                startIndex = 1;
                            }
                            if (plotArea.getYAxes().hasRightOverlap()) {
                                endIndex = 1;
                            }
                        }
                    }
                    for (int i = startIndex; i < barOffset * intervalWidth
                            - endIndex - skipCount; i++) {
                        // Lines that fall on a major grid line are not drawn again.
                        if (majorInterval == 0 || getInterval() * i
                                % majorInterval != 0) {
                            float x = bottomBoundary + i * columnWidth;
                            drawLine(writer, x, plotArea.getY() + plotArea
                                    .getHeight(), x, plotArea.getY());
                        }
                    }
                    break;
                default:
                    return;
            }

            // Called once after the loop, so every line drawn above uses the style applied before
            // the switch.
            writer.write_S();
        }
    }
}
