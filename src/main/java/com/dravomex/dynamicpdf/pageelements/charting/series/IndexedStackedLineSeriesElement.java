/*
 * Represents one line of an indexed stacked line series, with a name, a colour, a line style, a
 * width, an optional marker and a legend. The full constructor creates an
 * IndexedStackedLineValueList bound to this element and registers it with the base through
 * setValues. The short constructors take the style and width from the base defaults.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.values.IndexedStackedLineValueList;

/**
 * Represents an element of an indexed stacked line series.
 */
public class IndexedStackedLineSeriesElement extends StackedLineSeriesElement
{

	private IndexedStackedLineValueList values;

	public IndexedStackedLineSeriesElement(String name)
	{
		// getDefaultLineStyle and getDefaultWidth must be static, because Java allows no instance
		// calls inside the arguments to this(...). All the short constructors share these defaults
		// and pass a null legend.
		this(name, null, getDefaultLineStyle(), getDefaultWidth(), null, null);
	}

	public IndexedStackedLineSeriesElement(String name, Color color)
	{
		this(name, color, getDefaultLineStyle(), getDefaultWidth(), null, null);
	}

	public IndexedStackedLineSeriesElement(String name, Color color, Marker marker)
	{
		this(name, color, getDefaultLineStyle(), getDefaultWidth(), marker, null);
	}

	/**
	 * Creates an element.
	 * @param name the name of the element, shown in the legend.
	 * @param color the colour of the line, or null for the next colour of the chart.
	 * @param lineStyle the style of the line.
	 * @param width the width of the line.
	 * @param marker the marker of the points, or null.
	 * @param legend the legend, or null for the series' legend.
	 */
	public IndexedStackedLineSeriesElement(String name, Color color, LineStyle lineStyle, float width, Marker marker, Legend legend)
	{
		super(name, color, lineStyle, width, marker, legend);
		// The list is created after super returns because it is bound to this element.
		this.values = new IndexedStackedLineValueList(this);
		setValues(this.values);
	}

	public IndexedStackedLineValueList getValues()
	{
		return values;
	}
}
