/*
 * Draws a bar code as a three-row inline image, with each digit made of five bar-or-space
 * elements. drawBarCode strips spaces from the value and may append a check digit with
 * computeCheckDigit. It then has encodeDigit write each digit into barBits through addBar and
 * addSpace, one three-bit column per element. renderBars puts set filler columns between those
 * columns, turns the columns into rows and passes the packed bits to PageWriter.writeInlineImage.
 * The fields barBits, bitPosition and dataLength are shared drawing state, so drawBarCode must
 * fill them before renderBars reads them.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.BarCodeLayout;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

public class Postnet extends BarCode
{
  /**
   * Strings rebuilt when the class loads. By their use, index 0 is the invalid-digit message, 1 is
   * the charset name used by toBytes, and 2 is the prefix of encoding-failure errors.
   */
  private static String[] encodedStrings = { 
    decrypt(toChars("")), 
    decrypt(toChars("")), 
    decrypt(toChars(""))  };
  /**
   * The encoded symbol, three bits per element column; each draw writes it again starting at index
   * 0.
   */
  private BitSet barBits;
  /**
   * Write cursor into barBits, reset to 0 by drawBarCode. renderBars adds 3 for each filler
   * column, so after rendering it counts interleaved bits rather than encoded ones.
   */
  private int bitPosition;
  /**
   * Digit count including any check digit; drawBarCode sets it and renderBars uses it to compute
   * the column count.
   */
  private int dataLength;
  private Calculate appendCheckDigit = Calculate.AUTO;

  public Postnet(String value, float x, float y) {
    super(value, x, y, 9.0F, 3.2727273F);
    // The capacity is only a starting size, because a BitSet grows when higher indices are set.
    this.barBits = new BitSet(1116);

    this.bitPosition = 0;
    this.dataLength = 0;
  }

  /**
   * Appends the five elements of one ASCII digit from '0' to '9' (15 bits); every digit pattern
   * has three bars and two spaces in a different order. When BarCode.controlFlag is zero each case
   * returns after its pattern, and any other byte reaches the throw with the invalid-value
   * message.
   */
  private void encodeDigit(byte digit) {
    int q = BarCode.controlFlag;

    switch (digit)
    {
    case 48:
      addSpace();
      addSpace();
      addBar();
      addBar();
      addBar();
      if (q == 0) return;

    case 49:
      addBar();
      addBar();
      addBar();
      addSpace();
      addSpace();
      if (q == 0) return;

    case 50:
      addBar();
      addBar();
      addSpace();
      addBar();
      addSpace();
      if (q == 0) return;

    case 51:
      addBar();
      addBar();
      addSpace();
      addSpace();
      addBar();
      if (q == 0) return;

    case 52:
      addBar();
      addSpace();
      addBar();
      addBar();
      addSpace();
      if (q == 0) return;

    case 53:
      addBar();
      addSpace();
      addBar();
      addSpace();
      addBar();
      if (q == 0) return;

    case 54:
      addBar();
      addSpace();
      addSpace();
      addBar();
      addBar();
      if (q == 0) return;

    case 55:
      addSpace();
      addBar();
      addBar();
      addBar();
      addSpace();
      if (q == 0) return;

    case 56:
      addSpace();
      addBar();
      addBar();
      addSpace();
      addBar();
      if (q == 0) return;

    case 57:
      addSpace();
      addBar();
      addSpace();
      addBar();
      addBar();
      if (q == 0) return;
    }

    throw new InvalidValueBarCodeException(encodedStrings[0]);
  }

  /**
   * Turns the column bits into a three-row image. For example, six digits give 32 source columns
   * and 96 bits. Adding fillers makes that 63 columns and 189 bits, drawn as a 63-by-3 image that
   * is getSymbolWidth wide.
   */
  private void renderBars(BitSet bits, PageWriter writer)
  {
    int q = BarCode.controlFlag;

    float dimension = getSymbolWidth();
    // Columns after interleaving: dataLength*5 digit elements plus two framing spaces, doubled and
    // less one for the fillers between them.
    int columnCount = (dataLength * 5 + 2) * 2 - 1;

    BitSet outBits1 = new BitSet(bitPosition * 2 - 3);
    BitSet outBits2 = new BitSet(bitPosition * 2 - 3);
    // Source column count, read before the filler passes start raising bitPosition.
    int kk = bitPosition / 3;

    // Copy the bits three at a time, putting a set three-bit column between each pair
    int i = 0; int k = 0; int l; int j = 0;
    // With BarCode.controlFlag zero this tests j before each pass, like a plain while loop; a
    // nonzero flag runs the first pass before any test. Every loop here that reads the flag has
    // this shape.
    boolean flag = q != 0;
    while (true)
    {
      if (flag)
      {
        // Even passes copy one source column; odd passes insert three set bits, so there is a
        // filler only between columns, never after the last one.
        if (j % 2 == 0) {
          l = 0;
          boolean flag1 = q != 0;
          while (true) {
            if (flag1)
            {
              outBits2.set(k, bits.get(i));
              i++;
              k++;
              l++;
              flag1 = false;
              continue;
            }
            if (l >= 3) break;
            flag1 = true;
          }
        }
        else {
          l = 0;
          boolean flag2 = q != 0;
          while (true) {
            if (flag2)
            {
              outBits2.set(k, true);
              k++;
              bitPosition += 1;
              l++;
              flag2 = false;
              continue;
            }
            if (l >= 3) break;
            flag2 = true;
          }

        }

        j++;
        flag = false;
        continue;
      }
      if (j >= kk * 2 - 1) break;
      flag = true;
    }

    // Reorder the column-major bits into rows for the inline image
    float dim = dimension; k = 0; j = 0;
    boolean flag3 = q != 0;
    while (true) {
      if (flag3)
      {
        l = j;
        int ii = 0;
        boolean flag4 = q != 0;
        while (true) {
          if (flag4)
          {
            outBits1.set(k, outBits2.get(l));
            // Step to the same row of the next column; bitPosition/columnCount equals 3 once the
            // fillers are counted.
            l = bitPosition / columnCount + l;
            ii++;
            k++;
            flag4 = false;
            continue;
          }

          if (ii >= columnCount) break;
          flag4 = true;
        }

        j++;
        flag3 = false;
        continue;
      }
      if (j >= bitPosition / columnCount) break;
      flag3 = true;
    }

    // One pixel per column, so the width equals columnCount.
    i = bitPosition / 3;

    byte[] b = BarCode.packBits(outBits1, bitPosition, i, 3);
    writer.writeInlineImage(getX(), getY() + getHeight(), dim, getHeight(), i, 3, b);
  }

  /**
   * Fills the last byte with the check digit '0' + (10 - sum % 10) % 10, where sum covers every
   * earlier digit. 58 is ':', one past '9', so a sum ending in 0 is folded back to '0'. Digits
   * 12345 sum to 15 and give '5'; digits 19 sum to 10 and give '0'.
   */
  private void computeCheckDigit(byte[] value)
  {
    int q = BarCode.controlFlag;

    int k = 0; int j = 0;
    boolean flag = q != 0;
    while (true) {
      if (flag)
      {
        k += value[j] - 48;
        j++;
        flag = false;
        continue;
      }

      if (j >= value.length - 1) break;
      flag = true;
    }

    value[j] = ((byte)(58 - k % 10));

    if (value[j] == 58)
      value[j] = 48;
  }

  /**
   * One empty element column: three clear bits.
   */
  private void addSpace()
  {
    int i = 0;
    do {
      this.barBits.set(this.bitPosition, false);
      this.bitPosition += 1;
    } while (++i < 3);
  }

  /**
   * One bar column: two set bits over one clear bit, so after the transpose in renderBars it fills
   * image rows 0 and 1.
   */
  private void addBar() {
    int i = 0;
    do {
      this.barBits.set(this.bitPosition, true);
      this.bitPosition += 1;
    } while (++i < 2);

    int j = 0;
    do {
      this.barBits.set(this.bitPosition, false);
      this.bitPosition += 1;
    } while (++j < 1);
  }

  /**
   * XORs each char in place with a key chosen by its index mod 5, then interns the result; it runs
   * once per encodedStrings entry when the class loads.
   */
  private static String decrypt(char[] text) {
    int l = text.length;
    for (int j = 0; l > j; j++) {
      char c = text[j];
      int key;
      switch (j % 5) {
      case 0:
        key = 30;
        break;
      case 1:
        key = 29;
        break;
      case 2:
        key = 8;
        break;
      case 3:
        key = 42;
        break;
      default:
        key = 62;
        break;
      }

      text[j] = ((char)(c ^ key));
    }
    return new String(text).intern();
  }

  // The value's bytes in the hidden charset; while its name is blank, the low 8 bits of each char
  private static byte[] toBytes(String value) throws UnsupportedEncodingException {
    // An unsupported charset name raises UnsupportedEncodingException, which drawBarCode wraps in
    // a GeneratorException.
    if (encodedStrings[1].length() != 0)
      return value.getBytes(encodedStrings[1]);
    byte[] bytes = new byte[value.length()];
    value.getBytes(0, value.length(), bytes, 0);
    return bytes;
  }

  /**
   * A one-char input gets an extra XOR with 0x3E before decrypt; other lengths pass through
   * unchanged.
   */
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();

    if (chars.length == 1) {
      chars[0] = ((char)(chars[0] ^ 0x3E));
    }
    return chars;
  }

  /**
   * Emits the optional structure tag and the fill colour, then encodes the digits between a
   * leading and a trailing space and renders them.
   */
  @Override
  protected void drawBarCode(PageWriter writer)
  {
    writer.setGraphicsMode();

    if (writer.getDocument().getTag() != null) {
      super.writeTag(writer);
    }

    writer.setFillColor(getColor());

    String value = getValue();
    // Removing spaces lets grouped input such as "12345 6789" encode as nine digits.
    value = value.replaceAll(" ", "");
    value = value.replaceAll("", "");
    byte[] bytes = null;
    // Value 0 always appends a check digit, value 2 appends one only to 5-, 9- or 11-digit values,
    // and any other value encodes the digits as given. The position of the default label does not
    // change this dispatch.
    switch (getAppendCheckDigit().getValue())
    {
    case 2:
      if ((value.length() == 5) || (value.length() == 9) || (value.length() == 11))
      {
        // One extra slot is left for computeCheckDigit to fill.
        bytes = new byte[value.length() + 1];
        try
        {
          byte[] temp = toBytes(value);
          System.arraycopy(temp, 0, bytes, 0, temp.length);
        }
        catch (UnsupportedEncodingException e)
        {
          throw new GeneratorException(encodedStrings[2] + e);
        }
        computeCheckDigit(bytes);
      }
      else
      {
        try
        {
          bytes = toBytes(value);
        }
        catch (UnsupportedEncodingException e)
        {
          throw new GeneratorException(encodedStrings[2] + e);
        }
      }
      break;
    default:
      try
      {
        bytes = toBytes(value);
      }
      catch (UnsupportedEncodingException e)
      {
        throw new GeneratorException(encodedStrings[2] + e);
      }
      break;
    case 0:
      bytes = new byte[value.length() + 1];
      try
      {
        byte[] temp = toBytes(value);
        System.arraycopy(temp, 0, bytes, 0, temp.length);
      }
      catch (UnsupportedEncodingException e)
      {
        throw new GeneratorException(encodedStrings[2] + e);
      }
      computeCheckDigit(bytes);
    }

    new BarCodeLayout(getX());
    // renderBars reads dataLength and the cursor, so both must be set before encoding.
    this.dataLength = bytes.length;
    this.bitPosition = 0;

    // This space and the trailing one are the two framing columns counted in renderBars'
    // columnCount.
    addSpace();
    int j = 0;
    int q = BarCode.controlFlag;
    boolean flag = q != 0;
    while (true) {
      if (flag)
      {
        encodeDigit(bytes[j]);
        j++;
        flag = false;
        continue;
      }

      if (j >= bytes.length) break;
      flag = true;
    }

    addSpace();
    renderBars(this.barBits, writer);

    // Pairs with writeTag above under the same document-tag check.
    if (writer.getDocument().getTag() != null)
      Tag.writeEndTag(writer);
  }

  public Calculate getAppendCheckDigit()
  {
    return this.appendCheckDigit;
  }

  /**
   * Applies drawBarCode's check-digit choice to the raw value length to get s digits, then gives
   * (s*5+2) element widths less 0.56 of one. For example, 5 digits under value 2 give s=6 and a
   * width of 31.44 times getXDimension().
   */
  @Override
  public float getSymbolWidth()
  {
    int s = getValue().length();

    if (getAppendCheckDigit().getValue() == 0) {
      s++;
    }
    if ((getAppendCheckDigit().getValue() == 2) && (
      (getValue().length() == 5) || (getValue().length() == 9) || (getValue().length() == 11)))
    {
      s++;
    }

    float symbolWidth = (s * 5 + 2) * getXDimension() - 0.56F * getXDimension();
    return symbolWidth;
  }

  /**
   * Read on every draw and every width query, so both follow the latest setting.
   */
  public void setAppendCheckDigit(Calculate value)
  {
    this.appendCheckDigit = value;
  }
}
