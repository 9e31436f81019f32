/*
 * Measures one legend entry's text with its font and size, wraps it into lines at the label width,
 * and draws those lines in the label's colour and alignment. Width and height are either set
 * explicitly or, while left at -1, derived from the text, so layout code can read getLabelWidth
 * and getLabelHeight before calling draw.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Represents the label of one series (or series element) in a legend: the text drawn after
 * the series symbol.
 */
public class LegendLabel
{

    private String text;
    private Font font;
    private float fontSize;
    private Color textColor;
    private TextAlign align;
    private boolean visible = true;
    /**
     * A negative width or height means "not set", and the getters then compute the value from the
     * text.
     */
    private float labelWidth = -1.0F;
    private float labelHeight = -1.0F;
    private float symbolWidth;
    private PlotAreaElement plotAreaElement;

    public LegendLabel(String text, Font font, float fontSize, Color textColor, TextAlign align)
    {
        // A null text becomes the empty string, so later length checks and toCharArray never see
        // null.
        this.text = text == null ? "" : text;
        this.font = font;
        this.fontSize = fontSize;
        this.textColor = textColor;
        this.align = align;
    }

    private TextLineList getTextLines(float width)
    {
        // Wraps the text into lines no wider than width at the current font size. The font must be
        // set before this runs, because it is dereferenced here.
        return font.getTextLines(text.toCharArray(), width, fontSize);
    }

    /**
     * Draws the label text with its top left corner at the given point.
     */
    public void draw(PageWriter writer, float x, float y)
    {
        // Hidden labels and empty text draw nothing at all.
        if (!visible || text.length() == 0)
            return;
        // With no width set, this is the text's single-line width, so the text is laid out at its
        // natural length.
        TextLineList lines = getTextLines(getLabelWidth());
        lines.draw(writer, x, y, align, textColor, null, 0.0F, false, false, false);
    }

    /**
     * Gets the width the text needs on a single line.
     */
    public float getRequiredWidth()
    {
        return font.getTextWidth(text, fontSize);
    }

    /**
     * Gets the height the text needs at its current width.
     */
    public float getRequiredHeight()
    {
        // Depends on the label width: a narrower width set with setLabelWidth wraps the text into
        // more lines and raises this height.
        return getTextLines(getLabelWidth()).getTextHeight();
    }

    public float getLabelWidth()
    {
        if (labelWidth < 0.0F)
            return getRequiredWidth();
        return labelWidth;
    }

    public void setLabelWidth(float labelWidth)
    {
        this.labelWidth = labelWidth;
    }

    public float getLabelHeight()
    {
        // A computed height is measured again on every call, so it follows later changes to text,
        // font, size or width.
        if (labelHeight < 0.0F)
            return getRequiredHeight();
        return labelHeight;
    }

    public void setLabelHeight(float labelHeight)
    {
        this.labelHeight = labelHeight;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text == null ? "" : text;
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

    public TextAlign getAlign()
    {
        return align;
    }

    public void setAlign(TextAlign align)
    {
        this.align = align;
    }

    public boolean getVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public float getSymbolWidth()
    {
        return symbolWidth;
    }

    public void setSymbolWidth(float symbolWidth)
    {
        this.symbolWidth = symbolWidth;
    }

    public PlotAreaElement getPlotAreaElement()
    {
        return plotAreaElement;
    }

    public void setPlotAreaElement(PlotAreaElement plotAreaElement)
    {
        this.plotAreaElement = plotAreaElement;
    }
}
