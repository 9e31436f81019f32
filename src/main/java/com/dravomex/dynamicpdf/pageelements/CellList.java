/*
 * Holds the cells of one row in order. Every add builds a Cell bound to the row and marks the
 * row's table grid as stale, so the table knows its cell grid no longer matches the cells.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.PageElement;

import java.util.ArrayList;

/**
 * The cells of a row of a table laid out by TableLayout2.
 */
public class CellList {

	/**
	 * Raw ArrayList of Cell; getCell casts each element back.
	 */
	private ArrayList cells;
	private Row row;
	private int rowIndex;

	/**
	 * Creates the cell list of a row.
	 *
	 * @param row The row.
	 * @param columnCount The number of columns of the table (initial capacity).
	 * @param rowIndex The index of the row in the table.
	 */
	CellList(Row row, int columnCount, int rowIndex) {
		this.row = row;
		this.rowIndex = rowIndex;
		// The capacity is only a sizing hint. A zero or negative column count falls back to 1,
		// because a negative capacity makes ArrayList throw.
		this.cells = new ArrayList(columnCount > 0 ? columnCount : 1);
	}

	private Cell added(Cell cell) {
		this.cells.add(cell);
		// Reaches the table through the row, so row.getTable() must return a table when a cell is
		// added.
		this.row.getTable().gridStale = true;
		return cell;
	}

	/**
	 * Adds a cell holding text, with the settings of the row.
	 *
	 * @param text The text of the cell.
	 * @return The new cell.
	 */
	public Cell add(String text) {
		// Null and Float.MIN_VALUE are the unset markers, so the font, size and colors come from
		// the row's settings, and the cell spans one column.
		return added(new Cell(this.row, text, null, Float.MIN_VALUE, null, null, 1, 1));
	}

	/**
	 * Adds a cell holding text.
	 *
	 * @param text The text of the cell.
	 * @param font The font of the text, or null for the row's.
	 * @param fontSize The font size, or Float.MIN_VALUE for the row's.
	 * @param textColor The color of the text, or null for the row's.
	 * @param backgroundColor The background color, or null for the row's.
	 * @param columnSpan The number of columns the cell spans.
	 * @return The new cell.
	 */
	public Cell add(String text, Font font, float fontSize, Color textColor, Color backgroundColor, int columnSpan) {
		return added(new Cell(this.row, text, font, fontSize, textColor, backgroundColor, columnSpan, 1));
	}

	/**
	 * Adds a cell holding a page element.
	 *
	 * @param element The page element.
	 * @return The new cell.
	 */
	public Cell add(PageElement element) {
		return added(new Cell(this.row, element, 1, 1));
	}

	/** Gets the cell at the given index. */
	public Cell getCell(int index) {
		// An index outside 0 to size() - 1 makes ArrayList throw IndexOutOfBoundsException.
		return (Cell) this.cells.get(index);
	}

	/** Gets the number of cells. */
	public int size() {
		return this.cells.size();
	}
}
