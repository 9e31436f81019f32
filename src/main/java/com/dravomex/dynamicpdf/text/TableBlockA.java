package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * 3 table block
 * 
 */
class TableBlockA extends FontTableReader
{

	/**
	 * Initializes a new instance of the <code>TableBlockA</code>
	 * class.
	 *
	 * @param in the random access file.
	 * 
	 * @param buffers array containing the data read so far.
	 * 
	 * @param offset the offset to begin reading.
	 */
	TableBlockA(RandomAccessSource in, byte[] buffers, int offset)
	{
		super(in, buffers, offset);

	}

	void writeBlock(StreamObjectWriter fontWriter)
	{
		fontWriter.align();
		fontWriter.setEntry(3, super.getTableData().length);
		fontWriter.append(super.getTableData());
	}

}
