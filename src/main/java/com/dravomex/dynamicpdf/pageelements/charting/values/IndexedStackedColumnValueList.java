/*
 * Fills the value list of an indexed stacked column series. Each add overload wraps the Y value,
 * optionally with an index, in a stacked column value, passes it to the inherited add, and returns
 * it. Axis ranges are left alone here.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedStackedColumnSeriesElement;

public class IndexedStackedColumnValueList
	extends StackedColumnValueList
{
	public IndexedStackedColumnValueList(IndexedStackedColumnSeriesElement series)
	{
		super(series);
	}

	public IndexedStackedColumnValue add(float y, int index)
	{
		IndexedStackedColumnValue indexedStackedColumn = new IndexedStackedColumnValue(y, index);
		super.add(indexedStackedColumn);
		return indexedStackedColumn;
	}

	public StackedColumnValue add(float y)
	{
		StackedColumnValue stackedColumn = new StackedColumnValue(y);
		super.add(stackedColumn);
		return stackedColumn;
	}

	public void add(IndexedStackedColumnValue indexedStackedColumnValue)
	{
		super.add(indexedStackedColumnValue);
	}

	/**
	 * Columns are added in array order. An empty array adds nothing and returns an empty array,
	 * and a null array throws NullPointerException.
	 */
	public StackedColumnValue[] add(float[] ys)
	{
		StackedColumnValue[] stackedColumns = new StackedColumnValue[ys.length];
		for(int i = 0; i < ys.length; i++)
		{
			stackedColumns[i] = new StackedColumnValue(ys[i]);
			super.add(stackedColumns[i]);
		}
		return stackedColumns;
	}
}
