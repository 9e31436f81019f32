/*
 * Wraps one of three whole-form output modes (FLATTEN, REMOVE, RETAIN), with int twins usable as
 * case labels. There is no INHERIT; FormFieldList consults this value when a field's setting
 * resolves to INHERIT.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

public final class FormOutput extends Enums
{
	private static String[] names = new String[]
	{
		decrypt(toKeyedChars("")), decrypt(toKeyedChars("")), decrypt(toKeyedChars(""))
	};
	public static final FormOutput FLATTEN = new FormOutput(0);
	public static final FormOutput REMOVE = new FormOutput(1);
	public static final FormOutput RETAIN = new FormOutput(2);
	public static final int VAR_FLATTEN = 0;
	public static final int VAR_REMOVE = 1;
	public static final int VAR_RETAIN = 2;

	@Override
	public String getName()
	{
		// Any value outside 0 to 2 yields its decimal text, for example "5".
		switch (this.getValue())
		{
			case VAR_FLATTEN:
				return names[2];
			
			case VAR_REMOVE:
				return names[0];
			
			case VAR_RETAIN:
				return names[1];
			
		}
		return String.valueOf(this.getValue());
	}

	public FormOutput(int value)
	{
		super(value);
	}

	/**
	 * Uses the same XOR scheme as the other enums, with keys 115, 70, 102, 113 and 12; the result
	 * is interned.
	 */
	private static String decrypt(char[] chars)
	{
		int[] keys = new int[]{115, 70, 102, 113, 12};
		int length = chars.length;
		for (int i = 0; length > i; i++)
		{
			chars[i] = (char) (chars[i] ^ keys[i % 5]);
		}
		return new String(chars).intern();
	}

	private static char[] toKeyedChars(final String input)
	{
		char[] chars = input.toCharArray();
		if (chars.length == 1)
		{
			chars[0] = (char) (chars[0] ^ 12);
		}
		return chars;
	}

}
