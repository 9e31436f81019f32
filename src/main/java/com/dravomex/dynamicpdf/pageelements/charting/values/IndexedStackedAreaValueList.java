/*
 * Fills the value list of an indexed stacked area series through the inherited addValue and keeps
 * the series' X range in step. Unindexed values have their position worked out in adjustAxisRange
 * from the list size. Indexed values send their stored position to applyPosition. No Y range is
 * touched here.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedStackedAreaSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedAreaSeriesElement;

public class IndexedStackedAreaValueList
	extends StackedAreaValueList
{
	public IndexedStackedAreaValueList
		(IndexedStackedAreaSeriesElement stackedLineSeriesElement)
	{
		super(stackedLineSeriesElement);
	}

	public StackedAreaValue add(float y)
	{
		StackedAreaValue stackedLine = new StackedAreaValue(y);
		super.addValue(stackedLine);
		adjustAxisRange();		
		return stackedLine;
	}

	/**
	 * The index is passed to applyPosition straight away, so a value added at index 5 offers 5 as
	 * both X bounds.
	 */
	public StackedAreaValue add(float y, int index)
	{
		IndexedStackedAreaValue stackedLine = new IndexedStackedAreaValue(y, index);
		super.addValue(stackedLine);
		applyPosition(index);
		return stackedLine;
	}

	public void add(IndexedStackedAreaValue indexedStackedLine)
	{
		super.addValue(indexedStackedLine);
		applyPosition(indexedStackedLine.getPosition()); ;
	}

	public StackedAreaValue[] add(float[] ys)
	{
		StackedAreaValue[] stackedLines = new StackedAreaValue[ys.length];
		for(int i = 0; i < ys.length; i++)
		{
			StackedAreaValue stackedLine = new StackedAreaValue(ys[i]);
			super.addValue(stackedLine);
			adjustAxisRange();
			stackedLines[i] = stackedLine;
		}
		return stackedLines;
	}
	
	/**
	 * Trace of three unindexed adds, if getMaxX returns the last value set: size 1 places both
	 * bounds at 0, size 2 > 0 sets maxX to 1, and size 3 > 1 sets maxX to 2.
	 */
	private void adjustAxisRange()
	{
		// A single value in the list is placed at position 0
		if(this.size() == 1)
		{
			applyPosition(0);
			return;
		}

		// maxX grows by at most one per call, so it keeps pace only while values are added one at
		// a time.
		if(this.size() > this.getSeries().getMaxX())
		{
			this.getSeries().setMaxX(this.getSeries().getMaxX() + 1);
		}	
	}	

	void applyPosition(int position)
	{
		StackedAreaSeriesElement element = this.getSeries();
		element.setMaxX((float)position);
		this.getSeries().setMinX((float)position);
	}
}
