/*
 * Defines five artifact kinds as int-backed constants on Enums, each with a display name from a
 * static table. The static block fills the table before the constant fields are created. getName
 * maps a value to its table slot, toString returns that name, and equals compares only the int
 * value.
 */
package com.dravomex.dynamicpdf;

public final class ArtifactType extends Enums {
  public static final int VAR_PAGINATION = 0;
  public static final int VAR_LAYOUT = 1;
  public static final int VAR_PAGE = 2;
  public static final int VAR_BACKGROUND = 3;
  public static final int VAR_NONE = 4;
  private static String[] encodedStrings;
  static {
    String[] tempStrings = {
      "", "", "", "", ""
    };
    for (int i = 0; i < tempStrings.length; i++) {
      tempStrings[i] = decrypt(stringChars(tempStrings[i]));
    }
    encodedStrings = tempStrings;
  }
  public static final ArtifactType PAGINATION = new ArtifactType(0);
  public static final ArtifactType LAYOUT = new ArtifactType(1);
  public static final ArtifactType PAGE = new ArtifactType(2);
  public static final ArtifactType BACKGROUND = new ArtifactType(3);
  public static final ArtifactType NONE = new ArtifactType(4);

  private ArtifactType(int enumValue) {
    super(enumValue);
  }

  /**
   * XORs each char in place with a key chosen by position mod 5. Positions 0 to 3 use fixed keys
   * and position 4 keeps 123, so index 7 (7 % 5 = 2) uses 115. The result is interned.
   */
  private static String decrypt(char[] encoded) {
    int len = encoded.length;
    for (int i = 0; len > i; ++(i)) {
      char c = encoded[i];
      int key = 123;
      switch (i % 5) {
      case 0: key = 68; break;
      case 1: key = 52; break;
      case 2: key = 115; break;
      case 3: key = 54; break;
      }
      encoded[i] = (char) (c ^ key);
    }

    return (new String(encoded)).intern();
  }

  /**
   * A one-char input is XORed with 123 here and then with 68 in decrypt, because its only char is
   * at position 0.
   */
  private static char[] stringChars(String s) {
    char[] temp = s.toCharArray();
    if (temp.length == 1) temp[0] ^= '\u007b';
    return temp;
  }

  public boolean equals(Object o) {
    return (o instanceof ArtifactType) && ((ArtifactType)o).getValue() == getValue();
  }

  public String getName() {
    // Slots are not in value order: value 0 reads slot 3 and value 3 reads slot 0. Any value
    // outside 0 to 4 returns its digits.
    switch(getValue()) {
    case 0:
      return encodedStrings[3];

    case 1:
      return encodedStrings[1];

    case 2:
      return encodedStrings[2];

    case 3:
      return encodedStrings[0];

    case 4:
      return encodedStrings[4];

    }
    return String.valueOf(getValue());
  }


  public String toString() {
    return getName();
  }

}

/* class ArtifactType */
