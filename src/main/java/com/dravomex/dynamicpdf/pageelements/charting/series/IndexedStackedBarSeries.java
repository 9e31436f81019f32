/*
 * Groups IndexedStackedBarSeriesElement layers into one stacked bar series on a NumericXAxis and
 * an IndexedYAxis. The no-argument constructor passes null for both axes. add accepts only indexed
 * bar elements, so layers of another kind cannot be mixed in through it.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.NumericXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedYAxis;

/**
 * Represents a stacked bar series whose elements' values are placed at index positions on the y axis.
 */
public class IndexedStackedBarSeries extends StackedBarSeries
{

	public IndexedStackedBarSeries()
	{
		super(null, null);
	}

	public IndexedStackedBarSeries(NumericXAxis xAxis, IndexedYAxis yAxis)
	{
		super(xAxis, yAxis);
	}

	public IndexedStackedBarSeries(NumericXAxis xAxis, IndexedYAxis yAxis, Legend legend)
	{
		super(xAxis, yAxis);
		// The base constructor takes no legend, so the legend is applied afterwards.
		super.setLegend(legend);
	}

	/**
	 * Adds an element to the series.
	 */
	public void add(IndexedStackedBarSeriesElement element)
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
