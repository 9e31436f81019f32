/*
 * Fills the value list of an indexed 100-percent stacked line series and keeps the series' X range
 * in step with what is added. Unindexed values go through adjustAxisRange, which derives their
 * position from the value count. Indexed values pass their own position to applyPosition.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.Indexed100PercentStackedLineSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentLineSeriesElement;

public class Indexed100PercentStackedLineValueList
	extends Stacked100PercentLineValueList
{
	public Indexed100PercentStackedLineValueList
		(Indexed100PercentStackedLineSeriesElement stackedLineSeriesElement)
	{
		super(stackedLineSeriesElement);
	}

	public Stacked100PercentLineValue add(float y)
	{
		Stacked100PercentLineValue stackedLine = new Stacked100PercentLineValue(y);
		super.add(stackedLine);
		// Positions come only from the count, so each unindexed value takes the next slot after
		// those already in the list.
		adjustAxisRange();		
		return stackedLine;
	}

	public Stacked100PercentLineValue add(float y, int index)
	{
		Indexed100PercentStackedLineValue stackedLine = new Indexed100PercentStackedLineValue(y, index);
		super.add(stackedLine);
		applyPosition(index);
		return stackedLine;
	}

	public void add(Indexed100PercentStackedLineValue indexedStackedLine)
	{
		super.add(indexedStackedLine);
		applyPosition(indexedStackedLine.getPosition()); ;
	}

	public Stacked100PercentLineValue[] add(float[] ys)
	{
		Stacked100PercentLineValue[] stackedLines = new Stacked100PercentLineValue[ys.length];
		for(int i = 0; i < ys.length; i++)
		{
			Stacked100PercentLineValue stackedLine = new Stacked100PercentLineValue(ys[i]);
			super.add(stackedLine);
			adjustAxisRange();
			stackedLines[i] = stackedLine;
		}
		return stackedLines;
	}
	
	/**
	 * Trace of three unindexed adds, if getMaxX returns the last value set: the first sets both X
	 * bounds to 0, the second sees 2 > 0 and sets maxX to 1, and the third sees 3 > 1 and sets
	 * maxX to 2. maxX then ends at the last zero-based position.
	 */
	private void adjustAxisRange()
	{
		// A single value in the list is placed at position 0
		if(this.size() == 1)
		{
			applyPosition(0);
			return;
		}		
		Stacked100PercentLineSeriesElement sle = getSeries();
		if(super.getValues().size() > sle.getMaxX())
		{
			sle.setMaxX(sle.getMaxX() + 1);
		}		
	}

	/**
	 * Passes the same position to both setMaxX and setMinX, so the series setters decide how far
	 * each bound moves.
	 */
	void applyPosition(int position)
	{
		Stacked100PercentLineSeriesElement sle = getSeries();
		sle.setMaxX((float)position);
		getSeries().setMinX((float)position);
	}
}
