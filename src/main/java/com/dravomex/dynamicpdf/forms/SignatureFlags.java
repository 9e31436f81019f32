/*
 * Wraps a signature flag value (NONE, SIGNATURE_EXISTS, APPEND_ONLY), with int twins for case
 * labels. getName maps the three known values to slots of a names table built at class load and
 * returns the decimal text otherwise. toString returns that name, and equals compares wrapped
 * values, so any two instances with the same value are equal.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

public final class SignatureFlags extends Enums
{
	private static String[] names = new String[]
	{
		decrypt(toKeyedChars("")), decrypt(toKeyedChars("")), decrypt(toKeyedChars(""))
	};
	public static final SignatureFlags NONE = new SignatureFlags(0);
	public static final SignatureFlags SIGNATURE_EXISTS = new SignatureFlags(1);
	public static final SignatureFlags APPEND_ONLY = new SignatureFlags(2);
	public static final int VAR_NONE = 0;
	public static final int VAR_SIGNATURE_EXISTS = 1;
	public static final int VAR_APPEND_ONLY = 2;

	@Override
	public String getName()
	{
		// A combined value such as 3 (SIGNATURE_EXISTS | APPEND_ONLY) matches no case and returns
		// "3".
		switch (this.getValue())
		{
			case VAR_NONE:
				return names[2];
			
			case VAR_SIGNATURE_EXISTS:
				return names[0];
			
			case VAR_APPEND_ONLY:
				return names[1];
			
		}
		return String.valueOf(this.getValue());
	}

	/**
	 * Package-private, so only code in this package can create new values.
	 */
	SignatureFlags(int value)
	{
		super(value);
	}

	private static String decrypt(char[] chars)
	{
		int[] keys = new int[]{11, 59, 4, 28, 61};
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
			chars[0] = (char) (chars[0] ^ 61);
		}
		return chars;
	}

	@Override
	public String toString()
	{
		return this.getName();
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof SignatureFlags && ((SignatureFlags) o).getValue() == this.getValue();
	}

}
