/*
 * Represents one row of a TableLayout2 grid: it holds row-level formatting, a CellList of its
 * cells, a requested height and an actual height found during layout. Layout calls placeCells to
 * claim slots in the shared grid, which is indexed grid[column][row]. It then calls
 * calculateActualHeight and distributeExtraHeight to size the row from its cells; cells spanning
 * several rows spread their surplus over the rows they cover. Drawing goes through draw or
 * writeTagged, which walk the visible column range, render each cell from its top-left slot and
 * then move the DrawContext down by the actual height. Setters that affect layout flag the table
 * so getActualRowHeight lays the cells out again before answering.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TagType;

//______________________________________________________________________
public class Row 
//______________________________________________________________________
{
	private TableLayout2 table;
	private Font font;
	private float fontSize;
	/**
	 * Requested height, 0 when the row was created without a positive height;
	 * calculateActualHeight starts actualRowHeight from this value and only raises it.
	 */
	private float height = 0f;
	private Color textColor;
	private Color backgroundColor;
	private CellList cellList;
	/**
	 * NaN until setPadding is called.
	 */
	private float padding = Float.NaN;
	private CellAlign align = CellAlign.INHERIT;
	private CellVAlign vAlign = CellVAlign.INHERIT;
	private Tag tag;
	/**
	 * Cleared by the constructor when the requested height is 0 or less, and set again by any
	 * setHeight call. Rows with it cleared count toward the flexible height in isResizable.
	 */
	private boolean visible = true;
	/**
	 * Number of rows covered counting from this one; RowList reads it to widen the repeated header
	 * range. Defaults to 1.
	 */
	private int span = 1;
	/**
	 * Height after layout: it starts at the requested height and is raised by cell content and by
	 * spanning cells. Drawing adds this value to the Y position.
	 */
	private float actualRowHeight;
	private int tagOrder = 0;

	//__________________________________________________________________
	Row(TableLayout2 table, float height, Font font, float fontSize,
		Color textColor, Color backgroundColor, int position)
	//__________________________________________________________________
	{
		// A non-positive height means none was requested, so the row is marked not visible and
		// starts at 0. calculateActualHeight then raises it to fit its cells.
		if (height <= 0)
		{
			this.visible = false;
			height = 0;
		}
		this.height = height;
		this.actualRowHeight = height;
		this.table = table;
		this.font = font;
		this.fontSize = fontSize;
		this.textColor = textColor;
		this.backgroundColor = backgroundColor;
		// The cell list gets the table's column count at this moment and this row's index in the
		// row list.
		this.cellList = new CellList(this, table.columns.size(), position);
	}

	//__________________________________________________________________
	private boolean isResizable(Cell cell, int row, FloatRef totalRowHeight,
		FloatRef flexibleRowHeight)
	//__________________________________________________________________
	{
		// Sums the heights of the rows this cell spans, starting at row and skipping indexes past
		// the last row, and separately sums the part held by rows not marked visible. Both sums
		// are added into the caller's FloatRefs, so those must start at 0.
		for (int y = row; y < cell.getRowSpan() + row; y++)
		{
			if (y < this.table.rows.size())
			{
				totalRowHeight.value +=
					this.table.rows.getRow(y).getLayoutHeight();
				if (!this.table.rows.getRow(y).isVisible())
				{
					flexibleRowHeight.value +=
						this.table.rows.getRow(y).getLayoutHeight();
				}
			}
		}
		// The method returns true when none or all of the spanned height sits in rows not marked
		// visible. Rows of 20 (visible) and 10 (not visible) give totals 30 and 10, so it returns
		// false.
		return flexibleRowHeight.value == 0f
			|| flexibleRowHeight.value == totalRowHeight.value;
	}

	//__________________________________________________________________
	private int findFreeRow(int y, Cell[][] grid)
	//__________________________________________________________________
	{
		// Returns the lowest column index whose slot in row y is empty, or -1 once every column is
		// taken.
		int x = 0;
		while (grid[x][y] != null)
		{
			x++;
			if (x == table.columns.size())
			{
				return -1;
			}
		}
		return x;
	}

	//__________________________________________________________________
	int getSpan()
	//__________________________________________________________________
	{
		return this.span;
	}

	//__________________________________________________________________
	void setActualRowHeight(float value)
	//__________________________________________________________________
	{
		this.actualRowHeight = value;
	}

	//__________________________________________________________________
	void setSpan(int value)
	//__________________________________________________________________
	{
		this.span = value;
	}

	//__________________________________________________________________
	void placeCells(int y, Cell[][] grid)
	//__________________________________________________________________
	{
		// Walks the row's cells in list order and gives each one the first empty column in grid
		// row y. Spanning cells from earlier rows that already reach into row y therefore push
		// later cells to the right.
		for (int z = 0; z < this.cellList.size(); z++)
		{
			Cell cell = this.cellList.getCell(z);
			if (cell != null)
			{
				int x = findFreeRow(y, grid);
				// No free column is left, so the cell gets index -1 on both axes. The height and
				// draw code treat -1 as not placed.
				if (x == -1)
				{
					cell.setColumnIndex(-1);
					cell.setRowIndex(-1);
					continue;
				}
				if (cell.getRowSpan() == 1 && cell.getColumnSpan() == 1)
				{
					cell.setColumnIndex(x);
					cell.setRowIndex(y);
					grid[x][y] = cell;
				}
				else if (cell.getRowSpan() > 1 || cell.getColumnSpan() > 1)
				{
					cell.setColumnIndex(x);
					cell.setRowIndex(y);
					// A spanning cell claims the rectangle from (x, y) across its column and row
					// spans, clipped to the table's column and row counts. For example, a 2x2 cell
					// at column 3 of a 4-column table fills only column 3, in rows y and y+1.
					for (int a = x; a < x + cell.getColumnSpan(); a++)
					{
						if (a < this.table.columns.size())
						{
							for (int b = y; b < y + cell.getRowSpan(); b++)
							{
								if (b < this.table.rows.size())
								{
									grid[a][b] = cell;
								}
							}
						}
					}
				}
				// Runs for each cell that found a free column, after its grid slots are assigned.
				cell.updateWidth();
			}
		}
	}
	//__________________________________________________________________
	void writeTagged(DrawContext drawContext, boolean preserveRatio, int row
		, StructureElement table)
	//__________________________________________________________________
	{
		// Holds the document tag that is set aside while an artifact row is drawn; it stays null
		// in every other case.
		TagOptions tempTag = null;
		// The row's structure element, passed to each cell's drawTagged; it stays null when
		// tagging is off or the row is an artifact.
		StructureElement tr = null;
		if (preserveRatio
			&& drawContext.getWriter().getDocument().getTag() != null)
		{
			if (this.tag == null)
			{
				// A row without its own tag gets a fresh TR element, parented to the table element
				// and ordered by tagOrder.
				tr = new StructureElement(TagType.getTableRow());
				tr.setParent(table);
				tr.setOrder(this.tagOrder);
				drawContext.getWriter().getDocument().getStructureTreeRoot()
					.addKid(tr);
			}
			else if (this.tag.isStructureElement())
			{
				tr = (StructureElement)this.tag;
				// An element that has not been written yet is linked into the structure tree here
				// and written once. If the draw table has no tag, it receives the table element,
				// so RowList.writeRows later takes its branch that writes attributes to an
				// existing tag.
				if (!tr.isWritten())
				{
					if (tr.getParent() == null)
					{
						tr.setParent(table);
					}
					if (drawContext.getTable().getTag() == null)
					{
						drawContext.getTable().setTag(table);
					}
					drawContext.getWriter().getDocument().getStructureTreeRoot()
						.addKid(tr);
					tr.writeRow(drawContext, this);
				}
				else if (((StructureElement)this.tag).getAttributeMap() != null
					&& ((StructureElement)this.tag).getAttributeMap().size() > 0)
				{
					// An element that was already written is written again only when it carries
					// attributes.
					tr.writeRow(drawContext, this);
				}
			}
			else
			{
				// Artifact rows are written outside the document's tag
				// context, which is restored after the row is drawn.
				drawContext.getWriter().setTextMode();
				((Artifact)getTag()).beginMarkedContent(drawContext.getWriter()
					, null, this, null, drawContext);
				tempTag = drawContext.getWriter().getDocument().getTag();
				drawContext.getWriter().getDocument().setTag(null);
			}
			// reservedA starts each tagged row cleared when leading columns repeat; the column
			// loop below may set it.
			if (this.table.columnLimit > 0)
			{
				this.table.reservedA = false;
			}
		}
		// Repeated leading columns are drawn first when the visible
		// range does not start at the first column.
		if (drawContext.getTable().getLayout().columnLimit > 0
			&& drawContext.getTable().getStartColumn() > 0)
		{
			// Repeated columns run from 0 to columnLimit - 1 and are widened when a column's span
			// runs past that end. With columnLimit 2 and column 1 spanning 3 columns, the end
			// rises to 3, so columns 0 to 3 repeat.
			int columnLimit = drawContext.getTable().getLayout().columnLimit - 1;
			for (int x = 0; x <= columnLimit; x++)
			{
				// Stops at the last existing column even if the widened limit goes further.
				if (x >= drawContext.getTable().getLayout().columns.size())
				{
					break;
				}
				drawContext.getTable().getLayout().getColumnSpanWidth(x);
				int lastColumn = drawContext.getTable().getLayout().columns
					.getColumn(x).getSpan() - 1 + x;
				if (lastColumn > columnLimit)
				{
					columnLimit = lastColumn;
				}
				Cell cell = drawContext.getTable().getLayout().grid[x][row];
				// A cell is drawn only from its anchor slot, where its stored column and row equal
				// this slot, so the other slots it covers do not draw it again.
				if (cell != null && cell.peekColumnIndex() != -1
					&& cell.peekColumnIndex() == x
					&& cell.peekRowIndex() == row)
				{
					if (!preserveRatio)
					{
						cell.drawCell(drawContext, x);
					}
					else
					{
						cell.drawTagged(drawContext, x, tr);
					}
				}
				else if (cell != null && cell.peekColumnIndex() != -1
					&& cell.peekRowIndex() != row)
				{
					// A slot covered by a cell anchored on an earlier row draws nothing; X moves
					// past the column width so the cells after it stay aligned.
					drawContext.setX(drawContext.getX()
						+ this.table.columns.getColumn(x).getWidth());
				}
			}
		}
		// Index y runs over the draw table's column range, startColumn to endColumn inclusive.
		for (int y = drawContext.getTable().getStartColumn();
			y <= drawContext.getTable().getEndColumn(); y++)
		{
			// reservedA turns on at the first column whose index reaches columnLimit, for example
			// column 2 when columnLimit is 2. It cannot turn on inside an artifact row, because
			// the document tag is cleared there.
			if (drawContext.getWriter().getDocument().getTag() != null
				&& !this.table.reservedA && preserveRatio
				&& (this.table.columnLimit - y) <= 0)
			{
				this.table.reservedA = true;
			}
			Cell cell = drawContext.getTable().getLayout().grid[y][row];
			if (cell != null && cell.peekColumnIndex() != -1
				&& cell.peekColumnIndex() == y
				&& cell.peekRowIndex() == row)
			{
				if (!preserveRatio)
				{
					cell.drawCell(drawContext, y);
				}
				else
				{
					cell.drawTagged(drawContext, y, tr);
				}
			}
			else if (cell != null && cell.peekColumnIndex() != -1
				&& cell.peekRowIndex() != row)
			{
				drawContext.setX(drawContext.getX()
					+ this.table.columns.getColumn(y).getWidth());
			}
		}
		// After all columns, Y moves down by the laid-out height and X returns to the table's left
		// edge for the next row.
		drawContext.setY(drawContext.getY() + actualRowHeight);
		drawContext.setX(drawContext.getTable().getX());
		if (preserveRatio && tempTag != null)
		{
			if (this.tag != null && !this.tag.isStructureElement())
			{
				// Closes the artifact's marked content and restores the document tag that was
				// cleared before the cells were drawn.
				Tag.endMarkedContent(drawContext.getWriter());
				drawContext.getWriter().getDocument().setTag(tempTag);
			}
		}
	}
	//__________________________________________________________________
	void calculateActualHeight()
	//__________________________________________________________________
	{
		// Starts from the requested height and raises it to the tallest placed cell that spans
		// only this row. A 0-height row with cells of 12 and 18 ends at 18. Cells spanning several
		// rows are left to distributeExtraHeight.
		this.actualRowHeight = this.height;
		for (int x = 0; x < this.cellList.size(); x++)
		{
			Cell cell = this.cellList.getCell(x);
			if (cell != null && cell.peekColumnIndex() != -1
				&& cell.getRowSpan() == 1)
			{
				float cellHeight = cell.updateHeight(true);
				if (cellHeight > this.actualRowHeight)
				{
					this.actualRowHeight = cellHeight;
				}
			}
		}
	}
	//__________________________________________________________________
	void distributeExtraHeight(int y)
	//__________________________________________________________________
	{
		// y is this row's index. Single-row cells can raise this row's height again. Each placed
		// multi-row cell taller than the current total of the rows it spans adds the excess to
		// those rows, based on their current actualRowHeight values.
		for (int x = 0; x < this.cellList.size(); x++)
		{
			float cellHeight;
			Cell cell = this.cellList.getCell(x);
			if (cell != null)
			{
				if (cell.peekColumnIndex() != -1)
				{
					if (cell.getRowSpan() == 1)
					{
						cellHeight = cell.updateHeight(false);
						if (cellHeight > this.actualRowHeight)
						{
							this.actualRowHeight = cellHeight;
						}
						continue;
					}
					cellHeight = cell.updateHeight(true);
					FloatRef totalRowHeight = new FloatRef(0f);
					FloatRef flexibleRowHeight = new FloatRef(0f);
					boolean resizable =
						isResizable(cell, y, totalRowHeight, flexibleRowHeight);
					if (cellHeight <= totalRowHeight.value)
					{
						// A spanning cell that fits within its rows changes nothing.
						continue;
					}
					float excess = cellHeight - totalRowHeight.value;
					// When resizable, each spanned row grows in proportion to its share of the
					// total. Rows of 10 and 30 under a 60-high cell split the excess of 20 as 5
					// and 15, ending at 15 and 45.
					if (resizable)
					{
						for (int d = y;
							d < (y + cell.getRowSpan()); d++)
						{
							if (d < table.rows.size())
							{
								// Rows that are all still zero share the excess evenly.
								float share = totalRowHeight.value == 0f
									? 1f / (Math.min(y + cell.getRowSpan(),
										table.rows.size()) - y)
									: table.rows.getRow(d).getLayoutHeight()
										/ totalRowHeight.value;
								// With a zero total, the divisor counts only rows that exist: two
								// such rows under a 30-high cell end at 15 each.
								table.rows.getRow(d).setActualRowHeight(
									table.rows.getRow(d).getLayoutHeight()
									+ share * excess);
							}
						}
					}
					else
					{
						// Otherwise only rows not marked visible grow, in proportion to their
						// share of the flexible height; that share is non-zero here because
						// isResizable returned false. Rows of 20 (visible) and 10 (not visible)
						// under a 50-high cell give the whole excess of 20 to the second row,
						// making it 30.
						for (int d = y;
							d < (y + cell.getRowSpan()); d++)
						{
							if (d < table.rows.size())
							{
								if (!table.rows.getRow(d).isVisible())
								{
									table.rows.getRow(d).setActualRowHeight(
										table.rows.getRow(d).getLayoutHeight()
										+ (table.rows.getRow(d).getLayoutHeight()
										/ flexibleRowHeight.value) * excess);
								}
							}
						}
					}
				}
			}
		}
	}

	//__________________________________________________________________
	TableLayout2 getTable()
	//__________________________________________________________________
	{
		return this.table;
	}

	//__________________________________________________________________
	float getLayoutHeight()
	//__________________________________________________________________
	{
		// Returns the stored height without the relayout that getActualRowHeight may trigger, so
		// layout code can read it while heights are still being adjusted.
		return this.actualRowHeight;
	}

	//__________________________________________________________________
	boolean isVisible()
	//__________________________________________________________________
	{
		return this.visible;
	}

	//__________________________________________________________________
	public void draw(DrawContext drawContext, boolean preserveRatio, int row)
	//__________________________________________________________________
	{
		// Repeated leading columns are drawn first when the visible
		// range does not start at the first column.
		if (drawContext.getTable().getLayout().columnLimit > 0
			&& drawContext.getTable().getStartColumn() > 0)
		{
			int columnLimit = drawContext.getTable().getLayout().columnLimit - 1;
			for (int x = 0; x <= columnLimit; x++)
			{
				if (x >= drawContext.getTable().getLayout().columns.size())
				{
					break;
				}
				drawContext.getTable().getLayout().getColumnSpanWidth(x);
				int lastColumn = drawContext.getTable().getLayout().columns
					.getColumn(x).getSpan() - 1 + x;
				if (lastColumn > columnLimit)
				{
					columnLimit = lastColumn;
				}
				Cell cell = drawContext.getTable().getLayout().grid[x][row];
				if (cell != null && cell.peekColumnIndex() != -1
					&& cell.peekColumnIndex() == x
					&& cell.peekRowIndex() == row)
				{
					if (!preserveRatio)
					{
						cell.drawCell(drawContext, x);
					}
					else
					{
						// With preserveRatio set, draw calls drawUntagged where writeTagged calls
						// drawTagged, and no structure elements are created.
						cell.drawUntagged(drawContext, x);
					}
				}
				else if (cell != null && cell.peekColumnIndex() != -1
					&& cell.peekRowIndex() != row)
				{
					drawContext.setX(drawContext.getX()
						+ this.table.columns.getColumn(x).getWidth());
				}
			}
		}
		// The same column walk as writeTagged, without the reservedA bookkeeping.
		for (int y = drawContext.getTable().getStartColumn();
			y <= drawContext.getTable().getEndColumn(); y++)
		{
			Cell cell = drawContext.getTable().getLayout().grid[y][row];
			if (cell != null && cell.peekColumnIndex() != -1
				&& cell.peekColumnIndex() == y
				&& cell.peekRowIndex() == row)
			{
				if (!preserveRatio)
				{
					cell.drawCell(drawContext, y);
				}
				else
				{
					cell.drawUntagged(drawContext, y);
				}
			}
			else if (cell != null && cell.peekColumnIndex() != -1
				&& cell.peekRowIndex() != row)
			{
				drawContext.setX(drawContext.getX()
					+ this.table.columns.getColumn(y).getWidth());
			}
		}
		drawContext.setY(drawContext.getY() + actualRowHeight);
		drawContext.setX(drawContext.getTable().getX());
	}

	//__________________________________________________________________
	public float getActualRowHeight() 
	//__________________________________________________________________
	{
		// When a layout-affecting setter has flagged the table, it rebuilds the grid if it is
		// marked stale (RowList.add does this) and lays out all cells before returning. Otherwise
		// the stored value is returned as it is.
		if (this.table.rowsLinked)
		{
			if (this.table.gridStale)
			{
				this.table.buildGrid();
			}
			this.table.layoutCells();
		}
		return this.actualRowHeight;
	}

	//__________________________________________________________________
	public CellAlign getAlign()
	{
		return this.align;
	}

	//__________________________________________________________________
	public Color getBackgroundColor()
	//__________________________________________________________________
	{
		return this.backgroundColor;
	}

	//__________________________________________________________________
	public CellList getCellList()
	//__________________________________________________________________
	{
		return this.cellList;
	}

	//__________________________________________________________________
	public Font getFont()
	//__________________________________________________________________
	{
		return this.font;
	}

	//__________________________________________________________________
	public float getFontSize()
	//__________________________________________________________________
	{
		return this.fontSize;
	}
	
	//__________________________________________________________________
	public float getHeight()
	//__________________________________________________________________
	{
		return this.height;
	}

	//__________________________________________________________________
	public float getPadding()
	//__________________________________________________________________
	{
		return this.padding;
	}

	//__________________________________________________________________
	public Tag getTag()
	//__________________________________________________________________
	{
		return this.tag;
	}

	//__________________________________________________________________
	public int getTagOrder()
	//__________________________________________________________________
	{
		return this.tagOrder;
	}

	//__________________________________________________________________
	public Color getTextColor()
	//__________________________________________________________________
	{
		return this.textColor;
	}

	//__________________________________________________________________
	public CellVAlign getVAlign()
	//__________________________________________________________________
	{
		return this.vAlign;
	}

	//__________________________________________________________________
	public void setAlign(CellAlign value)
	//__________________________________________________________________
	{
		// The alignment, colour and tag setters leave the table's relayout flags untouched.
		this.align = value;
	}

	//__________________________________________________________________
	public void setBackgroundcolor(Color value)
	//__________________________________________________________________
	{
		this.backgroundColor = value;
	}

	//__________________________________________________________________
	public void setFont(Font value)
	//__________________________________________________________________
	{
		this.font = value;
		// Flags the table so the next getActualRowHeight lays the cells out again with the new
		// font.
		this.table.rowSearchDone = true;
		this.table.rowsLinked = true;
	}

	//__________________________________________________________________
	public void setFontSize(float value)
	//__________________________________________________________________
	{
		this.fontSize = value;
		this.table.rowSearchDone = true;
		this.table.rowsLinked = true;
	}

	//__________________________________________________________________
	public void setHeight(float value)
	//__________________________________________________________________
	{
		// Marks the row visible for any value and flags a relayout. The value is stored as given,
		// without the constructor's clamp to 0.
		this.height = value;
		this.table.rowSearchDone = true;
		this.table.rowsLinked = true;
		this.visible = true;
	}

	//__________________________________________________________________
	public void setPadding(float value)
	//__________________________________________________________________
	{
		// Non-positive values store 0; NaN is stored unchanged because the comparison is false for
		// it.
		if (value <= 0)
		{
			this.padding = 0;
		}
		else
		{
			this.padding = value;
		}
		this.table.rowSearchDone = true;
		this.table.rowsLinked = true;
	}

	//__________________________________________________________________
	public void setTag(Tag value)
	//__________________________________________________________________
	{
		// Decides how writeTagged handles the row: null creates a new TR element, a structure
		// element is linked in, and any other tag is treated as an Artifact.
		this.tag = value;
	}

	//__________________________________________________________________
	public void setTagOrder(int value)
	//__________________________________________________________________
	{
		// writeTagged uses this as the order of the TR element it creates when no tag is set.
		this.tagOrder = value;
	}

	//__________________________________________________________________
	public void setTextColor(Color value)
	//__________________________________________________________________
	{
		this.textColor = value;
	}

	//__________________________________________________________________
	public void setVAlign(CellVAlign value)
	//__________________________________________________________________
	{
		this.vAlign = value;
	}
}
