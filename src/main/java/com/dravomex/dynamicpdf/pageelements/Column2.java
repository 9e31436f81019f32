/*
 * Holds a Table2 column's width, its span count, and a CellDefault that is made on first request
 * and tied to the same TableLayout. The first request for the defaults marks that layout as
 * pending.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * A column of a Table2: its width, the default settings of its cells, and
 * the number of columns that form a group with it because cells span them.
 */
public class Column2 {

	private TableLayout owner;
	private float width;
	private int spanCount = 1;
	private CellDefault cellDefault = null;

	Column2(TableLayout owner, float width) {
		this.owner = owner;
		this.width = width;
	}

	/** Gets the width of the column. */
	public float getWidth() {
		return this.width;
	}

	/**
	 * Gets the default settings of the cells of this column.
	 */
	public CellDefault getCellDefault() {
		if (this.cellDefault == null) {
			this.cellDefault = new CellDefault(this.owner);
			// Only the first call flags the layout. Later calls return the same CellDefault, whose
			// setters flag the layout themselves.
			if (this.owner != null) {
				this.owner.setPendingLayout(true);
			}
		}
		return this.cellDefault;
	}

	/** Gets the default settings of the cells, or null when none were asked for. */
	CellDefault getCellDefaultOrNull() {
		return this.cellDefault;
	}

	/** Gets the number of columns of the group that starts at this column. */
	int getSpanCount() {
		return this.spanCount;
	}

	/** Gets the number of columns of the group that starts at this column. */
	int getSpan() {
		// Returns the same field as getSpanCount.
		return this.spanCount;
	}

	/** Sets the number of columns of the group that starts at this column. */
	void setSpanCount(int spanCount) {
		this.spanCount = spanCount;
	}
}
