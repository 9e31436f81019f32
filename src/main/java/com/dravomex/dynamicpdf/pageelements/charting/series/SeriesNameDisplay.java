/*
 * Defines a two-member enumeration of where a series name is drawn relative to its plotted item,
 * with each constant wrapping an int code that is passed to the Enums base. Equality compares
 * these codes, and getName and toString map a code to a display name held in a static array.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Enums;

/** This class defines the possible locations for the series name display. */
public class SeriesNameDisplay extends Enums {
    final static int belowValue = 0;

    final static int aboveValue = 1;

    /** The seriesName should be displayed below the plotted item. */
    public static final SeriesNameDisplay BELOW = new SeriesNameDisplay(belowValue);

    /** The seriesName should be displayed above the plotted item. */
    public static final SeriesNameDisplay ABOVE = new SeriesNameDisplay(aboveValue);

    /**
     * Private, so BELOW and ABOVE are the only instances; the code is stored by the Enums base.
     */
    private SeriesNameDisplay(int _value) {
        super(_value);
    }

    /**
     * Applies a per-character XOR whose key cycles every five positions by index, then interns the
     * result so equal names share one String.
     */
    private static String decrypt(char buf[]) {
        for (int len = buf.length, i = 0; len > i; i++) {
            char c = buf[i];
            switch (i % 5) {
            case 0:
                c ^= 70;
                break;
            case 1:
                c ^= 18;
                break;
            case 2:
                c ^= 63;
                break;
            case 3:
                c ^= 81;
                break;
            default:
                c ^= 70;
                break;
            }
            buf[i] = c;
        }
        return new String(buf).intern();
    }

    private static char[] toCharArray(String s) {
        char buf[] = s.toCharArray();
        // A one-character string gets an extra XOR before decrypt; longer strings pass through
        // unchanged.
        if (buf.length == 1) buf[0] ^= 70;
        return buf;
    }

    /**
     * Indexed by code, so entry 0 is the name for below and entry 1 the name for above.
     */
    private static String names[] = {decrypt(toCharArray("")), decrypt(toCharArray(""))};

    @Override
    public boolean equals(Object o) {
        // Compares codes rather than identity, so any SeriesNameDisplay with the same code counts
        // as equal.
        return o instanceof SeriesNameDisplay && ((SeriesNameDisplay) o).getValue() == getValue();
    }

    /** Returns the variable's name. */
    @Override
    public String getName() {
        switch (getValue()) {
        case belowValue:
            return names[0];
        case aboveValue:
            return names[1];
        // Any other code yields its decimal text, so a code of 5 gives "5".
        default:
            return String.valueOf(getValue());
        }
    }

    @Override
    public String toString() {
        return getName();
    }
}
