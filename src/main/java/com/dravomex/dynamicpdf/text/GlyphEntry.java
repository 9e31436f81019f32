/*
 * Holds the byte range of one glyph within the glyf data of a GlyphDataTable. For a composite
 * glyph, it walks the component records and marks the glyphs the composite depends on in a
 * caller's usage array.
 */
package com.dravomex.dynamicpdf.text;

/**
 * A glyph of the glyf table: where its description starts and ends, and, for a composite glyph,
 * the glyphs it is made of.
 */
class GlyphEntry
{
    private final GlyphDataTable table;
    private final char glyphIndex;
    private final int start;
    private int end;

    GlyphEntry(GlyphDataTable table, char glyphIndex, int start)
    {
        this.table = table;
        this.glyphIndex = glyphIndex;
        this.start = start;
        this.end = start;
    }

    int getGlyphIndex()
    {
        return glyphIndex;
    }

    int getStart()
    {
        return start;
    }

    int getLength()
    {
        return end - start;
    }

    /** Sets where the glyph ends (the start of the next glyph). */
    void setLength(int end)
    {
        // Takes an end offset, not a length: with start 100, setLength(140) makes getLength return
        // 40.
        this.end = end;
    }

    /** A composite glyph has a negative number of contours. */
    boolean isComposite()
    {
        byte[] data = table.getTableData();
        // data[start] is the high byte of the signed contour count, so it is negative only for a
        // composite glyph. The check start + 1 < length makes sure both bytes of that count exist.
        return start + 1 < data.length && data[start] < 0;
    }

    /** Marks the component glyphs of a composite glyph as used. */
    void markComponents(boolean[] usage)
    {
        byte[] data = table.getTableData();
        // Skips the 10-byte header, which holds the contour count and four bounding-box values.
        // Each component record is then flags, a glyph index, 2 or 4 argument bytes, and 0, 2, 4
        // or 8 transform bytes.
        int position = start + 10;
        int flags;
        do
        {
            if (position + 4 > data.length)
                return;
            flags = (data[position] & 0xFF) << 8 | (data[position + 1] & 0xFF);
            int component = (data[position + 2] & 0xFF) << 8 | (data[position + 3] & 0xFF);
            if (component < usage.length)
                usage[component] = true;
            position += 4;
            // ARG_1_AND_2_ARE_WORDS
            position += (flags & 0x0001) != 0 ? 4 : 2;
            // WE_HAVE_A_SCALE, WE_HAVE_AN_X_AND_Y_SCALE, WE_HAVE_A_TWO_BY_TWO
            if ((flags & 0x0008) != 0)
                position += 2;
            else if ((flags & 0x0040) != 0)
                position += 4;
            else if ((flags & 0x0080) != 0)
                position += 8;
        }
        // MORE_COMPONENTS
        while ((flags & 0x0020) != 0);
    }
}
