package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

public abstract class StackedColumnSeries extends StackedSeries {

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
	StackedColumnSeries(XAxis xAxis, YAxis yAxis) {
		super(xAxis, yAxis, false);
		super.setDrawBehindAxis(true);
	}

	/**
	 * Returns all the elements must be StackedColumnSeriesElements cast to new
	 * array.
	 * 
	 * @return Returns all the elements must be StackedColumnSeriesElements cast to
	 *         new array.
	 */
	private StackedColumnSeriesElement[] getColumnElements() {
		// Every element has calculate() run on its values here, so later reads of column values
		// come after that step.
		StackedColumnSeriesElement[] stackedColumnSeries = new StackedColumnSeriesElement[getElements()
				.size()];

		for (int i = 0; i < stackedColumnSeries.length; i++) {
			stackedColumnSeries[i] = (StackedColumnSeriesElement) getElements().get(
					i);

			stackedColumnSeries[i].getValues().calculate();
		}

		return stackedColumnSeries;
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
		StackedColumnSeriesElement[] stackedColumnSeries = getColumnElements();

		int maxNumberOfBars = 0;
		// The column count comes from the plot area's series. Date-time series use the date-time
		// column count instead.
		if (this instanceof DateTimeStackedColumnSeries) {
			maxNumberOfBars = this.getPlotArea().getSeries().getMaxDateTimeColumnCount();
		} else {
			maxNumberOfBars = this.getPlotArea().getSeries().getMaxColumnCount();
		}

		for (int i = 0; i < stackedColumnSeries.length; i++) {
			// barWidth is 0 until setBarWidth is called.
			stackedColumnSeries[i].draw(pageWriter, stackedColumnSeries,
					i, barWidth, maxNumberOfBars);
		}
	}

	@Override
	public void drawLabels(PageWriter pageWriter) {
		for (int i = 0; i < this.getElements().size(); i++) {
			StackedColumnSeriesElement e = (StackedColumnSeriesElement) this
					.getElements().get(i);
			e.drawLabels(pageWriter);
		}
	}
	
	/**
	 * Applies the minimum value for stacked series.
	 */
	@Override
	public void applyStackedMin() {
		StackedColumnSeriesElement[] stackedColumnSeries = getColumnElements();

		int maxBarWidth = getMaxBarWidth();
		// Per index, only negative column values are summed, so positive values never lift the
		// minimum. For -2, 3 and -1 the entry is -3. Elements with fewer values than the index are
		// skipped.
		float[] minVal = new float[maxBarWidth];

		for (int i = 0; i < maxBarWidth; i++) {

			for (int j = 0; j < stackedColumnSeries.length; j++) {
				float[] tempVal = stackedColumnSeries[j].getValues().getColumnValues();

				if ((i < tempVal.length) && (tempVal[i] < 0)) {
					minVal[i] += tempVal[i];
				}
			}
		}

		// With no index the minimum stays unchanged. Otherwise the most negative entry is used.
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
		StackedColumnSeriesElement[] stackedColumnSeries = getColumnElements();

		int maxBarWidth = getMaxBarWidth();
		// Per index, only positive column values are summed, so every entry is at least 0. For 2,
		// -3 and 1 the entry is 3.
		float[] maxVal = new float[maxBarWidth];

		for (int i = 0; i < maxBarWidth; i++) {

			for (int j = 0; j < stackedColumnSeries.length; j++) {
				float[] tempVal = stackedColumnSeries[j].getValues().getColumnValues();

				if ((i < tempVal.length) && (tempVal[i] > 0)) {
					maxVal[i] += tempVal[i];
				}
			}
		}

		// The largest entry becomes the maximum. With no index the maximum stays unchanged.
		if (maxBarWidth > 0) {
			Arrays.sort(maxVal);
			this.setMaxValue(maxVal[maxVal.length - 1]);
		}
	}
}
