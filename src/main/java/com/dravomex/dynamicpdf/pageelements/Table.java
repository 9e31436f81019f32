/*
 * Adds a per-table TableLayout2 to Table2. It also adds two getters for the last row and column
 * drawn on the current page, which forward to Table2's getLastRow and getLastColumn.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * A table page element. It is a Table2 that also keeps the layout of the
 * rows and cells drawn through a DrawContext (TableLayout2: Row, Cell), and
 * tells which rows and columns of it are drawn on the current page.
 */
public class Table extends Table2 {

	/**
	 * Created with the table and kept for its whole life; package code reaches it through
	 * getLayout.
	 */
	private TableLayout2 layout = new TableLayout2();

	/**
	 * Creates a table.
	 *
	 * @param x X coordinate of the table.
	 * @param y Y coordinate of the table.
	 * @param width Width of the table.
	 * @param height Height of the table.
	 */
	public Table(float x, float y, float width, float height) {
		super(x, y, width, height);
	}

	/**
	 * Gets the layout of the rows and cells drawn through a DrawContext.
	 */
	TableLayout2 getLayout() {
		return this.layout;
	}

	/**
	 * Gets the index of the last row drawn on the current page.
	 */
	public int getEndRow() {
		return getLastRow();
	}

	/**
	 * Gets the index of the last column drawn on the current page.
	 */
	public int getEndColumn() {
		return getLastColumn();
	}
}
