/*
 * Defines the eight PDF object kinds (array, boolean, dictionary, name, null, number, reference
 * and string) as Enums instances holding the values 0 to 7, with VAR_ int constants carrying the
 * same numbers. The display names come from a private table built once through toChars and decode.
 * getName maps each value to a slot of that table, toString returns the name, and equals compares
 * class and value. The table is filled before the static block creates the instances, because
 * static initializers run in source order.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

public class PdfObjectType extends com.dravomex.dynamicpdf.Enums
{
  public static final int VAR_ARRAYOBJECT = 0;
  public static final int VAR_BOOLEANOBJECT = 1;
  public static final int VAR_DICTIONARYOBJECT = 2;
  public static final int VAR_NAMEOBJECT = 3;
  public static final int VAR_NULLOBJECT = 4;
  public static final int VAR_NUMBEROBJECT = 5;
  public static final int VAR_REFERENCEOBJECT = 6;
  public static final int VAR_STRINGOBJECT = 7;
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
        o = 32;
        break;
      case 1: 
        o = 73;
        break;
      case 2: 
        o = 85;
        break;
      case 3: 
        o = 114;
        break;
      default: 
        o = 28;
      }
      chrs[i] = ((char)(c ^ o));
    }
    return new String(chrs).intern();
  }
  
  private static char[] toChars(String text)
  {
    char[] chars = text.toCharArray();
    // A one-character input is XORed with 0x1C here, before decode applies its index-0 value.
    if (chars.length == 1) {
      chars[0] = ((char)(chars[0] ^ 0x1C));
    }
    return chars;
  }
  
  private static String[] strings = { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };
  public static final PdfObjectType ARRAYOBJECT;
  public static final PdfObjectType BOOLEANOBJECT;
  public static final PdfObjectType DICTIONARYOBJECT;
  public static final PdfObjectType NAMEOBJECT;
  public static final PdfObjectType NULLOBJECT;
  public static final PdfObjectType NUMBEROBJECT;
  public static final PdfObjectType REFERENCEOBJECT;
  public static final PdfObjectType STRINGOBJECT;
  
  private PdfObjectType(int value)
  {
    super(value);
  }
  
  public boolean equals(Object other)
  {
    return ((other instanceof PdfObjectType)) && (((PdfObjectType)other).getValue() == getValue());
  }
  
  public String getName()
  {
    // The table order differs from the value order: value 6 reads slot 2, value 2 reads slot 3,
    // value 4 reads slot 7 and value 7 reads slot 4. Reordering the table or adding a type
    // therefore means checking every case here.
    switch (getValue())
    {
    case 6: 
      return strings[2];
    case 5: 
      return strings[5];
    case 2: 
      return strings[3];
    case 1: 
      return strings[1];
    case 0: 
      return strings[0];
    case 4: 
      return strings[7];
    case 3: 
      return strings[6];
    case 7: 
      return strings[4];
    }
    // A value outside 0 to 7 returns its decimal text.
    return String.valueOf(getValue());
  }
  
  public String toString()
  {
    return getName();
  }
  
  static
  {
    ARRAYOBJECT = new PdfObjectType(0);
    BOOLEANOBJECT = new PdfObjectType(1);
    DICTIONARYOBJECT = new PdfObjectType(2);
    NAMEOBJECT = new PdfObjectType(3);
    NULLOBJECT = new PdfObjectType(4);
    NUMBEROBJECT = new PdfObjectType(5);
    REFERENCEOBJECT = new PdfObjectType(6);
    STRINGOBJECT = new PdfObjectType(7);
  }
}
