/*
 * Gives a stacked column value a fixed category position, set through the inherited setPosition
 * right after the StackedColumnValue constructor has stored the value.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

/**
 * Represents a value of an indexed stacked column series element, placed at a given position.
 */
public class IndexedStackedColumnValue extends StackedColumnValue {

    /**
     * Creates a value.
     * @param value the value (height of the column).
     * @param position the position (category index) of the column.
     */
    public IndexedStackedColumnValue(float value, int position) {
        super(value);
        setPosition(position);
    }
}
