/*
 * A plain holder for the resolved layout, border and padding of one grid cell. Every field starts
 * null and is filled only through the setters; nothing here merges or checks the values.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * The resolved style of one cell of the grid of a table (text and color
 * settings, border and padding), merged from the table, column, row and
 * cell settings.
 */
class CellData {

	/**
	 * getLayout, getStyle and getCellLayout all return this same object.
	 */
	private CellLayout layout;
	/**
	 * Stored and returned as given, not copied.
	 */
	private Border border;
	private CellPadding padding;

	/** Gets the text and color settings. */
	CellLayout getLayout() {
		return this.layout;
	}

	/** Gets the text and color settings (same as {@link #getLayout()}). */
	CellLayout getStyle() {
		return this.layout;
	}

	/** Gets the text and color settings (same as {@link #getLayout()}). */
	CellLayout getCellLayout() {
		return this.layout;
	}

	/** Sets the text and color settings. */
	void setLayout(CellLayout layout) {
		this.layout = layout;
	}

	/** Gets the border. */
	Border getBorder() {
		return this.border;
	}

	/** Sets the border. */
	void setBorder(Border border) {
		this.border = border;
	}

	/** Gets the padding. */
	CellPadding getPadding() {
		return this.padding;
	}

	/** Sets the padding. */
	void setPadding(CellPadding padding) {
		this.padding = padding;
	}
}
