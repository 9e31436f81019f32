/*
 * A fixed set of cell text alignments built on Enums. Each constant wraps an int from 0 to 5, and
 * getName maps that int back to the constant's name, which toString then returns.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/**
 * Encapsulates the horizontal alignment of the text of a table cell.
 */
public final class CellAlign extends Enums {

	/** The alignment of the row (or table) is used. */
	public static final CellAlign INHERIT = new CellAlign(0);
	/** Left aligned. */
	public static final CellAlign LEFT = new CellAlign(1);
	/** Centered. */
	public static final CellAlign CENTER = new CellAlign(2);
	/** Right aligned. */
	public static final CellAlign RIGHT = new CellAlign(3);
	/** Justified, the last line of a paragraph left aligned. */
	public static final CellAlign JUSTIFY = new CellAlign(4);
	/** Justified, the last line of a paragraph too. */
	public static final CellAlign FULLJUSTIFY = new CellAlign(5);

	/**
	 * Private, so the six constants are the only instances.
	 */
	private CellAlign(int value) {
		super(value);
	}

	/**
	 * Gets the name of the constant.
	 */
	public String getName() {
		switch (getValue()) {
		case 0:
			return "INHERIT";
		case 1:
			return "LEFT";
		case 2:
			return "CENTER";
		case 3:
			return "RIGHT";
		case 4:
			return "JUSTIFY";
		case 5:
			return "FULLJUSTIFY";
		// Any value outside 0 to 5 is printed as its number.
		default:
			return String.valueOf(getValue());
		}
	}

	public String toString() {
		return getName();
	}
}
