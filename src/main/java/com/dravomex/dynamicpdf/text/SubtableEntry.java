/*
 * Reads one eight-byte subheader of a format 2 cmap subtable as four unsigned 16-bit fields at
 * tableOffset plus pos. It then moves pos on by 8, so the next construction reads the following
 * subheader.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntRef;

/**
 * A subheader of a high-byte mapping (format 2) cmap subtable: first code, entry count, delta
 * and range offset, read at pos (which is advanced past them).
 */
class SubtableEntry
{
    private final int firstCode;
    private final int entryCount;
    private final short idDelta;
    private final int idRangeOffset;
    private final int position;

    SubtableEntry(CmapTable table, int tableOffset, IntRef pos)
    {
        position = tableOffset + pos.value;
        firstCode = table.readUnsignedShort(position);
        entryCount = table.readUnsignedShort(position + 2);
        // The delta is kept signed: 0xFFFF becomes -1.
        idDelta = (short)table.readUnsignedShort(position + 4);
        idRangeOffset = table.readUnsignedShort(position + 6);
        pos.value += 8;
    }

    int getEntryCount()
    {
        return entryCount;
    }

}
