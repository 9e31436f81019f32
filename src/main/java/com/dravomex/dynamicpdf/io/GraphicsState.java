/*
 * Mirrors the graphics and text values a content stream has set, letting OperatorWriter compare a
 * requested value with the current one before writing an operator.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.TextRenderingMode;

/**
 * The graphics and text state that an {@link OperatorWriter} has set in its
 * content stream, so that operators are written only when a value changes.
 * A null object or a negative number means "not set yet".
 */
public class GraphicsState
{
    public Font font;
    /**
     * -1 marks the size as unset, so the first setFont always writes Tf; font starts null for the
     * same reason.
     */
    public float fontSize = -1f;
    Color fillColor;
    Color strokeColor;
    float lineWidth = -1f;
    LineCap lineCap;
    LineJoin lineJoin;
    LineStyle lineStyle;
    /**
     * These start at 0, the PDF initial values, so asking for 0 on a fresh state writes no
     * operator.
     */
    float characterSpacing = 0f;
    float leading = 0f;
    float textRise = 0f;
    TextRenderingMode renderingMode;

    /**
     * Shallow copy: Font, Color and the other objects are shared, not duplicated. write_q_ pushes
     * this copy so that Q can bring it back.
     */
    GraphicsState copy()
    {
        GraphicsState state = new GraphicsState();
        state.font = this.font;
        state.fontSize = this.fontSize;
        state.fillColor = this.fillColor;
        state.strokeColor = this.strokeColor;
        state.lineWidth = this.lineWidth;
        state.lineCap = this.lineCap;
        state.lineJoin = this.lineJoin;
        state.lineStyle = this.lineStyle;
        state.characterSpacing = this.characterSpacing;
        state.leading = this.leading;
        state.textRise = this.textRise;
        state.renderingMode = this.renderingMode;
        return state;
    }
}
