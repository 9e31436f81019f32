/*
 * Typed constants for the unit of a date/time axis interval, from YEAR down to SECOND, plus
 * UNDEFINED. Each is a single instance keyed by an int code, which is used for equality, hashing
 * and the printed name.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies the date/time unit of a date/time axis interval.
 */
public final class DateTimeType extends Enums {
    /**
     * UNDEFINED takes the code after SECOND, 6, so codes 0 to 5 run from the largest unit to the
     * smallest.
     */
    public static final int VAR_UNDEFINED = 6;
    public static final int VAR_YEAR = 0;
    public static final int VAR_MONTH = 1;
    public static final int VAR_DAY = 2;
    public static final int VAR_HOUR = 3;
    public static final int VAR_MINUTE = 4;
    public static final int VAR_SECOND = 5;

    public static final DateTimeType UNDEFINED = new DateTimeType(VAR_UNDEFINED);
    public static final DateTimeType YEAR = new DateTimeType(VAR_YEAR);
    public static final DateTimeType MONTH = new DateTimeType(VAR_MONTH);
    public static final DateTimeType DAY = new DateTimeType(VAR_DAY);
    public static final DateTimeType HOUR = new DateTimeType(VAR_HOUR);
    public static final DateTimeType MINUTE = new DateTimeType(VAR_MINUTE);
    public static final DateTimeType SECOND = new DateTimeType(VAR_SECOND);

    /**
     * A name's position in this array is its code, so names[6] is UNDEFINED and the order must
     * stay as it is.
     */
    private static final String[] names = new String[] {
        "YEAR",
        "MONTH",
        "DAY",
        "HOUR",
        "MINUTE",
        "SECOND",
        "UNDEFINED"
    };

    private DateTimeType(int value) {
        super(value);
    }

    @Override
    public boolean equals(Object obj) {
        // Matches any DateTimeType with the same code, consistent with hashCode returning that
        // code.
        return (obj instanceof DateTimeType) && ((DateTimeType) obj).getValue() == getValue();
    }

    @Override
    public int hashCode() {
        return getValue();
    }

    @Override
    public String getName() {
        int v = getValue();
        // Codes below 0 or above 6 print as the number itself.
        return (v >= 0 && v < names.length) ? names[v] : String.valueOf(v);
    }

    @Override
    public String toString() {
        return getName();
    }
}
