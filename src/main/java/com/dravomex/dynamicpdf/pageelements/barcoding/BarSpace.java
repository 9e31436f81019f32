/*
 * Parity constants for barcode character sets, ODD with value 1 and EVEN with value 0; the private
 * constructor keeps these the only instances.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * Encapsulates the parity of a barcode character set: odd or even.
 */
public final class BarSpace extends Enums {

	/** Odd parity (the character set A of EAN/UPC symbols). */
	public static final BarSpace ODD = new BarSpace(1);
	/** Even parity (the character set B of EAN/UPC symbols). */
	public static final BarSpace EVEN = new BarSpace(0);

	private BarSpace(int value) {
		super(value);
	}

	/**
	 * Gets the name of the parity.
	 */
	public String getName() {
		// Any value other than 1 is named Even.
		return getValue() == 1 ? "Odd" : "Even";
	}

	public String toString() {
		return getName();
	}
}
