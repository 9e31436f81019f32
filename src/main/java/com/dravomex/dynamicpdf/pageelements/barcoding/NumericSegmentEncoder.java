package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * Encodes digits in the QR numeric mode: groups of three digits in 10 bits, a trailing two in 7
 * bits, and a single digit in 4 bits.
 */
class NumericSegmentEncoder extends SegmentEncoder
{
	  NumericSegmentEncoder(int codewordCount, QrCodeFnc1 fnc1Mode)
	  {
	    super(codewordCount, fnc1Mode);
	  }

	  short[] encodeNumeric(byte[] data, int eccLevel) 
	  {
	    int encodedLengthsOffset, numBytes;

	    numBytes = data.length;
	    
	    int[] codedNumericValues;
	    byte[] encodedLengths;
	                    
	    //Determine number of bits needed to store count of characters for this data
	    byte lengthCountBits;
	    
	    // The count field widens from 10 to 12 to 14 bits across the eccLevel ranges up to 8, 9 to
	    // 25, and above 25.
	    if (eccLevel <= 8)
	        lengthCountBits = 10;
	    else if (eccLevel >= 9 && eccLevel <= 25)
	        lengthCountBits = 12;
	    else
	        lengthCountBits = 14;
	    
	    int threeCharOffset;
	    
	    //Determine number of 3 value numeric bytes(triplet can represent 999 different values)
	    
	    if (data.length % 3 == 0)
	    {
	        // Slots are the mode indicator, the count, one per full triplet, and one for a
	        // remainder. For example, 8 digits give 8/3+3 = 5 slots.
	        threeCharOffset = data.length / 3 + 2;
	    }
	    else
	    {
	        threeCharOffset = data.length / 3 + 3;
	    }
	    
	    // 5 and 9 are the QR FNC1 first- and second-position indicators. Each takes one extra slot
	    // ahead of the mode indicator.
	    if (fnc1Mode == QrCodeFnc1.GS1)
	    {
	        encodedLengthsOffset = 1;
	        codedNumericValues = new int[threeCharOffset+1];
	        encodedLengths = new byte[threeCharOffset+1];
	        //add fnc1 mode indicator
	        codedNumericValues[0] = 5;
	        encodedLengths[0] = 4;
	    }
	    else if (fnc1Mode == QrCodeFnc1.INDUSTRY)
	    {
	        encodedLengthsOffset = 1;
	        codedNumericValues = new int[threeCharOffset+1];
	        encodedLengths = new byte[threeCharOffset+1];
	        //add fnc1 mode indicator
	        codedNumericValues[0] = 9;
	        encodedLengths[0] = 4;
	        encodedLengthsOffset = 1;
	    }
	    else
	    {	        
	    	encodedLengthsOffset = 0;
	        codedNumericValues = new int[threeCharOffset];
	        encodedLengths = new byte[threeCharOffset];
	    }
	    
	    //add mode indicator
	    codedNumericValues[encodedLengthsOffset] = 1;
	    encodedLengths[encodedLengthsOffset] = 4;  
	    encodedLengthsOffset++;
	    //place the length of this segment in the buffer
	    codedNumericValues[encodedLengthsOffset] = numBytes;
	    encodedLengths[encodedLengthsOffset] = lengthCountBits;  
	    encodedLengthsOffset++;
	    
	    //Determine triplets for this piece of data
	    for (int i = 0; i < data.length; i++)
	    {
	      // The slot grows digit by digit, and its width is set to match: 1 digit in 4 bits (max
	      // 9), 2 digits in 7 bits (max 99), 3 digits in 10 bits (max 999). For example,
	      // "01234567" gives 12, 345 and 67 at 10, 10 and 7 bits.
	      if(i%3 == 0)
	      {
	        // data must hold only ASCII '0'-'9'. Any other byte gives a digit value outside 0-9.
	        codedNumericValues[encodedLengthsOffset] = (data[i] - '0');
	        encodedLengths[encodedLengthsOffset] = 4;  
	      }
	      else
	      {
	        codedNumericValues[encodedLengthsOffset] = codedNumericValues[encodedLengthsOffset]*10
	                                          + (data[i] - '0');
	        if (i%3 == 1)
	        {
	          encodedLengths[encodedLengthsOffset] = 7;  
	        }
	        else
	        {
	          encodedLengths[encodedLengthsOffset] = 10;  
	          //a full triplet is done, move on to the next value
	          if (i < data.length - 1)
	          {
	            encodedLengthsOffset++;
	          }
	        }
	      }
	    }

	    return packCodewords(encodeSegments(codedNumericValues, encodedLengths));
	  }
	}
