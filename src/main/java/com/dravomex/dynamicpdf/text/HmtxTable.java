/*
 * Turns the horizontal metrics table into advance widths scaled to 1000 units per em, one for each
 * index below the given count. writeTo writes the raw table as entry 2.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class HmtxTable extends FontTableReader {

    private int numberOfHMetrics;
    private short[] advanceWidths;
    private short unitsPerEm;
    private short lastAdvance;

    HmtxTable(int unicodeCount, short unitsPerEm, int numHMetrics, RandomAccessSource source, byte[] head, int offset) {
        super(source, head, offset);
        this.unitsPerEm = unitsPerEm;

        numberOfHMetrics = numHMetrics;
        // This is computed before the array is filled, so every index at or past numberOfHMetrics
        // gets the last stored width instead of zero.
        lastAdvance = scaledAdvance(numberOfHMetrics - 1);
        advanceWidths = new short[unicodeCount];
        for (int i = 0; i < unicodeCount; i++) {
            advanceWidths[i] = scaledAdvance(i);
        }
    }

    private short scaledAdvance(int gid) {
        if (gid >= numberOfHMetrics) {
            return lastAdvance;
        }
        // Each metric record is 4 bytes with the advance first. The integer math rounds to
        // nearest: for example, 1139 at 2048 per em gives (1139000 + 1024) / 2048 = 556.
        return (short)(((readUnsignedShort(gid * 4) * 1000) + unitsPerEm / 2) / unitsPerEm);
    }

    void writeTo(StreamObjectWriter writer) {
        writer.align();
        writer.setEntry(2, getTableData().length);
        writer.append(getTableData());
    }

    public short[] getAdvanceWidths() {
        return advanceWidths;
    }
}
