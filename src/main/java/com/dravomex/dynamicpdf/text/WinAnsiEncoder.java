/*
 * Encodes chars as single bytes for a PDF string. A static block fills three lookup arrays from
 * the code table of the Symbol font metrics, each array covering one char range. encodeChar passes
 * chars 32 to 254 through, looks the rest up, and returns 0 when there is no code. encode returns
 * only the nonzero bytes, reversed on request, and writeEncoded writes them escaped between
 * parentheses.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.FontSubsetter;
import com.dravomex.dynamicpdf.io.PdfByteBuffer;

class WinAnsiEncoder extends Encoder {

    /**
     * lowMap covers chars 0 to 982, midMap 8226 to 9830 and highMap 63193 to 63742; each index is
     * the char minus the start of its range.
     */
    private static byte[] lowMap = new byte[983];
    private static byte[] midMap = new byte[1605];
    private static byte[] highMap = new byte[550];
    private static int[][] mappingTable = StandardFontMetrics.get("Symbol").unicodeToCodeTable();

    static {
        int i;
        // The three loops share i and move on to the next range by position, so the table must be
        // sorted by ascending char. Rows that fall between the ranges are skipped by the length
        // checks.
        for (i = 0; i < mappingTable.length && mappingTable[i][0] < 8226; ++i) {
            if (mappingTable[i][0] < lowMap.length) fillLowMap(i);
        }
        for ( ; i < mappingTable.length && mappingTable[i][0] < 63193; ++i) {
            if (mappingTable[i][0] - 8226 < midMap.length) fillMidMap(i);
        }
        for ( ; i < mappingTable.length; ++i) {
            if (mappingTable[i][0] - 63193 < highMap.length) fillHighMap(i);
        }
    }

    static void fillLowMap(int i) {
        // Codes are narrowed to byte, so values above 127 are stored as negative bytes, which are
        // still nonzero.
        lowMap[mappingTable[i][0]] = (byte)mappingTable[i][1];
    }

    static void fillMidMap(int i) {
        midMap[mappingTable[i][0] - 8226] = (byte)mappingTable[i][1];
    }

    static void fillHighMap(int i) {
        highMap[mappingTable[i][0] - 63193] = (byte)mappingTable[i][1];
    }

    public WinAnsiEncoder() {
        super(true);
    }

    public byte encodeChar(char c) {
        if (c < 32) {
            return 0;
        }
        // Chars 32 to 254 are returned as their own value without any lookup; only 255 to 982 use
        // lowMap.
        if (c < 255) {
            return (byte)c;
        }
        if (c <= 982) {
            return lowMap[c];
        }
        if (c < 8226) {
            return 0;
        }
        if (c <= 9830) {
            return midMap[c - 8226];
        }
        if (c < 63193) {
            return 0;
        }
        if (c <= 63742) {
            return highMap[c - 63193];
        }
        return 0;
    }

	@Override
	public int bytesPerChar() {
		return 1;
	}

	@Override
	public byte[] encode(final FontSubsetter documentSubsetManager, final char[] textChars, int textCharsIndex, final int textCharsLength, final boolean isReversed) 
	{
		// Sized for the case where every char encodes, then shrunk when some are dropped.
		byte[] bytes = new byte[textCharsLength];
		if (!isReversed)
		{
			int end = textCharsLength + textCharsIndex;
			int bytesIndex = 0;
			if (textCharsIndex < end)
			do
			{
				byte item = this.encodeChar(textChars[textCharsIndex]);
				// characters the encoding does not support are skipped
				if (item != 0)
				{
					bytes[bytesIndex++] = item;
				}
				
			}
			while (++textCharsIndex < end);
			
			
			if (bytesIndex < bytes.length)
			{
				byte[] copy = new byte[bytesIndex];
				System.arraycopy(bytes, 0, copy, 0, bytesIndex);
				bytes = copy;
			}
			
		}
		else
		{
			int end = textCharsIndex + textCharsLength;
			// Reversed output is filled from the back, so count ends one before the first filled
			// byte. For example, "A", an unsupported char, then "B" leaves count at 0, and the
			// copy from index 1 yields B then A.
			int count = bytes.length - 1;
			if (textCharsIndex < end)
			do
			{
				byte b = this.encodeChar(textChars[textCharsIndex]);
				if (b != 0)
				{
					bytes[count--] = b;					
				}
				
			}
			while (++textCharsIndex < end);
			
			// count is -1 only when every char produced a byte, so the buffer is already full;
			// empty input also lands here.
			if (count < 0)
			{
				return bytes;
			}
			
			++count;
			byte[] destinationArray = new byte[bytes.length - count];
			System.arraycopy(bytes, count, destinationArray, 0, destinationArray.length);
			bytes = destinationArray;
			
			
		}

		return bytes;
	}

	@Override
	public void writeEncoded(final PdfByteBuffer pdfByteBuffer, final FontSubsetter documentSubsetManager, final char[] textChars, int textCharsIndex, final int textCharsLength, final boolean isReversed) 
	{
		pdfByteBuffer.writeOpenParen();
		byte b;
		if (!isReversed)
		{
			int end = textCharsIndex + textCharsLength;
			// With zero length, nothing is written between the parentheses.
			if (textCharsIndex < end)
			do
			{
				b = this.encodeChar(textChars[textCharsIndex]);
				if (b != 0)
				{
					pdfByteBuffer.writeEscapedByte(b);
				}
				
			}
			while (++textCharsIndex < end);
			
			
		}
		else
		{
			// Walks the chars from last to first, giving the same byte order as the reversed
			// result of encode.
			int index = textCharsIndex + textCharsLength - 1;
			if (index >= textCharsIndex)
			do
			{
				b = this.encodeChar(textChars[index]);
				if (b != 0)
				{
					pdfByteBuffer.writeEscapedByte(b);
				}
			}
			while (--index >= textCharsIndex);
		}
		pdfByteBuffer.writeCloseParen();
	}
}
