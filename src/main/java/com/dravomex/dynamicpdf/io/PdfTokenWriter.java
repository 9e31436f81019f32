/*
 * Provides low-level helpers that write bytes and decimal or hexadecimal numbers straight into a
 * shared byte buffer, advancing position after each write. Callers set buffer and position and
 * then call these helpers in sequence. No helper grows the buffer, so it must already be large
 * enough for everything written. Fixed byte arrays held in static fields are copied whole by
 * writeBytes and by the helpers that append them.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

//
//  PdfTokenWriter
//

class PdfTokenWriter {

	private static String errorMessage=decodeChars(prepareChars(""));

	static byte[] genSuffix = {32, 48, 32, 111, 98, 106, 10};
   static byte[] nameSeparator = {32, 48, 32, 82};
   static byte[] refSuffix = {10, 101, 110, 100, 111, 98, 106, 10};
   static byte[] indirectPrefix = {120, 114, 101, 102, 10};
   static byte[] objPrefix = {120, 114, 101, 102, 10, 48, 32};
   static byte[] objSuffix = {10, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 32, 54, 53, 53, 51, 53, 32, 102, 13, 10};
   static byte[] refKeyword = {32, 48, 48, 48, 48, 48, 32, 110, 13, 10};
   static byte[] streamPrefix = {10, 37, 37, 69, 79, 70, 10};
   static byte[] streamSuffix = {116, 114, 97, 105, 108, 101, 114, 10};
   static byte[] xrefKeyword = {83, 105, 122, 101};
   static byte[] trailerKeyword = {82, 111, 111, 116};
   static byte[] startxrefKeyword = {69, 110, 99, 114, 121, 112, 116};
   static byte[] idBytes = new byte[] {73,68};
   static byte[] emptyDict = {73, 110, 102, 111};
   static byte[] emptyArray = {80, 114, 101, 118};
   static byte[] emptyString = {10, 115, 116, 97, 114, 116, 120, 114, 101, 102, 10};
   static byte[] emptyName = { };

	/**
	 * Uses the same per-index XOR scheme as the other sources, with its own five keys.
	 */
	private static String decodeChars(char[] decodeChars) {
     int ki;
     int maxLength=decodeChars.length;
     for (int cc = 0; maxLength>cc; cc++)
     {
       ki=(int)decodeChars[cc];
       
      switch (cc % 5) {
        case 0: ki ^= 20; break;
        case 1: ki ^= 75; break;
        case 2: ki ^= 12; break;
        case 3: ki ^= 100; break;
        default: ki ^= 26; 
      }
       
       decodeChars[cc]=(char)ki;
     }
     
     String retVal=new String(decodeChars);
     return retVal.intern();
   }
   
   private static char[] prepareChars(String strChars) {
     char[] retVal=strChars.toCharArray();
     if (retVal.length == 1) {
       retVal[0]^=0x1A;
     }
     return retVal;
   }
   
   /**
    * Maps a signed byte to 0..255, so -1 becomes 255.
    */
   private static int toUnsigned(byte b) {
      int i = b;
      if (i < 0) i += 256;
      return i;
   }

	// 1-10
   protected int digitCount(int x) {
      // assuming x is positive or zero
		if (x < 10) return 1;
      if (x < 100) return 2;
      if (x < 1000) return 3;
      if (x < 10000) return 4;
      if (x < 100000) return 5;
      if (x < 1000000) return 6;
      if (x < 10000000) return 7;
      if (x < 100000000) return 8;
      if (x < 1000000000) return 9;
      return 10;
	}

   /**
    * Callers supply this array; every helper writes at position and moves it forward by the number
    * of bytes written.
    */
   byte[] buffer;
   int position = 0;

   protected void writeSpace() {
      buffer[position++] = 32;
   }

   protected void writeName(byte name) {
      buffer[position++] = 47;
      buffer[position++] = name;
   }

   /**
    * Writes the high nibble and then the low nibble, so a byte of -1 becomes 255 and writes two
    * digits of value 15.
    */
   private void writeHexByte(byte b) {
      int i = toUnsigned(b);
      writeHexDigit((byte)(i / 16));
      writeHexDigit((byte)(i % 16));
   }

   private void writeHexDigit(byte b) {
      int i = toUnsigned(b);

         // Values below 10 use the digit offset 48, and 10 to 15 use offset 87 instead.
         if (i < 10) {
            buffer[position++] = (byte)(48 + i);
         }
         else {
            buffer[position++] = (byte)(87 + i);
         }

   }

   // writes num right-padded with spaces to fieldLength characters
   protected void writeIntPadded(int num, int fieldLength) {
      int count;

      // The branches pick the digit count and the highest power of ten not above num; 42 gives
      // count 2 and d 10, so with fieldLength 5 it writes two digits and then three spaces.
      int d = 1000000000;

		if (num < 10) {
			count = 1;
			d = 1;
		}
      else if (num < 100) {
         count = 2;
         d = 10;
      }
      else if (num < 1000) {
         count = 3;
         d = 100;
      }
      else if (num < 10000) {
         count = 4;
         d = 1000;
      }
      else if (num < 100000) {
         count = 5;
         d = 10000;
      }
      else if (num < 1000000) {
         count = 6;
         d = 100000;
      }
      else if (num < 10000000) {
         count = 7;
         d = 1000000;
      }
      else if (num < 100000000) {
         count = 8;
         d = 10000000;
      }
      else if (num < 1000000000) {
         count = 9;
         d = 100000000;
      }
      else {
         count = 10;
      }

      // A number wider than the field raises GeneratorException instead of running into the next
      // field.
      if (count > fieldLength) {
         throw new GeneratorException(errorMessage);
      }

      int displayed = 0;

      while (d >= 1) {
         int q = num / d;
         if (displayed > 0 || q > 0) {
            buffer[position++] = (byte)(q + 48);
            displayed++;
         }
         num -= q * d;
         d /= 10;
      }

      // Zero never yields a nonzero quotient, so a single zero digit is written here.
      if (displayed == 0) {
         buffer[position++] = 48;
      }

      for (int x = count; x < fieldLength; x++) buffer[position++] = 32;
   }

   protected void writeValue(PdfIndirectObject t) {
      t.copyDataTo(buffer, position);
      position += t.getDataLength();
		// Copies the object's own data, then appends the fixed separator bytes, advancing position
		// past both.
		writeBytes(nameSeparator);
   }

   protected void writeBytes(byte[] b) {
      System.arraycopy(b, 0, buffer, position, b.length);
      position += b.length;
   }

   // returns the position before the spaces were written
   protected int writeSpaces(int spaceCount) {
      int x;
      // The returned start lets a caller find this run of spaces again later.
      int oldpos = position;
      for (x = 0; x < spaceCount; x++) {
         buffer[position++] = 32;
      }
		return oldpos;
   }

   protected void writeNewline() {
      buffer[position++] = 10;
   }

   protected void writeNameBytes(byte[] bb) {
      buffer[position++] = 47;
      System.arraycopy(bb, 0, buffer, position, bb.length);
      position += bb.length;
   }

   protected void writeDictEnd() {
      buffer[position++] = 62;
      buffer[position++] = 62;
   }

   protected void writeObjectRef(int objNum) {
      writeInt(objNum);
      writeBytes(genSuffix);
   }


   protected void writeHexString(byte[] data) {
      buffer[position++] = 60;
      for (int x = 0; x < data.length; x++) writeHexByte(data[x]);
      buffer[position++] = 62;
   }

   protected void writeDictStart() {
      buffer[position++] = 60;
      buffer[position++] = 60;
   }

   // writes num as ten zero-padded digits
   protected void writeIntWithSuffix(int num) {
      // Always emits exactly ten digits, leading zeros included, so 1234 becomes 0000001234 before
      // the fixed suffix, which gives every such entry the same width.
      int d = 1000000000;
      while (d >= 1) {
         int q = num / d;
         buffer[position++] = (byte)(q + 48);
         num -= q * d;
         d /= 10;
      }
      writeBytes(refKeyword);
   }

   protected void writeArrayEnd() {
      buffer[position++] = 93;
   }

   protected void writeInt(int num) {
      int d;
      // The starting divisor only has to be at or above the place of the leading digit, because
      // leading zero quotients are skipped; 12345 starts at d = 100000, yielding 0 (skipped) and
      // then 1, 2, 3, 4, 5.
      if (num < 10) d = 1;
      else if (num < 100) d = 10;
      else if (num < 1000) d = 100;
      else if (num < 10000) d = 1000;
      else if (num < 1000000) d = 100000;
      else d = 1000000000;

      int displayed = 0;

      while (d >= 1) {
         int q = num / d;
         if (displayed > 0 || q > 0) {
            // q + 48 is the ASCII code of the digit q.
            buffer[position++] = (byte)(q + 48);
            displayed++;
         }
         num -= q * d;
         d /= 10;
      }

      if (displayed == 0) buffer[position++] = 48;
   }

   protected void writeArrayStart() {
      buffer[position++] = 91;
   }

   protected void writeObjectTrailer() {
		writeBytes(refSuffix);
   }

}
