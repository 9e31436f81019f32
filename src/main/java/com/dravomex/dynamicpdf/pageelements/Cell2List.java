/*
 * Holds the cells of one row of a Table2 in an untyped list. The public add methods create cells
 * tied to the row and mark the row's table layout so that its cells, rows and layout are
 * recomputed. The package-level addCell shares or copies a cell from another row and marks
 * nothing.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.PageElement;

import java.util.ArrayList;

/**
 * The cells of a row of a Table2.
 */
public class Cell2List {

	private ArrayList cells;
	private Row2 row;
	private int rowIndex;

	/**
	 * Creates the cell list of a row.
	 *
	 * @param row The row.
	 * @param columnCount The number of columns of the table (initial capacity).
	 * @param rowIndex The index of the row in the table.
	 */
	Cell2List(Row2 row, int columnCount, int rowIndex) {
		this.row = row;
		this.rowIndex = rowIndex;
		// The capacity is at least 1, because columnCount may be 0 or negative and ArrayList
		// rejects a negative capacity.
		this.cells = new ArrayList(columnCount > 0 ? columnCount : 1);
	}

	private Cell2 added(Cell2 cell) {
		this.cells.add(cell);
		// When the row has no owner, the cell is still added but nothing is marked.
		TableLayout owner = this.row.getOwner();
		if (owner != null) {
			owner.setCellsDirty(true);
			owner.setRowsDirty(true);
			owner.setPendingLayout(true);
		}
		return cell;
	}

	/**
	 * Adds a cell holding text, with the settings of the row.
	 *
	 * @param text The text of the cell.
	 * @return The new cell.
	 */
	public Cell2 add(String text) {
		// A null font and colors, with Float.MIN_VALUE as the font size, leave these unset so that
		// the row's settings apply; the cell spans 1 column and 1 row.
		return added(new Cell2(this.row, text, null, Float.MIN_VALUE, null, null, 1, 1));
	}

	/**
	 * Adds a cell holding a page element.
	 *
	 * @param element The page element.
	 * @return The new cell.
	 */
	public Cell2 add(PageElement element) {
		return added(new Cell2(this.row, element, 1, 1));
	}

	/**
	 * Adds a cell of another row (a row repeated or continued on the next
	 * page).
	 *
	 * @param cell The cell.
	 * @param shared True to add the cell itself; false to add a copy (text or
	 * element, spans, font, colors and padding) that can be changed without
	 * changing the original.
	 */
	void addCell(Cell2 cell, boolean shared) {
		// A null cell is stored as given, so getCell2 returns null at that index.
		if (shared || cell == null) {
			this.cells.add(cell);
			return;
		}
		Cell2 copy;
		CellLayout style = cell.getStyle();
		// An element cell is rebuilt from its element and spans only. A text cell also takes font,
		// size and colors from its style, or unset values when it has no style.
		if (cell.getElement() != null) {
			copy = new Cell2(this.row, cell.getElement(), cell.getColumnSpan(), cell.getRowSpan());
		} else if (style != null) {
			copy = new Cell2(this.row, cell.getText(), style.getFont(), style.getFontSize(),
					style.getTextColor(), style.getBackgroundColor(), cell.getColumnSpan(), cell.getRowSpan());
		} else {
			copy = new Cell2(this.row, cell.getText(), null, Float.MIN_VALUE, null, null,
					cell.getColumnSpan(), cell.getRowSpan());
		}
		// Padding is passed on only when the cell has its own; otherwise the copy keeps whatever
		// padding its constructor gives it.
		if (cell.getPaddingOrNull() != null) {
			copy.setPadding(cell.getPaddingOrNull());
		}
		// Unlike add, this path never marks the table layout.
		this.cells.add(copy);
	}

	/** Gets the cell at the given index. */
	public Cell2 getCell2(int index) {
		// Casts the entry from the untyped list; an index outside 0 to size() - 1 throws
		// IndexOutOfBoundsException.
		return (Cell2) this.cells.get(index);
	}

	/** Gets the number of cells. */
	public int size() {
		return this.cells.size();
	}
}
