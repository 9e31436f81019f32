/*
 * Writes a buffered stream body as an output segment, encrypting it for one PDF object.
 * setEncrypter must be called before contentLength or writeTo, since both use the encrypter.
 * writeTo writes the fixed prefix bytes, the data run through the encrypter after it is reset to
 * this object's number, and then the trailer bytes. contentLength predicts that byte count.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

public class EncryptedStreamWriter extends OutputSegment implements Encryptable {
    private static String errorPrefix = xorDecode(prepareChars(""));
    private static byte[] prefix = {115, 116, 114, 101, 97, 109, 10};
    private static byte[] trailer = {10, 101, 110, 100, 115, 116, 114, 101, 97, 109};
    /**
     * Stays -1 until setEncrypter supplies the object number that writeTo passes to the
     * encrypter's reset.
     */
    private int objectNumber = -1;
    private Encrypter encrypter = null;
    private BufferedData data;

    EncryptedStreamWriter(BufferedData data2) {
        this.data = data2;
    }

    private static String xorDecode(char[] data) {
        int i = 0;
        for (int length = data.length; length > i; length = length) {
            int i2;
            switch (i % 5) {
                case 0:
                    i2 = 23;
                    break;
                case 1:
                    i2 = 110;
                    break;
                case 2:
                    i2 = 52;
                    break;
                case 3:
                    i2 = 36;
                    break;
                default:
                    i2 = 5;
                    break;
            }
            data[i] = (char) (data[i] ^ i2);
            i++;
        }
        return new String(data).intern();
    }

    private static char[] prepareChars(String text) {
        char[] sourceChars = text.toCharArray();
        if (sourceChars.length == 1) {
            sourceChars[0] = (char) (5 ^ sourceChars[0]);
        }
        return sourceChars;
    }

    @Override
    int contentLength() {
        int dataLength;
        if (this.encrypter.getAlgorithm() == EncryptionAlgorithm.AES) {
            // For AES the data is padded up to the next multiple of 16, with a whole extra block
            // when it is already aligned, and 16 more bytes are added. For example, 20 bytes gives
            // 48 and 32 bytes gives 64.
            dataLength = this.data.size() + 16 + (16 - (this.data.size() % 16));
        } else {
            dataLength = this.data.size();
        }
        // 17 is the combined size of the 7 prefix bytes and the 10 trailer bytes.
        dataLength += 17;
        return dataLength;
    }

    @Override
    void writeTo(OutputStream outputStream) {
        try {
            outputStream.write(prefix, 0, prefix.length);
            this.encrypter.reset(this.objectNumber);
            this.data.write(outputStream, this.encrypter);
            outputStream.write(trailer, 0, trailer.length);
        } catch (IOException e) {
            // Turns the checked IOException into an unchecked GeneratorException, with errorPrefix
            // put in front of the exception text.
            throw new GeneratorException(errorPrefix + e);
        }
    }

    @Override
    public void setEncrypter(PdfWriter2 writer, int objectNumber2) {
        this.encrypter = writer.getEncrypter();
        this.objectNumber = objectNumber2;
    }
}
