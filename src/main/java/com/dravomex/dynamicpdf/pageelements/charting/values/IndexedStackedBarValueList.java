/*
 * Fills the value list of an indexed stacked bar series. Each add overload wraps the X value,
 * optionally with an index, in a stacked bar value, passes it to the inherited add, and returns
 * it. Axis ranges are left alone here.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedStackedBarSeriesElement;

public class IndexedStackedBarValueList
	extends StackedBarValueList
{
	public IndexedStackedBarValueList(IndexedStackedBarSeriesElement stackedBarSeriesElement)
	{
		super(stackedBarSeriesElement);
	}

	public IndexedStackedBarValue add(float x, int index)
	{
		IndexedStackedBarValue stackedBar = new IndexedStackedBarValue(x, index);
		super.add(stackedBar);
		return stackedBar;
	}
	
	public StackedBarValue add(float x)
	{
		StackedBarValue stackedBar = new StackedBarValue(x);
		super.add(stackedBar);
		return stackedBar;
	}

	public void add(IndexedStackedBarValue bar)
	{
		super.add(bar);
	}
	
	/**
	 * Bars are added in array order. An empty array returns an empty array, and a null array
	 * throws NullPointerException.
	 */
	public StackedBarValue[] add(float[] xs)
	{
		StackedBarValue[] stackedBars = new StackedBarValue[xs.length];
		for(int i = 0; i < xs.length; i++)
		{
			stackedBars[i] = new StackedBarValue(xs[i]);
			super.add(stackedBars[i]);
		}
		return stackedBars;
	}
}
