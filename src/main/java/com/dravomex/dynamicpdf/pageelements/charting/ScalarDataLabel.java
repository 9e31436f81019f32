/*
 * A data label holding three display flags set at construction. There are no setters, so the
 * category, value and percentage choices stay fixed for the label's life.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

/**
 * Represents a data label of a pie series element, showing its category, value and/or
 * percentage.
 */
public class ScalarDataLabel extends XYDataLabel
{

    private boolean showCategory;
    private boolean showValue;
    private boolean showPercentage;

    public ScalarDataLabel(boolean showCategory, boolean showValue, boolean showPercentage)
    {
        // Inherited settings come from the no-argument XYDataLabel constructor.
        super();
        this.showCategory = showCategory;
        this.showValue = showValue;
        this.showPercentage = showPercentage;
    }

    public boolean getShowCategory()
    {
        return showCategory;
    }

    public boolean getShowValue()
    {
        return showValue;
    }

    public boolean getShowPercentage()
    {
        return showPercentage;
    }
}
