/*
 * Reads and rewrites a glyph location table in short form, where each two-byte entry holds half
 * the byte offset. draw builds the new table from the writer's offsets the same way as the long
 * form: from the end backwards, with every value halved.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class ShortLocaTable2 extends LocaTable {

    public ShortLocaTable2(int glyphCount, RandomAccessSource source, byte[] tableEntry, int checkSum)
    {
        super(glyphCount, source, tableEntry, checkSum);
        boolean enabled = DebugFlags.enabled;
        int index = 0;
        if (enabled || index < glyphCount)
        {
            do
            {
                // Short entries hold half the offset; for example, a stored 20 means byte 40.
                getGlyphLocations()[index] = readUnsignedShort(index * 2) * 2;
            }
            while (++index < glyphCount);
        }
    }

    @Override
    public void draw(DebugFlags writer) {
        writer.align();
        // One two-byte slot per offset plus the end slot; 3 offsets give 8 bytes.
        int size = (writer.getOffsets().length + 1) * 2;
        writer.registerTable(8, size);
        writer.skip(size);
        int location = writer.getIndex();
        int position = writer.getPosition() - 2;
        // short offsets are stored divided by two
        writer.writeShortAt(position, location / 2);
        int entry = position - 2;
        int glyph = writer.getOffsets().length - 1;
        if (DebugFlags.enabled || glyph >= 0) {
            do {
                // A negative offset reuses the next glyph's location. For example, offsets [0, -1,
                // 40] with index 60 write [0, 20, 20, 30].
                if (location != writer.getOffsets()[glyph] && writer.getOffsets()[glyph] >= 0) {
                    location = writer.getOffsets()[glyph];
                }
                writer.writeShortAt(entry, location / 2);
                entry -= 2;
            } while (--glyph >= 0);
        }
        // (n + 1) * 2 bytes may end halfway through a four-byte word; for example, 2 offsets give
        // 6 bytes, so 2 padding bytes follow.
        writer.align();
    }

}
