package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

/**
 * Represents a series that displays as stacked area series...
 */
public abstract class StackedAreaSeries extends StackedSeries {
	/**
	 * The constructor also calls setDrawBehindAxis(true).
	 */
	private float[] sums;

	/**
	 * Constructor, for internal use only
	 * 
	 * @param xAxis
	 *            XAxis
	 * @param yAxis
	 *            YAxis
	 */
	StackedAreaSeries(XAxis xAxis, YAxis yAxis) {
		super(xAxis, yAxis, false);
		super.setDrawBehindAxis(true);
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
		// Values are prepared and arranged before the sums are taken, because computeStackedSums
		// and each element's draw read them afterwards. Empty elements skip that step but still
		// count toward the maximum.
		int maxPointCount = 0; // This holds the maximum number of x points
		for (int i = 0; i < this.getElements().size(); i++) {
			StackedAreaSeriesElement e = (StackedAreaSeriesElement) this
					.getElements().get(i);
			if (e.getValues().size() > 0) {
				e.getValues().fillValueArray();
				e.getValues().fillPositionedValues();
			}

			if (e.getValues().getPointCount() > maxPointCount)
				maxPointCount = e.getValues().getPointCount();
		}

		// Compute the sum now...
		float[] sums = this.computeStackedSums(maxPointCount);

		for (int i = 0; i < this.getElements().size(); i++) {

			StackedAreaSeriesElement e = (StackedAreaSeriesElement) this
					.getElements().get(i);
			// Each element is drawn against the nearest earlier element that has values. The first
			// element gets null.
			StackedAreaSeriesElement prevAreaSeries = null;

			if (i != 0) {
				prevAreaSeries = (StackedAreaSeriesElement) this.getElements()
						.get(i - 1);

				// Walk back to the nearest previous element that has values
				int k = 2;
				// If no earlier element has values, the walk stops at element 0, so prevAreaSeries
				// can still be an element with no values.
				while (prevAreaSeries.getValues().size() <= 0) {

					if ((i - k) >= 0) {
						prevAreaSeries = (StackedAreaSeriesElement) this
								.getElements().get(i - k);
						k++;
					} else {
						break;
					}
				}
			}
			
			e.draw(pageWriter, prevAreaSeries, sums,
					i, this.getElements());
		}

		// Lines are drawn only after every area, so no later area fill is painted over them.
		this.drawLines(pageWriter);
	}

	/**
	 * Computes the stacked sum for each point in the series.
	 * 
	 * @param maxPointCount
	 *            Maximum number of points in this series.
	 */
	float[] computeStackedSums(int maxPointCount) {
		// Holds one total per x point: the magnitudes of every element's value at that index are
		// added. For values 3, -2 and 5 the total is 10. Elements without values are skipped.
		float[] sums = new float[maxPointCount];
		for (int i = 0; i < maxPointCount; i++) {

			float ssum = 0;
			for (int s = 0; s < this.getElements().size(); s++) {

				StackedAreaSeriesElement e = (StackedAreaSeriesElement) this
						.getElements().get(s);

				if (e.getValues().size() > 0) {
					float val;

					if (e.getValues().getPointValue(i) < 0) {
						val = e.getValues().getPointValue(i) * -1;
					} else {
						val = e.getValues().getPointValue(i);
					}

					ssum += val;
				}
			}
			sums[i] = ssum;
		}

		return sums;
	}

	/**
	 * Computes the stacked sums and passes them to each element that has
	 * values.
	 * 
	 * @param pageWriter
	 *            PageWriter object to write the output to...
	 */
	@Override
	public void drawLabels(PageWriter pageWriter) {
		// Unlike draw, this reads the counts without preparing or arranging the values first.
		int maxPointCount = 0; // This holds the maximum number of x points
		for (int i = 0; i < this.getElements().size(); i++) {
			StackedAreaSeriesElement e = (StackedAreaSeriesElement) this
					.getElements().get(i);
			if (e.getValues().getPointCount() > maxPointCount)
				maxPointCount = e.getValues().getPointCount();
		}

		// Compute the sum now...
		float[] sums = this.computeStackedSums(maxPointCount);

		for (int i = 0; i < this.getElements().size(); i++) {
			StackedAreaSeriesElement e = (StackedAreaSeriesElement) this
					.getElements().get(i);
			if (e != null) {
				// Only elements that have values receive labels and the shared sums.
				if (e.getValues().size() > 0) {
					e.drawLabels(pageWriter, sums);
				}
			}
		}
	}

	/**
	 * Draws the lines for the stacked series...
	 * 
	 * @param pageWriter
	 *            Page writer object to write the output to...
	 */
	void drawLines(PageWriter pageWriter) {
		for (int i = 0; i < this.getElements().size(); i++) {
			StackedAreaSeriesElement e = (StackedAreaSeriesElement) this
					.getElements().get(i);
			if (e.getValues().size() > 0)
				e.getValues().writeMarkers(e.getPlotArea(), pageWriter);
		}
	}

	/**
	 * Returns the largest value count among the area elements in this series
	 * 
	 * @return Returns the largest value count among the area elements
	 */
	@Override
	public float getMaxValue() {
		// The result is the largest point count, not a data value. Each element's values are
		// prepared as a side effect.
		float maxVal = 0;
		for (int i = 0; i < this.getElements().size(); i++) {
			if (this.getElements().get(i) instanceof StackedAreaSeriesElement) {
				((StackedAreaSeriesElement) this.getElements().get(i)).getValues()
						.fillValueArray();
				if (maxVal < ((StackedAreaSeriesElement) this.getElements().get(
						i)).getValues().getPointCount())
					maxVal = ((StackedAreaSeriesElement) this.getElements()
							.get(i)).getValues().getPointCount();
			}
		}

		return maxVal;
	}

	/**
	 * Stacks the MinValue.
	 * 
	 */
	@Override
	public void applyStackedMin() {
		// For each point, the elements are walked in order with a running total, and the lowest
		// total is kept. The search starts from 0, so the result is never above 0. For 4, -6 and 1
		// the totals are 4, -2 and -1, giving -2.
		int maxPointCount = this.getMaxPointCount();
		float[] minVal = new float[maxPointCount];

		for (int i = 0; i < minVal.length; i++) {
			float sum = 0.0f;
			float minimum = 0.0f;

			for (int e = 0; e < this.getElements().size(); e++) {
				sum += ((StackedAreaSeriesElement) this.getElements().get(e))
						.getValues().getPointValue(i);

				if (sum < minimum) {
					minimum = sum;
				}

			}

			minVal[i] = minimum;
		}

		// With no points the minimum is left unchanged. Otherwise the lowest value across all
		// points is used.
		if (minVal.length > 0) {
			Arrays.sort(minVal);
			super.setMinValue(minVal[0]);
		}
	}

	/**
	 * Stacks the MaxValue.
	 * 
	 */
	@Override
	public void applyStackedMax() {
		// This uses the same running total as applyStackedMin but keeps the highest, which is
		// never below 0. For 4, -6 and 1 the result is 4.
		int maxPointCount = this.getMaxPointCount();

		float[] maxVal = new float[maxPointCount];

		for (int i = 0; i < maxVal.length; i++) {
			float sum = 0.0f;
			float maximum = 0.0f;

			for (int e = 0; e < this.getElements().size(); e++) {
				sum += ((StackedAreaSeriesElement) this.getElements().get(e))
						.getValues().getPointValue(i);

				if (sum > maximum) {
					maximum = sum;
				}
			}

			maxVal[i] = maximum;
		}

		// With no points the maximum is left unchanged.
		if (maxVal.length > 0) {
			Arrays.sort(maxVal);
			super.setMaxValue(maxVal[maxVal.length - 1]);
		}
	}

	/**
	 * Prepares the values of every element and returns the largest point
	 * count.
	 */
	int getMaxPointCount() {
		int maxPointCount = 0;

		for (int i = 0; i < this.getElements().size(); i++) {

			StackedAreaSeriesElement e = (StackedAreaSeriesElement) this
					.getElements().get(i);
			if (e.getValues().size() > 0) {
				e.getValues().fillValueArray();
				e.getValues().fillPositionedValues();
			}

			if (e.getValues().getPointCount() > maxPointCount)
				maxPointCount = e.getValues().getPointCount();
		}

		return maxPointCount;
	}
}
