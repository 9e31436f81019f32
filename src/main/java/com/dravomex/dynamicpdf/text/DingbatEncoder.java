/*
 * Maps Unicode characters to the single-byte codes of the ZapfDingbats font and emits them either
 * as an escaped PDF string or as a byte array. toByte is the shared lookup: a few fixed arrows and
 * space, pass-through below 0xFF, a static table for 0x2460 to 0x27BE and an offset range near
 * 0xF8D7. Any character it returns 0 for is dropped by both output paths.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.FontSubsetter;
import com.dravomex.dynamicpdf.io.PdfByteBuffer;

class DingbatEncoder extends Encoder
{
  private static int[][] dingbatMappings = StandardFontMetrics.get("ZapfDingbats").unicodeToCodeTable();

  /**
   * The 863 slots cover 0x2460 through 0x27BE; the static block fills them from the font's
   * Unicode-to-code pairs, skipping pairs outside that window, and unfilled slots stay 0.
   */
  private static byte[] byteMap = new byte[863];
  static
  {
    int i = 0;
    while (i < dingbatMappings.length)
    {
      if (dingbatMappings[i][0] >= 0x2460 && dingbatMappings[i][0] - 0x2460 < byteMap.length)
        byteMap[dingbatMappings[i][0] - 0x2460] = (byte) dingbatMappings[i][1];
      i++;
    }
  }

  public DingbatEncoder()
  {
    super(true);
  }

  public byte toByte(char c)
  {
    switch (c)
    {
      case 0x2192: { return (byte) 0xD5; }
      case 0x2194: { return (byte) 0xD6; }
      case 0x2195: { return (byte) 0xD7; }
      case 0x0020: { return (byte) 32; }
    }
    
    if (c < 32) { return 0; }
    if (c < 0xFF) { return (byte) c; }
    if (c < 0x2460) { return 0; }
    if (c > 0x27BE)
    {
      if (c < 0xF8D7) { return 0; }
      if (c > 0xF8E4) { return 0; }
      // The 14 characters 0xF8D7 to 0xF8E4 map to codes 0x80 to 0x8D, e.g. 0xF8D7 - 0xF857 = 0x80.
      return (byte) (c - 0xF857);
    }
    return byteMap[c - 0x2460];
  }

  @Override
  public int getByteWidth() { return 1; }
  
  public void writeCodes(PdfByteBuffer buffer, FontSubsetter subsetter,
                         char[] chars, int offset, int count, boolean rev)
  {
    boolean flowFlag = Encoder.flowFlag;
    buffer.writeOpenParen();
    int i; int n; byte b;
    if (rev)
    {
      i = offset + count - 1; n = offset;
      if (flowFlag || i >= n)
      {
        do
        {
          b = toByte(chars[i]);
          if (b != 0) { buffer.writeEscapedByte(b); }
          i--;
        }
        while (i >= n);
      }
    }
    else
    {
      i = offset; n = offset + count;
      if (flowFlag || i < n)
      {
        do
        {
          b = toByte(chars[i]);
          if (b != 0) { buffer.writeEscapedByte(b); }
          i++;
        }
        while (i < n);
      }
    }
    buffer.writeCloseParen();
  }

  @Override
  public byte[] encode(FontSubsetter subsetter,
                              char[] chars, int offset, int count, boolean rev)
  {
    byte[] bytes = new byte[count];
    boolean flowFlag = Encoder.flowFlag; int i; byte b; int n;
    if (rev)
    {
      n = offset + count;
      i = count - 1;
      if (flowFlag || offset < n)
      {
        do
        {
          b = toByte(chars[offset]);
          if (b != 0) { bytes[i--] = b; }
          offset++;
        }
        while (offset < n);
      }
      // Bytes were filled from the end, so i ends one below the first used slot; e.g. count 3 with
      // one char dropped leaves i at 0, and the copy keeps slots 1 and 2. If every char was kept,
      // i ends at -1 and the full array is returned.
      if (i >= 0)
      {
        i++;
        byte[] b2 = new byte[bytes.length - i];
        System.arraycopy(bytes, i, b2, 0, b2.length);
        return b2;
      }
    }
    else
    {
      i = 0; n = offset + count;
      if (flowFlag || offset < n)
      {
        do
        {
          b = toByte(chars[offset]);
          if (b != 0) { bytes[i++] = b; }
          offset++;
        }
        while (offset < n);
      }
      if (i < bytes.length)
      {
        byte[] b3 = new byte[i];
        System.arraycopy(bytes, 0, b3, 0, i);
        return b3;
      }
    }
    return bytes;
  }
}
