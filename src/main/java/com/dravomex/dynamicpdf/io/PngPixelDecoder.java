/*
 * Turns zlib-compressed, PNG-filtered rows of palette indices into one byte per pixel. The
 * constructor sizes two buffers from the width, height and bit depth. decompress inflates each
 * scanline, drops its leading filter byte and reverses the filter into rawData. unpack then splits
 * each row's packed 1-, 2-, 4- or 8-bit indices and maps them through a palette into pixelData.
 * Calls must come in that order, because unpack reads the rawData that decompress fills.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PngPixelDecoder
{
	private int width;
	private int height;
	private int bitDepth;
	/**
	 * Packed bytes per scanline, not counting the filter byte that prefixes each row in the
	 * compressed stream.
	 */
	private int rowBytes;
	private byte[] rawData;
	private byte[] pixelData;

	/**
	 * Maps -128..-1 to 128..255 so that sums and palette lookups work on the 0..255 range.
	 */
	private int toUnsigned(byte b)
	{
		return b < 0 ? b + 256 : b;
	}

	/**
	 * Estimates p = up + left - upperLeft and returns whichever input is closest to p, with ties
	 * going to up and then to left. Example: up 10, left 20, upperLeft 15 gives p 15 and distances
	 * 5, 5 and 0, so it returns 15.
	 */
	private int paethPredictor(byte up, byte left, byte upperLeft)
	{
		int paeth, paethUp, paethLeft, paethUpperLeft;
		int p, pUp, pLeft, pUpperLeft;
		
		paeth = toUnsigned(up);
		paethLeft = toUnsigned(left);
		paethUpperLeft = toUnsigned(upperLeft);
		
		p = paeth + paethLeft - paethUpperLeft;
		pUp = Math.abs(p - paeth);
		pLeft = Math.abs(p - paethLeft);
		pUpperLeft = Math.abs(p - paethUpperLeft);

		if(pUp <= pLeft && pUp <= pUpperLeft)
			return paeth;
		
		if(pLeft <= pUpperLeft)
			return paethLeft;
		
		return paethUpperLeft;
	}
	
	private static String c_error = decodeString(toCharArray(""));
	
	private static String decodeString(char[] encodedChars)
	{
		int l = encodedChars.length;
		for(int i = 0; l > i; i++)
		{
			encodedChars[i] = (char)(encodedChars[i] ^ (char)((i % 5 == 0) ? 123 : (i % 5 == 1) ? 5 : (i % 5 == 2) ? 110 : (i % 5 == 3) ? 55 : 44));
		}
		return (new String(encodedChars).intern());
	}

        private static char[] toCharArray(String source)
        {
          //start -> char array
           char[] ar = source.toCharArray();
  
           if(ar.length > 1)
             return ar;
           
           ar[0] ^= (char)((3 + 9) + 32);
           return ar;
           //end -> char array
        }
        
	public PngPixelDecoder(int w, int h, int bitDepth)
	{
		this.width = w;
		this.height = h;
		this.bitDepth = bitDepth;
		// Worked in long so bitDepth * w cannot overflow before the checks. Example: w 10 at depth
		// 1 gives 10 bits, so rowLength is 1 + 1 = 2.
		long bits = (long)bitDepth * w;
		long rowLength = bits / 8 + ((bits % 8 != 0) ? 1 : 0);
		// Rejects negative sizes and any size whose row or pixel buffer would not fit in an
		// int-indexed array.
		if(w < 0 || h < 0 || bitDepth < 0 || rowLength >= Integer.MAX_VALUE
			|| rowLength * h > Integer.MAX_VALUE || (long)w * h > Integer.MAX_VALUE)
			throw new GeneratorException("Invalid image dimensions.");
		this.rowBytes = (int)rowLength;
		rawData = new byte[rowBytes * h];
		pixelData = new byte[w * h];
	}

	public void unpack(byte[] palette)
	{
		// Any other bit depth matches no case, so pixelData keeps its earlier contents, which are
		// zeros after construction.
		switch(bitDepth)
		{
			case 1:
				unpack1Bit(palette);
				break;
			case 2:
				unpack2Bit(palette);
				break;
			case 4:
				unpack4Bit(palette);
				break;
			case 8:
				unpack8Bit(palette);
				break;
		}
	}

	byte[] getRawData()
	{
		return rawData;
	}

	void unpack1Bit(byte[] palette)
	{
		byte index;
		boolean partialByte = ((width % 8) != 0);
		int bitShift, bytePtr = 0, pixelDataPtr = 0;

		for(int j = 0; j < height; j++)
		{
			for(int k = 0; k < width; k++)
			{
				// Reads the most significant bit first, with shifts 7 down to 0. The byte pointer
				// moves on only after the eighth pixel.
				bitShift = 7 - (k % 8);

				if(bitShift > 0)
				{
					index = (byte)(((toUnsigned(rawData[bytePtr]) >> bitShift) & 0x1));
				}
				else
				{
					index = (byte)((toUnsigned(rawData[bytePtr++]) & 0x1));
				}

				// An index past the end of the palette yields -1 (0xFF) instead of throwing.
				if(index < palette.length)
				{
					pixelData[pixelDataPtr++] = palette[index];
				}
				else
				{
					pixelData[pixelDataPtr++] = (byte)-1;
				}
			}

			// When the width is not a multiple of 8, the row's last byte was read without
			// advancing. Example: width 10 reads pixels 8 and 9 from a second byte at shifts 7 and
			// 6, and this step then moves to the next row.
			if(partialByte)
				bytePtr++;
		}
	}
	
	public byte[] getPixelData()
	{
		return pixelData;
	}
	
	void unpack2Bit(byte[] palette)
	{
		byte index;
		boolean partialByte = ((width % 4) != 0);
		int bitShift, bytePtr = 0, pixelDataPtr = 0;

		for(int j = 0; j < height; j++)
		{
			for(int k = 0; k < width; k++)
			{
				// Shifts run 6, 4, 2, 0, so four 2-bit indices come from each byte, high bits
				// first.
				bitShift = 6 - ((k % 4) * 2);

				if(bitShift > 0)
				{
					index = (byte)(((toUnsigned(rawData[bytePtr]) >> bitShift) & 0x3));
				}
				else
				{
					index = (byte)((toUnsigned(rawData[bytePtr++]) & 0x3));
				}

				if(index < palette.length)
				{
					pixelData[pixelDataPtr++] = palette[index];
				}
				else
				{
					pixelData[pixelDataPtr++] = -1;
				}
			}

			if(partialByte)
				bytePtr++;
		}
	}

	void unpack4Bit(byte[] palette)
	{
		byte index;
		boolean partialByte = (width % 2 == 1);
		int pixelDataPtr = 0, bytePtr = 0;

		for(int j = 0; j < height; j++)
		{
			for(int k = 0; k < width; k++)
			{
				// Even columns take the high nibble and odd columns take the low nibble, which
				// also advances the pointer.
				if(k % 2 == 0)
				{
					index = (byte)((toUnsigned(rawData[bytePtr]) >> 4) & 0xf);
				}
				else
				{
					index = (byte)(toUnsigned(rawData[bytePtr++]) & 0xf);
				}

				if(index < palette.length)
				{
					pixelData[pixelDataPtr++] = palette[index];
				}
				else
				{
					pixelData[pixelDataPtr++] = -1;
				}
			}

			if(partialByte)
				bytePtr++;
		}
	}

	void unpack8Bit(byte[] palette)
	{
		int index;
		int pixelDataPtr = 0, bytePtr = 0;

		for(int j = 0; j < height; j++)
		{
			for(int k = 0; k < width; k++)
			{
				// Each byte is one whole index, so rows need no padding step.
				index = toUnsigned(rawData[bytePtr++]);

				if(index < palette.length)
				{
					pixelData[pixelDataPtr++] = palette[index];
				}
				else
				{
					pixelData[pixelDataPtr++] = -1;
				}
			}
		}
	}
	
	public void decompress(byte[] compressedData)
	{
		// Each inflated scanline holds one filter-type byte followed by rowBytes data bytes.
		int rowLen = rowBytes + 1;
		byte[] buf;
		int bytesCopied = 0;
		Inflater inf;
		int filterType;
		byte prediction;

		inf = new Inflater();
		inf.setInput(compressedData, 0, compressedData.length);

		for(int i = 0; i < height; i++)
		{
			buf = new byte[rowLen];
			try
			{
				inf.inflate(buf, 0, rowLen);
			}
			catch(DataFormatException dfe)
			{
				// An inflate format error is rethrown as GeneratorException, with c_error put
				// before the cause.
				throw new GeneratorException(c_error + dfe);
			}

			// The first byte of the row selects how the remaining bytes are reconstructed.
			filterType = (int)buf[0];

			switch(filterType)
			{
				case 0:
					//None.
					for(int j = 1; j < rowLen; j++)
					{
						rawData[bytesCopied++] = buf[j];
					}
					break;
				case 1:
					//Sub
					rawData[bytesCopied++] = buf[1];

					for(int j = 2; j < rowLen; j++, bytesCopied++)
					{
						// Sub adds the byte to its left, and the byte cast wraps modulo 256.
						// Example: 200 + 100 = 300 stores 44.
						prediction = (byte)(toUnsigned(buf[j]) + toUnsigned(rawData[bytesCopied - 1]));
						rawData[bytesCopied] = prediction;
					}

					break;

				case 2:
					//Up
					if(i != 0)
					{
						for(int j = 1; j < rowLen; j++, bytesCopied++)
						{
							// The byte rowBytes back in rawData is the same column in the previous
							// row. On the first row that byte counts as zero, so the row is copied
							// unchanged.
							rawData[bytesCopied] = (byte)(toUnsigned(buf[j]) + toUnsigned(rawData[bytesCopied - rowBytes]));
						}
					}
					else
					{
						for(int j = 1; j < rowLen; j++)
						{
							rawData[bytesCopied++] = buf[j];
						}
					}

					break;

				case 3:
					//Average
					if(i != 0)
					{
						// The first byte has no left neighbour, so only half of the byte above is
						// added.
						rawData[bytesCopied] = (byte)(toUnsigned(buf[1])
							+ toUnsigned(rawData[bytesCopied - rowBytes]) / 2);
						bytesCopied++;

						for(int j = 2; j < rowLen; j++, bytesCopied++)
						{
							// Adds the floor of the mean of the bytes above and to the left.
							// Example: above 9 and left 4 add 6.
							prediction = (byte)(toUnsigned(buf[j])
								+ (toUnsigned(rawData[bytesCopied - rowBytes]) + toUnsigned(
									rawData[bytesCopied - 1])) / 2);
							rawData[bytesCopied] = prediction;
						}
					}
					else
					{
						rawData[bytesCopied++] = buf[1];
						for(int j = 2; j < rowLen; j++, bytesCopied++)
						{
							prediction = (byte)(toUnsigned(buf[j])
								+ toUnsigned(rawData[bytesCopied - 1]) / 2);
							rawData[bytesCopied] = prediction;
						}
					}

					break;

				case 4:
					//Paeth
					if(i != 0)
					{
						// For the first byte, left and upper-left count as zero.
						rawData[bytesCopied] = (byte)(toUnsigned(buf[1])
							+ paethPredictor((byte)0, rawData[bytesCopied - rowBytes],
							(byte)0));
						bytesCopied++;

						for(int j = 2; j < rowLen; j++, bytesCopied++)
						{
							// Offsets -1, -rowBytes and -rowBytes-1 give the left, above and
							// upper-left bytes.
							prediction = (byte)(toUnsigned(buf[j])
								+ paethPredictor(rawData[bytesCopied - 1],
									rawData[bytesCopied - rowBytes], rawData[bytesCopied - rowBytes
									- 1]));

							rawData[bytesCopied] = prediction;
						}
					}
					else
					{
						// With above and upper-left both zero, the predictor returns the left
						// byte, so each byte is reconstructed like Sub.
						rawData[bytesCopied++] = buf[1];

						for(int j = 2; j < rowLen; j++, bytesCopied++)
						{
							prediction = (byte)(toUnsigned(buf[j])
									+ paethPredictor(rawData[bytesCopied - 1], (byte)0, (byte)0));

							rawData[bytesCopied] = prediction;
						}
					}
					break;
			}
        }
	}
}
