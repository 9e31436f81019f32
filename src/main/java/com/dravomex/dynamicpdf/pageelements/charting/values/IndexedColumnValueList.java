/*
 * Fills the value list of an indexed column series. Each add overload builds a plain or indexed
 * column value, passes it to the inherited add, and returns it. No axis range is adjusted here.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedColumnSeries;

public class IndexedColumnValueList
	extends ColumnValueList
{
	public IndexedColumnValueList(IndexedColumnSeries column)
	{
		super(column);
	}

	public ColumnValue add(float y)
	{
		ColumnValue column = new ColumnValue(y);
		super.add(column);
		return column;
	}

	public IndexedColumnValue add(float y, int index)
	{
		IndexedColumnValue indexedColumn = new IndexedColumnValue(y, index);
		super.add(indexedColumn);
		return indexedColumn;
	}

	public void add(IndexedColumnValue indexedColumn)
	{
		super.add(indexedColumn);
	}

	/**
	 * Columns are added in array order. An empty array returns an empty array, and a null array
	 * throws NullPointerException.
	 */
	public ColumnValue[] add(float[] ys)
	{
		ColumnValue[] columns = new ColumnValue[ys.length];
		for(int i = 0; i < ys.length; i++)
		{
			columns[i] = new ColumnValue(ys[i]);
			super.add(columns[i]);
		}
		return columns;
	}
}
