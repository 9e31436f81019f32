/*
 * Draws the labels of a y axis one by one, filling in each label's missing font, size and colour
 * from the list before the label's own drawLabel runs. The defaults are written into the labels
 * themselves, so a later change to the list's font does not reach labels that were already drawn.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

/**
 * Represents the labels of a y axis. Each label is drawn beside the axis at the height of its
 * value.
 */
public abstract class YAxisLabelList extends AxisLabelList {

    YAxisLabelList() {
        super();
    }

    /**
     * Draws the labels of the axis.
     */
    public void draw(PageWriter writer, PlotArea plotArea, YAxis axis) {
        for (int i = 0; i < size(); i++) {
            AxisLabel label = getLabel(i);
            // A null entry also fails this test and is skipped.
            if (!(label instanceof YAxisLabel)) {
                continue;
            }
            float pos = getLabelPosition(label);
            if (pos == Float.MIN_VALUE) {
                continue;
            }
            if (label.getFont() == null) {
                label.setFont(getFont());
            }
            if (label.getFontSize() <= 0.0f) {
                label.setFontSize(getFontSize());
            }
            if (label.getTextColor() == null) {
                label.setTextColor(getTextColor());
            }
            // Labels still without a font or text are skipped. For the rest, a position of 5 with
            // origin offset 2 and padding 0.5 is drawn at 3.5.
            if (label.getFont() == null || label.getText() == null) {
                continue;
            }
            // drawLabel measures from the origin of the axis; the position counts from its
            // minimum.
            ((YAxisLabel) label).drawLabel(writer, plotArea, axis, pos - axis.getOriginOffset() + axis.getPadding());
        }
    }
}
