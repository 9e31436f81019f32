/*
 * Defines three fixed field-flattening modes, each an instance built on the Enums base class and
 * holding the value 0, 1 or 2, with the VAR_ int constants carrying the same numbers. Display
 * names come from a private table that is built once by passing literals through toChars and then
 * decode. getName picks a table slot by value, toString returns that name, and equals treats two
 * instances as equal when their values match. Static initializers run in source order, so the name
 * table is filled before the static block creates the three instances.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

final class FieldFlatteningMode extends com.dravomex.dynamicpdf.Enums
{
  public static final int VAR_FLATTEN = 0;
  public static final int VAR_REMOVE = 1;
  public static final int VAR_RETAIN = 2;
  
  private static String decode(char[] encoded)
  {
    // Rewrites the array in place, XORing each char with one of five values chosen by its index
    // modulo 5, and returns the interned string.
    char[] chrs = encoded;int l = chrs.length;
    for (int i = 0; l > i; i++)
    {
      char c = chrs[i];
      int o;
      switch (i % 5)
      {
      case 0: 
        o = 88;
        break;
      case 1: 
        o = 105;
        break;
      case 2: 
        o = 19;
        break;
      case 3: 
        o = 54;
        break;
      default: 
        o = 33;
      }
      chrs[i] = ((char)(c ^ o));
    }
    return new String(chrs).intern();
  }
  
  private static char[] toChars(String text)
  {
    char[] chars = text.toCharArray();
    // A one-character input is XORed with '!' here, before decode applies its own index-0 value.
    if (chars.length == 1) {
      chars[0] = ((char)(chars[0] ^ '!'));
    }
    return chars;
  }
  
  private static String[] strings = { decode(toChars("")), decode(toChars("")), decode(toChars("")) };
  public static final FieldFlatteningMode FLATTEN;
  public static final FieldFlatteningMode REMOVE;
  public static final FieldFlatteningMode RETAIN;
  
  private FieldFlatteningMode(int value)
  {
    super(value);
  }
  
  public boolean equals(Object other)
  {
    return ((other instanceof FieldFlatteningMode)) && (((FieldFlatteningMode)other).getValue() == getValue());
  }
  
  public String getName()
  {
    switch (getValue())
    {
    case 2: 
      return strings[2];
    case 1:  return strings[1];
    case 0:  return strings[0];
    }
    // A value with no table slot falls back to its decimal text.
    return String.valueOf(getValue());
  }
  
  public String toString()
  {
    return getName();
  }
  
  static
  {
    FLATTEN = new FieldFlatteningMode(0);
    REMOVE = new FieldFlatteningMode(1);
    RETAIN = new FieldFlatteningMode(2);
  }
}
