/*
 * Typed constants for where a data label sits relative to its point. Each wraps an int code, and
 * equality, hashing and naming all go by that code.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies the position of a data label relative to its value point.
 */
public final class DataLabelPosition extends Enums {
    public static final int VAR_AUTO = 5;
    public static final int VAR_ABOVE = 3;
    public static final int VAR_BELOW = 2;
    public static final int VAR_LEFT = 0;
    public static final int VAR_RIGHT = 1;
    public static final int VAR_CENTER = 4;

    public static final DataLabelPosition AUTO = new DataLabelPosition(VAR_AUTO);
    public static final DataLabelPosition ABOVE = new DataLabelPosition(VAR_ABOVE);
    public static final DataLabelPosition BELOW = new DataLabelPosition(VAR_BELOW);
    public static final DataLabelPosition LEFT = new DataLabelPosition(VAR_LEFT);
    public static final DataLabelPosition RIGHT = new DataLabelPosition(VAR_RIGHT);
    public static final DataLabelPosition CENTER = new DataLabelPosition(VAR_CENTER);

    /**
     * Ordered by code, not by declaration: LEFT is 0 and AUTO is 5. A new position needs the next
     * free code and its name at that index.
     */
    private static final String[] names = new String[] {
        "LEFT",
        "RIGHT",
        "BELOW",
        "ABOVE",
        "CENTER",
        "AUTO"
    };

    /**
     * Private, so the six constants above are the only instances.
     */
    private DataLabelPosition(int value) {
        super(value);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof DataLabelPosition) && ((DataLabelPosition) obj).getValue() == getValue();
    }

    @Override
    public int hashCode() {
        return getValue();
    }

    @Override
    public String getName() {
        int v = getValue();
        // An unknown code falls back to its digits instead of throwing.
        return (v >= 0 && v < names.length) ? names[v] : String.valueOf(v);
    }

    @Override
    public String toString() {
        return getName();
    }
}
