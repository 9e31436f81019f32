/*
 * Reads a file named at construction through a RandomAccessFile, giving positioned reads, seeks
 * and skips. Apart from the constructor, each I/O error is printed to standard error and the
 * method returns 0 instead of throwing; a file that cannot be opened fails at construction with
 * GeneratorException.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

//
//  RandomAccessFileSource
//


public class RandomAccessFileSource extends RandomAccessSource {

   /**
    * Opened in the constructor and used by every method until close.
    */
   private RandomAccessFile file = null;
   
   private static String errorMessage = decodeChars(prepareChars(""));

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
        case 0: ki ^= 55; break;
        case 1: ki ^= 97; break;
        case 2: ki ^= 62; break;
        case 3: ki ^= 14; break; 
        default: ki ^= 59; 
      }
       
       decodeChars[cc]=(char)ki;
     }
     
     String retVal=new String(decodeChars);
     return retVal.intern();
   }
   
   private static char[] prepareChars(String strChars) {
     char[] retVal=strChars.toCharArray();
     if (retVal.length == 1) {
       retVal[0]^=';';
     }
     return retVal;
   }
   
   public RandomAccessFileSource(String fileName) {
      try {
         file = new RandomAccessFile(fileName, "");
      }
      catch (FileNotFoundException e) {
         throw new GeneratorException(errorMessage);
      }
   }

   public void close() {
      try {
         file.close();
      }
      catch (IOException ioe) {
         ioe.printStackTrace(System.err);
      }
   }

   public int getFilePointer() {
      try {
         // The long pointer is narrowed to int to fit this method's return type.
         return (int)file.getFilePointer();
      }
      catch (IOException e) {
         e.printStackTrace(System.err);
         return 0;
      }
   }

   public int length() {
      try {
         return (int)file.length();
      }
      catch (IOException e) {
         e.printStackTrace(System.err);
         return 0;
      }
   }

   public int read() {
      try {
         // Returns the byte as 0 to 255, -1 at end of file, or 0 after an I/O error.
         return file.read();
      }
      catch (IOException e) {
         e.printStackTrace(System.err);
         return 0;
      }
   }

   public int read(byte[] buf, int offset, int len) {
      try {
         return file.read(buf, offset, len);
      }
      catch (IOException e) {
         e.printStackTrace(System.err);
         return 0;
      }
   }

   public void seek(int pos) {
      try {
         file.seek(pos);
      }
      catch (IOException e) {
         e.printStackTrace(System.err);
      }
   }

   public int skip(int n) {
      try {
         // skipBytes may skip fewer than n bytes, for example near end of file, and the returned
         // count shows how many were skipped.
         return file.skipBytes(n);
      }
      catch (IOException e) {
         e.printStackTrace(System.err);
         return 0;
      }
   }
}
