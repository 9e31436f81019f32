/*
 * Builds a horizontal bar series: positions are index slots along an IndexedYAxis, and bar lengths
 * are measured on a NumericXAxis. The short constructors pass null axes, no border colour and a
 * border width of zero. The full constructor creates an IndexedBarValueList bound to this series
 * and registers it through setValues, so getValues and drawing share one list.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.IndexedBarValueList;

/**
 * Represents a bar series whose values are placed at index positions on the y axis.
 */
public class IndexedBarSeries extends BarSeries
{

	private IndexedBarValueList values;

	public IndexedBarSeries(String name)
	{
		this(name, null, null, null, null, 0.0F, null);
	}

	public IndexedBarSeries(String name, Color color)
	{
		this(name, null, null, color, null, 0.0F, null);
	}

	public IndexedBarSeries(String name, Color color, Legend legend)
	{
		this(name, null, null, color, null, 0.0F, legend);
	}

	/**
	 * Creates a bar series.
	 * @param name the name of the series.
	 * @param xAxis the x axis the values are measured against, or null for the default one.
	 * @param yAxis the y axis the positions are laid out along, or null for the default one.
	 * @param color the colour of the bars, or null for the next colour of the chart.
	 * @param borderColor the colour of the bar borders.
	 * @param borderWidth the width of the bar borders.
	 * @param legend the legend, or null for the chart's first legend.
	 */
	public IndexedBarSeries(String name, NumericXAxis xAxis, IndexedYAxis yAxis, Color color, Color borderColor,
			float borderWidth, Legend legend)
	{
		// The base takes the border width before the border colour, which is the reverse of this
		// constructor's parameter order.
		super(name, xAxis, yAxis, color, borderWidth, borderColor, legend);
		this.values = new IndexedBarValueList(this);
		setValues(this.values);
	}

	public IndexedBarValueList getValues()
	{
		return values;
	}

	/**
	 * Sets the index of the series among the bar series drawn side by side.
	 */
	void setSeriesIndex(int index)
	{
		// Package-private, so only code in this package assigns the slot; the base keeps it as the
		// bar index.
		setBarIndex(index);
	}
}
