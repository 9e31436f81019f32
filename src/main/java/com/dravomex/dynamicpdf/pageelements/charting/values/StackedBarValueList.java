/*
 * Holds the values of one stacked bar element, gives them positions and draws them in list order.
 * add links each value to the element and widens the element's X and value ranges. calculate
 * rebuilds the per-position sums that getBarValues returns, so those sums reflect only the values
 * added before the last calculate. draw pairs each value with the nearest value at the same
 * position in an earlier element of the stack and passes both to StackedBarValue.draw.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedBarSeriesElement;

import java.util.ArrayList;

/**
 * Represents the values of a stacked bar series element, one per position.
 */
public abstract class StackedBarValueList {

    private StackedBarSeriesElement series;
    private ArrayList values = new ArrayList();
    /**
     * Stays empty until calculate runs.
     */
    private float[] barValues = new float[0];

    StackedBarValueList(StackedBarSeriesElement series) {
        this.series = series;
    }

    /**
     * Adds a value; its position is its index in the list unless it gives its own.
     */
    void add(StackedBarValue value) {
        value.setSeries(series);
        // Indexed values keep the position set in their constructor; others get the current count,
        // so after values at 0 and 5 the next plain value gets 2.
        if (!(value instanceof IndexedStackedBarValue)) {
            value.setPosition(values.size());
        }
        values.add(value);
        series.setMaxX(value.getPosition());
        series.includeValue(value.getValue());
    }

    /**
     * Computes the value at every position (0 where the element has none).
     */
    public void calculate() {
        int count = 0;
        for (int i = 0; i < values.size(); i++) {
            StackedBarValue value = (StackedBarValue) values.get(i);
            // Every value is linked to the element again before the sums are built.
            value.setSeries(series);
            count = Math.max(count, value.getPosition() + 1);
        }
        // Sized to the highest position plus one. Gaps stay 0 and values that share a position are
        // summed, so 3 at position 1 and 4 at position 1 give [0, 7].
        barValues = new float[count];
        for (int i = 0; i < values.size(); i++) {
            StackedBarValue value = (StackedBarValue) values.get(i);
            barValues[value.getPosition()] += value.getValue();
        }
    }

    /**
     * Gets the values by position, as computed by calculate.
     */
    public float[] getBarValues() {
        // Returns the stored array itself, without copying it.
        return barValues;
    }

    /**
     * Gets the number of positions the element has values for.
     */
    public int getBarWidth() {
        int count = 0;
        for (int i = 0; i < values.size(); i++) {
            count = Math.max(count, ((StackedBarValue) values.get(i)).getPosition() + 1);
        }
        return count;
    }

    /**
     * Gets the value at the given position, or null.
     */
    StackedBarValue getValueAt(int position) {
        for (int i = 0; i < values.size(); i++) {
            StackedBarValue value = (StackedBarValue) values.get(i);
            // The first value added at the position is returned.
            if (value.getPosition() == position) {
                return value;
            }
        }
        return null;
    }

    /**
     * Draws the bars of the element on top of the bars of the elements before it.
     * @param elements the elements of the stacked series.
     * @param elementIndex the index of this element in the stack.
     * @param seriesIndex the index of the stacked series among the bar series.
     * @param seriesCount the number of bar series drawn side by side.
     */
    public void draw(PageWriter writer, StackedBarSeriesElement[] elements, int elementIndex, int seriesIndex, int seriesCount) {
        // A series count below 1 is treated as 1.
        if (seriesCount < 1) {
            seriesCount = 1;
        }
        // Positions are offset by the position axis minimum, truncated to an int; with minimum 2,
        // position 6 is drawn at offset 4.
        int minimum = (int) series.getPositionAxis().getMinimum();
        for (int i = 0; i < values.size(); i++) {
            StackedBarValue value = (StackedBarValue) values.get(i);
            StackedBarValue previous = null;
            // Walks down the stack to the nearest earlier element with a value at this position,
            // skipping elements that lack it; previous stays null at the bottom of the stack.
            for (int e = elementIndex - 1; e >= 0 && previous == null; e--) {
                previous = elements[e].getValues().getValueAt(value.getPosition());
            }
            value.draw(writer, previous, value.getPosition() - minimum, seriesIndex, seriesCount, elementIndex);
        }
    }

    /**
     * Draws the data labels of the bars.
     */
    public void drawLabels(PageWriter writer) {
        for (int i = 0; i < values.size(); i++) {
            StackedBarValue value = (StackedBarValue) values.get(i);
            // Each label is drawn with its value's own position, in the order the values were
            // added.
            value.drawDataLabel(writer, value.getPosition());
        }
    }

    public int size() {
        return values.size();
    }
}
