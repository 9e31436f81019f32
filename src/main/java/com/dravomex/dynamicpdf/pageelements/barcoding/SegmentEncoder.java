package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * Base for the QR segment encoders. Subclasses fill parallel value and bit-length arrays;
 * encodeSegments turns them into one bit stream and packCodewords turns that into codewords.
 */
abstract class SegmentEncoder
{
	QrCodeFnc1 fnc1Mode;
	private int codewordCount;
	
	SegmentEncoder(int codewordCount, QrCodeFnc1 fnc1Mode)
	{
		this.codewordCount = codewordCount;
		this.fnc1Mode = fnc1Mode;
	}
	
	/**
	 * codedValues[k] is written in bitLengths[k] bits, most significant bit first. A value needing
	 * more bits than its slot allows overruns dataValueBits and throws. A slot of length 0 adds
	 * nothing.
	 */
	int[] encodeSegments(int[] codedValues, byte[] bitLengths)
	{
		int bitTotal = 0;
		for (byte elem : bitLengths)
			bitTotal += elem;
		
		//room for the 4 bit terminator
		bitTotal += 4;
		
		// Rounds the stream up to a whole byte. For example, 21 data bits plus 4 terminator bits
		// give 25, so padding is 7 and the array holds 32 bits.
		int padding = (bitTotal % 8 != 0) ? (8 - (bitTotal % 8)) : 0;
		
		int[] bitValues = new int[bitTotal + padding];
				
		int offset = 0;
		
		//over values
		for (int k = 0; k < codedValues.length; k++)
		{
			byte bitLength = bitLengths[k];
			int[] dataValueBits = new int[bitLength];
			int currentValue = codedValues[k];
			
			//generate the bits for the current value, most significant bit first
			int bitIndex = bitLength;
			while (currentValue > 0)
			{
				int mod = currentValue % 2;
				bitIndex--;
				dataValueBits[bitIndex] = mod;
				currentValue /= 2;
			}

			//append the value to the bitValues array
			for (int i = 0; i < bitLength; i++)
			{
				bitValues[offset] = dataValueBits[i];
				offset++;
			}
		}
		
		//terminator segment
		for(int t = 0;t<4;t++)
		{
			bitValues[offset] = 0;
			offset++;
		}
		
		//padding segment
		for(int i = 0;i<padding;i++)
		{
			bitValues[offset] = 0;
			offset++;
		}
		return bitValues;
	}
	
	short[] packCodewords(int[] bitValues)
	{
		int codewordOffset = 0;
		// The bit stream must not exceed codewordCount*8 bits, or ret overflows.
		short[] ret = new short[codewordCount];
		
		//process in 8 bit chunks
		for(int bitOffset = 0; bitOffset < bitValues.length / 8; bitOffset++)
		{
			short byteVal = 0;
			
			for (int i = 7; i >= 0; i--)
			{
				byteVal += bitValues[codewordOffset] * Math.pow(2, i);
				codewordOffset++;
			}
				
			ret[bitOffset] = byteVal;
		}
		
		// codewordOffset counted bits. The stream length is a multiple of 8, so this is the number
		// of codewords already written.
		codewordOffset/=8;
		
		//fill the remaining codewords with alternating pad bytes
		while(codewordOffset != ret.length)
		{
			// 236 and 17 are the QR pad codewords. They alternate, starting with 236, until
			// codewordCount is reached.
			ret[codewordOffset] = 236;
			codewordOffset++;
			if(codewordOffset == ret.length)
				break;
			
			ret[codewordOffset] = 17;
			codewordOffset++;
		}
		return ret;
	}
}
