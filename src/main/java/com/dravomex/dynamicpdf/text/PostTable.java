/*
 * Reads the italic angle as a fixed-point number and the underline position and thickness, scaled
 * from font units to a 1000-unit grid.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class PostTable extends FontTableReader
{
	private float italicAngle;
	private short underlinePosition;
	private short underlineThickness;

	PostTable(RandomAccessSource source, byte[] tableEntry, int checkSum, int fontSize)
	{
		super(source, tableEntry, checkSum);
		italicAngle = readFixed(4);
		// Rounds to 1000 units. For example, -150 at fontSize 2048 gives (-150000 + 1024) / 2048 ≈
		// -72.7, and the short cast truncates it to -72.
		underlinePosition = (short) ((readShortValue(8) * 1000f + fontSize / 2) / fontSize);
		underlineThickness = (short) ((readShortValue(10) * 1000f + fontSize / 2) / fontSize);
		release();
	}

	public float getItalicAngle()
	{
		return italicAngle;
	}

	public short getUnderlinePosition()
	{
		return underlinePosition;
	}

	public short getUnderlineThickness()
	{
		return underlineThickness;
	}
}
