/*
 * Base for a font table reader that carries one int offset per glyph. The array is sized from the
 * glyph count and starts all zero, and subclasses write the table whole or as a subset.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * A table with one offset per glyph (the long loca table).
 */
abstract class IndexedTable extends FontTableReader
{
    private final int[] offsets;

    IndexedTable(int glyphCount, RandomAccessSource source, byte[] tableDirectory, int position)
    {
        super(source, tableDirectory, position);
        offsets = new int[glyphCount];
    }

    int[] getOffsets()
    {
        return offsets;
    }

    /** Writes the table, or its subset when subset is true. */
    abstract void writeTo(StreamObjectWriter writer, boolean subset);
}
