/*
 * Keeps the ordered list of Y axes that belong to one plot area. add checks every other plot area
 * of the same chart and throws if the axis is already there, skips duplicates, and gives the axis
 * this plot area if it has none. Default numeric, indexed, date-time and percentage axes are found
 * or created on request, and the getDefault methods cache them. layoutAxes prepares each axis and
 * computes its scale, and separate passes draw gridlines, labels and axis lines, each visiting the
 * axes in insertion order. Size queries report label extents and how far axis lines reach past the
 * plot area's left and right edges.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaList;

import java.util.ArrayList;

public class YAxisList {
    /**
     * Raw list of YAxis in insertion order, which every reader casts.
     */
    private ArrayList axes;
    /**
     * The default fields stay null until requested through a getDefault method or set explicitly.
     */
    private NumericYAxis defaultNumericAxis;
    private IndexedYAxis defaultIndexedAxis;
    private DateTimeYAxis defaultDateTimeAxis;
    private PercentageYAxis defaultPercentageAxis;
    private PlotArea plotArea;
    /**
     * Message for the exception thrown when an axis already belongs to another plot area.
     */
    private static String exceptionMessage = xorDecode(toXorChars(""));

    public YAxisList(PlotArea plotArea) {
        this.axes = new ArrayList();
        this.plotArea = plotArea;
    }

    private void verifyNotInOtherPlotArea(YAxis axis) {
        boolean result = false;
        // The plot area must be attached to a chart, because every plot area of that chart is
        // searched.
        PlotAreaList list = this.plotArea.getChart().getPlotAreas();
        for (int i = 0; i < list.size(); i++) {
            PlotArea pa = list.getPlotArea(i);
            // This plot area itself is skipped, so adding an axis that is already listed here does
            // not throw.
            if ((!pa.equals(this.plotArea)) && (pa.getYAxes().getAxes().contains(axis))) {
                result = true;
            }
        }
        if (result)
            throw new GeneratorException(exceptionMessage);
    }

    private static String xorDecode(char[] chars) {
        // Each character is XORed with a key chosen by its index modulo 5, and the result is
        // interned.
        for (int i = 0, length = chars.length; length > i; i++) {
            char currChar = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 15;
                    break;
            }
            currChar = (char) (currChar ^ key);
            chars[i] = currChar;
        }
        String newString = null;
        newString = new String(chars);
        newString = newString.intern();
        return newString;
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        // A one-character input gets one extra XOR before decoding.
        if (chars.length == 1) {
            chars[0] ^= (char) 0xF;
        }
        return chars;
    }

    public YAxis getFirstAxis() {
        // Returns null when the list is empty.
        if (this.axes.size() > 0)
            return (YAxis) this.axes.get(0);
        return null;
    }

    public void drawAxes(PageWriter pageWriter) {
        for (int i = 0; i < this.axes.size(); i++) {
            YAxis axis = (YAxis) this.axes.get(i);
            // This pass draws only gridlines, since labels and axis lines have their own passes.
            axis.drawGridLines(pageWriter);
        }
    }

    public void add(YAxis axis) {
        // This check throws before the list or the axis is changed.
        this.verifyNotInOtherPlotArea(axis);
        if (!axes.contains(axis)) {
            axes.add(axis);
            // An axis already tied to a plot area keeps that plot area.
            if (axis.getPlotArea() == null)
                axis.setPlotArea(plotArea);
        }
    }

    /**
     * Returns the live list, which verifyNotInOtherPlotArea in other lists reads.
     */
    ArrayList getAxes() {
        return this.axes;
    }

    public void drawLabels(PageWriter pageWriter) {
        for (int i = 0; i < this.axes.size(); i++) {
            YAxis axis = (YAxis) this.axes.get(i);
            axis.drawLabels(pageWriter);
        }
    }

    public void drawTitles(PageWriter pageWriter) {
        for (int i = 0; i < this.axes.size(); i++) {
            YAxis axis = (YAxis) this.axes.get(i);
            // Draws each axis line, and render delegates to this method.
            axis.drawAxisLine(pageWriter);
        }
    }

    boolean hasLeftOverlap() {
        boolean overlap = false;
        for (int i = 0; i < this.axes.size(); i++) {
            YAxis axis = (YAxis) this.axes.get(i);
            // Example: line width 2 with offset 1 counts as overlapping, while offset 1.5 does
            // not.
            if (axis.isVisible() && (axis.getAnchorType() == YAxisAnchorType.LEFT) &&
                    (axis.getOffset() <= axis.getLineWidth() / 2)) {
                overlap = true;
            }
        }
        return overlap;
    }

    boolean hasRightOverlap() {
        boolean overlap = false;
        for (int i = 0; i < this.axes.size(); i++) {
            YAxis axis = (YAxis) this.axes.get(i);
            if (axis.isVisible() && (axis.getAnchorType() == YAxisAnchorType.RIGHT) &&
                    (Math.abs(axis.getOffset()) <= axis.getLineWidth() / 2)) {
                overlap = true;
            }
        }
        return overlap;
    }

    float getLeftOverhang() {
        float overhang = 0f;
        for (int i = 0; i < this.axes.size(); i++) {
            YAxis axis = (YAxis) this.axes.get(i);
            if (axis.getAnchorType() == YAxisAnchorType.LEFT) {
                // Example: line width 4 gives half width 2, so offset 0 yields an overhang of 2
                // and offset 0.5 yields 1.5. The result is the largest over left-anchored axes, or
                // 0 if there are none.
                if ((axis.getOffset() == 0) && (overhang < axis.getLineWidth() / 2)) {
                    overhang = axis.getLineWidth() / 2;
                    if (!XAxis.skipFlag)
                        continue;
                }
                if ((axis.getOffset() < axis.getLineWidth() / 2) && (overhang < (axis.getLineWidth() / 2) -
                        axis.getOffset()))
                    overhang = (axis.getLineWidth() / 2) - axis.getOffset();
            }
        }
        return overhang;
    }

    float getRightOverhang() {
        float overhang = 0f;
        for (int i = 0; i < this.axes.size(); i++) {
            YAxis axis = (YAxis) this.axes.get(i);
            if (axis.getAnchorType() == YAxisAnchorType.RIGHT) {
                if ((axis.getOffset() == 0) && (overhang < axis.getLineWidth() / 2)) {
                    overhang = axis.getLineWidth() / 2;
                    if (!XAxis.skipFlag)
                        continue;
                }
                if ((Math.abs(axis.getOffset()) < axis.getLineWidth() / 2) && (overhang < (axis.getLineWidth() / 2) -
                        Math.abs(axis.getOffset())))
                    overhang = (axis.getLineWidth() / 2) - Math.abs(axis.getOffset());
            }
        }
        return overhang;
    }

    public void layoutAxes() {
        for (int i = 0; i < this.axes.size(); i++) {
            YAxis axis = (YAxis) this.axes.get(i);
            // For each axis, prepareLayout runs before computeScale.
            axis.prepareLayout();
            axis.computeScale();
        }
    }

    public DateTimeYAxis getDefaultDateTimeAxis() {
        // On the first call, findOrCreate may add a new axis to the list, and the result is cached
        // here.
        if (this.defaultDateTimeAxis == null) {
            this.defaultDateTimeAxis = this.findOrCreateDateTimeAxis();
        }
        return this.defaultDateTimeAxis;
    }

    public IndexedYAxis getDefaultIndexedAxis() {
        if (this.defaultIndexedAxis == null) {
            this.defaultIndexedAxis = this.findOrCreateIndexedAxis();
        }
        return this.defaultIndexedAxis;
    }

    public NumericYAxis getDefaultNumericAxis() {
        if (this.defaultNumericAxis == null) {
            this.defaultNumericAxis = this.findOrCreateNumericAxis();
        }
        return this.defaultNumericAxis;
    }

    public PercentageYAxis getDefaultPercentageAxis() {
        if (this.defaultPercentageAxis == null) {
            this.defaultPercentageAxis = this.findOrCreatePercentageAxis();
        }
        return this.defaultPercentageAxis;
    }

    public YAxis getYAxis(int index) {
        return (YAxis) this.axes.get(index);
    }

    public float getMaxLabelWidth() {
        float maxWidth = 0f;
        for (int i = 0; i < this.axes.size(); i++) {
            YAxis axis = (YAxis) this.axes.get(i);
            // Each axis's label list is cast to YAxisLabelList. The result is 0 when there are no
            // axes.
            YAxisLabelList labelList = (YAxisLabelList) axis.getLabelList();
            float labelsWidth = labelList.getMaxLabelWidth();
            if (maxWidth < labelsWidth) {
                maxWidth = labelsWidth;
            }
        }
        return maxWidth;
    }

    public float getMaxLabelHeight() {
        float maxHeight = 0f;
        for (int i = 0; i < this.axes.size(); i++) {
            YAxis axis = (YAxis) this.axes.get(i);
            YAxisLabelList labelList = (YAxisLabelList) axis.getLabelList();
            float labelsHeight = labelList.getMaxLabelHeight();
            if (maxHeight < labelsHeight) {
                maxHeight = labelsHeight;
            }
        }
        return maxHeight;
    }

    public YAxis getDefaultAxis() {
        // Reads only the cached defaults and never creates an axis. The order is numeric, then
        // indexed, date-time and percentage, then the first listed axis, and null if the list is
        // empty.
        return this.defaultNumericAxis != null ? defaultNumericAxis : (this.defaultIndexedAxis != null ? defaultIndexedAxis : (this.defaultDateTimeAxis != null ? defaultDateTimeAxis : (this.defaultPercentageAxis != null ? defaultPercentageAxis : (axes.size() != 0 ? (YAxis) axes.get(0) : null))));
    }

    /**
     * Returns the cached default if set, otherwise the first numeric axis in list order, without
     * storing it. If there is none, a new axis is created and added through add, so later calls
     * find it.
     */
    public NumericYAxis findOrCreateNumericAxis() {
        //default axis, if it exists.
        if (this.defaultNumericAxis != null) {
            return this.defaultNumericAxis;
        } else {
            YAxis axis = null;
            for (int i = 0; i < this.axes.size(); i++) {
                axis = (YAxis) this.axes.get(i);
                if (axis instanceof NumericYAxis) {
                    return (NumericYAxis) axis;
                }
            }
            if (!(axis instanceof NumericYAxis)) {
                axis = new NumericYAxis();
                add(axis);
                return (NumericYAxis) axis;
            }
            return null;
        }
    }

    public IndexedYAxis findOrCreateIndexedAxis() {
        //default axis, if it exists.
        if (this.defaultIndexedAxis != null) {
            return this.defaultIndexedAxis;
        } else {
            YAxis axis = null;
            for (int i = 0; i < this.axes.size(); i++) {
                axis = (YAxis) this.axes.get(i);
                if (axis instanceof IndexedYAxis) {
                    return (IndexedYAxis) axis;
                }
            }
            if (!(axis instanceof IndexedYAxis)) {
                axis = new IndexedYAxis();
                add(axis);
                return (IndexedYAxis) axis;
            }
            return null;
        }
    }

    public DateTimeYAxis findOrCreateDateTimeAxis() {
        //default axis, if it exists.
        if (this.defaultDateTimeAxis != null) {
            return this.defaultDateTimeAxis;
        } else {
            YAxis axis = null;
            for (int i = 0; i < this.axes.size(); i++) {
                axis = (YAxis) this.axes.get(i);
                if (axis instanceof DateTimeYAxis) {
                    return (DateTimeYAxis) axis;
                }
            }
            if (!(axis instanceof DateTimeYAxis)) {
                axis = new DateTimeYAxis();
                add(axis);
                return (DateTimeYAxis) axis;
            }
            return null;
        }
    }

    public PercentageYAxis findOrCreatePercentageAxis() {
        if (this.defaultPercentageAxis != null) {
            return this.defaultPercentageAxis;
        } else {
            YAxis axis = null;
            for (int i = 0; i < this.axes.size(); i++) {
                axis = (YAxis) this.axes.get(i);
                if (axis instanceof PercentageYAxis) {
                    return (PercentageYAxis) axis;
                }
            }
            if (!(axis instanceof PercentageYAxis)) {
                axis = new PercentageYAxis();
                add(axis);
                return (PercentageYAxis) axis;
            }
            return null;
        }
    }

    public void setDefaultDateTimeAxis(DateTimeYAxis axis) {
        // add ties the axis to this plot area and does not duplicate an axis already listed.
        this.defaultDateTimeAxis = axis;
        add(axis);
    }

    public void setDefaultIndexedAxis(IndexedYAxis axis) {
        this.defaultIndexedAxis = axis;
        add(axis);
    }

    public void setDefaultNumericAxis(NumericYAxis axis) {
        this.defaultNumericAxis = axis;
        add(axis);
    }

    public void setDefaultPercentageAxis(PercentageYAxis axis) {
        this.defaultPercentageAxis = axis;
        add(axis);
    }

    /**
     * Draws the axis lines (and tick marks) of the axes.
     */
    public void render(PageWriter pageWriter) {
        // Axis lines are drawn through drawTitles.
        drawTitles(pageWriter);
    }

    /**
     * Computes the ranges, labels and scales of the axes for the current height of the plot
     * area.
     */
    public void measureYAxes() {
        // Runs layoutAxes over every axis.
        layoutAxes();
    }

    /**
     * Gets how far the labels of the axes reach above the plot area: half the height of the
     * highest label.
     */
    public float getTopOverflow() {
        float overflow = 0f;
        for (int i = 0; i < this.axes.size(); i++) {
            YAxis axis = (YAxis) this.axes.get(i);
            // Axes with null or hidden labels add nothing.
            if (axis.getLabels() != null && axis.getLabels().isVisible()) {
                overflow = Math.max(overflow, axis.getLabels().getMaxLabelHeight() / 2);
            }
        }
        return overflow;
    }

    /**
     * Gets how far the labels of the axes reach below the plot area: half the height of the
     * highest label.
     */
    public float getBottomOverflow() {
        // getLabelY centres labels on their value, with half the text height on each side, so the
        // overflow below equals the overflow above.
        return getTopOverflow();
    }

    /**
     * Gets the axis the positions of bar series are laid out along.
     */
    public YAxis getDefaultBarAxis() {
        // Creates and adds an indexed axis if none exists yet.
        return getDefaultIndexedAxis();
    }

    /**
     * Gets the axis bar series placed at dates are laid out along.
     */
    public YAxis getAlternateBarAxis() {
        return getDefaultDateTimeAxis();
    }

    /**
     * Gets the axis the values of series are measured against.
     */
    public YAxis getPrimaryAxis() {
        return getDefaultNumericAxis();
    }

    /**
     * Gets a second value axis, drawn at the right of the plot area.
     */
    public YAxis getSecondaryAxis() {
        // Returns the first numeric axis anchored right. The result is not cached, but a created
        // axis is added to the list, so later calls find the same axis.
        for (int i = 0; i < axes.size(); i++) {
            YAxis axis = (YAxis) axes.get(i);
            if (axis instanceof NumericYAxis && axis.getAnchorType() == YAxisAnchorType.RIGHT) {
                return axis;
            }
        }
        NumericYAxis axis = new NumericYAxis();
        axis.setAnchorType(YAxisAnchorType.RIGHT);
        add(axis);
        return axis;
    }

    public int size() {
        return this.axes.size();
    }
}
