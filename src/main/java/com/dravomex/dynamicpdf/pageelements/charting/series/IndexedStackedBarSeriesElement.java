/*
 * Represents one layer of an indexed stacked bar series, with a name, a fill colour, a border and
 * a legend. The full constructor creates an IndexedStackedBarValueList bound to this element and
 * registers it with the base through setValues, so getValues returns the list that is drawn.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.values.IndexedStackedBarValueList;

/**
 * Represents an element of an indexed stacked bar series.
 */
public class IndexedStackedBarSeriesElement extends StackedBarSeriesElement
{

	private IndexedStackedBarValueList values;

	public IndexedStackedBarSeriesElement(String name)
	{
		// The convenience constructors use no border colour and a border width of zero.
		this(name, null, null, 0.0F, null);
	}

	public IndexedStackedBarSeriesElement(String name, Color color)
	{
		this(name, color, null, 0.0F, null);
	}

	public IndexedStackedBarSeriesElement(String name, Color color, Legend legend)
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
	public IndexedStackedBarSeriesElement(String name, Color color, Color borderColor, float borderWidth, Legend legend)
	{
		super(name, color, borderColor, borderWidth, legend);
		// The list needs this element as its owner, so it is built only after the base is
		// constructed.
		this.values = new IndexedStackedBarValueList(this);
		setValues(this.values);
	}

	public IndexedStackedBarValueList getValues()
	{
		return values;
	}
}
