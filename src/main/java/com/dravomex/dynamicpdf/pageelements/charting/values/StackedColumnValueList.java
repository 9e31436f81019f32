/*
 * Holds the values of one stacked column element and drives their drawing. add binds each value to
 * the element and assigns its position, and calculate sums the values per position into an array.
 * draw pairs each value with the value at the same position in the nearest lower element before
 * drawing it. The elements passed to draw must therefore be in stacking order, and those below
 * must already be drawn.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedColumnSeriesElement;

import java.util.ArrayList;

/**
 * Represents the values of a stacked column series element, one per position.
 */
public abstract class StackedColumnValueList {

    private StackedColumnSeriesElement series;
    private ArrayList values = new ArrayList();
    private float[] columnValues = new float[0];

    StackedColumnValueList(StackedColumnSeriesElement series) {
        this.series = series;
    }

    /**
     * Adds a value; its position is its index in the list unless it gives its own.
     */
    void add(StackedColumnValue value) {
        value.setSeries(series);
        // An IndexedStackedColumnValue carries its own position; other values are numbered by
        // order of addition, so the first plain value gets 0. The position and value are reported
        // to the series as soon as the value is added.
        if (!(value instanceof IndexedStackedColumnValue)) {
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
        // The array has one slot for each position up to the highest used. Positions without a
        // value stay 0, and two values at the same position are added together. Example: 3 at
        // position 0 and 4 at position 2 give {3, 0, 4}.
        int count = getColumnWidth();
        columnValues = new float[count];
        for (int i = 0; i < values.size(); i++) {
            StackedColumnValue value = (StackedColumnValue) values.get(i);
            value.setSeries(series);
            columnValues[value.getPosition()] += value.getValue();
        }
    }

    /**
     * Gets the values by position, as computed by calculate.
     */
    public float[] getColumnValues() {
        return columnValues;
    }

    /**
     * Gets the number of positions the element has values for.
     */
    public int getColumnWidth() {
        // Returns one more than the highest position, not the number of values, and 0 for an empty
        // list.
        int count = 0;
        for (int i = 0; i < values.size(); i++) {
            count = Math.max(count, ((StackedColumnValue) values.get(i)).getPosition() + 1);
        }
        return count;
    }

    /**
     * Returns the first value at the position, or null when the element has none there.
     */
    StackedColumnValue getValueAt(int position) {
        for (int i = 0; i < values.size(); i++) {
            StackedColumnValue value = (StackedColumnValue) values.get(i);
            if (value.getPosition() == position) {
                return value;
            }
        }
        return null;
    }

    /**
     * Draws the columns of the element on top of the columns of the elements before it.
     */
    public void draw(PageWriter writer, StackedColumnSeriesElement[] elements, int elementIndex, int seriesIndex, int seriesCount) {
        // A count below 1 is raised to 1 so that the column width never divides by zero.
        if (seriesCount < 1) {
            seriesCount = 1;
        }
        // Positions are shifted by the axis minimum so that the first shown position is drawn at
        // index 0.
        int minimum = (int) series.getPositionAxis().getMinimum();
        for (int i = 0; i < values.size(); i++) {
            StackedColumnValue value = (StackedColumnValue) values.get(i);
            StackedColumnValue previous = null;
            // Walks down the lower elements until one has a value at this position, so an element
            // with a gap there is skipped and the column stacks on the next one below. If none is
            // found, previous stays null and the column starts at zero.
            for (int e = elementIndex - 1; e >= 0 && previous == null; e--) {
                previous = elements[e].getValues().getValueAt(value.getPosition());
            }
            value.draw(writer, previous, value.getPosition() - minimum, seriesIndex, seriesCount);
        }
    }

    /**
     * Draws the data labels of the columns.
     */
    public void drawLabels(PageWriter writer) {
        for (int i = 0; i < values.size(); i++) {
            ((StackedColumnValue) values.get(i)).drawDataLabel(writer);
        }
    }

    public int size() {
        return values.size();
    }
}
