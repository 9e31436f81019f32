/*
 * 100%-stacked area series on a date-time x axis and a percentage y axis. It holds its stacked
 * elements and records the earliest and latest Calendar passed to updateMinimum and updateMaximum,
 * which getMinTime and getMaxTime report. Both bounds stay null until the first update call.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageYAxis;

import java.util.Calendar;

public class DateTime100PercentStackedAreaSeries extends Stacked100PercentAreaSeries 
{
	private Calendar minTime = null;
	private Calendar maxTime = null;
	/**
	 * No axes are given, so null is passed for both to the base class.
	 */
	public DateTime100PercentStackedAreaSeries() 
	{
		super(null, null);
	}

	public DateTime100PercentStackedAreaSeries(DateTimeXAxis xAxis, PercentageYAxis yAxis)
	{
		super(xAxis, yAxis);
	}
	
	public DateTime100PercentStackedAreaSeries(DateTimeXAxis xAxis, PercentageYAxis yAxis, Legend legend)
	{
		super(xAxis, yAxis);
		super.setLegend(legend);
	}
	
	public DateTime100PercentStackedAreaSeries(PercentageYAxis yAxis)
	{
		super(null, yAxis);
	}

	/**
	 * The first call keeps the given Calendar as the maximum; later calls replace it only with a
	 * strictly later time. With branchFlag nonzero, the first call also compares the value with
	 * itself, which leaves it as it is. The reference itself is kept, so later changes to that
	 * Calendar move the bound.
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
	 * The cast throws ClassCastException if the element at index is of another type.
	 */
	public DateTime100PercentStackedAreaSeriesElement getStackedSeriesElement(int index)
	{
		return (DateTime100PercentStackedAreaSeriesElement)super.getElement(index);
	}
	
	public void add(DateTime100PercentStackedAreaSeriesElement item)
	{
		super.addElement(item);
	}
	
	/**
	 * Mirror of updateMaximum: only a strictly earlier time replaces the stored minimum.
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
	
	public DateTimeXAxis getXAxis()
	{
		return ((DateTimeXAxis)super.getBaseXAxis());
	}
	
	public PercentageYAxis getYAxis()
	{
		return ((PercentageYAxis)super.getBaseYAxis());
	}
}
