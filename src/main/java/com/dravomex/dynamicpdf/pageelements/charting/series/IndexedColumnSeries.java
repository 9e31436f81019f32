/*
 * Builds a vertical column series: positions are index slots along an IndexedXAxis, and column
 * heights are measured on a NumericYAxis. The short constructors pass null axes, no border colour
 * and a border width of zero. The full constructor creates an IndexedColumnValueList bound to this
 * series and registers it through setValues, so getValues returns the same list the base draws.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.IndexedColumnValueList;

/**
 * Represents a column series whose values are placed at index positions on the x axis.
 */
public class IndexedColumnSeries extends ColumnSeries
{

	private IndexedColumnValueList values;

	public IndexedColumnSeries(String name)
	{
		this(name, null, null, null, null, 0.0F, null);
	}

	public IndexedColumnSeries(String name, Color color)
	{
		this(name, null, null, color, null, 0.0F, null);
	}

	public IndexedColumnSeries(String name, Color color, Legend legend)
	{
		this(name, null, null, color, null, 0.0F, legend);
	}

	/**
	 * Creates a column series.
	 * @param name the name of the series.
	 * @param xAxis the x axis the positions are laid out along, or null for the default one.
	 * @param yAxis the y axis the values are measured against, or null for the default one.
	 * @param color the colour of the columns, or null for the next colour of the chart.
	 * @param borderColor the colour of the column borders.
	 * @param borderWidth the width of the column borders.
	 * @param legend the legend, or null for the chart's first legend.
	 */
	public IndexedColumnSeries(String name, IndexedXAxis xAxis, NumericYAxis yAxis, Color color, Color borderColor,
			float borderWidth, Legend legend)
	{
		// The base takes the border width before the border colour, which is the reverse of this
		// constructor's parameter order.
		super(name, xAxis, yAxis, color, borderWidth, borderColor, legend);
		this.values = new IndexedColumnValueList(this);
		setValues(this.values);
	}

	public IndexedColumnValueList getValues()
	{
		return values;
	}

	/**
	 * Sets the index of the series among the column series drawn side by side.
	 */
	void setSeriesIndex(int index)
	{
		// Package-private, so only code in this package assigns the slot; the base keeps it as the
		// column index among side-by-side column series.
		setColumnIndex(index);
	}
}
