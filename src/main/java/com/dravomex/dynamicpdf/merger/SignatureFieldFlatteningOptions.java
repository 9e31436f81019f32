/*
 * Defines the three signature-field flattening options as Enums instances holding 0, 1 or 2,
 * created once in the static block, with VAR_ int constants carrying the same numbers. getName
 * maps each value to a slot of a private name table built through toChars and decode. toString
 * returns that name, and equals compares class and value.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

public class SignatureFieldFlatteningOptions extends com.dravomex.dynamicpdf.Enums
{
  public static final int VAR_FLATTEN = 0;
  public static final int VAR_REMOVE = 1;
  public static final int VAR_RETAIN = 2;
  public static final SignatureFieldFlatteningOptions FLATTEN;
  public static final SignatureFieldFlatteningOptions REMOVE;
  public static final SignatureFieldFlatteningOptions RETAIN;
  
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
        o = 42;
        break;
      case 1: 
        o = 86;
        break;
      case 2: 
        o = 21;
        break;
      case 3: 
        o = 47;
        break;
      default: 
        o = 78;
      }
      chrs[i] = ((char)(c ^ o));
    }
    return new String(chrs).intern();
  }
  
  private static char[] toChars(String text)
  {
    char[] chars = text.toCharArray();
    // A one-character input is XORed with 'N' here, before decode applies its index-0 value.
    if (chars.length == 1) {
      chars[0] = ((char)(chars[0] ^ 'N'));
    }
    return chars;
  }
  
  private static String[] strings = { decode(toChars("")), decode(toChars("")), decode(toChars("")) };
  
  private SignatureFieldFlatteningOptions(int value)
  {
    super(value);
  }
  
  public boolean equals(Object other)
  {
    return ((other instanceof SignatureFieldFlatteningOptions)) && (((SignatureFieldFlatteningOptions)other).getValue() == getValue());
  }
  
  public String getName()
  {
    // Values 0 and 1 read swapped slots (0 returns strings[1] and 1 returns strings[0]), while 2
    // reads its own slot; any other value returns its decimal text.
    switch (getValue())
    {
    case 2:  return strings[2];
    case 1:  return strings[0];
    case 0:  return strings[1];
    }
    return String.valueOf(getValue());
  }
  
  public String toString()
  {
    return getName();
  }
  
  /**
   * The final fields are declared above the name table, but they are assigned here. This static
   * block runs after the table initializer, because static initializers execute in source order.
   */
  static
  {
    FLATTEN = new SignatureFieldFlatteningOptions(0);
    REMOVE = new SignatureFieldFlatteningOptions(1);
    RETAIN = new SignatureFieldFlatteningOptions(2);
  }
}
