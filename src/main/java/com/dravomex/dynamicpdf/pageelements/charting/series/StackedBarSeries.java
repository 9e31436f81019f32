package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

public abstract class StackedBarSeries extends StackedSeries {

	/**
	 * Calculated width of the bars in this series.
	 */
	private int barWidth;
	
	/**
	 * Constructor, for internal use only
	 * 
	 * @param xAxis
	 *            XAxis
	 * @param yAxis
	 *            YAxis
	 */
	StackedBarSeries(XAxis xAxis, YAxis yAxis) {
		super(xAxis, yAxis, false);
		super.setDrawBehindAxis(true);
	}

	/**
	 * Returns all the elements must be StackedBarSeriesElements cast to new
	 * array.
	 * 
	 * @return Returns all the elements must be StackedBarSeriesElements cast to
	 *         new array.
	 */
	private StackedBarSeriesElement[] getBarElements() {
		// Every element has calculate() run on its values here, so callers read bar values only
		// after that step.
		StackedBarSeriesElement[] stackedBarSeries = new StackedBarSeriesElement[getElements()
				.size()];

		for (int i = 0; i < stackedBarSeries.length; i++) {
			stackedBarSeries[i] = (StackedBarSeriesElement) getElements().get(
					i);

			stackedBarSeries[i].getValues().calculate();
		}

		return stackedBarSeries;
	}

	/**
	 * Sets the calculated width of the bars.
	 * 
	 * @param barWidth
	 *            The calculated width of the bars.
	 */
	void setBarWidth(int barWidth) {
		this.barWidth = barWidth;
	}

	/**
	 * Draws this object on the PDF file
	 * 
	 * @param pageWriter
	 *            Page writer object for the page on which this object is
	 *            written
	 */
	@Override
	public void draw(PageWriter pageWriter) {

		StackedBarSeriesElement[] stackedBarSeries = getBarElements();

		int maxNumberOfBars = 0;

		// The bar count comes from the plot area's series. Date-time series use the date-time bar
		// count instead.
		if (this instanceof DateTimeStackedBarSeries) {
			maxNumberOfBars = this.getPlotArea().getSeries().getMaxDateTimeBarCount();
		} else {
			maxNumberOfBars = this.getPlotArea().getSeries().getMaxBarCount();
		}

		for (int i = 0; i < stackedBarSeries.length; i++) {
			// barWidth is 0 until setBarWidth is called.
			stackedBarSeries[i].draw(pageWriter, stackedBarSeries,
					i, barWidth, maxNumberOfBars);
		}
	}

	@Override
	public void drawLabels(PageWriter pageWriter) {
		for (int i = 0; i < this.getElements().size(); i++) {
			StackedBarSeriesElement e = (StackedBarSeriesElement) this
					.getElements().get(i);
			e.drawLabels(pageWriter);
		}
	}
	
	/**
	 * Applies the minimum value for stacked series.
	 */
	@Override
	public void applyStackedMin() {
		StackedBarSeriesElement[] stackedBarSeries = getBarElements();

		int maxBarWidth = getMaxBarWidth();
		// Per index, only negative values are added, so positive values never raise the floor. For
		// -2, 3 and -1 the entry is -3. An element shorter than the index adds nothing there.
		float[] minVal = new float[maxBarWidth];

		for (int i = 0; i < maxBarWidth; i++) {

			for (int j = 0; j < stackedBarSeries.length; j++) {
				float[] tempVal = stackedBarSeries[j].getValues().getBarValues();

				if ((i < tempVal.length) && (tempVal[i] < 0)) {
					minVal[i] += tempVal[i];
				}
			}
		}

		// With no index the minimum is left as is. Otherwise the most negative entry becomes the
		// minimum.
		if (maxBarWidth > 0) {
			Arrays.sort(minVal);
			this.setMinValue(minVal[0]);
		}
	}
	
	/**
	 * Applies the maximum value for stacked series.
	 */
	@Override
	public void applyStackedMax() {
		StackedBarSeriesElement[] stackedBarSeries = getBarElements();

		int maxBarWidth = getMaxBarWidth();
		// Per index, only positive values are added, so each entry is at least 0. For 2, -3 and 1
		// the entry is 3.
		float[] maxVal = new float[maxBarWidth];

		for (int i = 0; i < maxBarWidth; i++) {

			for (int j = 0; j < stackedBarSeries.length; j++) {
				float[] tempVal = stackedBarSeries[j].getValues().getBarValues();

				if ((i < tempVal.length) && (tempVal[i] > 0)) {
					maxVal[i] += tempVal[i];
				}
			}
		}

		// The largest entry becomes the maximum. With no index it is left as is.
		if (maxBarWidth > 0) {
			Arrays.sort(maxVal);
			this.setMaxValue(maxVal[maxVal.length - 1]);
		}
	}
}
