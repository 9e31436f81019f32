/*
 * Draws a 100-percent stacked line series and works out its value-axis range. draw, the compute
 * methods and getMaxValueCount call rebuildPoints on the value lists before reading them. The
 * number of positions is the largest value count among elements, and each position is read with
 * getValueOrZero, so shorter elements count as zero there. getStackedTotals gives the per-position
 * sum of absolute values that draw and drawLabels pass to every element. draw also computes
 * segment types and gives each element its index and the full element list.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

/**
 * Represents a series of Stacked100PercentLineSeriesElements on a PlotArea where each element's values are stacked on top of one another according to the total of each value that is capped at 100%.
 */
 public abstract class Stacked100PercentLineSeries extends Stacked100PercentSeries {
Stacked100PercentLineSeries(XAxis xAxis, YAxis yAxis)
    {
        super(xAxis, yAxis);
        // Lines are drawn in front of the axis, unlike the column variant.
        super.setDrawBehindAxis(false);
}

@Override
public void draw(PageWriter writer)
    {
        Stacked100PercentLineSeriesElement lineElement = null;
        // The largest value count across elements sets the length of the totals array.
        int max = 0;

        for (int j = 0; j < getElements().size(); j += 1) {
        lineElement = (Stacked100PercentLineSeriesElement) getElements().get(j);

        // Only non-empty lists are rebuilt and segmented, but every element's count is still
        // compared.
        if (lineElement.getValues().size() > 0) {
            lineElement.getValues().rebuildPoints();

            lineElement.getValues().computeSegmentTypes();
        }

        if (lineElement.getValues().getCount() > max) {
            max = lineElement.getValues().getCount();
        }
        }

        float temp[] = getStackedTotals(max);

        for (int i = 0; i < getElements().size(); i += 1) {
        // Each element draws its lines with the shared totals, its own index and the whole element
        // list.
        if (i != 0) {
        ((Stacked100PercentLineSeriesElement) getElements().get(i)).drawValues(writer, temp, i, getElements());
        continue;
        }

        ((Stacked100PercentLineSeriesElement) getElements().get(i)).drawValues(writer, temp, i, getElements());
        }
}

public float[] getStackedTotals(int valueCount)
    {
        // For example, elements {2, -3} and {4} with valueCount 2 give {6, 3}, because the missing
        // second value counts as 0.
        float returnArr[] = new float[valueCount];

        // Sum of the absolute values of all elements at each position.
        for (int i = 0; i < valueCount; i += 1) {
        float temp = 0f;

        for (int j = 0; j < getElements().size(); j += 1) {
        Stacked100PercentLineSeriesElement lineElement = (Stacked100PercentLineSeriesElement) getElements().get(j);

        float temp2;

        if (lineElement.getValues().getValueOrZero(i) < 0f) {
            temp2 = lineElement.getValues().getValueOrZero(i) * -1f;
        } else {
            temp2 = lineElement.getValues().getValueOrZero(i);
        }

        temp += temp2;
        }

        returnArr[i] = temp;
        }

        return returnArr;
}

@Override
public void drawLabels(PageWriter writer)
    {
        Stacked100PercentLineSeriesElement lineElement = null;
        // Counts are read here without rebuildPoints, unlike draw.
        int max = 0;

        for (int j = 0; j < getElements().size(); j += 1) {
        lineElement = (Stacked100PercentLineSeriesElement) getElements().get(j);

        if (lineElement.getValues().getCount() > max) {
            max = lineElement.getValues().getCount();
        }
        }

        float temp[] = getStackedTotals(max);

        for (int i = 0; i < getElements().size(); i += 1) {
            lineElement = (Stacked100PercentLineSeriesElement) getElements().get(i);

            // Elements with empty value lists draw no labels.
            if (lineElement != null && lineElement.getValues().size() > 0) {
        lineElement.drawValues(writer, temp);
        }
        }
}

@Override
public float getMaximumTotal()
    {
        // Returns the largest value count among line elements as a float, not a sum of values;
        // elements of other types are skipped.
        float temp = 0f;

        for (int i = 0; i < getElements().size(); i += 1) {
        if (((SeriesElement) getElements().get(i)) instanceof Stacked100PercentLineSeriesElement) {
            ((Stacked100PercentLineSeriesElement) getElements().get(i)).getValues().rebuildPoints();

            if (temp < ((Stacked100PercentLineSeriesElement) getElements().get(i)).getValues().getCount()) {
            temp = ((Stacked100PercentLineSeriesElement) getElements().get(i)).getValues().getCount();
            }
        }
        }

        return temp;
}

@Override
public void computeMinimums()
    {
        // getMaxValueCount also rebuilds the points of non-empty lists before any value is read.
        int hitValues = getMaxValueCount();

        float bottomTotals[] = new float[hitValues];

        for (int i = 0; i < hitValues; i += 1) {
        // A signed running sum in element order keeps its lowest point, which starts at 0 and so
        // is never positive; for example, 3, -5, 1 runs 3, -2, -1, giving -2.
        float minimumTotal = 0f;
        float runningTotal = 0f;

        for (int j = 0; j < getElements().size(); j += 1) {
        runningTotal += ((Stacked100PercentLineSeriesElement) getElements().get(j)).getValues().getValueOrZero(i);

        if (runningTotal < minimumTotal) {
            minimumTotal = runningTotal;
        }
        }

        bottomTotals[i] = minimumTotal;
        }

        float tempTotals[] = bottomTotals;

        if (tempTotals.length > 0) {
        // tempTotals is the same array, sorted in place; its first slot is the lowest across
        // positions, and with no positions no minimum is set.
        Arrays.sort(tempTotals);

        super.setMinimumValue(tempTotals[0]);
        }
}

@Override
public void computeMaximums()
    {
        int hitValues = getMaxValueCount();

        float topTotal[] = new float[hitValues];

        for (int i = 0; i < hitValues; i += 1) {
        // The highest point of the running sum is kept, and it is never below 0; the same 3, -5, 1
        // gives 3.
        float maximumTotal = 0f;
        float runningTotal = 0f;

        for (int j = 0; j < getElements().size(); j += 1) {
        runningTotal += ((Stacked100PercentLineSeriesElement) getElements().get(j)).getValues().getValueOrZero(i);

        if (runningTotal > maximumTotal) {
            maximumTotal = runningTotal;
        }
        }

        topTotal[i] = maximumTotal;
        }

        float tempTotals[] = topTotal;

        if (tempTotals.length > 0) {
        Arrays.sort(tempTotals);

        // The last slot after sorting is the highest across positions.
        super.setMaximumValue(tempTotals[hitValues - 1]);
        }
}

@Override
public void computePercentages()
    {
        int totalHits = getMaxValueCount();

        float minimumTotal[] = new float[totalHits];
        float maximumTotal[] = new float[totalHits];

        // Per position, absolute values are summed in element order while the lowest and highest
        // running totals are tracked. Their ratio times 100 goes to setMinimumValue when it is
        // below the threshold, in position order.
        for (int i = 0; i < totalHits; i += 1) {
        float tempBottomTotal = 0f;
        float tempTopTotal = 0f;
        float runningTotal = 0f;

        for (int j = 0; j < getElements().size(); j += 1) {
        Stacked100PercentLineSeriesElement stackedElement = (Stacked100PercentLineSeriesElement) getElements().get(j);
        float tempValue;

        if (stackedElement.getValues().getValueOrZero(i) < 0f) {
            tempValue = stackedElement.getValues().getValueOrZero(i) * -1f;
        } else {
            tempValue = stackedElement.getValues().getValueOrZero(i);
        }

        runningTotal += tempValue;

        if (runningTotal < tempBottomTotal) {
            tempBottomTotal = runningTotal;
        }

        if (runningTotal > tempTopTotal) {
            tempTopTotal = runningTotal;
        }
        }

        minimumTotal[i] = tempBottomTotal;
        maximumTotal[i] = tempTopTotal;

        float temp = (minimumTotal[i] / maximumTotal[i] * 1.0E2F);

        if (temp < super.getThreshold()) {
        super.setMinimumValue(minimumTotal[i] / maximumTotal[i] * 1.0E2F);
        }
        }
}

/**
 * Returns 0 when there are no elements; non-empty lists are rebuilt before their counts are
 * compared.
 */
public int getMaxValueCount()
    {
        Stacked100PercentLineSeriesElement lineElement = null;
        int totalHits = 0;

        for (int i = 0; i < getElements().size(); i += 1) {
        lineElement = (Stacked100PercentLineSeriesElement) getElements().get(i);

        if (lineElement.getValues().size() > 0) {
            lineElement.getValues().rebuildPoints();
        }

        if (lineElement.getValues().getCount() > totalHits) {
            totalHits = lineElement.getValues().getCount();
        }
        }

        return totalHits;
}
}
