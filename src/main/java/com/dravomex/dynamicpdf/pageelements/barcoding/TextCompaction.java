/*
 * Turns printable text bytes into PDF417 text-compaction codewords. classifyByte tags each byte
 * with bit flags for the sub-modes (upper, lower, mixed, punctuation) whose table holds it, plus
 * its value there. encodeBytes and encodeLimited walk the input, emit latch, shift and value
 * entries from 0 to 29, and pack each pair into one base-30 codeword; a byte outside every table
 * goes out as the 913 byte shift followed by the raw byte. The encode* entry points first reject
 * any byte other than 32–126, tab, LF or CR, then call one of the two walkers; encodeLimited keeps
 * its read offset in position, which encodeFromSource and encodeWithLength pass back to the
 * encoder through setColumns.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;

class TextCompaction
{
  // Mode constants
  private static final int UPPER_MODE = 0x00010000;
  /**
   * Each mode is its own bit above the low byte, so classifyByte can OR several modes with a table
   * value and callers test membership with &; for example (LOWER_MODE | 2) & LOWER_MODE is
   * non-zero while (LOWER_MODE | 2) & UPPER_MODE is zero.
   */
  private static final int LOWER_MODE = 0x00020000;
  private static final int MIXED_MODE = 0x00040000;
  private static final int PUNCTUATION_MODE = 0x00080000;
  private static final int ESCAPE_MODE = 0x00100000;
  /**
   * 913 is the PDF417 codeword that shifts the single following codeword to byte compaction; the
   * packers copy it and the byte after it unpaired because 913 is at least 30.
   */
  private static final int BYTE_LATCH = 913;
  
  private static final int PAD_VALUE = 26;
  private static final int MAX_CHARACTERS = 1850;
  
  /**
   * Message of the GeneratorException thrown by the encode* methods when the input holds a byte
   * they refuse.
   */
  private static String ERROR_MESSAGE = xorDecode(toXorChars(""));
  /**
   * Searched with indexOf in classifyByte: a character's index in this string is its value in
   * mixed mode, and a character's index in PUNCTUATION_TABLE is its value in punctuation mode.
   */
  private static String MIXED_TABLE = xorDecode(toXorChars(""));
  private static String PUNCTUATION_TABLE = xorDecode(toXorChars(""));
  
  /**
   * Read offset into the input for encodeLimited; callers set it before the call and read it
   * afterwards to learn how many bytes went into the returned codewords.
   */
  private int position = 0;
  /**
   * Supplies data, rows and columns to encodeFromSource and receives the results of it and of
   * encodeWithLength; it stays null with the no-argument constructor, so those two methods need an
   * instance built with an encoder.
   */
  private Pdf417CodewordEncoder source;
  
  TextCompaction()
  {
  }
  
  TextCompaction(Pdf417CodewordEncoder source)
  {
    this.source = source;
  }
  
  /**
   * Value 25 in mixed mode latches to punctuation; upper and lower mode reach punctuation as
   * mixedLatch followed by this value.
   */
  private int punctuationLatch() { return 25; }
  
  /**
   * Returns the mode flags OR-ed with the character's value in those tables, or 0 past the end, so
   * the look-ahead tests at pos+1 and pos+2 fail near the end. Example: 'C' (67) gives UPPER_MODE
   * | 2, 'c' gives LOWER_MODE | 2, and a byte found in no table gives ESCAPE_MODE | the byte
   * itself.
   */
  private int classifyByte(byte[] data, int pos)
  {
    if (pos >= data.length)
    {
      return 0;
    }
    
    // Masking with 0xFF maps negative bytes to 128–255, so they are classified as characters and
    // not as negative numbers.
    char c = (char)(data[pos] & 0xFF);
    
    // Uppercase letter
    if (c >= 65 && c <= 90)
    {
      return c + UPPER_MODE - 65;
    }
    
    // Lowercase letter
    if (c >= 97 && c <= 122)
    {
      return c + LOWER_MODE - 97;
    }
    
    // Space (has entries in multiple tables)
    if (c == 32)
    {
      // Space has the value 26 in the upper, lower and mixed tables alike, so one value serves all
      // three flags.
      return UPPER_MODE + LOWER_MODE + MIXED_MODE + 26;
    }
    
    int mixedIdx = MIXED_TABLE.indexOf(c);
    int punctIdx = PUNCTUATION_TABLE.indexOf(c);
    
    // Not in any text mode table - needs escape sequence
    if (mixedIdx < 0 && punctIdx < 0)
    {
      return c + ESCAPE_MODE;
    }
    
    // Same position in both mixed and punctuation tables
    if (mixedIdx == punctIdx)
    {
      // A character at the same index in both tables has the same value in either mode, so both
      // flags are set on one value.
      return mixedIdx + MIXED_MODE + PUNCTUATION_MODE;
    }
    
    // Only in mixed table
    if (mixedIdx >= 0)
    {
      return mixedIdx + MIXED_MODE;
    }
    
    // Only in punctuation table
    return punctIdx + PUNCTUATION_MODE;
  }
  
  /**
   * 27 latches from upper or mixed mode to lower; in lower mode the same value is returned by
   * lowerShift.
   */
  private int lowerLatch()
  {
    return 27;
  }

  /**
   * Encodes all of input from pos with no cap on length, tracking the sub-mode in currentMode,
   * which starts as upper on each call. A byte held by the current mode emits its value; any other
   * byte gets a latch or shift chosen by the switch below. The values are then padded to an even
   * count and packed in pairs, and empty input returns an empty array.
   */
  private int[] encodeBytes(byte[] input, int pos)
  {
    int debugMode = BarCode.debugFlag;
    int[] outBuf = new int[7400];
    int outIdx = 0;
    int inLen = input.length;
    int currentMode = UPPER_MODE;
    
    if (debugMode != 0 || pos < inLen)
    {
      do
      {
        int nextInfo = classifyByte(input, pos);
        // Offsets of the next two bytes; a latch is chosen only when both of them also belong to
        // the target mode, and a one-character shift is used otherwise.
        int lastChar = pos + 1;
        int afterNext = pos + 2;
        int mixedNextMode = LOWER_MODE;
        
        // Direct character handling
        if ((nextInfo & currentMode) != 0)
        {
          outBuf[outIdx++] = nextInfo & 255;
          
          if (debugMode == 0)
          {
            continue;
          }
        }
        
        // Escape sequence handling
        if ((nextInfo & ESCAPE_MODE) != 0)
        {
          // An odd count would put 913 in the second half of a pair, so the count is padded to
          // even first; in punctuation mode the pad 29 also returns to upper, hence the mode
          // reset.
          if ((outIdx & 1) != 0)
          {
            outBuf[outIdx++] = (currentMode & PUNCTUATION_MODE) != 0 ? padCodeword() : punctuationShift();
            
            if ((currentMode & PUNCTUATION_MODE) != 0)
            {
              currentMode = UPPER_MODE;
            }
          }
          
          outBuf[outIdx++] = BYTE_LATCH;
          outBuf[outIdx++] = nextInfo & 255;
          
          if (debugMode == 0)
          {
            continue;
          }
        }
        
        // Each mode falls through to the next one unless the character was handled
        switch (currentMode)
        {
          // From upper, a lowercase character latches with 27, a mixed character latches with 28,
          // a run of at least three punctuation characters latches with 28 then 25, and a lone
          // punctuation character takes the shift 29. Example: "Ab" gives 0, then 27 and 1, and
          // ends in lower.
          case UPPER_MODE:
            
            if ((nextInfo & LOWER_MODE) != 0)
            {
              outBuf[outIdx++] = lowerLatch();
              outBuf[outIdx++] = nextInfo & 255;
              currentMode = LOWER_MODE;
              
              if (debugMode == 0)
              {
                break;
              }
            }
            
            if ((nextInfo & MIXED_MODE) != 0)
            {
              outBuf[outIdx++] = mixedLatch();
              outBuf[outIdx++] = nextInfo & 255;
              currentMode = MIXED_MODE;
              
              if (debugMode == 0)
              {
                break;
              }
            }
            
            if ((classifyByte(input, lastChar) & classifyByte(input, afterNext) & PUNCTUATION_MODE) != 0)
            {
              outBuf[outIdx++] = mixedLatch();
              outBuf[outIdx++] = punctuationLatch();
              outBuf[outIdx++] = nextInfo & 255;
              currentMode = PUNCTUATION_MODE;
              
              if (debugMode == 0)
              {
                break;
              }
            }
            
            outBuf[outIdx++] = punctuationShift();
            outBuf[outIdx++] = nextInfo & 255;
            
            if (debugMode == 0)
            {
              break;
            }
            
          case LOWER_MODE:
            
            // An uppercase character followed by two more uppercase ones switches for good with
            // 28, 28 (into mixed, then to upper); a lone one gets 27, which shifts this character
            // only. Example: "aB" gives 27, 0, 27, 1 and stays in lower.
            if ((nextInfo & UPPER_MODE) != 0)
            {
              if ((classifyByte(input, lastChar) & classifyByte(input, afterNext) & UPPER_MODE) != 0)
              {
                // Two or more uppercase - use mixed latch then mixed shift
                outBuf[outIdx++] = mixedLatch();
                outBuf[outIdx++] = mixedShift();
                currentMode = UPPER_MODE;
                
                if (debugMode != 0)
                {
                  outBuf[outIdx++] = lowerShift();
                }
              }
              else
              {
                // Single uppercase - use lower shift
                outBuf[outIdx++] = lowerShift();
              }
              
              outBuf[outIdx++] = nextInfo & 255;
              
              if (debugMode == 0)
              {
                break;
              }
            }
            
            if ((nextInfo & MIXED_MODE) != 0)
            {
              outBuf[outIdx++] = mixedLatch();
              outBuf[outIdx++] = nextInfo & 255;
              currentMode = MIXED_MODE;
              
              if (debugMode == 0)
              {
                break;
              }
            }
            
            if ((classifyByte(input, lastChar) & classifyByte(input, afterNext) & PUNCTUATION_MODE) != 0)
            {
              outBuf[outIdx++] = mixedLatch();
              outBuf[outIdx++] = punctuationLatch();
              outBuf[outIdx++] = nextInfo & 255;
              currentMode = PUNCTUATION_MODE;
              
              if (debugMode == 0)
              {
                break;
              }
            }
            
            outBuf[outIdx++] = punctuationShift();
            outBuf[outIdx++] = nextInfo & 255;
            
            if (debugMode == 0)
            {
              break;
            }
            
          case MIXED_MODE:
            
            if ((nextInfo & LOWER_MODE) != 0)
            {
              outBuf[outIdx++] = lowerLatch();
              outBuf[outIdx++] = nextInfo & 255;
              
              if (debugMode == 0)
              {
                currentMode = LOWER_MODE;
                break;
              }
            }
            else
            {
              // Keeps mixed as the mode to return to after the punctuation shift below.
              mixedNextMode = currentMode;
            }
            
            // 28 in mixed mode latches to upper, which is the value mixedShift returns.
            if ((nextInfo & UPPER_MODE) != 0)
            {
              outBuf[outIdx++] = mixedShift();
              outBuf[outIdx++] = nextInfo & 255;
              
              if (debugMode == 0)
              {
                currentMode = UPPER_MODE;
                break;
              }
              
              mixedNextMode = UPPER_MODE;
            }
            
            if ((classifyByte(input, lastChar) & classifyByte(input, afterNext) & PUNCTUATION_MODE) != 0)
            {
              outBuf[outIdx++] = punctuationLatch();
              outBuf[outIdx++] = nextInfo & 255;
              
              if (debugMode == 0)
              {
                currentMode = PUNCTUATION_MODE;
                break;
              }
              
              mixedNextMode = PUNCTUATION_MODE;
            }
            
            // 29 shifts one punctuation character; currentMode then becomes mixedNextMode, which
            // on this path is still mixed.
            outBuf[outIdx++] = punctuationShift();
            outBuf[outIdx++] = nextInfo & 255;
            
            if (debugMode == 0)
            {
              currentMode = mixedNextMode;
              break;
            }
            
          case PUNCTUATION_MODE:
            
            // Return to upper mode and process this character again
            outBuf[outIdx++] = padCodeword();
            // pos-- cancels the ++pos of the loop condition, so the same byte is classified again
            // in upper mode. Example: '.' then 'a' in punctuation mode gives the value of '.',
            // then 29, then 27 and 0.
            pos--;
            currentMode = UPPER_MODE;
            
            break;
            
          default:
            break;
        }
      }
      while (++pos < inLen);
    }
    
    int n = 1;
    
    if ((outIdx & n) != 0)
    {
      // Pad with a punctuation shift if odd number of values
      outBuf[outIdx++] = punctuationShift();
    }
    
    // Pack pairs of values into base-30 codewords
    int[] result = new int[outIdx]; // a byte shift (outside the text tables) takes two codewords
    int resultIdx = 0;
    int pairIdx = 0;
    
    if (debugMode == 0 && pairIdx >= outIdx)
    {
      return result;
    }
    
    do
    {
      int first = outBuf[pairIdx++];
      
      // Values of 30 or more can only be 913 here; it and the raw byte after it are copied as two
      // codewords instead of being paired. Example: the values 2 and 3 pack into 2*30+3 = 63.
      if (first >= 30)
      {
        result[resultIdx++] = first;
        result[resultIdx++] = outBuf[pairIdx++];
        
        if (debugMode == 0)
        {
          continue;
        }
      }
      
      result[resultIdx++] = first * 30 + outBuf[pairIdx++];
    }
    while (pairIdx < outIdx);
    
    // Pairing halves the count of text values, so the array is trimmed to what was written.
    return java.util.Arrays.copyOf(result, resultIdx);
  }
  
  private int lowerShift() { return 27; }
  
   /**
    * Performs the same walk as encodeBytes, but starts at this.position and stops at maxCodewords
    * codewords, counted as limit = 2 * maxCodewords half-codeword values. Position moves past a
    * byte only if its values stay within limit; values past the limit are cut off at the end.
    * Example: maxCodewords 3 with "ABCDEFG" writes six values, stops with position 6 and returns
    * 1, 63, 125.
    */
   private int[] encodeLimited(byte[] input, int maxCodewords)
   {
      int debugMode = BarCode.debugFlag;
      int[] outBuf = new int[7400];
      int outIdx = 0;
      int inLen = input.length;
      int limit = maxCodewords * 2;
      int currentMode = UPPER_MODE;

      if (debugMode != 0 || (this.position < inLen && outIdx < limit))
      {
         do
         {
            int nextInfo = this.classifyByte(input, this.position);

            // Direct character handling
            if ((nextInfo & currentMode) != 0)
            {
               outBuf[outIdx++] = nextInfo & 255;
               // A value past the cap leaves position on this byte so that the caller resumes with
               // it; the loop then ends because outIdx is no longer below limit.
               if (outIdx > limit)
               {
                  continue;
               }

               ++this.position;
               if (debugMode == 0)
               {
                  continue;
               }
            }

            int punctuationNextMode = PUNCTUATION_MODE;

            // Escape sequence handling: the shift and the byte are two codewords, not one
            if ((nextInfo & ESCAPE_MODE) != 0)
            {
               // The pad, 913 and the byte count as four half-codeword values, because 913 and the
               // byte each fill a whole codeword; without room for all of them, encoding stops
               // before this byte.
               if (outIdx + (outIdx & 1) + 4 > limit)
               {
                  break;
               }

               if ((outIdx & 1) != 0)
               {
                  outBuf[outIdx++] = (currentMode & PUNCTUATION_MODE) != 0 ? this.padCodeword() : this.punctuationShift();
                  if ((currentMode & PUNCTUATION_MODE) != 0)
                  {
                     currentMode = UPPER_MODE;
                  }
               }

               outBuf[outIdx++] = BYTE_LATCH;
               outBuf[outIdx++] = nextInfo & 255;
               // 913 and the byte took two slots but stand for four, so the cap drops by two.
               limit -= 2;
               ++this.position;
               if (debugMode == 0)
               {
                  continue;
               }
            }

            int mixedNextMode = LOWER_MODE;

            // Each mode falls through to the next one unless the character was handled
            switch (currentMode)
            {
            case UPPER_MODE:
               if ((nextInfo & LOWER_MODE) != 0)
               {
                  outBuf[outIdx++] = this.lowerLatch();
                  outBuf[outIdx++] = nextInfo & 255;
                  currentMode = LOWER_MODE;
                  if (debugMode == 0)
                  {
                     break;
                  }
               }

               if ((nextInfo & MIXED_MODE) != 0)
               {
                  outBuf[outIdx++] = this.mixedLatch();
                  outBuf[outIdx++] = nextInfo & 255;
                  currentMode = MIXED_MODE;
                  if (debugMode == 0)
                  {
                     break;
                  }
               }

               if ((this.classifyByte(input, this.position + 1) & this.classifyByte(input, this.position + 2) & PUNCTUATION_MODE) != 0)
               {
                  outBuf[outIdx++] = this.mixedLatch();
                  outBuf[outIdx++] = this.punctuationLatch();
                  outBuf[outIdx++] = nextInfo & 255;
                  currentMode = PUNCTUATION_MODE;
                  if (debugMode == 0)
                  {
                     break;
                  }
               }

               outBuf[outIdx++] = this.punctuationShift();
               outBuf[outIdx++] = nextInfo & 255;
               if (debugMode == 0)
               {
                  break;
               }
            case LOWER_MODE:
               if ((nextInfo & UPPER_MODE) != 0)
               {
                  if ((this.classifyByte(input, this.position + 1) & this.classifyByte(input, this.position + 2) & UPPER_MODE) != 0)
                  {
                     outBuf[outIdx++] = this.mixedLatch();
                     outBuf[outIdx++] = this.mixedShift();
                     currentMode = UPPER_MODE;
                     if (debugMode != 0)
                     {
                        outBuf[outIdx++] = this.lowerShift();
                     }
                  }
                  else
                  {
                     outBuf[outIdx++] = this.lowerShift();
                  }

                  outBuf[outIdx++] = nextInfo & 255;
                  if (debugMode == 0)
                  {
                     break;
                  }
               }

               if ((nextInfo & MIXED_MODE) != 0)
               {
                  outBuf[outIdx++] = this.mixedLatch();
                  outBuf[outIdx++] = nextInfo & 255;
                  currentMode = MIXED_MODE;
                  if (debugMode == 0)
                  {
                     break;
                  }
               }

               if ((this.classifyByte(input, this.position + 1) & this.classifyByte(input, this.position + 2) & PUNCTUATION_MODE) != 0)
               {
                  outBuf[outIdx++] = this.mixedLatch();
                  outBuf[outIdx++] = this.punctuationLatch();
                  outBuf[outIdx++] = nextInfo & 255;
                  currentMode = PUNCTUATION_MODE;
                  if (debugMode == 0)
                  {
                     break;
                  }
               }

               outBuf[outIdx++] = this.punctuationShift();
               outBuf[outIdx++] = nextInfo & 255;
               if (debugMode == 0)
               {
                  break;
               }
            case MIXED_MODE:
               if ((nextInfo & LOWER_MODE) != 0)
               {
                  outBuf[outIdx++] = this.lowerLatch();
                  outBuf[outIdx++] = nextInfo & 255;
                  if (debugMode == 0)
                  {
                     currentMode = LOWER_MODE;
                     break;
                  }
               }
               else
               {
                  mixedNextMode = currentMode;
               }

               if ((nextInfo & UPPER_MODE) != 0)
               {
                  outBuf[outIdx++] = this.mixedShift();
                  outBuf[outIdx++] = nextInfo & 255;
                  if (debugMode == 0)
                  {
                     currentMode = UPPER_MODE;
                     break;
                  }

                  mixedNextMode = UPPER_MODE;
               }

               if ((this.classifyByte(input, this.position + 1) & this.classifyByte(input, this.position + 2) & PUNCTUATION_MODE) != 0)
               {
                  outBuf[outIdx++] = this.punctuationLatch();
                  outBuf[outIdx++] = nextInfo & 255;
                  if (debugMode == 0)
                  {
                     currentMode = PUNCTUATION_MODE;
                     break;
                  }
               }
               else
               {
                  // With no punctuation run ahead, the mode after the shift stays mixed through
                  // mixedNextMode.
                  punctuationNextMode = mixedNextMode;
               }

               outBuf[outIdx++] = this.punctuationShift();
               outBuf[outIdx++] = nextInfo & 255;
               if (debugMode == 0)
               {
                  currentMode = punctuationNextMode;
                  break;
               }
            case PUNCTUATION_MODE:
               // Return to upper mode and process this character again
               outBuf[outIdx++] = this.padCodeword();
               // Stepping back only while within the cap lets the ++position at the bottom land on
               // this same byte again.
               if (outIdx <= limit)
               {
                  --this.position;
               }

               currentMode = UPPER_MODE;
               break;
            default:
               break;
            }

            // Position advances only when the byte's values fit; otherwise the cut below drops
            // them and the next call restarts from this byte.
            if (outIdx <= limit)
            {
               ++this.position;
            }
         }
         while (this.position < inLen && outIdx < limit);
      }

      if ((outIdx & 1) != 0)
      {
         outBuf[outIdx++] = this.punctuationShift();
      }

      int end;
      // end is the smaller of outIdx and limit, which cuts off any values past the cap.
      if (outIdx >= limit)
      {
         end = limit;
      }
      else
      {
         end = outIdx;
      }

      // Pack pairs of values into base-30 codewords
      int[] result = new int[end]; // a byte shift (outside the text tables) takes two codewords
      int resultIdx = 0;
      int pairIdx = 0;

      if (debugMode == 0 && pairIdx >= end)
      {
         return result;
      }

      do
      {
         int first = outBuf[pairIdx++];
         if (first >= 30)
         {
            result[resultIdx++] = first;
            result[resultIdx++] = outBuf[pairIdx++];
            if (debugMode == 0)
            {
               continue;
            }
         }

         result[resultIdx++] = first * 30 + outBuf[pairIdx++];
      }
      while (pairIdx < end);

      return java.util.Arrays.copyOf(result, resultIdx);
   }

  /**
   * 28 latches from upper or lower mode to mixed.
   */
  private int mixedLatch() { return 28; }
  
  /**
   * 28 in mixed mode latches to upper; the lower branch emits it after mixedLatch to reach upper
   * in two steps.
   */
  private int mixedShift() { return 28; }
  
  /**
   * 29 shifts one punctuation character from upper, lower or mixed mode, and also pads an odd
   * count of values.
   */
  private int punctuationShift() { return 29; }
  
  /**
   * 29 in punctuation mode latches back to upper.
   */
  private int padCodeword() { return 29; }

   /**
    * Builds the string in place by XOR-ing each character with one of five keys chosen by its
    * index modulo 5, then interns the result.
    */
   private static String xorDecode(char[] chars)
   {
      int key;
      for(int index = 0; chars.length > index; ++index)
      {
         char current = chars[index];
         switch(index % 5)
         {
         case 0:
            key = 120;
            break;
         case 1:
            key = 118;
            break;
         case 2:
            key = 69;
            break;
         case 3:
            key = 8;
            break;
         default:
            key = 24;
         }

         chars[index] = (char)(current ^ key);
      }

      return (new String(chars)).intern();
   }

   /**
    * Returns the string's characters; a one-character string also has its character XOR-ed with 24
    * here, before xorDecode applies its own key.
    */
   private static char[] toXorChars(String text)
   {
      char[] chars = text.toCharArray();
      if (chars.length == 1)
      {
         char first = chars[0];
         chars[0] = (char)(first ^ 24);
      }

      return chars;
   }
  
   /**
    * Encodes the source's data from the offset given by getColumns, capped at getRows codewords,
    * after checking that every byte from that offset on is 32–126, tab, LF or CR; the first other
    * byte throws GeneratorException. The end offset goes back through setColumns so the next call
    * resumes there. Example: "AB" followed by byte 1, from offset 0, stops the scan at index 2 and
    * throws.
    */
   int[] encodeFromSource()
   {
      int debugMode = BarCode.debugFlag;
      byte[] data = this.source.getData();
      int rows = this.source.getRows();
      int index = this.source.getColumns();
      int start = index;
      // At or past the end there is nothing to check and data[index] would be out of range, so the
      // code goes straight to encodeLimited.
      if (debugMode == 0 && index >= data.length)
      {
         this.position = start;
         int[] result = this.encodeLimited(data, rows);
         this.source.setColumns(this.position);
         return result;
      } else {
         byte current = data[index];
         // Bytes are signed, so values 128–255 read as negative and fail the range test.
         while(current >= 32 && current <= 126 || current == 9 || current == 10 || current == 13)
         {
            ++index;
            if (index >= data.length)
            {
               break;
            }

            current = data[index];
         }

         if (index < data.length) {
            throw new GeneratorException(ERROR_MESSAGE);
         } else {
            this.position = start;
            int[] result = this.encodeLimited(data, rows);
            this.source.setColumns(this.position);
            return result;
         }
      }
   }
  
   /**
    * Runs the same check from the start of data, then encodes all of it with encodeBytes, with no
    * cap and without touching source; empty data gives an empty array.
    */
   int[] encodeValidated(byte[] data)
   {
      int debugMode = BarCode.debugFlag;
      int index = 0;
      int start = 0;
      if (debugMode == 0 && index >= data.length)
      {
         this.position = start;
         return this.encodeBytes(data, this.position);
      } else {
         byte current = data[index];
         while(current >= 32 && current <= 126 || current == 9 || current == 10 || current == 13)
         {
            ++index;
            if (index >= data.length)
            {
               break;
            }

            current = data[index];
         }

         if (index < data.length) {
            throw new GeneratorException(ERROR_MESSAGE);
         } else {
            this.position = start;
            return this.encodeBytes(data, this.position);
         }
      }
   }
  
   /**
    * Checks every byte, encodes from offset 0 with a cap of maxCodewords, then tells source how
    * many codewords remain and how far into data the encoding got. Example: maxCodewords 10 and a
    * 4-codeword result report 6 through setRowsRemaining.
    */
   int[] encodeWithLength(byte[] data, int maxCodewords)
   {
     int i = BarCode.debugFlag;
      int j = 0;
      int k = 0;
      int[] result;
      
     if (i != 0 || j < data.length)
     {
       do
       {
         int m = data[j];
         
         if ((m < 32 || m > 126) && m != 9 && m != 10 && m != 13)
         {
           throw new GeneratorException(ERROR_MESSAGE);
         }
         
         j++;
       }
       while (j < data.length);
     }
     
     this.position = k;
     result = encodeLimited(data, maxCodewords);
     
     int n;
     
     if (result != null)
     {
       n = maxCodewords - result.length;
     }
     else
     {
       n = maxCodewords;
     }
     
     this.source.setRowsRemaining(n);
     this.source.setColumns(this.position);
     
     return result;
   }
 }
