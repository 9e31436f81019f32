/*
 * Five fixed encoding options, each pairing a VAR_ integer from 0 to 4 with a shared Enums
 * instance; the private constructor stops other code making more. Equality compares only the
 * integer value. getName and toString return a name rebuilt from literals when the class loads,
 * using toChars and then decrypt.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public class QrCodeEncoding extends Enums
{
  /**
   * getName maps values to these slots out of order; index and value match only for 1 and 4.
   */
  private static String[] encodedStrings = { 
    decrypt(toChars("")), 
    decrypt(toChars("")), 
    decrypt(toChars("")), 
    decrypt(toChars("")), 
    decrypt(toChars(""))  };

  /**
   * Each constant equals the getValue() of the instance with the matching name below.
   */
  public static final int VAR_NUMERIC = 0;
  public static final int VAR_ALPHANUMERIC = 1;
  public static final int VAR_BYTE = 2;
  public static final int VAR_KANJI = 3;
  public static final int VAR_AUTO = 4;
  public static final QrCodeEncoding NUMERIC = new QrCodeEncoding(0);
  public static final QrCodeEncoding ALPHANUMERIC = new QrCodeEncoding(1);
  public static final QrCodeEncoding BYTE = new QrCodeEncoding(2);
  public static final QrCodeEncoding KANJI = new QrCodeEncoding(3);
  public static final QrCodeEncoding AUTO = new QrCodeEncoding(4);

  private QrCodeEncoding(int value)
  {
    super(value);
  }

  /**
   * XORs each char in place with a key chosen by its index mod 5, then interns the result.
   */
  private static String decrypt(char[] text) {
    int b = text.length;
    for (int i = 0; b > i; i++) {
      char c = text[i];
      int j;
      switch (i % 5) {
      case 0:
        j = 87;
        break;
      case 1:
        j = 123;
        break;
      case 2:
        j = 19;
        break;
      case 3:
        j = 41;
        break;
      default:
        j = 17;
      }

      text[i] = ((char)(c ^ j));
    }
    return new String(text).intern();
  }

  /**
   * Only a one-char string gets the extra XOR with 0x11.
   */
  private static char[] toChars(String s) {
    char[] ca = s.toCharArray();
    if (ca.length == 1) {
      ca[0] = ((char)(ca[0] ^ 0x11));
    }
    return ca;
  }

  @Override
  public boolean equals(Object o)
  {
    // Compares only getValue(), so any two instances with equal values count as equal.
    return ((o instanceof QrCodeEncoding)) && (((QrCodeEncoding)o).getValue() == getValue());
  }

  @Override
  public String getName()
  {
    // Values 0, 2 and 3 read reordered slots, and any value outside 0 to 4 falls back to its
    // decimal string.
    switch (getValue()) {
    case 0:
      return encodedStrings[3];
    case 1:
      return encodedStrings[1];
    case 2:
      return encodedStrings[0];
    case 3:
      return encodedStrings[2];
    case 4:
      return encodedStrings[4];
    }
    return String.valueOf(getValue());
  }

  @Override
  public String toString() {
    return getName();
  }
}
