/*
 * Lays out and paints one segment of a horizontal stacked bar, where the value's length runs along
 * x and its slot runs along y. draw converts the value to a width with computeWidth and sizes and
 * places the bar in its slot with layoutBar and positionBar. drawBar then moves the bar past the
 * previous segment, clips it and fills it. The previous segment passed in supplies totalWidth and
 * stackStart, so the segments of one stack must be drawn in order. strokeBar and drawDataLabel
 * reuse the geometry stored by the last draw.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.DataLabelLocation;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedBarSeriesElement;

import java.text.DecimalFormat;

public class StackedBarValue
{
    /**
     * Geometry stays at 0 until draw computes it, and series must be set before any drawing call.
     */
    StackedBarValue(float f)
    {
        barX = 0.0F;
        barY = 0.0F;
        barWidth = 0.0F;
        barHeight = 0.0F;
        totalWidth = 0.0F;
        value = f;
    }

    /**
     * Trims the bar at the plot area's horizontal edge; f is the bar's start relative to its base,
     * which is the previous segments' total width. A positive bar running past the right edge
     * loses the overflow. A negative bar, which has negative width, whose end passes the left edge
     * is shortened to meet it. If f + width still truncates to the same integer as f, the rest is
     * dropped: f = 100.2 with 0.5 left truncates to 100 both times, so width becomes 0.
     */
    private void clipBar(float f)
    {
        if(value >= 0.0F)
        {
            if(barX + barWidth > series.getPlotArea().getX() + series.getPlotArea().getWidth())
            {
                float f1 = (barX + barWidth) - (series.getPlotArea().getX() + series.getPlotArea().getWidth());
                barWidth -= f1;
                Float sumValue = new Float(barWidth + f);
                Float baseValue = new Float(f);
                if(sumValue.intValue() == baseValue.intValue())
                {
                    barWidth = 0.0F;
                }
            }
        }
        if(value < 0.0F && barX + barWidth < series.getPlotArea().getX())
        {
            float f2 = series.getPlotArea().getX() - (barX + barWidth);
            barWidth += f2;
            Float sumValue = new Float(barWidth + f);
            Float baseValue = new Float(f);
            if(sumValue.intValue() == baseValue.intValue())
                barWidth = 0.0F;
        }
    }

    /**
     * Sets barX to the axis zero, normally the plot's left edge plus the axis length scaled by the
     * zero ratio. When the minimum is positive and clipping is off, zero lies left of the plot by
     * length × minimum / range, so length 200, range 50 and minimum 10 move it 40 points left.
     * barY is measured back from plotY + height by i bar heights, the gap f and the start offset.
     */
    private void positionBar(int i, float f)
    {
        barX = series.getPlotArea().getX();
        if(series.getValueAxis().getMinimum() > 0.0F && !series.getPlotArea().getClipToPlotArea())
        {
            barX -= (series.getValueAxis().getLength() * series.getValueAxis().getMinimum()) / series.getValueAxis().getRange();
        } else
        {
            barX += series.getValueAxis().getLength() * series.getValueAxis().getZeroRatio();
        }
        barY = series.getPlotArea().getY() + series.getPlotArea().getHeight() - (barHeight * (float)i + f + getBarOffset());
    }

    /**
     * Divides the axis step into j bars with gaps counted in units of step / (j + 1.5). With step
     * 30 and j = 1 the unit is 12, the bar height is 30 − 18 = 12, and the first bar starts 9
     * points (0.75 units) into the step. Bar i starts after i further gaps of 1.5 units; the i ==
     * 0 branch gives the same value as the general formula.
     */
    private void layoutBar(int i, int j)
    {
        barHeight = series.getPositionAxis().getStepLength();
        float f = barHeight / ((float)j + 1.5F);
        float f1;
        if(i == 0)
        {
            f1 = f * 0.75F;
        } else
        {
            f1 = (f * 1.5F) * (float)i + 0.75F * f;
        }
        barHeight -= f * 1.5F;
        positionBar(i, f1);
    }

    /**
     * Converts value to a width in points as value × axis length / range. With a positive axis
     * minimum and clipping, only the part above the minimum is kept. The first segment (i = 0)
     * loses the whole minimum, and later segments lose whatever part of the minimum the stack
     * below has not covered. With minimum 10, the stack below ending at 4 and value 8, 2 units
     * remain, which is 8 points for length 200 and range 50. stackStart then holds the stack's
     * cumulative value through this segment.
     */
    private void computeWidth(StackedBarValue stackedbarvalue, int i)
    {
        barWidth = value;
        if(series.getValueAxis().getMinimum() > 0.0F && i == 0 && series.getPlotArea().getClipToPlotArea())
        {
            if(value > series.getValueAxis().getMinimum())
            {
                barWidth -= series.getValueAxis().getMinimum();
                barWidth = (barWidth * series.getValueAxis().getLength()) / series.getValueAxis().getRange();
            } else
            {
                barWidth = 0.0F;
            }
            stackStart = value;
            return;
        }
        if(series.getValueAxis().getMinimum() > 0.0F && i > 0 && series.getPlotArea().getClipToPlotArea())
        {
            float f1;
            if(stackedbarvalue != null)
                f1 = stackedbarvalue.getStackStart();
            else
                f1 = 0.0F;
            if(series.getValueAxis().getMinimum() >= f1)
            {
                barWidth -= series.getValueAxis().getMinimum() - f1;
                if(barWidth > 0.0F)
                {
                    barWidth = (barWidth * series.getValueAxis().getLength()) / series.getValueAxis().getRange();
                } else
                {
                    barWidth = 0.0F;
                }
            } else
            {
                barWidth = (barWidth * series.getValueAxis().getLength()) / series.getValueAxis().getRange();
            }
            stackStart = f1 + value;
            return;
        }
        barWidth = (barWidth * series.getValueAxis().getLength()) / series.getValueAxis().getRange();
    }

    /**
     * Finishes the layout and fills the rectangle. barHeight is divided by j and the bar moves
     * down to sub-slot i, and with a previous segment the bar starts at that segment's cumulative
     * width. When the axis lies entirely below zero and clipping is on, clipNegative runs first.
     * totalWidth ends as this width plus the previous total, which the next segment reads. A zero
     * width paints nothing; otherwise a missing colour is replaced by the series colour and kept.
     */
    private void drawBar(PageWriter pagewriter, StackedBarValue stackedbarvalue, int i, int j, int k, int l)
    {
        barHeight /= j;
        if(stackedbarvalue != null)
        {
            if(series.getValueAxis().getMinimum() < 0.0F && series.getValueAxis().getMaximum() < 0.0F && series.getPlotArea().getClipToPlotArea())
                clipNegative(stackedbarvalue, l);
            barX += stackedbarvalue.getTotalWidth();
            if(series.getPlotArea().getClipToPlotArea())
            {
                clipBar(stackedbarvalue.getTotalWidth());
            }
        } else
        {
            if(series.getValueAxis().getMinimum() < 0.0F && series.getValueAxis().getMaximum() < 0.0F && series.getPlotArea().getClipToPlotArea())
                clipNegative(stackedbarvalue, l);
            if(series.getPlotArea().getClipToPlotArea())
                clipBar(0.0F);
        }
        totalWidth = barWidth;
        barY -= barHeight + (float)i * barHeight;
        if(barWidth != 0.0F)
        {
            if(color == null)
                color = series.getColor();
            pagewriter.setFillColor(color);
            pagewriter.write_re(barX, barY, barWidth, barHeight);
            pagewriter.write_f();
        }
        if(stackedbarvalue != null)
            totalWidth += stackedbarvalue.getTotalWidth();
    }

    /**
     * Used when the axis maximum is below zero. It moves barX left by maximum × length / range to
     * where the maximum sits, and removes the part of the negative bar between zero and the
     * maximum. With maximum −10, length 200 and range 40 the offset is −50, so −30 (width −150)
     * keeps −100 and −5 gets 0. When the previous segment was fully hidden, a later segment keeps
     * only the part of the cumulative value beyond the maximum, or nothing; if the previous
     * segment was visible, the width stays as computed.
     */
    private void clipNegative(StackedBarValue stackedbarvalue, int i)
    {
        barX += series.getValueAxis().getMaximum() * series.getValueAxis().getLength() / series.getValueAxis().getRange();
        if(i == 0)
        {
            stackStart = value;
            if(value < series.getValueAxis().getMaximum())
            {
                barWidth -= (series.getValueAxis().getMaximum() * series.getValueAxis().getLength()) / series.getValueAxis().getRange();
                return;
            }
            barWidth = 0.0F;
            return;
        }
        if(i > 0)
            if(stackedbarvalue != null)
            {
                float f1 = stackedbarvalue.getStackStart();
                stackStart = stackedbarvalue.getStackStart() + value;
                if(stackedbarvalue.getBarWidth() == 0.0F && value + f1 < series.getValueAxis().getMaximum())
                {
                    barWidth = ((value + f1) * series.getValueAxis().getLength()) / series.getValueAxis().getRange() - (series.getValueAxis().getMaximum() * series.getValueAxis().getLength()) / series.getValueAxis().getRange();
                    return;
                }
                if(stackedbarvalue.getBarWidth() == 0.0F && f1 + value > series.getValueAxis().getMaximum())
                {
                    barWidth = 0.0F;
                }
            } else
            {
                stackStart = value;
                if(value < series.getValueAxis().getMaximum())
                {
                    barWidth -= (series.getValueAxis().getMaximum() * series.getValueAxis().getLength()) / series.getValueAxis().getRange();
                    return;
                }
                barWidth = 0.0F;
            }
    }

    public void setColor(Color color)
    {
        this.color = color;
    }

    /**
     * Offset of the bars along y: the axis start offset measured in steps, less half a step.
     */
    private float getBarOffset()
    {
        return series.getPositionAxis().getStartOffset() * series.getPositionAxis().getStepLength() - series.getPositionAxis().getStepLength() / 2.0F;
    }

    StackedBarSeriesElement getSeries()
    {
        return series;
    }

    void setPosition(int i)
    {
        position = i;
    }

    public void setDataLabel(BarColumnValuePositionDataLabel barcolumnvaluepositiondatalabel)
    {
        dataLabel = barcolumnvaluepositiondatalabel;
    }

    /**
     * Outlines the bar inset by half the border width on each side so the stroke stays inside the
     * filled area. Negative bars have negative width, so for them the x shift and the width change
     * are mirrored.
     */
    void strokeBar(PageWriter pagewriter)
    {
        if(value >= 0.0F)
        {
            pagewriter.write_re(barX + series.getBorderWidth() / 2.0F, barY + series.getBorderWidth() / 2.0F, barWidth - series.getBorderWidth(), barHeight - series.getBorderWidth());
            pagewriter.write_S();
            return;
        }
        pagewriter.write_re(barX - series.getBorderWidth() / 2.0F, barY + series.getBorderWidth() / 2.0F, barWidth + series.getBorderWidth(), barHeight - series.getBorderWidth());
        pagewriter.write_S();
    }

    /**
     * Builds the label from the prefix, the formatted value, the position label for index i and
     * the series name, then the suffix. A later part gets the separator and a space when an
     * earlier optional part is shown. When this value has no label, the series label is used and
     * stored.
     */
    void drawDataLabel(PageWriter pagewriter, int i)
    {
        if(dataLabel == null && series.getDataLabel() != null)
            dataLabel = series.getDataLabel();
        if(dataLabel != null)
        {
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append(dataLabel.getPrefix());
            if(dataLabel.getShowValue())
            {
                DecimalFormat decimalformat = new DecimalFormat(series.getValueFormat());
                String s = decimalformat.format(value);
                stringbuffer.append(s);
            }
            if(dataLabel.getShowPosition())
            {
                if(dataLabel.getShowValue())
                    stringbuffer.append(dataLabel.getSeperator());
                stringbuffer.append((new StringBuffer()).append(" ").append(series.getPositionAxis().getLabels().getLabelText(i)).toString());
            }
            if(dataLabel.getShowSeries())
            {
                if(dataLabel.getShowPosition() || dataLabel.getShowValue())
                    stringbuffer.append(dataLabel.getSeperator());
                stringbuffer.append((new StringBuffer()).append(" ").append(series.getName()).toString());
            }
            StringBuffer stringbuffer1 = stringbuffer.append(dataLabel.getSuffix());
            dataLabel.setChart(series.getPlotArea().getChart());
            // DEFAULT is treated as MIDDLE. x starts at the bar's end and y at its vertical
            // middle. Location value 1 moves x back half the width, value 2 moves it back the
            // whole width to the bar's start, and any other value leaves it at the end.
            DataLabelLocation datalabellocation = dataLabel.getLocation();
            if(datalabellocation == DataLabelLocation.DEFAULT)
                datalabellocation = DataLabelLocation.MIDDLE;
            float f = barX + barWidth;
            float f1 = barY + barHeight / 2.0F;
            switch(datalabellocation.getValue())
            {
            case 1:
                f -= barWidth / 2.0F;
                break;

            case 2:
                f -= barWidth;
                break;
            }
            dataLabel.drawBarText(pagewriter, f, f1, stringbuffer1.toString(), true, true);
        }
    }

    /**
     * computeWidth must run before layoutBar and drawBar, which move and clip the width it sets. i
     * picks the bar within the step, k sets both the gap unit and the height divisor, j picks the
     * sub-slot after that division, and l is the segment's place in the stack.
     */
    void draw(PageWriter pagewriter, StackedBarValue stackedbarvalue, int i, int j, int k, int l)
    {
        computeWidth(stackedbarvalue, l);
        layoutBar(i, k);
        drawBar(pagewriter, stackedbarvalue, j, k, i, l);
    }

    void setSeries(StackedBarSeriesElement element)
    {
        series = element;
    }

    float getBarWidth()
    {
        return barWidth;
    }

    int getPosition()
    {
        return position;
    }

    float getStackStart()
    {
        return stackStart;
    }

    float getTotalWidth()
    {
        return totalWidth;
    }

    public Color getColor()
    {
        return color;
    }

    public BarColumnValuePositionDataLabel getDataLabel()
    {
        return dataLabel;
    }

    public float getValue()
    {
        return value;
    }

    private Color color;
    private float value;
    private int position;
    private StackedBarSeriesElement series;
    private BarColumnValuePositionDataLabel dataLabel;
    private float barX;
    private float barY;
    private float barWidth;
    private float barHeight;
    /**
     * Cumulative width of the stack through this segment, in points; the next segment starts here.
     */
    private float totalWidth;
    /**
     * Cumulative value of the stack through this segment. Only the clipping paths of computeWidth
     * and clipNegative set it.
     */
    private float stackStart;
}
