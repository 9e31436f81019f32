/*
 * Text alignment constants whose values 0, 1 and 2 are the numbers written for the alignment
 * entry. Form writes that number only when it is not 0.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * Encapsulates the alignment of the text of a form field (the /Q entry of its dictionary).
 */
public final class FormFieldAlign extends Enums {

	/** Left aligned. */
	public static final FormFieldAlign LEFT = new FormFieldAlign(0);
	/** Centered. */
	public static final FormFieldAlign CENTER = new FormFieldAlign(1);
	/** Right aligned. */
	public static final FormFieldAlign RIGHT = new FormFieldAlign(2);

	private FormFieldAlign(int value) {
		super(value);
	}

	/**
	 * Gets the name of the constant.
	 */
	public String getName() {
		switch (getValue()) {
		case 0:
			return "LEFT";
		case 1:
			return "CENTER";
		case 2:
			return "RIGHT";
		// A value other than 0, 1 or 2 shows as its number.
		default:
			return String.valueOf(getValue());
		}
	}

	public String toString() {
		return getName();
	}
}
