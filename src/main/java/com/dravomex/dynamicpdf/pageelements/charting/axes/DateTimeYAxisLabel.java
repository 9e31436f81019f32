/*
 * A y axis label that keeps a Calendar date, a position in date/time units and a flag telling
 * whether that position is current. Setting a date clears the flag and setting a position sets it,
 * so callers can check isPositioned before trusting getUnitValue.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import java.util.Calendar;

/**
 * Represents a label of a date/time y axis.
 */
public class DateTimeYAxisLabel extends YAxisLabel {

    private Calendar value;
    private float unitValue;
    private boolean positioned;

    /**
     * Creates a label.
     * @param text the text of the label.
     * @param value the date at which the label is placed.
     */
    public DateTimeYAxisLabel(String text, Calendar value) {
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
        this.value = value;
        // The old unit value no longer matches the new date, so the label counts as unpositioned
        // until setPosition runs again.
        this.positioned = false;
    }

    /**
     * Gets the position of the label, in date/time units from the start of the axis.
     */
    public float getUnitValue() {
        return unitValue;
    }

    /**
     * Gets whether the position of the label was computed.
     */
    public boolean isPositioned() {
        return positioned;
    }

    /**
     * Sets the position of the label, in date/time units from the start of the axis.
     */
    public void setPosition(int position) {
        this.unitValue = position;
        this.positioned = true;
    }
}
