/*
 * Serves cross-reference stream rows straight from the document bytes. The constructor fixes the
 * readable range and a row buffer sized by the inherited getEnd. Each decodeStream call then
 * copies the next row into that buffer and moves the position on.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Reads the entries of a cross-reference stream whose data is not encoded: each call returns the
 * next row of the stream.
 */
class RawXrefEntry extends XrefEntry {
    private byte[] data;
    private int position;
    private int dataEnd;
    private byte[] row;

    RawXrefEntry(byte[] data,
            int dataStart,
            int dataLength,
            int objectIndex,
            ArrayObject operands,
            ArrayObject widths) {
        super(objectIndex, operands, widths, 0);
        this.data = data;
        this.position = dataStart;
        // A negative length counts as zero, and the range is cut off at the end of the buffer.
        this.dataEnd = Math.min(data.length, dataStart + Math.max(dataLength, 0));
        this.row = new byte[super.getEnd()];
    }

    protected byte[] decodeStream() {
        // The same row array is returned on every call, so the next call overwrites its contents.
        // With 5-byte rows and 12 bytes of data, two calls succeed and the third finds only 2
        // bytes and throws.
        int count = Math.min(this.row.length, this.dataEnd - this.position);
        if (count < this.row.length) {
            throw new MergerException("Cross-reference stream data ends before its last entry.");
        }
        System.arraycopy(this.data, this.position, this.row, 0, count);
        this.position += count;
        return this.row;
    }
}
