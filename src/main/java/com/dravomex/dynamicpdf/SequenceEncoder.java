/*
 * Builds DER tag-length-value encodings; StringEncoder calls encodeElement for its OID and
 * UTF8String output.
 */
package com.dravomex.dynamicpdf;

/**
 * Encodes DER elements: a tag, a definite length and the content.
 */
public class SequenceEncoder
{
    /** Encodes content as a DER SEQUENCE. */
    public static byte[] encode(byte[] content)
    {
        return encodeElement(0x30, content);
    }

    /** Encodes content as a DER element of the given tag. */
    static byte[] encodeElement(int tag, byte[] content)
    {
        int length = content.length;
        // Short form for lengths up to 127, otherwise the number of big-endian length bytes: 200
        // needs 1 byte, 300 needs 2.
        int lengthBytes = length < 0x80 ? 0 : length < 0x100 ? 1 : length < 0x10000 ? 2 : length < 0x1000000 ? 3 : 4;
        byte[] out = new byte[2 + lengthBytes + length];
        out[0] = (byte)tag;
        if (lengthBytes == 0)
        {
            out[1] = (byte)length;
        }
        else
        {
            // Example: length 300 writes 0x82, then 0x01 and 0x2C.
            out[1] = (byte)(0x80 | lengthBytes);
            for (int i = 0; i < lengthBytes; i++)
                out[2 + i] = (byte)(length >> (8 * (lengthBytes - 1 - i)));
        }
        System.arraycopy(content, 0, out, 2 + lengthBytes, length);
        return out;
    }
}
