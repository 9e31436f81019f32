/*
 * Type-safe enumeration of three label placements, each a singleton wrapping an int code. Equality
 * and hashing rest only on that code. getName maps the code to a readable name.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies where the data labels of a pie series are placed.
 */
public final class ScalarDataLabelPosition extends Enums {
    public static final int VAR_INSIDE = 0;
    public static final int VAR_OUTSIDE = 1;
    public static final int VAR_OutsideWithConnectors = 2;

    public static final ScalarDataLabelPosition INSIDE = new ScalarDataLabelPosition(VAR_INSIDE);
    public static final ScalarDataLabelPosition OUTSIDE = new ScalarDataLabelPosition(VAR_OUTSIDE);
    public static final ScalarDataLabelPosition OutsideWithConnectors = new ScalarDataLabelPosition(VAR_OutsideWithConnectors);

    /**
     * Indexed by code, so the order must match the VAR_ constants. A code out of range makes
     * getName return the number itself, for example "5".
     */
    private static final String[] names = new String[] {
        "INSIDE",
        "OUTSIDE",
        "OutsideWithConnectors"
    };

    /**
     * Private, so only the three constants can exist.
     */
    private ScalarDataLabelPosition(int value) {
        super(value);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof ScalarDataLabelPosition) && ((ScalarDataLabelPosition) obj).getValue() == getValue();
    }

    @Override
    public int hashCode() {
        // The code itself serves as the hash, which stays consistent with equals.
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
