/*
 * Decodes GIF-style LZW raster data into an output array. nextByte walks the length-prefixed
 * sub-blocks, readCode builds variable-width codes least significant bit first from those bytes,
 * and decode rebuilds strings from a prefix/suffix table. The reader state lives in fields, and
 * decode resets only position.
 */
package com.dravomex.dynamicpdf.io;

/**
 * Decodes the image data of a GIF file: the LZW minimum code size followed by
 * data sub-blocks (a length byte, then that many bytes) that end with an empty
 * block. Codes are read least significant bit first, with variable code sizes
 * up to 12 bits.
 */
public class LzwDecoder2
{
    private static final int MAX_CODES = 4096;

    private byte[] data;
    private int position;
    private int blockRemaining = 0;
    private boolean endOfData = false;
    private int bitBuffer = 0;
    private int bitCount = 0;

    /**
     * @param data the LZW minimum code size and the data sub-blocks.
     */
    public LzwDecoder2(byte[] data)
    {
        this.data = data;
    }

    // the next byte of the sub-blocks, or -1 at their end
    private int nextByte()
    {
        // Loops so a new length byte is read whenever the current sub-block is used up. A zero
        // length byte is the terminator and sets endOfData for good.
        while (this.blockRemaining == 0)
        {
            if (this.endOfData || this.position >= this.data.length)
            {
                this.endOfData = true;
                return -1;
            }
            this.blockRemaining = this.data[this.position++] & 0xFF;
            if (this.blockRemaining == 0)
            {
                this.endOfData = true;
                return -1;
            }
        }
        // Covers a length byte that promises more bytes than the array holds, so truncated data
        // ends instead of indexing past the end.
        if (this.position >= this.data.length)
        {
            this.endOfData = true;
            return -1;
        }
        this.blockRemaining--;
        return this.data[this.position++] & 0xFF;
    }

    private int readCode(int codeSize)
    {
        // Adds whole bytes above the bits already held until enough are present. Since codeSize is
        // at most 12, the buffer never holds more than 19 bits.
        while (this.bitCount < codeSize)
        {
            int b = this.nextByte();
            if (b < 0)
            {
                // Leftover bits too few for a code are dropped, and -1 tells decode the data has
                // ended.
                return -1;
            }
            this.bitBuffer |= b << this.bitCount;
            this.bitCount += 8;
        }
        // Takes the low codeSize bits. For example, with codeSize 3 and bitBuffer 0b10110, the
        // code is 0b110 = 6, 0b10 remains, and bitCount drops by 3.
        int code = this.bitBuffer & ((1 << codeSize) - 1);
        this.bitBuffer >>>= codeSize;
        this.bitCount -= codeSize;
        return code;
    }

    /**
     * Decodes the pixels (colour table indexes) into the array, from the given
     * offset, until the array is full or the data ends.
     */
    public void decode(byte[] output, int offset)
    {
        if (this.data.length == 0)
        {
            return;
        }
        int minCodeSize = this.data[0] & 0xFF;
        this.position = 1;
        // Out-of-range sizes are pinned to 2..11 so clear and the code space fit in the 4096-entry
        // tables. A byte of 1 becomes 2, and 200 becomes 11.
        if (minCodeSize < 2 || minCodeSize > 11)
        {
            minCodeSize = minCodeSize < 2 ? 2 : 11;
        }
        // Codes below clear stand for themselves. For minCodeSize 8, clear is 256, end is 257, the
        // first free code is 258, and codes start 9 bits wide.
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        int codeSize = minCodeSize + 1;
        int nextCode = clear + 2;

        int[] prefix = new int[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        // One slot more than MAX_CODES leaves room for the longest prefix chain plus the extra
        // first byte pushed for a not-yet-defined code.
        byte[] stack = new byte[MAX_CODES + 1];
        for (int i = 0; i < clear; i++)
        {
            prefix[i] = -1;
            suffix[i] = (byte) i;
        }

        int out = offset;
        int previous = -1;
        byte first = 0;

        while (out < output.length)
        {
            int code = this.readCode(codeSize);
            if (code < 0 || code == end)
            {
                break;
            }
            if (code == clear)
            {
                codeSize = minCodeSize + 1;
                nextCode = clear + 2;
                previous = -1;
                continue;
            }
            // The first code after a clear, or at the start, must be a literal; a table code here
            // has no previous string to extend, so decoding stops.
            if (previous == -1)
            {
                if (code >= clear)
                {
                    break;
                }
                output[out++] = suffix[code];
                previous = code;
                first = suffix[code];
                continue;
            }

            int current = code;
            int top = 0;
            // A code at or past nextCode is not in the table yet. Its string is the previous
            // string followed by that string's own first byte.
            if (code >= nextCode)
            {
                // the code being defined: the previous string and its own first byte
                stack[top++] = first;
                current = previous;
            }
            // Walks the prefix chain back to a literal, pushing suffixes. The string therefore
            // sits reversed on the stack, which the pop loop below undoes.
            while (current >= clear)
            {
                stack[top++] = suffix[current];
                current = prefix[current];
            }
            first = suffix[current];
            stack[top++] = first;

            // Stops at the array end even in mid-string, and the rest of that string is dropped.
            while (top > 0 && out < output.length)
            {
                output[out++] = stack[--top];
            }

            // Once 4096 codes are defined the table is frozen, and codes keep their width until a
            // clear arrives.
            if (nextCode < MAX_CODES)
            {
                prefix[nextCode] = previous;
                suffix[nextCode] = first;
                nextCode++;
                // Widens codes when the next free code no longer fits. With codeSize 9, the switch
                // to 10 happens as nextCode reaches 512; width is capped at 12 bits.
                if (nextCode == (1 << codeSize) && codeSize < 12)
                {
                    codeSize++;
                }
            }
            previous = code;
        }
    }
}
