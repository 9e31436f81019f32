/*
 * Names the kinds of page number a label placeholder can stand for: current, section, section
 * total, total, page reference, or none. Each kind is a shared constant with an int code from 0 to
 * 5 behind a private constructor. Equality and the hash go by that code, and getName gives the
 * display name that toString returns.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies which page number a page numbering label token stands for.
 */
public final class LabelRegionType extends Enums
{
    public static final int VAR_CURRENT = 0;
    public static final LabelRegionType CURRENT = new LabelRegionType(0);
    public static final int VAR_SECTION = 1;
    public static final LabelRegionType SECTION = new LabelRegionType(1);
    public static final int VAR_SECTION_TOTAL = 2;
    public static final LabelRegionType SECTION_TOTAL = new LabelRegionType(2);
    public static final int VAR_TOTAL = 3;
    public static final LabelRegionType TOTAL = new LabelRegionType(3);
    public static final int VAR_PAGE_REF = 4;
    public static final LabelRegionType PAGE_REF = new LabelRegionType(4);
    public static final int VAR_NONE = 5;
    public static final LabelRegionType NONE = new LabelRegionType(5);

    private LabelRegionType(int value) {
        super(value);
    }

    public boolean equals(Object o) {
        return o instanceof LabelRegionType && ((LabelRegionType)o).getValue() == this.getValue();
    }

    public int hashCode() {
        return this.getValue();
    }

    public String getName() {
        // The names follow the codes 0 to 5 in the order of the constants above; any other code
        // would be printed as its number.
        switch (this.getValue()) {
            case 0:
                return "Current";
            case 1:
                return "Section";
            case 2:
                return "SectionTotal";
            case 3:
                return "Total";
            case 4:
                return "PageRef";
            case 5:
                return "None";
            default:
                return String.valueOf(this.getValue());
        }
    }

    public String toString() {
        return this.getName();
    }
}
