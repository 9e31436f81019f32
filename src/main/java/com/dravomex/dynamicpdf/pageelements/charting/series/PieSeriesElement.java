/*
 * Represents one slice of a pie: its value, its border, and the geometry and label placement
 * worked out for it. The owning PieSeries, set through setSeries, supplies the total value,
 * radius, offsets, data label and formats. The placement and drawing methods each take the slice's
 * start angle and return start plus sweep, so a caller walks the slices by passing each result to
 * the next. position stores the centre, and the later label and drawing calls reuse it.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabelPosition;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.text.DecimalFormat;

/**
 * Represents a slice of a pie series. Angles are in degrees, counted clockwise from the
 * positive x direction on the page (page y grows downwards), so 270 is the top of the pie.
 */
public class PieSeriesElement extends SeriesElement
{

    // number of straight segments used per 90 degrees of the arc of a slice
    private static final int SEGMENTS_PER_QUADRANT = 8;
    // distance between the pie and the labels placed outside it
    private static final float LABEL_GAP = 10.0F;

    private float value;
    private float borderWidth;
    private Color borderColor;
    private PieSeries series;
    /**
     * Every placement or drawing call recomputes these two, so they reflect the most recent pass.
     */
    private float startAngle;
    private float sweep;
    /**
     * The page centre of the pie; it stays zero until position or draw sets it.
     */
    private float centerX;
    private float centerY;
    /**
     * The left edge and top of the label box, set by placeLabel or the package setters.
     */
    private float labelX;
    private float labelY;
    private float labelWidth;
    private float labelHeight;
    /**
     * How far the label box reaches past the plot area, as found by the last fitLabel; zero when
     * the label fits.
     */
    private float labelOverflow;

    /**
     * Creates a slice.
     * @param value the value of the slice.
     * @param name the name of the slice, shown in the legend.
     */
    public PieSeriesElement(float value, String name)
    {
        super(name, null, null);
        this.value = value;
    }

    /**
     * Creates a slice.
     * @param value the value of the slice.
     * @param name the name of the slice, shown in the legend.
     * @param color the colour of the slice.
     * @param legend the legend that shows the slice.
     */
    public PieSeriesElement(float value, String name, Color color, Legend legend)
    {
        super(name, color, legend);
        this.value = value;
    }

    // ---- geometry -------------------------------------------------------------------------

    private float getSweep()
    {
        // The sweep is the absolute value's share of the total times 360: a value of 25 out of a
        // total of 100 gives 90 degrees. A zero total gives a zero sweep, which avoids dividing by
        // zero.
        float total = series.getElements().getTotalValue();
        return total == 0 ? 0 : Math.abs(value) * 360.0F / total;
    }

    private float getMidAngle()
    {
        // Start 270 with a sweep of 90 gives a mid angle of 315.
        return startAngle + sweep / 2.0F;
    }

    private float pointX(float angle, float radius)
    {
        return centerX + (float)Math.cos(Math.toRadians(angle)) * radius;
    }

    private float pointY(float angle, float radius)
    {
        // Because sin(90°) is 1, an angle of 90 gives centreY plus the radius, which lies below
        // the centre on the page.
        return centerY + (float)Math.sin(Math.toRadians(angle)) * radius;
    }

    /**
     * Places the slice at the given start angle around the given centre.
     * @return the angle where the next slice starts.
     */
    float position(float angle, float x, float y)
    {
        // The centre is stored here and read by every later label and drawing call, so this call
        // must come first.
        this.centerX = x;
        this.centerY = y;
        this.startAngle = angle;
        this.sweep = getSweep();
        placeLabel(series.getRadius() + LABEL_GAP);
        return angle + sweep;
    }

    /**
     * Draws the slice from the given start angle.
     * @return the angle where the next slice starts.
     */
    float draw(PageWriter writer, float angle)
    {
        this.startAngle = angle;
        this.sweep = getSweep();
        // A centre of exactly zero on both axes is taken to mean the slice was never positioned,
        // and the series offsets are used instead.
        if (centerX == 0 && centerY == 0)
        {
            centerX = series.getXOffset();
            centerY = series.getYOffset();
        }
        float radius = series.getRadius();
        // A zero sweep or a zero radius draws nothing but still returns the angle, so the
        // following slices keep their places.
        if (sweep > 0 && radius > 0)
        {
            writer.setGraphicsMode();
            // colours and line width are set before the path is started
            Color fill = getColor();
            if (fill != null)
            {
                writer.setFillColor(fill);
            }
            // A border needs both a width above zero and a colour; if either is missing, the slice
            // is only filled.
            boolean stroke = borderWidth > 0 && borderColor != null;
            if (stroke)
            {
                writer.setLineWidth(borderWidth);
                writer.setStrokeColor(borderColor);
            }
            // Arc resolution: 90 degrees gives 8 segments, 45 gives 4, and 1 degree gives
            // ceil(0.089) = 1, never fewer than one.
            int segments = Math.max(1, (int)Math.ceil(sweep / 90.0F * SEGMENTS_PER_QUADRANT));
            // The wedge runs from the centre out along segments+1 arc points and back to the
            // centre.
            writer.write_m_(centerX, centerY);
            for (int i = 0; i <= segments; i++)
            {
                float a = startAngle + sweep * i / segments;
                writer.write_l_(pointX(a, radius), pointY(a, radius));
            }
            writer.write_l_(centerX, centerY);
            if (stroke)
            {
                writer.write_B();
            }
            else
            {
                writer.write_f();
            }
        }
        return angle + sweep;
    }

    // ---- labels ---------------------------------------------------------------------------

    private ScalarDataLabel getDataLabel()
    {
        return series.getDataLabel();
    }

    /**
     * Gets the text of the slice's data label: its name, value and/or percentage.
     */
    private String getLabelText()
    {
        // Without a data label on the series there is no text, and the callers treat the slice as
        // unlabelled.
        ScalarDataLabel label = getDataLabel();
        if (label == null)
        {
            return null;
        }
        // The text is the prefix, then the name, value and percentage as each is enabled, then the
        // suffix. The separator goes only between parts that are present.
        StringBuffer sb = new StringBuffer();
        sb.append(label.getPrefix());
        boolean any = false;
        if (label.getShowCategory())
        {
            sb.append(getName());
            any = true;
        }
        if (label.getShowValue())
        {
            if (any)
            {
                sb.append(label.getSeperator());
            }
            sb.append(new DecimalFormat(series.getValueFormat()).format(value));
            any = true;
        }
        if (label.getShowPercentage())
        {
            if (any)
            {
                sb.append(label.getSeperator());
            }
            float total = series.getElements().getTotalValue();
            // The fraction itself is formatted, not a number multiplied by 100: a value of 25 out
            // of 100 passes 0.25, and a zero total passes 0.
            sb.append(new DecimalFormat(series.getPercentageFormat()).format(total == 0 ? 0 : Math.abs(value) / total));
        }
        sb.append(label.getSuffix());
        return sb.toString();
    }

    private TextLineList getLabelLines()
    {
        ScalarDataLabel label = getDataLabel();
        String text = getLabelText();
        // A null return, caused by no text or no font, means the slice has no label.
        if (text == null || label.getFont() == null)
        {
            return null;
        }
        // A fixed label width wraps the text to that width; otherwise the width of the whole text
        // is used. The width is kept at 1 or more so that an empty text still gets a usable width.
        float width = label.getWidth() > 0 ? label.getWidth() : label.getFont().getTextWidth(text, label.getFontSize());
        return label.getFont().getTextLines(text.toCharArray(), Math.max(width, 1.0F), label.getFontSize());
    }

    /**
     * Measures the label and places it beside the middle of the slice at the given distance
     * from the centre.
     */
    private void placeLabel(float distance)
    {
        ScalarDataLabel label = getDataLabel();
        if (label != null && series.getPlotArea() != null)
        {
            // Chart defaults are applied before the label is measured; this step is skipped when
            // there is no plot area.
            label.applyChartDefaults(series.getPlotArea().getChart());
        }
        TextLineList lines = getLabelLines();
        if (lines == null)
        {
            // An unlabelled slice gets a zero size, which fitLabel and drawLabelWithConnector read
            // as having no label.
            labelWidth = 0;
            labelHeight = 0;
            return;
        }
        Font font = label.getFont();
        String text = getLabelText();
        labelWidth = label.getWidth() > 0 ? label.getWidth() : font.getTextWidth(text, label.getFontSize());
        labelHeight = lines.getTextHeight();
        float mid = getMidAngle();
        // Any position other than the two outside ones places the label inside, centred at half
        // the radius, and the distance argument is then ignored.
        boolean inside = series.getDataLabelPosition() != ScalarDataLabelPosition.OUTSIDE
                && series.getDataLabelPosition() != ScalarDataLabelPosition.OutsideWithConnectors;
        if (inside)
        {
            distance = series.getRadius() / 2.0F;
            labelX = pointX(mid, distance) - labelWidth / 2.0F;
        }
        else if (Math.cos(Math.toRadians(mid)) >= 0)
        {
            // Outside labels on the right half start at the point and those on the left half end
            // at it: a mid angle of 0 puts the label right of the pie, and 180 puts it left.
            labelX = pointX(mid, distance);
        }
        else
        {
            labelX = pointX(mid, distance) - labelWidth;
        }
        // The label is centred vertically on the point: a height of 12 puts its top 6 above the
        // point.
        labelY = pointY(mid, distance) - labelHeight / 2.0F;
    }

    /**
     * Measures the label of the slice starting at the given angle.
     * @return the angle where the next slice starts.
     */
    float measureLabel(float angle)
    {
        // This uses the stored centre, so position or draw must have run before it.
        this.startAngle = angle;
        this.sweep = getSweep();
        placeLabel(series.getRadius() + LABEL_GAP);
        return angle + sweep;
    }

    /**
     * Measures how far the label of the slice reaches beyond the plot area.
     * @return the angle where the next slice starts.
     */
    float fitLabel(float angle)
    {
        measureLabel(angle);
        PlotArea plotArea = series.getPlotArea();
        // The overflow is reset on every call, so a label that now fits reports zero.
        labelOverflow = 0;
        if (plotArea != null && labelHeight > 0)
        {
            // The overflow is the largest excess past any of the four edges: a plot area starting
            // at x 50 with a label at x 40 gives 10. A slice with no label, or no plot area,
            // reports zero.
            labelOverflow = Math.max(labelOverflow, plotArea.getX() - labelX);
            labelOverflow = Math.max(labelOverflow, labelX + labelWidth - (plotArea.getX() + plotArea.getWidth()));
            labelOverflow = Math.max(labelOverflow, plotArea.getY() - labelY);
            labelOverflow = Math.max(labelOverflow, labelY + labelHeight - (plotArea.getY() + plotArea.getHeight()));
        }
        return angle + sweep;
    }

    /**
     * Places the label again at its default distance from the pie.
     * @return the angle where the next slice starts.
     */
    float shiftAngle(float angle)
    {
        this.startAngle = angle;
        this.sweep = getSweep();
        placeLabel(series.getRadius() + LABEL_GAP);
        return angle + sweep;
    }

    /**
     * Moves the label further from the pie, by half its height, so that it clears the labels
     * of neighbouring slices.
     * @return the angle where the next slice starts.
     */
    float offsetAngle(float angle)
    {
        this.startAngle = angle;
        this.sweep = getSweep();
        // The label height is read from the previous placement: a radius of 100 and a label 12
        // high give a distance of 116.
        placeLabel(series.getRadius() + LABEL_GAP + getLabelSpan() / 2.0F);
        return angle + sweep;
    }

    /**
     * Draws the label of the slice at its place.
     */
    void drawLabel(PageWriter writer)
    {
        // The text is rebuilt and wrapped again here, then drawn left-aligned from the stored
        // top-left corner of the label.
        TextLineList lines = getLabelLines();
        if (lines == null)
        {
            return;
        }
        ScalarDataLabel label = getDataLabel();
        lines.draw(writer, labelX, labelY, TextAlign.LEFT, label.getColor(), null, 0.0F, false, false, false);
    }

    /**
     * Draws the label of the slice and a line from the edge of the slice to it.
     * @return the angle where the next slice starts.
     */
    float drawLabelWithConnector(PageWriter writer, float angle)
    {
        this.startAngle = angle;
        this.sweep = getSweep();
        // Only a label measured with a non-zero height gets a connector.
        if (labelHeight > 0)
        {
            float mid = getMidAngle();
            float radius = series.getRadius();
            boolean right = Math.cos(Math.toRadians(mid)) >= 0;
            // The connector meets the label on its side facing the pie, at half the label's
            // height.
            float endX = right ? labelX : labelX + labelWidth;
            float endY = labelY + labelHeight / 2.0F;
            // the text comes first: no text may be drawn while the connector path is open
            drawLabel(writer);
            writer.setGraphicsMode();
            writer.setLineWidth(1.0F);
            // The slice colour is used for the connector; the label colour is used when the slice
            // has none.
            writer.setStrokeColor(getColor() != null ? getColor() : getDataLabel().getColor());
            // The connector bends half the gap beyond the edge of the slice, so a radius of 100
            // bends at 105.
            writer.write_m_(pointX(mid, radius), pointY(mid, radius));
            writer.write_l_(pointX(mid, radius + LABEL_GAP / 2.0F), pointY(mid, radius + LABEL_GAP / 2.0F));
            writer.write_l_(endX, endY);
            // the connector of the last slice is stroked by the element list
            PieSeriesElementList elements = series.getElements();
            if (elements.getElement(elements.size() - 1) != this)
            {
                writer.write_S();
            }
        }
        return angle + sweep;
    }

    // ---- properties -----------------------------------------------------------------------

    public float getLabelX()
    {
        return labelX;
    }

    void setLabelX(float labelX)
    {
        this.labelX = labelX;
    }

    public float getLabelY()
    {
        return labelY;
    }

    void setLabelY(float labelY)
    {
        this.labelY = labelY;
    }

    /**
     * Gets the y of the point where the label's connector meets the pie.
     */
    public float getLabelAnchorY()
    {
        // This is computed from the stored centre, so it is valid only after position or draw has
        // run.
        return pointY(getMidAngle(), series.getRadius());
    }

    public float getLabelWidth()
    {
        return labelWidth;
    }

    public float getLabelHeight()
    {
        return labelHeight;
    }

    /**
     * Gets the room the label takes away from the radius of the pie: its height, as the
     * labels stand beside the pie.
     */
    public float getLabelSpan()
    {
        return labelHeight;
    }

    /**
     * Gets how far the label reaches beyond the plot area, as measured by fitLabel.
     */
    public float getLabelOverflow()
    {
        return labelOverflow;
    }

    public float getValue()
    {
        return value;
    }

    public void setValue(float value)
    {
        this.value = value;
    }

    void setNameInternal(String name)
    {
        setName(name);
    }

    void setSeries(PieSeries series)
    {
        // The series must be set before any geometry or label call, because all of them read from
        // it.
        this.series = series;
    }

    /**
     * Gets the pie series the slice belongs to.
     */
    public PieSeries getParent()
    {
        return series;
    }

    public Color getBorderColor()
    {
        return borderColor;
    }

    public void setBorderColor(Color borderColor)
    {
        this.borderColor = borderColor;
    }

    public float getBorderWidth()
    {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth)
    {
        this.borderWidth = borderWidth;
    }
}
