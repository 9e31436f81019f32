/*
 * Provides the decoded bytes XrefEntry needs by inflating a compressed cross-reference stream with
 * java.util.zip.Inflater. The constructor gives the inflater its input range and sizes the output
 * buffer to one row's width, as worked out by the superclass. Each decodeStream call inflates the
 * next row into that same buffer and returns it. Successive calls therefore return successive
 * rows, and each row must be read before the next call overwrites it.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

class FlateXrefEntry extends XrefEntry {
    private Inflater inflater;
    private byte[] inflatedBuffer;
    /**
     * Built when the class loads and put in front of inflate error messages.
     */
    private static String errorPrefix = decodeChars(encodeChars(""));

    FlateXrefEntry(byte[] data,
            int dataStart,
            int dataLength,
            int objectIndex,
            ArrayObject operands,
            ArrayObject widths) {
        super(objectIndex, operands, widths, 0);
        // With a field-two offset of 0, super.getEnd() is the sum of the three widths; for
        // example, widths [1 2 1] give a 4-byte buffer.
        inflatedBuffer = new byte[super.getEnd()];
        inflater = new Inflater();
        inflater.setInput(data, dataStart, dataLength);
    }

    // XOR-decodes an obfuscated string constant.
    private static String decodeChars(char[] c) {
        int k = c.length;
        int p = 0;
        while (k > p) {
            char ch = c[p];
            int key;
            switch (p % 5) {
            case 0:
                key = 99;
                break;
            case 1:
                key = 121;
                break;
            case 2:
                key = 7;
                break;
            case 3:
                key = 38;
                break;
            default:
                key = 102;
                break;
            }
            c[p] = (char) (ch ^ key);
            p++;
        }
        return new String(c).intern();
    }

    private static char[] encodeChars(String s) {
        char result[] = s.toCharArray();
        if (result.length == 1) {
            result[0] ^= 102;
        }
        return result;
    }

    protected byte[] decodeStream() {
        try {
            inflater.inflate(inflatedBuffer, 0, inflatedBuffer.length);
            return this.inflatedBuffer;
        } catch (DataFormatException e) {
            // A DataFormatException becomes a GeneratorException whose message is errorPrefix
            // followed by the original exception's text.
            throw new GeneratorException(errorPrefix + e);
        }
    }
}
