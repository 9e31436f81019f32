/*
 * A stacked column series with a date/time x axis and a numeric y axis. Its constructors only pass
 * the axes and an optional legend to StackedColumnSeries, and add and setSeriesIndex forward
 * straight to base-class methods.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;

/**
 * Represents a stacked column series whose elements' values are placed at dates on the x axis.
 */
public class DateTimeStackedColumnSeries extends StackedColumnSeries
{

	public DateTimeStackedColumnSeries()
	{
		super(null, null);
	}

	public DateTimeStackedColumnSeries(DateTimeXAxis xAxis, NumericYAxis yAxis)
	{
		super(xAxis, yAxis);
	}

	public DateTimeStackedColumnSeries(DateTimeXAxis xAxis, NumericYAxis yAxis, Legend legend)
	{
		super(xAxis, yAxis);
		// The legend is applied after the base constructor, which takes only the axes.
		super.setLegend(legend);
	}

	/**
	 * Adds an element to the series.
	 */
	public void add(StackedColumnSeriesElement element)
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
