/*
 * Collects the values of one 100% stacked column element, gives them positions and draws them in
 * list order. Adding a value links it to the element and widens the element's X and value ranges.
 * Drawing pairs each value with the nearest value at the same position in an earlier element and
 * with the total for that position. Stacked100PercentColumnValue.draw then stacks the value's
 * share on top of the earlier one.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentColumnSeriesElement;

import java.util.ArrayList;

/**
 * Represents the values of a 100% stacked column series element, one per position.
 */
public abstract class Stacked100PercentColumnValueList {

    private Stacked100PercentColumnSeriesElement series;
    private ArrayList values = new ArrayList();

    Stacked100PercentColumnValueList(Stacked100PercentColumnSeriesElement series) {
        this.series = series;
    }

    /**
     * Adds a value; its position is its index in the list unless it gives its own.
     */
    void add(Stacked100PercentColumnValue value) {
        value.setSeries(series);
        // Only Indexed100PercentStackedColumnValue instances keep the position they already have;
        // others get the current count, so after values at 0 and 5 the next plain one gets 2.
        if (!(value instanceof Indexed100PercentStackedColumnValue)) {
            value.setPosition(values.size());
        }
        values.add(value);
        series.setMaxX(value.getPosition());
        series.includeValue(value.getValue());
    }

    /**
     * Links every value to the element.
     */
    public void prepare() {
        for (int i = 0; i < values.size(); i++) {
            ((Stacked100PercentColumnValue) values.get(i)).setSeries(series);
        }
    }

    /**
     * Gets the number of positions the element has values for.
     */
    public int getColumnWidth() {
        // Highest position plus one, or 0 when empty; positions 0 and 4 give 5.
        int count = 0;
        for (int i = 0; i < values.size(); i++) {
            count = Math.max(count, ((Stacked100PercentColumnValue) values.get(i)).getPosition() + 1);
        }
        return count;
    }

    /**
     * Gets the values by position (0 where the element has none).
     */
    public float[] toFloatArray() {
        float[] result = new float[getColumnWidth()];
        for (int i = 0; i < values.size(); i++) {
            Stacked100PercentColumnValue value = (Stacked100PercentColumnValue) values.get(i);
            // Values that share a position are summed, and gaps stay 0.
            result[value.getPosition()] += value.getValue();
        }
        return result;
    }

    Stacked100PercentColumnValue getValueAt(int position) {
        for (int i = 0; i < values.size(); i++) {
            Stacked100PercentColumnValue value = (Stacked100PercentColumnValue) values.get(i);
            // Returns the first value added at the position.
            if (value.getPosition() == position) {
                return value;
            }
        }
        return null;
    }

    /**
     * Draws the element's shares on top of the shares of the elements before it.
     * @param totals the sum of the absolute values of all elements at each position.
     */
    public void draw(PageWriter writer, Stacked100PercentColumnSeriesElement[] elements, int elementIndex, int seriesIndex,
            int seriesCount, float[] totals) {
        // A series count below 1 is treated as 1, so the column width is divided by at least 1.
        if (seriesCount < 1) {
            seriesCount = 1;
        }
        // Positions are made relative to the X axis minimum, truncated to an int; with minimum 2,
        // position 5 is drawn at offset 3.
        int minimum = (int) series.getXAxis().getMinimum();
        for (int i = 0; i < values.size(); i++) {
            Stacked100PercentColumnValue value = (Stacked100PercentColumnValue) values.get(i);
            int position = value.getPosition();
            Stacked100PercentColumnValue previous = null;
            // Elements lacking this position are skipped, so the share stacks on the nearest lower
            // element that has one. That element must have been drawn earlier in this pass,
            // because its stack end is read.
            for (int e = elementIndex - 1; e >= 0 && previous == null; e--) {
                previous = elements[e].getValueList().getValueAt(position);
            }
            // Falls back to the value's own absolute value when the totals array does not reach
            // this position, which makes the share 100 percent unless the value is 0.
            float total = position < totals.length ? totals[position] : Math.abs(value.getValue());
            value.draw(writer, previous, position - minimum, seriesIndex, seriesCount, total);
        }
    }

    /**
     * Draws the data labels of the element.
     */
    public void drawLabels(PageWriter writer) {
        // Labels read the share and rectangle set by draw, so this must run after draw.
        for (int i = 0; i < values.size(); i++) {
            ((Stacked100PercentColumnValue) values.get(i)).drawDataLabel(writer);
        }
    }

    public int size() {
        return values.size();
    }
}
