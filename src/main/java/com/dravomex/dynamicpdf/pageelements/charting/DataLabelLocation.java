/*
 * Typed constants for where a bar or column data label sits, each backed by an int code that
 * drives equality, hashing and the printed name.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies where a data label of a bar or column is placed.
 */
public final class DataLabelLocation extends Enums {
    public static final int VAR_DEFAULT = 0;
    public static final int VAR_MIDDLE = 1;
    public static final int VAR_INSIDE_END = 3;
    public static final int VAR_INSIDE_BASE = 2;

    public static final DataLabelLocation DEFAULT = new DataLabelLocation(VAR_DEFAULT);
    public static final DataLabelLocation MIDDLE = new DataLabelLocation(VAR_MIDDLE);
    public static final DataLabelLocation INSIDE_END = new DataLabelLocation(VAR_INSIDE_END);
    public static final DataLabelLocation INSIDE_BASE = new DataLabelLocation(VAR_INSIDE_BASE);

    /**
     * Looked up by code, so the entries follow the numbers and not the declaration order:
     * INSIDE_BASE is 2 and INSIDE_END is 3, hence names[2] and names[3].
     */
    private static final String[] names = new String[] {
        "DEFAULT",
        "MIDDLE",
        "INSIDE_BASE",
        "INSIDE_END"
    };

    private DataLabelLocation(int value) {
        super(value);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality goes by code alone, which keeps it consistent with hashCode returning the code.
        return (obj instanceof DataLabelLocation) && ((DataLabelLocation) obj).getValue() == getValue();
    }

    @Override
    public int hashCode() {
        return getValue();
    }

    @Override
    public String getName() {
        int v = getValue();
        return (v >= 0 && v < names.length) ? names[v] : String.valueOf(v);
    }

    @Override
    public String toString() {
        return getName();
    }
}
