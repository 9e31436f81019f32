/*
 * Builds a text CMap in a growable byte buffer, mapping each used character code to a value from
 * the font mappings, and writes it to a PDF document as a compressed stream. The constructor
 * writes the fixed header bytes, then one mapping line per used code. After that it patches the
 * mapping count into the header and appends the footer. draw emits the buffer as one object whose
 * Length is a reference, followed by a second object that holds the compressed length.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Encodes CMap for TrueType fonts.
 *
 */
public class ToUnicodeCMap
{
	/**
	 * Number of mapping lines written; writeCount stores it into the header once every line is
	 * out.
	 */
	private int count;
    private boolean[] usedChars;
    private byte[] buffer;
    /**
     * Bytes used in buffer; capacity must stay equal to buffer.length, and grow keeps the two in
     * step.
     */
    private int length;
    private int capacity;


	private static byte[] headerBytes;
	private static byte[] footerBytes;
	/**
	 * Buffer position of the last digit of the mapping count. It must lie within the header bytes
	 * written at position 0, because writeCount overwrites bytes there in place.
	 */
	private static int trailerOffset;
	private static byte[] lengthKey;
	private static byte[] filterKey;
	private static byte[] filterValue;

    static
    {
        headerBytes = new byte[] {47, 67, 73, 68, 73, 110, 105, 116, 32, 47, 80, 114, 111, 99, 83, 101, 116, 32, 102, 105, 110, 100, 114, 101, 115, 111, 117, 114, 99, 101, 32, 98, 101, 103, 105, 110, 10, 49, 50, 32, 100, 105, 99, 116, 32, 98, 101, 103, 105, 110, 10, 98, 101, 103, 105, 110, 99, 109, 97, 112, 10, 47, 67, 73, 68, 83, 121, 115, 116, 101, 109, 73, 110, 102, 111, 10, 60, 60, 32, 47, 82, 101, 103, 105, 115, 116, 114, 121, 32, 40, 65, 100, 111, 98, 101, 41, 10, 47, 79, 114, 100, 101, 114, 105, 110, 103, 32, 40, 85, 67, 83, 41, 10, 47, 83, 117, 112, 112, 108, 101, 109, 101, 110, 116, 32, 48, 10, 62, 62, 32, 100, 101, 102, 10, 47, 67, 77, 97, 112, 78, 97, 109, 101, 32, 47, 65, 100, 111, 98, 101, 45, 73, 100, 101, 110, 116, 105, 116, 121, 45, 85, 67, 83, 32, 100, 101, 102, 10, 47, 67, 77, 97, 112, 84, 121, 112, 101, 32, 50, 32, 100, 101, 102, 10, 49, 32, 98, 101, 103, 105, 110, 99, 111, 100, 101, 115, 112, 97, 99, 101, 114, 97, 110, 103, 101, 10, 60, 48, 48, 48, 48, 62, 32, 60, 70, 70, 70, 70, 62, 10, 101, 110, 100, 99, 111, 100, 101, 115, 112, 97, 99, 101, 114, 97, 110, 103, 101, 10, 32, 32, 32, 32, 32, 32, 98, 101, 103, 105, 110, 98, 102, 99, 104, 97, 114, 10};
        footerBytes = new byte[] {101, 110, 100, 98, 102, 99, 104, 97, 114, 10, 101, 110, 100, 99, 109, 97, 112, 10, 67, 77, 97, 112, 78, 97, 109, 101, 32, 99, 117, 114, 114, 101, 110, 116, 100, 105, 99, 116, 32, 47, 67, 77, 97, 112, 32, 100, 101, 102, 105, 110, 101, 114, 101, 115, 111, 117, 114, 99, 101, 32, 112, 111, 112, 10, 101, 110, 100, 10, 101, 110, 100, 10};
        trailerOffset = 242;
        lengthKey = new byte[] {76, 101, 110, 103, 116, 104};
        filterKey = new byte[] {70, 105, 108, 116, 101, 114};
        filterValue = new byte[] {70, 108, 97, 116, 101, 68, 101, 99, 111, 100, 101};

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

        // Starts at 1, so code 0 never gets a mapping even if it is marked used; fontMappings must
        // be at least as long as usedChars.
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
                // Keeps i within 16 bits, matching the char cast passed to writeMapping.
                i = (char)i;
            }
            while (i < usedChars.length);
		}

		// Must run after every mapping has been written, since count is final only then, and
		// before the footer is appended.
		writeCount();
		writeBytes(footerBytes);

	}

	// Writes the mapping count as decimal digits backwards from trailerOffset.
	private void writeCount()
	{
		// At most five digits are written, and higher digits of a larger count are dropped.
		// Example: count 137 writes '7' at trailerOffset, '3' one byte before it and '1' two
		// before, then stops when the quotient reaches 0.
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
		// Writes six bytes, four uppercase hex digits from the high nibble down between angle
		// brackets; for example 0x00E9 becomes <00E9>.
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
		// Reserves 14 bytes up front, two 6-byte codes plus a space and a line feed, because
		// writeHexCode and the stores here do no capacity checks of their own.
		ensureCapacity(14);

		writeHexCode(code);
		buffer[length++] = 32; // SPACE
		writeHexCode(mapping);
		buffer[length++] = 10; // LF
	}

	private void writeHexDigit(int num)
	{
		// Only the low 4 bits count, so callers can pass shifted values unmasked. Values 0 to 9
		// add 48 to give '0' to '9', and 10 to 15 add 55 to give 'A' to 'F'; 11, for example,
		// gives 'B'.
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
		// Writes only the last decimal digit of value at a fixed position and leaves length
		// unchanged.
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
		// Quadruples capacity and copies the old array into the new one; for example 2048 becomes
		// 8192.
		capacity = capacity * 4;
		byte[] t = new byte[capacity];
		System.arraycopy(buffer, 0, t, 0, buffer.length);
		buffer = t;
	}

	void ensureCapacity(int size)
	{
		// Loops because one grow may not be enough for a large write.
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
		// The stream's Length is written as a reference because the compressed size is known only
		// after writeStreamWithCompression returns; the second object then carries that number, so
		// the two objects must be written in this order.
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
