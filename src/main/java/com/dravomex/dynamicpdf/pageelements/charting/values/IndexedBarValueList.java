/*
 * Fills the value list of an indexed bar series. Each add overload builds a plain or indexed bar
 * value, passes it to the inherited add, and returns it. No axis range is adjusted here.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedBarSeries;

public class IndexedBarValueList
	extends BarValueList
{
	public IndexedBarValueList(IndexedBarSeries indexedSeries)
	{
		super(indexedSeries);
	}

	public BarValue add(float x)
	{
		BarValue barValue = new BarValue(x);
		super.add(barValue);
		return barValue;
	}

	public IndexedBarValue add(float x, int index)
	{
		IndexedBarValue indexedBarValue = new IndexedBarValue(x, index);
		super.add(indexedBarValue);
		return indexedBarValue;
	}
	
	public void add(IndexedBarValue indexedBarValue)
	{
		super.add(indexedBarValue);
	}

	/**
	 * Bars are added in array order. An empty array returns an empty array, and a null array
	 * throws NullPointerException.
	 */
	public BarValue[] add(float[] xs)
	{
		BarValue[] bars = new BarValue[xs.length];
		for(int i = 0; i < xs.length; i++)
		{
			bars[i] = new BarValue(xs[i]);
			super.add(bars[i]);
		}
		return bars;		
	}
}
