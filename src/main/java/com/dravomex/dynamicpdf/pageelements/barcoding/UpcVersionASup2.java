/*
 * Extends the UPC-A drawing with a two-digit supplement placed to the right of the main symbol.
 * The supplement is stored apart from the main value: constructors either take it explicitly or
 * split it off the end of one combined string. Its length is checked only at drawing time.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

public class UpcVersionASup2 extends UpcVersionA
{
  private static String invalidValueMessage = readString(stringToChars(""));


  private String supplementalValue;

  /*
   * Initializes a new instance of UpcVersionASup2.
   */
  public UpcVersionASup2(String value, float x, float y)
  {
    // With no module width given, 1.0 is used.
    this(value, x, y, 1.0f);
  }

  /*
   * Initializes a new instance of UpcVersionASup2.
   */
  public UpcVersionASup2(String value, float x, float y, float xDim)
  {
    // Splits the last two chars off as the supplement, so "0360002914512" gives the main value
    // "03600029145" and the supplement "12". Input shorter than two chars makes substring throw.
    this(value.substring(0, value.length() - 2),
        value.substring(value.length() - 2),
        x, y, xDim);
  }

  /*
   * Initializes a new instance of UpcVersionASup2.
   */
  public UpcVersionASup2(String value, String
      supplementalValue, float x, float y)
  {
    this(value, supplementalValue, x, y, 1.0f);
  }

  /*
   * Initializes a new instance of UpcVersionASup2.
   */
  public UpcVersionASup2(String value, String
      supplementalValue, float x, float y, float xDim)
  {
    super(value, x, y, xDim);
    this.supplementalValue = supplementalValue;
  }

  private static String readString(char[] chars)
  {
    for (int i = 0, len = chars.length; len > i; i++)
      chars[i] ^= i % 5 == 0 ? 103 : i % 5 == 1 ? 127 : i % 5 == 2 ? 22 : i % 5 == 3 ? 65 : 83;
    return new String(chars).intern();    
  }

  /*
   * 	helper to convert string in to char buffers and pad fix.
   */
  private static char[] stringToChars(String value)
  {
	  char[] chars = value.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 83;
    return chars;
  }

  @Override
  protected void drawBarCode(PageWriter pw)
  {
    // Validation happens here rather than in the setter, so setSupplementalValue accepts any
    // string until the symbol is drawn; a null supplement throws NullPointerException at this
    // point.
    if(supplementalValue.length() != 2)
      throw new InvalidValueBarCodeException(invalidValueMessage);
    
    char[] value = supplementalValue.toCharArray();
    super.drawBarCode(pw);
    // The add-on bars start 113 modules right of x and its digits start at 120 modules, which is
    // why getSymbolWidth reports 133 modules instead of the base 110.
    super.drawTwoDigitAddOn(pw, value,
        getX() + getXDimension()*113.0f);
    super.drawTwoDigitText(pw, value,
        getX() + getXDimension()*120.0f);
  }

  public String getSupplementalValue()
  {
    return supplementalValue;
  }

  @Override
  public float getSymbolWidth()
  {
    return getXDimension() * 133;
  }

  public void setSupplementalValue(String value)
  {
    supplementalValue = value;
  }
}
