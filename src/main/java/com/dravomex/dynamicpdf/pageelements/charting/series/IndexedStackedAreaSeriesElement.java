/*
 * Represents one layer of an indexed stacked area, carrying a name, a colour, an optional marker
 * and a legend. The layer owns an IndexedStackedAreaValueList, created bound to this element and
 * handed to the base through setValues. The short constructors leave the marker and the legend
 * null.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.values.IndexedStackedAreaValueList;

/**
 * Represents an element of an indexed stacked area series.
 */
public class IndexedStackedAreaSeriesElement extends StackedAreaSeriesElement
{

	private IndexedStackedAreaValueList values;

	public IndexedStackedAreaSeriesElement(String name)
	{
		this(name, null, null, null);
	}

	public IndexedStackedAreaSeriesElement(String name, Color color)
	{
		this(name, color, null, null);
	}

	/**
	 * Creates an element.
	 * @param name the name of the element, shown in the legend.
	 * @param color the colour of the area, or null for the next colour of the chart.
	 * @param marker the marker of the points, or null.
	 * @param legend the legend, or null for the series' legend.
	 */
	public IndexedStackedAreaSeriesElement(String name, Color color, Marker marker, Legend legend)
	{
		super(name, color, marker, legend);
		// The list is created after super returns, so it is bound to a fully built element;
		// getValues returns this same instance.
		this.values = new IndexedStackedAreaValueList(this);
		setValues(this.values);
	}

	public IndexedStackedAreaValueList getValues()
	{
		return values;
	}
}
