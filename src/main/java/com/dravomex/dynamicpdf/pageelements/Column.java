/*
 * Holds one column's fixed width and the size of the column group that starts at it. The group
 * size defaults to 1 and changes only through setSpan.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * A column of a table laid out by TableLayout2: its width, and the number of
 * columns that form a group with it because cells span them.
 */
public class Column {

	private float width;
	private int span = 1;

	Column(float width) {
		this.width = width;
	}

	/** Gets the width of the column. */
	public float getWidth() {
		return this.width;
	}

	/** Gets the number of columns of the group that starts at this column. */
	int getSpan() {
		return this.span;
	}

	/** Sets the number of columns of the group that starts at this column. */
	void setSpan(int span) {
		this.span = span;
	}
}
