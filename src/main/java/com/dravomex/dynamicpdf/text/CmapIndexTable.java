/*
 * Reads a header holding a version and a record count, then builds one CompositeGlyph per record.
 * Every record receives the same IntRef cursor, which starts at byte 4, so each constructor sees
 * any position change the previous one made.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.IntRef;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class CmapIndexTable extends FontTableReader {
    private int version;
    private int numTables;
    CompositeGlyph[] records;

    CmapIndexTable(RandomAccessSource source, byte[] head, int offset, int unicodeCount) {
        super(source, head, offset);
        version = readUnsignedShort(0);
        numTables = readUnsignedShort(2);
        // When the count is zero, records stays null.
        if (numTables > 0) {
            records = new CompositeGlyph[numTables];
            IntRef sharedOffset = new IntRef(4);
            for (int i = 0; i < numTables; ++i) {
                records[i] = new CompositeGlyph(this, unicodeCount, sharedOffset);
            }
        }
    }

    public CompositeGlyph[] getRecords() {
        return records;
    }
}
