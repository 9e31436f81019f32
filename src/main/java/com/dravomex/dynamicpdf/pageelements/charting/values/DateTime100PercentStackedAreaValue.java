/*
 * Places a 100% stacked area value at a date and works out its position on the element's date/time
 * x axis whenever the index is asked for. The result is cached, so it is still available when the
 * axis is not a date/time axis or has no start date.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;

import java.util.Calendar;

/**
 * Represents a value of a date/time 100% stacked area series element, placed at a date.
 */
public class DateTime100PercentStackedAreaValue extends Stacked100PercentAreaValue {

    private Calendar date;
    private int dateIndex;

    public DateTime100PercentStackedAreaValue(float value, Calendar date) {
        super(value);
        this.date = date;
    }

    public Calendar getDate() {
        return date;
    }

    /**
     * Gets the position of the date on the axis, in intervals from its start (its earliest date);
     * 0 before the axis has dates.
     */
    public int getIndex() {
        XAxis axis = getSeries().getXAxis();
        // Without a date/time axis, or before the axis has a minimum date, the last computed index
        // is returned, which is 0 if none has been computed.
        if (axis instanceof DateTimeXAxis && axis.minimumDate != null) {
            DateTimeXAxis dateAxis = (DateTimeXAxis) axis;
            double units = dateAxis.getDateTimeHelper().getElapsedUnits(date, axis.minimumDate, dateAxis.getDateTimeType());
            // Elapsed units are divided by the interval, an interval below 1 counting as 1, and
            // rounded: 7 units at an interval of 2 give 3.5, which rounds to 4.
            dateIndex = (int) Math.round(units / Math.max(1, dateAxis.getInterval()));
        }
        return dateIndex;
    }
}
