/*
 * An element of an indexed 100% stacked line series that owns a value list tied to itself. The
 * short constructors fill in the default line style and width with no marker or legend, then chain
 * to the six-argument one, which builds the list and passes it to the base class through
 * setValues.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.values.Indexed100PercentStackedLineValueList;

/**
 * Represents an element of an indexed 100%-stacked line series.
 */
public class Indexed100PercentStackedLineSeriesElement extends Stacked100PercentLineSeriesElement
{

	private Indexed100PercentStackedLineValueList values;

	public Indexed100PercentStackedLineSeriesElement(String name)
	{
		// getDefaultLineStyle and getDefaultWidth must be static, because Java allows no instance
		// calls in the arguments of this(...).
		this(name, null, getDefaultLineStyle(), getDefaultWidth(), null, null);
	}

	public Indexed100PercentStackedLineSeriesElement(String name, Color color)
	{
		this(name, color, getDefaultLineStyle(), getDefaultWidth(), null, null);
	}

	public Indexed100PercentStackedLineSeriesElement(String name, Color color, Marker marker)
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
	public Indexed100PercentStackedLineSeriesElement(String name, Color color, LineStyle lineStyle, float width, Marker marker, Legend legend)
	{
		super(name, color, lineStyle, width, marker, legend);
		this.values = new Indexed100PercentStackedLineValueList(this);
		// getValues returns this same instance, so values added through it are the ones handed to
		// setValues.
		setValues(this.values);
	}

	public Indexed100PercentStackedLineValueList getValues()
	{
		return values;
	}
}
