/*
 * Defines a closed set of QR code version choices as shared constant objects: forty fixed versions
 * plus an automatic choice, each carrying an int value through the Enums base class. The VAR_
 * integers and the object constants share one zero-based numbering, so VERSIONn carries n - 1 and
 * AUTO carries 40. Display names come from a static string table that is filled during class
 * loading by passing every entry through toCharBuffer and then decrypt. getName picks an entry by
 * value, and toString returns the same text. Equality depends only on the carried value.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public class QrCodeVersion extends Enums
{
  //<editor-fold defaultstate="collapsed" desc="•••••• String Obfuscator Data ••••••">

  private static String[] encodedStrings = {
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer("")),
    decrypt(toCharBuffer(""))
  };
  //</editor-fold>

  public static final int VAR_AUTO = 40;
  /**
   * A version number n maps to the value n - 1, so VAR_VERSION1 is 0 and VAR_VERSION40 is 39. The
   * constants are listed in the text order of their names rather than in numeric order, which is
   * why VAR_VERSION10 follows VAR_VERSION1.
   */
  public static final int VAR_VERSION1 = 0;
  public static final int VAR_VERSION10 = 9;
  public static final int VAR_VERSION11 = 10;
  public static final int VAR_VERSION12 = 11;
  public static final int VAR_VERSION13 = 12;
  public static final int VAR_VERSION14 = 13;
  public static final int VAR_VERSION15 = 14;
  public static final int VAR_VERSION16 = 15;
  public static final int VAR_VERSION17 = 16;
  public static final int VAR_VERSION18 = 17;
  public static final int VAR_VERSION19 = 18;
  public static final int VAR_VERSION2 = 1;
  public static final int VAR_VERSION20 = 19;
  public static final int VAR_VERSION21 = 20;
  public static final int VAR_VERSION22 = 21;
  public static final int VAR_VERSION23 = 22;
  public static final int VAR_VERSION24 = 23;
  public static final int VAR_VERSION25 = 24;
  public static final int VAR_VERSION26 = 25;
  public static final int VAR_VERSION27 = 26;
  public static final int VAR_VERSION28 = 27;
  public static final int VAR_VERSION29 = 28;
  public static final int VAR_VERSION3 = 2;
  public static final int VAR_VERSION30 = 29;
  public static final int VAR_VERSION31 = 30;
  public static final int VAR_VERSION32 = 31;
  public static final int VAR_VERSION33 = 32;
  public static final int VAR_VERSION34 = 33;
  public static final int VAR_VERSION35 = 34;
  public static final int VAR_VERSION36 = 35;
  public static final int VAR_VERSION37 = 36;
  public static final int VAR_VERSION38 = 37;
  public static final int VAR_VERSION39 = 38;
  public static final int VAR_VERSION4 = 3;
  public static final int VAR_VERSION40 = 39;
  public static final int VAR_VERSION5 = 4;
  public static final int VAR_VERSION6 = 5;
  public static final int VAR_VERSION7 = 6;
  public static final int VAR_VERSION8 = 7;
  public static final int VAR_VERSION9 = 8;
  /**
   * Each object constant is built from the same value as its VAR_ counterpart, so
   * VERSION1.getValue() equals VAR_VERSION1 (0) and VERSION10.getValue() equals VAR_VERSION10 (9).
   */
  public static final QrCodeVersion VERSION1 = new QrCodeVersion(0);
  
  public static final QrCodeVersion VERSION2 = new QrCodeVersion(1);
  
  public static final QrCodeVersion VERSION3 = new QrCodeVersion(2);
  
  public static final QrCodeVersion VERSION4 = new QrCodeVersion(3);
  public static final QrCodeVersion VERSION5 = new QrCodeVersion(4);

  public static final QrCodeVersion VERSION6 = new QrCodeVersion(5);
  public static final QrCodeVersion VERSION7 = new QrCodeVersion(6);
  public static final QrCodeVersion VERSION8 = new QrCodeVersion(7);
  public static final QrCodeVersion VERSION9 = new QrCodeVersion(8);
  public static final QrCodeVersion VERSION10 = new QrCodeVersion(9);
  public static final QrCodeVersion VERSION11 = new QrCodeVersion(10);
  public static final QrCodeVersion VERSION12 = new QrCodeVersion(11);
  public static final QrCodeVersion VERSION13 = new QrCodeVersion(12);
  
  public static final QrCodeVersion VERSION14 = new QrCodeVersion(13);
  public static final QrCodeVersion VERSION15 = new QrCodeVersion(14);
  public static final QrCodeVersion VERSION16 = new QrCodeVersion(15);
  public static final QrCodeVersion VERSION17 = new QrCodeVersion(16);
  public static final QrCodeVersion VERSION18 = new QrCodeVersion(17);
  public static final QrCodeVersion VERSION19 = new QrCodeVersion(18);
  public static final QrCodeVersion VERSION20 = new QrCodeVersion(19);
  public static final QrCodeVersion VERSION21 = new QrCodeVersion(20);
  public static final QrCodeVersion VERSION22 = new QrCodeVersion(21);
  public static final QrCodeVersion VERSION23 = new QrCodeVersion(22);
  public static final QrCodeVersion VERSION24 = new QrCodeVersion(23);
  public static final QrCodeVersion VERSION25 = new QrCodeVersion(24);
  public static final QrCodeVersion VERSION26 = new QrCodeVersion(25);
  public static final QrCodeVersion VERSION27 = new QrCodeVersion(26);
  public static final QrCodeVersion VERSION28 = new QrCodeVersion(27);
  
  public static final QrCodeVersion VERSION29 = new QrCodeVersion(28);
  public static final QrCodeVersion VERSION30 = new QrCodeVersion(29);
  public static final QrCodeVersion VERSION31 = new QrCodeVersion(30);
  public static final QrCodeVersion VERSION32 = new QrCodeVersion(31);
  public static final QrCodeVersion VERSION33 = new QrCodeVersion(32);
  public static final QrCodeVersion VERSION34 = new QrCodeVersion(33);
  public static final QrCodeVersion VERSION35 = new QrCodeVersion(34);
  public static final QrCodeVersion VERSION36 = new QrCodeVersion(35);
  public static final QrCodeVersion VERSION37 = new QrCodeVersion(36);
  public static final QrCodeVersion VERSION38 = new QrCodeVersion(37);
  public static final QrCodeVersion VERSION39 = new QrCodeVersion(38);
  public static final QrCodeVersion VERSION40 = new QrCodeVersion(39);

  /**
   * AUTO carries 40, one past VERSION40's 39, and matches VAR_AUTO. getName gives it a table entry
   * of its own instead of the numeric fallback.
   */
  public static final QrCodeVersion AUTO = new QrCodeVersion(40);



  /**
   * The constructor is private, so the constants declared in this class are its only instances,
   * and callers pick one of them rather than passing arbitrary ints.
   */
  private QrCodeVersion(int value)
  {
    super(value);
  }

  /**
   * Turns one table entry into text in place. Every char is XORed with a key chosen by its
   * position modulo 5 (104, 1, 74, 100, then 71 for 'G'), the pattern repeats every five chars,
   * and the result is interned. The array passed in is overwritten, so each call needs a buffer of
   * its own, which toCharBuffer supplies through toCharArray.
   */
  private static String decrypt(char[] ary)
  {
    int i = 0;
    // j holds the length once, and i advances from 0 until it reaches that length; a zero-length
    // array skips the loop.
    for (int j = ary.length; j > i; ++i)
      ary[i] ^= ((i % 5 == 0) ? 104 : ((i % 5 == 1) ? 1 : ((i % 5 == 2) ? 74 : ((i % 5 == 3) ? 100 : 'G'))));

    return new String(ary).intern();
  }

  /**
   * Copies the text into a fresh char array. A one-char input gets an extra XOR with 71 before
   * decrypt applies its own key for index 0, while longer inputs pass through untouched.
   */
  private static char[] toCharBuffer(String encoded)
  {
    char[] ary = encoded.toCharArray();
    if (ary.length == 1)
      ary[0] ^= 71;
    return ary;
  }

  @Override
  public boolean equals(Object obj)
  {
    // Compares only the carried values, so two references with equal getValue() are equal whatever
    // their identity. Any object that is not a QrCodeVersion, including null, yields false.
    if ((obj instanceof QrCodeVersion) && (((QrCodeVersion)obj).getValue() == getValue()))
      return true;
    return false;
  }

  @Override
  public String getName()
  {
    // Maps each value from 0 to 40 to a fixed slot in encodedStrings. The slots are not in value
    // order, and each of the 41 table entries is used by exactly one case. For example, VERSION1
    // (value 0) returns entry 27, VERSION2 (value 1) returns entry 35 and AUTO (value 40) returns
    // entry 36, so reordering the table would change these names.
    switch (getValue())
    {

    case 40:
      return encodedStrings[36];
    case 0:
      return encodedStrings[27];
    case 1:
      return encodedStrings[35];
    case 2:
      return encodedStrings[2];
    case 3:
      return encodedStrings[24];
    case 4:
      return encodedStrings[40];
    case 5:
      return encodedStrings[15];
    case 6:
      return encodedStrings[25];
    case 7:
      return encodedStrings[37];
    case 8:
      return encodedStrings[10];
    case 9:
      return encodedStrings[30];
    case 10:
      return encodedStrings[33];
    case 11:
      return encodedStrings[32];
    case 12:
      return encodedStrings[12];
    case 13:
      return encodedStrings[8];
    case 14:
      return encodedStrings[21];
    case 15:
      return encodedStrings[29];
    case 16:
      return encodedStrings[38];
    case 17:
      return encodedStrings[0];
    case 18:
      return encodedStrings[26];
    case 19:
      return encodedStrings[1];
    case 20:
      return encodedStrings[6];
    case 21:
      return encodedStrings[14];
    case 22:
      return encodedStrings[39];
    case 23:
      return encodedStrings[23];
    case 24:
      return encodedStrings[20];
    case 25:
      return encodedStrings[17];
    case 26:
      return encodedStrings[34];
    case 27:
      return encodedStrings[7];
    case 28:
      return encodedStrings[11];
    case 29:
      return encodedStrings[19];
    case 30:
      return encodedStrings[16];
    case 31:
      return encodedStrings[28];
    case 32:
      return encodedStrings[13];
    case 33:
      return encodedStrings[5];
    case 34:
      return encodedStrings[22];
    case 35:
      return encodedStrings[9];
    case 36:
      return encodedStrings[4];
    case 37:
      return encodedStrings[31];
    case 38:
      return encodedStrings[3];
    case 39:
      return encodedStrings[18];
    default:
      // Any value outside 0 to 40 falls back to its decimal text, so a value of 41 would be named
      // "41".
      return String.valueOf(getValue());
    }
  }

  @Override
  public String toString()
  {
    // Delegates to getName, so string concatenation and logging show the same name that getName
    // returns.
    return getName();
  }
}
