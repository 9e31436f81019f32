/*
 * Adds a glyph offset array, sized from the glyph count, to a font table reader and leaves writing
 * to subclasses.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * A table with one 16-bit entry per glyph (the short loca table).
 */
abstract class ByteSource extends FontTableReader
{
    private final int[] glyphOffsets;

    ByteSource(int glyphCount, RandomAccessSource source, byte[] tableDirectory, int position)
    {
        super(source, tableDirectory, position);
        // The array has one slot per glyph and all slots are zero until filled. getGlyphOffsets
        // returns this array itself.
        glyphOffsets = new int[glyphCount];
    }

    int[] getGlyphOffsets()
    {
        return glyphOffsets;
    }

    byte[] getData()
    {
        return getTableData();
    }

    int readUShort(int position)
    {
        return readUnsignedShort(position);
    }

    /** Writes the table; type2 selects the subset form. */
    abstract void write(StreamObjectWriter writer, boolean type2);
}
