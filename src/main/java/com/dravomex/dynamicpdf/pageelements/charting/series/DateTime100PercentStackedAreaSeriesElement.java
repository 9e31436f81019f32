/*
 * One stacked layer of a 100%-stacked date-time area series. Construction gives it a
 * DateTime100PercentStackedAreaValueList that is handed this element. It also tracks the earliest
 * and latest Calendar reported through updateMinimum and updateMaximum.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.values.DateTime100PercentStackedAreaValueList;

import java.util.Calendar;

public class DateTime100PercentStackedAreaSeriesElement extends Stacked100PercentAreaSeriesElement 
{
	private Calendar minTime = null;
	private Calendar maxTime = null;
	
	/**
	 * The shorter constructors pass null for each of border color, marker and legend that they
	 * omit.
	 */
	public DateTime100PercentStackedAreaSeriesElement(String text)
	{
		this(text, null, null, null);
	}
	
	public DateTime100PercentStackedAreaSeriesElement(String text, Color borderColor)
	{
		this(text, borderColor, null, null);
	}
	
	public DateTime100PercentStackedAreaSeriesElement(String text, Color borderColor, Legend legend)
	{
		this(text, borderColor, null, legend);
	}

	public DateTime100PercentStackedAreaSeriesElement(String text, Color borderColor, Marker marker)
	{
		this(text, borderColor, marker, null);
	}
	
	public DateTime100PercentStackedAreaSeriesElement(String text, Color borderColor, Marker marker, Legend legend)
	{
		super(text, borderColor, marker, legend);
		// The value list is built after the base constructor returns and is handed this element.
		setValueList(new DateTime100PercentStackedAreaValueList(this));
	}
	
	/**
	 * The first call keeps the given Calendar; later calls replace it only with a strictly later
	 * time. The reference is stored, not a copy.
	 */
	@Override
	public void updateMaximum(Calendar dateTime)
	{
		if (maxTime == null)
		{
			maxTime = dateTime;
			if (XYSeries.branchFlag == 0)
				return;
		}

		if (dateTime.after(maxTime))
			maxTime = dateTime;
	}
	
	/**
	 * Only a strictly earlier time replaces the stored minimum; until the first call the minimum
	 * is null.
	 */
	@Override
	public void updateMinimum(Calendar dateTime)
	{
		if (minTime == null)
		{
			minTime = dateTime;
			if (XYSeries.branchFlag == 0)
				return;
		}

		if (dateTime.before(minTime))
			minTime = dateTime;
	}
	
	@Override
	public Calendar getMaxTime()
	{
		return maxTime;
	}
	
	@Override
	public Calendar getMinTime()
	{
		return minTime;
	}
	
	/**
	 * Casts the value list set in the constructor.
	 */
	public DateTime100PercentStackedAreaValueList getValues()
	{
		return (DateTime100PercentStackedAreaValueList)getValueList();
	}
}
