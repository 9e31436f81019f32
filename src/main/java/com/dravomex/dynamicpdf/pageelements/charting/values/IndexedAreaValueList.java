/*
 * Fills the value list of an indexed area series. After each add it gives the series the new
 * value's X position and Y value so the axis ranges can cover them. Unindexed adds derive the
 * position from the list size in adjustAxisRange, and indexed adds use their own position.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.AreaSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedAreaSeries;

public class IndexedAreaValueList
	extends AreaValueList
{
	public IndexedAreaValueList(IndexedAreaSeries area)
	{
		super(area);
	}

	public AreaValue add(float y)
	{
		AreaValue area = new AreaValue(y);
		super.add(area);
		applyValue(y);		
		adjustAxisRange();
		return area;
	}

	public IndexedAreaValue add(float y, int index)
	{
		IndexedAreaValue indexedArea = new IndexedAreaValue(y, index);
		super.add(indexedArea);
		applyPosition(index);
		applyValue(y);
		return indexedArea;
	}

	public void add(IndexedAreaValue indexedArea)
	{
		super.add(indexedArea);
		applyPosition(indexedArea.getPosition());
		applyValue(indexedArea.getValue());
	}

	/**
	 * Each value is added and applied before the next one, so adjustAxisRange sees the size grow
	 * by one per step. For example, an array of three gives sizes 1, 2 and 3.
	 */
	public AreaValue[] add(float[] ys)
	{
		AreaValue[] areas = new AreaValue[ys.length];
		for(int i = 0; i < ys.length; i++)
		{
			AreaValue area = new AreaValue(ys[i]);
			super.add(area);
			adjustAxisRange();
			applyValue(ys[i]);
			areas[i] = area;
		}
		return areas;
	}

	private void adjustAxisRange()
	{
		AreaSeries areaSeries = this.getSeries();
		// A single value in the list is placed at position 0
		if(this.size() == 1)
		{
			applyPosition(0);
			return;
		}
		// If the first add left maxX at 0, a second value gives size 2 > 0, so maxX becomes 1.
		if(this.size() > areaSeries.getMaxX())
		{
			areaSeries.setMaxX(areaSeries.getMaxX() + 1);
		}
	}
	
	/**
	 * Offers the value as both the Y minimum and the Y maximum, so whether the range widens is up
	 * to the series setters.
	 */
	void applyValue(float value)
	{
		AreaSeries areaSeries = this.getSeries();
		areaSeries.setMinY(value);
		areaSeries.setMaxY(value);
	}

	void applyPosition(int position)
	{
		AreaSeries areaSeries = this.getSeries();
		areaSeries.setMaxX((float)position);
		areaSeries.setMinX((float)position);
	}		
}
