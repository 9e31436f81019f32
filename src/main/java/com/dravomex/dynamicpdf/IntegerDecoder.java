/*
 * Used by FontSink to turn INTEGER content into an int by shifting in one byte at a time.
 */
package com.dravomex.dynamicpdf;

/**
 * Decodes the content of a DER INTEGER (big-endian, two's complement).
 */
public class IntegerDecoder
{
    public IntegerDecoder()
    {
    }

    public int decode(byte[] content)
    {
        if (content.length == 0)
            return 0;
        // The first byte stays signed so its sign carries through: {0xFF, 0x00} gives -256. Beyond
        // four bytes only the low 32 bits remain.
        int value = content[0];
        for (int i = 1; i < content.length; i++)
            value = value << 8 | (content[i] & 0xFF);
        return value;
    }
}
