/*
 * Reads header metrics from a font table: revision, two bounding values scaled to a 1000-unit
 * grid, a 10-byte classification block, a weight class, and an italic flag taken from bits 17 to
 * 21 of the integer at offset 78.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class FontHeaderTable extends FontTableReader
{
	private boolean italic = false;
	private int fontRevision;
	private short minX;
	private short minY;
	private byte[] panose;
	private int weightClass;

	FontHeaderTable(RandomAccessSource source, byte[] tableEntry, int checkSum, int fontSize)
	{
		super(source, tableEntry, checkSum);
		if (getTableData().length > 0)
		{
			fontRevision = readUnsignedShort(4);
			if (fontSize != -1)
			{
				// Scales to 1000 units with rounding. For example, 100 at fontSize 2048 gives
				// (100000 + 1024) / 2048 = 49. When fontSize is -1, minX and minY stay 0.
				minX = (short) ((readShort(26) * 1000 + fontSize / 2) / fontSize);
				minY = (short) ((readShort(28) * 1000 + fontSize / 2) / fontSize);
			}
			panose = new byte[10];
			// Copies the ten bytes at offsets 32 to 41.
			System.arraycopy(getTableData(), 32, panose, 0, 10);
			weightClass = readUnsignedShort(62);
			// The italic bits are read only when the data reaches past offset 78.
			if (getTableData().length > 78)
			{
				detectItalic(readInt(78));
				release();
			}
		}
	}

	/**
	 * Sets italic if any of bits 17 to 21 of value is 1. For example, 131072 (bit 17) sets it.
	 * Zero or negative values leave the bit string empty and italic false.
	 */
	private void detectItalic(int value)
	{
		int mode = Flags.mode;
		// binary digits, least significant bit first
		String text = "";
		if (mode != 0 || value > 0)
		{
			do
			{
				// The digits are appended low bit first, so string index equals bit number.
				int bit = value % 2;
				text = text + bit;
				value /= 2;
			}
			while (value > 0);
		}
		char[] bits = text.toCharArray();
		int index = 0;
		if (mode != 0 || index < bits.length)
		{
			do
			{
				if ((index == 17 || index == 18 || index == 19 || index == 20 || index == 21) && Character.getNumericValue(bits[index]) == 1)
				{
					italic = true;
					if (mode == 0)
					{
						return;
					}
				}
			}
			while (++index < bits.length);
		}
	}

	public boolean isItalic()
	{
		return italic;
	}

	byte[] getPanose()
	{
		return panose;
	}

	int getFontRevision()
	{
		return fontRevision;
	}

	int getWeightClass()
	{
		return weightClass;
	}

	public short getMinX()
	{
		return minX;
	}

	public short getMinY()
	{
		return minY;
	}
}
