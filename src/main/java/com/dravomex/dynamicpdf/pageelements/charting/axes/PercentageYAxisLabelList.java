/*
 * Collects the labels of a percentage y axis; add accepts only PercentageYAxisLabel and passes it
 * to the inherited addLabel.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents the labels of a percentage y axis.
 */
public class PercentageYAxisLabelList extends YAxisLabelList {

    /**
     * Creates an empty label list.
     */
    public PercentageYAxisLabelList() {
        super();
    }

    /**
     * Adds a label to the list.
     */
    public void add(PercentageYAxisLabel label) {
        this.addLabel(label);
    }
}
