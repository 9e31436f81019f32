/*
 * Assembles a binary table in a growable big-endian byte buffer and writes it out as a compressed
 * stream object, followed by an object holding the stream's compressed length. Writing starts at
 * position 156, after the area where setEntryFields places 16-byte entries behind a 12-byte
 * header. Data is added with append and appendRange and padded with align. reserve takes space
 * that writeIntAt and writeShortAt fill later. append, appendRange and reserve go through
 * ensureCapacity first, while the patch methods write inside space already reserved.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class StreamObjectWriter
{
    /**
     * One flag per entry; offsets has the same length and starts with every slot at -1.
     */
    private boolean[] flags;
    private int entryCount;
    private int[] offsets;
    private byte[] buffer;
    private int capacity;
    private int position;
    private static byte[] initialBytes = new byte[0];
    private static int defaultCapacity = 32768;
    private static byte[] keyOne = new byte[]{76, 101, 110, 103, 116, 104};
    private static byte[] keyTwo = new byte[]{70, 105, 108, 116, 101, 114};
    private static byte[] keyThree = new byte[]{70, 108, 97, 116, 101, 68, 101, 99, 111, 100, 101};
    private static byte[] keyFour = new byte[]{76, 101, 110, 103, 116, 104, 49};
    
    StreamObjectWriter(final boolean[] flags) {
        // 156 is 12 + 9 × 16, the end of the header and of entries 0 to 8 as laid out by
        // setEntryFields.
        this.position = 156;
        this.capacity = StreamObjectWriter.defaultCapacity;
        this.buffer = new byte[this.capacity];
        this.flags = flags;
        this.offsets = new int[this.flags.length];
        int i = 0;
        if (FlowState.level != 0 || i < this.offsets.length) {
            do {
                this.offsets[i] = -1;
            } while (++i < this.offsets.length);
        }
        System.arraycopy(StreamObjectWriter.initialBytes, 0, this.buffer, 0, StreamObjectWriter.initialBytes.length);
    }
    
    void growBuffer() {
        // Quadruples capacity and copies the whole old array, so bytes already patched anywhere in
        // it are kept.
        this.capacity *= 4;
        final byte[] buffer = this.buffer;
        System.arraycopy(this.buffer, 0, this.buffer = new byte[this.capacity], 0, buffer.length);
    }
    
    void ensureCapacity(final int size) {
        // Grows as many times as needed: with capacity 32768, position 32000 and size 5000, one
        // growth to 131072 is enough.
        while (this.capacity - this.position < size) {
            this.growBuffer();
        }
    }
    
    /**
     * Takes the entry offset from the current position, so calling it before appending the entry's
     * bytes points the entry at where they begin.
     */
    void setEntry(final int index, final int length) {
        this.setEntryFields(index, this.position, length);
    }
    
    void setEntryFields(final int index, final int offset, final int length) {
        // each entry is 16 bytes after a 12 byte header; offset and length sit in its last 8 bytes
        final int base = index * 16 + 12;
        // For index 2 the base is 44, so the offset goes to bytes 52 to 55 and the length to 56 to
        // 59, most significant byte first.
        this.buffer[base + 8] = (byte)(offset >> 24);
        this.buffer[base + 9] = (byte)(offset >> 16);
        this.buffer[base + 10] = (byte)(offset >> 8);
        this.buffer[base + 11] = (byte)offset;
        this.buffer[base + 12] = (byte)(length >> 24);
        this.buffer[base + 13] = (byte)(length >> 16);
        this.buffer[base + 14] = (byte)(length >> 8);
        this.buffer[base + 15] = (byte)length;
    }
    
    /**
     * The first dictionary gives keyOne a reference from getObjectNumber(1) and keyFour the
     * uncompressed size, position. The compressed size is known only after
     * writeStreamWithCompression returns, so it is written into a second object afterwards.
     */
    void writeTo(final DocumentWriter documentWriter) {
        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(StreamObjectWriter.keyOne);
        documentWriter.writeReference(documentWriter.getObjectNumber(1));
        documentWriter.writeName(StreamObjectWriter.keyTwo);
        documentWriter.writeName(StreamObjectWriter.keyThree);
        documentWriter.writeName(StreamObjectWriter.keyFour);
        documentWriter.writeNumber(this.position);
        documentWriter.writeDictionaryClose();
        final int writeStreamWithCompression = documentWriter.writeStreamWithCompression(this.buffer, this.position);
        documentWriter.writeEndObject();
        documentWriter.writeBeginObject();
        documentWriter.writeStreamLength(writeStreamWithCompression);
        documentWriter.writeEndObject();
    }
    
    /**
     * append and appendRange copy after the current position and advance it by the copied count.
     */
    void append(final byte[] array) {
        this.ensureCapacity(array.length);
        System.arraycopy(array, 0, this.buffer, this.position, array.length);
        this.position += array.length;
    }
    
    void appendRange(final byte[] array, final int offset, final int count) {
        this.ensureCapacity(count);
        System.arraycopy(array, offset, this.buffer, this.position, count);
        this.position += count;
    }
    
    void align() {
        // Rounds position up to a multiple of 4 without writing the skipped bytes: 157 gets 3
        // bytes of padding to reach 160, while 160 gives a padding of 4 and stays put.
        final int padding = 4 - this.position % 4;
        if (padding < 4) {
            this.position += padding;
        }
    }
    
    /**
     * Skips size bytes so they can be filled later with writeIntAt, writeShortAt or
     * setEntryFields.
     */
    void reserve(final int size) {
        this.ensureCapacity(size);
        this.position += size;
    }
    
    /**
     * Writes big-endian at an absolute offset without checking capacity or moving position, so the
     * offset has to lie in space already reserved.
     */
    void writeIntAt(final int offset, final int value) {
        this.buffer[offset] = (byte)(value >> 24);
        this.buffer[offset + 1] = (byte)(value >> 16);
        this.buffer[offset + 2] = (byte)(value >> 8);
        this.buffer[offset + 3] = (byte)value;
    }
    
    void setEntryCount(final int entryCount) {
        this.entryCount = entryCount;
    }
    
    /**
     * Two-byte big-endian counterpart of writeIntAt, with the same absolute-offset rule.
     */
    void writeShortAt(final int offset, final int value) {
        this.buffer[offset] = (byte)(value >> 8);
        this.buffer[offset + 1] = (byte)value;
    }
    
    /**
     * Returns the live array; a later growBuffer replaces it, so a held reference stops seeing new
     * writes.
     */
    byte[] getBuffer() {
        return this.buffer;
    }
    
    boolean[] getFlags() {
        return this.flags;
    }
    
    int[] getOffsets() {
        return this.offsets;
    }
    
    int getPosition() {
        return this.position;
    }
    
    /**
     * Same value as getPosition: the end of the written data.
     */
    int getEnd() {
        return this.position;
    }
    
    int getEntryCount() {
        return this.entryCount;
    }
}
