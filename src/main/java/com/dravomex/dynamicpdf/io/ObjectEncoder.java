/*
 * Turns each byte into a pair of uppercase hex digits, high nibble first, so the output is twice
 * the input length.
 */
package com.dravomex.dynamicpdf.io;

/**
 * Encodes binary data as the digits of a PDF hexadecimal string.
 */
public class ObjectEncoder
{
    private static final byte[] digits = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 65, 66, 67, 68, 69, 70};

    /**
     * Returns two uppercase hexadecimal digits for each byte.
     */
    public static byte[] encode(byte[] data)
    {
        byte[] out = new byte[data.length * 2];
        for (int i = 0; i < data.length; i++)
        {
            // Masking after the shift drops the sign bits of a negative byte: 0xAB (-85) gives
            // table indexes 10 and 11.
            out[2 * i] = digits[(data[i] >> 4) & 0x0F];
            out[2 * i + 1] = digits[data[i] & 0x0F];
        }
        return out;
    }
}
