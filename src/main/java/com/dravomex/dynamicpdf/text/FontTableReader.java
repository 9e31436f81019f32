/*
 * Copies one TrueType table into a private byte array and exposes big-endian readers over it. The
 * table is located through a 16-byte table directory entry in the font file. The constructor does
 * all the I/O, and every later read takes an offset within that copy. release drops the copy,
 * after which the tableData readers throw NullPointerException, so it must come after the last
 * read.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * FontTableReader reads a particular table from the TrueType file.
 */
abstract class FontTableReader {
    private byte[] tableData;
    private byte[] fontFile;

    FontTableReader(RandomAccessSource source, byte[] fontFile, int position) {
        this.fontFile = fontFile;

        // get the table offset in the file and its length
        int offset = readIntFrom(fontFile, position + 8);
        int length = readIntFrom(fontFile, position + 12);

        // Both fields are read as signed ints, so stored values of 0x80000000 and above come back
        // negative and are rejected here.
        if (offset < 0 || length < 0) {
            throw new GeneratorException("Invalid font table offset or length.");
        }

        tableData = new byte[length];

        // read data from the table into the tableData array
        source.seek(offset);
        source.read(tableData, 0, length);
    }

    private int toUnsigned(byte b) {
        // Maps a signed byte to 0..255, for example -1 to 255.
        return b < 0 ? b + 0x100 : b;
    }

    int readInt(int position) {
        return readIntFrom(tableData, position);
    }

    int readIntFrom(byte[] data, int position) {
        return ((((data[position++] & 0xff) * 256 + (data[position++] & 0xff))
                * 256 + (data[position++] & 0xff)) * 256 + (data[position++] & 0xff));
    }

    protected void release() {
        tableData = null;
    }

    int readUnsignedShort(int position) {
        return ((tableData[position] & 0xFF) << 8) | (tableData[position+1] & 0xFF);
    }

    protected byte[] getTableData() {
        return tableData;
    }

    int readUnsignedByte(int position) {
        return toUnsigned(tableData[position]);
    }

    int readShort(int position) {
        return ((tableData[position]) << 8) | (tableData[position+1] & 0xFF);
    }

    float readFixed(int position) {
        int high = tableData[position++] & 0xff;
        // Signed 16.16 fixed point: bytes 00 01 80 00 give 98304 / 65536 = 1.5, and a high byte
        // above 0x7F makes the result negative.
        return (((((high > 0x7f) ? high - 0x100 : high) * 256 + (tableData[position++] & 0xff))
                * 256 + (tableData[position++] & 0xff)) * 256 + (tableData[position++] & 0xff)) / (float)0x10000;
    }

    short readShortValue(int position) {
        short value = (short)(tableData[position++] * 256);
        // The low byte is added as a signed value and corrected below: bytes 01 FF give 256 - 1 =
        // 255, then 255 + 256 = 511 (0x01FF).
        value += tableData[position];
        if(tableData[position] < 0) {
            value = (short)(value + 0x100);
        }

        return value;
    }
}
