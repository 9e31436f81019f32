/*
 * An x axis label on a percentage axis that couples its text with a float value. Both the
 * constructor and the setter keep the value as given, with no scaling or range check in this
 * class.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents a label of a percentage x axis.
 */
public class PercentageXAxisLabel extends AxisLabel {

    private float value;

    /**
     * Creates a label.
     * @param text the text of the label.
     * @param value the axis value at which the label is placed.
     */
    public PercentageXAxisLabel(String text, float value) {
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
