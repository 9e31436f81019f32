/*
 * Wraps an XrefStreamReader as an object whose write always fails with a MergerException carrying
 * a message built once in the static initializer, while getFormField returns the reader it was
 * created with. The character helpers XOR a one-character string's only character and every
 * character by index mod 5.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class UnsupportedWriteHandler extends PdfObjectBase
{
   private static String message;
   private XrefStreamReader source;
   private static char[] stringToChars(String value)
   {
      char[] charArray = value.toCharArray();
      if (charArray.length == 1)
         charArray[0] ^= 0x28;
      return charArray;
   }
   private static String decodeChars(char[] defectedString)
   {
      for (int i=0, length=defectedString.length; length>i; i++)
      {
         defectedString[i] ^= (((i%5)==0)?(char)0x3b:((i%5)==1)?(char)0x4e:((i%5)==2)?(char)0x70:((i%5)==3)?(char)0x14:(char)0x28);
      }
      return new String(defectedString).intern();
   }
   UnsupportedWriteHandler(XrefStreamReader source)
   {
      super(source);
      this.source = source;
   }
   @Override
   public void write(DocumentWriter writer)
   {
      throw new MergerException(message);
   }
   @Override
   XrefStreamReader getFormField()
   {
      return source;
   }
   static
   {
      message = decodeChars(stringToChars(""));
   }
}
