/*
 * Positions and draws one text label beside a Y axis for a given axis value. drawLabel measures
 * the text and computes the vertical position from the value and the axis scale, so the text is
 * centred on that value. It picks the horizontal position from the axis's label position and
 * anchor type through one of five helpers. An automatic label position is resolved to left or
 * right of the Y axis and written back to the axis. Every helper adds the axis tick length and/or
 * label offset so that the text stands clear of the axis.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

public class YAxisLabel extends AxisLabel {
    YAxisLabel(String label) {
        super(label);
    }

    YAxisLabel(String label, Font font, float fontSize, Color textColor) {
        super(label, font, fontSize, textColor);
    }

    // Measures the text width and height once, before the label is placed.
    void computeSize() {
        this.measureWidth();
    }

    // Anchor type values: 0 = left, 1 = right, 2 = floating.
    private float getAutomaticLabelX(PlotArea plotArea, YAxis axis) {
        // Left and floating anchors put the label's right end left of the plot area, past the tick
        // and label offset, while a right anchor starts it right of the plot area. Any other
        // anchor value yields 0.
        float labelX = 0f;
        boolean skip = XAxis.skipFlag;
        switch (axis.getAnchorType().getValue()) {
            case 0:
            case 2:
                labelX = (plotArea.getX() - (getTextWidth() + axis.getTickLength(axis.getAnchorType()) + axis
                        .getLabelOffset()));
                // Here and in the other helpers, each case returns its own value when
                // XAxis.skipFlag is false. When the flag is set, control falls into the next case
                // and the later assignment wins.
                if (!skip) {
                    return labelX;
                }
                //pass
            case 1:
                labelX = plotArea.getX() + plotArea.getWidth() + axis.getTickLength(axis.getAnchorType())
                        + axis.getLabelOffset();
                if (!skip) {
                    return labelX;
                }
                //pass
            default:
                return labelX;
        }
    }

    private float getLabelY(PlotArea plotArea, YAxis axis, float value) {
        // Subtracting half the text height centres the label on the value. Example: plot y 50,
        // height 200, origin offset 0, 4 pixels per unit, value 10 and text height 8 give 50 + 200
        // - 0 - 40 - 4 = 206.
        float labelY = plotArea.getY() + plotArea.getHeight() - (axis.getOriginOffset() * axis.getPixelsPerUnit())
                - (value * axis.getPixelsPerUnit()) - (this.getTextHeight() / 2);
        return labelY;
    }

    private float getLeftOfPlotAreaX(PlotArea plotArea, YAxis axis) {
        float anchorX = 0;
        boolean skip = XAxis.skipFlag;
        switch (axis.getAnchorType().getValue()) {
            case 0:
            case 2:
                anchorX = plotArea.getX() - (this.getTextWidth() + axis.getLabelOffset() + axis
                        .getTickLength(axis.getAnchorType()));
                if (!skip) {
                    return anchorX;
                }
                //pass
            case 1:
                // For a right anchor the tick length is not added, only the label offset.
                anchorX = plotArea.getX() - (this.getTextWidth() + axis.getLabelOffset());
                if (!skip) {
                    return anchorX;
                }
                //pass
            default:
                return anchorX;
        }
    }

    private float getRightOfPlotAreaX(PlotArea plotArea, YAxis axis) {
        float anchorX = 0;
        boolean skip = XAxis.skipFlag;
        switch (axis.getAnchorType().getValue()) {
            case 0:
                // For a left anchor the tick length is not added, while right and floating anchors
                // add it.
                anchorX = plotArea.getX() + plotArea.getWidth() + axis.getLabelOffset();
                if (!skip) {
                    return anchorX;
                }
                //pass
            case 1:
                //pass
            case 2:
                anchorX = plotArea.getX() + plotArea.getWidth() + axis.getTickLength(axis.getAnchorType())
                        + axis.getLabelOffset();
                if (!skip) {
                    return anchorX;
                }
                //pass
            default:
                return anchorX;
        }
    }

    private float getLeftOfYAxisX(PlotArea plotArea, YAxis axis) {
        float directionX = 0f;
        boolean skip = XAxis.skipFlag;
        switch (axis.getAnchorType().getValue()) {
            case 0:
                // The text ends at the axis line, moved by the axis offset, minus the tick and
                // label gap.
                directionX = plotArea.getX() + axis.getOffset()
                        - (this.getTextWidth() + axis.getTickLength(axis.getAnchorType()) + axis.getLabelOffset());
                if (!skip) {
                    return directionX;
                }
                //pass
            case 1:
                directionX = (plotArea.getX() + plotArea.getWidth()) + axis.getOffset()
                        - (this.getTextWidth() + axis.getTickLength(axis.getAnchorType()) + axis.getLabelOffset());
                if (!skip) {
                    return directionX;
                }
                //pass
            case 2:
                // A floating axis is placed by its offset in primary X axis units: the offset
                // times pixels per unit over scale interval, plus the X axis start and origin
                // offsets in pixels. Example: offset 20, 5 pixels per unit and scale interval 10,
                // with no start or origin offset, put the axis 10 pixels right of the plot area's
                // left edge.
                directionX = plotArea.getX() + axis.getOffset() * (plotArea.getPrimaryXAxis().getPixelsPerUnit()
                        / plotArea.getPrimaryXAxis().getScaleInterval())
                        + plotArea.getPrimaryXAxis().getStartOffset() * plotArea.getPrimaryXAxis().getPixelsPerUnit()
                        + plotArea.getPrimaryXAxis().getOriginOffset() * plotArea.getPrimaryXAxis().getPixelsPerUnit()
                        - (this.getTextWidth() + axis.getTickLength(axis.getAnchorType()) + axis.getLabelOffset());
                if (!skip) {
                    return directionX;
                }
                //pass;
            default:
                return directionX;
        }
    }

    private float getRightOfYAxisX(PlotArea plotArea, YAxis axis) {
        float anchorX = 0f;
        boolean skip = XAxis.skipFlag;
        switch (axis.getAnchorType().getValue()) {
            case 0:
                // These positions match getLeftOfYAxisX, but the text starts after the tick and
                // label gap instead of ending before it, so the text width is not subtracted.
                anchorX = plotArea.getX() + axis.getOffset()
                        + (axis.getTickLength(axis.getAnchorType()) + axis.getLabelOffset());
                if (!skip) {
                    return anchorX;
                }
                //pass
            case 1:
                anchorX = plotArea.getX() + plotArea.getWidth() + axis.getOffset()
                        + (axis.getTickLength(axis.getAnchorType()) + axis.getLabelOffset());
                if (!skip) {
                    return anchorX;
                }
                //pass
            case 2:
                anchorX = plotArea.getX() + axis.getOffset() * (plotArea.getPrimaryXAxis().getPixelsPerUnit()
                        / plotArea.getPrimaryXAxis().getScaleInterval())
                        + plotArea.getPrimaryXAxis().getStartOffset() * plotArea.getPrimaryXAxis().getPixelsPerUnit()
                        + plotArea.getPrimaryXAxis().getOriginOffset() * plotArea.getPrimaryXAxis().getPixelsPerUnit()
                        + (axis.getTickLength(axis.getAnchorType()) + axis.getLabelOffset());
                if (!skip)
                    return anchorX;
                //pass
            default:
                return anchorX;
        }
    }

    void drawLabel(PageWriter pageWriter, PlotArea plotArea, YAxis axis, float value) {
        boolean skip = XAxis.skipFlag;
        // The label is measured on every call, because its width and height feed both coordinates.
        this.computeSize();
        TextAlign txtAlign = TextAlign.CENTER;
        float direction = 0f;// x position of the label
        float labelY = this.getLabelY(plotArea, axis, value);

        // This changes the axis itself, so later labels of this axis and later drawing passes go
        // straight to the resolved case.
        if (axis.getLabelPosition().getValue() == YAxisLabelPosition.VAR_AUTOMATIC) {
            if ((axis.getAnchorType() == YAxisAnchorType.FLOATING) || (axis.getAnchorType() ==
                    YAxisAnchorType.LEFT)) {
                axis.setLabelPosition(YAxisLabelPosition.LEFT_OF_YAXIS);
            } else if (axis.getAnchorType() == YAxisAnchorType.RIGHT) {
                axis.setLabelPosition(YAxisLabelPosition.RIGHT_OF_YAXIS);
            }
        }
        // The AUTOMATIC case is reached only when the anchor type matched none of the three
        // checked above.
        switch (axis.getLabelPosition().getValue()) {
            case YAxisLabelPosition.VAR_LEFT_OF_PLOTAREA:
                direction = getLeftOfPlotAreaX(plotArea, axis);
                if (!skip)
                    break;
            case YAxisLabelPosition.VAR_RIGHT_OF_PLOTAREA:
                direction = getRightOfPlotAreaX(plotArea, axis);
                if (!skip)
                    break;
            case YAxisLabelPosition.VAR_LEFT_OF_YAXIS:
                direction = getLeftOfYAxisX(plotArea, axis);
                if (!skip)
                    break;
            case YAxisLabelPosition.VAR_RIGHT_OF_YAXIS:
                direction = getRightOfYAxisX(plotArea, axis);
                if (!skip)
                    break;
            case YAxisLabelPosition.VAR_AUTOMATIC:
                direction = getAutomaticLabelX(plotArea, axis);
                if (!skip)
                    break;
            default:
                break;
        }
        // Lays out the text in a box of its measured width and height and draws it at (direction,
        // labelY) in the label's text color.
        this.getFont().getTextLines(this.getText().toCharArray(), this.getTextWidth(), this
                .getTextHeight(), this.getFontSize()).draw(pageWriter, direction, labelY, txtAlign, this
                .getTextColor(), null, 0f, false, false, false);
    }
}
