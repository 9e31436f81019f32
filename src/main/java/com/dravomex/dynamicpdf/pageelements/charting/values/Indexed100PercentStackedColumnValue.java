/*
 * Places a 100% stacked column value at a position the caller chooses, handing that position to
 * the inherited setPosition.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

/**
 * Represents a value of an indexed 100% stacked column series element, placed at a given
 * position.
 */
public class Indexed100PercentStackedColumnValue extends Stacked100PercentColumnValue {

    /**
     * Creates a value.
     * @param value the value.
     * @param position the position (category index) of the value.
     */
    public Indexed100PercentStackedColumnValue(float value, int position) {
        super(value);
        // The position is set only after the value is passed to the superclass constructor.
        setPosition(position);
    }
}
