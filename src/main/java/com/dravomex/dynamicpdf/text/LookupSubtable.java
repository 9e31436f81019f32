/*
 * Parses a subtable header of three 16-bit values (first code, last code, kind), then a block
 * count and one SubtableEntry per block, reading through a CmapTable with a byte pointer shared
 * with the caller. The constructor moves bp past each header field and then sets it to the offset
 * readEntries returns. A subtable whose kind has a nonzero high byte is rejected with
 * GeneratorException.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.IntRef;

/**
 *  Class for processing OTF lookup subtables.
 *
 */

public class LookupSubtable
{
    /**
     * Stays null when the block count is 0; getEntries returns this same array reference.
     */
    SubtableEntry[] entries;
    /**
     * Only the high byte is checked, and it must be 0 for the subtable to be read.
     */
    private int kind;
    private int firstCode;
    private int lastCode;
    private static String errorMessage;

    static
    {

        errorMessage = xorDecode(stringToChars(""));

    }

    private static String xorDecode(char[] source)
    {
        int keyIndex;

        for (int i = 0, length = source.length; length > i; i++)
        {
            switch (i % 5)
            {
                case 0:
                {
                    keyIndex = 19;
                    break;
                }
                case 1:
                {
                    keyIndex = 32;
                    break;
                }
                case 2:
                {
                    keyIndex = 38;
                    break;
                }
                case 3:
                {
                    keyIndex = 34;
                    break;
                }
                default:
                {
                    keyIndex = 35;
                    break;
                }
            }
            source[i] = (char)(source[i] ^ keyIndex);
        }
        return new String(source).intern();
    }

    private static char[] stringToChars(String source)
    {
		char[] buffer;

        buffer = source.toCharArray();
        if (buffer.length == 1)
        {
            buffer[0] = (char)(buffer[0] ^ (35));
        }
        return buffer;
    }

	/**
	 * Constructs a <code>LookupSubtable</code> instance.
	 *
	 * @param ctable the cmap table data record.
     *
	 * @param tableOffset the offset of the table.
     *
	 * @param bp the byte pointer instance.
	 */
    LookupSubtable(CmapTable ctable, int tableOffset, IntRef bp)
	{
		this.entries = null;

        this.firstCode = ctable.readUnsignedShort(bp.value);
        bp.value = bp.value + 2;
        this.lastCode = ctable.readUnsignedShort(bp.value);
        bp.value = bp.value + 2;
        this.kind = ctable.readUnsignedShort(bp.value);
        bp.value = bp.value + 2;
        // Example: kind 0x0102 shifts to 1 and is rejected, while 0x00FF shifts to 0 and is
        // accepted.
        if ((this.kind >> 8) == 0)
		{
            bp.value = readEntries(ctable, tableOffset, bp.value);
            if (!DebugFlags.enabled)
            {
                return;
            }
		}
        throw new GeneratorException(errorMessage);
	}

    /**
     * Reads the block count, then three more 16-bit values that are read but not kept, then builds
     * the entries starting eight bytes past byteOffset. It returns that post-header offset, not
     * the offset where the entries end.
     */
    private int readEntries(CmapTable ctable, int tableOffset, 
        int byteOffset)
	{
		int nbBlocks = ctable.readUnsignedShort(byteOffset);
		int localOffset = byteOffset + 2;
		int tempOffset = ctable.readUnsignedShort(localOffset);
		int stringOffset = localOffset + 2;
		tempOffset = ctable.readUnsignedShort(stringOffset);
		stringOffset = stringOffset + 2;
		tempOffset = ctable.readUnsignedShort(stringOffset);
		stringOffset = stringOffset + 2;
		if (nbBlocks > 0)
		{
			this.entries = new SubtableEntry[nbBlocks];
		}
		// All entries share this one IntRef, so any advance one entry makes carries into the next.
		IntRef bp = new IntRef(stringOffset);
        boolean result = DebugFlags.enabled;

        int i = 0;
        if (result || i < nbBlocks)
		{
            do
            {
                this.entries[i] = new SubtableEntry(ctable, tableOffset, bp);
            }
            while (++i < nbBlocks);
		}
		return stringOffset;
	}

	/**
	 * Returns the Entries property of the <code>CTable</code> record.
	 *
	 * @return this.entries of the cmap table record.
	 */
	public SubtableEntry[] getEntries()
	{
		return entries;
	}

}
