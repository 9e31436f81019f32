/*
 * Typed constants for how a data label's text is aligned. Each int code has one shared instance,
 * and the instances compare, hash and print by that code.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies the alignment of a data label's text.
 */
public final class DataLabelAlign extends Enums {
    public static final int VAR_LEFT = 1;
    public static final int VAR_CENTER = 2;
    public static final int VAR_RIGHT = 3;
    public static final int VAR_JUSTIFY = 4;
    public static final int VAR_AUTO = 5;

    public static final DataLabelAlign AUTO = new DataLabelAlign(VAR_AUTO);
    public static final DataLabelAlign LEFT = new DataLabelAlign(VAR_LEFT);
    public static final DataLabelAlign CENTER = new DataLabelAlign(VAR_CENTER);
    public static final DataLabelAlign RIGHT = new DataLabelAlign(VAR_RIGHT);
    public static final DataLabelAlign JUSTIFY = new DataLabelAlign(VAR_JUSTIFY);

    /**
     * Indexed by the code, so the order must follow the VAR_ values. Slot 0 holds NONE, which no
     * constant here uses, so LEFT (1) through AUTO (5) line up; for example CENTER reads names[2].
     */
    private static final String[] names = new String[] {
        "NONE",
        "LEFT",
        "CENTER",
        "RIGHT",
        "JUSTIFY",
        "AUTO"
    };

    private DataLabelAlign(int value) {
        super(value);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof DataLabelAlign) && ((DataLabelAlign) obj).getValue() == getValue();
    }

    @Override
    public int hashCode() {
        return getValue();
    }

    @Override
    public String getName() {
        int v = getValue();
        // Codes outside the table print as the bare number, so 9 becomes "9" instead of throwing.
        return (v >= 0 && v < names.length) ? names[v] : String.valueOf(v);
    }

    @Override
    public String toString() {
        return getName();
    }
}
