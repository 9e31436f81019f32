/*
 * A stacked bar series with a numeric x axis and a date/time y axis. Its constructors only pass
 * the axes and an optional legend to StackedBarSeries, and add and setSeriesIndex forward straight
 * to base-class methods.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;

/**
 * Represents a stacked bar series whose elements' values are placed at dates on the y axis.
 */
public class DateTimeStackedBarSeries extends StackedBarSeries
{

	public DateTimeStackedBarSeries()
	{
		super(null, null);
	}

	public DateTimeStackedBarSeries(NumericXAxis xAxis, DateTimeYAxis yAxis)
	{
		super(xAxis, yAxis);
	}

	public DateTimeStackedBarSeries(NumericXAxis xAxis, DateTimeYAxis yAxis, Legend legend)
	{
		super(xAxis, yAxis);
		// The legend is applied after the base constructor, which takes only the axes.
		super.setLegend(legend);
	}

	/**
	 * Adds an element to the series.
	 */
	public void add(StackedBarSeriesElement element)
	{
		super.addElement(element);
	}

	/**
	 * Sets the index of the series among the series drawn side by side.
	 */
	void setSeriesIndex(int index)
	{
		setBarWidth(index);
	}
}
