package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * Encodes data in the QR alphanumeric mode (0-9, A-Z, space and $%*+-./:), two characters per 11
 * bits.
 */
class AlphanumericSegmentEncoder extends SegmentEncoder
{
	AlphanumericSegmentEncoder(int codewordCount, QrCodeFnc1 fnc1Mode)
	{
		super(codewordCount, fnc1Mode);
	}

    short[] encodeAlphanumeric(byte[] data, int eccLevel)
    {
        int numBytes, encodedLengthsOffset;
        
        numBytes = data.length;
        
        //Determine number of bits needed to store count of characters for this data
        byte lengthCountBits;
        
        // The count field widens from 9 to 11 to 13 bits across the eccLevel ranges up to 8, 9 to
        // 25, and above 25.
        if (eccLevel <= 8)
            lengthCountBits = 9;
        else if (eccLevel >= 9 && eccLevel <= 25)
            lengthCountBits = 11;
        else
            lengthCountBits = 13;
        
        //Determine number of two byte alphanumeric values(pairs can represent 45x45 different values)
        int twoByteLength;

        // Slots are the mode indicator, the count, one per pair, and one more for an odd trailing
        // character. For example, 5 characters give 5/2+3 = 5 slots.
        if (data.length % 2 == 0)
        {
            twoByteLength = data.length / 2 + 2;
        }
        else
        {
            twoByteLength = data.length / 2 + 3;
        }
        
                
        //allocate needed memory based on length. the length of coded numeric values should also be the same as lengthencoded values
        int[] codedPairValues;
        byte[] encodedLengths;
        
        // 5 and 9 are the QR FNC1 first- and second-position indicators. Each takes one extra slot
        // ahead of the mode indicator.
        if (fnc1Mode == QrCodeFnc1.GS1)
        {
            encodedLengthsOffset = 1;
            codedPairValues = new int[twoByteLength+1];
            encodedLengths = new byte[twoByteLength+1];
            //add fnc1 mode indicator
            codedPairValues[0] = 5;
            encodedLengths[0] = 4;
        }
        else if (fnc1Mode == QrCodeFnc1.INDUSTRY)
        {
            encodedLengthsOffset = 1;
            codedPairValues = new int[twoByteLength+1];
            encodedLengths = new byte[twoByteLength+1];
            //add fnc1 mode indicator
            codedPairValues[0] = 9;
            encodedLengths[0] = 4;
            encodedLengthsOffset = 1;
        }
        else
        {
            encodedLengthsOffset = 0;
            codedPairValues = new int[twoByteLength];
            encodedLengths = new byte[twoByteLength];
        }
        
        //add mode indicator
        codedPairValues[encodedLengthsOffset] = 2;
        encodedLengths[encodedLengthsOffset] = 4;
        encodedLengthsOffset++;
        
        //place the length of this segment in the buffer
        codedPairValues[encodedLengthsOffset] = numBytes;
        encodedLengths[encodedLengthsOffset] = lengthCountBits;
        encodedLengthsOffset++;
        
        //Determine pairs for this piece of data
        for (int i = 0; i < data.length; i++)
        {
        	int tempVal = 0;
            
            // The bounds ':' and '[' make these ranges end at '9' and 'Z'. ':' itself is handled
            // below as 44.
            if(data[i] >= '0' && data[i] < ':')
            {
                tempVal = data[i] - '0';
            }
            if(data[i] >= 'A' && data[i] < '[')
            {
                tempVal = data[i] - 'A' + 10;
            }
            switch(data[i])
            {
                case ' ': tempVal = 36; break;
                case '$': tempVal = 37; break;
                case '%': tempVal = 38; break;
                case '*': tempVal = 39; break;
                case '+': tempVal = 40; break;
                case '-': tempVal = 41; break;
                case '.': tempVal = 42; break;
                case '/': tempVal = 43; break;
                case ':': tempVal = 44; break;
            }
           
            // An even index opens a 6-bit slot. The next character turns it into first*45+second
            // in 11 bits, e.g. "AC" = 10*45+12 = 462. The largest pair, 44*45+44 = 2024, still
            // fits in 11 bits. A lone final character keeps its 6 bits.
            if (i % 2 == 0)
            {
                codedPairValues[encodedLengthsOffset] = tempVal;
                encodedLengths[encodedLengthsOffset] = 6;
            }
            else
            {
				codedPairValues[encodedLengthsOffset] = codedPairValues[encodedLengthsOffset]*45+tempVal;
				encodedLengths[encodedLengthsOffset] = 11;
				// Advance only when another character follows, so the index stays within the slots
				// allocated.
				if (i < data.length - 1)
				{
					encodedLengthsOffset++;
				}
                
            }
        }
        
        return packCodewords(encodeSegments(codedPairValues, encodedLengths));
    }
}
