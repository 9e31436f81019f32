/*
 * Adds nothing to FontSink; the glyph flags go straight to it.
 */
package com.dravomex.dynamicpdf.text;

/**
 * The byte sink a CFF font subset is written to: a FontSink whose flags mark the glyphs kept.
 */
class OutputBuffer extends FontSink
{
    OutputBuffer(boolean[] flags)
    {
        super(flags);
    }
}
