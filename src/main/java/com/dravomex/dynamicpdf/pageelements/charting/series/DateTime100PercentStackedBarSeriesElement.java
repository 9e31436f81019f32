/*
 * An element of a date/time 100% stacked bar series that adds only constructors to
 * Stacked100PercentBarSeriesElement. The shorter constructors chain to the five-argument one with
 * no border colour, zero border width and no legend of its own.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;

/**
 * Represents an element of a date/time 100% stacked bar series.
 */
public class DateTime100PercentStackedBarSeriesElement extends Stacked100PercentBarSeriesElement
{

	public DateTime100PercentStackedBarSeriesElement(String name)
	{
		this(name, null, null, 0.0F, null);
	}

	public DateTime100PercentStackedBarSeriesElement(String name, Color color)
	{
		// Passing only a colour still leaves the border and the legend at their defaults.
		this(name, color, null, 0.0F, null);
	}

	/**
	 * Creates an element.
	 * @param name the name of the element, shown in the legend.
	 * @param color the colour of the element, or null for the next colour of the chart.
	 * @param borderColor the colour of the borders.
	 * @param borderWidth the width of the borders.
	 * @param legend the legend, or null for the series' legend.
	 */
	public DateTime100PercentStackedBarSeriesElement(String name, Color color, Color borderColor, float borderWidth, Legend legend)
	{
		super(name, color, borderColor, borderWidth, legend);
	}
}
