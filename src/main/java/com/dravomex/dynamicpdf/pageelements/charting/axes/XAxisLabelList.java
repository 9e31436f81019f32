/*
 * Measures and draws the labels of an x axis. Both getRequiredHeight and draw lay each label out
 * through getLines, which falls back to the list's font and size when the label has none. draw
 * first finds where the axis line lies from its anchor, then picks a side from the label position,
 * and places each label in a box one interval wide around its position.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Represents the labels of an x axis. Each label is centred on its position and wrapped in
 * the width of one interval.
 */
public abstract class XAxisLabelList extends AxisLabelList {

    XAxisLabelList() {
        super();
    }

    /**
     * Returns null when neither the label nor the list has a font, or when the label has no text,
     * and both callers skip such labels. The fallbacks are only read here and are never written
     * into the label.
     */
    private TextLineList getLines(AxisLabel label, float width) {
        Font font = label.getFont() != null ? label.getFont() : getFont();
        float size = label.getFontSize() > 0.0f ? label.getFontSize() : getFontSize();
        if (font == null || label.getText() == null) {
            return null;
        }
        if (!getWrapText()) {
            // Without wrapping, the width grows to the full text width so the text stays on one
            // line; for example, 80 points of text in a 60-point interval are laid out 80 wide.
            width = Math.max(width, font.getTextWidth(label.getText(), size));
        }
        // The width is kept at least one point, so a zero or negative interval width still yields
        // a layout.
        return font.getTextLines(label.getText().toCharArray(), Math.max(width, 1.0f), size);
    }

    /**
     * Gets the height the labels need when each is wrapped in the given width.
     */
    public float getRequiredHeight(float width) {
        // The result is the tallest single label, not a sum, and an empty list, or one whose
        // labels all lack a font or text, gives 0.
        float height = 0.0f;
        for (int i = 0; i < size(); i++) {
            AxisLabel label = getLabel(i);
            if (label == null) {
                continue;
            }
            TextLineList lines = getLines(label, width);
            if (lines != null && lines.getTextHeight() > height) {
                height = lines.getTextHeight();
            }
        }
        return height;
    }

    public float getMaxWidth() {
        return getMaxLabelWidth();
    }

    public float getMaxHeight() {
        return getMaxLabelHeight();
    }

    /**
     * Draws the labels of the axis below or above it, as its label position and anchor say.
     */
    public void draw(PageWriter writer, PlotArea plotArea, XAxis axis) {
        float width = axis.getIntervalWidth();
        float bottom = plotArea.getY() + plotArea.getHeight();
        float axisY;
        if (axis.getAnchorType() == XAxisAnchorType.TOP) {
            axisY = plotArea.getY() - axis.getOffset();
        } else if (axis.getAnchorType() == XAxisAnchorType.FLOATING) {
            // A floating axis sits at the y origin. With bottom 350, origin offset 2, interval
            // height 30, padding 0.5, offset 20 and interval 10, axisY is 350 - 60 - 15 - 60 =
            // 215.
            axisY = bottom - plotArea.getPrimaryYAxis().getOriginOffset() * plotArea.getPrimaryYAxis().getIntervalHeight()
                    - plotArea.getPrimaryYAxis().getIntervalHeight() * plotArea.getPrimaryYAxis().getPadding()
                    - axis.getOffset() * plotArea.getPrimaryYAxis().getIntervalHeight() / plotArea.getPrimaryYAxis().getInterval();
        } else {
            axisY = bottom - axis.getOffset();
        }
        XAxisLabelPosition position = axis.getLabelPosition();
        if (position == XAxisLabelPosition.AUTOMATIC) {
            position = axis.getAnchorType() == XAxisAnchorType.TOP ? XAxisLabelPosition.ABOVE_XAXIS : XAxisLabelPosition.BELOW_XAXIS;
        }
        float space = axis.getExtent() + axis.getLabelOffset();
        for (int i = 0; i < size(); i++) {
            AxisLabel label = getLabel(i);
            if (label == null) {
                continue;
            }
            float pos = getLabelPosition(label);
            if (pos == Float.MIN_VALUE) {
                continue;
            }
            TextLineList lines = getLines(label, width);
            if (lines == null) {
                continue;
            }
            float height = lines.getTextHeight();
            // x lies half an interval left of the label's position, so text centred in a
            // one-interval box lands over that position. For example, plot x 40, position 2,
            // padding 0.5 and width 60 give 40 + 150 - 30 = 160.
            float x = plotArea.getX() + (pos + axis.getPadding()) * width - width / 2.0f;
            float y;
            if (position == XAxisLabelPosition.ABOVE_XAXIS) {
                y = axisY - space - height;
            } else if (position == XAxisLabelPosition.ABOVE_PLOTAREA) {
                y = plotArea.getY() - space - height;
            } else if (position == XAxisLabelPosition.BELOW_PLOTAREA) {
                y = bottom + space;
            } else {
                y = axisY + space;
            }
            lines.draw(writer, x, y, TextAlign.CENTER,
                    label.getTextColor() != null ? label.getTextColor() : getTextColor(), null, 0.0f, false, false, false);
        }
    }
}
