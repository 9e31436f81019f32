/*
 * Typed constants for the eight legend positions around a chart. Each is one instance wrapping an
 * int code that decides equality, hashing and the printed name.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies where a legend is placed in the chart.
 */
public final class LegendPlacement extends Enums {
    /**
     * Codes do not follow declaration order: TOP_CENTER is 0 and BOTTOM_RIGHT is 7, and names
     * below is ordered by code.
     */
    public static final int VAR_TOP_LEFT = 2;
    public static final int VAR_TOP_CENTER = 0;
    public static final int VAR_TOP_RIGHT = 1;
    public static final int VAR_RIGHT_CENTER = 4;
    public static final int VAR_BOTTOM_RIGHT = 7;
    public static final int VAR_BOTTOM_CENTER = 5;
    public static final int VAR_BOTTOM_LEFT = 6;
    public static final int VAR_LEFT_CENTER = 3;

    public static final LegendPlacement TOP_LEFT = new LegendPlacement(VAR_TOP_LEFT);
    public static final LegendPlacement TOP_CENTER = new LegendPlacement(VAR_TOP_CENTER);
    public static final LegendPlacement TOP_RIGHT = new LegendPlacement(VAR_TOP_RIGHT);
    public static final LegendPlacement RIGHT_CENTER = new LegendPlacement(VAR_RIGHT_CENTER);
    public static final LegendPlacement BOTTOM_RIGHT = new LegendPlacement(VAR_BOTTOM_RIGHT);
    public static final LegendPlacement BOTTOM_CENTER = new LegendPlacement(VAR_BOTTOM_CENTER);
    public static final LegendPlacement BOTTOM_LEFT = new LegendPlacement(VAR_BOTTOM_LEFT);
    public static final LegendPlacement LEFT_CENTER = new LegendPlacement(VAR_LEFT_CENTER);

    /**
     * Index is the code; for example LEFT_CENTER has code 3 and reads names[3]. Moving an entry
     * here mislabels constants, while equality is unaffected.
     */
    private static final String[] names = new String[] {
        "TOP_CENTER",
        "TOP_RIGHT",
        "TOP_LEFT",
        "LEFT_CENTER",
        "RIGHT_CENTER",
        "BOTTOM_CENTER",
        "BOTTOM_LEFT",
        "BOTTOM_RIGHT"
    };

    private LegendPlacement(int value) {
        super(value);
    }

    @Override
    public boolean equals(Object obj) {
        // Two placements are equal exactly when their codes match, and hashCode returns the code
        // so hashing agrees.
        return (obj instanceof LegendPlacement) && ((LegendPlacement) obj).getValue() == getValue();
    }

    @Override
    public int hashCode() {
        return getValue();
    }

    @Override
    public String getName() {
        int v = getValue();
        // An out-of-range code prints as its number.
        return (v >= 0 && v < names.length) ? names[v] : String.valueOf(v);
    }

    @Override
    public String toString() {
        return getName();
    }
}
