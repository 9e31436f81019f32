/*
 * Builds a line series whose points sit at index positions along an IndexedXAxis and are measured
 * on a NumericYAxis. The short constructors use a line width of 1.0 and a null line style, which
 * LineSeries turns into a solid line. The full constructor creates an IndexedLineValueList bound
 * to this series and registers it with LineSeries, which then draws it.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.Marker;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.IndexedLineValueList;

/**
 * Represents a line series whose values are placed at index positions on the x axis.
 */
public class IndexedLineSeries extends LineSeries
{

	private IndexedLineValueList values;

	public IndexedLineSeries(String name)
	{
		this(name, null, null, null, 1.0F, null, null, null);
	}

	public IndexedLineSeries(String name, Color color)
	{
		this(name, null, null, color, 1.0F, null, null, null);
	}

	public IndexedLineSeries(String name, Color color, Marker marker)
	{
		this(name, null, null, color, 1.0F, null, marker, null);
	}

	/**
	 * Creates a line series.
	 * @param name the name of the series.
	 * @param xAxis the x axis the positions are laid out along, or null for the default one.
	 * @param yAxis the y axis the values are measured against, or null for the default one.
	 * @param color the colour of the line, or null for the next colour of the chart.
	 * @param width the width of the line.
	 * @param lineStyle the style of the line, or null for a solid line.
	 * @param marker the marker of the points, or null.
	 * @param legend the legend, or null for the chart's first legend.
	 */
	public IndexedLineSeries(String name, IndexedXAxis xAxis, NumericYAxis yAxis, Color color, float width,
			LineStyle lineStyle, Marker marker, Legend legend)
	{
		super(name, xAxis, yAxis, color, width, lineStyle, marker, legend);
		this.values = new IndexedLineValueList(this);
		// The list is registered through setLineValueList, not setValues, because
		// LineSeries.writeSeriesData and writeLabels draw only that list; without it they draw
		// nothing.
		setLineValueList(this.values);
	}

	public IndexedLineValueList getValues()
	{
		return values;
	}
}
