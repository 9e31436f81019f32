/*
 * Gives a stacked line value a fixed category position, kept here for getPosition and passed to
 * the inherited setPositionIndex after the value is stored.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

/**
 * Represents a value of an indexed stacked line series element, placed at a given position.
 */
public class IndexedStackedLineValue extends StackedLineValue {

    private int position;

    public IndexedStackedLineValue(float value, int position) {
        super(value);
        this.position = position;
        setPositionIndex(position);
    }

    public int getPosition() {
        return position;
    }
}
