/*
 * Inflates a zlib-compressed stream one row-sized buffer per call and undoes horizontal
 * differencing by adding each byte to the one before it. Unlike PngInflater it keeps no previous
 * row and reuses a single buffer, so each call overwrites the array the previous call returned.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

class TiffInflater extends XrefEntry {
    private static String errorPrefix = decryptChars(toXorChars(""))
            .toString();
    /**
     * Sized from getEnd(), which field initializers call only after the superclass constructor has
     * run.
     */
    private byte[] rowBuffer = new byte[getEnd()];
    private Inflater inflater;

    TiffInflater(byte[] data, int dataStart, int dataLength, int objectIndex, ArrayObject operands, ArrayObject widths) {
        super(objectIndex, operands, widths, 0);
        this.inflater = new Inflater();
        this.inflater.setInput(data, dataStart, dataLength);
    }

    /**
     * XORs each char in place with one of five fixed values chosen by its index mod 5, then
     * interns the result.
     */
    private static String decryptChars(char[] decoded) {
        int n = decoded.length;
        int c = 0;
        while (n > c) {
            char c2 = decoded[c];
            int decodeByte;
            switch (c % 5) {
                case 0:
                    decodeByte = 73;
                    break;
                case 1:
                    decodeByte = 67;
                    break;
                case 2:
                    decodeByte = 87;
                    break;
                case 3:
                    decodeByte = 70;
                    break;
                default:
                    decodeByte = 39;
                    break;
            }
            decoded[c] = (char) (c2 ^ decodeByte);
            c++;
        }
        return new String(decoded).intern();
    }

    private static char[] toXorChars(String s) {
        char[] source = s.toCharArray();
        // Only a one-char string is changed; its char is XORed with the single-quote char.
        if (source.length == 1) {
            int index = 0;
            source[index] = (char) (source[index] ^ '\'');
        }
        return source;
    }

    @Override
    protected byte[] decodeStream() {
        boolean flag = PdfObject.skipExtra != 0;
        try {
            // A DataFormatException is rethrown as a GeneratorException whose message is
            // errorPrefix followed by the exception text.
            this.inflater.inflate(this.rowBuffer, 0, this.rowBuffer.length);
        } catch (DataFormatException exception) {
            throw new GeneratorException(errorPrefix + exception);
        }
        // The running sum starts at index 2, so bytes 0 and 1 are left as inflated and byte 1 is
        // the base. For example, 5, 3, 250 at indexes 1 to 3 become 5, 8, 2, since 8+250=258 wraps
        // mod 256.
        int i = 2;
        if (flag || i < this.rowBuffer.length) {
            do {
                byte[] bArr = this.rowBuffer;
                bArr[i] = (byte) (bArr[i] + this.rowBuffer[i - 1]);
                i++;
            } while (i < this.rowBuffer.length);
        }
        return this.rowBuffer;
    }
}
