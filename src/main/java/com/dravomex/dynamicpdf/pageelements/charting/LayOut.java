/*
 * Typed constants for the legend direction, HORIZONTAL (0) or VERTICAL (1), each a single instance
 * that is compared, hashed and named by its code.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies the layout direction of a legend.
 */
public final class LayOut extends Enums {
    public static final int VAR_HORIZONTAL = 0;
    public static final int VAR_VERTICAL = 1;

    public static final LayOut HORIZONTAL = new LayOut(VAR_HORIZONTAL);
    public static final LayOut VERTICAL = new LayOut(VAR_VERTICAL);

    /**
     * Indexed by code, so HORIZONTAL must stay at 0 and VERTICAL at 1; other codes print as the
     * number.
     */
    private static final String[] names = new String[] {
        "HORIZONTAL",
        "VERTICAL"
    };

    /**
     * Private, so only the two constants exist.
     */
    private LayOut(int value) {
        super(value);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof LayOut) && ((LayOut) obj).getValue() == getValue();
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
