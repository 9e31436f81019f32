/*
 * Reads 32-bit glyph offsets into the inherited offset array. writeTo writes the table either
 * unchanged or rebuilt from the writer's per-glyph offsets, in both cases as entry 8.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

class LongLocaTable extends IndexedTable {

    LongLocaTable(int glyphCount, RandomAccessSource source, byte[] head, int offset) {
        super(glyphCount, source, head, offset);
        for (int i = 0; i < glyphCount; i++) {

            getOffsets()[i] = readInt(i * 4);

        }
    }

    @Override
    void writeTo(StreamObjectWriter writer, boolean subset) {
        if (subset == false) {
            writer.align();
            writer.setEntry(8, getTableData().length);
            writer.append(getTableData());
        }
        else {
            writer.align();
            // There is one slot per glyph plus a closing slot. The writes below treat the position
            // after reserve as the end of this block and fill it backward.
            int length = (writer.getOffsets().length + 1) * 4;
            writer.setEntry(8, length);
            writer.reserve(length);
            int lastOffset = writer.getEntryCount();
            int pos = writer.getPosition() - 4;
            writer.writeIntAt(pos, lastOffset);
            pos = pos - 4;
            for (int i = writer.getOffsets().length - 1; i >= 0; i--) {
                // A negative slot takes the next glyph's offset, which gives it zero length. For
                // example, offsets [0, -1, 40] with 60 bytes written become [0, 40, 40, 60].
                if (lastOffset != writer.getOffsets()[i] && writer.getOffsets()[i] >= 0) {
                    lastOffset = writer.getOffsets()[i];
                }
                writer.writeIntAt(pos, lastOffset);
                pos = pos - 4;
            }
        }

    }
}
