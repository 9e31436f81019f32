/*
 * Stores a title's text and style, fills a missing font, size or colour from a chart through
 * setChart, and measures and draws the text. The required height is the text height plus padding
 * above and below. Each draw method works out a y position for its context (chart header or
 * footer, plot-area edge, x axis, or a turned y axis) and ends in drawHorizontal or a rotated
 * TextLineList draw. Callers pass an offset equal to the size of titles already drawn, so titles
 * stack away from what they label.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisAnchorType;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisTitlePosition;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisAnchorType;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisTitlePosition;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Represents a title of a chart, of a plot area or of an axis.
 */
public class Title
{

    private String title;
    private Font font;
    private float fontSize;
    private Color textColor;
    private TextAlign align = TextAlign.CENTER;
    /**
     * Added above and below the text in getRequiredHeight, and added to y before drawing, so the
     * text starts below the top padding.
     */
    private float padding = 2.0F;

    /**
     * Creates a title that takes its font, size and colour from the chart.
     * @param title the text of the title.
     */
    public Title(String title)
    {
        // Null becomes the empty string, so later length checks and toCharArray never see null.
        this.title = title == null ? "" : title;
    }

    /**
     * Creates a title.
     * @param title the text of the title.
     * @param font the font of the text.
     * @param fontSize the font size of the text.
     * @param textColor the colour of the text.
     */
    public Title(String title, Font font, float fontSize, Color textColor)
    {
        this(title);
        this.font = font;
        this.fontSize = fontSize;
        this.textColor = textColor;
    }

    /**
     * Takes the chart's font, size and colour where the title has none.
     */
    public void setChart(Chart chart)
    {
        // A null chart leaves every setting unchanged.
        if (chart == null)
        {
            return;
        }
        if (this.font == null)
        {
            this.font = chart.getFont();
        }
        // A size of 0 or less counts as unset. The one-argument constructor leaves it at 0, so the
        // chart's size is used.
        if (this.fontSize <= 0.0F)
        {
            this.fontSize = chart.getFontSize();
        }
        if (this.textColor == null)
        {
            this.textColor = chart.getTextColor();
        }
    }

    private float getTextWidth()
    {
        // Without a font the width is 0, so getLines wraps at the width it is given.
        if (this.font == null)
        {
            return 0.0F;
        }
        return this.font.getTextWidth(this.title, this.fontSize);
    }

    private TextLineList getLines(float width)
    {
        // The wrap width is never below the text's own width, nor below 1. Example: a width of 0
        // and text 120 wide wrap at 120. The font is dereferenced here, so each caller checks it
        // for null first.
        float w = Math.max(width, getTextWidth());
        return this.font.getTextLines(this.title.toCharArray(), Math.max(w, 1.0F), this.fontSize);
    }

    /**
     * Gets the height the title needs: its text on one line plus the padding above and below.
     */
    public float getRequiredHeight()
    {
        if (this.font == null || this.title.length() == 0)
        {
            return 0.0F;
        }
        // A width of 0 makes the wrap width equal to the text width. Example: a text height of 12
        // with padding 2 gives 16. Empty text or no font gives 0, so empty titles take no space.
        return getLines(0.0F).getTextHeight() + 2.0F * this.padding;
    }

    public float getTitleHeight()
    {
        return getRequiredHeight();
    }

    /**
     * Gets the width a vertical (y axis) title needs beside its axis.
     */
    public float getRequiredSize()
    {
        // A turned title's thickness beside its axis equals its line height, so the same value is
        // used.
        return getRequiredHeight();
    }

    private void drawHorizontal(PageWriter writer, float x, float y, float width)
    {
        if (this.font == null || this.title.length() == 0)
        {
            return;
        }
        TextLineList lines = getLines(width);
        // When the text is wider than the area, x moves left by half of the overflow, keeping the
        // text centred on the area. Example: width 100 and text 140 shift x left by 20.
        float w = Math.max(width, getTextWidth());
        lines.draw(writer, x - (w - width) / 2.0F, y + this.padding, this.align, this.textColor, null, 0.0F, false, false, false);
    }

    /**
     * Draws a header (direction QUINARY) or footer (direction SENARY) title of the chart; the
     * offset is the height of the titles drawn before it.
     */
    public void drawInChart(PageWriter writer, Chart chart, TitleDirection direction, float offset, boolean inside)
    {
        // Defaults are filled first, so the measurements below use the chart's font and size.
        setChart(chart);
        float x = chart.getX() + chart.getLeftPadding();
        float width = chart.getWidth() - chart.getLeftPadding() - chart.getRightPadding();
        float y;
        if (direction == TitleDirection.SENARY)
        {
            // A footer is measured up from the bottom padding: chart bottom, minus padding, minus
            // the titles already drawn, minus this title's height.
            y = chart.getY() + chart.getHeight() - chart.getBottomPadding() - offset - getRequiredHeight();
        }
        else
        {
            y = chart.getY() + chart.getTopPadding() + offset;
        }
        if (!inside)
        {
            // When not inside, the title moves one title height outward: down for a footer, up for
            // a header.
            y = direction == TitleDirection.SENARY ? y + getRequiredHeight() : y - getRequiredHeight();
        }
        drawHorizontal(writer, x, y, width);
    }

    /**
     * Draws a title of a plot area: above the edge y for direction PRIMARY, below it for
     * SECONDARY; the offset is the height of the titles drawn before it.
     */
    public void drawInPlotArea(PageWriter writer, PlotArea plotArea, TitleDirection direction, float edge, float offset)
    {
        setChart(plotArea.getChart());
        float y;
        // SECONDARY goes below the edge and moves down with the offset; any other direction ends
        // offset above the edge. Example: edge 200, offset 16 and height 14 put a PRIMARY title at
        // 170.
        if (direction == TitleDirection.SECONDARY)
        {
            y = edge + offset;
        }
        else
        {
            y = edge - offset - getRequiredHeight();
        }
        drawHorizontal(writer, plotArea.getX(), y, plotArea.getWidth());
    }

    /**
     * Draws a title of an x axis beyond its labels; the offset is the height of the titles
     * drawn before it.
     */
    public void drawForXAxis(PageWriter writer, PlotArea plotArea, XAxis axis, float offset)
    {
        setChart(plotArea.getChart());
        XAxisTitlePosition position = axis.getTitlePosition();
        // AUTOMATIC follows the anchor, so TOP puts the title above. Every other combination
        // places it below.
        boolean above = position == XAxisTitlePosition.ABOVE_PLOTAREA || position == XAxisTitlePosition.ABOVE_XAXIS
                || (position == XAxisTitlePosition.AUTOMATIC && axis.getAnchorType() == XAxisAnchorType.TOP);
        float y;
        if (above)
        {
            // Above means past the axis's top labels and any titles already drawn.
            y = plotArea.getY() - axis.getTopLabelSpace() - offset - getRequiredHeight();
        }
        else
        {
            y = plotArea.getY() + plotArea.getHeight() + axis.getBottomLabelSpace() + offset;
        }
        drawHorizontal(writer, plotArea.getX(), y, plotArea.getWidth());
    }

    /**
     * Draws a title of a y axis, turned to run along the axis, beyond its labels; the offset
     * is the width of the titles drawn before it.
     */
    public void drawForYAxis(PageWriter writer, PlotArea plotArea, YAxis axis, float offset)
    {
        setChart(plotArea.getChart());
        // Checked after setChart, so a title without its own font can still use the chart's font.
        if (this.font == null || this.title.length() == 0)
        {
            return;
        }
        YAxisTitlePosition position = axis.getTitlePosition();
        // AUTOMATIC follows the anchor, so RIGHT puts the title on the right. Every other
        // combination goes to the left.
        boolean right = position == YAxisTitlePosition.RIGHT_OF_PLOTAREA || position == YAxisTitlePosition.RIGHT_OF_YAXIS
                || (position == YAxisTitlePosition.AUTOMATIC && axis.getAnchorType() == YAxisAnchorType.RIGHT);
        float length = plotArea.getHeight();
        // Wrapped against the plot-area height, because the turned text runs along that side.
        TextLineList lines = getLines(length);
        float w = Math.max(length, getTextWidth());
        float size = getRequiredSize();
        if (right)
        {
            // turned clockwise: the text runs downwards from the top of the plot area
            float x = plotArea.getX() + plotArea.getWidth() + axis.getRightLayoutWidth() + offset + size;
            // Half of any overflow beyond the plot-area height is moved above the top, keeping the
            // text centred along the axis. Example: height 200 and text 260 start y 30 above the
            // top.
            float y = plotArea.getY() - (w - length) / 2.0F;
            // The rotation is about (x, y). The resetDimensions call after both branches undoes it
            // for later drawing.
            writer.setDimensionsSimpleRotate(x, y, 90.0F);
            lines.draw(writer, x, y + this.padding, this.align, this.textColor, null, 0.0F, false, false, false);
        }
        else
        {
            // turned anticlockwise: the text runs upwards from the bottom of the plot area
            float x = plotArea.getX() - axis.getLeftLayoutWidth() - offset - size;
            // Anticlockwise text runs upward, so it starts at the bottom, moved down by half of
            // any overflow.
            float y = plotArea.getY() + plotArea.getHeight() + (w - length) / 2.0F;
            writer.setDimensionsSimpleRotate(x, y, -90.0F);
            lines.draw(writer, x, y + this.padding, this.align, this.textColor, null, 0.0F, false, false, false);
        }
        writer.resetDimensions();
    }

    public String getTitle()
    {
        return this.title;
    }

    public void setTitle(String title)
    {
        // As in the constructor, null is stored as the empty string.
        this.title = title == null ? "" : title;
    }

    public Font getFont()
    {
        return this.font;
    }

    public void setFont(Font font)
    {
        this.font = font;
    }

    public float getFontSize()
    {
        return this.fontSize;
    }

    public void setFontSize(float fontSize)
    {
        this.fontSize = fontSize;
    }

    public Color getTextColor()
    {
        return this.textColor;
    }

    public void setTextColor(Color textColor)
    {
        this.textColor = textColor;
    }

    public TextAlign getAlign()
    {
        return this.align;
    }

    public void setAlign(TextAlign align)
    {
        this.align = align;
    }
}
