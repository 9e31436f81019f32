/*
 * A 100% stacked column series with an indexed x axis and a percentage y axis; it only wires its
 * axes and an optional legend into Stacked100PercentColumnSeries.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.IndexedXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.PercentageYAxis;

/**
 * Represents a 100% stacked column series whose elements' values are placed at index positions on the x axis.
 */
public class Indexed100PercentStackedColumnSeries extends Stacked100PercentColumnSeries
{

	public Indexed100PercentStackedColumnSeries()
	{
		super(null, null);
	}

	public Indexed100PercentStackedColumnSeries(IndexedXAxis xAxis, PercentageYAxis yAxis)
	{
		super(xAxis, yAxis);
	}

	public Indexed100PercentStackedColumnSeries(IndexedXAxis xAxis, PercentageYAxis yAxis, Legend legend)
	{
		super(xAxis, yAxis);
		super.setLegend(legend);
	}

	/**
	 * Adds an element to the series.
	 */
	public void add(Indexed100PercentStackedColumnSeriesElement element)
	{
		// This add accepts only indexed elements, each of which builds its own
		// Indexed100PercentStackedColumnValueList in its constructor.
		super.addElement(element);
	}

}
