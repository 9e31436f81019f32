/*
 * A 100% stacked column series for a date/time x axis and a percentage y axis. Its constructors
 * pass the axes to Stacked100PercentColumnSeries, and add forwards each element to addElement.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageYAxis;

/**
 * Represents a 100% stacked column series whose elements' values are placed at dates on the x axis.
 */
public class DateTime100PercentStackedColumnSeries extends Stacked100PercentColumnSeries
{

	public DateTime100PercentStackedColumnSeries()
	{
		super(null, null);
	}

	public DateTime100PercentStackedColumnSeries(DateTimeXAxis xAxis, PercentageYAxis yAxis)
	{
		super(xAxis, yAxis);
	}

	public DateTime100PercentStackedColumnSeries(DateTimeXAxis xAxis, PercentageYAxis yAxis, Legend legend)
	{
		super(xAxis, yAxis);
		// The legend is set after the base constructor, which receives only the axes.
		super.setLegend(legend);
	}

	/**
	 * Adds an element to the series.
	 */
	public void add(Stacked100PercentColumnSeriesElement element)
	{
		super.addElement(element);
	}

}
