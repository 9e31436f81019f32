/*
 * Holds the encodation scheme constants of a DataMatrix symbol, with values 0, 1, 2 and 5 to 9. No
 * constant uses 3 or 4. The private constructor keeps these the only instances, and getName maps
 * each value back to its constant's name.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * Encapsulates the encodation schemes of a DataMatrix symbol.
 */
public final class DataMatrixEncodingType extends Enums {

	/** The scheme is chosen for each part of the value. */
	public static final DataMatrixEncodingType AUTO = new DataMatrixEncodingType(0);
	/** ASCII encodation with digit pairs packed into one codeword. */
	public static final DataMatrixEncodingType AUTOASCII = new DataMatrixEncodingType(1);
	/** ASCII encodation. */
	public static final DataMatrixEncodingType ASCII = new DataMatrixEncodingType(2);
	/** C40 encodation (upper case and digits). */
	public static final DataMatrixEncodingType C40 = new DataMatrixEncodingType(5);
	/** Text encodation (lower case and digits). */
	public static final DataMatrixEncodingType TEXT = new DataMatrixEncodingType(6);
	/** ANSI X12 encodation. */
	public static final DataMatrixEncodingType ANSIX12 = new DataMatrixEncodingType(7);
	/** EDIFACT encodation. */
	public static final DataMatrixEncodingType EDIFACT = new DataMatrixEncodingType(8);
	/** Base 256 encodation (any byte). */
	public static final DataMatrixEncodingType BASE256 = new DataMatrixEncodingType(9);

	private DataMatrixEncodingType(int value) {
		super(value);
	}

	/**
	 * Gets the name of the constant.
	 */
	public String getName() {
		// Each case matches one constant's value, so a new constant needs its own case here. Any
		// other value comes back as its number in text.
		switch (getValue()) {
		case 0:
			return "AUTO";
		case 1:
			return "AUTOASCII";
		case 2:
			return "ASCII";
		case 5:
			return "C40";
		case 6:
			return "TEXT";
		case 7:
			return "ANSIX12";
		case 8:
			return "EDIFACT";
		case 9:
			return "BASE256";
		default:
			return String.valueOf(getValue());
		}
	}

	public String toString() {
		return getName();
	}
}
