/*
 * Collects the values of one 100% stacked bar element and draws them in list order. Adding a value
 * links it to the element and widens the element's X range and value range. At drawing time each
 * value is paired with the nearest value at the same position in an earlier element of the stack
 * and with the total for its position. Both are then handed to Stacked100PercentBarValue.render.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentBarSeriesElement;

import java.util.ArrayList;

/**
 * Represents the values of a 100% stacked bar series element, one per position.
 */
public class Stacked100PercentBarValueList {

	private Stacked100PercentBarSeriesElement series;
	private ArrayList values = new ArrayList();

	public Stacked100PercentBarValueList(Stacked100PercentBarSeriesElement series) {
		this.series = series;
	}

	/**
	 * Adds a value at the next position.
	 */
	public void add(Stacked100PercentBarValue value) {
		// The next position is the current number of values, not the highest position plus one:
		// after values at 0 and 5, this call uses position 2.
		add(value, values.size());
	}

	/**
	 * Adds a value at the given position.
	 */
	public void add(Stacked100PercentBarValue value, int position) {
		value.setSeries(series);
		value.setPosition(position);
		// Duplicate positions are kept; getValues sums them and getValueAt returns the first one
		// added.
		values.add(value);
		series.setMaxX(position);
		series.includeValue(value.getValue());
	}

	/**
	 * Links every value to the element.
	 */
	public void prepare() {
		for (int i = 0; i < values.size(); i++) {
			((Stacked100PercentBarValue) values.get(i)).setSeries(series);
		}
	}

	/**
	 * Gets the number of positions the element has values for.
	 */
	public int getBarWidth() {
		// Highest position plus one, or 0 for an empty list; gaps count, so positions 0 and 4 give
		// 5.
		int count = 0;
		for (int i = 0; i < values.size(); i++) {
			count = Math.max(count, ((Stacked100PercentBarValue) values.get(i)).getPosition() + 1);
		}
		return count;
	}

	/**
	 * Gets the values by position (0 where the element has none).
	 */
	public float[] getValues() {
		float[] result = new float[getBarWidth()];
		for (int i = 0; i < values.size(); i++) {
			Stacked100PercentBarValue value = (Stacked100PercentBarValue) values.get(i);
			// Values that share a position are added together, and positions without a value stay
			// 0.
			result[value.getPosition()] += value.getValue();
		}
		return result;
	}

	Stacked100PercentBarValue getValueAt(int position) {
		for (int i = 0; i < values.size(); i++) {
			Stacked100PercentBarValue value = (Stacked100PercentBarValue) values.get(i);
			if (value.getPosition() == position) {
				return value;
			}
		}
		return null;
	}

	/**
	 * Draws the element's shares at the end of the shares of the elements before it.
	 * @param elements the elements of the series.
	 * @param elementIndex the index of this element in the stack.
	 * @param seriesIndex the index of the series among the bar series.
	 * @param seriesCount the number of bar series drawn side by side.
	 * @param totals the sum of the absolute values of all elements at each position.
	 */
	public void draw(PageWriter writer, Stacked100PercentBarSeriesElement[] elements, int elementIndex, int seriesIndex,
			int seriesCount, float[] totals) {
		// A series count below 1 is treated as 1.
		if (seriesCount < 1) {
			seriesCount = 1;
		}
		int minimum = (int) series.getYAxis().getMinimum();
		for (int i = 0; i < values.size(); i++) {
			Stacked100PercentBarValue value = (Stacked100PercentBarValue) values.get(i);
			int position = value.getPosition();
			Stacked100PercentBarValue previous = null;
			// Searches down the stack for the nearest earlier element with a value at this
			// position, skipping elements that lack it; previous stays null when none has one.
			for (int e = elementIndex - 1; e >= 0 && previous == null; e--) {
				previous = elements[e].getValueList().getValueAt(position);
			}
			// If the totals array does not reach this position, the value's own absolute value
			// serves as its total.
			float total = position < totals.length ? totals[position] : Math.abs(value.getValue());
			// The position is passed relative to the Y axis minimum, truncated to an int; with
			// minimum 1, position 4 becomes 3.
			value.render(writer, previous, position - minimum, seriesIndex, seriesCount, elementIndex, total);
		}
	}

	/**
	 * Draws the data labels of the element.
	 */
	public void drawLabels(PageWriter writer) {
		for (int i = 0; i < values.size(); i++) {
			Stacked100PercentBarValue value = (Stacked100PercentBarValue) values.get(i);
			value.drawDataLabel(writer, value.getPosition());
		}
	}

	public int size() {
		return values.size();
	}
}
