/*
 * Turns characters into one-byte codes. Characters below 32 get none, ASCII and the upper Latin-1
 * block map to themselves, and codes 128 to 159 are found through a table built once from the
 * platform's windows-1252 decoder. The array form drops characters without a code and can return
 * the kept bytes in reverse order.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.FontSubsetter;

import java.nio.charset.Charset;

/**
 * The WinAnsi encoding of the standard Latin fonts: one byte per character, the code page 1252
 * code of the character. Characters outside it are left out.
 */
public class SingleByteEncoder extends Encoder
{
    private static final byte[] winAnsiEncodingName = new byte[]{87, 105, 110, 65, 110, 115, 105, 69, 110, 99, 111, 100, 105, 110, 103};
    /** Unicode to code for the characters of codes 128 to 159, which differ from Latin-1. */
    private static final char[] upperChars = new char[32];

    static
    {
        byte[] codes = new byte[32];
        for (int i = 0; i < 32; i++)
            codes[i] = (byte)(0x80 + i);
        // Codes the code page leaves undefined decode to U+FFFD, which encode refuses to match.
        String decoded = new String(codes, Charset.forName("windows-1252"));
        for (int i = 0; i < 32 && i < decoded.length(); i++)
            upperChars[i] = decoded.charAt(i);
    }

    public SingleByteEncoder()
    {
        super(true);
    }

    /** Gets the code of a character, or 0 when the encoding has none. */
    public byte encode(char c)
    {
        if (c < 32)
            return 0;
        if (c < 128 || (c >= 160 && c <= 255))
            return (byte)c;
        // For example U+20AC, the euro sign, sits at index 0 and gives 0x80.
        for (int i = 0; i < 32; i++)
        {
            if (upperChars[i] == c && c != '\uFFFD')
                return (byte)(0x80 + i);
        }
        return 0;
    }

    @Override
    protected byte[] getEncodingName()
    {
        return winAnsiEncodingName;
    }

    @Override
    public byte[] encode(FontSubsetter subsetter, char[] chars, int offset, int length, boolean reversed)
    {
        byte[] bytes = new byte[length];
        int count = 0;
        for (int i = 0; i < length; i++)
        {
            byte b = encode(chars[offset + i]);
            if (b != 0)
                bytes[count++] = b;
        }
        byte[] result = new byte[count];
        if (reversed)
        {
            for (int i = 0; i < count; i++)
                result[i] = bytes[count - 1 - i];
        }
        else
        {
            System.arraycopy(bytes, 0, result, 0, count);
        }
        return result;
    }
}
