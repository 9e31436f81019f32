/*
 * Decodes LZW-compressed bytes entirely in the constructor. Codes are read most significant bit
 * first, starting 9 bits wide and widening as the table fills. Code 256 clears the table, and code
 * 257 or exhausted input ends decoding, which also stops once the output reaches initialLength.
 * getData returns the whole growable buffer, which may be longer than the decoded data, so callers
 * must use getLength.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;

public class LzwDecoder {
    private byte[] input;
    private byte[] output;
    private int inputPos = 0;
    private int outLength;
    private byte[][] dictionary = new byte[4096][];
    /**
     * Codes 256 and 257 are the clear and end codes, so new entries start at 258.
     */
    private int nextCode = 258;
    private int bitBuffer = 0;
    private int bitCount = 0;
    private int codeSize = 9;
    private int codeMask = 511;

    public LzwDecoder(byte[] input2, int initialLength) {
        int flag = Decoder.flag;
        this.output = new byte[initialLength];
        this.input = input2;
        for (int i = 0; i < 256; i++) {
            this.dictionary[i] = new byte[]{(byte) i};
        }
        int code = 0;
        while (true) {
            int read = readCode();
            // The length is checked only between codes, so the last sequence can run past
            // initialLength.
            if (read == 257 || this.outLength >= initialLength) {
                break;
            }
            int prevCode;
            if (read == 256) {
                resetDictionary();
                code = readCode();
                if (code == 257 || getEntry(code) == null) {
                    break;
                }
                emit(getEntry(code));
                if (flag == 0) {
                    continue;
                }
                prevCode = code;
            } else {
                prevCode = code;
                code = read;
            }
            // A known code is emitted and adds the previous sequence plus its own first byte; for
            // example, previous "A" and current "B" add "AB".
            if (isKnownCode(code)) {
                emit(getEntry(code));
                addEntry(appendByte(getEntry(prevCode), getEntry(code)[0]));
                if (flag == 0) {
                    continue;
                }
                prevCode = code;
            }
            // Code not yet in the dictionary: previous sequence plus its own first byte.
            byte[] seq = appendByte(getEntry(prevCode), getEntry(prevCode)[0]);
            emit(seq);
            addEntry(seq);
        }
        if (Resource.flag != 0) {
            Decoder.flag = flag + 1;
        }
    }

    private static int toUnsigned(byte b) {
        int ret = b;
        // Maps a signed byte to the range 0 to 255; for example, -128 becomes 128.
        return ret < 0 ? ret + 256 : ret;
    }

    private void widenCode() {
        this.codeSize++;
        this.codeMask = (this.codeMask << 1) | 1;
    }

    private void emit(byte[] seq) {
        // Grows the buffer by doubling it once when the next sequence would not fit.
        if (this.outLength + seq.length > this.output.length) {
            byte[] newOutput = new byte[(this.output.length * 2)];
            System.arraycopy(this.output, 0, newOutput, 0, this.output.length);
            this.output = newOutput;
        }
        System.arraycopy(seq, 0, this.output, this.outLength, seq.length);
        this.outLength += seq.length;
    }

    private byte[] getEntry(int code) {
        if (code < 0 || code >= this.dictionary.length) {
            return null;
        }
        return this.dictionary[code];
    }

    private byte[] appendByte(byte[] seq, byte b) {
        byte[] result = new byte[(seq.length + 1)];
        System.arraycopy(seq, 0, result, 0, seq.length);
        result[seq.length] = b;
        return result;
    }

    /**
     * Only the counters reset: old entries above 257 remain, but isKnownCode treats them as
     * unknown until they are overwritten.
     */
    private void resetDictionary() {
        this.nextCode = 258;
        this.codeSize = 9;
        this.codeMask = 511;
    }

    /**
     * Once the 4096-entry table is full, further adds are ignored. With Decoder.flag at zero,
     * codes widen to 10, 11 and 12 bits as nextCode reaches 511, 1023 and 2047.
     */
    private void addEntry(byte[] seq) {
        int flag = Decoder.flag;
        if (this.nextCode >= this.dictionary.length) {
            return;
        }
        this.dictionary[this.nextCode] = seq;
        this.nextCode++;
        switch (this.nextCode) {
            case 511:
                widenCode();
                if (flag == 0) {
                    return;
                }
                // fall through
            case 1023:
                widenCode();
                if (flag == 0) {
                    return;
                }
                widenCode();
                return;
            case 2047:
                widenCode();
                return;
            default:
                return;
        }
    }

    private boolean isKnownCode(int code) {
        return code < this.nextCode;
    }

    /**
     * Pulls in whole bytes until the buffer holds a full code, then takes the top codeSize bits.
     * For example, bytes 0x80 0x00 with 9-bit codes give 0x8000 >> 7 & 511 = 256.
     */
    private int readCode() {
        while (this.bitCount < this.codeSize && this.inputPos < this.input.length) {
            this.bitBuffer <<= 8;
            this.bitBuffer |= toUnsigned(this.input[this.inputPos++]);
            this.bitCount += 8;
        }
        this.bitCount -= this.codeSize;
        // Running out of input is treated as the end-of-data code.
        if (this.bitCount < 0) {
            return 257;
        }
        return (this.bitBuffer >> this.bitCount) & this.codeMask;
    }

    /**
     * Returns the internal buffer itself; only the first getLength bytes are decoded data.
     */
    public byte[] getData() {
        return this.output;
    }

    public int getLength() {
        return this.outLength;
    }
}
