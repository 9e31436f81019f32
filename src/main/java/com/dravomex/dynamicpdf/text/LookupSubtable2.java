/*
 * Holds one lookup subtable, either a plain value list (format 0) or code ranges (formats 1 and
 * 2). It reports its encoded size and largest covered code, and writes a format byte followed by
 * the entries to a FontSink.
 */
package com.dravomex.dynamicpdf.text;

class LookupSubtable2
{
	private int[] values;
	private CodeRange[] ranges = new CodeRange[0];
	/**
	 * Counts only ranges appended through addRange; setRanges does not change it.
	 */
	private int rangeCount = 0;
	private byte format;

	LookupSubtable2(byte format)
	{
		this.format = format;
	}

	int getSize()
	{
		int size;
		// Size includes the format byte: 1 + 2 per value for format 0, 1 + 3 per range for format
		// 1, 1 + 4 per range for format 2. For example, 5 ranges in format 2 give 21.
		if (format == 0 && values != null)
		{
			size = values.length * 2;
		}
		else
		{
			if (format != 1 && format != 2 || ranges == null)
			{
				// Unknown formats and missing data count as just the format byte.
				return 1;
			}
			size = format == 1 ? ranges.length * 3 : ranges.length * 4;
		}
		return size + 1;
	}

	int length()
	{
		return getSize();
	}

	void writeTo(OutputBuffer stream)
	{
		write(stream);
	}

	void setFormat(byte format)
	{
		this.format = format;
	}

	void addRange(CodeRange range)
	{
		// Grows the array by exactly one slot and copies the existing ranges.
		CodeRange[] array = new CodeRange[rangeCount + 1];
		System.arraycopy(ranges, 0, array, 0, ranges.length);
		ranges = array;
		ranges[rangeCount++] = range;
	}

	void write(FontSink stream)
	{
		int mode = Flags.mode;
		stream.writeByte(this.format);
		byte format = this.format;
		int index = 0;
		if (format == 0)
		{
			if (mode != 0 || index < values.length)
			{
				do
				{
					stream.writeShort(values[index]);
				}
				while (++index < values.length);
			}
		}
		else if (this.format == 1)
		{
			if (mode != 0 || index < ranges.length)
			{
				do
				{
					stream.writeShort(ranges[index].getFirst());
					// Format 1 stores the count in one byte, so counts above 255 are truncated by
					// the cast.
					stream.writeByte((byte) ranges[index].getCount());
				}
				while (++index < ranges.length);
			}
		}
		else if (mode != 0 || index < ranges.length)
		{
			do
			{
				stream.writeShort(ranges[index].getFirst());
				stream.writeShort(ranges[index].getCount());
			}
			while (++index < ranges.length);
		}
	}

	void setValues(int[] values)
	{
		this.values = values;
	}

	void setRanges(CodeRange[] ranges)
	{
		this.ranges = ranges;
	}

	/**
	 * Format 0 returns the largest value. Other formats return the largest first + count; for
	 * example, ranges (10, 5) and (3, 20) give 23. The result is never below 0, and null data
	 * gives 0.
	 */
	int getMaxValue()
	{
		int mode = Flags.mode;
		byte format = this.format;
		int index = 0;
		int max;
		if (format == 0)
		{
			if (values != null)
			{
				max = 0;
				if (mode != 0 || index < values.length)
				{
					do
					{
						if (max < values[index])
						{
							max = values[index];
						}
					}
					while (++index < values.length);
				}
				return max;
			}
		}
		else if (ranges != null)
		{
			max = 0;
			if (mode != 0 || index < ranges.length)
			{
				do
				{
					if (max < ranges[index].getFirst() + ranges[index].getCount())
					{
						max = ranges[index].getFirst() + ranges[index].getCount();
					}
				}
				while (++index < ranges.length);
			}
			return max;
		}
		return 0;
	}

	byte getFormat()
	{
		return format;
	}

	int getRangeCount()
	{
		return rangeCount;
	}

	int[] getValues()
	{
		return values;
	}

	CodeRange[] getRanges()
	{
		return ranges;
	}
}
