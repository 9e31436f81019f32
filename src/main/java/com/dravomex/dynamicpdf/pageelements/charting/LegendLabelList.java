/*
 * Keeps legend labels in the order they were added.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import java.util.ArrayList;

/**
 * Represents the list of labels of a legend.
 */
public class LegendLabelList
{

    private ArrayList labels = new ArrayList();

    public LegendLabelList()
    {
    }

    public void addLabel(LegendLabel label)
    {
        labels.add(label);
    }

    public LegendLabel getLegendLabel(int index)
    {
        // Cast from the raw list; an index outside 0 to size()-1 throws IndexOutOfBoundsException.
        return (LegendLabel)labels.get(index);
    }

    public int size()
    {
        return labels.size();
    }
}
