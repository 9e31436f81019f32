/*
 * Enumerates the eight list numbering styles as fixed instances with values 0 to 7: numeric,
 * alphabetic, shortened alphabetic and roman, each in lower and upper case, and none. Each has a
 * matching VAR_ int constant. Names come from nameTable through getName, which toString also
 * returns, and equality compares values.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/**
 * Encapsulates the possible values of the numbering type used in list creation.
 */
public final class NumberingType extends Enums {
    /**
     * Built once at class load; getName maps values to entries in an order of its own, so NUMERIC
     * (0) reads entry 7 and NONE (7) reads entry 0.
     */
    private static String[] nameTable = new String[]{
        decryptText(toXorChars("")), 
        decryptText(toXorChars("")), 
        decryptText(toXorChars("")), 
        decryptText(toXorChars("")), 
        decryptText(toXorChars("")), 
        decryptText(toXorChars("")), 
        decryptText(toXorChars("")), 
        decryptText(toXorChars(""))
    };
	public static final int VAR_NUMERIC = 0;
	public static final NumberingType NUMERIC = new NumberingType(0);
	public static final int VAR_ALPHABETIC_LOWER_CASE = 1;
	public static final NumberingType ALPHABETIC_LOWER_CASE = new NumberingType(1);
	public static final int VAR_ALPHABETIC_UPPER_CASE = 2;
	public static final NumberingType ALPHABETIC_UPPER_CASE = new NumberingType(2);
	public static final int VAR_SHORTENED_ALPHABETIC_LOWER_CASE = 3;
	public static final NumberingType SHORTENED_ALPHABETIC_LOWER_CASE = new NumberingType(3);
	public static final int VAR_SHORTENED_ALPHABETIC_UPPER_CASE = 4;
	public static final NumberingType SHORTENED_ALPHABETIC_UPPER_CASE = new NumberingType(4);
	public static final int VAR_ROMAN_LOWER_CASE = 5;
	public static final NumberingType ROMAN_LOWER_CASE = new NumberingType(5);
	public static final int VAR_ROMAN_UPPER_CASE = 6;
	public static final NumberingType ROMAN_UPPER_CASE = new NumberingType(6);
	public static final int VAR_NONE = 7;
	public static final NumberingType NONE = new NumberingType(7);

	/**
	 * Private, so only the eight constants above exist.
	 */
	private NumberingType(int value) {
		super(value);
	}
	
	/**
	 * XORs character i with one of five keys chosen by i % 5; for example, character 5 has
	 * remainder 0 and uses key 30. The result is interned.
	 */
	private static String decryptText(char[] chars) {
		int length = chars.length;
		
		for(int i = 0; length > i; ++i) {
			char key;
			switch(i % 5) {
			case 0:
				key = 30;
				break;
			case 1:
				key = 79;
				break;
			case 2:
				key = 73;
				break;
			case 3:
				key = 95;
				break;
			default:
				key = 54;
				break;
			}

			chars[i] = (char)(chars[i] ^ key);
		}

		return (new String(chars)).intern();
	}

	/**
	 * Only single-character strings get the extra XOR with 54.
	 */
	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 54);
		}

		return chars;
	}

	@Override
	public boolean equals(Object other) {
		// Compares by value, not identity.
		return other instanceof NumberingType && ((NumberingType)other).getValue() == this.getValue();
	}

	@Override
	public String getName() {
		switch(this.getValue()) {
		case 0:
			return nameTable[7];
		case 1:
			return nameTable[2];
		case 2:
			return nameTable[3];
		case 3:
			return nameTable[4];
		case 4:
			return nameTable[5];
		case 5:
			return nameTable[6];
		case 6:
			return nameTable[1];
		case 7:
			return nameTable[0];
		default:
			// Values outside 0 to 7 fall back to their decimal digits.
			return String.valueOf(this.getValue());
		}
	}

	@Override
	public String toString() {
		return this.getName();
	}
}
