/*
 * Extends the value, position and series data label with a flag for showing a percentage. prepare
 * and drawLabel only forward to the inherited applyChartDefaults and draw. This class never reads
 * the percentage flag itself; it is exposed through getShowPercentage.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a data label of a 100% stacked series that can also show the percentage of a
 * value within its position.
 */
public class PercentageDataLabel extends ValuePositionDataLabel
{

    private boolean showPercentage;

    /**
     * Creates a data label that shows the percentage only.
     */
    public PercentageDataLabel()
    {
        // Value, position and series are off and percentage is on, in the order of the
        // four-argument constructor.
        this(false, false, false, true);
    }

    /**
     * Creates a data label.
     * @param showValue whether the value is shown.
     * @param showPosition whether the position (category) is shown.
     * @param showSeries whether the series name is shown.
     * @param showPercentage whether the percentage is shown.
     */
    public PercentageDataLabel(boolean showValue, boolean showPosition, boolean showSeries, boolean showPercentage)
    {
        super(showValue, showPosition, showSeries);
        this.showPercentage = showPercentage;
    }

    public void prepare(Chart chart)
    {
        // Only the inherited chart defaults are applied; the percentage flag plays no part here.
        applyChartDefaults(chart);
    }

    public void drawLabel(PageWriter writer, float x, float y, String text)
    {
        // The text is drawn as given, so any percentage must already be part of it.
        draw(writer, x, y, text);
    }

    public boolean getShowPercentage()
    {
        return showPercentage;
    }

    public void setShowPercentage(boolean showPercentage)
    {
        this.showPercentage = showPercentage;
    }
}
