/*
 * Copies up to the given number of bytes from a stream, then walks the DER tag-length-value
 * headers in order. It steps into constructed elements and over primitive ones until it meets the
 * first INTEGER. That integer's decoded value becomes the type, or 0 when none is found.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a DER element of a known length and keeps its type: the value of the first INTEGER in
 * it (the version number of the structure).
 */
public class FontSink
{
    private int type;
    private byte[] content = new byte[0];

    public FontSink()
    {
    }

    public int getType()
    {
        return type;
    }

    public void readFrom(InputStream stream, int length) throws IOException
    {
        // A negative length is treated as zero, so nothing is read and the type stays 0.
        content = new byte[Math.max(length, 0)];
        int read = 0;
        while (read < content.length)
        {
            int n = stream.read(content, read, content.length - read);
            // If the stream ends early the copy stops, and only the bytes actually read are
            // parsed.
            if (n <= 0)
                break;
            read += n;
        }
        type = 0;
        int position = 0;
        while (position + 2 <= read)
        {
            int tag = content[position] & 0xFF;
            int elementLength = content[position + 1] & 0xFF;
            int header = 2;
            // In long form the low seven bits give how many following bytes hold the length. For
            // example, 0x82 0x01 0x00 gives a length of 256 with a four-byte header.
            if (elementLength > 0x80)
            {
                int count = elementLength & 0x7F;
                elementLength = 0;
                for (int i = 0; i < count && position + 2 + i < read; i++)
                    elementLength = elementLength << 8 | (content[position + 2 + i] & 0xFF);
                header += count;
            }
            // Example: 30 03 02 01 05 enters the SEQUENCE at offset 2, finds an INTEGER of length
            // 1, and sets the type to 5. The value is cut short if fewer bytes were read.
            if (tag == 0x02)
            {
                byte[] value = new byte[Math.min(elementLength, read - position - header)];
                System.arraycopy(content, position + header, value, 0, value.length);
                type = new IntegerDecoder().decode(value);
                return;
            }
            // constructed elements are entered, others skipped
            position += (tag & 0x20) != 0 ? header : header + elementLength;
        }
    }
}
