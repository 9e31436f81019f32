/*
 * A y axis label that couples its text with a float axis value. The value is kept exactly as
 * given, with no check against the axis range, and can be replaced after creation.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents a label of a numeric y axis.
 */
public class NumericYAxisLabel extends YAxisLabel {

    private float value;

    /**
     * Creates a label.
     * @param text the text of the label.
     * @param value the axis value at which the label is placed.
     */
    public NumericYAxisLabel(String text, float value) {
        super(text);
        this.value = value;
    }

    /**
     * Gets the axis value at which the label is placed.
     */
    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
