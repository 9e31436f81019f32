/*
 * Reads ascent, descent and line gap from a horizontal header table and rescales them from font
 * units to 1000 units per em. It also keeps the metric count stored at byte 34, and draw writes
 * the table unchanged as entry 1.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class HheaTable extends BaseTable {

    private short ascent;
    private short descent;
    private short lineGap;
    private int numberOfHMetrics;

    public HheaTable(short unitsPerEm, RandomAccessSource source, byte[] head, int offset) {
        super(source, head, offset);
        // Adding half an em before the truncating cast rounds a positive ascent to the nearest
        // unit. For example, 1854 units at 2048 per em gives (1854000 + 1024) / 2048 = 905.8,
        // stored as 905.
        float temp = readShort(4) * 1000f;
        ascent = (short)((temp + unitsPerEm / 2) / unitsPerEm);

        temp = readShort(6) * 1000f;
        // Subtracting half an em rounds a negative descent to the nearest unit. For example, -434
        // at 2048 per em gives (-434000 - 1024) / 2048 = -212.4, stored as -212.
        descent = (short)((temp - unitsPerEm / 2) / unitsPerEm);

        temp = readShort(8) * 1000f;
        lineGap = (short)((temp - unitsPerEm / 2) / unitsPerEm);

        numberOfHMetrics = readUnsignedShort(34);
    }

    public void draw(StreamObjectWriter writer) {
        writer.align();
        writer.setEntry(1, getTableData().length);
        writer.append(getTableData());
    }

    public short getAscent() {
        return ascent;
    }

    public short getDescent() {
        return descent;
    }

    public short getLineGap() {
        return lineGap;
    }

    public int getNumberOfHMetrics() {
        return numberOfHMetrics;
    }
}
