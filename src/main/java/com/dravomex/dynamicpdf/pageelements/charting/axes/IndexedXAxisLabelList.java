/*
 * Collects the labels of an indexed x axis; add accepts only IndexedXAxisLabel and passes it to
 * the shared addLabel.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents the labels of an indexed x axis.
 */
public class IndexedXAxisLabelList extends XAxisLabelList {

    /**
     * Creates an empty label list.
     */
    public IndexedXAxisLabelList() {
        super();
    }

    /**
     * Adds a label to the list.
     */
    public void add(IndexedXAxisLabel label) {
        this.addLabel(label);
    }
}
