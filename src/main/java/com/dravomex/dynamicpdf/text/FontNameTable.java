/*
 * Finds a font name in a name table by trying three passes in order: name ID 6 with platform 3 and
 * encoding 1, then name ID 6 with encoding 0, then name ID 4 with encoding 1. The first in-bounds
 * match is decoded with the charset in strings[1], trimmed, and stripped of spaces. A later pass
 * runs only while name is still empty.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

import java.io.UnsupportedEncodingException;

public class FontNameTable extends BaseTable
{
	private static String[] strings = new String[]{
		decode(decode("")),
		decode(decode(""))
	};

	private String name = "";

	/**
	 * XORs each character with a key that repeats every five positions and interns the result.
	 */
	private static String decode(char[] chars)
	{
		int index = 0;
		int length = chars.length;
		while (length > index)
		{
			chars[index] ^= (char) ((index % 5) == 0 ? ' ' : (index % 5 == 1 ? 'm' : ((index % 5 == 2) ? 'W' : ((index % 5 != 3) ? 'y' : '}'))));
			index++;
		}
		String str = new String(chars);
		return str.intern();
	}

	/**
	 * A one-character input is XORed with a single key; other lengths pass through unchanged.
	 */
	private static char[] decode(String value)
	{
		char[] array = value.toCharArray();
		if (array.length == 1)
		{
			array[0] ^= 'y';
		}
		return array;
	}

	public FontNameTable(RandomAccessSource source, byte[] tableEntry, int checkSum)
	{
		super(source, tableEntry, checkSum);
		boolean enabled = DebugFlags.enabled;
		int storageOffset = readUnsignedShort(4);
		// 12-byte name records start at offset 6
		int recordsEnd = Math.min(readUnsignedShort(2) * 12, getTableData().length - 11);
		int record = 6;
		int position = 6;
		if (enabled || position < recordsEnd)
		{
			do
			{
				// Within a record, platform is at +0, encoding at +2, name ID at +6, string length
				// at +8 and string offset at +10.
				if (readUnsignedShort(position + 6) == 6 && readUnsignedShort(position) == 3 && readUnsignedShort(position + 2) == 1 && isInTable(position, storageOffset))
				{
					try
					{
						name = new String(getTableData(), readUnsignedShort(position + 10) + storageOffset, readUnsignedShort(position + 8), strings[1]).trim().replaceAll(" ", "");
						break;
					}
					catch (UnsupportedEncodingException ex)
					{
						// Any charset failure becomes a GeneratorException.
						throw new GeneratorException(strings[0] + ex);
					}
				}
				position += 12;
			}
			while (position < recordsEnd);
		}
		if (name.length() == 0)
		{
			position = 6;
			if (enabled || position < recordsEnd)
			{
				do
				{
					if (readUnsignedShort(position + 6) == 6 && readUnsignedShort(position) == 3 && readUnsignedShort(position + 2) == 0 && isInTable(position, storageOffset))
					{
						try
						{
							name = new String(getTableData(), readUnsignedShort(position + 10) + storageOffset, readUnsignedShort(position + 8), strings[1]).trim().replaceAll(" ", "");
							break;
						}
						catch (UnsupportedEncodingException ex)
						{
							throw new GeneratorException(strings[0] + ex);
						}
					}
					position += 12;
				}
				while (position < recordsEnd);
			}
		}
		// The third pass uses its own cursor, record, which still starts at 6.
		if (name.length() == 0 && (enabled || record < recordsEnd))
		{
			do
			{
				if (readUnsignedShort(record + 6) == 4 && readUnsignedShort(record) == 3 && readUnsignedShort(record + 2) == 1 && isInTable(record, storageOffset))
				{
					try
					{
						name = new String(getTableData(), storageOffset + readUnsignedShort(record + 10), readUnsignedShort(record + 8), strings[1]).trim().replaceAll(" ", "");
						break;
					}
					catch (UnsupportedEncodingException ex)
					{
						throw new GeneratorException(strings[0] + ex);
					}
				}
				record += 12;
			}
			while (record < recordsEnd);
		}
		release();
	}

	/**
	 * Checks that the string's offset plus storage offset plus length does not run past the table
	 * data.
	 */
	private boolean isInTable(int record, int storageOffset)
	{
		return readUnsignedShort(record + 10) + storageOffset + readUnsignedShort(record + 8) <= getTableData().length;
	}

	void writeTo(DebugFlags writer)
	{
		// Pads to a four-byte boundary, then copies the table bytes unchanged.
		writer.align();
		writer.writeBytes(getTableData());
	}

	public String getName()
	{
		return name;
	}
}
