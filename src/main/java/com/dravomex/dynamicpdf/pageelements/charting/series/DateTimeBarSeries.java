/*
 * A bar series that places values at dates on the y axis. Its constructors fill in defaults and
 * chain to BarSeries, and setSeriesIndex lets the package set the bar index.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;

/**
 * Represents a bar series whose values are placed at dates on the y axis.
 */
public class DateTimeBarSeries extends BarSeries
{

	public DateTimeBarSeries(String name)
	{
		this(name, null, null, null, null, 0.0F, null);
	}

	public DateTimeBarSeries(String name, Color color)
	{
		this(name, null, null, color, null, 0.0F, null);
	}

	public DateTimeBarSeries(String name, NumericXAxis xAxis, DateTimeYAxis yAxis, Color color, Color borderColor,
			float borderWidth, Legend legend)
	{
		// The base constructor takes the border width before the border colour, the reverse of
		// this constructor's parameter order.
		super(name, xAxis, yAxis, color, borderWidth, borderColor, legend);
	}

	/**
	 * Sets the index of the series among the bar series drawn side by side.
	 */
	void setSeriesIndex(int index)
	{
		setBarIndex(index);
	}
}
