package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * 4 table block
 * 
 */
class TableBlockB extends FontTableReader
{

	/**
	 * Initializes a new instance of the <code>TableBlockB</code>
	 * class.
	 *
	 * @param in the random access file.
	 * 
	 * @param buffers array containing the data read so far.
	 * 
	 * @param offset the offset to begin reading.
	 */
	TableBlockB(RandomAccessSource in, byte[] buffers, int offset)
	{
		super(in, buffers, offset);

	}

	void writeBlock(StreamObjectWriter fontWriter)
	{
		fontWriter.align();
		fontWriter.setEntry(4, super.getTableData().length);
		fontWriter.append(super.getTableData());
	}

}
