/*
 * Holds a font face, size and colour as public, changeable fields. The copy constructor copies the
 * three fields, so the copy's fields can be reassigned without touching the original's.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.FontFamily;

/**
 * The font part of a formatted text area style: face, size and colour. A font tag pushes a copy,
 * its end tag pops it.
 */
public class FontStyle
{
    public FontFamily face;
    public float size;
    public Color color;

    public FontStyle(FontFamily face, float size, Color color)
    {
        this.face = face;
        this.size = size;
        this.color = color;
    }

    /** A copy of style. */
    public FontStyle(FontStyle style)
    {
        // The FontFamily and Color objects themselves are shared between the copy and the
        // original, not duplicated.
        this.face = style.face;
        this.size = style.size;
        this.color = style.color;
    }
}
