/*
 * Collects byte sequences end to end in one growable array and records a 1-based end offset for
 * each, then packs the result into an OffsetBuffer. Callers add items through appendBytes or its
 * wrappers appendString, append2 and add, which all share the length, count, offsets and data
 * state. build or toOffsetBuffer then copies that state out and chooses how many bytes each stored
 * offset takes. The offsets array always starts with the value 1, so after n appends it holds n +
 * 1 entries and getCount reports n.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.UnsupportedEncodingException;

class IndexedByteBuffer
{
    /**
     * Bytes of data in use; count is the number of filled offsets slots, which starts at 1 for the
     * leading entry.
     */
    int length;
    int count;
    int[] offsets;
    byte[] data;
    /**
     * Filled once by the static initializer: element 0 is the charset name used by appendString
     * and element 1 prefixes its error message.
     */
    private static String[] strings;
    
    IndexedByteBuffer() {
        this.offsets = new int[256];
        this.data = new byte[1024];
        // The leading offset of 1 makes offsets 1-based: item k spans data from offsets[k] - 1 up
        // to offsets[k + 1] - 1.
        this.offsets[this.count++] = 1;
    }
    
    IndexedByteBuffer(final int maxCount, final int capacity) {
        // One slot more than maxCount leaves room for the leading entry; larger counts still fit
        // because ensureCapacity grows the array.
        this.offsets = new int[maxCount + 1];
        this.data = new byte[capacity];
        this.offsets[this.count++] = 1;
    }
    
    /**
     * Called before every append, with size as the number of bytes about to be added; it also
     * guarantees one more free offsets slot.
     */
    private void ensureCapacity(final int size) {
        if (this.data.length < this.length + size) {
            final byte[] data = this.data;
            // Doubling plus size always leaves room for the request: with 1024 bytes, 1000 used
            // and 100 requested, the new array has 2148 bytes.
            this.data = new byte[this.data.length * 2 + size];
            System.arraycopy(data, 0, this.data, 0, data.length);
        }
        // Growth is checked at count, the index the next append writes, and adds 256 slots at a
        // time; only the count filled entries are copied.
        if (this.offsets.length <= this.count) {
            final int[] offsets = this.offsets;
            System.arraycopy(offsets, 0, this.offsets = new int[this.offsets.length + 256], 0, this.count);
        }
    }
    
    /**
     * Turns a char array into an interned string by XOR-ing each char with a key chosen by its
     * index modulo 5; the array is changed in place.
     */
    private static String decodeChars(final char[] array) {
        for (int length = array.length, i = 0; length > i; ++i) {
            final char c = array[i];
            int key = 0;
            switch (i % 5) {
                case 0: {
                    key = 64;
                    break;
                }
                case 1: {
                    key = 91;
                    break;
                }
                case 2: {
                    key = 33;
                    break;
                }
                case 3: {
                    key = 72;
                    break;
                }
                default: {
                    key = 37;
                    break;
                }
            }
            array[i] = (char)(c ^ (char)key);
        }
        return new String(array).intern();
    }
    
    /**
     * Only a one-character string gets an extra XOR before decodeChars; longer strings pass
     * through as their characters.
     */
    private static char[] prepareKey(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= '%';
        }
        return charArray;
    }
    
    /**
     * Returns an OffsetBuffer whose count is the number of items; when nothing was appended, only
     * that zero count is set and no offsets or data are copied.
     */
    OffsetBuffer build() {
        final int flow = FlowState.level;
        final OffsetBuffer offsetBuffer = new OffsetBuffer();
        offsetBuffer.setCount(this.count - 1);
        if (offsetBuffer.getCount() > 0) {
            // pick the offset size from the last (largest) offset
            sizing: {
                // With FlowState.level at zero, the first threshold the last offset falls under
                // picks the size: a last offset of 300 fails the 255 test and passes the 65535
                // test, giving 2 bytes per offset.
                if (this.offsets[this.count - 1] < 255) {
                    offsetBuffer.setOffsetSize((byte)1);
                    if (flow == 0) {
                        break sizing;
                    }
                }
                if (this.offsets[this.count - 1] < 65535) {
                    offsetBuffer.setOffsetSize((byte)2);
                    if (flow == 0) {
                        break sizing;
                    }
                }
                if (this.offsets[this.count - 1] < 1048575) {
                    offsetBuffer.setOffsetSize((byte)3);
                    if (flow != 0) {
                        offsetBuffer.setOffsetSize((byte)4);
                    }
                }
                else {
                    offsetBuffer.setOffsetSize((byte)4);
                }
            }
            // All count offsets are stored, including the leading 1, so two items with 1-byte
            // offsets need 3 bytes.
            offsetBuffer.setOffsetData(new byte[this.count * offsetBuffer.getOffsetSize()]);
            int i = 0;
            if (flow != 0 || i < this.count) {
                do {
                    offsetBuffer.setOffset(i, this.offsets[i]);
                } while (++i < this.count);
            }
            // Only the used length bytes are copied, so later appends to this buffer do not show
            // up in the result.
            offsetBuffer.setData(new byte[this.length]);
            System.arraycopy(this.data, 0, offsetBuffer.getData(), 0, this.length);
        }
        return offsetBuffer;
    }
    
    void appendString(final String s) {
        try {
            this.appendBytes(s.getBytes(IndexedByteBuffer.strings[0]), 0, s.length());
        }
        catch (UnsupportedEncodingException ex) {
            throw new GeneratorException(IndexedByteBuffer.strings[1] + ex);
        }
    }
    
    void appendBytes(final byte[] array, final int offset, final int count) {
        this.ensureCapacity(count);
        System.arraycopy(array, offset, this.data, this.length, count);
        this.length += count;
        // Stores the new end as a 1-based offset: appending 3 bytes to an empty buffer makes
        // offsets [1, 4].
        this.offsets[this.count++] = this.length + 1;
    }
    
    /**
     * Excludes the leading entry, so a new buffer reports 0.
     */
    int getCount() {
        return this.count - 1;
    }

    /**
     * append2 and add both pass straight through to appendBytes.
     */
    void append2(final byte[] array, final int offset, final int count) {
        this.appendBytes(array, offset, count);
    }

    void add(final byte[] array, final int offset, final int count) {
        this.appendBytes(array, offset, count);
    }

    OffsetBuffer toOffsetBuffer() {
        return this.build();
    }
    
    static {
        // Runs once at class load, so strings is ready before appendString can use it.
        IndexedByteBuffer.strings = new String[] { decodeChars(prepareKey("")), decodeChars(prepareKey("")) };
    }
}
