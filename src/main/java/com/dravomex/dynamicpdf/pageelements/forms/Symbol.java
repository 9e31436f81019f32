/*
 * Defines one radio button symbol as an enumeration constant. The constructor is private, so no
 * other values can be created.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * Encapsulates the symbols a radio button shows when it is on; the value is the character code of the symbol in the ZapfDingbats font.
 */
public final class Symbol extends Enums {

	/** A filled circle. */
	public static final Symbol CIRCLE = new Symbol(108);

	private Symbol(int value) {
		super(value);
	}

	/**
	 * Gets the name of the constant.
	 */
	public String getName() {
		switch (getValue()) {
		case 108:
			return "CIRCLE";
		default:
			// Any other value would be named by its number; CIRCLE is the only constant, so it
			// always takes the case above.
			return String.valueOf(getValue());
		}
	}

	public String toString() {
		return getName();
	}
}
