/*
 * An x axis label placed at an integer index. The index is taken as an int but stored and returned
 * as a float, the type the numeric and percentage labels also return.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents a label of an indexed x axis.
 */
public class IndexedXAxisLabel extends AxisLabel {

    private float value;

    /**
     * Creates a label.
     * @param text the text of the label.
     * @param value the axis value at which the label is placed.
     */
    public IndexedXAxisLabel(String text, int value) {
        super(text);
        this.value = value;
    }

    /**
     * Gets the axis value at which the label is placed.
     */
    public float getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
