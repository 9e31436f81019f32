/*
 * Creates 100% stacked area values at dates for one date/time series element and reports each date
 * to that element.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.pageelements.charting.series.DateTime100PercentStackedAreaSeriesElement;

import java.util.Calendar;

/**
 * Represents the values of a date/time 100% stacked area series element.
 */
public class DateTime100PercentStackedAreaValueList extends Stacked100PercentAreaValueList {

	private DateTime100PercentStackedAreaSeriesElement element;

	public DateTime100PercentStackedAreaValueList(DateTime100PercentStackedAreaSeriesElement element) {
		super(element);
		this.element = element;
	}

	/**
	 * Adds a value at a date; the element's range of dates takes the date in.
	 */
	public DateTime100PercentStackedAreaValue add(float value, Calendar date) {
		DateTime100PercentStackedAreaValue areaValue = new DateTime100PercentStackedAreaValue(value, date);
		// The value goes through the inherited add first; the element's minimum and maximum are
		// then both updated with the same date, so a single value can set both ends.
		super.add(areaValue);
		element.updateMinimum(date);
		element.updateMaximum(date);
		// Returning the new value lets the caller set its other properties.
		return areaValue;
	}
}
