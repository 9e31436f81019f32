/*
 * Ties a stacked area value to a date and to its position on a date/time axis; the Calendar is
 * stored as passed, not copied.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import java.util.Calendar;

/**
 * Represents a value of a date/time stacked area series element, placed at a date.
 */
public class DateTimeStackedAreaValue extends StackedAreaValue {

    private Calendar date;
    private int positionIndex;

    public DateTimeStackedAreaValue(float value, Calendar date) {
        super(value);
        this.date = date;
    }

    public Calendar getDate() {
        return date;
    }

    /**
     * Gets the position of the date on the axis, in date/time units from its start.
     */
    public int getPositionIndex() {
        return positionIndex;
    }

    /**
     * Keeps positionIndex and the inherited index in step, so code that places values by index
     * uses the date position.
     */
    void setPositionIndex(int positionIndex) {
        this.positionIndex = positionIndex;
        setIndex(positionIndex);
    }
}
