/*
 * 100%-stacked bar series with a percentage x axis and a date-time y axis. It holds its stacked
 * bar elements and records the earliest and latest Calendar passed to updateMinimum and
 * updateMaximum. Both bounds stay null until the first update call.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageXAxis;

import java.util.Calendar;

public class DateTime100PercentStackedBarSeries extends Stacked100PercentBarSeries 
{
	private Calendar minTime = null;
	private Calendar maxTime = null;
	/**
	 * No axes are given, so null is passed for both to the base class.
	 */
	public DateTime100PercentStackedBarSeries() 
	{
		super(null, null);
	}

	/**
	 * Only the percentage axis is given; the date-time y axis is passed as null.
	 */
	public DateTime100PercentStackedBarSeries(PercentageXAxis xAxis)
	{
		super(xAxis, null);
	}
	
	public DateTime100PercentStackedBarSeries(PercentageXAxis xAxis, DateTimeYAxis yAxis)
	{
		super(xAxis, yAxis);
	}
	
	public DateTime100PercentStackedBarSeries(PercentageXAxis xAxis, DateTimeYAxis yAxis, Legend legend)
	{
		super(xAxis, yAxis);
		super.setLegend(legend);
	}
	
	/**
	 * The first call keeps the given Calendar; later calls replace it only with a strictly later
	 * time. The stored value is the caller's reference.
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
	public DateTime100PercentStackedBarSeriesElement getStackedSeriesElement(int index)
	{
		return (DateTime100PercentStackedBarSeriesElement)super.getElement(index);
	}
	
	public void add(DateTime100PercentStackedBarSeriesElement item)
	{
		super.addElement(item);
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
	
	public PercentageXAxis getXAxis()
	{
		return ((PercentageXAxis)super.getBaseXAxis());
	}
	
	/**
	 * Casts the base y axis, so it throws ClassCastException if that axis is not a DateTimeYAxis.
	 */
	public DateTimeYAxis getYAxis()
	{
		return ((DateTimeYAxis)super.getBaseYAxis());
	}
}
