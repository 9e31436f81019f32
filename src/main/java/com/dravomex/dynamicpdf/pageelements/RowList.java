/*
 * An ordered, index-addressed collection of a table's rows. Every add overload passes through the
 * five-argument form, which builds a Row bound to the owning TableLayout2 and flags the table's
 * grid as stale. setTable must be called before any add, because the Row constructor reads the
 * table's columns. drawRows and writeRows draw the rows in the draw table's visible range, first
 * repeating the leading header rows when that range starts after row 0. writeRows also builds the
 * table structure element that tagged rows attach to.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeOwner;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;
import java.util.Iterator;

public class RowList 
{
	/**
	 * Raw list holding Row objects in index order; getRow casts each one on the way out.
	 */
	private ArrayList rows = new ArrayList();
	private TableLayout2 table;
	
	//__________________________________________________________________
	RowList() 
	//__________________________________________________________________
	{
	}

	//__________________________________________________________________
	TableLayout2 getTable()
	//__________________________________________________________________
	{
		return this.table;
	}

	//__________________________________________________________________
	void drawRows(DrawContext drawContext, boolean preserveRatio)
	//__________________________________________________________________
	{
		// Repeated header rows are drawn first when the visible range
		// does not start at the first row.
		if (drawContext.getTable().getLayout().rowLimit > 0
			&& drawContext.getTable().getStartRow() > 0)
		{
			// Header rows run from 0 to rowLimit - 1 and are widened by row spans. With rowLimit 1
			// and row 0 spanning 2 rows, row 1 repeats too.
			int rowLimit = drawContext.getTable().getLayout().rowLimit - 1;
			for (int y = 0; y <= rowLimit; y++)
			{
				drawContext.getTable().getLayout().getRowSpanHeight(y);
				int lastRow = drawContext.getTable().getLayout().rows
					.getRow(y).getSpan() - 1 + y;
				if (lastRow > rowLimit)
				{
					rowLimit = lastRow;
				}
				this.getRow(y).draw(drawContext, preserveRatio, y);
			}
		}
		// Then the visible range from startRow to endRow inclusive; each Row.draw moves Y down by
		// its own height.
		for (int y = drawContext.getTable().getStartRow(); 
			y <= drawContext.getTable().getEndRow(); y++)
		{
			this.getRow(y).draw(drawContext, preserveRatio, y);
		}
	}

	//__________________________________________________________________
	void setTable(TableLayout2 value)
	//__________________________________________________________________
	{
		this.table = value;
	}
	//__________________________________________________________________
	public Row add()
	//__________________________________________________________________
	{
		// A height of 0 makes a row that takes its height from its cells; fontSize NaN is passed
		// on unchanged.
		return this.add(0, null, Float.NaN, null, null);
	}
		
	//__________________________________________________________________
	public Row add(float height)
	//__________________________________________________________________
	{
		return this.add(height, null, Float.NaN, null, null);
	}

	//__________________________________________________________________
	public Row add(float height, Font font, float fontSize)
	//__________________________________________________________________
	{
		return this.add(height, font, fontSize, null, null);
	}

	//__________________________________________________________________
	public Row add(float height, Font font, float fontSize, Color textColor
		, Color backgroundColor)
	//__________________________________________________________________
	{
		// The new row's position is the list size before insertion, which becomes its index.
		Row row = new Row(this.table, height, font, fontSize, textColor
			, backgroundColor, this.rows.size());
		this.rows.add(row);
		// Marks the grid for rebuilding, which getActualRowHeight does the next time it lays the
		// table out.
		this.table.gridStale = true;
		return row;
	}

	//__________________________________________________________________
	public Row add(Font font, float fontSize)
	//__________________________________________________________________
	{
		return this.add(0, font, fontSize, null, null);
	}

	//__________________________________________________________________
	public Row add(Font font, float fontSize, Color textColor
		, Color backgroundColor)
	//__________________________________________________________________
	{
		return this.add(0, font, fontSize, textColor, backgroundColor);
	}

	//__________________________________________________________________
	void writeRows(DrawContext drawContext, boolean preserveRatio)
	//__________________________________________________________________
	{
		PageWriter writer = drawContext.getWriter();
		StructureElement table = null;
		// The table element is the draw table's existing tag when it has one; otherwise a new
		// TABLE element is created, and the rows' TR elements use it as their parent.
		if (preserveRatio && writer.getDocument().getTag() != null)
		{
			if (drawContext.getTable().getTag() == null)
			{
				table = new StructureElement(TagType.getTable());
			}
			else
			{
				table =
					(StructureElement)drawContext.getTable().getTag();
			}
			if (this.table.rowLimit > 0)
			{
				// reservedB starts each tagged pass cleared when header rows repeat.
				this.table.reservedB = false;
			}
		}
		// Repeated header rows are drawn first when the visible range
		// does not start at the first row.
		if (drawContext.getTable().getLayout().rowLimit > 0
			&& drawContext.getTable().getStartRow() > 0)
		{
			int rowLimit = drawContext.getTable().getLayout().rowLimit - 1;
			for (int y = 0; y <= rowLimit; y++)
			{
				drawContext.getTable().getLayout().getRowSpanHeight(y);
				int lastRow = drawContext.getTable().getLayout().rows
					.getRow(y).getSpan() - 1 + y;
				if (lastRow > rowLimit)
				{
					rowLimit = lastRow;
				}
				this.getRow(y).writeTagged(drawContext, preserveRatio, y, table);
			}
		}
		for (int y = drawContext.getTable().getStartRow(); 
			y <= drawContext.getTable().getEndRow(); y++)
		{
			// reservedB turns on at the first row index reaching rowLimit, for example row 3 when
			// rowLimit is 3, and only while tagging is active.
			if (drawContext.getWriter().getDocument().getTag() != null 
				&& !this.table.reservedB && preserveRatio 
				&& (this.table.rowLimit - y) <= 0)
			{
				this.table.reservedB = true;
			}
			this.getRow(y).writeTagged(drawContext, preserveRatio, y, table);
		}
		// After all rows, a new table element receives a layout attribute object built from the
		// draw table, while an existing tag writes its own table attributes. A writeTagged call
		// that set the draw table's tag moves this to the second branch.
		if (preserveRatio && writer.getDocument().getTag() != null)
		{
			if (drawContext.getTable().getTag() == null)
			{
				AttributeObject attributeObject = new AttributeObject(
					AttributeOwner.LAYOUT);
				attributeObject.addLayoutAttributes(drawContext.getTable()
					, writer);
				table.getAttributeLists().add(attributeObject);
			}
			else
			{
				((StructureElement)drawContext.getTable().getTag()).writeTableAttributes(
					drawContext, writer
					, drawContext.getTable()
					, writer.getDocument().getStructureTreeRoot());
			}
		}
	}

	//__________________________________________________________________
	public Iterator getIterator()
	//__________________________________________________________________
	{
		return this.rows.iterator();
	}

	//__________________________________________________________________
	public Row getRow(int index)
	//__________________________________________________________________
	{
		// Throws IndexOutOfBoundsException for an index outside 0 to size - 1.
		return (Row)this.rows.get(index);
	}

	//__________________________________________________________________
	public int size()
	//__________________________________________________________________
	{
		return this.rows.size();
	}

}
