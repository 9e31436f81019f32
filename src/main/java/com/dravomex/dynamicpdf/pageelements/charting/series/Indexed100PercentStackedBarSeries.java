/*
 * A 100% stacked bar series with a percentage x axis and an indexed y axis. The constructors pass
 * the axes to Stacked100PercentBarSeries (nulls in the no-argument form) and set an optional
 * legend afterwards. add and setSeriesIndex forward straight to base-class methods.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedYAxis;

/**
 * Represents a 100% stacked bar series whose elements' values are placed at index positions on the y axis.
 */
public class Indexed100PercentStackedBarSeries extends Stacked100PercentBarSeries
{

	public Indexed100PercentStackedBarSeries()
	{
		super(null, null);
	}

	public Indexed100PercentStackedBarSeries(PercentageXAxis xAxis, IndexedYAxis yAxis)
	{
		super(xAxis, yAxis);
	}

	public Indexed100PercentStackedBarSeries(PercentageXAxis xAxis, IndexedYAxis yAxis, Legend legend)
	{
		super(xAxis, yAxis);
		// The legend is applied after the base constructor, which takes only the axes.
		super.setLegend(legend);
	}

	/**
	 * Adds an element to the series.
	 */
	public void add(Stacked100PercentBarSeriesElement element)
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
