package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.BoolRef;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.IntRef;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

import java.lang.reflect.Array;

/**
 * Implements the laying out of tables.
 */
public class TableLayout {
	/**
	 * Column list; its positions are the column numbers used as the first index of cells and
	 * cellStyleGrid.
	 */
	private Column2List columns = new Column2List();
	/**
	 * Row list; each row's getIndex value, set by computeRowSpans, is the number of rows left in
	 * its span group counting itself, and every row walk steps from group start to group start by
	 * it.
	 */
	private Row2List rows = new Row2List();
	/**
	 * Grid of placed cells indexed [column][row], filled by buildCellGrid; computeColumnSpans
	 * counts a slot only when its cell's own column and row index values match the slot.
	 */
	private Cell2[][] cells = null;
	// number of repeating header columns
	private int columnLimit = 0;
	/**
	 * First column after the header columns, set by computeColumnTotals; findRowAt starts the
	 * first page there.
	 */
	private int columnIndex = 0;
	/**
	 * Summed width of the header column groups; findRowAt starts every page's width from it.
	 */
	private float totalWidth = 0.0F;
	// number of repeating header rows
	private int rowLimit = 0;
	/**
	 * First row after the header rows, set by computeRowTotals; findBreakRowAt starts the first
	 * page there.
	 */
	private int rowIndex = 0;
	/**
	 * Summed height of the header row groups, without row spacing; splitRowCellsRow and
	 * findBreakRowAt start the page height from it.
	 */
	private float totalHeight = 0.0F;
	/**
	 * Cleared by findPageBreak, splitRowCellsRow and findBreakRowAt; otherwise only read and
	 * written through the accessors.
	 */
	private boolean pendingLayout = true;
	/**
	 * Set false by findRowAt; otherwise only the accessors touch it.
	 */
	private boolean fitContent = true;
	// forces the rows to be renumbered
	private boolean rowsDirty = true;
	// forces the cell grid to be rebuilt
	private boolean cellsDirty = true;
	// forces the column spans to be recomputed
	private boolean columnsDirty = true;
	// forces the row spans to be recomputed
	private boolean rowSpansDirty = true;
	// forces the header row heights to be recomputed
	private boolean rowHeightsDirty = true;
	// forces the header column widths to be recomputed
	private boolean columnWidthsDirty = true;
	/**
	 * Gap between rows, added per row in span sums; findRowAt also adds it per column group, and
	 * findBreakRowAt takes it twice off the page height.
	 */
	private float rowSpacing = 0.0F;
	/**
	 * Table-wide cell defaults, filled in by the constructor and used as the base that every
	 * column's resolved style merges over.
	 */
	private CellDefault defaultCell = null;
	private boolean paddingFlag = true;
	private boolean borderFlag = true;
	// resolved styles per column, only used while the style grid is built
	private CellData[] cellStyles = null;
	/**
	 * Resolved style per grid slot, [column][row]; null until ensureCellStyles builds it, and
	 * slots without a cell stay null.
	 */
	private CellData[][] cellStyleGrid = null;
	// set when a row had to be split
	private boolean splitFlag = false;
	/**
	 * Read through isLayoutPending; cleared on paths where no row could be placed or a row was
	 * split, and set true at the start of findBreakRowAt, after it in layoutRowAt, and for spanned
	 * rows in splitRowCellsRow.
	 */
	private boolean layoutPending = true;
	/**
	 * Span limit carried from one canSplitRow call to the next through layoutFromRow;
	 * Integer.MIN_VALUE means none, findBreakRowAt resets it to that and fitRowHeight sets it to
	 * 0.
	 */
	private int lastRowLimit = Integer.MIN_VALUE;
	/**
	 * Row span of the splittable cell that canSplitRow last matched against the span limit; reset
	 * to Integer.MIN_VALUE by findBreakRowAt.
	 */
	private int splitRowSpan = Integer.MIN_VALUE;
	/**
	 * When false, layoutRowAt resets and renumbers the rows from the start row, and sets a
	 * continued row's min height to its actual height.
	 */
	private boolean keepRowsTogether = true;
	/**
	 * True while layoutRowAt fills the rest of a page after a finished split row; findBreakRowAt
	 * then skips the header height when there are no header rows and ends the page on the
	 * overflowing row instead of before it.
	 */
	private boolean inRowSplit = false;
	/**
	 * Page height of the latest layout call; fitRowHeight and computeRowHeight give a row this
	 * height when a splittable cell is taller than every fixed cell.
	 */
	private float rowTargetHeight = 0.0F;
	/**
	 * Outer table border; the constructor sets it to width 1, solid and black.
	 */
	private Border tableBorder = new Border(this);

	/**
	 * Gives the table border and the table-wide cell default concrete values, so buildCellStyles
	 * has a filled-in base to resolve; the rows and columns get their back-reference to this
	 * layout before the default cell is created. Leading starts at Float.MIN_VALUE while auto
	 * leading is on.
	 */
	TableLayout() {
		this.tableBorder.setWidth(1.0F);
		this.tableBorder.setLineStyle(LineStyle.getSolid());
		this.tableBorder.setColor(Grayscale.getBlack());
		this.rows.setLayout(this);
		this.columns.setLayout(this);
		this.defaultCell = new CellDefault(this);
		this.defaultCell.getBorder().setWidth(1.0F);
		this.defaultCell.getBorder().setColor(Grayscale.getBlack());
		this.defaultCell.getBorder().setLineStyle(LineStyle.getSolid());
		this.defaultCell.getPadding().setValue(2.0F);
		this.defaultCell.setAlign(TextAlign.LEFT);
		this.defaultCell.setVAlign(VAlign.TOP);
		this.defaultCell.setFont(Font.getHelvetica());
		this.defaultCell.setFontSize(12.0F);
		this.defaultCell.setTextColor(Grayscale.getBlack());
		this.defaultCell.setRightToLeft(InheritableBoolean.FALSE);
		this.defaultCell.setUnderline(InheritableBoolean.FALSE);
		this.defaultCell.setLeading(Float.MIN_VALUE);
		this.defaultCell.setAutoLeading(InheritableBoolean.TRUE);
		this.defaultCell.setParagraphIndent(0.0F);
		this.defaultCell.setParagraphSpacing(0.0F);
	}

	// Resolves the table defaults merged with each column's defaults.
	private void buildCellStyles() {
		// Here and in most methods below, a zero TaggablePageElement.branchFlag makes a loop test
		// its bound before the first pass, so an empty row or list skips the body, while a nonzero
		// value enters the body at once.
		int flag = TaggablePageElement.branchFlag;
		// The table defaults are resolved once; every column without its own cell default shares
		// this one object.
		CellData defaults = new CellData();
		defaults.setLayout(this.defaultCell.getLayout().resolve(true));
		defaults.setBorder(this.defaultCell.getBorder().resolve(true));
		defaults.setPadding(this.defaultCell.getPadding().resolve(true));
		// One entry per column, indexed like the first dimension of cellStyleGrid;
		// ensureCellStyles drops the array again once the grid is built.
		this.cellStyles = new CellData[this.getColumns().size()];
		int column = 0;
		if (flag != 0 || column < this.getColumns().size()) {
			do {
				if (this.getColumns().getColumn2(column).getCellDefaultOrNull() == null) {
					this.cellStyles[column] = defaults;
					// continue in a do-while jumps to the loop test, so a column without its own
					// default keeps the shared object and skips the merge below.
					if (flag == 0) {
						continue;
					}
				}
				this.cellStyles[column] = new CellData();
				// The column's layout, padding and border are each layered over the resolved table
				// defaults; a null column value reuses the default object itself.
				this.cellStyles[column].setLayout(mergeStyles(
						this.columns.getColumn2(column).getCellDefaultOrNull().getLayout(), defaults.getLayout()));
				this.cellStyles[column].setPadding(mergePadding(
						this.columns.getColumn2(column).getCellDefaultOrNull().getPadding(), defaults.getPadding()));
				this.cellStyles[column].setBorder(mergeBorders(
						this.columns.getColumn2(column).getCellDefaultOrNull().getBorder(), defaults.getBorder()));
			} while (++column < this.getColumns().size());
		}
	}

	/**
	 * Adds to the row's min height the actual height plus rowSpacing of the spanCount rows after
	 * the highest row index among the row's cells. Example: min height 20, cells at row 4,
	 * spanCount 2, rows 5 and 6 at 10 and 15, spacing 2, gives 20 + 12 + 17 = 49. splitRowCellsRow
	 * calls it with the extent from computeRowSpanExtent.
	 */
	private float spannedRowHeight(Row2 row, int startRow, int spanCount) {
		int flag = TaggablePageElement.branchFlag;
		float height = row.getMinHeight() + 0.0F;
		int lastRow = -1;
		int cell = 0;
		if (flag != 0 || cell < row.getCells().size()) {
			do {
				if (row.getCells().getCell2(cell).getRowIndexValue() > lastRow) {
					lastRow = row.getCells().getCell2(cell).getRowIndexValue();
				}
			} while (++cell < row.getCells().size());
		}
		int firstRow;
		if (flag != 0) {
			firstRow = lastRow;
		} else {
			firstRow = lastRow;
			// With a zero flag, a spanCount of 0 or less returns the min height alone; otherwise
			// the do-while below adds at least one row.
			if (lastRow >= firstRow + spanCount) {
				return height;
			}
		}
		do {
			height += this.rows.getRow2(lastRow + 1).getActualRowHeight() + this.rowSpacing;
		} while (++lastRow < firstRow + spanCount);
		return height;
	}

	/**
	 * Walks lastRow down toward firstRow and takes the first row where no unsplittable cell blocks
	 * the cut (canPlaceRowSpan) and findBreakRow fits the splittable cells into the height left.
	 * Returns the row distributeSpanHeight reaches, or Integer.MIN_VALUE when every candidate is
	 * blocked.
	 */
	private int findSplitRowBackward(int firstRow, float maxHeight, float usedHeight, int lastRow, IntRef splitRow) {
		int flag = TaggablePageElement.branchFlag;
		if (flag != 0 || lastRow >= firstRow) {
			do {
				if (this.canPlaceRowSpan(lastRow, firstRow)) {
					int fitted = this.findBreakRow(firstRow, lastRow, splitRow, maxHeight - usedHeight);
					if (fitted != Integer.MIN_VALUE) {
						this.splitFlag = true;
						int endRow = this.distributeSpanHeight(fitted, lastRow);
						if (endRow > firstRow && (flag != 0 || firstRow < endRow)) {
							// Rows from firstRow up to but not including endRow get
							// setNeedsTagging(false); firstRow is the loop counter here, so it no
							// longer holds the start afterwards.
							do {
								this.rows.getRow2(firstRow).setNeedsTagging(false);
							} while (++firstRow < endRow);
						}
						return endRow;
					}
				}
			} while (--lastRow >= firstRow);
		}
		return Integer.MIN_VALUE;
	}

	/**
	 * Handles a row of whose span group not even one whole row fits in the remaining height. A row
	 * of only splittable cells has its text fitted; otherwise canSplitRow picks a row height that
	 * the cells are redistributed to. Returns the last row placed on this page, or
	 * Integer.MIN_VALUE when the row cannot be split.
	 */
	private int layoutFromRow(int row, float maxHeight, float usedHeight, boolean isFirstRow) {
		FloatRef rowHeight = new FloatRef(0.0F);
		BoolRef fits = new BoolRef(false);
		// Seeded with the limit left by the previous split so canSplitRow can match spans against
		// it; written back to lastRowLimit below.
		IntRef spanLimit = new IntRef(this.lastRowLimit);
		if (this.allCellsSplittable(this.rows.getRow2(row))) {
			int result = this.layoutRowCells(this.rows.getRow2(row), usedHeight, maxHeight, isFirstRow, row, fits);
			// When the text does not fit, a later row ends the page on the row before it; a first
			// row has nothing before it, so Integer.MIN_VALUE tells the caller to try another way.
			if (!fits.value) {
				if (!isFirstRow) {
					return result - 1;
				}
				return Integer.MIN_VALUE;
			}
			this.splitFlag = true;
			return result;
		}
		if (this.canSplitRow(this.rows.getRow2(row), spanLimit, row, rowHeight)) {
			// canSplitRow set neither a limit nor a height, so the row falls back to its tallest
			// unsplittable text or element cell.
			if (spanLimit.value == Integer.MIN_VALUE && rowHeight.value == 0.0F) {
				rowHeight.value = this.maxCellHeight(this.rows.getRow2(row));
			}
			this.lastRowLimit = spanLimit.value;
			this.rows.getRow2(row).setMinHeight(rowHeight.value);
			this.distributeRowHeight(rowHeight.value, this.rows.getRow2(row), maxHeight - usedHeight);
			this.splitFlag = true;
			// The page ends where the shortest unsplittable span ends, e.g. row 6 with a shortest
			// span of 2 gives 7.
			return this.rowSpanLimit(this.rows.getRow2(row), row);
		}
		return Integer.MIN_VALUE;
	}

	/**
	 * Places a row whose span group covers several rows (getIndex above 1). It counts how many
	 * rows of the group fit after usedHeight, then tries in order: splitting at the first row that
	 * does not fit, splitting at an earlier row, and splitting after pushing the end past
	 * unsplittable spans. When all fail, the whole group is placed. Returns the last row for this
	 * page.
	 */
	private int layoutSpanningRow(int row, float maxHeight, float usedHeight, boolean isFirstRow, IntRef splitRow) {
		int fitRow;
		fitRows: {
			float height;
			if (TaggablePageElement.branchFlag != 0) {
				fitRow = row;
				height = usedHeight;
			} else {
				fitRow = row;
				height = usedHeight;
				if (fitRow >= this.rows.getRow2(row).getIndex() + row) {
					break fitRows;
				}
			}
			// Row spacing is not added here. Example: group rows 3 to 6 at 10 each, usedHeight 50,
			// maxHeight 75: rows 3 and 4 fit (60, 70), row 5 would reach 80, so fitRow ends at 5,
			// the first row that does not fit.
			while (this.rows.getRow2(fitRow).getActualRowHeight() + height <= maxHeight) {
				height += this.rows.getRow2(fitRow).getActualRowHeight();
				fitRow++;
				if (fitRow >= this.rows.getRow2(row).getIndex() + row) {
					break;
				}
			}
		}
		// Not even the first row of the group fits, so that row is split on its own first.
		if (row == fitRow) {
			int result = this.layoutFromRow(row, maxHeight, usedHeight, isFirstRow);
			if (result != Integer.MIN_VALUE) {
				return result;
			}
		}
		// fitRow is a possible cut only when no unsplittable cell from row onward reaches it and
		// fitRow has none of its own.
		if (this.canPlaceRow(fitRow, row)) {
			// A cut row with cells gets its own cells laid out into the leftover height; an empty
			// one is handled by searching backward for splittable cells that cross it.
			if (this.rows.getRow2(fitRow).getCells().size() != 0) {
				return this.splitRowSpanAt(row, fitRow, splitRow, maxHeight - usedHeight);
			}
			int result = this.splitRowSpanBackward(row, fitRow, maxHeight - usedHeight, splitRow);
			if (result != Integer.MIN_VALUE) {
				return result;
			}
		} else {
			int previousRow;
			// The row before fitRow is the last one that fitted; when none did, fitRow itself is
			// used.
			if (fitRow > row) {
				previousRow = fitRow - 1;
			} else {
				previousRow = fitRow;
			}
			if (this.rows.getRow2(previousRow).getCells().size() == 0) {
				int result = this.splitRowSpanBackward(row, previousRow, maxHeight - usedHeight, splitRow);
				if (result != Integer.MIN_VALUE) {
					return result;
				}
			} else {
				int result = this.findSplitRowBackward(row, maxHeight, usedHeight, previousRow, splitRow);
				if (result != Integer.MIN_VALUE) {
					return result;
				}
			}
		}
		// Pushes the end past every unsplittable cell that reaches it; a split is only tried when
		// that end still lies inside the group.
		int spanEnd = this.lastRowOfSpan(row, fitRow);
		if (spanEnd < this.rows.getRow2(row).getIndex() + row - 1) {
			if (this.rows.getRow2(spanEnd).getCells().size() == 0) {
				int result = this.splitRowSpanBackward(row, spanEnd, maxHeight - usedHeight, splitRow);
				if (result != Integer.MIN_VALUE) {
					return result;
				}
			} else {
				int result = this.splitCellsAcrossRows(row, maxHeight - usedHeight, spanEnd, splitRow);
				if (result != Integer.MIN_VALUE) {
					return result;
				}
			}
		}
		// Every split attempt failed, so the whole group is placed even though it overflows.
		return row + this.rows.getRow2(row).getIndex() - 1;
	}

	/**
	 * Same backward search as findSplitRowBackward, but without the canPlaceRowSpan test and with
	 * the leftover height passed in directly; lastRow here is an end already pushed past
	 * unsplittable spans.
	 */
	private int splitCellsAcrossRows(int firstRow, float availableHeight, int lastRow, IntRef splitRow) {
		int flag = TaggablePageElement.branchFlag;
		if (flag != 0 || lastRow >= firstRow) {
			do {
				int fitted = this.findBreakRow(firstRow, lastRow, splitRow, availableHeight);
				if (fitted != Integer.MIN_VALUE) {
					this.splitFlag = true;
					int endRow = this.distributeSpanHeight(fitted, lastRow);
					if (endRow > firstRow && (flag != 0 || firstRow < endRow)) {
						do {
							this.rows.getRow2(firstRow).setNeedsTagging(false);
						} while (++firstRow < endRow);
					}
					return endRow;
				}
			} while (--lastRow >= firstRow);
		}
		return Integer.MIN_VALUE;
	}

	// Finds the last row that fits into the given height, starting at the given row.
	private int findPageBreak(int row, float maxHeight, IntRef splitRow) {
		// layoutRowAt calls this to fill the rest of a page after a split row; the height starts
		// at zero, with no header height or row spacing, and the walk steps over whole span
		// groups. Returns the last row placed, so row - 1 means none fit.
		this.splitFlag = false;
		this.pendingLayout = false;
		BoolRef fits = new BoolRef(true);
		int flag = TaggablePageElement.branchFlag;
		float height = 0.0F;
		int startRow;
		rowLoop: {
			int rowsPlaced;
			if (flag != 0) {
				rowsPlaced = 0;
				startRow = row;
			} else {
				rowsPlaced = 0;
				startRow = row;
				if (row >= this.rows.size()) {
					break rowLoop;
				}
			}
			do {
				height += this.rowHeightAt(row);
				// The 0.001 margin lets float rounding in the sums pass as a fit.
				if (height > 0.001F + maxHeight) {
					// Only a group whose cells are all splittable is split here; any other
					// overflowing group is left for the next page.
					if (this.allCellsSplittable(this.rows.getRow2(row))) {
						// A multi-row group goes through layoutSpanningRow; if that returns no
						// row, nothing more is placed and layoutPending is cleared.
						if (this.rows.getRow2(row).getIndex() > 1) {
							this.splitFlag = true;
							int result = this.layoutSpanningRow(row, maxHeight, height - this.rowHeightAt(row), false, splitRow);
							if (result != Integer.MIN_VALUE) {
								return result;
							}
							this.layoutPending = false;
							return row;
						}
						// usedHeight is the height before this row; when its text does not fit,
						// the page ends on the previous row, and layoutPending is cleared if that
						// leaves nothing placed.
						int result = this.layoutRowCells(this.rows.getRow2(row), height - this.rowHeightAt(row), maxHeight, false, row, fits);
						if (!fits.value) {
							if (startRow == result) {
								this.layoutPending = false;
							}
							return result - 1;
						}
						this.splitFlag = true;
						return result;
					}
					// No group fitted before this one, so layoutPending is cleared to show the
					// walk placed nothing.
					if (rowsPlaced == 0) {
						this.layoutPending = false;
					}
					return row - 1;
				}
				// An exact fit ends the page after this group without looking at further rows.
				if (height == maxHeight) {
					return row + this.rows.getRow2(row).getIndex() - 1;
				}
				rowsPlaced++;
				// Steps to the next group start: a group at row 2 with getIndex 3 covers rows 2 to
				// 4, so the walk goes on at 5.
				row = row + this.rows.getRow2(row).getIndex() - 1 + 1;
			} while (row < this.rows.size());
		}
		// The walk never ran because row was already past the last row.
		if (row == startRow) {
			this.layoutPending = false;
		}
		return row - 1;
	}

	// Extends the last row as long as unsplittable cells span beyond it.
	private int lastRowOfSpan(int row, int lastRow) {
		// Scans rows from row up to lastRow; each placed unsplittable cell whose span reaches
		// lastRow or beyond moves lastRow to the end of its span, and the moved bound pulls the
		// new rows into the scan. Example: row 2, lastRow 4, a cell in row 3 spanning 4 rows ends
		// at 6, so rows 5 and 6 are scanned too. The end is clamped at the table's last row, which
		// also stops the scan and clears splitFlag.
		int flag = TaggablePageElement.branchFlag;
		int state;
		if (flag != 0) {
			state = 1;
		} else {
			state = 0;
		}
		// The nested loops are state machines: state and cellState choose between running one step
		// of the body and testing the loop bound, so each loop acts like a plain for loop over
		// rows or cells.
		while (true) {
			if (state != 0) {
				int cell = 0;
				int nextRow = 0;
				int nextCell = 0;
				int cellState;
				if (flag != 0) {
					cell = 0;
					cellState = 1;
				} else {
					nextRow = row;
					nextCell = 0;
					cellState = 0;
				}
				while (true) {
					if (cellState != 0) {
						if (this.rows.getRow2(row).getCells().getCell2(cell).getColumnIndex() != -1
								&& this.rows.getRow2(row).getCells().getCell2(cell).getRowSpan() + row - 1 >= lastRow
								&& !this.rows.getRow2(row).getCells().getCell2(cell).getSplittable()) {
							lastRow = this.rows.getRow2(row).getCells().getCell2(cell).getRowSpan() + row - 1;
							if (lastRow >= this.rows.size() - 1) {
								lastRow = this.rows.size() - 1;
								row = lastRow + 1;
								this.splitFlag = false;
								if (flag == 0) {
									nextRow = row;
									break;
								}
							}
						}
						cell++;
						nextRow = row;
						nextCell = cell;
						cellState = 0;
						continue;
					}
					if (nextCell >= this.rows.getRow2(nextRow).getCells().size()) {
						break;
					}
					cell = nextCell;
					row = nextRow;
					cellState = 1;
				}
				nextRow++;
				row = nextRow;
				state = 0;
				continue;
			}
			if (row > lastRow) {
				return lastRow;
			}
			state = 1;
		}
	}

	/**
	 * Walks lastRow down to firstRow and stops at the first row that some splittable cell runs
	 * strictly past; those cells are fitted there and the extra height is handed on by
	 * distributeSpanHeight. Returns Integer.MIN_VALUE when no row in the range is crossed.
	 */
	private int splitRowSpanBackward(int firstRow, int lastRow, float availableHeight, IntRef splitRow) {
		if (TaggablePageElement.branchFlag != 0 || lastRow >= firstRow) {
			do {
				int fitted = this.splitRowCells(firstRow, lastRow, splitRow, availableHeight);
				if (fitted != Integer.MIN_VALUE) {
					this.splitFlag = true;
					return this.distributeSpanHeight(fitted, lastRow);
				}
			} while (--lastRow >= firstRow);
		}
		return Integer.MIN_VALUE;
	}

	/**
	 * Cuts a span group at lastRow: rows from row up to lastRow - 1 count as placed, lastRow's own
	 * cells are fitted into the leftover height, and each splittable cell from an earlier row that
	 * reaches lastRow is fitted to the rows above the cut. Returns lastRow - 1, the last whole row
	 * on this page.
	 */
	private int splitRowSpanAt(int row, int lastRow, IntRef splitRow, float availableHeight) {
		int flag = TaggablePageElement.branchFlag;
		BoolRef fits = new BoolRef(false);
		float height = 0.0F;
		int currentRow;
		int state;
		if (flag != 0) {
			currentRow = row;
			state = 1;
		} else {
			currentRow = row;
			state = 0;
		}
		while (true) {
			if (state != 0) {
				height += this.rows.getRow2(currentRow).getActualRowHeight() + this.rowSpacing;
				currentRow++;
				state = 0;
				continue;
			}
			if (currentRow >= lastRow) {
				// The spacing added after the last counted row is taken off. Example: rows at 10
				// and 12 with spacing 2 sum to 26, so 24 is passed as the used height.
				float usedHeight = height - this.rowSpacing;
				this.layoutRowCells(this.rows.getRow2(lastRow), usedHeight, availableHeight, false, lastRow, fits);
				this.splitFlag = true;
				int splitStart;
				int rowState;
				if (flag != 0) {
					splitStart = Integer.MIN_VALUE;
					rowState = 1;
				} else {
					splitStart = Integer.MIN_VALUE;
					rowState = 0;
				}
				rowLoop: while (true) {
					if (rowState != 0) {
						int cell;
						int cellState;
						if (flag != 0) {
							cell = 0;
							cellState = 1;
						} else {
							cell = 0;
							cellState = 0;
						}
						while (true) {
							if (cellState != 0) {
								if (this.rows.getRow2(row).getCells().getCell2(cell).getColumnIndex() != -1
										&& this.rows.getRow2(row).getCells().getCell2(cell).getRowSpan() + row - 1 >= lastRow
										&& this.rows.getRow2(row).getCells().getCell2(cell).getSplittable()) {
									// splitRow keeps the first row where a cell was cut, so a
									// value already set is not overwritten.
									if (splitRow.value == Integer.MIN_VALUE) {
										splitRow.value = row;
									}
									// The cell is fitted into the heights of its rows above the
									// cut, ending with the min height of the last of them.
									float cellHeight = this.sumRowHeights(row, lastRow - 1);
									if (flag != 0) {
										cellHeight = this.sumRowHeights(row, lastRow);
									}
									this.rows.getRow2(row).getCells().getCell2(cell).fitHeight(cellHeight, availableHeight, false);
									if (splitStart == Integer.MIN_VALUE || splitStart < row) {
										splitStart = row;
									}
								}
								cell++;
								cellState = 0;
								continue;
							}
							if (cell >= this.rows.getRow2(row).getCells().size()) {
								row++;
								rowState = 0;
								continue rowLoop;
							}
							cellState = 1;
						}
					}
					if (row >= lastRow) {
						return lastRow - 1;
					}
					rowState = 1;
				}
			}
			state = 1;
		}
	}

	// Fits the text of every cell of the row into the remaining height and returns the row.
	private int layoutRowCells(Row2 row, float usedHeight, float maxHeight, boolean isFirstRow, int rowNumber, BoolRef fits) {
		// Two passes. The first fits each placed text cell's lines below usedHeight, marks it
		// force-fit and incomplete when lines are left, takes element cells at their cached height
		// and marks them complete, and keeps the tallest result. The second refits shorter text
		// cells to that height so the row shares it. Returns rowNumber on every path; fits reports
		// whether the text fitted.
		int flag = TaggablePageElement.branchFlag;
		boolean firstCell = true;
		float rowHeight;
		measure: {
			int cell;
			float cellHeight;
			if (flag != 0) {
				cell = 0;
				rowHeight = 0.0F;
				cellHeight = 0.0F;
			} else {
				cell = 0;
				rowHeight = 0.0F;
				cellHeight = 0.0F;
				if (cell >= row.getCells().size()) {
					break measure;
				}
			}
			do {
				if (row.getCells().getCell2(cell).getColumnIndex() != -1) {
					fit: {
						if (row.getCells().getCell2(cell).getText() != null) {
							cellHeight = row.getCells().getCell2(cell).fitTextLines(usedHeight, maxHeight, isFirstRow, fits);
							// A text cell that cannot fit stops the method at once, before the
							// row's min height is touched.
							if (!fits.value) {
								return rowNumber;
							}
							row.getCells().getCell2(cell).setForceFit(true);
							// All lines were placed, so the cell keeps its complete state.
							if (row.getCells().getCell2(cell).getEndLine() == row.getCells().getCell2(cell).getTextLines().size()) {
								break fit;
							}
							row.getCells().getCell2(cell).setComplete(false);
							if (flag == 0) {
								break fit;
							}
						}
						// With a zero flag a cell with text never reaches this check, so a cell
						// holding both is treated as text.
						if (row.getCells().getCell2(cell).getElement() != null) {
							cellHeight = row.getCells().getCell2(cell).getCachedHeight();
							row.getCells().getCell2(cell).setForceFit(true);
							row.getCells().getCell2(cell).setComplete(true);
						}
					}
					if (rowHeight < cellHeight) {
						rowHeight = cellHeight;
					}
					// continue skips the setComplete below, so cells with content keep the state
					// set above, while empty and unplaced cells are marked complete.
					if (row.getCells().getCell2(cell).getText() != null
							|| row.getCells().getCell2(cell).getElement() != null) {
						continue;
					}
					row.getCells().getCell2(cell).setComplete(true);
					if (flag == 0) {
						continue;
					}
				}
				row.getCells().getCell2(cell).setComplete(true);
			} while (++cell < row.getCells().size());
		}
		// A row after the first whose cells took no height returns without setting its min height;
		// a first row is still set, even to zero.
		if (!isFirstRow && rowHeight == 0.0F) {
			return rowNumber;
		}
		int cell;
		if (flag != 0) {
			cell = 0;
		} else {
			cell = 0;
			if (cell >= row.getCells().size()) {
				row.setMinHeight(rowHeight);
				return rowNumber;
			}
		}
		do {
			// Only text cells whose min row height is below the row height are refitted from their
			// first line; firstCell is true for the first of them only.
			if (row.getCells().getCell2(cell).getColumnIndex() != -1 && row.getCells().getCell2(cell).getText() != null
					&& row.getCells().getCell2(cell).getMinRowHeight() < rowHeight) {
				row.getCells().getCell2(cell).setStartLine(0);
				row.getCells().getCell2(cell).fitHeight(rowHeight, maxHeight, firstCell);
				firstCell = false;
			}
		} while (++cell < row.getCells().size());
		row.setMinHeight(rowHeight);
		return rowNumber;
	}

	// Returns how many rows beyond the given row are covered by row spans, or Integer.MIN_VALUE if none.
	private int computeRowSpanExtent(Row2 row, int firstRow) {
		// Each pass scans the cells of the row at the current end of the covered range and pushes
		// the end to the farthest row a span above one row reaches, clamped to the table's last
		// row; the walk stops when the scan position reaches the end. Example: row 4 holds a cell
		// with row index 4 and span 3, so the end moves to 6; if nothing in row 6 reaches past it,
		// the result is 6 - 4 = 2.
		int flag = TaggablePageElement.branchFlag;
		Row2 currentRow;
		int extent;
		int startRow = 0;
		int scanRow = 0;
		int endRow;
		int state;
		if (flag != 0) {
			currentRow = row;
			endRow = firstRow;
			scanRow = endRow;
			extent = 0;
			state = 1;
		} else {
			currentRow = row;
			endRow = firstRow;
			startRow = endRow;
			extent = 0;
			state = 0;
		}
		rowLoop: while (true) {
			if (state != 0) {
				int baseRow;
				int cell;
				int cellState;
				if (flag != 0) {
					startRow = firstRow;
					baseRow = endRow;
					cell = 0;
					cellState = 1;
				} else {
					startRow = firstRow;
					baseRow = endRow;
					cell = 0;
					cellState = 0;
				}
				while (true) {
					if (cellState != 0) {
						if (currentRow.getCells().getCell2(cell).getRowSpan() > 1
								&& currentRow.getCells().getCell2(cell).getRowSpan() + currentRow.getCells().getCell2(cell).getRowIndexValue() > baseRow) {
							int span = currentRow.getCells().getCell2(cell).getRowSpan() + currentRow.getCells().getCell2(cell).getRowIndexValue() - 1
									- baseRow;
							if (extent >= span) {
								span = extent;
							}
							extent = span;
							endRow = baseRow + span;
						}
						cell++;
						cellState = 0;
						continue;
					}
					if (cell >= currentRow.getCells().size()) {
						// The end is clamped so it never names a row past the table.
						if (endRow >= this.rows.size()) {
							endRow = this.rows.size() - 1;
						}
						if (endRow > startRow) {
							currentRow = this.rows.getRow2(endRow);
						}
						if (scanRow == endRow) {
							break;
						}
						firstRow = scanRow + 1;
						state = 0;
						continue rowLoop;
					}
					cellState = 1;
				}
			} else if (firstRow <= endRow) {
				scanRow = firstRow;
				firstRow = startRow;
				state = 1;
				continue;
			}
			break;
		}
		if (endRow > startRow) {
			return endRow - startRow;
		}
		return Integer.MIN_VALUE;
	}

	// Lays out a row that spans several rows and does not fit into the remaining height.
	private int layoutSplitRow(Row2 row, int firstRow, float maxHeight, float usedHeight, IntRef splitRow) {
		// Places a span group that starts at firstRow and does not fit. It counts which rows after
		// firstRow still fit, splits firstRow alone when none do and its cells allow, pushes the
		// end past unsplittable cells that cross it, and fits splittable cells crossing the final
		// end to the rows above it. Returns the last row on this page.
		int flag = TaggablePageElement.branchFlag;
		FloatRef rowHeight = new FloatRef(0.0F);
		IntRef spanLimit = new IntRef(this.lastRowLimit);
		BoolRef fits = new BoolRef(false);
		// usedHeight is the header height when called from splitRowCellsRow.
		float height = usedHeight + row.getMinHeight();
		int lastRow;
		// Row firstRow + 1 and the rest of its span group are added while their actual heights
		// fit; lastRow ends on the last one that did, or stays firstRow.
		if (height < maxHeight) {
			int nextRow = firstRow + 1;
			int savedRow = 0;
			int state;
			if (flag != 0) {
				savedRow = firstRow;
				lastRow = nextRow;
				state = 1;
			} else {
				lastRow = firstRow;
				state = 0;
			}
			while (true) {
				if (state != 0) {
					if (this.rows.getRow2(lastRow).getActualRowHeight() + height <= maxHeight) {
						height += this.rows.getRow2(lastRow).getActualRowHeight();
						nextRow = lastRow + 1;
						state = 0;
						continue;
					}
					lastRow = savedRow;
				} else {
					int spanStart = firstRow + 1;
					if (nextRow < spanStart + this.rows.getRow2(spanStart).getIndex()) {
						savedRow = lastRow;
						lastRow = nextRow;
						state = 1;
						continue;
					}
				}
				break;
			}
		} else {
			lastRow = firstRow;
		}
		// No following row fits, so firstRow itself is split when its cells allow, and
		// layoutPending is cleared.
		if (firstRow == lastRow) {
			if (this.allCellsSplittable(row)) {
				int result = this.layoutRowCells(row, usedHeight, maxHeight, true, firstRow, fits);
				this.splitFlag = true;
				this.layoutPending = false;
				return result;
			}
			if (this.canSplitRow(row, spanLimit, firstRow, rowHeight)) {
				float newHeight;
				if (spanLimit.value == Integer.MIN_VALUE && rowHeight.value == 0.0F) {
					newHeight = this.maxCellHeight(row);
					if (flag != 0) {
						newHeight = rowHeight.value;
					}
				} else {
					newHeight = rowHeight.value;
				}
				row.setMinHeight(newHeight);
				this.distributeRowHeight(newHeight, row, maxHeight - usedHeight);
				this.splitFlag = true;
				this.layoutPending = false;
				return firstRow;
			}
			// firstRow cannot be split, so at least the next row is taken with it.
			lastRow = firstRow + 1;
		}
		int scanRow = firstRow + 1;
		int previousLast = 0;
		int savedLast = 0;
		int state;
		if (flag != 0) {
			savedLast = lastRow;
			state = 1;
		} else {
			previousLast = lastRow;
			state = 0;
		}
		while (true) {
			if (state != 0) {
				int cellIndex;
				int cellState;
				if (flag != 0) {
					cellIndex = 0;
					cellState = 1;
				} else {
					cellIndex = 0;
					cellState = 0;
				}
				while (true) {
					if (cellState != 0) {
						if (this.rows.getRow2(scanRow).getCells().getCell2(cellIndex).getColumnIndex() != -1
								&& this.rows.getRow2(scanRow).getCells().getCell2(cellIndex).getRowSpan() + scanRow - 1 > lastRow
								&& !this.rows.getRow2(scanRow).getCells().getCell2(cellIndex).getSplittable()) {
							lastRow = this.rows.getRow2(scanRow).getCells().getCell2(cellIndex).getRowSpan() + scanRow - 1;
							if (lastRow >= this.rows.size() - 1) {
								lastRow = this.rows.size() - 1;
								scanRow = lastRow + 1;
								this.splitFlag = false;
								if (flag == 0) {
									break;
								}
							}
						}
						cellIndex++;
						cellState = 0;
						continue;
					}
					if (cellIndex >= this.rows.getRow2(scanRow).getCells().size()) {
						break;
					}
					cellState = 1;
				}
				scanRow++;
				previousLast = savedLast;
				state = 0;
				continue;
			}
			if (scanRow > lastRow) {
				// The end moved and is at least the getIndex value stored on row, so the whole
				// group of firstRow is placed instead of being cut.
				if (previousLast != lastRow && lastRow >= row.getIndex()) {
					return firstRow + this.rows.getRow2(firstRow).getIndex() - 1;
				}
				int spanRow = firstRow + 1;
				int rowState;
				if (flag != 0) {
					rowState = 1;
				} else {
					rowState = 0;
				}
				rowLoop: while (true) {
					if (rowState != 0) {
						int cellIndex;
						int cellState;
						if (flag != 0) {
							cellIndex = 0;
							cellState = 1;
						} else {
							cellIndex = 0;
							cellState = 0;
						}
						while (true) {
							if (cellState != 0) {
								// Splittable cells crossing past lastRow are fitted into the
								// height of their rows through lastRow and fixed at that height.
								if (this.rows.getRow2(spanRow).getCells().getCell2(cellIndex).getColumnIndex() != -1
										&& this.rows.getRow2(spanRow).getCells().getCell2(cellIndex).getRowSpan() + spanRow - 1 > lastRow
										&& this.rows.getRow2(spanRow).getCells().getCell2(cellIndex).getSplittable()) {
									if (splitRow.value == Integer.MIN_VALUE) {
										splitRow.value = spanRow;
									}
									float cellHeight = this.rowRangeHeight(spanRow, lastRow);
									this.rows.getRow2(spanRow).getCells().getCell2(cellIndex).fitHeight(cellHeight, maxHeight - usedHeight, false);
									this.rows.getRow2(spanRow).getCells().getCell2(cellIndex).setFixedHeight(cellHeight);
								}
								cellIndex++;
								cellState = 0;
								continue;
							}
							if (cellIndex >= this.rows.getRow2(spanRow).getCells().size()) {
								spanRow++;
								rowState = 0;
								continue rowLoop;
							}
							cellState = 1;
						}
					}
					if (spanRow > lastRow) {
						// Cleared only when no row besides firstRow is placed.
						if (lastRow == firstRow) {
							this.layoutPending = false;
						}
						return lastRow;
					}
					rowState = 1;
				}
			}
			savedLast = previousLast;
			state = 1;
		}
	}

	/**
	 * A null border keeps the fallback object itself; otherwise a new Border layers the given one
	 * over the fallback. mergePadding and mergeStyles follow the same rule.
	 */
	private Border mergeBorders(Border border, Border fallback) {
		if (border == null) {
			return fallback;
		}
		return new Border(border, fallback);
	}

	/**
	 * Precedence is cell, then row, then column; with both cell and row given, the column value
	 * becomes the further fallback of the merged object. Example: only a row border gives a new
	 * Border of the row over the column.
	 */
	private static Border mergeBorders3(Border columnBorder, Border rowBorder, Border cellBorder) {
		if (cellBorder == null && rowBorder == null) {
			return columnBorder;
		}
		if (cellBorder == null) {
			return new Border(rowBorder, columnBorder);
		}
		if (rowBorder == null) {
			return new Border(cellBorder, columnBorder);
		}
		Border merged = new Border(cellBorder, rowBorder);
		merged.setFallback(columnBorder);
		return merged;
	}

	private CellPadding mergePadding(CellPadding padding, CellPadding fallback) {
		if (padding == null) {
			return fallback;
		}
		return new CellPadding(padding, fallback);
	}

	/**
	 * Same precedence as mergeBorders3: cell over row over column, with the column as the last
	 * fallback.
	 */
	private static CellPadding mergePadding3(CellPadding columnPadding, CellPadding rowPadding, CellPadding cellPadding) {
		if (cellPadding == null && rowPadding == null) {
			return columnPadding;
		}
		if (cellPadding == null) {
			return new CellPadding(rowPadding, columnPadding);
		}
		if (rowPadding == null) {
			return new CellPadding(cellPadding, columnPadding);
		}
		CellPadding merged = new CellPadding(cellPadding, rowPadding);
		merged.setFallback(columnPadding);
		return merged;
	}

	private static CellLayout mergeStyles(CellLayout style, CellLayout fallback) {
		if (style == null) {
			return fallback;
		}
		return new CellLayout(style, fallback);
	}

	/**
	 * Same precedence again for the layout part of the style.
	 */
	private static CellLayout mergeStyles3(CellLayout columnStyle, CellLayout rowStyle, CellLayout cellStyle) {
		if (cellStyle == null && rowStyle == null) {
			return columnStyle;
		}
		if (cellStyle == null) {
			return new CellLayout(rowStyle, columnStyle);
		}
		if (rowStyle == null) {
			return new CellLayout(cellStyle, columnStyle);
		}
		CellLayout merged = new CellLayout(cellStyle, rowStyle);
		merged.setFallback(columnStyle);
		return merged;
	}

	/**
	 * Fits the splittable cells of a row to rowHeight: text cells are fitted with firstCell true
	 * for the first one only, forced to fit, and marked incomplete when lines remain. At a zero
	 * flag an element cell raises the row's min height when taller and is marked complete only
	 * when it already fits. Unsplittable cells with content are left alone; empty and unplaced
	 * cells are marked complete.
	 */
	private void distributeRowHeight(float rowHeight, Row2 row, float availableHeight) {
		int flag = TaggablePageElement.branchFlag;
		boolean firstCell;
		int cell;
		if (flag != 0) {
			firstCell = true;
			cell = 0;
		} else {
			firstCell = true;
			cell = 0;
			if (cell >= row.getCells().size()) {
				return;
			}
		}
		do {
			if (row.getCells().getCell2(cell).getColumnIndex() != -1) {
				split: {
					if (row.getCells().getCell2(cell).getSplittable()) {
						if (row.getCells().getCell2(cell).getText() != null) {
							row.getCells().getCell2(cell).fitHeight(rowHeight, availableHeight, firstCell);
							row.getCells().getCell2(cell).setForceFit(true);
							if (row.getCells().getCell2(cell).getEndLine() != row.getCells().getCell2(cell).getTextLines().size()) {
								row.getCells().getCell2(cell).setComplete(false);
							}
							// With a zero flag a text cell skips the element check below.
							if (flag == 0) {
								firstCell = false;
								break split;
							}
							firstCell = false;
						}
						if (row.getCells().getCell2(cell).getElement() != null) {
							float elementHeight = row.getCells().getCell2(cell).getCachedHeight();
							row.getCells().getCell2(cell).setForceFit(true);
							if (row.getMinHeight() < elementHeight) {
								row.setMinHeight(elementHeight);
								if (flag != 0) {
									row.getCells().getCell2(cell).setComplete(true);
								}
							} else {
								row.getCells().getCell2(cell).setComplete(true);
							}
						}
					}
				}
				// Cells with content keep what was set above; the setComplete at the end is only
				// reached by empty or unplaced cells.
				if (row.getCells().getCell2(cell).getText() != null || row.getCells().getCell2(cell).getElement() != null) {
					continue;
				}
				row.getCells().getCell2(cell).setComplete(true);
				if (flag == 0) {
					continue;
				}
			}
			row.getCells().getCell2(cell).setComplete(true);
		} while (++cell < row.getCells().size());
	}

	/**
	 * False without a splittable cell, or when no splittable cell spans as far as the longest
	 * unsplittable one; true when fitRowHeight finds a splittable cell taller than every fixed
	 * one, which also sets rowHeight. Otherwise a splittable cell matching spanLimit is compared
	 * with the min heights of the rows it covers.
	 */
	private boolean canSplitRow(Row2 row, IntRef spanLimit, int firstRow, FloatRef rowHeight) {
		int flag = TaggablePageElement.branchFlag;
		int currentRow;
		boolean hasSplittable;
		int cell;
		int state;
		if (flag != 0) {
			currentRow = firstRow;
			hasSplittable = false;
			cell = 0;
			state = 1;
		} else {
			currentRow = firstRow;
			hasSplittable = false;
			cell = 0;
			state = 0;
		}
		while (true) {
			if (state != 0) {
				if (row.getCells().getCell2(cell).getSplittable()) {
					if (flag == 0) {
						hasSplittable = true;
						break;
					}
					hasSplittable = true;
				}
				cell++;
				state = 0;
				continue;
			}
			if (cell >= row.getCells().size()) {
				break;
			}
			state = 1;
		}
		if (!hasSplittable) {
			return hasSplittable;
		}
		if (!this.hasUnsplittableSpan(row)) {
			return false;
		}
		if (this.fitRowHeight(row, spanLimit, rowHeight, firstRow)) {
			return true;
		}
		int spanCell;
		int spanState;
		if (flag != 0) {
			spanCell = 0;
			spanState = 1;
		} else {
			spanCell = 0;
			spanState = 0;
		}
		while (true) {
			if (spanState != 0) {
				// A match is a cell whose span equals the limit, or exceeds it when the limit is
				// above 1; an unset limit of Integer.MIN_VALUE matches nothing.
				if (row.getCells().getCell2(spanCell).getSplittable() && (row.getCells().getCell2(spanCell).getRowSpan()
						== spanLimit.value || row.getCells().getCell2(spanCell).getRowSpan() > spanLimit.value && spanLimit.value > 1)) {
					this.splitRowSpan = row.getCells().getCell2(spanCell).getRowSpan();
					int heightRow;
					int resetState;
					if (flag != 0) {
						heightRow = currentRow;
						resetState = 1;
					} else {
						heightRow = currentRow;
						resetState = 0;
					}
					while (true) {
						if (resetState != 0) {
							// Rows firstRow to firstRow + spanLimit - 1 are reset before
							// growSplittableRows, and the sum below reads their min heights
							// afterwards.
							this.rows.getRow2(currentRow).resetRowHeight();
							currentRow++;
							resetState = 0;
							continue;
						}
						float spanHeight = 0.0F;
						if (currentRow >= spanLimit.value + firstRow) {
							row.growSplittableRows(firstRow);
							int sumState;
							if (flag != 0) {
								currentRow = heightRow;
								sumState = 1;
							} else {
								currentRow = heightRow;
								sumState = 0;
							}
							while (true) {
								if (sumState != 0) {
									spanHeight += this.rows.getRow2(heightRow).getMinHeight() + this.rowSpacing;
									heightRow++;
									sumState = 0;
									continue;
								}
								if (heightRow >= spanLimit.value + firstRow) {
									// The spacing after the last row is taken off. Example: limit
									// 2, min heights 20 and 30, spacing 4 give 54 - 4 = 50; a cell
									// 60 high exceeds it, so the row can be split.
									float available = spanHeight - this.rowSpacing;
									if (row.getCells().getCell2(spanCell).getCachedHeight() > available) {
										new FloatRef(available);
										return true;
									}
									break;
								}
								sumState = 1;
							}
							break;
						}
						resetState = 1;
					}
				}
				spanCell++;
				spanState = 0;
				continue;
			}
			if (spanCell >= row.getCells().size()) {
				return false;
			}
			spanState = 1;
		}
	}

	private boolean fitRowHeight(Row2 row, IntRef spanLimit, FloatRef rowHeight, int firstRow) {
		int flag = TaggablePageElement.branchFlag;
		// Clears the carried span limit, then starts the row at its tallest unsplittable text or
		// element cell.
		this.lastRowLimit = 0;
		rowHeight.value = this.maxCellHeight(row);
		row.setMinHeight(rowHeight.value);
		float splittableHeight;
		float fixedHeight;
		measure: {
			int cell;
			if (flag != 0) {
				splittableHeight = 0.0F;
				fixedHeight = 0.0F;
				cell = 0;
			} else {
				splittableHeight = 0.0F;
				fixedHeight = 0.0F;
				cell = 0;
				if (cell >= row.getCells().size()) {
					break measure;
				}
			}
			do {
				// Splittable cells feed splittableHeight and never reach fixedHeight; all other
				// cells feed fixedHeight.
				if (row.getCells().getCell2(cell).getSplittable()) {
					float cellHeight = row.getCells().getCell2(cell).getCachedHeight();
					if (!(cellHeight >= splittableHeight)) {
						continue;
					}
					if (flag == 0) {
						splittableHeight = cellHeight;
						continue;
					}
					splittableHeight = cellHeight;
				}
				float cellHeight = row.getCells().getCell2(cell).getCachedHeight();
				if (cellHeight >= fixedHeight) {
					fixedHeight = cellHeight;
				}
			} while (++cell < row.getCells().size());
		}
		// Nothing splittable is taller than the fixed content, so the row keeps the fixed height
		// and is not split.
		if (fixedHeight >= splittableHeight) {
			rowHeight.value = fixedHeight;
			row.setMinHeight(rowHeight.value);
			return false;
		}
		// The row gets the page height, or the tallest fixed cell when that is taller. Example:
		// fixed 40, splittable 300, page 200 gives 200; fixed 250 gives 250.
		if (splittableHeight > fixedHeight) {
			if (fixedHeight >= this.rowTargetHeight) {
				rowHeight.value = fixedHeight;
			} else {
				rowHeight.value = this.rowTargetHeight;
			}
			row.setMinHeight(rowHeight.value);
			return true;
		}
		rowHeight.value = 0.0F;
		if (rowHeight.value == 0.0F) {
			return true;
		}
		int cell;
		if (flag != 0) {
			cell = 0;
		} else {
			cell = 0;
			if (cell >= row.getCells().size()) {
				return false;
			}
		}
		do {
			if (row.getCells().getCell2(cell).getSplittable() && row.getCells().getCell2(cell).getRowSpan() >= spanLimit.value) {
				if (row.getCells().getCell2(cell).getRowSpan() == spanLimit.value) {
					if (spanLimit.value == 1 && !(rowHeight.value > row.getCells().getCell2(cell).getCachedHeight())) {
						return true;
					}
				} else if (row.getCells().getCell2(cell).getRowSpan() > spanLimit.value && spanLimit.value == 1) {
					return true;
				}
			}
		} while (++cell < row.getCells().size());
		return false;
	}

	/**
	 * Same height choice as fitRowHeight for the row at the given index, without touching
	 * lastRowLimit; findBreakRowAt uses it for a first row that overflows.
	 */
	private boolean computeRowHeight(FloatRef rowHeight, int row) {
		int flag = TaggablePageElement.branchFlag;
		rowHeight.value = this.maxCellHeight(this.rows.getRow2(row));
		this.rows.getRow2(row).setMinHeight(rowHeight.value);
		float splittableHeight;
		float fixedHeight;
		measure: {
			int cell;
			if (flag != 0) {
				splittableHeight = 0.0F;
				fixedHeight = 0.0F;
				cell = 0;
			} else {
				cell = 0;
				splittableHeight = 0.0F;
				fixedHeight = 0.0F;
				if (cell >= this.rows.getRow2(row).getCells().size()) {
					break measure;
				}
			}
			do {
				if (this.rows.getRow2(row).getCells().getCell2(cell).getSplittable()) {
					float cellHeight = this.rows.getRow2(row).getCells().getCell2(cell).getCachedHeight();
					if (!(cellHeight >= splittableHeight)) {
						continue;
					}
					if (flag == 0) {
						splittableHeight = cellHeight;
						continue;
					}
					splittableHeight = cellHeight;
				}
				float cellHeight = this.rows.getRow2(row).getCells().getCell2(cell).getCachedHeight();
				if (cellHeight >= fixedHeight) {
					fixedHeight = cellHeight;
				}
			} while (++cell < this.rows.getRow2(row).getCells().size());
		}
		if (fixedHeight >= splittableHeight) {
			rowHeight.value = fixedHeight;
			this.rows.getRow2(row).setMinHeight(rowHeight.value);
			return false;
		}
		if (splittableHeight > fixedHeight) {
			if (fixedHeight >= this.rowTargetHeight) {
				rowHeight.value = fixedHeight;
			} else {
				rowHeight.value = this.rowTargetHeight;
			}
			this.rows.getRow2(row).setMinHeight(rowHeight.value);
			return true;
		}
		rowHeight.value = 0.0F;
		if (rowHeight.value == 0.0F) {
			return true;
		}
		int cell;
		if (flag != 0) {
			cell = 0;
		} else {
			cell = 0;
			if (cell >= this.rows.getRow2(row).getCells().size()) {
				return false;
			}
		}
		do {
			if (this.rows.getRow2(row).getCells().getCell2(cell).getSplittable()
					&& !(rowHeight.value > this.rows.getRow2(row).getCells().getCell2(cell).getCachedHeight())) {
				return true;
			}
		} while (++cell < this.rows.getRow2(row).getCells().size());
		return false;
	}

	// Fits the splittable cells that reach the last row and returns the last row.
	private int findBreakRow(int row, int lastRow, IntRef splitRow, float availableHeight) {
		// For each row from row to lastRow, placed splittable cells reaching lastRow are fitted
		// into the summed getRowHeight of their rows through lastRow; splitRow keeps the first
		// such row once set. The result is lastRow whatever was fitted.
		int flag = TaggablePageElement.branchFlag;
		int splitStart;
		int rowState;
		if (flag != 0) {
			splitStart = Integer.MIN_VALUE;
			rowState = 1;
		} else {
			splitStart = Integer.MIN_VALUE;
			rowState = 0;
		}
		rowLoop: while (true) {
			if (rowState != 0) {
				int cell;
				int cellState;
				if (flag != 0) {
					cell = 0;
					cellState = 1;
				} else {
					cell = 0;
					cellState = 0;
				}
				while (true) {
					if (cellState != 0) {
						if (this.rows.getRow2(row).getCells().getCell2(cell).getColumnIndex() != -1
								&& this.rows.getRow2(row).getCells().getCell2(cell).getRowSpan() + row - 1 >= lastRow
								&& this.rows.getRow2(row).getCells().getCell2(cell).getSplittable()) {
							if (splitRow.value == Integer.MIN_VALUE) {
								splitRow.value = row;
							}
							float cellHeight = this.rowRangeHeight(row, lastRow);
							this.rows.getRow2(row).getCells().getCell2(cell).fitHeight(cellHeight, availableHeight, false);
							if (splitStart == Integer.MIN_VALUE || splitStart < row) {
								splitStart = row;
							}
						}
						cell++;
						cellState = 0;
						continue;
					}
					if (cell >= this.rows.getRow2(row).getCells().size()) {
						row++;
						rowState = 0;
						continue rowLoop;
					}
					cellState = 1;
				}
			}
			if (row > lastRow) {
				return lastRow;
			}
			rowState = 1;
		}
	}

	/**
	 * Largest rowIndexValue + rowSpan - 1 over the row's cells, -1 for a row without cells.
	 * Example: cells at row 7 spanning 1 and 3 give 9.
	 */
	private int maxRowSpanEnd(Row2 row) {
		int flag = TaggablePageElement.branchFlag;
		int lastRow = -1;
		int cell = 0;
		if (flag != 0 || cell < row.getCells().size()) {
			do {
				if (row.getCells().getCell2(cell).getRowIndexValue() + row.getCells().getCell2(cell).getRowSpan() - 1 > lastRow) {
					lastRow = row.getCells().getCell2(cell).getRowSpan() + row.getCells().getCell2(cell).getRowIndexValue() - 1;
				}
			} while (++cell < row.getCells().size());
		}
		return lastRow;
	}

	/**
	 * Ends the page at the shortest unsplittable span: firstRow 5 with unsplittable spans 3 and 2
	 * gives 5 + 2 - 1 = 6.
	 */
	private int rowSpanLimit(Row2 row, int firstRow) {
		int flag = TaggablePageElement.branchFlag;
		int minSpan = Integer.MAX_VALUE;
		int cell = 0;
		if (flag != 0 || cell < row.getCells().size()) {
			do {
				if (!row.getCells().getCell2(cell).getSplittable() && minSpan > row.getCells().getCell2(cell).getRowSpan()) {
					minSpan = row.getCells().getCell2(cell).getRowSpan();
				}
			} while (++cell < row.getCells().size());
		}
		return firstRow + minSpan - 1;
	}

	// Returns false when an unsplittable cell spans to or past the last row.
	private boolean canPlaceRow(int lastRow, int row) {
		// Rows before lastRow fail the test when a placed unsplittable cell reaches lastRow or
		// beyond; lastRow itself fails when it holds any placed unsplittable cell, since a span of
		// 1 already reaches it.
		int flag = TaggablePageElement.branchFlag;
		int state;
		if (flag != 0) {
			state = 1;
		} else {
			state = 0;
		}
		rowLoop: while (true) {
			if (state != 0) {
				int cell;
				int cellState;
				if (flag != 0) {
					cell = 0;
					cellState = 1;
				} else {
					cell = 0;
					cellState = 0;
				}
				while (true) {
					if (cellState != 0) {
						if (this.rows.getRow2(row).getCells().getCell2(cell).getColumnIndex() != -1
								&& this.rows.getRow2(row).getCells().getCell2(cell).getRowSpan() + row - 1 >= lastRow
								&& !this.rows.getRow2(row).getCells().getCell2(cell).getSplittable()) {
							return false;
						}
						cell++;
						cellState = 0;
						continue;
					}
					if (cell >= this.rows.getRow2(row).getCells().size()) {
						row++;
						state = 0;
						continue rowLoop;
					}
					cellState = 1;
				}
			}
			if (row >= lastRow) {
				int cell;
				int cellState;
				if (flag != 0) {
					cell = 0;
					cellState = 1;
				} else {
					cell = 0;
					cellState = 0;
				}
				while (true) {
					if (cellState != 0) {
						if (this.rows.getRow2(lastRow).getCells().getCell2(cell).getColumnIndex() != -1
								&& this.rows.getRow2(lastRow).getCells().getCell2(cell).getRowSpan() + lastRow - 1 >= lastRow
								&& !this.rows.getRow2(lastRow).getCells().getCell2(cell).getSplittable()) {
							return false;
						}
						cell++;
						cellState = 0;
						continue;
					}
					if (cell >= this.rows.getRow2(lastRow).getCells().size()) {
						return true;
					}
					cellState = 1;
				}
			}
			state = 1;
		}
	}

	// Fits the splittable cells that reach beyond the last row and returns the last row that held one.
	private int splitRowCells(int row, int lastRow, IntRef splitRow, float availableHeight) {
		// Unlike findBreakRow, only cells that run strictly past lastRow count, and the result is
		// the last row that held one, or Integer.MIN_VALUE when none did, which makes
		// splitRowSpanBackward try an earlier row.
		int flag = TaggablePageElement.branchFlag;
		int splitStart;
		int rowState;
		if (flag != 0) {
			splitStart = Integer.MIN_VALUE;
			rowState = 1;
		} else {
			splitStart = Integer.MIN_VALUE;
			rowState = 0;
		}
		rowLoop: while (true) {
			if (rowState != 0) {
				int cell;
				int cellState;
				if (flag != 0) {
					cell = 0;
					cellState = 1;
				} else {
					cell = 0;
					cellState = 0;
				}
				while (true) {
					if (cellState != 0) {
						if (this.rows.getRow2(row).getCells().getCell2(cell).getColumnIndex() != -1
								&& this.rows.getRow2(row).getCells().getCell2(cell).getRowSpan() + row - 1 > lastRow
								&& this.rows.getRow2(row).getCells().getCell2(cell).getSplittable()) {
							if (splitRow.value == Integer.MIN_VALUE) {
								splitRow.value = row;
							}
							float cellHeight = this.rowRangeHeight(row, lastRow);
							this.rows.getRow2(row).getCells().getCell2(cell).fitHeight(cellHeight, availableHeight, false);
							if (splitStart == Integer.MIN_VALUE || splitStart < row) {
								splitStart = row;
							}
						}
						cell++;
						cellState = 0;
						continue;
					}
					if (cell >= this.rows.getRow2(row).getCells().size()) {
						row++;
						rowState = 0;
						continue rowLoop;
					}
					cellState = 1;
				}
			}
			if (row > lastRow) {
				return splitStart;
			}
			rowState = 1;
		}
	}

	/**
	 * One past the highest getRowIndexValue among the row's cells; a negative maximum, including
	 * Integer.MIN_VALUE for a row without cells, is returned unchanged. Example: cells at rows 8
	 * and 9 give 10; layoutRowAt takes that as the next row.
	 */
	private int lastColumnIndex(Row2 row) {
		int flag = TaggablePageElement.branchFlag;
		int last = Integer.MIN_VALUE;
		int cell = 0;
		if (flag != 0 || cell < row.getCells().size()) {
			do {
				if (last < row.getCells().getCell2(cell).getRowIndexValue()) {
					last = row.getCells().getCell2(cell).getRowIndexValue();
				}
			} while (++cell < row.getCells().size());
		}
		return last >= 0 ? last + 1 : last;
	}

	// Returns false when an unsplittable cell spans to the last row or past it from the last row.
	private boolean canPlaceRowSpan(int lastRow, int row) {
		// Same as canPlaceRow except that lastRow's own cells only fail when they span past it, so
		// a one-row unsplittable cell on lastRow does not block the cut.
		int flag = TaggablePageElement.branchFlag;
		int state;
		if (flag != 0) {
			state = 1;
		} else {
			state = 0;
		}
		rowLoop: while (true) {
			if (state != 0) {
				int cell;
				int cellState;
				if (flag != 0) {
					cell = 0;
					cellState = 1;
				} else {
					cell = 0;
					cellState = 0;
				}
				while (true) {
					if (cellState != 0) {
						if (this.rows.getRow2(row).getCells().getCell2(cell).getColumnIndex() != -1
								&& this.rows.getRow2(row).getCells().getCell2(cell).getRowSpan() + row - 1 >= lastRow
								&& !this.rows.getRow2(row).getCells().getCell2(cell).getSplittable()) {
							return false;
						}
						cell++;
						cellState = 0;
						continue;
					}
					if (cell >= this.rows.getRow2(row).getCells().size()) {
						row++;
						state = 0;
						continue rowLoop;
					}
					cellState = 1;
				}
			}
			if (row >= lastRow) {
				int cell;
				int cellState;
				if (flag != 0) {
					cell = 0;
					cellState = 1;
				} else {
					cell = 0;
					cellState = 0;
				}
				while (true) {
					if (cellState != 0) {
						if (this.rows.getRow2(lastRow).getCells().getCell2(cell).getColumnIndex() != -1
								&& this.rows.getRow2(lastRow).getCells().getCell2(cell).getRowSpan() + lastRow - 1 > lastRow
								&& !this.rows.getRow2(lastRow).getCells().getCell2(cell).getSplittable()) {
							return false;
						}
						cell++;
						cellState = 0;
						continue;
					}
					if (cell >= this.rows.getRow2(lastRow).getCells().size()) {
						return true;
					}
					cellState = 1;
				}
			}
			state = 1;
		}
	}

	/**
	 * Tallest cached height among placed cells that are unsplittable text cells or hold an
	 * element; splittable text does not count. Empty and unplaced cells are marked complete on the
	 * way.
	 */
	private float maxCellHeight(Row2 row) {
		this.maxRowSpan(row);
		int flag = TaggablePageElement.branchFlag;
		float maxHeight = 0.0F;
		int cell = 0;
		if (flag != 0 || cell < row.getCells().size()) {
			do {
				if (row.getCells().getCell2(cell).getColumnIndex() != -1 && (!row.getCells().getCell2(cell).getSplittable()
						&& row.getCells().getCell2(cell).getText() != null
						|| row.getCells().getCell2(cell).getElement() != null)) {
					float cellHeight = row.getCells().getCell2(cell).getCachedHeight();
					if (maxHeight < cellHeight) {
						maxHeight = cellHeight;
					}
				}
				if (row.getCells().getCell2(cell).getText() == null && row.getCells().getCell2(cell).getElement() == null
						|| row.getCells().getCell2(cell).getColumnIndex() == -1) {
					row.getCells().getCell2(cell).setComplete(true);
				}
			} while (++cell < row.getCells().size());
		}
		return maxHeight;
	}

	// Hands the extra height of a forced-fit spanning cell over to the following rows.
	private int distributeSpanHeight(int row, int lastRow) {
		// For each cell of row that was forced to fit, spans past row, and left the row's min
		// height above its actual height, the surplus is walked over rows from row on up to
		// lastRow: each row without a multi-row span whose actual height fits in what is left
		// takes that height as min height and moves endRow on by one. Returns endRow, which starts
		// at row. Example: surplus 30 over span-free rows of 12 and 15 takes both, leaving 3.
		int flag = TaggablePageElement.branchFlag;
		int cell = 0;
		int endRow = 0;
		int nextRow;
		int savedFlag = 0;
		int result = 0;
		int state;
		if (flag != 0) {
			endRow = row;
			nextRow = endRow;
			state = 1;
		} else {
			savedFlag = flag;
			nextRow = row;
			result = nextRow;
			state = 0;
		}
		while (true) {
			if (state != 0) {
				float minHeight = this.rows.getRow2(row).getMinHeight();
				if (this.rows.getRow2(row).getCells().getCell2(cell).isForceFit() && this.rows.getRow2(row).getCells().getCell2(cell).getRowSpan()
						+ this.rows.getRow2(row).getCells().getCell2(cell).getRowIndexValue() - 1 > row && minHeight > this.rows.getRow2(row).getActualRowHeight()) {
					float remaining = minHeight - this.rows.getRow2(row).getActualRowHeight();
					int savedRow;
					int rowState;
					if (flag != 0) {
						savedRow = nextRow;
						rowState = 1;
					} else {
						savedRow = nextRow;
						rowState = 0;
					}
					while (true) {
						if (rowState != 0) {
							absorb: {
								if (remaining >= this.rows.getRow2(nextRow).getActualRowHeight() && !this.hasRowSpan(nextRow)) {
									remaining -= this.rows.getRow2(nextRow).getActualRowHeight();
									this.rows.getRow2(nextRow).setMinHeight(this.rows.getRow2(nextRow).getActualRowHeight());
									endRow++;
									if (flag == 0) {
										break absorb;
									}
								}
								// Setting cell to the cell count ends the outer loop once the
								// surplus stops fitting a row.
								cell = this.rows.getRow2(row).getCells().size();
								if (flag == 0) {
									break;
								}
							}
							nextRow++;
							rowState = 0;
							continue;
						}
						if (nextRow > lastRow) {
							break;
						}
						rowState = 1;
					}
					nextRow = savedRow;
					result = endRow;
					savedFlag = flag;
				} else {
					savedFlag = flag;
					result = endRow;
				}
				cell++;
				state = 0;
				continue;
			}
			if (cell >= this.rows.getRow2(row).getCells().size()) {
				return result;
			}
			endRow = result;
			flag = savedFlag;
			state = 1;
		}
	}

	/**
	 * getRowHeight of firstRow up to lastRow - 1 plus the min height of lastRow; with a zero flag
	 * and firstRow not below lastRow, just lastRow's min height.
	 */
	private float sumRowHeights(int firstRow, int lastRow) {
		int flag = TaggablePageElement.branchFlag;
		float height = 0.0F;
		if (flag != 0 || firstRow < lastRow) {
			do {
				height += this.rows.getRow2(firstRow).getRowHeight();
			} while (++firstRow < lastRow);
		}
		return height + this.rows.getRow2(lastRow).getMinHeight();
	}

	/**
	 * Longest span of an unsplittable cell, at least 1.
	 */
	private int maxRowSpan(Row2 row) {
		int flag = TaggablePageElement.branchFlag;
		int maxSpan = 1;
		int cell = 0;
		if (flag != 0 || cell < row.getCells().size()) {
			do {
				if (!row.getCells().getCell2(cell).getSplittable() && row.getCells().getCell2(cell).getRowSpan() > maxSpan) {
					maxSpan = row.getCells().getCell2(cell).getRowSpan();
				}
			} while (++cell < row.getCells().size());
		}
		return maxSpan;
	}

	// Resets the rows from the given row on and numbers them again.
	private void resetRowSpans(int row) {
		// ensureCellStyles runs first. Each row from row on is reset, then regrown with
		// growRowHeights given its own row number; rows above row keep their heights.
		int flag = TaggablePageElement.branchFlag;
		this.ensureCellStyles();
		int indexRow;
		int index;
		reset: {
			if (flag != 0) {
				indexRow = row;
				index = indexRow;
			} else {
				indexRow = row;
				index = indexRow;
				if (row >= this.rows.size()) {
					break reset;
				}
			}
			do {
				this.rows.getRow2(row).resetRowHeight();
			} while (++row < this.rows.size());
		}
		if (flag != 0 || indexRow < this.rows.size()) {
			do {
				this.rows.getRow2(indexRow).growRowHeights(index);
				indexRow++;
				index++;
			} while (indexRow < this.rows.size());
		}
		this.rowsDirty = false;
	}

	/**
	 * Inclusive sum of getRowHeight from firstRow to lastRow; 0 when firstRow is past lastRow at a
	 * zero flag.
	 */
	private float rowRangeHeight(int firstRow, int lastRow) {
		int flag = TaggablePageElement.branchFlag;
		float height = 0.0F;
		if (flag != 0 || firstRow <= lastRow) {
			do {
				height += this.rows.getRow2(firstRow).getRowHeight();
			} while (++firstRow <= lastRow);
		}
		return height;
	}

	/**
	 * True when any cell of the row spans more than one row; distributeSpanHeight does not pass
	 * surplus height to such rows.
	 */
	private boolean hasRowSpan(int row) {
		int cell;
		if (TaggablePageElement.branchFlag != 0) {
			cell = 0;
		} else {
			cell = 0;
			if (cell >= this.rows.getRow2(row).getCells().size()) {
				return false;
			}
		}
		do {
			if (this.rows.getRow2(row).getCells().getCell2(cell).getRowSpan() > 1) {
				return true;
			}
		} while (++cell < this.rows.getRow2(row).getCells().size());
		return false;
	}

	// Checks whether a splittable cell spans at least as far as the longest unsplittable cell.
	private boolean hasUnsplittableSpan(Row2 row) {
		// maxSpan is the longest unsplittable span, 0 when there is none, so then any splittable
		// cell passes. Example: an unsplittable span 2 with a splittable span 3 returns true;
		// splittable spans of 1 only return false.
		int flag = TaggablePageElement.branchFlag;
		int cell = 0;
		int maxSpan;
		measure: {
			int scan;
			if (flag != 0) {
				maxSpan = 0;
				scan = 0;
			} else {
				maxSpan = 0;
				scan = 0;
				if (scan >= row.getCells().size()) {
					break measure;
				}
			}
			do {
				if (!row.getCells().getCell2(scan).getSplittable() && maxSpan < row.getCells().getCell2(scan).getRowSpan()) {
					maxSpan = row.getCells().getCell2(scan).getRowSpan();
				}
			} while (++scan < row.getCells().size());
		}
		boolean equalSpan;
		if (flag != 0) {
			equalSpan = false;
		} else {
			equalSpan = false;
			if (cell >= row.getCells().size()) {
				return equalSpan;
			}
		}
		do {
			if (row.getCells().getCell2(cell).getSplittable()) {
				if (row.getCells().getCell2(cell).getRowSpan() > maxSpan) {
					return true;
				}
				if (row.getCells().getCell2(cell).getRowSpan() == maxSpan) {
					if (flag == 0) {
						equalSpan = true;
						break;
					}
					equalSpan = true;
				}
				row.getCells().getCell2(cell).getRowSpan();
			}
		} while (++cell < row.getCells().size());
		return equalSpan;
	}

	/**
	 * True only for a row with at least one cell where every cell is splittable; an empty row
	 * gives false.
	 */
	private boolean allCellsSplittable(Row2 row) {
		check: {
			int cell;
			if (TaggablePageElement.branchFlag != 0) {
				cell = 0;
			} else {
				cell = 0;
				if (cell >= row.getCells().size()) {
					break check;
				}
			}
			do {
				if (!row.getCells().getCell2(cell).getSplittable()) {
					return false;
				}
			} while (++cell < row.getCells().size());
		}
		return row.getCells().size() != 0;
	}

	boolean isColumnsDirty() {
		return this.columnsDirty;
	}

	boolean isKeepRowsTogether() {
		return this.keepRowsTogether;
	}

	// Computes the height of the repeating header rows.
	void computeRowTotals() {
		// Header groups are summed whole: with rowLimit 2 and row 0 starting a group of 3, rows 0
		// to 2 count and rowIndex becomes 3. Row spacing is not added.
		int row;
		float height;
		if (TaggablePageElement.branchFlag != 0) {
			row = 0;
			height = 0.0F;
		} else {
			row = 0;
			height = 0.0F;
			if (row >= this.rowLimit) {
				this.totalHeight = height;
				this.rowIndex = row;
				this.rowHeightsDirty = false;
				return;
			}
		}
		while (row < this.rows.size()) {
			height += this.rowHeightAt(row);
			row = row + (this.rows.getRow2(row).getIndex() - 1) + 1;
			if (row >= this.rowLimit) {
				break;
			}
		}
		this.totalHeight = height;
		this.rowIndex = row;
		this.rowHeightsDirty = false;
	}

	// Computes the width of the repeating header columns.
	void computeColumnTotals() {
		// Same as computeRowTotals over column groups and columnLimit; with no header columns,
		// totalWidth is 0 and columnIndex 0.
		int column;
		float width;
		if (TaggablePageElement.branchFlag != 0) {
			column = 0;
			width = 0.0F;
		} else {
			column = 0;
			width = 0.0F;
			if (column >= this.columnLimit) {
				this.totalWidth = width;
				this.columnIndex = column;
				this.columnWidthsDirty = false;
				return;
			}
		}
		while (column < this.columns.size()) {
			width += this.columnWidthAt(column);
			column = column + (this.columns.getColumn2(column).getSpanCount() - 1) + 1;
			if (column >= this.columnLimit) {
				break;
			}
		}
		this.totalWidth = width;
		this.columnIndex = column;
		this.columnWidthsDirty = false;
	}

	// Groups rows joined by row spans and stores the remaining group size on each row.
	void computeRowSpans() {
		// Each group starts at a row, and every placed cell of a row inside the group can push its
		// end. After the scan the rows after the group start get descending counts, so a group of
		// 3 starting at row 4 gives rows 4, 5 and 6 the values 3, 2 and 1, and the walk resumes
		// after the group.
		int flag = TaggablePageElement.branchFlag;
		int row;
		int state;
		if (flag != 0) {
			row = 0;
			state = 1;
		} else {
			row = 0;
			state = 0;
		}
		rowLoop: while (true) {
			if (state != 0) {
				Row2 groupRow = this.rows.getRow2(row);
				groupRow.setIndex(1);
				int savedEnd = 0;
				int groupEnd = 0;
				int groupStart;
				int scanState;
				if (flag != 0) {
					groupStart = row;
					savedEnd = groupStart;
					scanState = 1;
				} else {
					groupStart = row;
					groupEnd = groupStart;
					scanState = 0;
				}
				scanLoop: while (true) {
					if (scanState != 0) {
						int cellIndex;
						int cellState;
						if (flag != 0) {
							groupEnd = savedEnd;
							cellIndex = 0;
							cellState = 1;
						} else {
							groupEnd = savedEnd;
							cellIndex = 0;
							cellState = 0;
						}
						while (true) {
							if (cellState != 0) {
								Cell2 cell = this.rows.getRow2(row).getCells().getCell2(cellIndex);
								if (cell != null && cell.getColumnIndexValue() != -1) {
									int rowSpan = cell.getRowSpan();
									int previousRow = row - 1;
									// Cuts the span to the rows left: in a 10-row table a cell at
									// row 8 spanning 4 counts as 2.
									if (previousRow + rowSpan > this.rows.size() - 1) {
										for (; previousRow + rowSpan > this.rows.size() - 1; rowSpan--) {}
									}
									// Group size is measured from the group start: a cell at row 5
									// spanning 3 in a group starting at 4 makes the group 4 rows,
									// ending at 7.
									int groupSize = row - groupStart + rowSpan;
									if (groupSize > groupRow.getIndex()) {
										groupRow.setIndex(groupSize);
										if (groupRow.getIndex() + groupStart - 1 > groupEnd) {
											groupEnd = groupRow.getIndex() + groupStart - 1;
										}
									}
								}
								cellIndex++;
								cellState = 0;
								continue;
							}
							if (cellIndex >= this.rows.getRow2(row).getCells().size()) {
								row++;
								scanState = 0;
								continue scanLoop;
							}
							cellState = 1;
						}
					}
					if (row > groupEnd) {
						if (groupEnd > groupStart) {
							int remaining = groupRow.getIndex() - 1;
							groupStart++;
							int fillState;
							if (flag != 0) {
								fillState = 1;
							} else {
								fillState = 0;
							}
							while (true) {
								if (fillState != 0) {
									this.rows.getRow2(groupStart).setIndex(remaining);
									groupStart++;
									remaining--;
									fillState = 0;
									continue;
								}
								if (groupStart > groupEnd) {
									break;
								}
								fillState = 1;
							}
						}
						row = groupEnd + 1;
						state = 0;
						continue rowLoop;
					}
					savedEnd = groupEnd;
					scanState = 1;
				}
			}
			if (row >= this.rows.size()) {
				this.rowSpansDirty = false;
				return;
			}
			state = 1;
		}
	}

	// Groups columns joined by column spans and stores the remaining group size on each column.
	void computeColumnSpans() {
		// Reads the cells grid directly, so buildCellGrid must have run; a slot counts only when
		// its cell's own column and row index values match the slot. Groups and their descending
		// counts follow the same rule as computeRowSpans.
		int flag = TaggablePageElement.branchFlag;
		int column;
		int state;
		if (flag != 0) {
			column = 0;
			state = 1;
		} else {
			column = 0;
			state = 0;
		}
		columnLoop: while (true) {
			if (state != 0) {
				Column2 groupColumn = this.columns.getColumn2(column);
				groupColumn.setSpanCount(1);
				int savedEnd = 0;
				int groupEnd = 0;
				int groupStart;
				int scanState;
				if (flag != 0) {
					groupStart = column;
					savedEnd = groupStart;
					scanState = 1;
				} else {
					groupStart = column;
					groupEnd = groupStart;
					scanState = 0;
				}
				scanLoop: while (true) {
					if (scanState != 0) {
						int row;
						int cellState;
						if (flag != 0) {
							groupEnd = savedEnd;
							row = 0;
							cellState = 1;
						} else {
							groupEnd = savedEnd;
							row = 0;
							cellState = 0;
						}
						while (true) {
							if (cellState != 0) {
								Cell2 cell = this.cells[column][row];
								if (cell != null && cell.getColumnIndexValue() != -1 && cell.getColumnIndexValue() == column && cell.getRowIndexValue() == row) {
									int columnSpan = cell.getColumnSpan();
									int previousColumn = column - 1;
									if (previousColumn + columnSpan > this.columns.size() - 1) {
										for (; previousColumn + columnSpan > this.columns.size() - 1; columnSpan--) {}
									}
									int groupSize = column - groupStart + columnSpan;
									if (groupSize > groupColumn.getSpanCount()) {
										groupColumn.setSpanCount(groupSize);
										if (groupColumn.getSpanCount() + groupStart - 1 > groupEnd) {
											groupEnd = groupColumn.getSpanCount() + groupStart - 1;
										}
									}
								}
								row++;
								cellState = 0;
								continue;
							}
							if (row >= this.rows.size()) {
								column++;
								scanState = 0;
								continue scanLoop;
							}
							cellState = 1;
						}
					}
					if (column > groupEnd) {
						if (groupEnd > groupStart) {
							int remaining = groupColumn.getSpanCount() - 1;
							groupStart++;
							int fillState;
							if (flag != 0) {
								fillState = 1;
							} else {
								fillState = 0;
							}
							while (true) {
								if (fillState != 0) {
									this.columns.getColumn2(groupStart).setSpanCount(remaining);
									groupStart++;
									remaining--;
									fillState = 0;
									continue;
								}
								if (groupStart > groupEnd) {
									break;
								}
								fillState = 1;
							}
						}
						column = groupEnd + 1;
						state = 0;
						continue columnLoop;
					}
					savedEnd = groupEnd;
					scanState = 1;
				}
			}
			if (column > this.columns.size() - 1) {
				this.columnsDirty = false;
				return;
			}
			state = 1;
		}
	}

	void buildCellGrid() {
		// The grid is [column][row], sized from the current column and row counts.
		int[] dimensions = {this.columns.size(), this.rows.size()};
		this.cells = (Cell2[][]) Array.newInstance(Cell2.class, dimensions);
		int row;
		int index;
		if (TaggablePageElement.branchFlag != 0) {
			row = 0;
			index = 0;
		} else {
			row = 0;
			index = 0;
			if (row >= this.rows.size()) {
				this.cellsDirty = false;
				this.ensureCellStyles();
				return;
			}
		}
		// Each row is given its row number as it places its cells into the grid.
		do {
			this.rows.getRow2(row).placeCells(index, this.cells);
			row++;
			index++;
		} while (row < this.rows.size());
		// The style grid is built after the cell grid because buildCellStyleGrid reads this.cells.
		this.cellsDirty = false;
		this.ensureCellStyles();
	}

	void assignRowIndexes() {
		int flag = TaggablePageElement.branchFlag;
		// Same reset and regrow as resetRowSpans, over every row.
		this.ensureCellStyles();
		reset: {
			int row;
			if (flag != 0) {
				row = 0;
			} else {
				row = 0;
				if (row >= this.rows.size()) {
					break reset;
				}
			}
			do {
				this.rows.getRow2(row).resetRowHeight();
			} while (++row < this.rows.size());
		}
		int row;
		int index;
		if (flag != 0) {
			row = 0;
			index = 0;
		} else {
			row = 0;
			index = 0;
			if (row >= this.rows.size()) {
				this.rowsDirty = false;
				return;
			}
		}
		do {
			this.rows.getRow2(row).growRowHeights(index);
			row++;
			index++;
		} while (row < this.rows.size());
		this.rowsDirty = false;
	}

	void ensureCellStyles() {
		// Built only while the grid is null, so it stays until setCellStyleGrid(null); the
		// per-column styles are only needed during the build and are dropped.
		if (this.cellStyleGrid == null) {
			this.buildCellStyles();
			this.buildCellStyleGrid();
			this.cellStyles = null;
		}
	}

	// Resolves the style of every cell from the column, row and cell settings.
	void buildCellStyleGrid() {
		// Every grid slot holding a cell gets a style: the shared per-column CellData when neither
		// the cell nor its row sets a style, border, padding or row default, and otherwise a new
		// CellData merging cell over row default over column. Slots without a cell stay null.
		int flag = TaggablePageElement.branchFlag;
		int[] dimensions = {this.columns.size(), this.rows.size()};
		this.cellStyleGrid = (CellData[][]) Array.newInstance(CellData.class, dimensions);
		int column = 0;
		int savedFlag = 0;
		int nextColumn = 0;
		int state;
		if (flag != 0) {
			column = 0;
			state = 1;
		} else {
			savedFlag = flag;
			nextColumn = 0;
			state = 0;
		}
		columnLoop: while (true) {
			if (state != 0) {
				int row;
				int rowState;
				if (flag != 0) {
					row = 0;
					rowState = 1;
				} else {
					row = 0;
					rowState = 0;
				}
				while (true) {
					if (rowState != 0) {
						style: {
							if (this.cells[column][row] != null) {
								if (this.cells[column][row].getStyle() == null && this.cells[column][row].getBorderOrNull() == null
										&& this.cells[column][row].getPaddingOrNull() == null
										&& this.rows.getRow2(row).getDefaultCellStyle() == null) {
									// Shared, not copied, so every slot of the column that takes
									// this path holds the same object.
									this.cellStyleGrid[column][row] = this.cellStyles[column];
									if (flag == 0) {
										break style;
									}
								}
								this.cellStyleGrid[column][row] = new CellData();
								CellData cellData = this.cellStyleGrid[column][row];
								CellLayout columnLayout = this.cellStyles[column].getLayout();
								CellDefault rowDefault = this.rows.getRow2(row).getDefaultCellStyle();
								Border rowBorder = null;
								cellData.setLayout(mergeStyles3(columnLayout, rowDefault == null ? null : this.rows.getRow2(row).getDefaultCellStyle().getLayout(),
										this.cells[column][row].getStyle()));
								this.cellStyleGrid[column][row].setPadding(mergePadding3(this.cellStyles[column].getPadding(),
										this.rows.getRow2(row).getDefaultCellStyle() == null ? null : this.rows.getRow2(row).getDefaultCellStyle().getPaddingOrNull(),
										this.cells[column][row].getPaddingOrNull()));
								CellData borderData = this.cellStyleGrid[column][row];
								Border columnBorder = this.cellStyles[column].getBorder();
								if (this.rows.getRow2(row).getDefaultCellStyle() != null) {
									rowBorder = this.rows.getRow2(row).getCellDefault().getBorderOrNull();
								}
								borderData.setBorder(mergeBorders3(columnBorder, rowBorder, this.cells[column][row].getBorderOrNull()));
							}
						}
						row++;
						rowState = 0;
						continue;
					}
					if (row >= this.getRows().size()) {
						nextColumn = column + 1;
						savedFlag = flag;
						state = 0;
						continue columnLoop;
					}
					rowState = 1;
				}
			}
			if (nextColumn >= this.getColumns().size()) {
				return;
			}
			column = nextColumn;
			flag = savedFlag;
			state = 1;
		}
	}

	// Finds the last column that fits into the given width, starting at the given column.
	int findRowAt(int column, float maxWidth) {
		// Header widths count on every page because width starts at totalWidth; on the first page
		// with header columns the walk starts at columnIndex. Each column group adds its width
		// plus rowSpacing. Example: totalWidth 100, columnIndex 1, one-column groups of 80,
		// maxWidth 300: 180 and 260 fit, 340 does not, so 2 is returned.
		int flag = TaggablePageElement.branchFlag;
		if (this.cellsDirty) {
			this.buildCellGrid();
		}
		if (this.rowsDirty) {
			this.assignRowIndexes();
		}
		this.fitContent = false;
		// Stale row spans are recomputed before the column totals.
		if (this.columnWidthsDirty) {
			if (this.rowSpansDirty) {
				this.computeRowSpans();
			}
			this.computeColumnTotals();
		}
		float width = 0.0F + this.totalWidth;
		if (this.columnLimit > 0 && column == 0) {
			int current = this.columnIndex;
			if (flag != 0 || current < this.columns.size()) {
				do {
					width += this.columnWidthAt(current) + this.rowSpacing;
					if (width > maxWidth + 0.001F) {
						// The first group on a page is returned even when it alone is too wide, so
						// the page takes at least that group.
						if (current == this.columnIndex) {
							return current + (this.columns.getColumn2(current).getSpanCount() - 1);
						}
						return current - 1;
					}
					if (width == maxWidth) {
						return current + this.columns.getColumn2(current).getSpanCount() - 1;
					}
					current = current + this.columns.getColumn2(current).getSpanCount() - 1 + 1;
				} while (current < this.columns.size());
			}
			return current - 1;
		}
		int startColumn;
		if (flag != 0) {
			startColumn = column;
		} else {
			startColumn = column;
			if (column >= this.columns.size()) {
				return column - 1;
			}
		}
		do {
			width += this.columnWidthAt(column) + this.rowSpacing;
			if (width > maxWidth + 0.001F) {
				if (column == startColumn) {
					return column + (this.columns.getColumn2(column).getSpanCount() - 1);
				}
				return column - 1;
			}
			if (width == maxWidth) {
				return column + this.columns.getColumn2(column).getSpanCount() - 1;
			}
			column = column + this.columns.getColumn2(column).getSpanCount() - 1 + 1;
		} while (column < this.columns.size());
		return column - 1;
	}

	// Finds the last row for the page, continuing a split row when one is given.
	int layoutRowAt(int row, float maxHeight, Row2 currentRow, int currentIndex, IntRef splitRow) {
		int flag = TaggablePageElement.branchFlag;
		// Records the page height for fitRowHeight and computeRowHeight.
		this.rowTargetHeight = maxHeight;
		int result;
		layout: {
			// Without currentRow the page starts fresh; with one, the rest of that split row is
			// laid out first, and if it finished before the page bottom the walk goes on from the
			// next row in the height left. A result equal to the row count is pulled back to the
			// last row.
			if (currentRow == null) {
				this.inRowSplit = false;
				if (this.cellsDirty) {
					this.buildCellGrid();
				}
				if (!this.keepRowsTogether) {
					this.resetRowSpans(row);
				}
				result = this.findBreakRowAt(row, maxHeight, splitRow);
				this.layoutPending = true;
				if (flag == 0) {
					break layout;
				}
			}
			if (!this.keepRowsTogether) {
				// With rows not kept together, the continued row's min height is set to its actual
				// height before it is laid out again.
				currentRow.setMinHeight(currentRow.getActualRowHeight());
			}
			this.layoutPending = false;
			FloatRef usedHeight = new FloatRef(0.0F);
			result = this.splitRowCellsRow(currentRow, maxHeight, currentIndex, usedHeight);
			float used = usedHeight.value;
			// The split row's group reached past it; if that row is now complete, layout goes on
			// after the highest row index its cells hold.
			if (result > currentIndex) {
				if (this.isAllSplittableRow(this.rows.getRow2(result))) {
					int next = this.lastColumnIndex(this.rows.getRow2(result));
					if (next < 0) {
						return result;
					}
					result = next;
				}
			} else if (this.isAllSplittableRow(currentRow)) {
				if (currentRow.getCells().size() > 0) {
					result = this.lastColumnIndex(currentRow);
					if (flag != 0) {
						result++;
					}
				} else {
					result++;
				}
				if (result == this.rows.size()) {
					this.splitFlag = false;
					return result - 1;
				}
			}
			int continued;
			proceed: {
				if (!this.layoutPending) {
					// The split row finished without a new split and with room left, so the rest
					// of the page is filled: findPageBreak when the row has cells, findBreakRowAt
					// with the full height otherwise.
					if (!this.splitFlag && used < maxHeight) {
						this.layoutPending = true;
						if (result == this.rows.size()) {
							this.layoutPending = false;
							return result - 1;
						}
						this.inRowSplit = true;
						if (currentRow.getCells().size() > 0) {
							return this.findPageBreak(result, maxHeight - used, splitRow);
						}
						result = this.findBreakRowAt(result, maxHeight, splitRow);
						if (flag == 0) {
							continued = 1;
							break proceed;
						}
						continued = 1;
					} else {
						continued = 0;
					}
					this.layoutPending = false;
					this.inRowSplit = false;
					if (flag == 0) {
						break proceed;
					}
				} else {
					continued = 0;
				}
				// Reached when splitRowCellsRow set layoutPending for a spanned row: with room
				// left the page continues in maxHeight - used, with inRowSplit set for that call
				// only.
				if (!this.splitFlag && used < maxHeight) {
					if (result == this.rows.size()) {
						return result - 1;
					}
					this.inRowSplit = true;
					result = this.findBreakRowAt(result, maxHeight - used, splitRow);
					this.inRowSplit = false;
					continued = 1;
				}
			}
			// Nothing new was placed and no split happened, so the page ends on the row before
			// result.
			if (this.layoutPending && !this.splitFlag && continued == 0) {
				return result - 1;
			}
		}
		if (result == this.rows.size()) {
			this.splitFlag = false;
			result--;
		}
		return result;
	}

	// Lays out the remainder of a split row and returns the last row it covers.
	int splitRowCellsRow(Row2 row, float maxHeight, int rowNumber, FloatRef usedHeight) {
		// Heights start from the header height totalHeight. Two cases: no span runs past the row,
		// so it is measured by its min height alone, or spans do, so it is measured with
		// spannedRowHeight and split by layoutSplitRow. usedHeight receives the bottom of what was
		// placed when it fits, and for spanned rows also when it does not.
		int flag = TaggablePageElement.branchFlag;
		this.rowTargetHeight = maxHeight;
		this.splitFlag = false;
		this.pendingLayout = false;
		float previousHeight = usedHeight.value;
		FloatRef splitHeight = new FloatRef(0.0F);
		float height = this.totalHeight + 0.0F;
		BoolRef fits = new BoolRef(true);
		int headerRows = this.rowIndex;
		int extent = this.computeRowSpanExtent(row, rowNumber);
		if (extent == Integer.MIN_VALUE) {
			float rowBottom = height + row.getMinHeight();
			// The row alone overflows: an all-splittable row gets its text cut; otherwise
			// fitRowHeight must find a splittable cell taller than the fixed content, or the row
			// is returned whole.
			if (rowBottom > maxHeight + 0.001F) {
				this.splitFlag = true;
				IntRef splitRow = new IntRef(Integer.MIN_VALUE);
				if (this.allCellsSplittable(row)) {
					this.layoutRowCells(row, rowBottom - row.getMinHeight(), maxHeight, true, rowNumber, fits);
					if (flag == 0) {
						return rowNumber;
					}
				}
				if (!this.fitRowHeight(row, splitRow, splitHeight, rowNumber)) {
					return rowNumber;
				}
				float newHeight = splitHeight.value;
				row.setMinHeight(newHeight);
				// A zero height is distributed against the space below the header; otherwise the
				// full page height is used.
				if (newHeight == 0.0F) {
					this.distributeRowHeight(newHeight, row, maxHeight - this.totalHeight);
					if (flag == 0) {
						return rowNumber;
					}
				}
				this.distributeRowHeight(newHeight, row, maxHeight);
				if (flag == 0) {
					return rowNumber;
				}
			}
			// The row fits, so every cell is marked complete and its end line set to its line
			// count.
			if (rowBottom <= maxHeight) {
				complete: {
					int cell;
					if (flag != 0) {
						cell = 0;
					} else {
						cell = 0;
						if (cell >= row.getCells().size()) {
							break complete;
						}
					}
					do {
						if (row.getCells().getCell2(cell) != null) {
							row.getCells().getCell2(cell).setComplete(true);
							if (row.getCells().getCell2(cell).getTextLines() != null) {
								row.getCells().getCell2(cell).setEndLine(row.getCells().getCell2(cell).getTextLines().size());
							}
						}
					} while (++cell < row.getCells().size());
				}
				usedHeight.value = rowBottom;
			}
			return rowNumber;
		}
		this.layoutPending = true;
		// The span extent is added below the row's own min height, each covered row with its
		// spacing.
		float spanBottom = height + this.spannedRowHeight(row, rowNumber, extent);
		if (spanBottom > maxHeight + 0.001F) {
			IntRef splitRow = new IntRef(Integer.MIN_VALUE);
			int result = this.layoutSplitRow(row, rowNumber, maxHeight, this.totalHeight, splitRow);
			usedHeight.value = spanBottom;
			return result;
		}
		usedHeight.value = spanBottom;
		// Everything fits, so the result is the farthest row any of the row's cells spans to.
		return this.maxRowSpanEnd(row);
	}

	void setRowSpacing(float rowSpacing) {
		this.rowSpacing = rowSpacing;
	}

	void setColumnLimit(int columnLimit) {
		this.columnLimit = columnLimit;
	}

	void setLayoutPending(boolean layoutPending) {
		this.layoutPending = layoutPending;
	}

	void setCellStyleGrid(CellData[][] cellStyleGrid) {
		this.cellStyleGrid = cellStyleGrid;
	}

	boolean isLayoutPending() {
		return this.layoutPending;
	}

	// Checks whether every splittable cell of the row is complete.
	boolean isAllSplittableRow(Row2 row) {
		// A row with no cells counts as complete, and unsplittable cells are not checked.
		int cell;
		if (TaggablePageElement.branchFlag != 0) {
			cell = 0;
		} else {
			cell = 0;
			if (cell >= row.getCells().size()) {
				return true;
			}
		}
		do {
			if (row.getCells().getCell2(cell).getSplittable() && !row.getCells().getCell2(cell).isComplete()) {
				return false;
			}
		} while (++cell < row.getCells().size());
		return true;
	}

	// Finds the last row that fits into the given height, taking the repeating header rows into account.
	int findBreakRowAt(int row, float maxHeight, IntRef splitRow) {
		// Per-call split state is reset first, then stale caches are rebuilt in order: cell grid,
		// row indexes, row totals (after column spans when those are stale). Height starts at the
		// header height except when continuing a split row in a table without header rows, and the
		// page loses two row spacings. Example: header 30, spacing 2, maxHeight 200 gives 196;
		// rows of 50 reach 80, 130, 180, then 230, so the row before the fourth is returned.
		int flag = TaggablePageElement.branchFlag;
		this.rowTargetHeight = maxHeight;
		this.splitFlag = false;
		this.layoutPending = true;
		this.lastRowLimit = Integer.MIN_VALUE;
		this.splitRowSpan = Integer.MIN_VALUE;
		if (this.cellsDirty) {
			this.buildCellGrid();
		}
		if (this.rowsDirty) {
			this.assignRowIndexes();
		}
		this.pendingLayout = false;
		if (this.rowHeightsDirty) {
			if (this.columnsDirty) {
				this.computeColumnSpans();
			}
			this.computeRowTotals();
		}
		float height;
		if (this.inRowSplit && this.rowLimit <= 0) {
			height = 0.0F;
		} else {
			height = this.totalHeight + 0.0F;
		}
		float available = maxHeight - this.getRowSpacing() * 2.0F;
		FloatRef rowHeight = new FloatRef(0.0F);
		BoolRef fits = new BoolRef(true);
		int current;
		// On the first page of a table with header rows, the walk starts after them at rowIndex.
		if (this.rowLimit > 0 && row == 0) {
			current = this.rowIndex;
			if (flag != 0 || current < this.rows.size()) {
				do {
					height += this.rowHeightAt(current);
					if (height > available + 0.001F) {
						// The first body row must be placed somehow: a multi-row group is tried
						// with layoutSpanningRow, then an all-splittable row has its text cut,
						// then computeRowHeight may pick a height to split at, and otherwise the
						// whole group is placed past the page bottom.
						if (current == this.rowIndex) {
							if (this.rows.getRow2(current).getIndex() > 1) {
								this.splitFlag = true;
								int result = this.layoutSpanningRow(current, available, height - this.rowHeightAt(current), true, splitRow);
								if (result != Integer.MIN_VALUE) {
									return result;
								}
							}
							if (this.allCellsSplittable(this.rows.getRow2(current))) {
								// Heights are passed relative to the body area by taking the
								// header height off both values.
								int result = this.layoutRowCells(this.rows.getRow2(current), height - this.rowHeightAt(current) - this.totalHeight,
										available - this.totalHeight, true, current, fits);
								if (!fits.value) {
									return result - 1;
								}
								this.splitFlag = true;
								return result;
							}
							if (this.computeRowHeight(rowHeight, current)) {
								this.distributeRowHeight(rowHeight.value, this.rows.getRow2(current), available);
								// splitFlag stays true only when a splittable cell was left
								// incomplete; the page ends at the shortest unsplittable span
								// either way.
								if (!this.isAllSplittableRow(this.rows.getRow2(current))) {
									this.splitFlag = true;
									if (flag == 0) {
										return this.rowSpanLimit(this.rows.getRow2(current), current);
									}
								}
								this.splitFlag = false;
								return this.rowSpanLimit(this.rows.getRow2(current), current);
							}
							return current + this.rows.getRow2(current).getIndex() - 1;
						}
						// A later group is split only when all its cells are splittable; otherwise
						// the page ends before it.
						if (this.rows.getRow2(current).getIndex() > 1) {
							if (this.allCellsSplittable(this.rows.getRow2(current))) {
								this.splitFlag = true;
								int result = this.layoutSpanningRow(current, available, height - this.rowHeightAt(current), false, splitRow);
								if (result != Integer.MIN_VALUE) {
									return result;
								}
							}
						} else if (this.allCellsSplittable(this.rows.getRow2(current))) {
							int result = this.layoutRowCells(this.rows.getRow2(current), height - this.rowHeightAt(current) - this.totalHeight,
									available - this.totalHeight, false, current, fits);
							if (!fits.value) {
								return result - 1;
							}
							this.splitFlag = true;
							return result;
						}
						return current - 1;
					}
					if (height == available) {
						return current + this.rows.getRow2(current).getIndex() - 1;
					}
					current = current + this.rows.getRow2(current).getIndex() - 1 + 1;
				} while (current < this.rows.size());
				return current - 1;
			}
			return current - 1;
		}
		if (flag != 0) {
			current = row;
		} else {
			current = row;
			if (current >= this.rows.size()) {
				return current - 1;
			}
		}
		do {
			height += this.rowHeightAt(current);
			if (height > available + 0.001F) {
				// Same first-row handling as above, not applied while inRowSplit is set.
				if (current == row && !this.inRowSplit) {
					if (this.rows.getRow2(current).getIndex() > 1) {
						this.splitFlag = true;
						int result = this.layoutSpanningRow(current, available, height - this.rowHeightAt(current), true, splitRow);
						if (result != Integer.MIN_VALUE) {
							return result;
						}
					}
					if (this.allCellsSplittable(this.rows.getRow2(current))) {
						int result = this.layoutRowCells(this.rows.getRow2(current), height - this.rowHeightAt(current), available, true, current, fits);
						this.splitFlag = true;
						return result;
					}
					if (this.computeRowHeight(rowHeight, current)) {
						this.distributeRowHeight(rowHeight.value, this.rows.getRow2(current), available);
						if (!this.isAllSplittableRow(this.rows.getRow2(current))) {
							this.splitFlag = true;
							if (flag == 0) {
								return this.rowSpanLimit(this.rows.getRow2(current), current);
							}
						}
						this.splitFlag = false;
						return this.rowSpanLimit(this.rows.getRow2(current), current);
					}
					return current + this.rows.getRow2(current).getIndex() - 1;
				}
				if (this.allCellsSplittable(this.rows.getRow2(current))) {
					if (this.rows.getRow2(current).getIndex() <= 1) {
						int result = this.layoutRowCells(this.rows.getRow2(current), height - this.rowHeightAt(current), available, false, current, fits);
						if (!fits.value) {
							return result - 1;
						}
						this.splitFlag = true;
						this.getRowSpacing();
						return result;
					}
					this.splitFlag = true;
					int result = this.layoutSpanningRow(current, available, height - this.rowHeightAt(current), false, splitRow);
					if (result != Integer.MIN_VALUE) {
						return result;
					}
				}
				// While filling after a split row, the overflowing row itself is returned rather
				// than the one before it.
				if (this.inRowSplit) {
					return current;
				}
				return current - 1;
			}
			if (height == available) {
				return current + this.rows.getRow2(current).getIndex() - 1;
			}
			current = current + this.rows.getRow2(current).getIndex() - 1 + 1;
		} while (current < this.rows.size());
		return current - 1;
	}

	Column2List getColumns() {
		return this.columns;
	}

	void setRowLimit(int rowLimit) {
		this.rowLimit = rowLimit;
	}

	void setPendingLayout(boolean pendingLayout) {
		this.pendingLayout = pendingLayout;
	}

	// Returns the height of the row together with the rows its spans join.
	float rowHeightAt(int row) {
		// Sums the actual heights of the getIndex rows starting at row; a row inside a group holds
		// the rows left, so a middle row gives the rest of its group. Example: row 4 with getIndex
		// 3 and rows at 10, 20 and 15 gives 45.
		if (this.rowSpansDirty) {
			this.computeRowSpans();
		}
		float height = 0.0F;
		int spanCount = this.rows.getRow2(row).getIndex();
		int startRow;
		if (TaggablePageElement.branchFlag != 0) {
			startRow = row;
		} else {
			height = 0.0F;
			if (row >= row + spanCount) {
				return height;
			}
			startRow = row;
		}
		do {
			height += this.rows.getRow2(row).getActualRowHeight();
			row++;
		} while (row < startRow + spanCount);
		return height;
	}

	Row2List getRows() {
		return this.rows;
	}

	void setFitContent(boolean fitContent) {
		this.fitContent = fitContent;
	}

	// Returns the width of the column together with the columns its spans join.
	float columnWidthAt(int column) {
		// Same for columns with getSpanCount and getWidth; spans are recomputed first when
		// columnsDirty is set.
		if (this.columnsDirty) {
			this.computeColumnSpans();
		}
		float width = 0.0F;
		int spanCount = this.columns.getColumn2(column).getSpanCount();
		int startColumn;
		if (TaggablePageElement.branchFlag != 0) {
			startColumn = column;
		} else {
			width = 0.0F;
			if (column >= column + spanCount) {
				return width;
			}
			startColumn = column;
		}
		do {
			width += this.columns.getColumn2(column).getWidth();
			column++;
		} while (column < startColumn + spanCount);
		return width;
	}

	void setRowsDirty(boolean rowsDirty) {
		this.rowsDirty = rowsDirty;
	}

	Cell2[][] getCells() {
		return this.cells;
	}

	int getColumnLimit() {
		return this.columnLimit;
	}

	void setCellsDirty(boolean cellsDirty) {
		this.cellsDirty = cellsDirty;
	}

	int getColumnIndex() {
		return this.columnIndex;
	}

	void setRowHeightsDirty(boolean rowHeightsDirty) {
		this.rowHeightsDirty = rowHeightsDirty;
	}

	int getRowLimit() {
		return this.rowLimit;
	}

	void setColumnWidthsDirty(boolean columnWidthsDirty) {
		this.columnWidthsDirty = columnWidthsDirty;
	}

	int getRowIndex() {
		return this.rowIndex;
	}

	void setPaddingFlag(boolean paddingFlag) {
		this.paddingFlag = paddingFlag;
	}

	void setBorderFlag(boolean borderFlag) {
		this.borderFlag = borderFlag;
	}

	boolean isPendingLayout() {
		return this.pendingLayout;
	}

	void setSplitFlag(boolean splitFlag) {
		this.splitFlag = splitFlag;
	}

	boolean isFitContent() {
		return this.fitContent;
	}

	void setRowSpansDirty(boolean rowSpansDirty) {
		this.rowSpansDirty = rowSpansDirty;
	}

	boolean isRowsDirty() {
		return this.rowsDirty;
	}

	void setColumnsDirty(boolean columnsDirty) {
		this.columnsDirty = columnsDirty;
	}

	boolean isCellsDirty() {
		return this.cellsDirty;
	}

	void setKeepRowsTogether(boolean keepRowsTogether) {
		this.keepRowsTogether = keepRowsTogether;
	}

	boolean isRowHeightsDirty() {
		return this.rowHeightsDirty;
	}

	boolean isColumnWidthsDirty() {
		return this.columnWidthsDirty;
	}

	Border getTableBorder() {
		return this.tableBorder;
	}

	float getRowSpacing() {
		return this.rowSpacing;
	}

	CellDefault getDefaultCell() {
		// Creates a plain CellDefault without the values the constructor sets.
		if (this.defaultCell == null) {
			this.defaultCell = new CellDefault(this);
		}
		return this.defaultCell;
	}

	boolean isPaddingFlag() {
		return this.paddingFlag;
	}

	boolean isBorderFlag() {
		return this.borderFlag;
	}

	float getTotalHeight() {
		// Recomputes lazily; column spans are refreshed first when stale.
		if (this.rowHeightsDirty) {
			if (this.columnsDirty) {
				this.computeColumnSpans();
			}
			this.computeRowTotals();
		}
		return this.totalHeight;
	}

	float getTotalWidth() {
		// Same for the width, refreshing row spans first when stale.
		if (this.columnWidthsDirty) {
			if (this.rowSpansDirty) {
				this.computeRowSpans();
			}
			this.computeColumnTotals();
		}
		return this.totalWidth;
	}

	CellData[][] getCellStyleGrid() {
		return this.cellStyleGrid;
	}

	boolean isSplitFlag() {
		return this.splitFlag;
	}

	int getLastRowLimit() {
		return this.lastRowLimit;
	}

	int getSplitRowSpan() {
		return this.splitRowSpan;
	}

	boolean isRowSpansDirty() {
		return this.rowSpansDirty;
	}
}
