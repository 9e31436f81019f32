/*
 * Gives a stacked bar value a fixed category position through the inherited setPosition;
 * StackedBarValueList.add leaves that position in place instead of assigning the list index.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

/**
 * Represents a value of an indexed stacked bar series element, placed at a given position.
 */
public class IndexedStackedBarValue extends StackedBarValue {

    /**
     * Creates a value.
     * @param value the value (length of the bar).
     * @param position the position (category index) of the bar.
     */
    public IndexedStackedBarValue(float value, int position) {
        super(value);
        setPosition(position);
    }
}
