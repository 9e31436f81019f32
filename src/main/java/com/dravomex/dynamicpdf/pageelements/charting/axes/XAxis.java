/*
 * Works out and draws the horizontal axis of a chart plot area: its scale, axis line, tick marks,
 * grid lines, labels and titles. computeScale turns the minimum, maximum and interval into a pixel
 * width per interval, a tick count and an origin offset, which the draw methods pass on to the
 * tick mark, grid line and label objects. The four space methods report how much room ticks,
 * labels and titles need above or below the plot area, and as a side effect they update the shared
 * extent and titleOffset fields that later drawing reads. Where the axis line sits depends on the
 * anchor type; a floating axis is placed from the primary y-axis scale.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.Title;
import com.dravomex.dynamicpdf.pageelements.charting.TitleList;

/**
 * Provides base functionality for the x-axes of a chart.
 */
public abstract class XAxis extends Axis {

    public static boolean skipFlag;

    /**
     * Optional grid line sets; drawGridLines skips either one when it is null or not visible.
     */
    private XAxisGridLines majorGridLines;
    private XAxisGridLines minorGridLines;
    /**
     * Optional tick mark sets; every method that reads them checks for null first, and setters and
     * initializers give them a positive length.
     */
    private XAxisTickMarks majorTickMarks;
    private XAxisTickMarks minorTickMarks;
    /**
     * Pixel width of one axis interval, filled in by computeScale and used to size labels in the
     * label space methods.
     */
    private float intervalWidth;
    /**
     * Number of tick positions from computeScale, handed to the tick mark and grid line drawers.
     */
    private int tickCount;
    /**
     * Space the ticks take beyond the axis line, recomputed by computeExtent and updateTickExtent
     * and read back through getExtent.
     */
    private float extent;
    /**
     * Number of intervals between the minimum and zero; set by computeScale only when the minimum
     * is negative, otherwise it keeps its earlier value (zero at first).
     */
    private float originOffset;
    /**
     * Distance from the axis to its titles, written as a side effect of the label and title space
     * methods and returned by getTitleOffset.
     */
    private float titleOffset;
    private XAxisAnchorType anchorType;
    private XAxisLabelPosition labelPosition;
    private XAxisTitlePosition titlePosition;
    /**
     * Stays null under the no-argument constructor, which is why drawLabels and both title space
     * methods check it before use.
     */
    private TitleList titles;

    /**
     * Defaults to a bottom anchor with automatic label and title placement, and creates no title
     * list.
     */
    XAxis() {
        this.anchorType = XAxisAnchorType.BOTTOM;
        this.labelPosition = XAxisLabelPosition.AUTOMATIC;
        this.titlePosition = XAxisTitlePosition.AUTOMATIC;
    }

    /**
     * Same defaults as the no-argument constructor, plus an empty title list, so titles can be
     * added right away.
     */
    XAxis(float offset) {
        super(offset);
        this.anchorType = XAxisAnchorType.BOTTOM;
        this.labelPosition = XAxisLabelPosition.AUTOMATIC;
        this.titlePosition = XAxisTitlePosition.AUTOMATIC;
        this.titles = new TitleList(null);
    }

    /**
     * True when the floating axis line falls on the plot area's bottom edge (y plus height) once
     * both values are cut to whole numbers. The line's position is that edge minus origin offset
     * times interval height, minus padding times interval height, minus offset scaled by interval
     * height over interval. Example: y 50, height 200, zero origin offset, padding and offset
     * gives 250 against 250, so true; an origin offset of 2 with interval height 20 gives 210
     * against 250, so false.
     */
    private boolean isFloatingAtBottom() {
        return new Float(this.getPlotArea().getY() + this.getPlotArea().getHeight()).intValue() ==
                new Float(this.getPlotArea().getY() + this.getPlotArea().getHeight() -
                        this.getPlotArea().getPrimaryYAxis().getOriginOffset() *
                                this.getPlotArea().getPrimaryYAxis().getIntervalHeight() -
                        this.getPlotArea().getPrimaryYAxis().getIntervalHeight() *
                                this.getPlotArea().getPrimaryYAxis().getPadding() -
                        this.getOffset() *
                                this.getPlotArea().getPrimaryYAxis().getIntervalHeight() /
                                this.getPlotArea().getPrimaryYAxis().getInterval()).intValue();
    }

    /**
     * Returns how far the floating axis sits from the bottom edge, using the same three terms as
     * the floating line position. Example: origin offset 1, interval height 30, padding 0.5,
     * offset 0 gives 30 + 15 = 45.
     */
    private float getFloatingOffset() {
        return this.getPlotArea().getPrimaryYAxis().getOriginOffset() * this.getPlotArea().getPrimaryYAxis().getIntervalHeight() +
                this.getPlotArea().getPrimaryYAxis().getIntervalHeight() * this.getPlotArea().getPrimaryYAxis().getPadding() +
                this.getOffset() * this.getPlotArea().getPrimaryYAxis().getIntervalHeight() / this.getPlotArea().getPrimaryYAxis().getInterval();

    }

    /**
     * True when the floating axis line truncates to the plot area's top y value. Example: y 50,
     * height 200, origin offset 10, interval height 20, no padding or offset gives 250 - 200 = 50,
     * which matches the top, so true.
     */
    private boolean isFloatingAtTop() {
        return new Float(this.getPlotArea().getY()).intValue() ==
                new Float(
                        this.getPlotArea().getY() + this.getPlotArea().getHeight() - this.getPlotArea().getPrimaryYAxis().getOriginOffset() *
                                this.getPlotArea().getPrimaryYAxis().getIntervalHeight() -
                                this.getPlotArea().getPrimaryYAxis().getIntervalHeight() *
                                        this.getPlotArea().getPrimaryYAxis().getPadding() -
                                this.getOffset() *
                                        this.getPlotArea().getPrimaryYAxis().getIntervalHeight() /
                                        this.getPlotArea().getPrimaryYAxis().getInterval()).intValue();
    }

    /**
     * Returns the larger anchor offset of the visible major and minor tick marks for the given
     * anchor, or 0 when neither set exists or is visible.
     */
    private float getMaxTickLength(XAxisAnchorType axisAnchorType) {
        float maxTickLength = 0.0f;

        if (this.majorTickMarks != null && this.majorTickMarks.getVisible()) {
            maxTickLength = this.majorTickMarks.getAnchorOffset(axisAnchorType);
        }
        if (this.minorTickMarks != null && this.minorTickMarks.getVisible()) {
            if (maxTickLength < this.minorTickMarks.getAnchorOffset(axisAnchorType)) {
                maxTickLength = this.minorTickMarks.getAnchorOffset(axisAnchorType);
            }
        }
        return maxTickLength;
    }

    /**
     * Returns how much of a length measured down from the floating axis extends past the plot
     * bottom, or 0 if it fits above it. Example: floating distance 3 (interval height 30, padding
     * 0.1) and a tick length of 4 gives 1.
     */
    private float getExcessOverFloating(float fltVal) {
        float floatingOffset = this.getPlotArea().getPrimaryYAxis().getOriginOffset() *
                this.getPlotArea().getPrimaryYAxis().getIntervalHeight() +
                this.getPlotArea().getPrimaryYAxis().getIntervalHeight() *
                        this.getPlotArea().getPrimaryYAxis().getPadding() +
                this.getOffset() *
                        this.getPlotArea().getPrimaryYAxis().getIntervalHeight() /
                        this.getPlotArea().getPrimaryYAxis().getInterval();
        // Equal or smaller lengths fit between the floating axis and the bottom edge, so they need
        // no extra space.
        if (fltVal > floatingOffset) {
            return fltVal - floatingOffset;
        } else {
            return 0.0f;
        }
    }

    /**
     * Sets extent for the current label position and anchor type just before labels are drawn; the
     * first matching branch wins and returns.
     */
    private void computeExtent() {
        // Labels below a top-anchored axis need the tick length measured toward the bottom side.
        if (this.labelPosition == XAxisLabelPosition.BELOW_XAXIS &&
                this.anchorType == XAxisAnchorType.TOP) {
            this.extent = this.getMaxTickLength(XAxisAnchorType.BOTTOM);
            return;
        }
        // Labels above a bottom or floating axis use the tick length measured toward the top side.
        if (this.labelPosition == XAxisLabelPosition.ABOVE_XAXIS &&
                (this.anchorType == XAxisAnchorType.BOTTOM ||
                        this.anchorType == XAxisAnchorType.FLOATING)) {
            this.extent = getMaxTickLength(XAxisAnchorType.TOP);
            return;
        }
        // A floating axis with labels above the plot area only needs tick space when it lies on
        // the top edge.
        if (this.labelPosition == XAxisLabelPosition.ABOVE_PLOTAREA &&
                this.anchorType == XAxisAnchorType.FLOATING) {
            if (this.isFloatingAtTop()) {
                this.extent = getMaxTickLength(XAxisAnchorType.TOP);
                return;
            }
            this.extent = 0.0f;
            return;
        }
        // For a floating axis, ticks only need space as far as they reach past the plot bottom; a
        // bottom anchor gets the clamped tick extent; any other anchor leaves extent as it was.
        if (this.labelPosition == XAxisLabelPosition.BELOW_PLOTAREA ||
                this.labelPosition == XAxisLabelPosition.AUTOMATIC) {
            if (this.anchorType == XAxisAnchorType.FLOATING) {
                if (this.isFloatingAtBottom()) {
                    this.extent = getMaxTickLength(XAxisAnchorType.FLOATING);
                    return;
                }
                // Example: floating distance 3 and tick length 4 leaves an extent of 1; a tick
                // length of 2 gives 0.
                if (this.getExcessOverFloating(
                        getMaxTickLength(XAxisAnchorType.FLOATING)) > 0.0f) {
                    this.extent = this.getExcessOverFloating(
                            getMaxTickLength(XAxisAnchorType.FLOATING));
                    return;
                }
                this.extent = 0.0f;
                return;
            }
            if (this.anchorType == XAxisAnchorType.BOTTOM) {
                this.updateTickExtent();
            }
            return;
        }
        if (this.labelPosition == XAxisLabelPosition.AUTOMATIC && this.anchorType == XAxisAnchorType.BOTTOM) {
            this.updateTickExtent();
            return;
        }
        if (this.labelPosition == XAxisLabelPosition.AUTOMATIC && this.anchorType == XAxisAnchorType.TOP) {
            this.updateTickExtent();
            return;
        }
        if ((this.labelPosition == XAxisLabelPosition.ABOVE_PLOTAREA && this.anchorType == XAxisAnchorType.TOP)) {
            this.updateTickExtent();
            return;
        }
        {
            // Any combination not matched above takes the plain maximum tick length for the
            // current anchor.
            this.extent = getMaxTickLength(this.anchorType);
        }
    }

    /**
     * Makes sure visible tick marks have a length (4 for major, 2 for minor, set on the tick
     * objects themselves), sets extent to the larger anchor offset, then clamps it by the axis
     * offset.
     */
    private void updateTickExtent() {
        if (this.majorTickMarks != null && this.majorTickMarks.getVisible()) {
            if (this.majorTickMarks.getLength() > 0.0f) {
                this.extent = this.majorTickMarks.getAnchorOffset(this.anchorType);
            } else {
                // A zero or negative major length is replaced here, so the tick object keeps
                // length 4 afterwards.
                this.majorTickMarks.setLength(4.0f);
                this.extent = this.majorTickMarks.getAnchorOffset(this.anchorType);
            }
        }
        if (this.minorTickMarks != null && this.minorTickMarks.getVisible()) {
            if (this.minorTickMarks.getLength() <= 0.0f) {
                this.minorTickMarks.setLength(2.0f);
            }
            // Minor ticks only raise extent, so the result is the larger of the major and minor
            // offsets.
            if (this.extent < this.minorTickMarks.getAnchorOffset(this.anchorType)) {
                this.extent = this.minorTickMarks.getAnchorOffset(this.anchorType);
            }
        }

        if (this.extent != 0.0f) {
            // Labels placed just above or below the axis line keep the full tick extent; for all
            // other positions the offset can eat into it.
            if (this.labelPosition != XAxisLabelPosition.ABOVE_XAXIS && this.labelPosition != XAxisLabelPosition.BELOW_XAXIS) {
                this.clampOffset();
            }
        }
    }

    /**
     * Shrinks extent by the axis offset in either direction. Example: extent 4 and offset -1 gives
     * 3; offset 5 gives 0; offset 0 leaves 4.
     */
    private void clampOffset() {
        if (Math.abs(this.getOffset()) >= this.extent && Math.abs(this.getOffset()) > 0.0f) {
            this.extent = 0.0f;
        }

        if (Math.abs(this.getOffset()) < this.extent &&
                Math.abs(this.getOffset()) > 0.0f) {
            this.extent -= Math.abs(this.getOffset());
        }
    }

    /**
     * Uses the major tick marks whenever they exist, even if hidden, falls back to the minor set,
     * and returns 0 when neither is set.
     */
    float getTickLength(XAxisAnchorType axisAnchorType) {
        XAxisTickMarks primary;

        if (this.majorTickMarks != null) {
            primary = this.majorTickMarks;
        } else {
            if (this.minorTickMarks != null) {
                primary = this.minorTickMarks;
            } else {
                return 0.0f;
            }
        }

        return primary.getAnchorOffset(axisAnchorType);
    }

    /**
     * Draws major grid lines before minor ones, each with the same tick count and its own kind.
     */
    void drawGridLines(PageWriter pageWriter) {
        if (this.majorGridLines != null) {
            if (this.majorGridLines.getVisible())
                this.majorGridLines.drawLines(pageWriter, this.getPlotArea(), this, this.tickCount, TickMarkKind.MAJOR);
        }
        if (this.minorGridLines != null) {
            if (this.minorGridLines.getVisible())
                this.minorGridLines.drawLines(pageWriter, this.getPlotArea(), this, this.tickCount, TickMarkKind.MINOR);
        }
    }

    /**
     * Strokes the axis line across the plot width plus the y-axes' left and right overhangs, then
     * draws the tick marks.
     */
    void drawAxisLine(PageWriter pageWriter) {
        if (this.isVisible()) {
            // The stroke state is set even when the line style is none, in which case no path is
            // written.
            pageWriter.setGraphicsMode();
            pageWriter.setLineWidth(this.getLineWidth());
            pageWriter.setStrokeColor(this.getLineColor());
            pageWriter.setLineStyle(this.getLineStyle());
            pageWriter.setLineCap(LineCap.BUTT);

            if (this.getLineStyle() != LineStyle.getNone()) {
                if (this.anchorType == XAxisAnchorType.BOTTOM) {
                    // The bottom anchor runs the line along y plus height, shifted by the axis
                    // offset.
                    pageWriter.write_m_(this.getPlotArea().getX() - this.getPlotArea().getYAxes().getLeftOverhang(), this.getPlotArea().getY() + this.getPlotArea().getHeight() -
                            this.getOffset());
                    pageWriter.write_l_(this.getPlotArea().getX() + this.getPlotArea().getWidth() + this.getPlotArea().getYAxes().getRightOverhang(),
                            this.getPlotArea().getY() + this.getPlotArea().getHeight() -
                            this.getOffset());
                }
                if (this.anchorType == XAxisAnchorType.TOP) {
                    // The top anchor runs the line along the plot area's y, shifted by the axis
                    // offset.
                    pageWriter.write_m_(this.getPlotArea().getX() - this.getPlotArea().getYAxes().getLeftOverhang(), this.getPlotArea().getY() -
                            this.getOffset());
                    pageWriter.write_l_(this.getPlotArea().getX() + this.getPlotArea().getWidth() + this.getPlotArea().getYAxes().getRightOverhang(),
                            this.getPlotArea().getY() -
                                    this.getOffset());
                }
                if (this.anchorType == XAxisAnchorType.FLOATING) {
                    // The floating anchor places the line where the primary y-axis scale puts it,
                    // using the same formula as the floating checks above.
                    pageWriter.write_m_(this.getPlotArea().getX() - this.getPlotArea().getYAxes().getLeftOverhang(), this.getPlotArea().getY() + this.getPlotArea().getHeight() -
                            this.getPlotArea().getPrimaryYAxis().getOriginOffset() *
                                    this.getPlotArea().getPrimaryYAxis().getIntervalHeight() -
                            this.getPlotArea().getPrimaryYAxis().getIntervalHeight() *
                                    this.getPlotArea().getPrimaryYAxis().getPadding() -
                            this.getOffset() *
                                    (this.getPlotArea().getPrimaryYAxis().getIntervalHeight() /
                                            this.getPlotArea().getPrimaryYAxis().getInterval()));
                    pageWriter.write_l_(this.getPlotArea().getX() + this.getPlotArea().getWidth() + this.getPlotArea().getYAxes().getRightOverhang(),
                            this.getPlotArea().getY() + this.getPlotArea().getHeight() -
                            this.getPlotArea().getPrimaryYAxis().getOriginOffset() *
                                    this.getPlotArea().getPrimaryYAxis().getIntervalHeight() -
                            this.getPlotArea().getPrimaryYAxis().getIntervalHeight() *
                                    this.getPlotArea().getPrimaryYAxis().getPadding() -
                            this.getOffset() *
                                    (this.getPlotArea().getPrimaryYAxis().getIntervalHeight() /
                                            this.getPlotArea().getPrimaryYAxis().getInterval()));
                }
                pageWriter.write_S();
            }
        }
        // Tick marks are drawn whether or not the axis line is visible; only their own visibility
        // flags decide.
        if (this.majorTickMarks != null && this.majorTickMarks.getVisible()) {
            majorTickMarks.drawAnchored(pageWriter, this.getPlotArea(), this, this.tickCount, TickMarkKind.MAJOR);
        }
        if (this.minorTickMarks != null && this.minorTickMarks.getVisible()) {
            minorTickMarks.drawAnchored(pageWriter, this.getPlotArea(), this, this.tickCount, TickMarkKind.MINOR);
        }
    }

    /**
     * Draws labels, then titles; label drawing reads extent, so computeExtent must run first.
     */
    void drawLabels(PageWriter pageWriter) {
        if (this.labels.isVisible()) {
            // Refreshes extent from the current anchor, label position, ticks and offset before
            // the label list positions itself.
            this.computeExtent();
            ((XAxisLabelList) this.labels).draw(pageWriter, this.getPlotArea(), this);
        }

        if (this.titles != null) {
            // Titles are drawn even when labels are hidden.
            this.titles.drawXAxisTitles(pageWriter, this.getPlotArea(), this);
        }
    }

    /**
     * Gets the vertical position of the XAxis. The default is at the bottom.
     *
     * @return The vertical position of the XAxis. The default is at the bottom.
     */
    public XAxisAnchorType getAnchorType() {
        return this.anchorType;
    }

    /**
     * Gets a value indicating the position of the label relative to the XAxis.
     *
     * @return A value indicating the position of the label relative to the XAxis.
     */
    public XAxisLabelPosition getLabelPosition() {
        return this.labelPosition;
    }

    /**
     * Get the major GridLines of Xaxis
     */
    public XAxisGridLines getMajorGridLines() {
        return this.majorGridLines;
    }

    /**
     * Get the major TickMarks of XAxis
     */
    public XAxisTickMarks getMajorTickMarks() {
        return this.majorTickMarks;
    }

    /**
     * Get the Minor GridLines of Xaxis
     */
    public XAxisGridLines getMinorGridLines() {
        return this.minorGridLines;
    }

    /**
     * Get the Minor TickMarks of XAxis
     */
    public XAxisTickMarks getMinorTickMarks() {
        return this.minorTickMarks;
    }

    /**
     * Get the  TitlePosition of XAxis
     */
    public XAxisTitlePosition getTitlePosition() {
        return this.titlePosition;
    }

    /**
     * Get the titles of X-axis
     */
    public TitleList getTitles() {
        return this.titles;
    }

    /**
     * Gets the width of one interval along the axis.
     *
     * @return the width of one interval
     */
    public float getIntervalWidth() {
        return this.intervalWidth;
    }


    /**
     * Get the space taken by the tick marks of the axis
     */
    float getExtent() {
        // Holds whatever the most recent computeExtent, updateTickExtent or clampOffset call left.
        return this.extent;
    }

    /**
     * Get the origin offset
     */
    public float getOriginOffset() {
        return this.originOffset;
    }

    /**
     * Derives intervalWidth, tickCount and originOffset from minimum, maximum, interval and
     * padding; a maximum below the minimum changes nothing.
     */
    void computeScale() {
        if (this.maximum > this.minimum) {
            // The plot width is split over the number of intervals plus padding on both ends.
            // Example: width 400, range 0 to 100, interval 20, padding 0 gives 400 / 5 = 80;
            // padding 0.5 gives 400 / 6, about 66.7.
            this.intervalWidth = this.getPlotArea().getWidth() / ((this.maximum - this.minimum) / this.interval + this.getPadding() *
                    2.0f);
            // One tick per interval boundary, so range 0 to 100 at interval 20 gives 6; the cast
            // drops any partial interval.
            this.tickCount = (int) ((this.maximum - this.minimum) / this.interval) + 1;
            if (this.minimum < 0) {
                // Example: minimum -40 with interval 20 puts the origin 2 intervals in.
                this.originOffset = Math.abs(this.minimum) / this.interval;
            }
            return;
        }
        // A zero range gets a single tick spanning the whole width.
        if (this.maximum == this.minimum) {
            this.intervalWidth = this.getPlotArea().getWidth();
            this.tickCount = 1;
        }
    }

    /**
     * Get the tick count of the XAxis
     */
    public int getTickCount() {
        return this.tickCount;
    }

    /**
     * Initializes MajorTickMarks
     */
    public void initializeMajorTickMarks() {
        // Only creates tick marks when none exist, so it never replaces a set the caller supplied;
        // the new set copies the axis's visibility at this moment.
        if (this.majorTickMarks == null) {
            this.majorTickMarks = new XAxisTickMarks();
            this.majorTickMarks.setLength(4.0f);
            this.majorTickMarks.setVisible(this.isVisible());
        }
    }

    /**
     * Initializes MinorTickMarks
     */
    public void initializeMinorTickMarks() {
        if (this.minorTickMarks == null) {
            this.minorTickMarks = new XAxisTickMarks();
            this.minorTickMarks.setLength(2.0f);
            this.minorTickMarks.setVisible(this.isVisible());
        }
    }

    /**
     * Sets where the axis line sits; drawing, extent and every space calculation branch on this
     * value.
     */
    public void setAnchorType(XAxisAnchorType anchorType) {
        this.anchorType = anchorType;
    }

    /**
     * Sets the value indicating the position of the label relative to the XAxis.
     *
     * @param labelPosition The value indicating the position of the label relative to the XAxis.
     */
    public void setLabelPosition(XAxisLabelPosition labelPosition) {
        this.labelPosition = labelPosition;
    }

    /**
     * Sets the major GridLines of XAxis
     */
    public void setMajorGridLines(XAxisGridLines majorGridLines) {
        this.majorGridLines = majorGridLines;
    }

    /**
     * Sets the major TickMarks of XAxis
     */
    public void setMajorTickMarks(XAxisTickMarks majorTickMarks) {
        this.majorTickMarks = majorTickMarks;
        // A tick set with zero or negative length gets the default major length of 4; null is
        // accepted and disables major ticks.
        if (this.majorTickMarks != null && this.majorTickMarks.getLength() <= 0.0f) {
            this.majorTickMarks.setLength(4.0f);
        }
    }

    /**
     * Sets the minor GridLines of XAxis
     */
    public void setMinorGridLines(XAxisGridLines minorGridLines) {
        this.minorGridLines = minorGridLines;
    }

    /**
     * Sets the minor TickMarks of XAxis
     */
    public void setMinorTickMarks(XAxisTickMarks minorTickMarks) {
        this.minorTickMarks = minorTickMarks;
        // A tick set with zero or negative length gets the default minor length of 2; null is
        // accepted and disables minor ticks.
        if (this.minorTickMarks != null && this.minorTickMarks.getLength() <= 0.0f) {
            this.minorTickMarks.setLength(2.0f);
        }
    }

    /**
     * Sets where titles go; the title space methods and titleOffset depend on it.
     */
    public void setTitlePosition(XAxisTitlePosition titlePosition) {
        this.titlePosition = titlePosition;
    }

    /**
     * Get the space taken by the ticks and labels on top
     */
    public float getTopLabelSpace() {
        // Returns the space needed above the plot area for ticks and labels. Cases are chosen by
        // the numeric label position value, then by the numeric anchor value, and extent is
        // refreshed first. It can change tick positions and titleOffset as a side effect.
        float dAxisSpace = 0.0f;
        float dEleSpace = 0.0f;

        if (this.labels.isVisible()) {
            // Label height depends on the interval width, so computeScale must run before this for
            // the figure to be meaningful.
            dEleSpace += ((XAxisLabelList) this.labels).getRequiredHeight(this.intervalWidth) +
                    this.getLabelOffset();
        }

        // an axis anchored with value 1 places automatically positioned tick marks above it
        if (this.anchorType.getValue() == 1) {
            if (this.majorTickMarks != null) {
                if (this.majorTickMarks.getPosition() ==
                        XAxisTickMarksPosition.AUTOMATIC) {
                    // This change stays on the tick objects, so later extent calculations and
                    // drawing see the ticks above the axis.
                    this.majorTickMarks.setPosition(
                            XAxisTickMarksPosition.ABOVE);
                }
            }
            if (this.minorTickMarks != null) {
                if (this.minorTickMarks.getPosition() ==
                        XAxisTickMarksPosition.AUTOMATIC) {
                    this.minorTickMarks.setPosition(
                            XAxisTickMarksPosition.ABOVE);
                }
            }
        }

        // Recomputes extent with the current tick positions and offset before any branch reads it.
        this.updateTickExtent();
        switch (this.labelPosition.getValue()) {
            case 0:
            case 2:
                // For label value 0 with anchor value 1, extent is preset here, so it remains the
                // answer when the offset exceeds extent in the branch below.
                if (this.labelPosition.getValue() == 0 && this.anchorType.getValue() == 1) {
                    dAxisSpace = this.extent;
                }
                switch (this.anchorType.getValue()) {
                    case 1:
                        // Example: extent 4 and offset -1 leaves 3 above the plot; offset 0 leaves
                        // the full 4.
                        if (Math.abs(this.getOffset()) == 0.0f) {
                            dAxisSpace = this.extent;
                        } else if (Math.abs(this.getOffset()) <= this.extent) {
                            dAxisSpace = this.extent - Math.abs(this.offset);
                        }
                        break;
                    case 2:
                        // A floating axis needs top space only when it lies on the top edge.
                        if (this.isFloatingAtTop()) {
                            dAxisSpace = this.getMaxTickLength(XAxisAnchorType.TOP);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // For label value 1, the labels' own space is always counted, and the ticks are added
            // when the axis sits at or floats onto the top.
            case 1:
                switch (this.anchorType.getValue()) {
                    case 0:
                        dAxisSpace = dEleSpace;
                        break;
                    case 1:
                        dAxisSpace = this.extent + dEleSpace;
                        break;
                    case 2:
                        if (this.isFloatingAtTop()) {
                            dAxisSpace = this.getMaxTickLength(XAxisAnchorType.TOP) + dEleSpace;
                        } else {
                            dAxisSpace = dEleSpace;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // For label value 3 with anchor value 1, ticks and labels together shrink by the
            // offset. Example: extent 4, labels 10, offset 6 gives 8. With an offset beyond 14 the
            // result stays 0.
            case 3:
                switch (this.anchorType.getValue()) {
                    case 1:
                        if (this.titlePosition == XAxisTitlePosition.ABOVE_XAXIS) {
                            // Titles placed above the axis start past the top ticks and labels;
                            // getTopTitleSpace reads this value later.
                            this.titleOffset = this.getMaxTickLength(
                                    XAxisAnchorType.TOP) + dEleSpace;
                        }
                        if (Math.abs(this.getOffset()) == 0.0f) {
                            dAxisSpace = this.extent + dEleSpace;
                        } else if (Math.abs(this.getOffset()) <= this.extent + dEleSpace) {
                            dAxisSpace = this.extent + dEleSpace - Math.abs(this.getOffset());
                        }
                        break;
                    case 2:
                        if (this.isFloatingAtTop()) {
                            dAxisSpace = dEleSpace + this.getMaxTickLength(XAxisAnchorType.TOP);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // For label value 4, label space counts only for anchor value 1; a floating axis on
            // the top edge adds its tick length alone.
            case 4:
                switch (this.anchorType.getValue()) {
                    case 1:
                        dAxisSpace = this.extent + dEleSpace;
                        break;
                    case 2:
                        if (this.isFloatingAtTop()) {
                            dAxisSpace = this.getMaxTickLength(XAxisAnchorType.TOP);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        return dAxisSpace;
    }

    /**
     * Get the space taken by the titles on top
     */
    public float getTopTitleSpace() {
        // Returns the extra space above the plot area needed for x-axis titles, choosing the case
        // by numeric title position and anchor values. Some cases only set titleOffset and return
        // 0.
        float dTitleSpace = 0.0f;
        if (this.titles != null) {
            float titleSpace = 0.0f;
            for (int i = 0; i < this.titles.size(); i++) {
                Title title = this.titles.getTitle(i);
                // Each title is linked to the chart before its height is measured, so that its
                // required height can be worked out.
                title.setChart(this.getPlotArea().getChart());
                titleSpace += title.getRequiredHeight();
            }
            switch (this.titlePosition.getValue()) {
                // Title value 1 always takes the full stacked title height, whatever the anchor or
                // offset.
                case 1:
                    return titleSpace;
                case 2:
                    // Title value 2 reserves no top space; with anchor value 1 it only records the
                    // bottom tick length as the title offset.
                    if (this.anchorType.getValue() == 1) {
                        this.titleOffset = this.getMaxTickLength(XAxisAnchorType.BOTTOM);
                    }
                    break;
                case 3:
                    if (this.anchorType.getValue() == 1) {
                        if (this.labelPosition == XAxisLabelPosition.ABOVE_XAXIS) {
                            if (this.getOffset() == 0.0f) {
                                dTitleSpace = titleSpace;
                            } else if (Math.abs(this.getOffset()) > 0.0f) {
                                // Calling getTopLabelSpace again also refreshes extent and may
                                // reset titleOffset before it is compared below.
                                if (this.getTopLabelSpace() > 0.0f) {
                                    dTitleSpace = titleSpace;
                                } else if (Math.abs(this.getOffset()) >= this.titleOffset
                                        && Math.abs(this.getOffset()) <= this.titleOffset + titleSpace) {
                                    // Example: titleOffset 4, titles 12, offset 6 leaves 10 above
                                    // the plot.
                                    dTitleSpace = this.titleOffset + titleSpace - Math.abs(this.getOffset());
                                }
                            }
                        } else {
                            // Label space is measured first so titles only claim what extends past
                            // the labels.
                            float dlabelSpace = this.getTopLabelSpace();
                            if (this.getOffset() == 0.0f) {
                                this.titleOffset = dlabelSpace;
                                dTitleSpace = titleSpace;
                            } else if (Math.abs(this.getOffset()) > 0.0f) {
                                // Example: tick length 4, titles 12, offset 6, labels 5: 4 + 12 -
                                // 6 = 10 is more than 5, so the titles need 10 - 5 = 5.
                                this.titleOffset = this.getMaxTickLength(XAxisAnchorType.TOP);
                                if ((Math.abs(this.getOffset()) <=
                                        this.titleOffset + titleSpace) &&
                                        (this.titleOffset + titleSpace -
                                                Math.abs(this.getOffset()) >
                                                dlabelSpace)) {
                                    titleSpace = titleSpace + this.titleOffset - Math.abs(this.getOffset()) -
                                            dlabelSpace;
                                    dTitleSpace = titleSpace;
                                }
                            }
                        }
                    }
                    break;
                case 4:
                    // Title value 4 claims the full title height only for anchor value 1.
                    dTitleSpace = this.anchorType.getValue() != 1 ? 0.0f : titleSpace;
                    break;
                default:
                    break;
            }
        }
        return dTitleSpace;
    }

    /**
     * Get the space taken by the ticks and labels on bottom
     */
    public float getBottomLabelSpace() {
        // Returns the space needed below the plot area for ticks and labels, choosing by numeric
        // label position and anchor values after refreshing extent. It can set titleOffset as a
        // side effect.
        float dbottomSpace = 0.0f;
        float dLabelSpace = 0.0f;
        if (this.labels.isVisible()) {
            dLabelSpace += ((XAxisLabelList) this.labels).getRequiredHeight(this.intervalWidth) +
                    this.getLabelOffset();
        }
        // Refreshes extent with current ticks and offset, which may also give zero-length tick
        // marks their default lengths.
        this.updateTickExtent();

        switch (this.labelPosition.getValue()) {
            case 0:
                switch (this.anchorType.getValue()) {
                    case 0:
                        dbottomSpace = this.extent + dLabelSpace;
                        break;
                    case 1:
                        dbottomSpace = dLabelSpace;
                        break;
                    // A floating axis on the bottom edge needs its full tick length plus labels;
                    // otherwise only the part of the ticks past the bottom is added to the labels.
                    case 2:
                        if (this.isFloatingAtBottom()) {
                            dbottomSpace = this.getMaxTickLength(XAxisAnchorType.FLOATING) +
                                    dLabelSpace;
                        } else {
                            dbottomSpace = this.getExcessOverFloating(
                                    this.getMaxTickLength(XAxisAnchorType.FLOATING)) + dLabelSpace;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1:
            case 3:
                // For label value 1 with anchor value 0, extent is preset as the fallback when the
                // offset exceeds extent.
                if (this.labelPosition.getValue() == 1 && this.anchorType.getValue() == 0) {
                    dbottomSpace = this.extent;
                }
                switch (this.anchorType.getValue()) {
                    case 0:
                        if (this.titlePosition == XAxisTitlePosition.ABOVE_XAXIS) {
                            this.titleOffset = this.getMaxTickLength(XAxisAnchorType.TOP) + dLabelSpace;
                        }
                        // The signed offset is used here. Example: extent 4 and offset 1 gives 3;
                        // offset -3 gives 4 + 3 = 7.
                        if (this.getOffset() == 0.0f) {
                            dbottomSpace = this.extent;
                        } else if (this.getOffset() <= this.extent) {
                            dbottomSpace = this.extent - this.offset;
                        }
                        break;
                    case 2:
                        if (this.titlePosition == XAxisTitlePosition.ABOVE_XAXIS) {
                            this.titleOffset = this.getMaxTickLength(XAxisAnchorType.TOP) + dLabelSpace;
                        }
                        if (this.isFloatingAtBottom()) {
                            dbottomSpace = this.getMaxTickLength(XAxisAnchorType.FLOATING);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (this.anchorType.getValue()) {
                    case 0:
                        // Titles sit past the bottom ticks and labels; getBottomTitleSpace reads
                        // this.
                        this.titleOffset = this.getMaxTickLength(XAxisAnchorType.BOTTOM) + dLabelSpace;
                        if (this.getOffset() == 0.0f) {
                            dbottomSpace = this.extent + dLabelSpace;
                        } else if (this.getOffset() <= this.extent + dLabelSpace) {
                            // Example: extent 4, labels 10, offset 6 gives 8; an offset above 14
                            // leaves 0.
                            dbottomSpace = this.extent + dLabelSpace - this.getOffset();
                        }
                        break;
                    case 1:
                        if (this.titlePosition == XAxisTitlePosition.BELOW_XAXIS) {
                            this.titleOffset = dLabelSpace + this.getMaxTickLength(XAxisAnchorType.BOTTOM);
                        }
                        break;
                    case 2:
                        // The floating case sets titleOffset before checking whether the axis
                        // reaches the bottom edge.
                        this.titleOffset = this.getMaxTickLength(XAxisAnchorType.FLOATING) + dLabelSpace;
                        if (this.isFloatingAtBottom()) {
                            dbottomSpace = this.getMaxTickLength(XAxisAnchorType.FLOATING) +
                                    dLabelSpace;
                        } else {
                            // Ticks and labels together are measured against the floating
                            // distance. Example: distance 10, ticks 4, labels 10 gives 4.
                            dbottomSpace = this.getExcessOverFloating(
                                    this.getMaxTickLength(XAxisAnchorType.FLOATING) +
                                            dLabelSpace);
                        }
                        break;
                    default:
                        break;
                }
                break;
            // For label value 4, a floating axis always counts its labels and adds tick space only
            // when the ticks reach past the bottom.
            case 4:
                switch (this.anchorType.getValue()) {
                    case 0:
                        dbottomSpace = this.extent + dLabelSpace;
                        break;
                    case 2:
                        if (this.isFloatingAtBottom()) {
                            dbottomSpace = this.getMaxTickLength(XAxisAnchorType.FLOATING) +
                                    dLabelSpace;
                        } else if (this.getExcessOverFloating(this.getMaxTickLength(
                                XAxisAnchorType.FLOATING)) > 0.0f) {
                            dbottomSpace =
                                    this.getExcessOverFloating(
                                            this.getMaxTickLength(XAxisAnchorType.FLOATING)) +
                                            dLabelSpace;
                        } else {
                            dbottomSpace = dLabelSpace;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return dbottomSpace;

    }

    /**
     * Get the space taken by the titles on bottom
     */
    public float getBottomTitleSpace() {
        // Returns the extra space below the plot area needed for x-axis titles. It reads
        // titleOffset values left by earlier space calls and can call getBottomLabelSpace again,
        // which may change extent and titleOffset.
        float dTitleSpace = 0.0f;
        if (this.titles != null) {
            float titleSpace = 0.0f;
            for (int i = 0; i < this.titles.size(); i++) {
                Title title = this.titles.getTitle(i);
                title.setChart(this.getPlotArea().getChart());
                titleSpace += title.getRequiredHeight();
            }
            switch (this.titlePosition.getValue()) {
                // Title value 0 always takes the full stacked title height.
                case 0:
                    return titleSpace;
                case 2:
                    switch (this.anchorType.getValue()) {
                        case 0:
                            // In this branch titleOffset is whatever an earlier space calculation
                            // stored, so results depend on the order of calls.
                            if (this.labelPosition == XAxisLabelPosition.BELOW_XAXIS) {
                                if (this.getOffset() == 0.0f) {
                                    dTitleSpace = titleSpace;
                                } else if (this.getOffset() > 0.0f) {
                                    if (this.getBottomLabelSpace() > 0.0f) {
                                        dTitleSpace = titleSpace;
                                    } else if (this.getOffset() >= this.titleOffset
                                            && this.getOffset() <= this.titleOffset + titleSpace) {
                                        // Example: titleOffset 14, titles 12, offset 20 leaves 6
                                        // below the plot.
                                        dTitleSpace = this.titleOffset + titleSpace -
                                                this.getOffset();
                                    }
                                }
                            } else {
                                float dlabelSpace = this.getBottomLabelSpace();
                                if (this.getOffset() == 0.0f) {
                                    this.titleOffset = dlabelSpace;
                                    dTitleSpace = titleSpace;
                                } else if (this.getOffset() > 0.0f) {
                                    // Example: bottom tick length 4, titles 12, offset 6, labels
                                    // 5: 10 exceeds 5, so the titles need 5.
                                    this.titleOffset = this.getMaxTickLength(XAxisAnchorType.BOTTOM);
                                    if ((this.offset <= this.titleOffset + titleSpace) &&
                                            (this.titleOffset + titleSpace - this.offset >
                                                    dlabelSpace)) {
                                        dTitleSpace = this.titleOffset + titleSpace - this.getOffset() -
                                                dlabelSpace;
                                    }
                                }
                            }
                            break;
                        case 1:
                            if (this.labelPosition == XAxisLabelPosition.AUTOMATIC ||
                                    this.labelPosition == XAxisLabelPosition.ABOVE_PLOTAREA) {
                                this.titleOffset = this.getMaxTickLength(XAxisAnchorType.BOTTOM);
                            }
                            break;
                        case 2:
                            // For a floating axis, the floating distance plays the part that the
                            // offset plays for a bottom-anchored axis.
                            if (this.labelPosition == XAxisLabelPosition.BELOW_XAXIS) {
                                if (this.isFloatingAtBottom()) {
                                    dTitleSpace = titleSpace;
                                } else if (this.getOffset() > 0.0f) {
                                    if (this.getBottomLabelSpace() > 0.0f) {
                                        dTitleSpace = titleSpace;
                                    } else if (this.getFloatingOffset() >= this.titleOffset
                                            && this.getFloatingOffset() <= this.titleOffset + titleSpace) {
                                        dTitleSpace = this.titleOffset + titleSpace - this.getFloatingOffset();
                                    }
                                }
                            } else {
                                float dlabelSpace1 = this.getBottomLabelSpace();
                                if (this.isFloatingAtBottom()) {
                                    this.titleOffset = dlabelSpace1;
                                    dTitleSpace = titleSpace;
                                } else if (this.getExcessOverFloating(this.getMaxTickLength(XAxisAnchorType.FLOATING) +
                                        titleSpace) > dlabelSpace1) {
                                    dTitleSpace = this.getExcessOverFloating(this.getMaxTickLength(XAxisAnchorType.FLOATING) +
                                            titleSpace) - dlabelSpace1;
                                    this.titleOffset = this.getMaxTickLength(XAxisAnchorType.FLOATING);
                                } else if (this.getExcessOverFloating(this.getMaxTickLength(XAxisAnchorType.FLOATING) +
                                        titleSpace) < dlabelSpace1 ||
                                        this.getExcessOverFloating(titleSpace + this.getMaxTickLength(XAxisAnchorType.FLOATING)) ==
                                                0.0f) {
                                    this.titleOffset = this.getMaxTickLength(XAxisAnchorType.FLOATING);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    // Title value 3 reserves no bottom space; it only sets the title offset to the
                    // top tick length.
                    if ((this.anchorType.getValue() == 0 || this.anchorType.getValue() == 2)
                            && this.labelPosition != XAxisLabelPosition.ABOVE_XAXIS) {
                        this.titleOffset = this.getMaxTickLength(XAxisAnchorType.TOP);
                    }
                    break;
                case 4:
                    // Title value 4 claims the full title height for anchor values 0 and 2 and
                    // nothing otherwise.
                    if (this.anchorType.getValue() == 0 || this.anchorType.getValue() == 2) {
                        dTitleSpace = titleSpace;
                    } else {
                        dTitleSpace = 0.0f;
                    }
                    break;
                default:
                    break;
            }
        }
        return dTitleSpace;
    }

    /**
     * Get the offset used to draw the titles
     */
    public float getTitleOffset() {
        // Reflects the last space calculation that set it, so read it after the label and title
        // space methods have run.
        return this.titleOffset;
    }


}
