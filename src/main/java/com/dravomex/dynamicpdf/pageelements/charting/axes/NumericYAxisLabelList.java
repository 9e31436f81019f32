/*
 * Collects the labels of a numeric y axis; add accepts only NumericYAxisLabel and passes it to the
 * shared addLabel.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents the labels of a numeric y axis.
 */
public class NumericYAxisLabelList extends YAxisLabelList {

    /**
     * Creates an empty label list.
     */
    public NumericYAxisLabelList() {
        super();
    }

    /**
     * Adds a label to the list.
     */
    public void add(NumericYAxisLabel label) {
        this.addLabel(label);
    }
}
