/*
 * Collects the labels of an indexed y axis; add accepts only IndexedYAxisLabel and passes it to
 * the shared addLabel.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents the labels of an indexed y axis.
 */
public class IndexedYAxisLabelList extends YAxisLabelList {

    /**
     * Creates an empty label list.
     */
    public IndexedYAxisLabelList() {
        super();
    }

    /**
     * Adds a label to the list.
     */
    public void add(IndexedYAxisLabel label) {
        this.addLabel(label);
    }
}
