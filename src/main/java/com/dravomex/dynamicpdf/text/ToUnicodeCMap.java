package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Encodes CMap for TrueType fonts.
 *
 */
public class ToUnicodeCMap
{
	private int count;
    private boolean[] usedChars;
    private byte[] buffer;
    private int length;
    private int capacity;


	private static byte[] headerBytes;
	private static byte[] footerBytes;
	private static int trailerOffset;
	private static byte[] lengthKey;
	private static byte[] filterKey;
	private static byte[] filterValue;

    static
    {
        headerBytes = new byte[] {};
        footerBytes = new byte[] {};
        trailerOffset = 242;
        lengthKey = new byte[] {
        };
        filterKey = new byte[] {};
        filterValue = new byte[] {};

    }

	/**
	 * Initializes a new instance of the <code>ToUnicodeCMap</code>
	 * class.
	 *
	 * @param usedChars the used characters in a document.
	 * @param fontMappings the character mapping for the font 
	 */
	public ToUnicodeCMap(boolean[] usedChars, char[] fontMappings)
	{
		this.count = 0;
		this.buffer = new byte[2048];
		this.length = 0;
		this.capacity = 2048;

		this.usedChars = usedChars;
		writeBytes(headerBytes);

        boolean result = DebugFlags.enabled;

        int i = 1;
        if (result || i < usedChars.length)
		{
            do
            {
                if (usedChars[i])
                {
                    writeMapping((char)i, fontMappings[i]);
                }
                i++;
                i = (char)i;
            }
            while (i < usedChars.length);
		}

		writeCount();
		writeBytes(footerBytes);

	}

	// Writes the mapping count as decimal digits backwards from trailerOffset.
	private void writeCount()
	{
		int temp = count;

		writeDigitAt(trailerOffset, temp);
		temp = temp / 10;
		if (temp == 0)
		{
			return;
		}

		writeDigitAt(trailerOffset - 1, temp);
		temp = temp / 10;
		if (temp == 0)
		{
			return;
		}

		writeDigitAt(trailerOffset - 2, temp);
		temp = temp / 10;
		if (temp == 0)
		{
			return;
		}

		writeDigitAt(trailerOffset - 3, temp);
		temp = temp / 10;
		if (temp == 0)
		{
			return;
		}

		writeDigitAt(trailerOffset - 4, temp);
	}

	private void writeHexCode(char c)
	{
		buffer[length++] = 60; // <
		writeHexDigit(c >> 12);
		writeHexDigit(c >> 8);
		writeHexDigit(c >> 4);
		writeHexDigit(c);
		buffer[length++] = 62; // >
	}

	private void writeMapping(char code, char mapping)
	{
		count++;
		ensureCapacity(14);

		writeHexCode(code);
		buffer[length++] = 32; // SPACE
		writeHexCode(mapping);
		buffer[length++] = 10; // LF
	}

	private void writeHexDigit(int num)
	{
		int relValue = num & 0x000f;
        boolean result = DebugFlags.enabled;

        if (relValue < 10)
		{
			buffer[length++] = (byte)(relValue + 48);
			if (!result)
			{
				return;
			}
		}
		buffer[length++] = (byte)(relValue + 55);
	}

	private void writeDigitAt(int offset, int value)
	{
		buffer[offset] = (byte)((value % 10) + 48);
	}

	/**
	 * Writes the specified <code>byte</code> array into this byte
	 * buffer.
	 *
	 * @param buffers the <code>byte</code> array to write to the buffer.
	 */
	void writeBytes(byte[] buffers)
	{
		ensureCapacity(buffers.length);
		System.arraycopy(buffers, 0, buffer, length, buffers.length);
		length = length + buffers.length;
	}

	void grow()
	{
		capacity = capacity * 4;
		byte[] t = new byte[capacity];
		System.arraycopy(buffer, 0, t, 0, buffer.length);
		buffer = t;
	}

	void ensureCapacity(int size)
	{
		while (capacity - length < size)
			grow();
	}

	/**
	 * Returns length of cmap character code
	 *
	 * @return the buffer size property of the <code>ByteBuffer</code>.
	 */
	int size()
	{
		return length;
	}

	/**
	 * Draws the CMap to the document.
	 *
	 * @param out the <code>DocumentWriter</code> to process the
     * output.
	 */
	public void draw(DocumentWriter out)
	{
		out.writeBeginObject();
		out.writeDictionaryOpen();
		out.writeName(lengthKey);
		out.writeReference(out.getObjectNumber(1));
		out.writeName(filterKey);
		out.writeName(filterValue);
		out.writeDictionaryClose();

		int len = out.writeStreamWithCompression(buffer, length);

		out.writeEndObject();
		out.writeBeginObject();
		out.writeStreamLength(len);
		out.writeEndObject();

	}

}
