/*
 * Base for a loca table reader that keeps one int location per glyph. The array is allocated from
 * the glyph count and is all zero at first, and subclasses write the table through draw.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * The loca table: where each glyph starts in the glyf table.
 */
public abstract class LocaTable extends FontTableReader
{
    private final int[] glyphLocations;

    LocaTable(int glyphCount, RandomAccessSource source, byte[] tableDirectory, int position)
    {
        super(source, tableDirectory, position);
        glyphLocations = new int[glyphCount];
    }

    int[] getGlyphLocations()
    {
        return glyphLocations;
    }

    /** Writes the table for the glyphs the writer keeps. */
    public abstract void draw(DebugFlags writer);
}
