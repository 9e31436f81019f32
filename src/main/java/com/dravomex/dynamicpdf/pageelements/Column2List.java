/*
 * Keeps a Table2's columns in order. When a layout is attached, every add marks its cells,
 * columns, column widths and pending layout as dirty.
 */
package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;

/**
 * The columns of a Table2.
 */
public class Column2List {

	private ArrayList columns = new ArrayList();
	private TableLayout layout;

	/**
	 * Adds a column to the table.
	 *
	 * @param width The width of the column.
	 * @return The new column.
	 */
	public Column2 add(float width) {
		// The new column takes the layout held at this moment. Columns added before setLayout keep
		// a null owner, and no flags are set for them.
		Column2 column = new Column2(this.layout, width);
		this.columns.add(column);
		if (this.layout != null) {
			this.layout.setCellsDirty(true);
			this.layout.setColumnsDirty(true);
			this.layout.setColumnWidthsDirty(true);
			this.layout.setPendingLayout(true);
		}
		return column;
	}

	/** Gets the column at the given index. */
	public Column2 getColumn2(int index) {
		return (Column2) this.columns.get(index);
	}

	/** Gets the number of columns. */
	public int size() {
		return this.columns.size();
	}

	/** Sets the layout of the table the columns belong to. */
	void setLayout(TableLayout layout) {
		this.layout = layout;
	}
}
