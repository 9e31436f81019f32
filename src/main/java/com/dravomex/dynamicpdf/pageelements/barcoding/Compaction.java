/*
 * Holds the four PDF417 compaction modes as constants with values 0 to 3. The private constructor
 * makes them the only instances, and getName and toString give the constant's name.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * Encapsulates the compaction modes of a PDF417 barcode.
 */
public final class Compaction extends Enums {

	/** Byte compaction: every byte of the value is encoded. */
	public static final Compaction BINARY = new Compaction(0);
	/** Text compaction: printable ASCII text. */
	public static final Compaction TEXT = new Compaction(1);
	/** Numeric compaction: digits only. */
	public static final Compaction NUMERIC = new Compaction(2);
	/** The value is split into segments and each segment gets the most compact mode. */
	public static final Compaction AUTOMATIC = new Compaction(3);

	private Compaction(int value) {
		super(value);
	}

	/**
	 * Gets the name of the constant.
	 */
	public String getName() {
		// The default branch returns the number as text, for values outside 0 to 3.
		switch (getValue()) {
		case 0:
			return "BINARY";
		case 1:
			return "TEXT";
		case 2:
			return "NUMERIC";
		case 3:
			return "AUTOMATIC";
		default:
			return String.valueOf(getValue());
		}
	}

	public String toString() {
		return getName();
	}
}
