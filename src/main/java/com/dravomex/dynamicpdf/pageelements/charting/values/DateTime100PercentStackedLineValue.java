/*
 * Stores a 100% stacked line value together with its date and a date position; the Calendar is
 * kept as passed, not copied, so a later change by the caller is seen through getDate.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import java.util.Calendar;

/**
 * Represents a value of a date/time 100% stacked line series element, placed at a date.
 */
public class DateTime100PercentStackedLineValue extends Stacked100PercentLineValue {

    private Calendar date;
    private int dateIndex;

    public DateTime100PercentStackedLineValue(float value, Calendar date) {
        super(value);
        this.date = date;
    }

    public Calendar getDate() {
        return date;
    }

    /**
     * Gets the position of the date on the axis, in date/time units from its start.
     */
    public int getDateIndex() {
        return dateIndex;
    }

}
