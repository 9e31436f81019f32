/*
 * Represents one layer of an indexed stacked column series, with a name, a fill colour, a border
 * and a legend. The full constructor creates an IndexedStackedColumnValueList bound to this
 * element and registers it through setValues, so the values added through getValues are the ones
 * drawn for the layer.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.IndexedStackedColumnValueList;

/**
 * Represents an element of an indexed stacked column series.
 */
public class IndexedStackedColumnSeriesElement extends StackedColumnSeriesElement
{

	private IndexedStackedColumnValueList values;

	public IndexedStackedColumnSeriesElement(String name)
	{
		// The convenience constructors use no border colour and a border width of zero.
		this(name, null, null, 0.0F, null);
	}

	public IndexedStackedColumnSeriesElement(String name, Color color)
	{
		this(name, color, null, 0.0F, null);
	}

	public IndexedStackedColumnSeriesElement(String name, Color color, Legend legend)
	{
		this(name, color, null, 0.0F, legend);
	}

	/**
	 * Creates an element.
	 * @param name the name of the element, shown in the legend.
	 * @param color the colour of the element, or null for the next colour of the chart.
	 * @param borderColor the colour of the borders.
	 * @param borderWidth the width of the borders.
	 * @param legend the legend, or null for the series' legend.
	 */
	public IndexedStackedColumnSeriesElement(String name, Color color, Color borderColor, float borderWidth, Legend legend)
	{
		super(name, color, borderColor, borderWidth, legend);
		// The list is bound to this element, so it is created only after super has returned;
		// getValues returns this same instance.
		this.values = new IndexedStackedColumnValueList(this);
		setValues(this.values);
	}

	public IndexedStackedColumnValueList getValues()
	{
		return values;
	}
}
