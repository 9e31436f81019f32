/*
 * Draws a 100-percent stacked column series and works out its value-axis range from its elements'
 * values. Each method first turns the element list into a typed array through toElementArray,
 * which also prepares every value list. It then walks categories against elements, reads each
 * element's values as a float array and ignores categories past the end of an element's values.
 * draw gives each element the per-category absolute totals, this series' index and the number of
 * column series of the same kind in the plot area. setSeriesIndex must have set that index before
 * draw runs.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

/**
 * Represents a series of Stacked100PercentColumnSeriesElements on a PlotArea where each element's values are stacked on top of one another according to the total of each value that is capped at 100%.
 */
public class Stacked100PercentColumnSeries extends Stacked100PercentSeries {
    /**
     * Position of this series among the plot area's column series; it stays 0 until setSeriesIndex
     * is called.
     */
    private int seriesIndex;

Stacked100PercentColumnSeries(XAxis xAxis, YAxis yAxis)
    {
        super(xAxis, yAxis);
        // Column series are drawn behind the axis, while the line variant passes false.
        super.setDrawBehindAxis(true);
}

private void drawElements(PageWriter writer, Stacked100PercentColumnSeriesElement inArr[], int index, int seriesCount)
    {
        // One slot per category, so an element with fewer values than categories adds nothing to
        // the later slots; for example, elements {3, -2} and {-4, 5} give totals {7, 7}.
        float barTotals[] = new float[getCategoryCount()];

        // Sum of the absolute values of all elements for each category.
        for (int i = 0; i < barTotals.length; i += 1) {
        for (int k = 0; k < inArr.length; k += 1) {
        float tempArr[] = inArr[k].getValueList().toFloatArray();
        if (i < tempArr.length) {
            barTotals[i] += Math.abs(tempArr[i]);
        }
        }
        }

        for (int i = 0; i < inArr.length; i += 1) {
        // The totals are computed once and shared; each element gets the whole element array and
        // its own position in it.
        inArr[i].drawElement(writer, inArr, i, index, seriesCount, barTotals);
        }
}

private Stacked100PercentColumnSeriesElement[] toElementArray()
    {
        Stacked100PercentColumnSeriesElement tempArr[] = new Stacked100PercentColumnSeriesElement[getElements().size()];

        for (int i = 0; i < getElements().size(); i += 1) {
            // Throws ClassCastException if an element of another type was added to this series.
            tempArr[i] = (Stacked100PercentColumnSeriesElement) getElements().get(i);

            // prepare runs on every call, so each compute and draw method reads freshly prepared
            // value lists.
            tempArr[i].getValueList().prepare();
        }

        return tempArr;
}

    void setSeriesIndex(int seriesIndex)
    {
        this.seriesIndex = seriesIndex;
    }

@Override
public void draw(PageWriter writer)
    {
        Stacked100PercentColumnSeriesElement tempArr[] = toElementArray();
        int i;

        // Date-time subclasses count only date-time column series; any other instance uses the
        // plain column series count.
        if (this instanceof DateTime100PercentStackedColumnSeries) {
            i = getPlotArea().getSeries().getDateTimeColumnSeriesCount();
        } else {
        i = getPlotArea().getSeries().getColumnSeriesCount();
        }

        drawElements(writer, tempArr, seriesIndex, i);
}

@Override
public void drawValues(PageWriter writer)
    {
        // Values and labels are the same drawing step for this series.
        drawLabels(writer);
}

@Override
public void drawLabels(PageWriter writer)
    {

        for (int i = 0; i < getElements().size(); i += 1) {
        ((Stacked100PercentColumnSeriesElement) getElements().get(i)).draw(writer);
        }
}

@Override
public void computeMinimums()
    {
        Stacked100PercentColumnSeriesElement tempArr[] = toElementArray();
        // Per category, only negative values are summed, so a category with no negatives stays 0
        // and the minimum is never above 0.
        float bottomTotals[] = new float[getCategoryCount()];
        int hitValues = bottomTotals.length;

        for (int i = 0; i < hitValues; i += 1) {
        for (int k = 0; k < tempArr.length; k += 1) {
        float tempArr2[] = tempArr[k].getValueList().toFloatArray();

        if (i < tempArr2.length) {
        if (tempArr2[i] < 0f) {
            bottomTotals[i] += tempArr2[i];
        }
        }
        }
        }

        if (bottomTotals.length > 0) {
        // After an ascending sort the first slot is the lowest; for example, {3, -2} and {-4, 5}
        // give {-4, -2}, so the minimum is -4, and with no categories no minimum is set.
        Arrays.sort(bottomTotals);

        setMinimumValue(bottomTotals[0]);
        }
}

@Override
public void computeMaximums()
    {
        Stacked100PercentColumnSeriesElement tempArr[] = toElementArray();
        // Per category, only positive values are summed, so the maximum is never below 0.
        float topTotals[] = new float[getCategoryCount()];
        int hitValues = topTotals.length;

        for (int i = 0; i < hitValues; i += 1) {
        for (int k = 0; k < tempArr.length; k += 1) {
        float tempArr2[] = tempArr[k].getValueList().toFloatArray();

        if (i < tempArr2.length) {
        if (tempArr2[i] > 0f) {
            topTotals[i] += tempArr2[i];
        }
        }
        }
        }

        if (topTotals.length > 0) {
        // The last slot after sorting is the highest; the same example gives {3, 5}, so the
        // maximum is 5.
        Arrays.sort(topTotals);

        setMaximumValue(topTotals[hitValues - 1]);
        }
}

@Override
public void computePercentages()
    {
        Stacked100PercentColumnSeriesElement tempArr[] = toElementArray();
        // barTotal holds the absolute sum and minimumTotal the negative sum of each category.
        float barTotal[] = new float[getCategoryCount()];
        float minimumTotal[] = new float[barTotal.length];

        for (int i = 0; i < barTotal.length; i += 1) {
        for (int k = 0; k < tempArr.length; k += 1) {
        float tempArr2[] = tempArr[k].getValueList().toFloatArray();

        if (i < tempArr2.length) {
            barTotal[i] += Math.abs(tempArr2[i]);

            if (tempArr2[i] < 0f) {
            minimumTotal[i] += tempArr2[i];
            }
        }
        }

        // Negative share of the category as a percentage; for example, values 3 and -1 give -1 / 4
        // * 100 = -25.
        float temp = (minimumTotal[i] / barTotal[i] * 1.0E2F);

        if (temp < getThreshold()) {
        // setMinimumValue is called for each category that falls below the threshold, in category
        // order, so a later one replaces an earlier one.
        setMinimumValue(minimumTotal[i] / barTotal[i] * 1.0E2F);
        }
        }
}

}
