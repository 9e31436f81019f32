/*
 * Builds a forward map from each 16-bit character code to a glyph number, and a reverse map from
 * glyph number back to code, out of a TrueType cmap table. The constructor scans the table's
 * encoding records and sorts candidate subtables by platform value, 1 or 3. It then fills the maps
 * from a 256-entry byte table through fillLowBytes, a segmented table through applySegmentRanges,
 * or both. Both fill paths store through setMapping, so a later pass overwrites earlier entries
 * for the same code. If neither kind of subtable is found, the constructor throws
 * GeneratorException.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

import java.util.ArrayList;

/**
 * The CharMap class reads and processes a character map from a TrueType file.
 *
 */
public class CharMap extends FontTableReader
{
	/**
	 * Indexed by character code, with 65536 slots so every char value is a valid index; codes that
	 * no subtable maps stay 0.
	 */
	private char[] forwardMap;
	/**
	 * Indexed by glyph number and holding the character code that was last mapped to it; its size
	 * comes from the constructor's length argument.
	 */
	private char[] reverseMap;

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
                    keyIndex = 73;
                    break;
                }
                case 1:
                {
                    keyIndex = 74;
                    break;
                }
                case 2:
                {
                    keyIndex = 41;
                    break;
                }
                case 3:
                {
                    keyIndex = 41;
                    break;
                }
                default:
                {
                    keyIndex = 89;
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
            buffer[0] = (char)(buffer[0] ^ (89));
        }
        return buffer;
    }

	/**
	 * Initializes a new instance of the <code>CharMap</code>
	 * class.
     *
     *  @param length the size of the reverse map.
     *
	 *  @param in the random access file.
	 *
	 *  @param buffers array containing the data read so far.
	 *
	 *  @param offset the offset to begin reading.
	 */
	CharMap(int length, RandomAccessSource in, byte[] buffers, int offset)
	{
		super(in, buffers, offset);

        int result = BuildFlags.enabled;
        this.forwardMap = new char[65536];
        this.reverseMap = new char[length];
        // Number of encoding records. Records are 8 bytes each, starting at offset 4: a platform
        // value at +0, an encoding value at +2 and a 32-bit subtable offset at +4.
        int count = readUnsignedShort(2);
        // list1 gets the indices of platform 1 records and list2 those of platform 3; the indices
        // are kept so each record's offset can be recomputed as 4 + index * 8.
        ArrayList list1 = new ArrayList();
        ArrayList list2 = new ArrayList();

        int i = 0;
        if (result != 0 || i < count)
        {
            do
            {
                Integer v = new Integer(i);
                int encodingOffset = 4 + (i * 8);

                if (readUnsignedShort(encodingOffset) == 3)
                {
                    list2.add(v);
                    if (result == 0) continue;
                }

                if (readUnsignedShort(encodingOffset) == 1)
                {
                    list1.add(v);
                }
            }
            while (++i < count);
        }

        // Both stay -1 when no matching record is found; the checks after the loops rely on that
        // sentinel.
        int fallbackOffset = - 1;
        int offset1 = - 1;
        int j = 0;
        if (result != 0 || j < list1.size())
        {
            do
            {
                int index = ((Integer)list1.get(j)).intValue();
                int encodingOffset = 4 + (index * 8);
                // Only encoding 0 records are used here, and the byte table is read only when the
                // subtable's leading format value is 0, the 256-entry layout fillLowBytes expects.
                if (readUnsignedShort(encodingOffset + 2) == 0)
                {
                    fallbackOffset = readInt(encodingOffset + 4);
                    if (readUnsignedShort(fallbackOffset) == 0)
                    {
                        fillLowBytes(fallbackOffset);
                    }
                }
            }
            while (++j < list1.size());
        }

        int mappingOffset = - 1;
        int k = 0;
        if (result != 0 || k < list2.size())
        {
            do
            {
                int index = ((Integer)list2.get(k)).intValue();
                int encodingOffset = 4 + (index * 8);
                // Despite its name, this holds the record's encoding value. Encoding 1 is the
                // preferred segmented subtable and ends the search; encoding 0 is kept in offset1
                // as a second choice.
                int platformId = readUnsignedShort(encodingOffset + 2);
                if (platformId == 1)
                {
                    mappingOffset = readInt(encodingOffset + 4);
                    if (result == 0)
                    {
                        break;
                    }
                }
                if (platformId == 0)
                {
                    offset1 = readInt(encodingOffset + 4);
                }
            }
            while (++k < list2.size());
        }
        // Falls back to the second choice when no preferred subtable was found; for example, a
        // lone platform 3 encoding 0 record leaves mappingOffset at -1, so offset1 is used.
        if (mappingOffset <= 0)
        {
            mappingOffset = offset1;
        }
        // Throws only when neither a segmented table nor a byte table was located; a byte table
        // alone is enough.
        if ((mappingOffset < 0) && (fallbackOffset < 0))
        {
            throw new GeneratorException(errorMessage);
        }

        // Runs after fillLowBytes, so for codes 0 to 255 the segmented table's values replace the
        // byte table's.
        if (mappingOffset > 0)
        {
            applySegmentRanges(mappingOffset);
        }
    }

	/**
	 * Returns the Forward Map property of the character map.
	 *
	 * @return the Forward Map.
	 */
	public char[] getForwardMap()
	{
		return this.forwardMap;
	}

	/**
	 * Returns the Reverse Map property of the character map.
	 *
	 * @return the Reverse Map.
	 */
	public char[] getReverseMap()
	{
		return this.reverseMap;
	}

    /**
     * reverseMap is written only for values 1 through 65534, and it must be longer than every such
     * value or the store throws ArrayIndexOutOfBoundsException. When several codes map to one
     * value, the last one stored wins.
     */
    private void setMapping(char key, char value)
    {
        this.forwardMap[key] = value;
        if ((value > 0) && (value < 65535))
        {
            this.reverseMap[value] = key;
        }
    }

    /**
     * Reads a format 0 subtable: its 256 glyph bytes start 6 bytes past the subtable offset, after
     * the header, and byte i becomes the glyph for code i.
     */
    private void fillLowBytes(int offset)
    {
        int result = BuildFlags.enabled;
        int i = 0;
        if (result != 0 || i < 256)
        {
            do
            {
                int mappedCode = readUnsignedByte((6 + offset) + i);
                setMapping((char)i, (char)mappedCode);
            }
            while (++i < 256);
        }
    }

    /**
     * Reads a format 4 subtable. segmentCount2 is twice the segment count, so each parallel array
     * of 16-bit values spans that many bytes and i advances by 2 as a byte index into all of them.
     * The start array begins 2 bytes past the end of the end-code array because of a reserved pad.
     */
    private void applySegmentRanges(int offset)
    {
        int result = BuildFlags.enabled;
        int segmentCount2 = readUnsignedShort(offset + 6);
        int endCodeOffset = offset + 14;
        int startCodeOffset = endCodeOffset + 2 + segmentCount2;
        int idDeltaOffset = startCodeOffset + segmentCount2;
        int idRangeOffsetOffset = idDeltaOffset + segmentCount2;

        int i = 0;
        if (result != 0 || i < segmentCount2)
        {
            do
            {
                int startCode = readUnsignedShort(startCodeOffset + i);
                int endCode = readUnsignedShort(endCodeOffset + i);
                // delta is 65536 minus idDelta, so j - delta cast to char gives (j + idDelta) mod
                // 65536. Example: idDelta 65533 gives delta 3, and code 100 maps to glyph 97.
                int delta = 65536 - readUnsignedShort(idDeltaOffset + i);
                int rangeOffset = readUnsignedShort(idRangeOffsetOffset + i);
                if (rangeOffset == 0)
                {
                    int j = startCode;
                    if (result != 0 || j <= endCode)
                    {
                        do
                        {
                            setMapping((char)j, (char)(j - delta));
                        }
                        while (++j <= endCode);
                    }
                }
                else
                {
                    // When this segment starts at 65535, the method returns, ending all segment
                    // processing.
                    if (startCode > 65534)
                    {
                        return;
                    }

                    int startCode2 = startCode;

                    int j = startCode2;
                    if (result != 0 || j <= endCode)
                    {
                        do
                        {
                            // The idRangeOffset value is a byte distance from its own slot, so
                            // adding i, then 2 bytes for each code past startCode, reaches the
                            // glyph array entry for j. A stored 0 stays 0, and any other value
                            // gets the same delta adjustment.
                            int address = idRangeOffsetOffset + i + rangeOffset + 
                                (2 * (j - startCode2));
                            int mappedCode = readUnsignedShort(address);
                            setMapping((char)j, (char)(mappedCode == 0 ? 0 : mappedCode - delta));
                        }
                        while (++j <= endCode);
                    }
                }
            }
            while ((i = i + 2) < segmentCount2);
        }

    }

}
