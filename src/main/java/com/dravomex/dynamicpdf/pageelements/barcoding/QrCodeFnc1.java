/*
 * Three fixed options with values 0 to 2 and matching VAR_ constants, built on Enums; the private
 * constructor stops others being created. Equality compares only the value, and getName and
 * toString return names rebuilt from literals when the class loads.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public class QrCodeFnc1 extends Enums
{
  /**
   * getName reads these in reverse: value 0 uses index 2 and value 2 uses index 0.
   */
  private static String[] encodedStrings = { 
    decrypt(toChars("")), decrypt(toChars("")), 
    decrypt(toChars(""))  };

  public static final int VAR_GS1 = 0;
  public static final int VAR_INDUSTRY = 1;
  public static final int VAR_NONE = 2;
  public static final QrCodeFnc1 GS1 = new QrCodeFnc1(0);
  public static final QrCodeFnc1 INDUSTRY = new QrCodeFnc1(1);
  public static final QrCodeFnc1 NONE = new QrCodeFnc1(2);

  private QrCodeFnc1(int value)
  {
    super(value);
  }

  /**
   * XOR with a cycle of five keys chosen by index, applied in place, then interned.
   */
  private static String decrypt(char[] chars) {
    int h = chars.length;
    for (int i = 0; h > i; i++) {
      char c = chars[i];
      int j;
      switch (i % 5) {
      case 0:
        j = 78;
        break;
      case 1:
        j = 94;
        break;
      case 2:
        j = 37;
        break;
      case 3:
        j = 76;
        break;
      default:
        j = 22;
      }

      chars[i] = ((char)(c ^ j));
    }
    return new String(chars).intern();
  }

  /**
   * A one-char string gets an extra XOR with 0x16 before decrypt.
   */
  private static char[] toChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length == 1) {
      cs[0] = ((char)(cs[0] ^ 0x16));
    }
    return cs;
  }

  @Override
  public boolean equals(Object o)
  {
    // Value-only equality, the same rule as in QrCodeEncoding.
    return ((o instanceof QrCodeFnc1)) && (((QrCodeFnc1)o).getValue() == getValue());
  }

  @Override
  public String getName()
  {
    // Values outside 0 to 2 fall back to their decimal string.
    switch (getValue()) {
    case 0:
      return encodedStrings[2];
    case 1:
      return encodedStrings[1];
    case 2:
      return encodedStrings[0];
    }
    return String.valueOf(getValue());
  }

  @Override
  public String toString() {
    return getName();
  }
}
