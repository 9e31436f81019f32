/*
 * Reads the vertical header's ascent, descent and line gap and rescales them from font units to
 * 1000 per em. It also keeps the vertical metric count from byte 34, and writeTo writes the
 * unchanged table as entry 1.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

class VheaTable extends FontTableReader {

    private short ascent;
    private short descent;
    private short lineGap;
    private int numberOfVMetrics;

    VheaTable(short unitsPerEm, RandomAccessSource source, byte[] head, int offset) {
        super(source, head, offset);

        float temp = readShortValue(4) * 1000f;
        // Half an em is added for ascent and subtracted for descent and line gap, and the short
        // cast then truncates. For example, an ascent of 1024 at 2048 per em gives 500.
        ascent = (short)((temp + unitsPerEm / 2) / unitsPerEm);

        temp = readShortValue(6) * 1000f;
        descent = (short)((temp - unitsPerEm / 2) / unitsPerEm);

        temp = readShortValue(8) * 1000f;
        lineGap = (short)((temp - unitsPerEm / 2) / unitsPerEm);

        numberOfVMetrics = readUnsignedShort(34);
    }

    void writeTo(StreamObjectWriter writer) {
        writer.align();
        writer.setEntry(1, getTableData().length);
        writer.append(getTableData());
    }

    short getAscent() {
        return ascent;
    }

    short getDescent() {
        return descent;
    }

    short getLineGap() {
        return lineGap;
    }

    int getNumberOfVMetrics() {
        return numberOfVMetrics;
    }
}
