/*
 * Encodes characters as two-byte Unicode codes. writeCodes emits the high and low byte of each
 * char into an escaped PDF string, while encode converts through a named Java charset held in
 * strings. Both accept a reversed flag that emits the given range last character first. The
 * charset name and error prefix are produced once at class load by decodeString.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FontSubsetter;
import com.dravomex.dynamicpdf.io.PdfByteBuffer;

import java.io.UnsupportedEncodingException;

public class UnicodeEncoder extends Encoder
{
  private final static String[] strings = {decodeString(toChars("")),
                                           decodeString(toChars(""))};
  private final static byte[] encodingName = new byte[] {};

  public UnicodeEncoder()
  {
    super(false);
  }

  // Surrogate code units (D800 to DFFF) are replaced with U+FFFD.
  private int charCode(char c)
  {
    if (c < 0xD800 || c > 0xDFFF) { return (int) c; }
    return 0xFFFD;
  }

  // Decodes the XOR-masked string constants.
  private static String decodeString(char[] chars)
  {
    int n = chars.length; int i; char c;
    for (i = 0; n > i; i++)
    {
      c = chars[i];
      // Each char is masked in place, so the caller's array is changed too.
      char mask;
      switch (i % 5)
      {
        case 0: { mask = (char) 0x70; break; }
        case 1: { mask = (char) 0x12; break; }
        case 2: { mask = (char) 0x21; break; }
        case 3: { mask = (char) 0x01; break; }
        default: { mask = (char) 0x18; break; }
      }
      c ^= mask;
      chars[i] = c;
    }
    return new String(chars).intern();
  }

  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    // A one-character input is pre-masked with 0x18, so with the position-0 mask its net change is
    // 0x18 ^ 0x70 = 0x68.
    if (chars.length == 1) { chars[0] ^= 0x18; }
    return chars;
  }

  @Override
  public int getByteWidth()
  {
    // Each character takes two bytes, matching the pairs writeCodes emits.
    return 2;
  }
  
  public void writeCodes(PdfByteBuffer buffer, FontSubsetter subsetter,
                         char[] chars, int offset, int count, boolean rev)
  {
    boolean flowFlag = Encoder.flowFlag;
    buffer.writeOpenParen();
    int i; int n; int ch;
    if (rev)
    {
      i = offset + count - 1;
      if (flowFlag || i >= offset)
      {
        do
        {
          ch = charCode(chars[i]);
          // The high byte goes first, so U+00E9 becomes 0x00 0xE9 and a lone surrogate becomes
          // 0xFF 0xFD.
          buffer.writeEscapedByte((byte) (ch >> 8));
          buffer.writeEscapedByte((byte) ch);
          i--;
        }
        while (i >= offset);
      }
    }
    else
    {
      i = offset; n = offset + count;
      if (flowFlag || i < n)
      {
        do
        {
          ch = charCode(chars[i]);
          buffer.writeEscapedByte((byte) (ch >> 8));
          buffer.writeEscapedByte((byte) ch);
          i++;
        }
        while (i < n);
      }
    }
    buffer.writeCloseParen();
  }

  @Override
  public void drawEncoding(DocumentWriter writer)
  {
    writer.writeName(Encoder.encodingKey);
    writer.writeName(encodingName);
  }

  @Override
  public byte[] encode(FontSubsetter subsetter, char[] chars, int offset,
              int count, boolean rev)
  {
    byte[] bytes;
    if (rev)
    {
      char[] subchars = new char[count];
      int i = 0; int j;
      boolean flowFlag = Encoder.flowFlag;
      if (flowFlag || i < count)
      {
        do
        {
          // Copies the range in reverse: offset 2 and count 3 give chars[4], chars[3], chars[2].
          j = offset + count;
          subchars[i] = chars[j - 1 - i];
          i++;
        }
        while (i < count);
      }
      String str = new String(subchars, 0, subchars.length);
      try
      {
        // Any UnsupportedEncodingException is rethrown as an unchecked GeneratorException whose
        // message is strings[1] followed by the exception.
        bytes = str.getBytes(strings[0]);
      }
      catch (UnsupportedEncodingException ex)
      {
        throw new GeneratorException(strings[1] + ex);
      }
      
    }
    else
    {
      String str = new String(chars, offset, count);
      try
      {
        bytes = str.getBytes(strings[0]);
      }
      catch (UnsupportedEncodingException ex)
      {
        throw new GeneratorException(strings[1] + ex);
      }
    }
    return bytes;
  }
}
