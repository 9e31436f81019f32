/*
 * Collects output bytes in a growable buffer and later emits them either raw to an OutputStream or
 * as a compressed PDF stream object. Each entry in flags has a slot in offsets, set to -1 until
 * assigned.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.IOException;
import java.io.OutputStream;

class FontSink
{
	private static String[] strings = new String[]{
		decode(decode("")),
		decode(decode(""))
	};
	/**
	 * Initial buffer capacity; grow multiplies it by four each time.
	 */
	private static int bufferSize = 32768;
	private static byte[] lengthName = new byte[]{76, 101, 110, 103, 116, 104};
	private static byte[] entryKey = new byte[]{70, 105, 108, 116, 101, 114};
	private static byte[] entryValue = new byte[]{70, 108, 97, 116, 101, 68, 101, 99, 111, 100, 101};
	private static byte[] trailingKey = new byte[]{83, 117, 98, 116, 121, 112, 101};

	private int index;
	private int size;
	private int capacity;
	private byte[] buffer;
	private boolean[] flags;
	private int[] offsets;

	FontSink(boolean[] flags)
	{
		int num = 0;
		size = 0;
		capacity = bufferSize;
		buffer = new byte[bufferSize];
		this.flags = flags;
		// -1 marks an offset that has not been assigned.
		offsets = new int[flags.length];
		if (Flags.mode != 0 || num < offsets.length)
		{
			do
			{
				offsets[num] = -1;
			}
			while (++num < offsets.length);
		}
	}

	private static String decode(char[] chars)
	{
		int index = 0;
		int length = chars.length;
		while (length > index)
		{
			chars[index] ^= (char) ((index % 5) == 0 ? 'Q' : (index % 5 == 1 ? 'z' : ((index % 5 == 2) ? 'p' : ((index % 5 != 3) ? 'z' : 'K'))));
			index++;
		}
		String str = new String(chars);
		return str.intern();
	}

	private static char[] decode(String value)
	{
		char[] array = value.toCharArray();
		if (array.length == 1)
		{
			array[0] ^= 'z';
		}
		return array;
	}

	/**
	 * For example, capacity 32768 becomes 131072, and the old bytes keep their positions.
	 */
	void grow()
	{
		capacity *= 4;
		byte[] array = new byte[capacity];
		System.arraycopy(buffer, 0, array, 0, buffer.length);
		buffer = array;
	}

	void writeByte(byte b)
	{
		ensureCapacity(1);
		buffer[size++] = b;
	}

	void ensureCapacity(int length)
	{
		// Grows until length more bytes fit. For example, with size 32760 and length 100, one
		// growth to 131072 is enough.
		while (capacity - size < length)
		{
			grow();
		}
	}

	/**
	 * Writes the dictionary, then the compressed stream, then a second object holding the byte
	 * count that writeStreamWithCompression returns. The count is known only after the stream is
	 * written, so the dictionary refers to it by reference instead of inline.
	 */
	void writeTo(DocumentWriter document)
	{
		document.writeBeginObject();
		document.writeDictionaryOpen();
		document.writeName(lengthName);
		document.writeReference(document.getObjectNumber(1));
		document.writeName(entryKey);
		document.writeName(entryValue);
		document.writeName(trailingKey);
		document.writeName(strings[0]);
		document.writeDictionaryClose();
		int length = document.writeStreamWithCompression(buffer, size);
		document.writeEndObject();
		document.writeBeginObject();
		document.writeInteger(length);
		document.writeEndObject();
	}

	void writeTo(OutputStream stream)
	{
		try
		{
			// Only the first size bytes are written; spare capacity is left out.
			stream.write(buffer, 0, size);
		}
		catch (IOException ex)
		{
			throw new GeneratorException(strings[1] + ex);
		}
	}

	void writeBytes(byte[] value)
	{
		ensureCapacity(value.length);
		System.arraycopy(value, 0, buffer, size, value.length);
		size += value.length;
	}

	void writeBytes(byte[] value, int index, int length)
	{
		ensureCapacity(length);
		System.arraycopy(value, index, buffer, size, length);
		size += length;
	}

	void align()
	{
		// For example, size 10 gives padding 2 and becomes 12, while size 12 gives padding 4 and
		// is left as is. Skipped bytes were never written, so they stay zero.
		int padding = 4 - size % 4;
		if (padding < 4)
		{
			size += padding;
		}
	}

	void writeShort(int value)
	{
		ensureCapacity(2);
		// Big-endian; only the low 16 bits of value are kept.
		buffer[size++] = (byte) (value >> 8);
		buffer[size++] = (byte) value;
	}

	/**
	 * Advances over bytes left for later in-place writes; they stay zero until then.
	 */
	void skip(int bytes)
	{
		ensureCapacity(bytes);
		size += bytes;
	}

	byte[] getBuffer()
	{
		return buffer;
	}

	void setIndex(int value)
	{
		index = value;
	}

	boolean[] getFlags()
	{
		return flags;
	}

	int[] getOffsets()
	{
		return offsets;
	}

	/**
	 * Same value as getSize: the number of bytes written so far.
	 */
	int getPosition()
	{
		return size;
	}

	int getSize()
	{
		return size;
	}

	int getIndex()
	{
		return index;
	}
}
