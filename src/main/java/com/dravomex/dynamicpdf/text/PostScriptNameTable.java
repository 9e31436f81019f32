/*
 * Extracts a PostScript font name from a name table in up to three passes: name ID 6 with platform
 * 3 and encoding 1, then name ID 6 with encoding 0, then name ID 4 with encoding 1. Strings are
 * decoded with the charset in strings[0]. Only the third pass also removes spaces.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

import java.io.UnsupportedEncodingException;

public class PostScriptNameTable extends FontTableReader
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
			chars[index] ^= (char) ((index % 5) == 0 ? 124 : (index % 5 == 1 ? 18 : ((index % 5 == 2) ? 41 : ((index % 5 == 3) ? 80 : 11))));
			index++;
		}
		String str = new String(chars);
		return str.intern();
	}

	/**
	 * Only a one-character input is changed, by a single XOR.
	 */
	private static char[] decode(String value)
	{
		char[] array = value.toCharArray();
		if (array.length == 1)
		{
			array[0] ^= 0xb;
		}
		return array;
	}

	PostScriptNameTable(RandomAccessSource source, byte[] data, int offset)
	{
		super(source, data, offset);
		int mode = Flags.mode;
		int storageOffset = readUnsignedShort(4);
		int count = readUnsignedShort(2);
		try
		{
			// 12-byte name records start at offset 6
			int recordsEnd = Math.min(count * 12, getTableData().length - 11);
			int record = 6;
			int position = 6;
			if (mode != 0 || position < recordsEnd)
			{
				do
				{
					if (readUnsignedShort(position + 6) == 6 && readUnsignedShort(position) == 3 && readUnsignedShort(position + 2) == 1 && isInTable(position, storageOffset))
					{
						name = new String(getTableData(), readUnsignedShort(position + 10) + storageOffset, readUnsignedShort(position + 8), strings[0]).trim();
						// When Flags.mode is 0 the first match ends the pass; otherwise scanning
						// continues and a later match replaces the name.
						if (mode == 0)
						{
							break;
						}
					}
					position += 12;
				}
				while (position < recordsEnd);
			}
			if (name.length() == 0)
			{
				position = 6;
				if (mode != 0 || position < recordsEnd)
				{
					do
					{
						if (readUnsignedShort(position + 6) == 6 && readUnsignedShort(position) == 3 && readUnsignedShort(position + 2) == 0 && isInTable(position, storageOffset))
						{
							name = new String(getTableData(), readUnsignedShort(position + 10) + storageOffset, readUnsignedShort(position + 8), strings[0]).trim();
							if (mode == 0)
							{
								break;
							}
						}
						position += 12;
					}
					while (position < recordsEnd);
				}
			}
			// The third pass has its own cursor, record, starting at the first record.
			if (name.length() == 0 && (mode != 0 || record < recordsEnd))
			{
				do
				{
					if (readUnsignedShort(record + 6) == 4 && readUnsignedShort(record) == 3 && readUnsignedShort(record + 2) == 1 && isInTable(record, storageOffset))
					{
						name = new String(getTableData(), readUnsignedShort(record + 10) + storageOffset, readUnsignedShort(record + 8), strings[0]).trim().replaceAll(" ", "");
						if (mode == 0)
						{
							break;
						}
					}
					record += 12;
				}
				while (record < recordsEnd);
			}
		}
		catch (UnsupportedEncodingException ex)
		{
			// One handler covers charset failures in all three passes.
			throw new GeneratorException(strings[1] + ex);
		}
		release();
	}

	/**
	 * Requires the string's offset plus storage offset plus length to fit in the table data.
	 */
	private boolean isInTable(int record, int storageOffset)
	{
		return readUnsignedShort(record + 10) + storageOffset + readUnsignedShort(record + 8) <= getTableData().length;
	}

	void writeTo(StreamObjectWriter stream)
	{
		stream.align();
		stream.append(getTableData());
	}

	public String getPostScriptName()
	{
		return name;
	}
}
