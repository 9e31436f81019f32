/*
 * Gives a stacked area value a fixed category position, which becomes both its getPosition result
 * and, through setIndex, the index StackedAreaValue keeps.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

/**
 * Represents a value of an indexed stacked area series element, placed at a given position.
 */
public class IndexedStackedAreaValue extends StackedAreaValue {

    private int position;

    public IndexedStackedAreaValue(float value, int position) {
        super(value);
        this.position = position;
        setIndex(position);
    }

    public int getPosition() {
        return position;
    }
}
