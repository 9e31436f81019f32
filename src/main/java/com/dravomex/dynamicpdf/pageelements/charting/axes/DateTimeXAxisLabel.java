/*
 * An x axis label that pairs its text with a Calendar date and a position in date/time units. The
 * position starts at 0, and the label is made visible only when a position is set.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import java.util.Calendar;

/**
 * Represents a label of a date/time x axis.
 */
public class DateTimeXAxisLabel extends AxisLabel {

    private Calendar value;
    private float unitValue;

    /**
     * Creates a label.
     * @param text the text of the label.
     * @param value the date at which the label is placed.
     */
    public DateTimeXAxisLabel(String text, Calendar value) {
        super(text);
        this.value = value;
    }

    /**
     * Gets the date at which the label is placed.
     */
    public Calendar getValue() {
        return value;
    }

    public void setValue(Calendar value) {
        // Changing the date leaves the stored unit value and the visibility as they were, so the
        // position must be set again to match the new date.
        this.value = value;
    }

    /**
     * Gets the position of the label, in date/time units from the start of the axis.
     */
    public float getUnitValue() {
        return unitValue;
    }

    /**
     * Sets the position of the label, in date/time units from the start of the axis, and
     * marks it as placed.
     */
    public void setUnitValue(int unitValue) {
        this.unitValue = unitValue;
        this.setVisible(true);
    }
}
