/*
 * Groups IndexedStackedColumnSeriesElement layers into one stacked column series on an
 * IndexedXAxis and a NumericYAxis. The no-argument constructor passes null axes. The x axis is
 * later resolved from the plot area's default indexed axis.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericYAxis;

/**
 * Represents a stacked column series whose elements' values are placed at index positions on the x axis.
 */
public class IndexedStackedColumnSeries extends StackedColumnSeries
{

	public IndexedStackedColumnSeries()
	{
		super(null, null);
	}

	public IndexedStackedColumnSeries(IndexedXAxis xAxis, NumericYAxis yAxis)
	{
		super(xAxis, yAxis);
	}

	public IndexedStackedColumnSeries(IndexedXAxis xAxis, NumericYAxis yAxis, Legend legend)
	{
		super(xAxis, yAxis);
		super.setLegend(legend);
	}

	/**
	 * Draws the series against the plot area's indexed x axis.
	 */
	@Override
	void assignXAxis()
	{
		// Overrides the base choice of x axis with the plot area's default indexed x axis.
		// getPlotArea must already return the plot area when this runs, or the call fails.
		applyXAxis(getPlotArea().getXAxes().getDefaultIndexedAxis());
	}

	/**
	 * Adds an element to the series.
	 */
	public void add(IndexedStackedColumnSeriesElement element)
	{
		super.addElement(element);
	}

	/**
	 * Sets the index of the series among the series drawn side by side.
	 */
	void setSeriesIndex(int index)
	{
		setBarWidth(index);
	}
}
