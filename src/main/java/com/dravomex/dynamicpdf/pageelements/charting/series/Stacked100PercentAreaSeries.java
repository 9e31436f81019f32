package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

/**
 * Represents 100 % Stacked series that have additional properties for
 * stacked series that are displayed as areas between the points.
 */
public abstract class Stacked100PercentAreaSeries extends
		Stacked100PercentSeries {
	private float[] stackTotals;

	/**
	 * Initializes a new Stacked100PercentAreaSeries class.
	 */
	Stacked100PercentAreaSeries(XAxis xAxis, YAxis yAxis) {
		super(xAxis, yAxis);
		// Area series are always drawn behind the axis.
		super.setDrawBehindAxis(true);
	}

	/**
	 * Draws the series elements and visual aids
	 * 
	 * @param writer
	 *            the <c>PageWriter</c> to draw the series on
	 * */
	@Override
	public void draw(PageWriter writer) {
		int maxStack = 0;
		int elementCount = this.getPlotElements().size();
		for (int i = 0; i < elementCount; i++) {
			Stacked100PercentAreaSeriesElement element = (Stacked100PercentAreaSeriesElement) (this
					.getPlotElements().get(i));
			// Only value lists that hold values are refreshed. The counts read next, and so the
			// number of categories, are taken after this refresh.
			if (element.getValueList().size() > 0) {
				element.getValueList().computeValues();
				element.getValueList().computeStackedValues();
			}
			if (element.getValueList().getComputedCount() > maxStack)
				maxStack = element.getValueList().getComputedCount();
		}
		// now compute stacked totals;
		float[] totals = computeStackedTotals(maxStack);
		Stacked100PercentAreaSeriesElement lastElement = null;
		elementCount = this.getPlotElements().size();
		for (int i = 0; i < elementCount; i++) {
			Stacked100PercentAreaSeriesElement element = (Stacked100PercentAreaSeriesElement) this
					.getPlotElements().get(i);
			// The first element has no predecessor and is passed null.
			lastElement = null;
			if (i != 0) {
				// use the nearest preceding element that has values
				lastElement = (Stacked100PercentAreaSeriesElement) this
						.getPlotElements().get(i - 1);
				// This steps back over empty elements but stops at index 0 even when that element
				// is empty too, so lastElement may have no values. For i = 3 with elements 2, 1
				// and 0 all empty, element 0 is passed.
				for (int j = 2; !(lastElement.getValueList().size() > 0)
						&& (i - j) >= 0; j++) {
					lastElement = (Stacked100PercentAreaSeriesElement) this
							.getPlotElements().get(i - j);
				}
			}
			element.draw(writer, lastElement, totals, i, this
					.getPlotElements());
		}
		
		// Value lists are drawn after every area, so they appear on top of the filled regions.
		this.drawElements(writer);
	}

	/**
	 * Computes, for each category, the sum of the absolute values of all
	 * elements that have values.
	 * 
	 * @param maxStack
	 *            the number of categories
	 * @return the total for each category
	 */
	public float[] computeStackedTotals(int maxStack) {
		float[] stackedTotal = new float[maxStack];
		int categoryCount = stackedTotal.length;
		for (int i = 0; i < categoryCount; i++) {
			float stackTotal = 0f;
			int elementCount = this.getPlotElements().size();
			for (int j = 0; j < elementCount; j++) {
				Stacked100PercentAreaSeriesElement element = (Stacked100PercentAreaSeriesElement) (this
						.getPlotElements().get(j));
				if (element.getValueList().size() > 0) {
					// Negative values count by their magnitude, so values 3, -2 and 5 give a total
					// of 10.
					if (element.getValueList().getComputedValue(i) < 0) {
						stackTotal += element.getValueList().getComputedValue(i) * -1;
					} else {
						stackTotal += element.getValueList().getComputedValue(i);
					}
				}
			}
			stackedTotal[i] = stackTotal;
		}
		return stackedTotal;
	}

	/**
	 * Draws the values of every element that has values, using the
	 * stacked totals.
	 * 
	 * @param writer the PageWriter
	 */
	@Override
	public void drawValues(PageWriter writer) {
		
		// Gets the maxStackTotal and all the totals.
		int maxStackTotal = 0;
		if(this.getPlotElements().size() > 0)
		{
			int elementCount = this.getPlotElements().size();
			for (int i = 0; i < elementCount; i++) {
				Stacked100PercentAreaSeriesElement element = (Stacked100PercentAreaSeriesElement) this
						.getPlotElements().get(i);
				if (element.getValueList().getComputedCount() > maxStackTotal)
					maxStackTotal = element.getValueList().getComputedCount();
			}
		}
		float[] stackTotals = this.computeStackedTotals(maxStackTotal);
			
		int elementCount = this.getPlotElements().size();
		for (int i = 0; i < elementCount; i++) {
			
			Stacked100PercentAreaSeriesElement element = (Stacked100PercentAreaSeriesElement) this
			.getPlotElements().get(i);
		
			// Null entries are skipped only here; the other loops cast and use every entry.
			if(element == null)
				continue;
			
			if (element.getValueList().size() > 0)
				element.draw(writer, stackTotals);
			
		}
	}

	/**
	 * Draws the values of every element that has values on its plot area.
	 * @param writer the PageWriter
	 */
	public void drawElements(PageWriter writer) {	
		
		int elementCount = this.getPlotElements().size();
		for (int i = 0; i < elementCount; i++) 
		{
			Stacked100PercentAreaSeriesElement element = (Stacked100PercentAreaSeriesElement) this
			.getPlotElements().get(i);
			
			if (element.getValueList().size() > 0) 
			{
				element.getValueList().drawMarkers(element.getPlotArea(), writer);				
			}
		}
	}
	
	/**
	 * @return the largest value count among the area elements of this series
	 * */
	@Override
	public float getMaximum() {
		float maximum = 0;
		
		int elementCount = this.getPlotElements().size();
		for (int i = 0; i < elementCount; i++) {
			// Elements of any other type are skipped. If there are none, the result is 0.
			if (this.getPlotElements().get(i) instanceof Stacked100PercentAreaSeriesElement) {
				((Stacked100PercentAreaSeriesElement) this
						.getPlotElements().get(i)).getValueList().computeValues();
				if (maximum < ((Stacked100PercentAreaSeriesElement) this
						.getPlotElements().get(i)).getValueList().getComputedCount()) {
					maximum = ((Stacked100PercentAreaSeriesElement) this
							.getPlotElements().get(i)).getValueList().getComputedCount();
				}
			}
		}
		return maximum;
	}

	/**
	 * Compute the absolute minimum value of this series
	 * */
	@Override
	public void computeMinimum() {
		// enforce stacking effect for minimum value
		int maxStackTotal = this.getMaxStackTotal();
		float[] categoryMinimum = new float[maxStackTotal];
		int categoryCount = categoryMinimum.length;
		for (int i = 0; i < categoryCount; i++) {
			float stackTotal = 0;
			float minimum = 0;
			int elementCount = this.getPlotElements().size();
			for (int j = 0; j < elementCount; j++) {
				Stacked100PercentAreaSeriesElement element = (Stacked100PercentAreaSeriesElement) (this
						.getPlotElements().get(j));
				// Unlike computeStackedTotals, this does not skip empty value lists. The minimum
				// is the lowest running sum, starting from 0: values 4, -7 and 2 give sums 4, -3
				// and -1, so the minimum is -3.
				stackTotal += element.getValueList().getComputedValue(i);
				if (stackTotal < minimum)
					minimum = stackTotal;
			}
			categoryMinimum[i] = minimum;
		}
		// With no categories the array is empty and has no index 0 to read.
		if (maxStackTotal > 0) {

			Arrays.sort(categoryMinimum);
			super.updateMinimum(categoryMinimum[0]);
		}
	}

	/**
	 * Compute the absolute maximum value of this series
	 * */
	@Override
	public void computeMaximum() {
		// enforce stacking effect for maximum value
		int maxStackTotal = this.getMaxStackTotal();
		float[] categoryMaximum = new float[maxStackTotal];
		int categoryCount = categoryMaximum.length;
		for (int i = 0; i < categoryCount; i++) {
			float stackTotal = 0;
			float maximum = 0;
			int elementCount = this.getPlotElements().size();
			for (int j = 0; j < elementCount; j++) {
				Stacked100PercentAreaSeriesElement element = (Stacked100PercentAreaSeriesElement) (this
						.getPlotElements().get(j));
				
				stackTotal += element.getValueList().getComputedValue(i) ;
					
				if (stackTotal > maximum)
					maximum = stackTotal;
			}
			categoryMaximum[i] = maximum;
		}
		if (maxStackTotal > 0) {
			Arrays.sort(categoryMaximum);
			super.updateMaximum(categoryMaximum[maxStackTotal - 1]);
		}
	}

	/**
	 * Compute the percent relative minimum value of this series
	 * */
	@Override
	public void computeMinimumPercent() {
		// enforce stacking effect for minimum value
		int maxStackTotal = this.getMaxStackTotal();
		float[] categoryMinimum = new float[maxStackTotal];
		float[] categoryMaximum = new float[maxStackTotal];
		int categoryCount = categoryMinimum.length;
		for (int i = 0; i < categoryCount; i++) {
			float stackTotal = 0;
			float minimum = 0;
			float maximum = 0;
			int elementCount = this.getPlotElements().size();
			for (int j = 0; j < elementCount; j++) {
				Stacked100PercentAreaSeriesElement element = (Stacked100PercentAreaSeriesElement) this
						.getPlotElements().get(j);
				// Magnitudes are summed, so stackTotal never falls below 0 and minimum stays 0.
				if(element.getValueList().getComputedValue(i) < 0)
				{
					stackTotal = stackTotal + (element.getValueList().getComputedValue(i) * -1);
				}
				else
				{
					stackTotal += element.getValueList().getComputedValue(i);
				}

				if (stackTotal < minimum)
					minimum = stackTotal;
	
				if (stackTotal > maximum)
					maximum = stackTotal;			
			}
			categoryMinimum[i] = minimum;
			categoryMaximum[i] = maximum;
			
			// When every value in a category is 0, this is 0/0, which is NaN. The comparison is
			// then false and the minimum is left unchanged.
			if ((categoryMinimum[i] / categoryMaximum[i]) * 100 < super
					.getMinimum()) 
			{
				super.updateMinimum((categoryMinimum[i] / categoryMaximum[i]) * 100);
			}				
		}
	}

	
	public int getMaxStackTotal() {		
		// Get the maximal number of values per element.
		int elementTotalCount = 0;
		int elementCount = this.getPlotElements().size();
		for (int i = 0; i < elementCount; i++) 
		{
			Stacked100PercentAreaSeriesElement element = (Stacked100PercentAreaSeriesElement) this
					.getPlotElements().get(i);
	
			if (element.getValueList().size() > 0) {
				// This is the same refresh as in draw, so calling this method also updates each
				// non-empty value list.
				element.getValueList().computeValues();
				element.getValueList().computeStackedValues();
			}
			if (element.getValueList().getComputedCount() > elementTotalCount)
				elementTotalCount = element.getValueList().getComputedCount();

		}
		
		return elementTotalCount;
	}
	
	
}
