/*
 * Gives font table classes package-level access to the whole table's bytes and to unsigned 16-bit
 * reads. Each call is forwarded to FontTableReader.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * A TrueType table read whole from the font file; the entry at position in the table
 * directory gives its offset and length.
 */
public abstract class BaseTable extends FontTableReader
{
    BaseTable(RandomAccessSource source, byte[] tableDirectory, int position)
    {
        super(source, tableDirectory, position);
    }

    /** Gets the bytes of the table. */
    byte[] getData()
    {
        return getTableData();
    }

    int readUShort(int position)
    {
        return readUnsignedShort(position);
    }

    /** Frees the table bytes once the table's values have been read from them. */
    void finishReading()
    {
        // After this call the table bytes are released, so call it only once every value needed
        // has been read from getData.
        release();
    }

    @Override
    protected void release()
    {
        super.release();
    }
}
