/*
 * Builds an area series whose points sit at index positions along an IndexedXAxis and are measured
 * on a NumericYAxis. Every constructor ends in the six-argument one. That constructor creates the
 * series' own IndexedAreaValueList and registers it with the base through setValues, so the values
 * added through getValues are the ones the base draws.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.IndexedAreaValueList;

/**
 * Represents an area series whose values are placed at index positions on the x axis.
 */
public class IndexedAreaSeries extends AreaSeries
{

	private IndexedAreaValueList values;

	public IndexedAreaSeries(String name)
	{
		// Axes, colour, marker and legend are all null, so each falls back to the default
		// described on the full constructor.
		this(name, null, null, null, null, null);
	}

	public IndexedAreaSeries(String name, Color color)
	{
		this(name, null, null, color, null, null);
	}

	public IndexedAreaSeries(String name, Color color, Legend legend)
	{
		this(name, null, null, color, null, legend);
	}

	/**
	 * Creates an area series.
	 * @param name the name of the series.
	 * @param xAxis the x axis the positions are laid out along, or null for the default one.
	 * @param yAxis the y axis the values are measured against, or null for the default one.
	 * @param color the colour of the area, or null for the next colour of the chart.
	 * @param marker the marker of the points, or null.
	 * @param legend the legend, or null for the chart's first legend.
	 */
	public IndexedAreaSeries(String name, IndexedXAxis xAxis, NumericYAxis yAxis, Color color, Marker marker, Legend legend)
	{
		super(name, xAxis, yAxis, color, marker, legend);
		// The list is bound to this series, which is why it can only be made after super has
		// returned.
		this.values = new IndexedAreaValueList(this);
		setValues(this.values);
	}

	public IndexedAreaValueList getValues()
	{
		return values;
	}
}
