package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * Encodes data in the QR byte mode: mode indicator, count, then every byte as 8 bits.
 */
class ByteSegmentEncoder extends SegmentEncoder
{
    ByteSegmentEncoder(int codewordCount, QrCodeFnc1 fnc1Mode)
    {
        super(codewordCount, fnc1Mode);
    }

    short[] encodeByte(byte[] data, int eccLevel) 
    {
        int encodedLengthsOffset, numBytes;
        
        numBytes = data.length;
       
        int[] codedByteValues;
        byte[] encodedLengths;
                        
        //Determine number of bits needed to store count of characters for this data
        byte lengthCountBits;
        
        // The count field is 8 bits for eccLevel below 9 and 16 bits otherwise.
        if (eccLevel < 9)
            lengthCountBits = 8;
        else
            lengthCountBits = 16;
        
        // Slots are the FNC1 indicator when set, the mode indicator, the count, and one per byte,
        // hence length+3 or length+2.
        if (fnc1Mode == QrCodeFnc1.GS1)
        {
            encodedLengthsOffset = 1;
            codedByteValues = new int[data.length+3];
            encodedLengths = new byte[data.length+3];
            //add fnc1 mode indicator
            codedByteValues[0] = 5;
            encodedLengths[0] = 4;
        }
        else if (fnc1Mode == QrCodeFnc1.INDUSTRY)
        {
            encodedLengthsOffset = 1;
            codedByteValues = new int[data.length+3];
            encodedLengths = new byte[data.length+3];
            //add fnc1 mode indicator
            codedByteValues[0] = 9;
            encodedLengths[0] = 4;
            encodedLengthsOffset = 1;
        }
        else
        {
            encodedLengthsOffset = 0;
            codedByteValues = new int[data.length+2];
            encodedLengths = new byte[data.length+2];
        }
        
        //add mode indicator
        codedByteValues[encodedLengthsOffset] = 4;
        
        encodedLengths[encodedLengthsOffset] = 4;
        
        encodedLengthsOffset++;
        
        //place the length of this segment in the buffer
        codedByteValues[encodedLengthsOffset] = numBytes;
        encodedLengths[encodedLengthsOffset] = lengthCountBits;
        encodedLengthsOffset++; 
        
        //Insert 8 bit values for each byte of data
        for (int i = 0; i < data.length; i++)
        {
            //append 8 bits of the value in data[i]
            
            int temp0 = 0;
            
            // Masking maps a negative Java byte to 128-255. Without it, encodeSegments, which only
            // emits 1 bits for positive values, would write eight zero bits.
            temp0 = data[i] & 0xFF;
            
            codedByteValues[i+encodedLengthsOffset] = temp0;
            encodedLengths[i+encodedLengthsOffset] = 8;
        }
        
        return packCodewords(encodeSegments(codedByteValues, encodedLengths));
    }
}
