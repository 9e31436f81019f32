/*
 * Keeps the x axes of one plot area and runs them through measuring and drawing. Axes sit in an
 * ordered list. add rejects an axis that another plot area of the same chart already lists,
 * ignores duplicates, and attaches an axis with no owner to this plot area. Four default slots
 * (numeric, indexed, date-time, percentage) are filled on first use by find-or-create methods,
 * which reuse the first axis of that type or append a new one. measureXAxes prepares and scales
 * every axis, and the write methods then draw grid lines, axis lines and labels in list order.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaList;

public class XAxisList {
    /**
     * Message for the GeneratorException thrown when an axis is shared with another plot area; it
     * is built once when the class loads, by passing a literal through prepare and then decode.
     */
    private static String errorMessage = decode(prepare(""));

    /**
     * Default axis slots stay null until a getter or setter fills them; getDefaultAxis checks them
     * in the order numeric, indexed, date-time, percentage.
     */
    private NumericXAxis defaultNumericAxis;
    private IndexedXAxis defaultIndexedAxis;
    private DateTimeXAxis defaultDateTimeAxis;
    private PercentageXAxis defaultPercentageAxis;
    /**
     * Untyped list of XAxis objects; insertion order is drawing order, and index 0 is the fallback
     * for getFirstAxis and getDefaultAxis.
     */
    private java.util.ArrayList axes = new java.util.ArrayList();

    /**
     * Owning plot area; its chart supplies the sibling plot areas that add checks, and an added
     * axis with no plot area is given this one.
     */
    private PlotArea plotArea;

    public XAxisList(PlotArea container) {
        plotArea = container;
    }

    /**
     * Walks every plot area of the chart except this one (matched with equals) and throws if any
     * of them already lists the axis. All plot areas are scanned before the throw. Adding an axis
     * to this same list again does not throw here, because this plot area is skipped.
     */
    private void checkNotSharedWithOtherPlotAreas(XAxis axis) {
        PlotAreaList plotAreas = plotArea.getChart().getPlotAreas();
        boolean shared = false;
        int i = 0;
        while (i < plotAreas.size()) {
            PlotArea pa = plotAreas.getPlotArea(i);

            if (!pa.equals(plotArea)) {
                if (pa.getXAxes().getAxes().contains(axis)) {
                    shared = true;
                }
            }

            i++;
        }

        if (shared) {
            throw new GeneratorException(errorMessage);
        }
    }

    // Reverses the XOR mask of a stored string.
    private static String decode(char[] chars) {
        // XORs each char in place with one of five keys chosen by index mod 5, so the keys repeat
        // every five chars; for example, index 7 uses the key for 7 % 5 = 2. The caller's array is
        // overwritten, and the result is interned so equal strings share one instance.
        int i = 0;
        char[] buffer = chars;
        int length = buffer.length;
        while (length > i) {
            char c = buffer[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 'w';
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 96;
                    break;
            }
            buffer[i] = (char) (c ^ key);
            i++;
        }

        return new String(buffer).intern();
    }

    /**
     * Copies the string into a char array. Only a one-char string is changed here, XORed with 96,
     * and decode then XORs index 0 again with 32.
     */
    private static char[] prepare(String str) {
        char[] chars = str.toCharArray();
        int i = 0;

        if (chars.length == 1) {
            chars[i] = (char) (chars[i] ^ 96);
        }

        return chars;
    }

    /**
     * Returns null on an empty list rather than throwing.
     */
    public XAxis getFirstAxis() {
        XAxis result = null;

        if (axes.size() > 0) {
            result = (XAxis)axes.get(0);
        }

        return result;
    }

    /**
     * Draws only each axis's grid lines, in list order; writeTitles and writeLabels draw the axis
     * lines and the labels.
     */
    public void writeAxes(PageWriter writer) {
        int i = 0;

        while (i < axes.size()) {
            XAxis axis = (XAxis)axes.get(i);

            axis.drawGridLines(writer);

            i++;
        }
    }

    /**
     * The sharing check runs first, so an axis shared with another plot area throws even if this
     * list already holds it. A duplicate is then ignored silently, and an axis that already has a
     * plot area keeps it.
     */
    public void add(XAxis value) {
        checkNotSharedWithOtherPlotAreas(value);

        if (!axes.contains(value)) {
            axes.add(value);

            if (value.getPlotArea() == null) {
                value.setPlotArea(plotArea);
            }
        }
    }

    /**
     * Package-level access to the live list, not a copy; sibling lists read it in
     * checkNotSharedWithOtherPlotAreas.
     */
    java.util.ArrayList getAxes() {
        return axes;
    }

    /**
     * Draws each axis's line through drawAxisLine, in list order; render delegates here.
     */
    public void writeTitles(PageWriter writer) {
        int i = 0;

        while (i < axes.size()) {
            XAxis axis = (XAxis)axes.get(i);

            axis.drawAxisLine(writer);

            i++;
        }
    }

    /**
     * Draws the labels of each axis in list order.
     */
    public void writeLabels(PageWriter writer) {
        int i = 0;

        while (i < axes.size()) {
            XAxis axis = (XAxis)axes.get(i);

            axis.drawLabels(writer);

            i++;
        }
    }

    /**
     * True if any visible bottom-anchored axis has an offset of at most half its line width. With
     * line width 2, offsets up to 1 qualify, including negative ones. The loop keeps going after a
     * match, and the result is never set back to false.
     */
    boolean hasVisibleBottomAxis() {
        boolean result = false;
        int i = 0;

        while (i < axes.size()) {
            XAxis axis = (XAxis)axes.get(i);

            if (axis.isVisible()) {
                if (axis.getAnchorType() == XAxisAnchorType.BOTTOM) {
                    if (axis.getOffset() <= (axis.getLineWidth() / 2.0f)) {
                        result = true;
                    }
                }
            }

            i++;
        }

        return result;
    }

    /**
     * Same test for top-anchored axes, but on the absolute offset, so with line width 2 any offset
     * from -1 to 1 qualifies.
     */
    boolean hasVisibleTopAxis() {
        boolean result = false;
        int i = 0;

        while (i < axes.size()) {
            XAxis axis = ((XAxis)axes.get(i));

            if (axis.isVisible()) {
                if (axis.getAnchorType() == XAxisAnchorType.TOP) {
                    if (Math.abs(axis.getOffset()) <= (axis.getLineWidth() / 2.0f)) {
                        result = true;
                    }
                }
            }

            i++;
        }

        return result;
    }

    /**
     * Each axis is prepared and then scaled before the loop moves to the next axis.
     */
    public void prepareAxes() {
        int i = 0;

        while (i < axes.size()) {
            XAxis axis = (XAxis)axes.get(i);

            axis.prepareAxis();
            axis.computeScale();

            i++;
        }
    }

    /**
     * Widest label across all axes. Each label list is cast to XAxisLabelList. Because the maximum
     * starts at 0, an empty list gives 0 and negative widths never win. For example, widths 12, 30
     * and 18 give 30.
     */
    public float getMaxLabelWidth() {
        float max = 0.0f;

        int i = 0;
        while (i < axes.size()) {
            XAxisLabelList xal = (XAxisLabelList)((XAxis)axes.get(i)).getLabelList();

            float width = xal.getMaxWidth();

            if (max < width) {
                max = width;
            }

            i++;
        }

        return max;
    }

    /**
     * Tallest label across all axes; works the same way as getMaxLabelWidth.
     */
    public float getMaxLabelHeight() {
        float max = 0.0f;

        int i = 0;
        while (i < axes.size()) {
            XAxisLabelList xal = (XAxisLabelList)((XAxis)axes.get(i)).getLabelList();

            float height = xal.getMaxHeight();

            if (max < height) {
                max = height;
            }

            i++;
        }

        return max;
    }

    /**
     * The first call resolves through findOrCreateDateTimeAxis, which may append a new axis; the
     * result is cached, so later calls skip the scan.
     */
    public DateTimeXAxis getDefaultDateTimeAxis() {
        if (defaultDateTimeAxis == null) {
            defaultDateTimeAxis = findOrCreateDateTimeAxis();
        }

        return defaultDateTimeAxis;
    }

    /**
     * Caches the indexed axis found or created on the first call.
     */
    public IndexedXAxis getDefaultIndexedAxis() {
        if (defaultIndexedAxis == null) {
            defaultIndexedAxis = findOrCreateIndexedAxis();
        }

        return defaultIndexedAxis;
    }

    /**
     * Caches the numeric axis found or created on the first call.
     */
    public NumericXAxis getDefaultNumericAxis() {
        if (defaultNumericAxis == null) {
            defaultNumericAxis = findOrCreateNumericAxis();
        }

        return defaultNumericAxis;
    }

    /**
     * Caches the percentage axis found or created on the first call.
     */
    public PercentageXAxis getDefaultPercentageAxis() {
        if (defaultPercentageAxis == null) {
            defaultPercentageAxis = findOrCreatePercentageAxis();
        }

        return defaultPercentageAxis;
    }

    /**
     * The index must be in 0..size()-1; otherwise ArrayList throws IndexOutOfBoundsException.
     */
    public XAxis getXAxis(int i) {
        return (XAxis)axes.get(i);
    }

    /**
     * Only reads and never creates. Priority runs numeric, indexed, date-time, percentage, then
     * the first listed axis, and null when there is none. If only the date-time slot is set and a
     * numeric axis is first in the list, the date-time axis is returned.
     */
    public XAxis getDefaultAxis() {
        XAxis axis;

        if (defaultNumericAxis != null) {
            axis = defaultNumericAxis;
        }
        else if (defaultIndexedAxis != null) {
            axis = defaultIndexedAxis;
        }
        else if (defaultDateTimeAxis != null) {
            axis = defaultDateTimeAxis;
        }
        else if (defaultPercentageAxis != null) {
            axis = defaultPercentageAxis;
        }
        else if (axes.size() != 0) {
            axis = (XAxis)axes.get(0);
        }
        else {
            axis = null;
        }

        return axis;
    }

    /**
     * Returns the cached default if set, otherwise the first NumericXAxis in the list, otherwise a
     * new one appended through add. This method does not store its result in the slot;
     * getDefaultNumericAxis does.
     */
    public NumericXAxis findOrCreateNumericAxis() {
        NumericXAxis result;

        if (defaultNumericAxis != null) {
            result = defaultNumericAxis;
        }
        else {
            XAxis axis = null;
            int i = 0;

            while (i < axes.size()) {
                axis = (XAxis)axes.get(i);

                if (axis instanceof NumericXAxis) {
                    return (NumericXAxis)axis;
                }

                i++;
            }

            if (axis instanceof NumericXAxis) {
                result = null;
            }
            else {
                NumericXAxis na = new NumericXAxis();

                add(na);

                result = na;
            }
        }

        return result;
    }

    /**
     * Same search order for IndexedXAxis: cached slot, first listed instance, then a new one added
     * through add.
     */
    public IndexedXAxis findOrCreateIndexedAxis() {
        IndexedXAxis result;

        if (defaultIndexedAxis != null) {
            result = defaultIndexedAxis;
        }
        else {
            XAxis axis = null;
            int i = 0;

            while (i < axes.size()) {
                axis = (XAxis)axes.get(i);

                if (axis instanceof IndexedXAxis) {
                    return (IndexedXAxis)axis;
                }

                i++;
            }

            if (axis instanceof IndexedXAxis) {
                result = null;
            }
            else {
                IndexedXAxis ia = new IndexedXAxis();

                add(ia);

                result = ia;
            }
        }

        return result;
    }

    /**
     * Same search order for PercentageXAxis; a newly created axis goes through add, including the
     * sharing check.
     */
    public PercentageXAxis findOrCreatePercentageAxis() {
        PercentageXAxis result;

        if (defaultPercentageAxis != null) {
            result = defaultPercentageAxis;
        }
        else {
            XAxis axis = null;
            int i = 0;

            while (i < axes.size()) {
                axis = (XAxis)axes.get(i);

                if (axis instanceof PercentageXAxis) {
                    return (PercentageXAxis)axis;
                }

                i++;
            }

            if (axis instanceof PercentageXAxis) {
                result = null;
            }
            else {
                PercentageXAxis pa = new PercentageXAxis();

                add(pa);

                result = pa;
            }
        }

        return result;
    }

    /**
     * Same search order for DateTimeXAxis; the result is not cached here.
     */
    public DateTimeXAxis findOrCreateDateTimeAxis() {
        DateTimeXAxis result;

        if (defaultDateTimeAxis != null) {
            result = defaultDateTimeAxis;
        }
        else {
            XAxis axis = null;
            int i = 0;

            while (i < axes.size()) {
                axis = (XAxis)axes.get(i);

                if (axis instanceof DateTimeXAxis) {
                    return (DateTimeXAxis)axis;
                }

                i++;
            }

            if (axis instanceof DateTimeXAxis) {
                result = null;
            }
            else {
                DateTimeXAxis da = new DateTimeXAxis();

                add(da);

                result = da;
            }
        }

        return result;
    }

    /**
     * The slot is assigned before add runs, so if add throws, the slot still holds the rejected
     * axis. A previous default stays in the list, because nothing removes it.
     */
    public void setDefaultDateTimeAxis(DateTimeXAxis axis) {
        defaultDateTimeAxis = axis;
        add(defaultDateTimeAxis);
    }

    public void setDefaultIndexedAxis(IndexedXAxis axis) {
        defaultIndexedAxis = axis;
        add(defaultIndexedAxis);
    }

    public void setDefaultNumericAxis(NumericXAxis axis) {
        defaultNumericAxis = axis;
        add(defaultNumericAxis);
    }

    public void setDefaultPercentageAxis(PercentageXAxis axis) {
        defaultPercentageAxis = axis;
        add(defaultPercentageAxis);
    }

    /**
     * Draws the axis lines (and tick marks) of the axes.
     */
    public void render(PageWriter writer) {
        writeTitles(writer);
    }

    /**
     * Computes the ranges, labels and scales of the axes for the current width of the plot
     * area.
     */
    public void measureXAxes() {
        prepareAxes();
    }

    /**
     * Gets the axis the values of bar series are measured against.
     */
    public XAxis getPrimaryBarAxis() {
        // Creates and appends a NumericXAxis on the first call if none is listed.
        return getDefaultNumericAxis();
    }

    /**
     * Gets a second value axis for bar series, drawn at the top of the plot area.
     */
    public XAxis getSecondaryBarAxis() {
        // Returns the first numeric axis anchored at the top, or else creates one, sets its anchor
        // to top and adds it. The new axis is not stored in a default slot, but later calls find
        // it again by this scan.
        for (int i = 0; i < axes.size(); i++) {
            XAxis axis = (XAxis)axes.get(i);
            if (axis instanceof NumericXAxis && axis.getAnchorType() == XAxisAnchorType.TOP) {
                return axis;
            }
        }
        NumericXAxis axis = new NumericXAxis();
        axis.setAnchorType(XAxisAnchorType.TOP);
        add(axis);
        return axis;
    }

    /**
     * Gets the axis series placed at dates are drawn against.
     */
    public XAxis getAlternateAxis() {
        // May append a new DateTimeXAxis on the first call.
        return getDefaultDateTimeAxis();
    }

    public int size() {
        return axes.size();
    }
}
