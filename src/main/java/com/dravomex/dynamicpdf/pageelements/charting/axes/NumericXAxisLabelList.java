/*
 * Collects the labels of a numeric x axis; add accepts only NumericXAxisLabel and passes it to the
 * shared addLabel.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents the labels of a numeric x axis.
 */
public class NumericXAxisLabelList extends XAxisLabelList {

    /**
     * Creates an empty label list.
     */
    public NumericXAxisLabelList() {
        super();
    }

    /**
     * Adds a label to the list.
     */
    public void add(NumericXAxisLabel label) {
        this.addLabel(label);
    }
}
