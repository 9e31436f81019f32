/*
 * Places a 100% stacked line value at a position the caller chooses rather than at its place in
 * the list.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

/**
 * Represents a value of an indexed 100% stacked line series element, placed at a given
 * position.
 */
public class Indexed100PercentStackedLineValue extends Stacked100PercentLineValue {

    private int position;

    public Indexed100PercentStackedLineValue(float value, int position) {
        super(value);
        this.position = position;
        // The inherited index is set from the constructor, so it matches the given position from
        // the start.
        setIndex(position);
    }

    public int getPosition() {
        return position;
    }
}
