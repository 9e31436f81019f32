/*
 * Lays out a 100 % stacked bar series. Each draw or range computation first collects the plot
 * elements as bar elements and prepares their value lists, then works through the values one
 * category at a time. Drawing sums the absolute values of every element in a category and hands
 * those totals, the bar width and a default position to each element, which draws its own bar. The
 * range methods push stacked extremes into the inherited minimum and maximum: negative values are
 * summed for the minimum, positive values for the maximum, and the negative share of the absolute
 * total, in percent, for the percent minimum. A value list shorter than the category count
 * contributes nothing to the later categories.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

/**
 * Represents a 100 % stacked bar series of data points
 * */
public class Stacked100PercentBarSeries extends Stacked100PercentSeries {
	/**
	 * Set only through setBarWidth and passed to drawBars as its position argument.
	 */
	private int barWidth;

	/**
	 * Initializes a new Stacked100PercentBarSeries
	 * */
	Stacked100PercentBarSeries(XAxis xAxis, YAxis yAxis) {
		super(xAxis, yAxis);

		super.setDrawBehindAxis(true);
	}

	private void drawBars(PageWriter writer,
			Stacked100PercentBarSeriesElement[] elements, int position,
			int defaultPosition) {
		// sum of the absolute values of each category
		float[] total = new float[this.getCategoryCount()];
		// A category past the end of an element's values adds nothing; for example 30, -10 and 20
		// give a total of 60.
		for (int i = 0; i < total.length; i++) {
			float totalForPosition = 0.0f;
			int elementCount = elements.length;
			for (int j = 0; j < elementCount; j++) {
				float[] values = elements[j].getValueList().getValues();
				if (i < values.length) {
					totalForPosition += Math.abs(values[i]);
				}
			}
			total[i] = totalForPosition;
		}
		int elementCount = elements.length;
		for (int i = 0; i < elementCount; i++) {
			// The totals array is computed once and the same array is shared by every element in
			// this pass.
			elements[i].draw(writer, elements, i, position, defaultPosition, total);
		}
	}

	private Stacked100PercentBarSeriesElement[] getBarElements() {
		Stacked100PercentBarSeriesElement[] elements = new Stacked100PercentBarSeriesElement[this
				.getPlotElements().size()];
		int elementCount = elements.length;
		for (int i = 0; i < elementCount; i++) {
			elements[i] = (Stacked100PercentBarSeriesElement) this
					.getPlotElements().get(i);
			// prepare runs on every call, so draw and each compute method read values prepared in
			// that same call; a plot element of any other type fails the cast with a
			// ClassCastException.
			elements[i].getValueList().prepare();
		}
		return elements;

	}

	void setBarWidth(int value) {
		barWidth = value;
	}

	/**
	 * Draws the series elements and visual aids
	 * 
	 * @param writer
	 *            the <c>PageWriter</c> to draw the series on
	 * */
	@Override
	public void draw(PageWriter writer) {
		Stacked100PercentBarSeriesElement[] elements = this.getBarElements();
		int defaultPosition;
		// The date-time subclass takes its default position from the date-time bar position of the
		// plot area's series; every other bar series uses the plain bar position.
		if (this instanceof DateTime100PercentStackedBarSeries)
			defaultPosition = this.getPlotArea().getSeries().getDateTimeBarPosition();
		else
			defaultPosition = this.getPlotArea().getSeries().getBarPosition();
		drawBars(writer, elements, barWidth, defaultPosition);
	}

	/**
	 * Draws each plot element of this series.
	 * 
	 * @param writer
	 *            The PageWriter object.
	 */
	@Override
	public void drawValues(PageWriter writer) {		
		int elementCount = this.getPlotElements().size();
		for (int i = 0; i < elementCount; i++) 
		{
			Stacked100PercentBarSeriesElement element = (Stacked100PercentBarSeriesElement)
							(this.getPlotElements().get(i));
								
			element.draw(writer);
		}
	}

	/**
	 * Compute the absolute minimum value of this series
	 * */
	@Override
	public void computeMinimum() {
		// enforce stacking effect for minimum value
		Stacked100PercentBarSeriesElement[] elements = this.getBarElements();
		float[] categoryMinimum = new float[this.getCategoryCount()];
		int categoryCount = categoryMinimum.length;
		for (int i = 0; i < categoryCount; i++) {
			float stackTotal = 0;
			int elementCount = elements.length;
			for (int j = 0; j < elementCount; j++) {
				float[] values = elements[j].getValueList().getValues();
				if (i < values.length) {
					// Only negatives stack downward; with 30, -10, 20 and -5 the category minimum
					// is -15.
					if (values[i] < 0)
						stackTotal += values[i];
				}
			}
			categoryMinimum[i] = stackTotal;
		}
		// Sorting ascending puts the lowest category first; with no categories nothing is updated.
		if (categoryCount > 0) {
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
		Stacked100PercentBarSeriesElement[] elements = this.getBarElements();
		float[] categoryMaximum = new float[this.getCategoryCount()];
		int categoryCount = categoryMaximum.length;
		for (int i = 0; i < categoryCount; i++) {
			float stackTotal = 0;
			int elementCount = elements.length;
			for (int j = 0; j < elementCount; j++) {
				float[] values = elements[j].getValueList().getValues();
				if (i < values.length) {
					// Only positives stack upward, so 30, -10 and 20 give 50; after sorting, the
					// last entry is the largest.
					if (values[i] > 0)
						stackTotal += values[i];
				}
			}
			categoryMaximum[i] = stackTotal;
		}
		if (categoryCount > 0) {
			Arrays.sort(categoryMaximum);
			super.updateMaximum(categoryMaximum[categoryCount - 1]);
		}
	}

	/**
	 * Compute the percent relative minimum value of this series
	 * */
	@Override
	public void computeMinimumPercent() {
		Stacked100PercentBarSeriesElement[] elements = this.getBarElements();
		float[] categoryMinimum = new float[this.getCategoryCount()];
		float[] categoryMaximum = new float[this.getCategoryCount()];
		int elementCount;
		int categoryCount = categoryMinimum.length;
		for (int i = 0; i < categoryCount; i++) {
			float stackTotal = 0;
			float minimum = 0;
			float maximum = 0;
			elementCount = elements.length;
			for (int j = 0; j < elementCount; j++) {
				float[] values = elements[j].getValueList().getValues();
				if (i < values.length) {
					// For 30, -10 and 20 the absolute total is 60 and the negative sum is -10,
					// giving about -16.7 percent.
					stackTotal += Math.abs(values[i]);
					if (values[i] < 0)
						minimum += values[i];
				}
			}
			maximum = stackTotal;
			categoryMinimum[i] = minimum;
			categoryMaximum[i] = maximum;
			// A category whose values are all zero or missing yields 0/0, which is NaN, so the
			// comparison is false and the minimum stays as it was; a category with no negatives
			// gives 0, which only lowers a positive minimum.
			if ((categoryMinimum[i] / categoryMaximum[i]) * 100 < super
					.getMinimum())
				updateMinimum((categoryMinimum[i] / categoryMaximum[i]) * 100);
		}
	}
}
