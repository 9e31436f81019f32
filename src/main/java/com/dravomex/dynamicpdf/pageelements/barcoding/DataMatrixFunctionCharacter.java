/*
 * Holds constants for the function character a DataMatrix symbol may begin with, with values 0 to
 * 4; NONE means no function character. getName maps each value to its constant's name, and
 * toString returns that name.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * Encapsulates the function characters a DataMatrix symbol may start with.
 */
public final class DataMatrixFunctionCharacter extends Enums {

	/** Macro 05 header (codeword 236). */
	public static final DataMatrixFunctionCharacter MACRO05 = new DataMatrixFunctionCharacter(0);
	/** Macro 06 header (codeword 237). */
	public static final DataMatrixFunctionCharacter MACRO06 = new DataMatrixFunctionCharacter(1);
	/** Reader programming (codeword 234). */
	public static final DataMatrixFunctionCharacter READERPROGRAMMING = new DataMatrixFunctionCharacter(2);
	/** FNC1, marks GS1 data (codeword 232). */
	public static final DataMatrixFunctionCharacter FNC1 = new DataMatrixFunctionCharacter(3);
	/** No function character. */
	public static final DataMatrixFunctionCharacter NONE = new DataMatrixFunctionCharacter(4);

	private DataMatrixFunctionCharacter(int value) {
		super(value);
	}

	/**
	 * Gets the name of the constant.
	 */
	public String getName() {
		// Cases follow the constants' values 0 to 4; any other value comes back as its number in
		// text.
		switch (getValue()) {
		case 0:
			return "MACRO05";
		case 1:
			return "MACRO06";
		case 2:
			return "READERPROGRAMMING";
		case 3:
			return "FNC1";
		case 4:
			return "NONE";
		default:
			return String.valueOf(getValue());
		}
	}

	public String toString() {
		return getName();
	}
}
