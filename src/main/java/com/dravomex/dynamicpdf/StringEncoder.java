/*
 * Reads one DER element from a stream into a string value, and encodes a string back as DER. A
 * value made of dotted numbers is encoded as an OBJECT IDENTIFIER and anything else as a
 * UTF8String, both through SequenceEncoder.encodeElement. On reading, tag 6 is decoded into dotted
 * form and every other tag is taken as UTF-8 text.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Reads and writes a DER string element. An OBJECT IDENTIFIER is given as its dotted numbers;
 * text elements (UTF8String, PrintableString, IA5String, ...) as their text.
 */
public class StringEncoder
{
    private String value;

    public StringEncoder()
    {
        // With the empty default, encode gives the two bytes 0x0C 0x00 rather than failing.
        this.value = "";
    }

    public StringEncoder(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    /** Reads an element: its tag, its length and its content. */
    public void read(InputStream stream) throws IOException
    {
        int tag = stream.read();
        // At end of stream the previous value is kept.
        if (tag < 0)
            return;
        int length = stream.read();
        // Long-form length: the low 7 bits give the count of following length bytes, so 0x82 0x01
        // 0x2C gives 300.
        if (length > 0x80)
        {
            int count = length & 0x7F;
            length = 0;
            for (int i = 0; i < count; i++)
                length = length << 8 | stream.read();
        }
        // A negative length yields empty content instead of an exception from the array size.
        byte[] content = new byte[Math.max(length, 0)];
        int read = 0;
        // The loop is needed because read may return fewer bytes than asked; if the stream ends
        // early, the rest of content stays zero.
        while (read < content.length)
        {
            int n = stream.read(content, read, content.length - read);
            if (n <= 0)
                break;
            read += n;
        }
        // Only tag 6 is treated as an OID; every other tag is decoded as UTF-8.
        value = tag == 0x06 ? decodeOid(content) : new String(content, "UTF-8");
    }

    /** Encodes the value. */
    public byte[] encode()
    {
        return encodeValue(value);
    }

    static byte[] encodeValue(String value)
    {
        // At least two dot-separated number groups are required: "1.2" becomes an OID, while "12"
        // and "1." become text.
        if (value.length() > 0 && value.matches("[0-9]+(\\.[0-9]+)+"))
            return SequenceEncoder.encodeElement(0x06, encodeOid(value));
        try
        {
            return SequenceEncoder.encodeElement(0x0C, value.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            throw new GeneratorException(e.getMessage());
        }
    }

    private static byte[] encodeOid(String oid)
    {
        String[] parts = oid.split("\\.");
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // The first two arcs share one value: 1.2.840 gives 1*40+2 = 42, then 840.
        long first = Long.parseLong(parts[0]) * 40 + Long.parseLong(parts[1]);
        writeBase128(out, first);
        for (int i = 2; i < parts.length; i++)
            writeBase128(out, Long.parseLong(parts[i]));
        return out.toByteArray();
    }

    private static void writeBase128(java.io.ByteArrayOutputStream out, long value)
    {
        // Counts the 7-bit groups: 840 needs two, 6 and 72.
        int groups = 1;
        for (long v = value >> 7; v > 0; v >>= 7)
            groups++;
        for (int i = groups - 1; i >= 0; i--)
        {
            int b = (int)(value >> (7 * i)) & 0x7F;
            // Every group but the last gets the continuation bit, so 840 is written as 0x86 0x48.
            out.write(i > 0 ? b | 0x80 : b);
        }
    }

    private static String decodeOid(byte[] content)
    {
        StringBuffer out = new StringBuffer();
        long value = 0;
        boolean first = true;
        for (int i = 0; i < content.length; i++)
        {
            value = value << 7 | (content[i] & 0x7F);
            if ((content[i] & 0x80) == 0)
            {
                if (first)
                {
                    // Splits the combined first value back: 42 gives 1.2, and values of 80 or more
                    // always have first arc 2, so 100 gives 2.20.
                    long a = value < 80 ? value / 40 : 2;
                    out.append(a).append('.').append(value - a * 40);
                    first = false;
                }
                else
                {
                    out.append('.').append(value);
                }
                value = 0;
            }
        }
        return out.toString();
    }
}
