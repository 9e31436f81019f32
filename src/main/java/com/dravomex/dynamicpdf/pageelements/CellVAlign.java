/*
 * Defines the four vertical-alignment constants of a cell, each an Enums instance with a fixed
 * integer value, and gives each a display name.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/**
 * Encapsulates the vertical alignment of the content of a table cell.
 */
public final class CellVAlign extends Enums {

	/** The alignment of the row (or table) is used. */
	public static final CellVAlign INHERIT = new CellVAlign(0);
	/** Top aligned. */
	public static final CellVAlign TOP = new CellVAlign(1);
	/** Centered. */
	public static final CellVAlign CENTER = new CellVAlign(2);
	/** Bottom aligned. */
	public static final CellVAlign BOTTOM = new CellVAlign(3);

	/**
	 * Private, so these four constants are the only instances.
	 */
	private CellVAlign(int value) {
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
			return "TOP";
		case 2:
			return "CENTER";
		case 3:
			return "BOTTOM";
		default:
			// Any value other than 0 to 3 is shown as its number.
			return String.valueOf(getValue());
		}
	}

	public String toString() {
		return getName();
	}
}
