/*
 * Collects the labels of a date/time x axis; add accepts only DateTimeXAxisLabel and passes it to
 * the shared addLabel.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents the labels of a date/time x axis.
 */
public class DateTimeXAxisLabelList extends XAxisLabelList {

    /**
     * Creates an empty label list.
     */
    public DateTimeXAxisLabelList() {
        super();
    }

    /**
     * Adds a label to the list.
     */
    public void add(DateTimeXAxisLabel label) {
        this.addLabel(label);
    }
}
