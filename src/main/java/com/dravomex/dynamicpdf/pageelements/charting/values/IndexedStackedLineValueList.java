/*
 * Fills the value list of an indexed stacked line series and keeps the series' X range in step
 * with the values. Unindexed values have their position derived from the list size in
 * adjustAxisRange. Indexed values push their own position through applyPosition.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedStackedLineSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement;

public class IndexedStackedLineValueList
	extends StackedLineValueList
{
	public IndexedStackedLineValueList
		(IndexedStackedLineSeriesElement stackedLineSeriesElement)
	{
		super(stackedLineSeriesElement);
	}

	public StackedLineValue add(float y)
	{
		StackedLineValue stackedLine = new StackedLineValue(y);
		super.add(stackedLine);
		adjustAxisRange();		
		return stackedLine;
	}

	public StackedLineValue add(float y, int index)
	{
		IndexedStackedLineValue stackedLine = new IndexedStackedLineValue(y, index);
		super.add(stackedLine);
		applyPosition(index);
		return stackedLine;
	}

	public void add(IndexedStackedLineValue indexedStackedLine)
	{
		super.add(indexedStackedLine);
		applyPosition(indexedStackedLine.getPosition()); ;
	}

	public StackedLineValue[] add(float[] ys)
	{
		StackedLineValue[] stackedLines = new StackedLineValue[ys.length];
		for(int i = 0; i < ys.length; i++)
		{
			StackedLineValue stackedLine = new StackedLineValue(ys[i]);
			super.add(stackedLine);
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
		
		StackedLineSeriesElement sle = getSeries();		
		if(this.size() > sle.getMaxX())
		{
			sle.setMaxX(sle.getMaxX() + 1);
		}		
	}

	/**
	 * Passes one position as both X bounds, so the series setters decide how far each bound moves.
	 */
	void applyPosition(int position)
	{
		StackedLineSeriesElement sle = getSeries();
		sle.setMaxX((float)position);
		getSeries().setMinX((float)position);

	}

}
