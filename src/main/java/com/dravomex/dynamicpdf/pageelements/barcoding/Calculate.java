/*
 * Three-valued option (YES, NO, AUTO) built on the Enums base, with matching int constants 0, 1
 * and 2. Display names come from a labels table filled once at class load by passing strings
 * through toXorChars and decode. getName picks the entry for the value, and toString returns the
 * same name.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public final class Calculate extends Enums {
  private static String[] labels = new String[] { decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")) };

  public static final Calculate YES = new Calculate(0);
  public static final Calculate NO = new Calculate(1);
  public static final Calculate AUTO = new Calculate(2);
  
  public static final int VAR_YES = 0;
  public static final int VAR_NO = 1;
  public static final int VAR_AUTO = 2;
  
  private Calculate(int value)
  {
    super(value);
  }

  /**
   * Overwrites the array, XORing each character with a key that cycles through five values by
   * position, and returns the interned result so equal strings share one instance.
   */
  private static String decode(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int j = 0;
      switch (i % 5)
      {
      case 0:
        j = 2;
        break;
      case 1:
        j = 101;
        break;
      case 2:
        j = 78;
        break;
      case 3:
        j = 125;
        break;
      case 4:
        j = 110;
      }
      chars[i] = ((char)(chars[i] ^ j));
    }
    return new String(chars).intern();
  }

  /**
   * A single-character string gets one XOR with 0x6E before decode; other lengths pass through
   * unchanged.
   */
  private static char[] toXorChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length == 1)
      chars[0] = ((char)(chars[0] ^ 0x6E));
    return chars;
  }

  /**
   * Equality depends only on the value, so any Calculate with the same value matches.
   */
  @Override
  public boolean equals(Object other)
  {
    return ((other instanceof Calculate)) && (((Calculate)other).getValue() == getValue());
  }

  /**
   * Values 0, 1 and 2 map to labels entries 1, 2 and 0; any other value falls back to its decimal
   * text.
   */
  @Override
  public String getName()
  {
    switch (getValue())
    {
    case 0:
      return labels[1]; 
    case 1:
      return labels[2]; 
    case 2:
      return labels[0];
    }
    return String.valueOf(getValue());
  }

  @Override
  public String toString()
  {
    return getName();
  }
}
