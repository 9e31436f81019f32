/*
 * Records one underline of a formatted text area: its horizontal extent, its distance below the
 * baseline, its stroke width and color, and the area it belongs to.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;

/**
 * An underline under a run of a formatted text area, from startX to endX, baselineOffset below
 * the baseline of its line.
 */
public class UnderlineSpan
{
    public float startX;
    public float endX;
    public float baselineOffset;
    public float lineWidth;
    public Color color;
    final FormattedTextArea area;

    public UnderlineSpan(FormattedTextArea area, float startX, float baselineOffset, float lineWidth, Color color)
    {
        this.area = area;
        this.startX = startX;
        // endX starts equal to startX, so the span has zero length until code moves endX.
        this.endX = startX;
        this.baselineOffset = baselineOffset;
        this.lineWidth = lineWidth;
        this.color = color;
    }
}
