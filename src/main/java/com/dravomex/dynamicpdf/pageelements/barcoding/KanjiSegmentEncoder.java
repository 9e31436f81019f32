package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * Encodes the QR Kanji mode. Each double-byte value is reduced to 13 bits and counted as one
 * character.
 */
class KanjiSegmentEncoder extends SegmentEncoder
{
    KanjiSegmentEncoder(int codewordCount, QrCodeFnc1 fnc1Mode)
    {
        super(codewordCount, fnc1Mode);
    }
        
    /**
     * Spreads each byte into eight entries, most significant bit first. The result always has
     * bytes.length*8 entries.
     */
    private short[] bytesToBits(byte[] bytes)
    {
        short[] bits = new short[bytes.length*8];
        int pos = 0;
        
        //Loop through bytes and add to bit array in big endian format
        for (int i = 0; i < bytes.length; i++)
        {
            short currentValue = (short) (bytes[i] & 0xFF);
            short[] byteBits = new short[8];
            //loop, put bits in array, most significant bit first
            int c = byteBits.length;
            while (currentValue > 0)
            {
                c--;
                byteBits[c] = (short)(currentValue % 2);
                currentValue /= 2;
            }
            //add to final bit array
            for (int n = 0; n < byteBits.length; n++)
            {
                bits[pos] = byteBits[n];
                pos++;
            }
            
        }

        return bits;
    }

    //Kanji values are compressed into 13 bit values
    private int[] kanjiOffsetCodes(int[] kanjiValues)
    {
        int[] adjustedKanjiValues = new int[kanjiValues.length];
        
        //Offset Kanji values by the lower limit of their range
        for (int i = 0; i < kanjiValues.length; i++)
        {
            // Double-byte codes in 0x8140-0x9FFC and 0xE040-0xEBBF are shifted down by their
            // range's offset. Anything else passes through unchanged.
            if (kanjiValues[i] >= 0x8140 && kanjiValues[i] <= 0x9FFC)
            {
                adjustedKanjiValues[i] = kanjiValues[i] - 0x8140;
                continue; //skip next part of loop
            }
            if (kanjiValues[i] >= 0xE040 && kanjiValues[i] <= 0xEBBF)
            {
                adjustedKanjiValues[i] = kanjiValues[i] - 0xC140;
                continue; //skip next part of loop
            }
            adjustedKanjiValues[i] = kanjiValues[i];
        }

        //convert int array of kanji adjusted values to their bit values
        short[] bitValues = intsToBits(adjustedKanjiValues);
        

        //get bit values in 8 bit groups
        int[] bytewisePairs = bitsToInts(bitValues);
        
        int[] ret = new int[kanjiValues.length];

        int tempVal = 0;
        int pairIndex = 0;
        // High byte times 0xC0 plus low byte gives the 13-bit value. For example, 0x935F - 0x8140
        // = 0x121F, and 0x12*0xC0 + 0x1F = 3487 (0xD9F).
        for (int i = 0; i < bytewisePairs.length; i++)
        {
            //encode byte pair 
            if (i % 2 == 0)
            {
                //This would be the left byte in the pair
                tempVal = bytewisePairs[i] * 0xC0;
            }
            else
            {
                //Right byte
                ret[pairIndex] = bytewisePairs[i] + tempVal;
                pairIndex++;
            }
        }
        
        return ret;
    }

    /**
     * Reads bits in groups of 8, most significant first. Trailing bits short of a full group are
     * dropped.
     */
    private int[] bitsToInts(short[] bits)
    {
        int[] ret = new int[bits.length / 8];
        int pos = 0;
        
        //Loop through the 8 bit groups
        for(int i = 0;i<ret.length;i++)
        {
	        int currentValue = 0;
	        // Loop the int and get it's bits
	        for (int i2 = 7; i2 >= 0; i2--)
	        {
	            currentValue += (bits[pos] * (Math.pow(2, i2)));
	            pos++;
	        }
	        ret[i] = currentValue;
        }

        return ret;
    }

    /**
     * Writes each value as exactly 16 entries, most significant bit first. The short cast keeps
     * only the low 16 bits.
     */
    private short[] intsToBits(int[] bytes)
    {
        short[] bits = new short[bytes.length*16];
        int pos = 0;
        
        //Loop through Ints
        for (int i = 0; i < bytes.length; i++)
        {
            short currentValue = (short) bytes[i];
            short[] elemBits = new short[16];
            //Loop and set bits, most significant bit first
            int c = elemBits.length;
            while (currentValue > 0)
            {
                c--;
                elemBits[c] = (short)(currentValue % 2);
                currentValue /= 2;
            }
            
            //add to final bit array
            for (int n = 0; n < elemBits.length; n++)
            {
                bits[pos] = elemBits[n];
                pos++;
            }
            
        }

        return bits;
    }

    /**
     * Reads 16-bit groups, most significant bit first, and adds the group values together. For a
     * 16-bit input this is the single value, e.g. the bits of bytes 0x12, 0x34 give 0x1234.
     */
    int bitsToInt(short[] bits)
    {
        int ret = 0;
        int pos = 0;
        //the values of all 16 bit groups are summed up
        for(int i = 0;i<bits.length/16;i++)
        {
            // Loop the int and get it's bits
            for (int i2 = 15; i2 >= 0; i2--)
            {
                ret += (bits[pos] * (Math.pow(2, i2)));
                pos++;
            }
        }

        return ret;
    }

    /**
     * kanjiValueCount must equal the number of values the loop below yields, with a two-byte pair
     * counting as one. A larger count leaves extra zero values that are encoded and counted; a
     * smaller one overruns the array.
     */
    short[] encodeKanji(byte[] data, int eccLevel,int kanjiValueCount)
    {
        int codedValueOffset = 0;
        int encodedLengthsOffset = 0;

        int[] codedKanjiValues;

        codedKanjiValues = new int[kanjiValueCount];

        for (int i = 0; i < data.length; i++)
        {
            byte[] currentPair = new byte[2];

            if ((data[i] & 0xFF) > 128)
            {
                //put pair in array
                currentPair[0] = data[i];
                i++;
                currentPair[1] = data[i];

                //Kanji pair
                codedKanjiValues[codedValueOffset] = bitsToInt(bytesToBits(currentPair));
                codedValueOffset++;
            }
            else
            {
                //offset for each byte that isnt kanji
                codedKanjiValues[codedValueOffset] = data[i];
                codedValueOffset++;
                
            }

        }

        //Take in int array of pairs and compress
        int[] compressedKanjiValues = kanjiOffsetCodes(codedKanjiValues);
        // compression applied, now it needs encoded and placed in a bit array

        //Determine number of bits needed to store count of characters for this data
        byte lengthCountBits;

        // The count field is 8, 10 or 12 bits for eccLevel up to 8, 9 to 25, and above 25.
        if (eccLevel <= 8)
            lengthCountBits = 8;
        else if (eccLevel >= 9 && eccLevel <= 25)
            lengthCountBits = 10;
        else
            lengthCountBits = 12;

        //allocate needed memory based on length. the length of coded kanji values should also be the same as lengthencoded values
        int[] codedKanjiFinalValues;
        byte[] encodedFinalLengths;
        
        // Slots are the optional FNC1 indicator (5 or 9), mode indicator 8, the count, then one
        // 13-bit slot per character.
        if (fnc1Mode == QrCodeFnc1.GS1)
        {
            encodedLengthsOffset = 1;
            codedKanjiFinalValues = new int[compressedKanjiValues.length+3];
            encodedFinalLengths = new byte[compressedKanjiValues.length+3];
            //add fnc1 mode indicator
            codedKanjiFinalValues[0] = 5;
            encodedFinalLengths[0] = 4;
        }
        else if (fnc1Mode == QrCodeFnc1.INDUSTRY)
        {
            encodedLengthsOffset = 1;
            codedKanjiFinalValues = new int[compressedKanjiValues.length+3];
            encodedFinalLengths = new byte[compressedKanjiValues.length+3];
            //add fnc1 mode indicator
            codedKanjiFinalValues[0] = 9;
            encodedFinalLengths[0] = 4;
            encodedLengthsOffset = 1;
        }
        else
        {
            encodedLengthsOffset = 0;
            codedKanjiFinalValues = new int[compressedKanjiValues.length+2];
            encodedFinalLengths = new byte[compressedKanjiValues.length+2];
        }

        //add mode indicator
        codedKanjiFinalValues[encodedLengthsOffset] = 8;
        encodedFinalLengths[encodedLengthsOffset] = 4;
        encodedLengthsOffset++;

        //place the length of this segment in the buffer
        codedKanjiFinalValues[encodedLengthsOffset] = compressedKanjiValues.length;
        encodedFinalLengths[encodedLengthsOffset] = lengthCountBits;
        encodedLengthsOffset++;

        //determine kanji value pairs for this piece of data
        for (int i = 0; i < compressedKanjiValues.length; i++)
        {
            //append 13 bits
            codedKanjiFinalValues[i+encodedLengthsOffset] = compressedKanjiValues[i];
            encodedFinalLengths[i+encodedLengthsOffset] = 13;
        }

        return packCodewords(encodeSegments(codedKanjiFinalValues, encodedFinalLengths));
    }
}
