/*
 * Holds the text and font settings of a series label and draws the text wrapped and centred in a
 * given area. layout must run before getRequiredHeight or draw, because it fills in the font, size
 * and colour from the chart wherever they are unset. Until a font is known, both of those methods
 * do nothing. Height measuring and drawing both wrap the text at the given width through the
 * font's getTextLines.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Represents the label of a pie series, drawn centred above the pie.
 */
public class SeriesLabel
{

    private String text;
    private Font font;
    private float fontSize;
    private Color textColor;

    /**
     * Leaves the font and colour unset and the size at 0, so layout takes all three from the
     * chart.
     */
    public SeriesLabel(String text)
    {
        this.text = text;
    }

    public SeriesLabel(String text, Font font, float fontSize, Color textColor)
    {
        this.text = text;
        this.font = font;
        this.fontSize = fontSize;
        this.textColor = textColor;
    }

    /**
     * Takes the chart's font, size and colour where the label has none.
     */
    public void layout(Chart chart)
    {
        if (font == null)
        {
            font = chart.getFont();
        }
        // A size of zero or below counts as unset, for example the 0 left by the one-argument
        // constructor or a negative value given later through setFontSize.
        if (fontSize <= 0.0F)
        {
            fontSize = chart.getFontSize();
        }
        if (textColor == null)
        {
            textColor = chart.getTextColor();
        }
    }

    private TextLineList getLines(float width)
    {
        // The width is raised to at least 1, so a zero or negative area width still yields lines
        // instead of wrapping at a width of zero.
        return font.getTextLines(text.toCharArray(), Math.max(width, 1.0F), fontSize);
    }

    /**
     * Gets the height the label needs when wrapped in the given width.
     */
    public float getRequiredHeight(float width)
    {
        // A null text returns a height of 0 rather than failing in toCharArray.
        if (font == null || text == null)
        {
            return 0.0F;
        }
        return getLines(width).getTextHeight();
    }

    /**
     * Draws the label centred at the top of the given area.
     */
    public void draw(PageWriter writer, float x, float y, float width, float height)
    {
        if (font == null || text == null || text.length() == 0)
        {
            return;
        }
        TextLineList lines = getLines(width);
        // When the wrapped text is taller than the area, the line list is limited to the area's
        // height, so text beyond it is cut off rather than drawn below the area.
        if (lines.getTextHeight() > height)
        {
            lines.setHeight(height);
        }
        lines.draw(writer, x, y, TextAlign.CENTER, textColor, null, 0.0F, false, false, false);
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public Font getFont()
    {
        return font;
    }

    public void setFont(Font font)
    {
        this.font = font;
    }

    public float getFontSize()
    {
        return fontSize;
    }

    public void setFontSize(float fontSize)
    {
        this.fontSize = fontSize;
    }

    public Color getTextColor()
    {
        return textColor;
    }

    public void setTextColor(Color textColor)
    {
        this.textColor = textColor;
    }
}
