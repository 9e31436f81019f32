/*
 * Inflates a zlib-compressed stream one row per call and reverses the PNG row filter named by the
 * row's first byte. It keeps the previous decoded row for the Up, Average and Paeth filters. The
 * two row buffers swap roles after each call, so the returned array becomes the previous row for
 * the next call. Each byte is filtered as its own sample, so the left neighbour is always the byte
 * just before it.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

class PngInflater extends XrefEntry {
    private static String errorPrefix = decryptChars(toXorChars("")).toString();
    /**
     * Field initializers run after the superclass constructor, so getEnd() here sees the object as
     * that constructor left it. Index 0 of each row holds the filter byte and the data follows it.
     */
    private byte[] currentRow = new byte[getEnd()];
    /**
     * Starts all zero, which the Up, Average and Paeth filters then use as the row above the first
     * row.
     */
    private byte[] previousRow = new byte[getEnd()];
    private Inflater inflater = new Inflater();

    PngInflater(byte[] data, int dataStart, int dataLength, int objectIndex, ArrayObject operands, ArrayObject widths) {
        super(objectIndex, operands, widths, 1);
        this.inflater.setInput(data, dataStart, dataLength);
    }

    // Paeth predictor; the distances are computed on the unsigned sample values
    private byte paeth(byte a, byte b, byte c) {
        // For a=10, b=20, c=5: p=25, pa=15, pb=5, pc=20, so b is returned. Ties go to a first,
        // then to b.
        int p = (unsigned(b) + unsigned(a)) - unsigned(c);
        int pa = Math.abs(p - unsigned(a));
        int pb = Math.abs(p - unsigned(b));
        int pc = Math.abs(p - unsigned(c));
        if (pa <= pb && pa <= pc) {
            return a;
        }
        if (pb <= pc) {
            return b;
        }
        return c;
    }

    private static int unsigned(byte b) {
        // Maps a signed byte to 0..255, for example -1 to 255.
        return b < (byte) 0 ? b + 256 : b;
    }

    /**
     * XORs each char in place with one of five fixed values cycling by index mod 5 and returns the
     * interned result.
     */
    private static String decryptChars(char[] decoded) {
        int n = decoded.length;
        int c = 0;
        while (n > c) {
            char c2 = decoded[c];
            int decodeByte;
            switch (c % 5) {
                case 0:
                    decodeByte = 20;
                    break;
                case 1:
                    decodeByte = 46;
                    break;
                case 2:
                    decodeByte = 23;
                    break;
                case 3:
                    decodeByte = 71;
                    break;
                default:
                    decodeByte = 112;
                    break;
            }
            decoded[c] = (char) (c2 ^ decodeByte);
            c++;
        }
        return new String(decoded).intern();
    }

    private static char[] toXorChars(String s) {
        char[] source = s.toCharArray();
        // Only a one-char string is changed; its char is XORed with 'p'.
        if (source.length == 1) {
            int index = 0;
            source[index] = (char) (source[index] ^ 'p');
        }
        return source;
    }

    @Override
    protected byte[] decodeStream() {
        boolean flag = PdfObject.skipExtra != 0;
        try {
            // Fills the whole current row from the inflater. A DataFormatException becomes a
            // GeneratorException whose message is errorPrefix followed by the exception text.
            this.inflater.inflate(this.currentRow, 0, this.currentRow.length);
        } catch (DataFormatException exception) {
            throw new GeneratorException(errorPrefix + exception);
        }
        // Filter types 1 to 4 are Sub, Up, Average and Paeth; 0 and any other value leave the row
        // as inflated.
        switch (this.currentRow[0]) {
            case (byte) 1 /*1*/:
                // Sub starts at 2 because byte 1 has no left neighbour. For example, data 10, 5,
                // 255 becomes 10, 15, 14, since 15+255 wraps mod 256.
                int i = 2;
                if (flag || i < this.currentRow.length) {
                    do {
                        byte[] bArr = this.currentRow;
                        bArr[i] = (byte) (bArr[i] + this.currentRow[i - 1]);
                        i++;
                    } while (i < this.currentRow.length);
                    break;
                }
                break;
            case (byte) 2 /*2*/:
                i = 1;
                if (flag || i < this.currentRow.length) {
                    do {
                        byte[] bArr2 = this.currentRow;
                        bArr2[i] = (byte) (bArr2[i] + this.previousRow[i]);
                        i++;
                    } while (i < this.currentRow.length);
                    break;
                }
                break;
            case (byte) 3 /*3*/:
                // Byte 1 has no left neighbour, so only half the unsigned byte above is added: an
                // above byte of 200 adds 100.
                this.currentRow[1] = (byte) (this.currentRow[1] + ((byte) (unsigned(this.previousRow[1]) / 2)));
                // For example, above 200 and left 101 add (200+101)/2 = 150, with the sum taken on
                // unsigned values so that it does not go negative.
                i = 2;
                if (flag || i < this.currentRow.length) {
                    do {
                        this.currentRow[i] = (byte) (this.currentRow[i] + ((byte) ((unsigned(this.previousRow[i]) + unsigned(this.currentRow[i - 1])) / 2)));
                        i++;
                    } while (i < this.currentRow.length);
                    break;
                }
                break;
            case (byte) 4 /*4*/:
                // With a and c both zero, paeth returns the byte above, so byte 1 just adds that
                // byte.
                this.currentRow[1] = (byte) (this.currentRow[1] + paeth((byte) 0, this.previousRow[1], (byte) 0));
                i = 2;
                if (flag || i < this.currentRow.length) {
                    do {
                        this.currentRow[i] = (byte) (this.currentRow[i] + paeth(this.currentRow[i - 1], this.previousRow[i], this.previousRow[i - 1]));
                        i++;
                    } while (i < this.currentRow.length);
                    break;
                }
                break;
            default:
                break;
        }
        // The swap makes the decoded row previousRow. The returned array becomes currentRow again
        // and is overwritten on the call after next.
        byte[] tmp = this.previousRow;
        this.previousRow = this.currentRow;
        this.currentRow = tmp;
        return this.previousRow;
    }
}
