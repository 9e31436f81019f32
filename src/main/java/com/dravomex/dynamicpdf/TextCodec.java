/*
 * Converts bytes to padded Base64 text and back; decode skips whitespace and stops at the first =.
 */
package com.dravomex.dynamicpdf;

/**
 * Encodes bytes as Base64 text and decodes it.
 */
public class TextCodec
{
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /** Encodes bytes as Base64, with = padding. */
    public static String encode(byte[] data)
    {
        // The capacity is the exact output size, 4 characters per started group of 3 bytes: 5
        // bytes give 8.
        StringBuffer out = new StringBuffer((data.length + 2) / 3 * 4);
        for (int i = 0; i < data.length; i += 3)
        {
            int b0 = data[i] & 0xFF;
            // Missing bytes count as zero so a partial group still yields its leading characters,
            // with = filling the rest: the single byte 0x4D gives "TQ==".
            int b1 = i + 1 < data.length ? data[i + 1] & 0xFF : 0;
            int b2 = i + 2 < data.length ? data[i + 2] & 0xFF : 0;
            out.append(ALPHABET[b0 >> 2]);
            out.append(ALPHABET[(b0 & 3) << 4 | b1 >> 4]);
            out.append(i + 1 < data.length ? ALPHABET[(b1 & 15) << 2 | b2 >> 6] : '=');
            out.append(i + 2 < data.length ? ALPHABET[b2 & 63] : '=');
        }
        return out.toString();
    }

    /**
     * Decodes Base64 text; whitespace is skipped and = ends the data. Any other character
     * outside the alphabet is an error.
     */
    public static byte[] decode(String text)
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(text.length() * 3 / 4);
        int buffer = 0;
        int bits = 0;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == '=')
                break;
            if (c == ' ' || c == '\r' || c == '\n' || c == '\t')
                continue;
            int value = valueOf(c);
            if (value < 0)
                throw new IllegalArgumentException("Invalid Base64 character: " + c);
            // Bits build up 6 at a time and a byte is written once 8 are held; fewer than 8
            // leftover bits at the end are dropped, so "TQ" decodes to the one byte 77.
            buffer = buffer << 6 | value;
            bits += 6;
            if (bits >= 8)
            {
                bits -= 8;
                out.write(buffer >> bits & 0xFF);
            }
        }
        return out.toByteArray();
    }

    private static int valueOf(char c)
    {
        if (c >= 'A' && c <= 'Z')
            return c - 'A';
        if (c >= 'a' && c <= 'z')
            return c - 'a' + 26;
        if (c >= '0' && c <= '9')
            return c - '0' + 52;
        if (c == '+')
            return 62;
        if (c == '/')
            return 63;
        // Any other character gives -1, which decode turns into an IllegalArgumentException.
        return -1;
    }
}
