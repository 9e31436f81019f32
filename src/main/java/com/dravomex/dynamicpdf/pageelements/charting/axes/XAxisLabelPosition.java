/*
 * An int-backed enumeration of where x axis labels go, with five shared instances made through a
 * private constructor. equals and hashCode both use the int value, and getName maps that value to
 * a name through an array indexed by it.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies where the labels of an x axis are placed.
 */
public final class XAxisLabelPosition extends Enums {
    public static final int VAR_BELOW_PLOTAREA = 0;
    public static final int VAR_ABOVE_PLOTAREA = 1;
    public static final int VAR_BELOW_XAXIS = 2;
    public static final int VAR_ABOVE_XAXIS = 3;
    public static final int VAR_AUTOMATIC = 4;

    public static final XAxisLabelPosition BELOW_PLOTAREA = new XAxisLabelPosition(VAR_BELOW_PLOTAREA);
    public static final XAxisLabelPosition ABOVE_PLOTAREA = new XAxisLabelPosition(VAR_ABOVE_PLOTAREA);
    public static final XAxisLabelPosition BELOW_XAXIS = new XAxisLabelPosition(VAR_BELOW_XAXIS);
    public static final XAxisLabelPosition ABOVE_XAXIS = new XAxisLabelPosition(VAR_ABOVE_XAXIS);
    public static final XAxisLabelPosition AUTOMATIC = new XAxisLabelPosition(VAR_AUTOMATIC);

    /**
     * The order must match the VAR_ constants, because getName indexes this array by value.
     */
    private static final String[] names = new String[] {
        "BELOW_PLOTAREA",
        "ABOVE_PLOTAREA",
        "BELOW_XAXIS",
        "ABOVE_XAXIS",
        "AUTOMATIC"
    };

    private XAxisLabelPosition(int value) {
        super(value);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof XAxisLabelPosition) && ((XAxisLabelPosition) obj).getValue() == getValue();
    }

    @Override
    public int hashCode() {
        return getValue();
    }

    @Override
    public String getName() {
        int v = getValue();
        // A value outside the array falls back to its digits; for example, 7 gives "7".
        return (v >= 0 && v < names.length) ? names[v] : String.valueOf(v);
    }

    @Override
    public String toString() {
        return getName();
    }
}
