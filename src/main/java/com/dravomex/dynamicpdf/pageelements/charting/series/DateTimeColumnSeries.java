/*
 * A column series that places values at dates on the x axis. The short constructors pass null
 * axes, border colour and legend with zero border width, and setSeriesIndex lets the package set
 * the column index.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;

/**
 * Represents a column series whose values are placed at dates on the x axis.
 */
public class DateTimeColumnSeries extends ColumnSeries
{

	public DateTimeColumnSeries(String name)
	{
		this(name, null, null, null, null, 0.0F, null);
	}

	public DateTimeColumnSeries(String name, Color color)
	{
		this(name, null, null, color, null, 0.0F, null);
	}

	public DateTimeColumnSeries(String name, DateTimeXAxis xAxis, NumericYAxis yAxis, Color color, Color borderColor,
			float borderWidth, Legend legend)
	{
		// ColumnSeries takes the border width before the border colour, the reverse of the
		// parameter order here.
		super(name, xAxis, yAxis, color, borderWidth, borderColor, legend);
	}

	/**
	 * Sets the index of the series among the column series drawn side by side.
	 */
	void setSeriesIndex(int index)
	{
		setColumnIndex(index);
	}
}
