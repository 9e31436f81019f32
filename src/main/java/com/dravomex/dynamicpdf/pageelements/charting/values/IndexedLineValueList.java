/*
 * Fills the value list of an indexed line series through the inherited addValue. After each add it
 * gives the series the value's X position and Y value so its axis ranges can include them.
 * Unindexed values take their position from the list size, and indexed values use their own.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedLineSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries;

public class IndexedLineValueList
	extends LineValueList
{
	public IndexedLineValueList(IndexedLineSeries line)
	{
		super(line);
	}

	public LineValue add(float y)
	{
		LineValue line = new LineValue(y);
		super.addValue(line);
		applyValue(y);		
		adjustAxisRange();
		return line;
	}

	public LineValue add(float y, int index)
	{
		IndexedLineValue indexedLine = new IndexedLineValue(y, index);
		super.addValue(indexedLine);
		applyPosition(index);
		applyValue(y);
		return indexedLine;
	}

	public void add(IndexedLineValue indexedLine)
	{
		super.addValue(indexedLine);
		applyPosition(indexedLine.getPosition());
		applyValue(indexedLine.getValue());
	}

	public LineValue[] add(float[] ys)
	{
		LineValue[] lines = new LineValue[ys.length];
		// The loop is bounded by lines.length, which equals ys.length, so every input value is
		// added.
		for(int i = 0; i < lines.length; i++)
		{
			LineValue line = new LineValue(ys[i]);			
			super.addValue(line);
			applyValue(ys[i]);
			adjustAxisRange();
			lines[i] = line;

		}
		return lines;
	}

	/**
	 * Trace of two unindexed adds, if getMaxX returns the last value set: the first sets both X
	 * bounds to 0, then size 2 > 0 raises maxX to 1.
	 */
	private void adjustAxisRange()
	{
		LineSeries lineSeries = this.getSeries();
		// A single value in the list is placed at position 0
		if(this.size() == 1)
		{
			applyPosition(0);
			return;
		}
		if(this.size() > lineSeries.getMaxX())
		{
			lineSeries.setMaxX(lineSeries.getMaxX() + 1);
		}
	}

	/**
	 * Offers one value as both Y bounds, leaving it to the series setters whether either bound
	 * moves.
	 */
	void applyValue(float value)
	{
		LineSeries lineSeries = this.getSeries();
		lineSeries.setMinY(value);
		lineSeries.setMaxY(value);
	}

	void applyPosition(int position)
	{
		LineSeries lineSeries = this.getSeries();
		lineSeries.setMaxX((float)position);
		lineSeries.setMinX((float)position);
	}	

}
