/*
 * Wraps an int flag value for a form field in an Enums subclass, with twenty shared instances and
 * twenty matching int constants that can serve as switch labels. getName maps each single known
 * value to one slot of the static names table and returns the decimal text for anything else.
 * toString returns that name, and equals compares wrapped values, so instances with the same value
 * are equal. The names table is filled at class load by passing each literal through toKeyedChars
 * and then decrypt.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

public final class FormFieldFlags extends Enums
{
	/**
	 * Holds twenty entries. getName reads them through a fixed, out-of-order mapping in which
	 * every slot from 0 to 19 is used by exactly one case.
	 */
	private static String[] names = new String[]
	{
		decrypt(toKeyedChars("")), decrypt(toKeyedChars("")), decrypt(toKeyedChars("")), decrypt(toKeyedChars("")), decrypt(toKeyedChars("")), 
		decrypt(toKeyedChars("")), decrypt(toKeyedChars("")), decrypt(toKeyedChars("")), decrypt(toKeyedChars("")), decrypt(toKeyedChars("")), 
		decrypt(toKeyedChars("")), decrypt(toKeyedChars("")), decrypt(toKeyedChars("")), decrypt(toKeyedChars("")), decrypt(toKeyedChars("")), 
		decrypt(toKeyedChars("")), decrypt(toKeyedChars("")), decrypt(toKeyedChars("")), decrypt(toKeyedChars("")), decrypt(toKeyedChars(""))
	};
	/**
	 * Apart from NONE, each value is a single bit: 1, 2 and 4 are the low bits, and 4096 (bit 12)
	 * through 134217728 (bit 27) are sixteen consecutive powers of two.
	 */
	public static final FormFieldFlags NONE = new FormFieldFlags(0);
	public static final FormFieldFlags READONLY = new FormFieldFlags(1);
	public static final FormFieldFlags REQUIRED = new FormFieldFlags(2);
	public static final FormFieldFlags NOEXPORT = new FormFieldFlags(4);
	public static final FormFieldFlags MULTILINE = new FormFieldFlags(4096);
	public static final FormFieldFlags PASSWORD = new FormFieldFlags(8192);
	public static final FormFieldFlags NOTOGGLETOOFF = new FormFieldFlags(16384);
	public static final FormFieldFlags RADIO = new FormFieldFlags(32768);
	public static final FormFieldFlags PUSHBUTTON = new FormFieldFlags(65536);
	public static final FormFieldFlags COMBO = new FormFieldFlags(131072);
	public static final FormFieldFlags EDIT = new FormFieldFlags(262144);
	public static final FormFieldFlags SORT = new FormFieldFlags(524288);
	public static final FormFieldFlags FILESELECT = new FormFieldFlags(1048576);
	public static final FormFieldFlags MULTISELECT = new FormFieldFlags(2097152);
	public static final FormFieldFlags DONOTSPELLCHECK = new FormFieldFlags(4194304);
	public static final FormFieldFlags DONOTSCROLL = new FormFieldFlags(8388608);
	public static final FormFieldFlags COMB = new FormFieldFlags(16777216);
	public static final FormFieldFlags RADIOSINUNISON = new FormFieldFlags(33554432);
	public static final FormFieldFlags COMMITONSELCHANGE = new FormFieldFlags(67108864);
	public static final FormFieldFlags RICHTEXT = new FormFieldFlags(134217728);
	/**
	 * Int twins of the instances above. As compile-time constants they can be used as case labels
	 * in getName.
	 */
	public static final int VAR_NONE = 0;
	public static final int VAR_READONLY = 1;
	public static final int VAR_REQUIRED = 2;
	public static final int VAR_NOEXPORT = 4;
	public static final int VAR_MULTILINE = 4096;
	public static final int VAR_PASSWORD = 8192;
	public static final int VAR_NOTOGGLETOOFF = 16384;
	public static final int VAR_RADIO = 32768;
	public static final int VAR_PUSHBUTTON = 65536;
	public static final int VAR_COMBO = 131072;
	public static final int VAR_EDIT = 262144;
	public static final int VAR_SORT = 524288;
	public static final int VAR_FILESELECT = 1048576;
	public static final int VAR_MULTISELECT = 2097152;
	public static final int VAR_DONOTSPELLCHECK = 4194304;
	public static final int VAR_DONOTSCROLL = 8388608;
	public static final int VAR_COMB = 16777216;
	public static final int VAR_RADIOSINUNISON = 33554432;
	public static final int VAR_COMMITONSELCCHANGE = 67108864;
	public static final int VAR_RICHTEXT = 134217728;

	@Override
	public String getName()
	{
		// Only exact single-flag values match a case. A combination such as READONLY | REQUIRED =
		// 3 matches none and falls through to return "3".
		switch (this.getValue())
		{
			case VAR_NONE:
				return names[15];
			
			case VAR_READONLY:
				return names[10];
			
			case VAR_REQUIRED:
				return names[11];
			
			case VAR_NOEXPORT:
				return names[17];
			
			case VAR_MULTILINE:
				return names[9];
			
			case VAR_PASSWORD:
				return names[14];
			
			case VAR_NOTOGGLETOOFF:
				return names[1];
			
			case VAR_RADIO:
				return names[4];
			
			case VAR_PUSHBUTTON:
				return names[6];
			
			case VAR_COMBO:
				return names[7];
			
			case VAR_EDIT:
				return names[2];
			
			case VAR_SORT:
				return names[16];
			
			case VAR_FILESELECT:
				return names[13];
			
			case VAR_MULTISELECT:
				return names[0];
			
			case VAR_DONOTSPELLCHECK:
				return names[12];
			
			case VAR_DONOTSCROLL:
				return names[8];
			
			case VAR_COMB:
				return names[18];
			
			case VAR_RADIOSINUNISON:
				return names[19];
			
			case VAR_COMMITONSELCCHANGE:
				return names[3];
			
			case VAR_RICHTEXT:
				return names[5];
			
		}
		return String.valueOf(this.getValue());
	}

	/**
	 * Accepts any int, so a combined bit set such as 4096 | 1 can also be wrapped; getName then
	 * returns its number.
	 */
	public FormFieldFlags(int value)
	{
		super(value);
	}

	/**
	 * XORs each character in place with a repeating five-entry key, so character i uses keys[i %
	 * 5]; for example, index 6 uses keys[1] = 81. The array passed in is changed, and the result
	 * is interned so that equal strings share one instance.
	 */
	private static String decrypt(char[] chars)
	{
		int[] keys = new int[]{106, 81, 50, 90, 95};
		int length = chars.length;
		for (int i = 0; length > i; i++)
		{
			chars[i] = (char) (chars[i] ^ keys[i % 5]);
		}
		return new String(chars).intern();
	}

	/**
	 * Copies the literal into a new char array. Only a one-character input gets an extra XOR with
	 * 95 before decrypt applies its own key; empty and longer inputs pass through unchanged.
	 */
	private static char[] toKeyedChars(final String input)
	{
		char[] chars = input.toCharArray();
		if (chars.length == 1)
		{
			chars[0] = (char) (chars[0] ^ 95);
		}
		return chars;
	}

	@Override
	public String toString()
	{
		return this.getName();
	}

	/**
	 * Compares wrapped values rather than identity, so new FormFieldFlags(1) equals READONLY.
	 */
	@Override
	public boolean equals(Object o)
	{
		return o instanceof FormFieldFlags && ((FormFieldFlags) o).getValue() == this.getValue();
	}

}
