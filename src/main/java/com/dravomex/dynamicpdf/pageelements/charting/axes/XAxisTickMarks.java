/*
 * Draws major or minor tick marks along an x axis for one plot area. drawAnchored copies any unset
 * style, width, color and interval from the axis. It then picks a baseline y from the anchor: the
 * plot bottom, the plot top, or a floating y computed from the plot area scale. Marks start at a
 * shared x and step right across seriesCount units, and the minor pass skips positions that fall
 * on major marks. An AUTOMATIC position is replaced by ABOVE or BELOW on the first draw and stays
 * that way. getAnchorOffset reports how far the marks reach beyond the axis line.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.TickMarks;

public class XAxisTickMarks extends TickMarks {
    /**
     * Starts as AUTOMATIC; the draw methods overwrite it with the resolved position.
     */
    private XAxisTickMarksPosition position = XAxisTickMarksPosition.AUTOMATIC;

    public XAxisTickMarks() {
    }

    public XAxisTickMarks(float width) {
        super(width);
    }

    /**
     * Left edge of the plot plus interval width times position factor; for example, x 50, interval
     * width 40 and factor 0.5 give 70.
     */
    private float computeStartX(PlotArea plotArea, XAxis axis) {
        float startX = plotArea.getX() + (axis.getIntervalWidth() * axis.getPositionFactor());

        return startX;
    }

    private void drawTickMarks(PageWriter writer, XAxis axis, int seriesCount, float startX, float y) {
        int i = 0;
        float left;
        float right;
        float yCoord;
        // Here intervalWidth is the number of marks per axis unit, and increment is the x step
        // between marks. For example, unit width 10 and interval 2.5 give 4 marks per unit. With
        // seriesCount 3, tickCount is 3 and the loop runs i from 0 to 8.
        float intervalWidth = axis.getUnitWidth() / getInterval();
        float increment = axis.getIntervalWidth() / intervalWidth;
        // A ratio of 1 or less gives a tickCount of 0, so the loop bound becomes just seriesCount
        // times the ratio.
        int tickCount = intervalWidth > 1f ? (int)(intervalWidth - 1f) : 0;

        applyLineSettings(writer);

        float halfLineWidth = axis.getLineWidth() / 2f;

        // Anchor value 1 is a top axis; 0 and 2 are bottom and floating axes.
        if (position.equals(XAxisTickMarksPosition.AUTOMATIC)) {
            // The resolved value is written back to the field, so later draws and getAnchorOffset
            // see ABOVE or BELOW, never AUTOMATIC. Any other anchor value leaves the position as
            // AUTOMATIC, and then no loop below draws anything.
            if (axis.getAnchorType().getValue() == 1) {
                position = XAxisTickMarksPosition.ABOVE;
            }

            if (axis.getAnchorType().getValue() == 0 || axis.getAnchorType().getValue() == 2) {
                position = XAxisTickMarksPosition.BELOW;
            }
        }

        // With the none line style, nothing is drawn and no stroke is written.
        if (getLineStyle() != LineStyle.getNone()) {
            // With y growing downward, ABOVE runs from length above the baseline to the lower edge
            // of the axis line, and BELOW from the upper edge to length below. ACROSS centres the
            // mark, half its length on each side.
            if (position.equals(XAxisTickMarksPosition.ABOVE)) {
                while (i < ((seriesCount * intervalWidth) - tickCount)) {
                    left = startX + (i * increment);
                    right = y - length;
                    yCoord = y + halfLineWidth;

                    drawLine(writer, left, right, left, yCoord);

                    i++;
                }
            }

            if (position.equals(XAxisTickMarksPosition.BELOW)) {
                while (i < ((seriesCount * intervalWidth) - tickCount)) {
                    left = startX + (i * increment);
                    right = y - halfLineWidth;
                    yCoord = y + length;

                    drawLine(writer, left, right, left, yCoord);

                    i++;
                }
            }

            if (position.equals(XAxisTickMarksPosition.ACROSS)) {
                while (i < ((seriesCount * intervalWidth) - tickCount)) {
                    left = startX + (i * increment);
                    right = y + (length / 2f);
                    yCoord = y - (length / 2f);

                    drawLine(writer, left, right, left, yCoord);

                    i++;
                }
            }

            // One stroke after the loop paints every mark as a single path, using the settings
            // from applyLineSettings.
            writer.write_S();
        }
    }

    /**
     * Fills only unset values from the axis: null style or color, and width or interval of zero or
     * less. A major interval defaults to the unit width and a minor one to half of it, so unit
     * width 20 gives a minor interval of 10.
     */
    private void applyDefaults(XAxis axis, TickMarkKind kind) {
        if (getLineStyle() == null) {
            setLineStyle(axis.getLineStyle());
        }

        if (getWidth() <= 0f) {
            setWidth(axis.getLineWidth());
        }

        if (getColor() == null) {
            setColor(axis.getLineColor());
        }

        if (getInterval() <= 0f && kind == TickMarkKind.MAJOR) {
            setInterval(axis.getUnitWidth());
        }

        if (getInterval() <= 0f && kind == TickMarkKind.MINOR) {
            setInterval(axis.getUnitWidth() / 2f);
        }
    }

    /**
     * Bottom edge of the plot area less the axis offset; a positive offset moves the marks up.
     */
    private float computeBottomY(PlotArea plotArea, XAxis axis) {
        float y = plotArea.getY() + plotArea.getHeight();
        y -= axis.getOffset();

        return y;
    }

    /**
     * Same geometry as major marks. When the axis has major marks, i starts at 1 and extraCount
     * shortens the bound by one. For example, with a minor interval of 5 and a major interval of
     * 10, i=1 gives 5 % 10 = 5 and is drawn, while i=2 gives 0 and is skipped.
     */
    private void drawMinorTickMarks(PageWriter writer, XAxis axis, int seriesCount, float startX, float y) {
        int i = 0;
        float left;
        float right;
        float yCoord;
        float intervalWidth = axis.getUnitWidth() / getInterval();
        float increment = axis.getIntervalWidth() / intervalWidth;
        float halfLineWidth = axis.getLineWidth() / 2f;
        int tickCount;
        float majorTickInterval = 0f;

        if (intervalWidth > 1f) {
            tickCount = (int)(intervalWidth - 1f);
        }
        else {
            tickCount = 0;
        }

        int extraCount = 0;

        if (axis.getMajorTickMarks() != null) {
            majorTickInterval = axis.getMajorTickMarks().getInterval();
            // The first position belongs to the major tick marks.
            i = 1;
            extraCount++;
        }

        applyLineSettings(writer);

        // Anchor value 1 is a top axis; 0 and 2 are bottom and floating axes.
        if (position.equals(XAxisTickMarksPosition.AUTOMATIC)) {
            // Resolves AUTOMATIC as in drawTickMarks and stores it in the field.
            if (axis.getAnchorType().getValue() == 1) {
                position = XAxisTickMarksPosition.ABOVE;
            }

            if (axis.getAnchorType().getValue() == 0 || axis.getAnchorType().getValue() == 2) {
                position = XAxisTickMarksPosition.BELOW;
            }
        }

        // Positions that fall on a major tick mark are skipped.
        if (position.equals(XAxisTickMarksPosition.ABOVE)) {
            while (i < ((seriesCount * intervalWidth) - extraCount - tickCount)) {
                left = startX + (i * increment);
                right = y - length;
                yCoord = y + halfLineWidth;

                if (majorTickInterval != 0f && (getInterval() * i) % majorTickInterval != 0f) {
                    drawLine(writer, left, right, left, yCoord);
                }

                // With no major marks, every minor position is drawn.
                if (majorTickInterval == 0f) {
                    drawLine(writer, left, right, left, yCoord);
                }

                i++;
            }
        }

        if (position.equals(XAxisTickMarksPosition.BELOW)) {
            while (i < ((seriesCount * intervalWidth) - extraCount - tickCount)) {
                left = startX + (i * increment);
                right = y - halfLineWidth;
                yCoord = y + length;

                if (majorTickInterval != 0f && (getInterval() * i) % majorTickInterval != 0f) {
                    drawLine(writer, left, right, left, yCoord);
                }

                if (majorTickInterval == 0f) {
                    drawLine(writer, left, right, left, yCoord);
                }

                i++;
            }
        }

        if (position.equals(XAxisTickMarksPosition.ACROSS)) {
            while (i < ((seriesCount * intervalWidth) - extraCount - tickCount)) {
                left = startX + (i * increment);
                right = y + (length / 2f);
                yCoord = y - (length / 2f);

                if (majorTickInterval != 0f && (getInterval() * i) % majorTickInterval != 0f) {
                    drawLine(writer, left, right, left, yCoord);
                }

                if (majorTickInterval == 0f) {
                    drawLine(writer, left, right, left, yCoord);
                }

                i++;
            }
        }

        // One stroke ends the path for all minor marks drawn above.
        writer.write_S();
    }

    /**
     * Top edge of the plot area less the offset; a positive offset lifts the marks above the plot.
     */
    private float computeTopY(PlotArea plotArea, XAxis axis) {
        float y = plotArea.getY() - axis.getOffset();

        return y;
    }

    /**
     * Starts at the plot bottom and converts the offset by range over span. It then subtracts
     * bottom times range and top times range. For example, range 200, span 100, offset 10, and
     * bottom and top 0 give the bottom edge minus 20.
     */
    private float computeFloatingY(PlotArea plotArea, XAxis axis) {
        float y = plotArea.getY() + plotArea.getHeight();

        float valuesPerOffset = plotArea.getScale().getRange() / plotArea.getScale().getSpan();
        float unitOffset = axis.getOffset() * valuesPerOffset;

        y -= unitOffset;
        y -= plotArea.getScale().getBottom() * plotArea.getScale().getRange();
        y -= plotArea.getScale().getTop() * plotArea.getScale().getRange();

        return y;
    }

    /**
     * For bottom or floating anchors, BELOW gives length, ACROSS half of it and ABOVE 0; top
     * anchors mirror this. If the position is still AUTOMATIC, no case matches and the result is
     * 0.
     */
    float getAnchorOffset(XAxisAnchorType anchorType) {
        float offset = 0f;

        if (anchorType == XAxisAnchorType.BOTTOM
                || anchorType == XAxisAnchorType.FLOATING) {

            switch (position.getValue()) {
            case XAxisTickMarksPosition.ABOVE_VALUE:
                offset = 0f;
                break;
            case XAxisTickMarksPosition.BELOW_VALUE:
                offset = length;
                break;
            case XAxisTickMarksPosition.ACROSS_VALUE:
                offset = length / 2f;
                break;
            }

        }

        if (anchorType == XAxisAnchorType.TOP) {
            switch (position.getValue()) {
            case XAxisTickMarksPosition.ABOVE_VALUE:
                offset = length;
                break;
            case XAxisTickMarksPosition.BELOW_VALUE:
                offset = 0f;
                break;
            case XAxisTickMarksPosition.ACROSS_VALUE:
                offset = length / 2f;
                break;
            }
        }

        return offset;
    }

    /**
     * applyDefaults runs first so that the interval is set before the draw methods divide by it.
     * The anchor chooses the baseline y and the kind chooses major or minor; any other value draws
     * nothing.
     */
    void drawAnchored(PageWriter writer, PlotArea plotArea, XAxis axis, int seriesCount, TickMarkKind kind) {
        applyDefaults(axis, kind);

        // Anchor values: 0 bottom, 1 top, 2 floating. Kind values: 0 major, 1 minor.
        switch (axis.getAnchorType().getValue()) {
        case 0:
            if (kind.getValue() == 0) {
                drawTickMarks(writer, axis, seriesCount, computeStartX(plotArea, axis), computeBottomY(plotArea, axis));
            }

            if (kind.getValue() == 1) {
                drawMinorTickMarks(writer, axis, seriesCount, computeStartX(plotArea, axis), computeBottomY(plotArea, axis));
            }
            break;
        case 1:
            if (kind.getValue() == 0) {
                drawTickMarks(writer, axis, seriesCount, computeStartX(plotArea, axis), computeTopY(plotArea, axis));
            }

            if (kind.getValue() == 1) {
                drawMinorTickMarks(writer, axis, seriesCount, computeStartX(plotArea, axis), computeTopY(plotArea, axis));
            }
            break;
        case 2:
            if (kind.getValue() == 0) {
                drawTickMarks(writer, axis, seriesCount, computeStartX(plotArea, axis), computeFloatingY(plotArea, axis));
            }

            if (kind.getValue() == 1) {
                drawMinorTickMarks(writer, axis, seriesCount, computeStartX(plotArea, axis), computeFloatingY(plotArea, axis));
            }

            break;
        }
    }

    public XAxisTickMarksPosition getPosition() {
        return position;
    }

    /**
     * @param position the position to set
     */
    public void setPosition(XAxisTickMarksPosition position) {
        this.position = position;
    }
}
