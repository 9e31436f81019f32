/*
 * Row2 models one table row: its declared height, the laid-out height grown by its cells,
 * visibility, default cell style, its cells and an optional tag. placeCells anchors the row's
 * cells in a grid shared by the owning TableLayout, indexed [column][row]. The height passes
 * (growRowHeights, growSplittableRows, resetRowHeight) size the row from its cells, and spanning
 * cells can also grow other rows of the owner. The layout methods then walk that grid from the
 * drawing context's table, draw each cell at its anchor slot and advance the context's X and Y.
 * The tagged variants open a row structure element first with writeRowTag and close any artifact
 * with applyTagOptions.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

public class Row2 {
	/**
	 * Height as declared by the caller, clamped to 0 when non-positive; resetRowHeight starts from
	 * it again.
	 */
	private float height;
	/**
	 * Laid-out height: starts at height and only grows as cells need more room; the layout methods
	 * advance Y by it.
	 */
	private float rowHeight;
	/**
	 * Height that cells force on this row. When a following row is passed, layoutRowFull and
	 * layoutRowAgainst advance Y by it instead of rowHeight.
	 */
	private float minHeight;
	private boolean visible = true;
	private int index = 1;
	private boolean needsTagging = false;
	private TableLayout owner;
	private CellDefault defaultCellStyle;
	private Cell2List cells;
	private int tagOrder = 0;
	private Tag tag;
	/**
	 * Border lines of the cells drawn in the last untagged layoutRow or layoutRowTagged pass, one
	 * entry per drawn cell in drawing order.
	 */
	private CellBorder[] clipRects = null;

	int getIndex() {
		return index;
	}

	/**
	 * Public constructor: any style argument left null, or a fontSize of Float.MIN_VALUE, is not
	 * applied, so the row inherits it. minHeight keeps its default 0 until a height pass sets it.
	 */
	public Row2(TableLayout own, float h, Font font, float fontSize, 
		Color textColor, Color backgroundColor, 
		int cellIndex) {
		// A zero or negative height hides the row and is stored as 0, so height sums over spans
		// see no negative values.
		if (h <= 0) {
			visible = false;
			h = 0;
		}
		height = h;
		rowHeight = height;
		owner = own;
		if (font != null) {
			// getCellDefault creates the style object on first use, so a row given no style
			// arguments never allocates one.
			getCellDefault().setFont(font);
		}
		if (fontSize != Float.MIN_VALUE) {
			getCellDefault().setFontSize(fontSize);
		}
		if (textColor != null) {
			getCellDefault().setTextColor(textColor);
		}
		if (backgroundColor != null) {
			getCellDefault().setBackgroundColor(backgroundColor);
		}
		// The cell list is sized to the owner's current column count.
		cells = new Cell2List(this, own.getColumns().size(), cellIndex);
	}

	/**
	 * Package constructor that takes a ready style object; a null style leaves it unset until
	 * getCellDefault creates one.
	 */
	Row2(TableLayout own, float h, CellDefault def, int cellIndex) {
		if (h <= 0) {
			visible = false;
			h = 0;
		}
		height = h;
		rowHeight = height;
		minHeight = height;
		owner = own;
		if (def != null) {
			defaultCellStyle = def;
		}
		cells = new Cell2List(this, own.getColumns().size(), cellIndex);
	}

	/**
	 * Returns the largest getRowIndexValue over the given row's cells, or -1 when the row has no
	 * cells; the result goes to the border drawing calls as nextCellMax.
	 */
	private int maxCellColumn(Row2 pRow) {
		int col = -1;
		for (int i = 0; i < pRow.getCells().size(); i++) {
			if (pRow.getCells().getCell2(i).getRowIndexValue() > col) {
				col = pRow.getCells().getCell2(i).getRowIndexValue();
			}
		}
		return col;
	}

	void setRowHeight(float value) {
		rowHeight = value;
	}

	TableLayout getOwner() {
		return owner;
	}

	void setIndex(int value) {
		index = value;
	}

	CellDefault getDefaultCellStyle() {
		return defaultCellStyle;
	}

	float getRowHeight() {
		return rowHeight;
	}

	boolean isVisible() {
		return visible;
	}

	boolean isNeedsTagging() {
		return needsTagging;
	}

	float getMinHeight() {
		return minHeight;
	}

	/**
	 * Anchors each non-null cell of this row at the leftmost free grid slot in rowIndex and marks
	 * every slot it spans, so later rows skip columns taken by spans from above. A cell that finds
	 * no free column gets column and row index -1, and all later passes skip it.
	 */
	void placeCells(int rowIndex, Cell2 [][]cellGrid) {
		Cell2 cell;

		for (int cellIndex = 0; cellIndex < cells.size(); cellIndex++) {
			cell = cells.getCell2(cellIndex);
			if (cell != null) {
				// Slots filled by earlier cells of this row, or by spans from earlier rows, are
				// already non-null, so each cell lands to the right of them.
				int column = findFreeColumn(rowIndex, cellGrid);
				if (column == -1) {
					cell.setColumnIndex(-1);
					cell.setRowIndex(-1);
				} else {
					if ((cell.getRowSpan() == 1) && (cell.getColumnSpan() == 1)) {
						cell.setColumnIndex(column);
						cell.setRowIndex(rowIndex);
						cellGrid[column][rowIndex] = cell;
					} else if ((cell.getRowSpan() > 1) || (cell.getColumnSpan() > 1)) {
						cell.setColumnIndex(column);
						cell.setRowIndex(rowIndex);
						// a spanning cell occupies every grid slot it covers
						for (int i = column; i < owner.getColumns().size(); i++) {
							for (int j = rowIndex; j < owner.getRows().size(); j++) {
								if ((i < (column + cell.getColumnSpan())) && (j < (rowIndex + 
									cell.getRowSpan()))) {
									cellGrid[i][j] = cell;
								} else {
									break;
								}
							}
						}
					}
					// Width is computed only for cells that received a column.
					cell.computeWidth();
				}
			}
		}
	}

	/**
	 * Draws one row in two phases. When the model has a column limit and drawing starts past
	 * column 0, the leading columns 0 to limit-1 are drawn first. Then columns startColumn to
	 * lastColumn are drawn. A cell is drawn only in the slot where it is anchored. A slot covered
	 * by a span from an earlier row only moves X right by the column width plus row spacing.
	 * Untagged output draws border boxes and records clipRects; tagged output draws cell content.
	 */
	void layoutRow(DrawContext2 context, boolean tagPdf, int rowIndex) {
		float borderAdjustment;
		float currentX;
		Cell2 cell;
		int columnIndex;

		// clipRects is rebuilt on every call and grows one slot per drawn cell through
		// appendBorder.
		clipRects = new CellBorder[0];
		int borderIndex = 0;
		borderAdjustment = owner.getTableBorder().getTop().getWidth();
		borderAdjustment = owner.getTableBorder().getLeft().getWidth();
		if ((context.getTable().getModel().getColumnLimit() > 0) && (context.getTable().getStartColumn() > 0)) {
			int lastCol = context.getTable().getModel().getColumnLimit() - 1;
			for (int i = 0; i <= lastCol; i++) {
				if (i >= context.getTable().getModel().getColumns().size()) {
					break;
				}
				context.getTable().getModel().columnWidthAt(i);
				int startCol = i;
				// A column whose span runs past the limit extends the leading range. For example,
				// limit 2 with column 1 spanning 3 gives endCol 3, so columns 0 to 3 are drawn;
				// the size check above stops at the last real column.
				int endCol = startCol + context.getTable().getModel().getColumns().getColumn2(i).getSpan() - 1;
				if (endCol > lastCol) {
					lastCol = endCol;
				}
				cell = context.getTable().getModel().getCells()[i][rowIndex];
				// The cell must be anchored in exactly this slot; slots a span covers hold the
				// same cell and must not draw it again.
				if ((cell != null) && (cell.getColumnIndexValue() != -1) && 
					(cell.getColumnIndexValue() == i) && (cell.getRowIndexValue() == rowIndex)) {
					if (!tagPdf) {
						cell.drawBorderBox(context, i, (Integer) null);
						if (borderIndex >= clipRects.length) {
							clipRects = appendBorder(clipRects);
						}
						clipRects[borderIndex] = new CellBorder(cell.getLeftLine(), cell.getRightLine(), 
							cell.getTopLine(), cell.getBottomLine());
						borderIndex += 1;
					} else {
						cell.drawContent(context, i);
					}
				}
				// A cell anchored in an earlier row still occupies this slot, so only X moves past
				// it.
				if ((cell != null) && (cell.getColumnIndexValue() != -1) && (cell.
					getRowIndexValue() != rowIndex)) {
					currentX = context.getX();
					context.setX(((currentX + owner.getColumns().getColumn2(i).getWidth()) + 
						owner.getRowSpacing()) + borderAdjustment);
				}
			}
		}
		for (int i = context.getTable().getStartColumn(); i <= context.getTable().getLastColumn(); ) {
			// the first drawn column starts at offset 0 unless leading columns were drawn before it
			if ((i == context.getTable().getStartColumn()) && ((context.getTable().getModel().getColumnLimit() <= 0) || 
				(context.getTable().getStartColumn() <= 0))) {
				columnIndex = 0;
			} else {
				columnIndex = i;
			}
			cell = context.getTable().getModel().getCells()[i][rowIndex];
			if ((cell != null) && (cell.getColumnIndexValue() != -1) && 
				(cell.getColumnIndexValue() == i) && (cell.getRowIndexValue() == rowIndex)) {
				if (!tagPdf) {
					cell.drawBorderBox(context, columnIndex, (Integer) null);
					if (borderIndex >= clipRects.length) {
						clipRects = appendBorder(clipRects);
					}
					clipRects[borderIndex] = new CellBorder(cell.getLeftLine(), cell.getRightLine(), 
						cell.getTopLine(), cell.getBottomLine());
					borderIndex += 1;
				} else {
					cell.drawContent(context, columnIndex);
				}
				// Once a cell has been drawn, the left border width is no longer added to later X
				// advances.
				borderAdjustment = 0;
			}
			if ((cell != null) && (cell.getColumnIndexValue() != -1) && 
				(cell.getRowIndexValue() != rowIndex)) {
				currentX = context.getX();
				context.setX(((currentX + owner.getColumns().getColumn2(i).getWidth()) + 
					owner.getRowSpacing()) + borderAdjustment);
				borderAdjustment = 0;
			}
			i += 1;
		}
		// The next row starts one rowHeight plus cell spacing lower, back at the table's left X.
		currentX = context.getY();
		context.setY((currentX + rowHeight) + context.getTable().getCellSpacing());
		context.setX(context.getTable().getX());
	}

	/**
	 * Opens this row's structure before its cells are drawn and returns the row element the cells
	 * attach to; it does nothing unless tagging is on and the document has tag options. Without a
	 * row tag a new table-row element is made with tagOrder and added to the structure tree. A
	 * structure-element tag is added and written once, then written again only if it carries
	 * attributes. Any other tag is begun as an artifact, and the document's tag options are
	 * cleared so the cells' content is not tagged.
	 */
	private StructureElement writeRowTag(DrawContext2 context, boolean tagPdf, 
		StructureElement tableTag, StructureElement lastRowTag, TagOptions 
		lastPreviewTagOptions) {
		if (tagPdf) {
			PageWriter writer = context.getWriter();
			if (writer.getDocument().getTag() != null) {
				// New row elements are parented to the table element passed in.
				if ((tag == null)) {
					lastRowTag = new StructureElement(TagType.getTableRow());
					lastRowTag.setParent(tableTag);
					lastRowTag.setOrder(tagOrder);
					writer.getDocument().getStructureTree().add(lastRowTag);
				} else {
					if ((tag.isStructureElement())) {
						lastRowTag = (StructureElement) tag;
						if (!lastRowTag.isWritten()) {
							// A user-supplied row element keeps its own parent if it has one; the
							// table also receives tableTag if it has none yet.
							if (lastRowTag.getParent() == null) {
								lastRowTag.setParent(tableTag);
							}
							if (context.getTable().getTag() == null) {
								context.getTable().setTag(tableTag);
							}
							writer.getDocument().getStructureTree().add(lastRowTag);
							lastRowTag.writeTag(context, this);
						} else {
							if (((StructureElement)(tag)).getAttributeMap() != null) {
								if (((StructureElement)(tag)).getAttributeMap().size() > 0) {
									lastRowTag.writeTag(context, this);
								}
							}
						}
					} else {
						// The artifact is begun in text mode and ended later by applyTagOptions.
						writer.setTextMode();
						((Artifact)(getTag())).begin(writer, null, 
							this, null, context, true);
						lastPreviewTagOptions = writer.getDocument().getTag();
						writer.getDocument().setTag(null);
					}
				}
				// With a column limit, the padding flag is reset per row; the cell loops set it
				// again once they reach the limit column.
				if (owner.getColumnLimit() > 0) {
					owner.setPaddingFlag(false);
				}
			}
		}
		return lastRowTag;
	}

	/**
	 * Copies the array into one a single slot longer; the new last slot is left null for the
	 * caller to fill.
	 */
	private CellBorder[] appendBorder(CellBorder[] originClipRects) {
		CellBorder[] clipRects = new CellBorder[originClipRects.length + 1];
		System.arraycopy(originClipRects, 0, clipRects, 0, originClipRects.length);
		return clipRects;
	}

	/**
	 * Same two-phase walk as layoutRow, but the row tag is written first and tagged cells are
	 * drawn under it with drawTagged. The document's tag options are captured before writeRowTag
	 * can clear them for an artifact row, and applyTagOptions restores them after the cells.
	 */
	void layoutRowTagged(DrawContext2 context, boolean tagPdf, int rowIndex, StructureElement 
		tableTag) {
		float borderAdjustment;
		float currentX;
		Cell2 cell;
		int columnIndex;

		StructureElement tagRow = null;
		TagOptions lastPreviewTagOptions = tagPdf ? context.getWriter().getDocument().getTag() : null;
		tagRow = writeRowTag(context, tagPdf, tableTag, tagRow, lastPreviewTagOptions);
		clipRects = new CellBorder[0];
		int borderIndex = 0;
		borderAdjustment = owner.getTableBorder().getTop().getWidth();
		borderAdjustment = owner.getTableBorder().getLeft().getWidth();
		if ((context.getTable().getModel().getColumnLimit() > 0) && (context.getTable().getStartColumn() > 0)) {
			int lastCol = context.getTable().getModel().getColumnLimit() - 1;
			for (int i = 0; i <= lastCol; i++) {
				if (i >= context.getTable().getModel().getColumns().size()) {
					break;
				}
				context.getTable().getModel().columnWidthAt(i);
				int startCol = i;
				int endCol = startCol + context.getTable().getModel().getColumns().getColumn2(i).getSpan() - 1;
				if (endCol > lastCol) {
					lastCol = endCol;
				}
				cell = context.getTable().getModel().getCells()[i][rowIndex];
				if ((cell != null) && (cell.getColumnIndexValue() != -1) && 
					(cell.getColumnIndexValue() == i) && (cell.getRowIndexValue() == rowIndex)) {
					if (!tagPdf) {
						cell.drawBorderBox(context, i, (Integer) null);
						if (borderIndex >= clipRects.length) {
							clipRects = appendBorder(clipRects);
						}
						clipRects[borderIndex] = new CellBorder(cell.getLeftLine(), cell.getRightLine(), 
							cell.getTopLine(), cell.getBottomLine());
						borderIndex += 1;
					} else {
						cell.drawTagged(context, i, tagRow);
					}
				}
				if ((cell != null) && (cell.getColumnIndexValue() != -1) && 
					(cell.getRowIndexValue() != rowIndex)) {
					currentX = context.getX();
					context.setX(((currentX + owner.getColumns().getColumn2(i).getWidth()) + 
						owner.getRowSpacing()) + borderAdjustment);
				}
			}
		}
		for (int i = context.getTable().getStartColumn(); i <= context.getTable().getLastColumn(); ) {
			if (tagPdf) {
				if (context.getWriter().getDocument().getTag() != null) {
					// The padding flag turns on at the first column at or past the column limit
					// and stays on for the rest of the row.
					if (!owner.isPaddingFlag() && (owner.getColumnLimit() - i <= 0)) {
						owner.setPaddingFlag(true);
					}
				}
			}
			cell = context.getTable().getModel().getCells()[i][rowIndex];
			if ((i == context.getTable().getStartColumn()) && ((context.getTable().getModel().getColumnLimit() <= 0) || 
				(context.getTable().getStartColumn() <= 0))) {
				columnIndex = 0;
			} else {
				columnIndex = i;
			}
			if ((cell != null) && (cell.getColumnIndexValue() != -1) && 
				(cell.getColumnIndexValue() == i) && (cell.getRowIndexValue() == rowIndex)) {
				if (!tagPdf) {
					cell.drawBorderBox(context, columnIndex, (Integer) null);
					if (borderIndex >= clipRects.length) {
						clipRects = appendBorder(clipRects);
					}
					clipRects[borderIndex] = new CellBorder(cell.getLeftLine(), cell.getRightLine(), 
						cell.getTopLine(), cell.getBottomLine());
					borderIndex += 1;
				} else {
					cell.drawTagged(context, columnIndex, tagRow);
				}
				borderAdjustment = 0;
			}
			if ((cell != null) && (cell.getColumnIndexValue() != -1) && 
				(cell.getRowIndexValue() != rowIndex)) {
				currentX = context.getX();
				context.setX(((currentX + owner.getColumns().getColumn2(i).getWidth()) + 
					owner.getRowSpacing()) + borderAdjustment);
				borderAdjustment = 0;
			}
			i += 1;
		}
		currentX = context.getY();
		context.setY((currentX + rowHeight) + context.getTable().getCellSpacing());
		context.setX(context.getTable().getX());
		applyTagOptions(context, tagPdf, lastPreviewTagOptions);
	}

	/**
	 * Only for an artifact row tag: ends the artifact begun in writeRowTag and puts back the tag
	 * options captured before it, so rows after it are tagged again. Structure-element rows and
	 * untagged output are left alone.
	 */
	private void applyTagOptions(DrawContext2 context, boolean tagPdf, 
		TagOptions lastPreviewTagOptions) {
		if (tagPdf) {
			if (lastPreviewTagOptions != null) {
				if (tag != null) {
					if (!tag.isStructureElement()) {
						Tag.endArtifact(context.getWriter());
						context.getWriter().getDocument().setTag(lastPreviewTagOptions);
					}
				}
			}
		}
	}

	/**
	 * Sums into the two accumulators the heights of the rows the cell spans, clipped to the
	 * table's row count, and, for hidden rows only, their height plus row spacing. The
	 * accumulators are added to, so callers pass fresh zeroed ones. Returns true when no spanned
	 * row is hidden, or when the hidden sum equals the full sum; for example visible rows of 10
	 * and 20 give 30 and 0, so true.
	 */
	private boolean spanAdjustable(Cell2 cell, int rowIndex, FloatRef spanningHeights, 
		FloatRef adjustableHeights) {
		boolean rowSpanAdjustable = false;
		for (int i = rowIndex; (i < (rowIndex + cell.getRowSpan())); i++) {
			if (i < owner.getRows().size()) {
				spanningHeights.value += owner.getRows().getRow2(i).getRowHeight();
				if (!owner.getRows().getRow2(i).isVisible()) {
					adjustableHeights.value += 
						(owner.getRows().getRow2(i).getRowHeight() + owner.getRowSpacing());
				}
			}
		}
		if ((adjustableHeights.value == 0) || (adjustableHeights.value == spanningHeights.
			value)) {
			rowSpanAdjustable = true;
		}
		return rowSpanAdjustable;
	}

	void setNeedsTagging(boolean value) {
		needsTagging = value;
	}

	void setClipRects(CellBorder[] value) {
		clipRects = value;
	}

	/**
	 * Returns the first column whose slot in rowIndex is empty, scanning from column 0, or -1 when
	 * every column is taken.
	 */
	private int findFreeColumn(int rowIndex, Cell2[][]cellGrid) {
		int column = -1;
		int i = 0;
		if ((cellGrid[i][rowIndex] != null)) {
			do {
				i += 1;
				if (i == owner.getColumns().size()) {
					return column;
				}
			} while ((cellGrid[i][rowIndex] != null));
		}
		return i;
	}

	/**
	 * Grows this row to its tallest single-row cell, and grows the rows under each spanning cell
	 * until their sum covers that cell's height. The extra is shared in proportion to each spanned
	 * row's height, or evenly when they are all zero. Each grown row's minHeight follows its
	 * rowHeight.
	 */
	void growRowHeights(int rowIndex) {
		float minHeight;

		Cell2 cell;
		for (int i = 0; i < cells.size(); i++) {
			cell = cells.getCell2(i);
			if ((cell == null) || (cell.getColumnIndexValue() == -1)) {
				continue;
			}
			// Cells in this row with no column (-1) were left out by placeCells and do not count.
			if (cell.getRowSpan() == 1) {
				minHeight = cell.computeHeight(false);
				if (minHeight > rowHeight) {
					rowHeight = minHeight;
					this.minHeight = minHeight;
				}
			} else {
				minHeight = cell.computeHeight(true);
				FloatRef spanningHeights = new FloatRef(0);
				FloatRef adjustableHeights = new FloatRef(0);
				boolean rowSpanAdjustable = spanAdjustable(cell, rowIndex, spanningHeights, 
					adjustableHeights);
				if (minHeight > spanningHeights.value) {
					float extra = minHeight - spanningHeights.value;
					// Proportional case: rows of 10 and 30 under a cell needing 60 give a sum of
					// 40 and an extra of 20, so they become 10 + 10/40*20 = 15 and 30 + 30/40*20 =
					// 45, which sum to 60. When the sum is 0, each of the spanned rows, counted up
					// to the table's last row, gets an equal share.
					if (rowSpanAdjustable) {
						for (int j = rowIndex; (j < (rowIndex + cell.getRowSpan())); j++) {
							if (j < owner.getRows().size()) {
								// Rows that are all still zero share the extra height evenly.
								owner.getRows().getRow2(j).setRowHeight(owner.getRows().getRow2(j).
									getRowHeight() + ((spanningHeights.value == 0 ? 1F / (Math.min(rowIndex +
									cell.getRowSpan(), owner.getRows().size()) - rowIndex) : owner.getRows().getRow2(j).
									getRowHeight() / spanningHeights.value) * extra));
								owner.getRows().getRow2(j).setMinHeight(owner.getRows().
									getRow2(j).getRowHeight());
							}
						}
					} else {
						// Some spanned rows are hidden but not all: only the hidden rows grow,
						// each by its share of the hidden total adjustableHeights.
						for (int j = rowIndex; (j < (rowIndex + cell.getRowSpan())); j++) {
							if (j < owner.getRows().size()) {
								if (!owner.getRows().getRow2(j).isVisible()) {
									owner.getRows().getRow2(j).setRowHeight(owner.getRows().
										getRow2(j).getRowHeight() + ((owner.getRows().
										getRow2(j).getRowHeight() / adjustableHeights.value) * 
										extra));
									owner.getRows().getRow2(j).setMinHeight(owner.getRows().
										getRow2(j).getRowHeight());
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Like growRowHeights, but only cells that cannot be split force height, and spanning cells
	 * are measured with computeHeight(false); the extra under a span is always shared in
	 * proportion to row heights.
	 */
	void growSplittableRows(int rowIndex) {
		float minHeight;

		Cell2 cell;
		for (int i = 0; i < cells.size(); i++) {
			cell = cells.getCell2(i);
			if ((cell == null) || (cell.getColumnIndexValue() == -1)) {
				continue;
			}
			if (!cell.getSplittable()) {
				if (cell.getRowSpan() == 1) {
					minHeight = cell.computeHeight(false);
					if (minHeight > rowHeight) {
						rowHeight = minHeight;
						this.minHeight = rowHeight;
					}
				} else {
					minHeight = cell.computeHeight(false);
					FloatRef spanningHeights = new FloatRef(0);
					FloatRef adjustableHeights = new FloatRef(0);
					boolean rowSpanAdjustable = spanAdjustable(cell, rowIndex, spanningHeights, 
						adjustableHeights);
					if (minHeight > spanningHeights.value) {
						float extra = minHeight - spanningHeights.value;
						if (rowSpanAdjustable) {
							for (int j = rowIndex; (j < (rowIndex + cell.getRowSpan())); j++) {
								if (j < owner.getRows().size()) {
									owner.getRows().getRow2(j).setRowHeight(owner.getRows().getRow2(j).
										getRowHeight() + ((owner.getRows().getRow2(j).
										getRowHeight() / spanningHeights.value) * extra));
									owner.getRows().getRow2(j).setMinHeight(owner.getRows().
										getRow2(j).getRowHeight());
								}
							}
						} else {
							for (int j = rowIndex; (j < (rowIndex + cell.getRowSpan())); j++) {
								if (j < owner.getRows().size()) {
									if (!owner.getRows().getRow2(j).isVisible()) {
										owner.getRows().getRow2(j).setRowHeight(owner.getRows().
											getRow2(j).getRowHeight() + ((owner.getRows().
											getRow2(j).getRowHeight() / adjustableHeights.value) * 
											extra));
										owner.getRows().getRow2(j).setMinHeight(owner.getRows().
											getRow2(j).getRowHeight());
									}
								}
							}
						}
					}
				}
			} else {
				minHeight = cell.computeHeight(false);
			}
		}
	}

	/**
	 * Drops any growth back to the declared height, then grows rowHeight and minHeight to the
	 * tallest single-row cell; spanning cells are not measured here.
	 */
	void resetRowHeight() {
		rowHeight = height;
		minHeight = height;
		float ph;

		Cell2 cell;
		for (int i = 0; i < cells.size(); i++) {
			cell = cells.getCell2(i);
			if ((cell == null) || (cell.getColumnIndexValue() == -1)) {
				continue;
			}
			if (cell.getRowSpan() == 1) {
				ph = cell.computeHeight(true);
				if (ph > rowHeight) {
					rowHeight = ph;
					minHeight = ph;
				}
			}
		}
	}

	CellBorder[] getClipRects() {
		return clipRects;
	}

	/**
	 * Variant of layoutRowTagged that chooses how each cell's border is drawn: drawBorderBox when
	 * the border in the owner's cell style grid is uniform in color, width and style,
	 * drawBorderLines otherwise. It does not touch clipRects.
	 */
	void layoutRowFull(DrawContext2 context, boolean tagPdf, int rowIndex, StructureElement 
		tableTag, Table2 nextYTable, Row2 nextYTableRow) {
		float borderAdjustment;
		float currentX;
		Cell2 cell;
		int columnIndex;

		StructureElement tagRow = null;
		TagOptions lastPreviewTagOptions = tagPdf ? context.getWriter().getDocument().getTag() : null;
		tagRow = writeRowTag(context, tagPdf, tableTag, tagRow, lastPreviewTagOptions);
		borderAdjustment = owner.getTableBorder().getTop().getWidth();
		borderAdjustment = owner.getTableBorder().getLeft().getWidth();
		if ((context.getTable().getModel().getColumnLimit() > 0) && (context.getTable().getStartColumn() > 0)) {
			int lastCol = context.getTable().getModel().getColumnLimit() - 1;
			for (int i = 0; i <= lastCol; i++) {
				if (i >= context.getTable().getModel().getColumns().size()) {
					break;
				}
				context.getTable().getModel().columnWidthAt(i);
				int startCol = i;
				int endCol = startCol + context.getTable().getModel().getColumns().getColumn2(i).getSpan() - 1;
				if (endCol > lastCol) {
					lastCol = endCol;
				}
				cell = context.getTable().getModel().getCells()[i][rowIndex];
				if ((cell != null) && (cell.getColumnIndexValue() != -1) && 
					(cell.getColumnIndexValue() == i) && (cell.getRowIndexValue() == rowIndex)) {
					if (!tagPdf) {
						if (this.getOwner().getCellStyleGrid()[i][rowIndex].getBorder().
							isColorUniform() && this.getOwner().getCellStyleGrid()[i][rowIndex].getBorder().
							isWidthUniform() && this.getOwner().getCellStyleGrid()[i][rowIndex].getBorder().
							isStyleUniform()) {
							cell.drawBorderBox(context, i, null);
						} else {
							cell.drawBorderLines(context, i, null);
						}
					} else {
						cell.drawTagged(context, i, tagRow);
					}
				}
				if ((cell != null) && (cell.getColumnIndexValue() != -1) && 
					(cell.getRowIndexValue() != rowIndex)) {
					currentX = context.getX();
					context.setX(((currentX + owner.getColumns().getColumn2(i).getWidth()) + 
						owner.getRowSpacing()) + borderAdjustment);
				}
			}
		}
		// With no following row the cells are drawn column by column here; otherwise
		// layoutCellsTagged draws, preferring cells of that row.
		if (nextYTableRow == null) {
			for (int i = context.getTable().getStartColumn(); i <= context.getTable().getLastColumn(); ) {
				if (tagPdf) {
					if (context.getWriter().getDocument().getTag() != null) {
						if (!owner.isPaddingFlag() && (owner.getColumnLimit() - i <= 0)) {
							owner.setPaddingFlag(true);
						}
					}
				}
				cell = context.getTable().getModel().getCells()[i][rowIndex];
				if ((i == context.getTable().getStartColumn()) && ((context.getTable().getModel().getColumnLimit() <= 0) || 
					(context.getTable().getStartColumn() <= 0))) {
					columnIndex = 0;
				} else {
					columnIndex = i;
				}
				if ((cell != null) && (cell.getColumnIndexValue() != -1) && 
					(cell.getColumnIndexValue() == i) && (cell.getRowIndexValue() == rowIndex)) {
					if (!tagPdf) {
						if (this.getOwner().getCellStyleGrid()[i][rowIndex].getBorder().
							isColorUniform() && this.getOwner().getCellStyleGrid()[i][rowIndex].getBorder().
							isWidthUniform() && this.getOwner().getCellStyleGrid()[i][rowIndex].getBorder().
							isStyleUniform()) {
							cell.drawBorderBox(context, columnIndex, null);
						} else {
							cell.drawBorderLines(context, columnIndex, null);
						}
					} else {
						cell.drawTagged(context, columnIndex, tagRow);
					}
					borderAdjustment = 0;
				}
				if ((cell != null) && (cell.getColumnIndexValue() != -1) && 
					(cell.getRowIndexValue() != rowIndex)) {
					currentX = context.getX();
					context.setX(((currentX + owner.getColumns().getColumn2(i).getWidth()) + 
						owner.getRowSpacing()) + borderAdjustment);
					borderAdjustment = 0;
				}
				i += 1;
			}
		} else {
			layoutCellsTagged(context, tagPdf, rowIndex, nextYTable, nextYTableRow, tagRow);
		}
		// When drawing against a following row, Y advances by minHeight rather than the grown
		// rowHeight.
		if (nextYTableRow != null) {
			currentX = context.getY();
			context.setY((currentX + minHeight) + context.getTable().getCellSpacing());
		} else {
			currentX = context.getY();
			context.setY((currentX + rowHeight) + context.getTable().getCellSpacing());
		}
		context.setX(context.getTable().getX());
		applyTagOptions(context, tagPdf, lastPreviewTagOptions);
	}

	/**
	 * Untagged counterpart of layoutRowFull that writes no row tag: tagged output draws cell
	 * content directly, and a non-null nextTableRow hands drawing to drawCellsAgainstRow. Y then
	 * advances by minHeight in that case, or by rowHeight otherwise.
	 */
	void layoutRowAgainst(DrawContext2 context, boolean tagPdf, int rowIndex, Row2 nextTableRow) {
		float borderAdjustment;
		float currentX;
		Cell2 cell;
		int columnIndex;

		borderAdjustment = owner.getTableBorder().getTop().getWidth();
		borderAdjustment = owner.getTableBorder().getLeft().getWidth();
		if ((context.getTable().getModel().getColumnLimit() > 0) && (context.getTable().getStartColumn() > 0)) {
			int lastCol = context.getTable().getModel().getColumnLimit() - 1;
			for (int i = 0; i <= lastCol; i++) {
				if (i >= context.getTable().getModel().getColumns().size()) {
					break;
				}
				context.getTable().getModel().columnWidthAt(i);
				int startCol = i;
				int endCol = startCol + context.getTable().getModel().getColumns().getColumn2(i).getSpan() - 1;
				if (endCol > lastCol) {
					lastCol = endCol;
				}
				cell = context.getTable().getModel().getCells()[i][rowIndex];
				if ((cell != null) && (cell.getColumnIndexValue() != -1) && 
					(cell.getColumnIndexValue() == i) && (cell.getRowIndexValue() == rowIndex)) {
					if (!tagPdf) {
						if (this.getOwner().getCellStyleGrid()[i][rowIndex].getBorder().
							isColorUniform() && this.getOwner().getCellStyleGrid()[i][rowIndex].getBorder().
							isWidthUniform() && this.getOwner().getCellStyleGrid()[i][rowIndex].getBorder().
							isStyleUniform()) {
							cell.drawBorderBox(context, i, null);
						} else {
							cell.drawBorderLines(context, i, null);
						}
					} else {
						cell.drawContent(context, i);
					}
				}
				if ((cell != null) && (cell.getColumnIndexValue() != -1) && 
					(cell.getRowIndexValue() != rowIndex)) {
					currentX = context.getX();
					context.setX(((currentX + owner.getColumns().getColumn2(i).getWidth()) + 
						owner.getRowSpacing()) + borderAdjustment);
					borderAdjustment = 0;
				}
			}
		}
		if (nextTableRow == null) {
			for (int i = context.getTable().getStartColumn(); i <= context.getTable().getLastColumn(); ) {
				cell = context.getTable().getModel().getCells()[i][rowIndex];
				if ((i == context.getTable().getStartColumn()) && ((context.getTable().getModel().getColumnLimit() <= 0) || 
					(context.getTable().getStartColumn() <= 0))) {
					columnIndex = 0;
				} else {
					columnIndex = i;
				}
				if ((cell != null) && (cell.getColumnIndexValue() != -1) && 
					(cell.getColumnIndexValue() == i) && (cell.getRowIndexValue() == rowIndex)) {
					if (!tagPdf) {
						if (this.getOwner().getCellStyleGrid()[i][rowIndex].getBorder().
							isColorUniform() && this.getOwner().getCellStyleGrid()[i][rowIndex].getBorder().
							isWidthUniform() && this.getOwner().getCellStyleGrid()[i][rowIndex].getBorder().
							isStyleUniform()) {
							cell.drawBorderBox(context, columnIndex, null);
						} else {
							cell.drawBorderLines(context, columnIndex, null);
						}
					} else {
						cell.drawContent(context, columnIndex);
					}
					borderAdjustment = 0;
				}
				if ((cell != null) && (cell.getColumnIndexValue() != -1) && 
					(cell.getRowIndexValue() != rowIndex)) {
					currentX = context.getX();
					context.setX(((currentX + owner.getColumns().getColumn2(i).getWidth()) + 
						owner.getRowSpacing()) + borderAdjustment);
					borderAdjustment = 0;
				}
				i += 1;
			}
		} else {
			drawCellsAgainstRow(context, tagPdf, rowIndex, nextTableRow);
		}
		if (nextTableRow != null) {
			currentX = context.getY();
			context.setY((currentX + minHeight) + context.getTable().getCellSpacing());
		} else {
			currentX = context.getY();
			context.setY((currentX + rowHeight) + context.getTable().getCellSpacing());
		}
		context.setX(context.getTable().getX());
	}

	/**
	 * For each column i, looks in nextTableRow's cell list, at positions startColumn to
	 * lastColumn, for a cell whose column index value is i. A cell found there is drawn even when
	 * it is anchored in another row. Otherwise the grid cell of this row is used, and it is drawn
	 * only if anchored here. A column with no drawn cell only advances X.
	 */
	private void drawCellsAgainstRow(DrawContext2 context, boolean tagPdf, int rowIndex, 
		Row2 nextTableRow) {
		float borderForwardAdjust;
		float currentX;

		int columnIndex;
		boolean doDraw;
		int currColumn;
		Cell2 nextCell;
		// Largest row index value in the following row, passed to every border drawing call below.
		Integer nextCellMax = new Integer(maxCellColumn(nextTableRow));
		borderForwardAdjust = owner.getTableBorder().getLeft().getWidth();
		
		int col = context.getTable().getStartColumn();
		
		for (int i = col; i <= context.getTable().getLastColumn(); ) {
			// prefer the cell of the next row that starts in this column
			nextCell = null;
			for (currColumn = context.getTable().getStartColumn(); currColumn <= context.getTable().getLastColumn(); currColumn++) {
				if ((nextTableRow.getCells().getCell2(currColumn) != null) && 
					(nextTableRow.getCells().getCell2(currColumn).getColumnIndexValue() == i)) {
					nextCell = nextTableRow.getCells().getCell2(currColumn);
					break;
				}
			}
			if (nextCell == null) {
				nextCell = context.getTable().getModel().getCells()[i][rowIndex];
				doDraw = false;
			} else {
				doDraw = true;
			}
			if ((i == context.getTable().getStartColumn()) && ((context.getTable().getModel().getColumnLimit() <= 0) || 
				(context.getTable().getStartColumn() <= 0))) {
				columnIndex = 0;
			} else {
				columnIndex = i;
			}
			// doDraw lets a following-row cell be drawn regardless of its row index; a grid
			// fallback still needs to be anchored in this row.
			if ((nextCell != null) && (nextCell.getColumnIndexValue() != -1) && 
				(nextCell.getColumnIndexValue() == i) && ((nextCell.
				getRowIndexValue() == rowIndex) || doDraw)) {
				if (!tagPdf) {
					if (this.getOwner().getCellStyleGrid()[i][rowIndex].getBorder().
						isColorUniform() && this.getOwner().getCellStyleGrid()[i][rowIndex].getBorder().
						isWidthUniform() && this.getOwner().getCellStyleGrid()[i][rowIndex].getBorder().
						isStyleUniform()) {
						nextCell.drawBorderBox(context, columnIndex, nextCellMax);
					} else {
						nextCell.drawBorderLines(context, columnIndex, nextCellMax);
					}
				} else {
					nextCell.drawContent(context, columnIndex);
				}
				borderForwardAdjust = 0;
			} else if ((nextCell != null) && (nextCell.getColumnIndexValue() != -1) && 
				(nextCell.getRowIndexValue() != rowIndex)) {
				currentX = context.getX();
				context.setX(((currentX + owner.getColumns().getColumn2(i).getWidth()) + 
					owner.getRowSpacing()) + borderForwardAdjust);
				borderForwardAdjust = 0;
			}
			i += 1;
		}
	}

	void setMinHeight(float val) {
		minHeight = val;
	}

	/**
	 * Tagged counterpart of drawCellsAgainstRow: the same cell choice per column, with tagged
	 * cells drawn under tagRow and the padding flag set once the column limit is reached.
	 */
	private void layoutCellsTagged(DrawContext2 context, boolean tagPdf, int rowIndex, 
		Table2 nextYTable, Row2 nextYTableRow, StructureElement tagRow) {
		float borderForwardAdjust;
		float currentX;

		StructureElement cellTag = null;
		int columnIndex;
		boolean doDraw;
		int currColumn;
		Cell2 nextCell;
		PageWriter writer = context.getWriter();
		// With tagging active, takes the table's existing element or a new Table element, parents
		// it to the writer's current structure parent, and clears the border flag when a row limit
		// is set.
		if (tagPdf && writer.getDocument().getTag() != null) {
			if (context.getTable().getTag() == null) {
				cellTag = new StructureElement(TagType.getTable());
			} else {
				cellTag = (StructureElement)context.getTable().getTag();
			}
			if (writer.getStructureParent() != null) {
				cellTag.setParent(writer.getStructureParent());
			}
			if (owner.getRowLimit() > 0) {
				owner.setBorderFlag(false);
			}
		}
		Integer nextCellMax = new Integer(maxCellColumn(nextYTableRow));
		borderForwardAdjust = owner.getTableBorder().getLeft().getWidth();
		
		int col = context.getTable().getStartColumn();
		
		for (int i = col; i <= context.getTable().getLastColumn(); ) {
			TagOptions lastPreviewTagOptions = context.getWriter().getDocument().getTag();
			if ((lastPreviewTagOptions != null) && !owner.isPaddingFlag() && tagPdf && 
				(owner.getColumnLimit() - i <= 0)) {
				owner.setPaddingFlag(true);
			}
			// prefer the cell of the next row that starts in this column
			nextCell = null;
			for (currColumn = context.getTable().getStartColumn(); currColumn <= context.getTable().getLastColumn(); currColumn++) {
				if ((nextYTableRow.getCells().getCell2(currColumn) != null) && 
					(nextYTableRow.getCells().getCell2(currColumn).getColumnIndexValue() == i)) {
					nextCell = nextYTableRow.getCells().getCell2(currColumn);
					break;
				}
			}
			if (nextCell == null) {
				nextCell = context.getTable().getModel().getCells()[i][rowIndex];
				doDraw = false;
			} else {
				doDraw = true;
			}
			if ((i == context.getTable().getStartColumn()) && ((context.getTable().getModel().getColumnLimit() <= 0) || 
				(context.getTable().getStartColumn() <= 0))) {
				columnIndex = 0;
			} else {
				columnIndex = i;
			}
			if ((nextCell != null) && (nextCell.getColumnIndexValue() != -1) && 
				(nextCell.getColumnIndexValue() == i) && ((nextCell.
				getRowIndexValue() == rowIndex) || doDraw)) {
				if (!tagPdf) {
					if (this.getOwner().getCellStyleGrid()[i][rowIndex].getBorder().
						isColorUniform() && this.getOwner().getCellStyleGrid()[i][rowIndex].getBorder().
						isWidthUniform() && this.getOwner().getCellStyleGrid()[i][rowIndex].getBorder().
						isStyleUniform()) {
						nextCell.drawBorderBox(context, columnIndex, nextCellMax);
					} else {
						nextCell.drawBorderLines(context, columnIndex, nextCellMax);
					}
				} else {
					nextCell.drawTagged(context, columnIndex, tagRow);
				}
				borderForwardAdjust = 0;
			} else if ((nextCell != null) && (nextCell.getColumnIndexValue() != -1) && 
				(nextCell.getRowIndexValue() != rowIndex)) {
				currentX = context.getX();
				context.setX(((currentX + owner.getColumns().getColumn2(i).getWidth()) + 
					owner.getRowSpacing()) + borderForwardAdjust);
			}
			i += 1;
		}
	}

	/**
	 * Before answering, brings the owner's layout up to date: the cell grid is rebuilt if cells
	 * changed, and row indexes are reassigned if rows changed, so the returned rowHeight reflects
	 * current content.
	 */
	public float getActualRowHeight() {
		if (owner.isRowsDirty()) {
			if (owner.isCellsDirty()) {
				owner.buildCellGrid();
			}
			owner.assignRowIndexes();
		}
		return rowHeight;
	}

	/**
	 * Lazily creates the style on first call and returns the same object afterwards, so changes
	 * made through it apply to this row's cells.
	 */
	public CellDefault getCellDefault() {
		if (defaultCellStyle == null) {
			defaultCellStyle = new CellDefault(owner);
		}
		return defaultCellStyle;
	}

	public Cell2List getCells() {
		return cells;
	}

	public float getHeight() {
		return height;
	}

	public Tag getTag() {
		return tag;
	}

	public int getTagOrder() {
		return tagOrder;
	}

	/**
	 * Marks the owner's row heights and rows dirty so getActualRowHeight lays out again. The row
	 * is always made visible, even for a value of 0 or less, unlike the constructors, which hide
	 * such rows.
	 */
	public void setHeight(float value) {
		height = value;
		owner.setRowHeightsDirty(true);
		owner.setRowsDirty(true);
		visible = true;
	}

	public void setTag(Tag value) {
		tag = value;
	}

	public void setTagOrder(int value) {
		tagOrder = value;
	}
}
