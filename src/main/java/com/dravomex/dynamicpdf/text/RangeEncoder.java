package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.FontSubsetter;
import com.dravomex.dynamicpdf.io.PdfByteBuffer;

/**
 * Class for encode range string objects
 *
 */
class RangeEncoder extends Encoder
{

	/**
	 * Constructs a <code>RangeEncoder</code> instance.
	 */
	RangeEncoder()
	{
		super(true);

	}

	/**
	 * Returns the encoded byte for a character, or 0 if it is not encoded.
	 */
	public byte encodeChar(char ch)
	{
		if (ch < 97 || ch > 100)
		{
			return (byte)0;
		}
		return (byte)ch;
	}

	@Override
	public int getMaxBytesPerChar()
	{
		return 1;
	}

	/**
	 * Writes encoded characters to the <code>PDFByteBuffer</code>
	 *
	 * @param buffer the <code>PDFByteBuffer</code> instance.
	 * @param subsetter the <code>FontSubsetter</code> instance.
	 * @param chars the characters to encode.
	 * @param offset the offset into the characters.
	 * @param length the number of characters to encode.
	 * @param isLastAttempt <code>true</code> to write from end to start.
	 */
	public void writeEncoded(
		PdfByteBuffer buffer,
		FontSubsetter subsetter,
		char[] chars,
		int offset, 
		int length,
		boolean isLastAttempt)
	{

		boolean result = Encoder.enabled;
		buffer.writeOpenParen();
		if (isLastAttempt)
		{
			int index = offset + length - 1;
			byte b;
			if (result || index >= offset)
			{
				do
				{
					b = encodeChar(chars[index]);
					if (b != 0)
					{
						buffer.writeEscapedByte(b);
					}
				}
				while (--index >= offset);
			}

		}
		else
		{
			int startIndex = offset;
			if (result || offset < startIndex + length)
			{
				do
				{
					byte b = encodeChar(chars[offset]);
					if (b != 0)
					{
						buffer.writeEscapedByte(b);
					}
				}
				while (++offset < startIndex + length);
			}
		}
		buffer.writeCloseParen();
	}

	/**
	 * Subsets TrueType fonts.
	 *
	 * @param subsetter the subsetter.
	 * @param chars the characters to subset.
	 * @param offset the offset into the characters.
	 * @param length the number of characters to subset.
	 * @param isLastAttempt <code>true</code> to subset from end to start.
	 * <code>false</code> to subset from starts to end.
	 *
	 * @return subsetted bytes array of chars.
	 */
	@Override
	public byte[] encode(
		FontSubsetter subsetter,
		char[] chars,
		int offset, 
		int length,
		boolean isLastAttempt)
	{
		boolean result = Encoder.enabled;
		byte[] buffers = new byte[length];
		byte b = 0;
		if (isLastAttempt)
		{
			int endIndex = offset + length;
			int index = length - 1;
			if (result || offset < endIndex)
			{
				do
				{
					b = encodeChar(chars[offset]);
					if (b != 0)
					{
						buffers[index] = b;
						index--;
					}
				}
				while (++offset < endIndex);
			}
			if (index >= 0)
			{
				byte[] retval = new byte[length - (index + 1)];
				System.arraycopy(buffers, index + 1, retval, 0, retval.length);
				return retval;
			}

		}
		else
		{
            int endIndex = length + offset;
			int index = 0;
			if (result || offset < endIndex)
			{
				do
				{
					b = encodeChar(chars[offset]);
					if (b != 0)
					{
						buffers[index] = b;
						index++;
					}
				}
				while (++offset < endIndex);
			}
			if (index < buffers.length)
			{
				byte[] retval = new byte[index];
				System.arraycopy(buffers, 0, retval, 0, retval.length);
				return retval;
			}
		}
		return buffers;
	}

}
