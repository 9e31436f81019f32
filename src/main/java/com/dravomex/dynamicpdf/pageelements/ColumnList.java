/*
 * Keeps the columns of a TableLayout2 table in order. Once the table is set, every added column
 * marks the table's grid, column spans and column widths as stale.
 */
package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;

/**
 * The columns of a table laid out by TableLayout2.
 */
public class ColumnList {

	private ArrayList columns = new ArrayList();
	private TableLayout2 table;

	/**
	 * Adds a column to the table.
	 *
	 * @param width The width of the column.
	 * @return The new column.
	 */
	public Column add(float width) {
		Column column = new Column(width);
		this.columns.add(column);
		// Columns added before setTable leave those flags untouched.
		if (this.table != null) {
			this.table.gridStale = true;
			this.table.columnSpansStale = true;
			this.table.columnWidthsStale = true;
		}
		return column;
	}

	/** Gets the column at the given index. */
	public Column getColumn(int index) {
		return (Column) this.columns.get(index);
	}

	/** Gets the number of columns. */
	public int size() {
		return this.columns.size();
	}

	/** Sets the layout of the table the columns belong to. */
	void setTable(TableLayout2 table) {
		this.table = table;
	}
}
