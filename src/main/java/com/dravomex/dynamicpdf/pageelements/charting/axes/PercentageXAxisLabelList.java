/*
 * Collects the labels of a percentage x axis; add accepts only PercentageXAxisLabel and passes it
 * to the inherited addLabel.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents the labels of a percentage x axis.
 */
public class PercentageXAxisLabelList extends XAxisLabelList {

    /**
     * Creates an empty label list.
     */
    public PercentageXAxisLabelList() {
        super();
    }

    /**
     * Adds a label to the list.
     */
    public void add(PercentageXAxisLabel label) {
        this.addLabel(label);
    }
}
