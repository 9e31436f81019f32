/*
 * Fixed set of six page layout values, each available both as an int constant and as a shared
 * instance with the same value. Instances compare and hash by value, and getName maps each value
 * to its name.
 */
package com.dravomex.dynamicpdf;

/**
 * Specifies the page layout a viewer uses when the document is opened (the catalog /PageLayout entry).
 */
public final class PageLayout extends Enums
{
    public static final int VAR_ONE_COLUMN = 0;
    public static final PageLayout ONE_COLUMN = new PageLayout(0);
    public static final int VAR_SINGLE_PAGE = 1;
    public static final PageLayout SINGLE_PAGE = new PageLayout(1);
    public static final int VAR_TWO_COLUMN_LEFT = 2;
    public static final PageLayout TWO_COLUMN_LEFT = new PageLayout(2);
    public static final int VAR_TWO_COLUMN_RIGHT = 3;
    public static final PageLayout TWO_COLUMN_RIGHT = new PageLayout(3);
    public static final int VAR_TWO_PAGE_LEFT = 4;
    public static final PageLayout TWO_PAGE_LEFT = new PageLayout(4);
    public static final int VAR_TWO_PAGE_RIGHT = 5;
    public static final PageLayout TWO_PAGE_RIGHT = new PageLayout(5);

    /**
     * Private, so the six constants are the only instances.
     */
    private PageLayout(int value) {
        super(value);
    }

    public boolean equals(Object o) {
        // Equal to any PageLayout that has the same value, whatever the instance.
        return o instanceof PageLayout && ((PageLayout)o).getValue() == this.getValue();
    }

    public int hashCode() {
        return this.getValue();
    }

    public String getName() {
        switch (this.getValue()) {
            case 0:
                return "OneColumn";
            case 1:
                return "SinglePage";
            case 2:
                return "TwoColumnLeft";
            case 3:
                return "TwoColumnRight";
            case 4:
                return "TwoPageLeft";
            case 5:
                return "TwoPageRight";
            default:
                // A value with no name is returned as its decimal digits.
                return String.valueOf(this.getValue());
        }
    }

    public String toString() {
        return this.getName();
    }
}
