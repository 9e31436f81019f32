/*
 * Reads one range record from a CmapIndexTable and maps the codes in it to glyphs by their offset
 * from the first glyph.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntRef;

/**
 * A range record of a composite glyph mapping: a first code, a count and the glyph of the first
 * code, three 16-bit numbers read from the table at pos (which is advanced past them).
 */
class CompositeComponent
{
    private final int encodingId;
    private final int firstCode;
    private final int count;
    private final int firstGlyph;

    CompositeComponent(CmapIndexTable table, int encodingId, IntRef pos)
    {
        this.encodingId = encodingId;
        firstCode = table.readUnsignedShort(pos.value);
        count = table.readUnsignedShort(pos.value + 2);
        firstGlyph = table.readUnsignedShort(pos.value + 4);
        // Moves the shared position past the six bytes just read, so the next record can be read
        // from the same IntRef.
        pos.value += 6;
    }

    /** Gets the glyph of a code, or -1 when the code is outside the range. */
    int getGlyph(int code)
    {
        // The end of the range is exclusive: with first code 65 and count 3 the range covers 65 to
        // 67, and code 66 maps to firstGlyph + 1.
        if (code < firstCode || code >= firstCode + count)
            return -1;
        return firstGlyph + code - firstCode;
    }
}
