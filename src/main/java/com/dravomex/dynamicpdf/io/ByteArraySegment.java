/*
 * Writes a slice of a byte array wrapped between two fixed byte sequences, and reports the exact
 * byte count that writing will produce so offsets can be summed before output. The constructor
 * stores the array reference, so changes made to the array before writeTo show up in the output.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

//
//  ByteArraySegment
//

class ByteArraySegment extends OutputSegment {

   private byte[] data;
   private int offset;
   private int length;

   private static String errorPrefix = decodeChars(prepareChars(""));
   private static byte[] prefixBytes = { 115, 116, 114, 101, 97, 109, 10 };
   private static byte[] suffixBytes = { 10, 101, 110, 100, 115, 116, 114, 101, 97, 109 };
   
   /**
    * XORs each character with one of five keys chosen by its index modulo 5, then interns the
    * resulting string.
    */
   private static String decodeChars(char[] decodeChars) {
     int ki;
     int maxLength=decodeChars.length;
     for (int cc = 0; maxLength>cc; cc++)
     {
       ki=(int)decodeChars[cc];
       
      switch (cc % 5) {
        case 0: ki ^= 122; break;
        case 1: ki ^= 23; break;
        case 2: ki ^= 115; break;
        case 3: ki ^= 113; break;
        default: ki ^= 97; 
      }
       
       decodeChars[cc]=(char)ki;
     }
     
     String retVal=new String(decodeChars);
     return retVal.intern();
   }
   
   private static char[] prepareChars(String strChars) {
     char[] retVal=strChars.toCharArray();
     if (retVal.length == 1) {
       retVal[0]^='a';
     }
     return retVal;
   }
   
   ByteArraySegment(byte[] d, int o, int l) {
      data = d;
      offset = o;
      length = l;
   }

   /**
    * Adds the 7 prefix bytes and 10 suffix bytes, so a 100-byte slice reports 117; this must match
    * what writeTo emits.
    */
   int getLength() {
      return length + 17;
   }

   void writeTo(OutputStream os) {
      try {
         os.write(prefixBytes, 0, prefixBytes.length);
         os.write(data, offset, length);
         os.write(suffixBytes, 0, suffixBytes.length);
      }
      catch (IOException e) {
         // I/O failures surface as the unchecked GeneratorException, so callers need no throws
         // clause.
         throw new GeneratorException(errorPrefix + e);
      }
   }
}
