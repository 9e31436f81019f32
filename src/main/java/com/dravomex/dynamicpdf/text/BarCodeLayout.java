/*
 * Reads and rewrites a table of 32-bit glyph locations. The constructor fills the inherited
 * location array from four-byte entries. draw reserves a table one entry longer than the writer's
 * offset array and fills it backwards, ending each glyph at the start of the next.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class BarCodeLayout extends LocaTable
{
	public BarCodeLayout(int glyphCount, RandomAccessSource source, byte[] tableEntry, int checkSum)
	{
		super(glyphCount, source, tableEntry, checkSum);
		boolean enabled = DebugFlags.enabled;
		int index = 0;
		if (enabled || index < glyphCount)
		{
			do
			{
				// Each entry is a four-byte integer, so glyph i is read at byte i * 4.
				getGlyphLocations()[index] = readInt(index * 4);
			}
			while (++index < glyphCount);
		}
	}

	@Override
	public void draw(DebugFlags writer)
	{
		writer.align();
		// One slot per offset plus a final slot for the end location; for example, 3 offsets give
		// 16 bytes.
		int size = (writer.getOffsets().length + 1) * 4;
		writer.registerTable(8, size);
		writer.skip(size);
		int location = writer.getIndex();
		// The last slot, just before the current position, gets the writer's index as the end
		// location.
		int position = writer.getPosition() - 4;
		writer.writeIntAt(position, location);
		int entry = position - 4;
		int glyph = writer.getOffsets().length - 1;
		// entries are written backwards from the end of the table
		if (DebugFlags.enabled || glyph >= 0)
		{
			do
			{
				// A negative offset keeps the previous (later) location, so the glyph takes the
				// next glyph's start. For example, offsets [0, -1, 40] with index 60 give entries
				// [0, 40, 40, 60].
				if (location != writer.getOffsets()[glyph] && writer.getOffsets()[glyph] >= 0)
				{
					location = writer.getOffsets()[glyph];
				}
				writer.writeIntAt(entry, location);
				entry -= 4;
			}
			while (--glyph >= 0);
		}
	}
}
