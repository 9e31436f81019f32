/*
 * Draws a UPC-A symbol onto a PDF page through a PageWriter. drawBarCode checks that the value
 * holds 11 or 12 chars, fills in a computed check digit for an 11-char input, builds the bar
 * pattern with the base class's module and pattern helpers and writes it as inline images;
 * drawDigits then prints the readable digits beneath. When the document carries a tag, the drawing
 * is wrapped in start and end tag output.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

public class UpcVersionA extends UpcBase
{
  /**
   * Message for the exception thrown when the value length is neither 11 nor 12. It is produced
   * once at class load by stringToChars and readString.
   */
  private static String invalidValueMessage = readString(stringToChars(""));

  /*
   * Initializes a new instance of UpcVersionA.
   */
  public UpcVersionA(String value, float x, float y)
  {
    super(value, x, y);
  }

  /*
   * Initializes a new instance of UpcVersionA.
   */
  public UpcVersionA(String value, float x, float y, float xDimension)
  {
    super(value, x, y, xDimension);
  }
  
  /*
   * Writes the check digit into the last slot: even positions count three times.
   */
  private void computeCheckDigit(char[] msg)
  {
    boolean debug = BarCode.DEBUG != 0;
    int i = 0;
    // Digits at even indices 0, 2, ..., 10 weigh 3 and odd ones weigh 1. For 03600029145 the sum
    // is 14*3 + 16 = 58.
    int result = 0;

    if (debug || i < msg.length - 1)
    {
      do
      {
        if (i % 2 == 0)
        {
          result += (msg[i] - '0') * 3;
          if (!debug)
            continue;
        }
        result += msg[i] - '0';
      }
      while (++i < msg.length - 1);
    }

    // 58 is the code of ':', one past '9', so this writes the digit 10 - sum mod 10; a sum of 58
    // gives 58 - 8 = 50, which is '2'. A sum ending in 0 would give ':', which becomes '0' below.
    msg[i] = (char) (58 - result % 10);
    if (msg[i] == ':') {
      msg[i] = '0';
    }
  }

  private void drawDigits(PageWriter pw, char[] check, float textSize)
  {
    pw.setTextMode();
    float y = getBottom();
    float x = getX();
    Font courb = Font.getCourierBold();
    // The leading and trailing digits print at three quarters of the text size, for example 9 for
    // a 12-point font.
    float smallerTextSize = textSize * 0.75f;
    pw.setFont(courb, smallerTextSize);
    pw.write_Tm(x, y);
    pw.write_Tj_(check, 0, 1, false);
    
	float modSize = getXDimension();
    
    // Digit groups are placed by cumulative module offsets from x: the first digit at 0, digits 1
    // to 5 at 18 modules, digits 6 to 10 at 57 modules and the last digit at 105 modules.
    x += modSize * 18.0f;
    pw.setFont(courb, textSize);
    pw.write_Tm(x, y);
	pw.write_Tj_(check, 1, 5, false);
    
    x += modSize * 39.0f;
    pw.write_Tm(x, y);
	pw.write_Tj_(check, 6, 5, false);
    
    x += modSize * 48.0f;
    pw.setFont(courb, smallerTextSize);
    pw.write_Tm(x, y);
    pw.write_Tj_(check, 11, 1, false);
  }
  
  private static String readString(char[] chars)
  {
    for (int i = 0, len = chars.length; len > i; i++)
      chars[i] ^= i % 5 == 0 ? 49 : i % 5 == 1 ? 92 : i % 5 == 2 ? 36 : i % 5 == 3 ? 120 : 61;
    return new String(chars).intern();    
  }

  /*
   * 	helper to convert string in to char buffers and pad fix.
   */
  private static char[] stringToChars(String value)
  {
	  char[] chars = value.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 61;
    return chars;
  }

  @Override
  protected void drawBarCode(PageWriter pw)
  {
	  boolean debug = BarCode.DEBUG != 0;
    
    if(getValue().length() < 11 || getValue().length() > 12)
      throw new InvalidValueBarCodeException(invalidValueMessage);
    

    pw.setGraphicsMode();
    if(pw.getDocument().getTag() != null)
    {
      super.writeTag(pw);
    }

    pw.setFillColor(getColor());
    pw.setTextDefaults();

    char[] data = null;
    // An 11-char value gets a check digit computed into a 12-slot buffer, while a 12-char value is
    // drawn as given with no check of its last digit.
    if(getValue().length() == 11)
    {
    	data = new char[getValue().length() + 1];
      System.arraycopy(getValue().toCharArray(), 0, data, 0, getValue().toCharArray().length);
      computeCheckDigit(data);
      
      if(debug)
        data = getValue().toCharArray();
      
    }
    else
    {
      data = getValue().toCharArray();
    }
    
    new FloatRef(getX() + getXDimension()*8.0f);


    float textSize = getFontSize();
    getBarTop();
    getBarBottom();

    // The guard calls add 3 + 5 + 3 = 11 modules, which leaves 84 of the 95 modules that packBits
    // and writeInlineImage expect for the twelve digit patterns, seven modules each. Adding or
    // removing a module call breaks that match.
    addLightModules(1);
    addDarkModules(1);
    addLightModules(1);

    char checkDigit = data[0];
    appendPatternA(checkDigit);
    
    int index = 1;

    if(debug || index < 6)
    {
      while(true)
      {
        checkDigit = data[index];
        appendPatternA(checkDigit);
        
        if (index >= 5)
          break;
        
        index++;
      }
    }
    
    addDarkModules(1);
    addLightModules(1);
    addDarkModules(1);
    addLightModules(1);
    addDarkModules(1);

    index = 6;

    if(debug || index < 11)
    {
      while(true)
      {
        checkDigit = data[index];
        appendPatternC(checkDigit);
        
        if (index >= 10)
          break;
        
        index++;
      }
    }
    
    checkDigit = data[11];
    appendPatternC(checkDigit);

    addLightModules(1);
    addDarkModules(1);
    addLightModules(1);
    
    byte[] imgData = BarCode.packBits(getMixedPatternA(), 95, 95, 1);
    // Both images start 8 modules right of x and span 95 modules, each as a single pixel row
    // stretched vertically. The first uses getBarBottom for its offset and height, and the second
    // uses getBarTop.
    pw.writeInlineImage(
        getX() + getXDimension() * 8.0F,
        getY() + getBarBottom(),
        getXDimension() * 95, getBarBottom(), 
        95, 1, imgData);
    

    imgData = BarCode.packBits(getMixedPatternB(), 95, 95, 1);
    pw.writeInlineImage(
        getX() + getXDimension() * 8.0F,
        getY() + getBarTop(),
        getXDimension() * 95, getBarTop(),
        95, 1, imgData);

    drawDigits(pw, data, textSize);
    
    if(pw.getDocument().getTag() != null)
    {
      pw.setGraphicsMode();
      Tag.writeEndTag(pw);
    }
  }

  /**
   * With an xDimension of 1 the symbol reports 110 points, 95 of them bars.
   */
  @Override
  public float getSymbolWidth()
  {
    // 15 for tailing and leading zones
    return getXDimension() * 110;
  }
}
