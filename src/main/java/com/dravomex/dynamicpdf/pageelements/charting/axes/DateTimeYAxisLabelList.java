/*
 * Collects the labels of a date/time y axis; add accepts only DateTimeYAxisLabel and passes it to
 * the shared addLabel.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * Represents the labels of a date/time y axis.
 */
public class DateTimeYAxisLabelList extends YAxisLabelList {

    /**
     * Creates an empty label list.
     */
    public DateTimeYAxisLabelList() {
        super();
    }

    /**
     * Adds a label to the list.
     */
    public void add(DateTimeYAxisLabel label) {
        this.addLabel(label);
    }
}
