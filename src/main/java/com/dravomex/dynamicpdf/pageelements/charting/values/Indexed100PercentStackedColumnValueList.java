/*
 * Fills the value list of an indexed 100-percent stacked column series. Each add overload builds a
 * plain or indexed value, passes it to the inherited add, and returns it so the caller can change
 * it later. Nothing here touches the series' axis range.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.Indexed100PercentStackedColumnSeriesElement;

public class Indexed100PercentStackedColumnValueList
	extends Stacked100PercentColumnValueList
{
	public Indexed100PercentStackedColumnValueList
		(Indexed100PercentStackedColumnSeriesElement stackedColumnSeriesElement)
	{
		super(stackedColumnSeriesElement);
	}

	public Indexed100PercentStackedColumnValue add(float y, int index)
	{
		Indexed100PercentStackedColumnValue indexedStackedColumn = new Indexed100PercentStackedColumnValue(y, index);
		super.add(indexedStackedColumn);
		return indexedStackedColumn;
	}

	public Stacked100PercentColumnValue add(float y)
	{
		Stacked100PercentColumnValue stackedColumn = new Stacked100PercentColumnValue(y);
		super.add(stackedColumn);
		return stackedColumn;
	}

	public void add(Indexed100PercentStackedColumnValue indexedStackedColumns)
	{
		super.add(indexedStackedColumns);
	}

	/**
	 * Values are added in array order. An empty array adds nothing and returns an empty array, and
	 * a null array throws NullPointerException at ys.length.
	 */
	public Stacked100PercentColumnValue[] add(float[] ys)
	{
		Stacked100PercentColumnValue[] stackedColumns = new Stacked100PercentColumnValue[ys.length];
		for(int i = 0; i < ys.length; i++)
		{
			stackedColumns[i] = new Stacked100PercentColumnValue(ys[i]);
			super.add(stackedColumns[i]);
		}
		return stackedColumns;
	}
}
