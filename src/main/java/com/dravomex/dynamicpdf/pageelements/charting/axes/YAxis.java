/*
 * Lays out and draws a vertical chart axis against its plot area. computeScale turns the axis
 * range and plot height into pixelsPerUnit and tickCount. The four width methods (left and right
 * layout, left and right title) report how much horizontal room ticks, labels and titles need
 * beside the plot, and they record titleOffset as a side effect. drawGridLines, drawAxisLine and
 * drawLabels then emit path operators through a PageWriter. The shared labelSpace field is written
 * by computeTickSpace and computeLabelSpace and read by the width methods and getExtent, so tick
 * space must be computed before any value that depends on it; floating positions also depend on
 * the plot area's X axis scale values.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.Title;
import com.dravomex.dynamicpdf.pageelements.charting.TitleList;

/**
 * Base for concrete vertical axes, built through the package-private constructors; drawLabels
 * casts the inherited labels field to YAxisLabelList, so a subclass must supply labels of that
 * type.
 */
public abstract class YAxis
extends Axis {
    /**
     * Optional grid line and tick mark sets; each stays null until a setter or, for tick marks,
     * initMajorTickMarks or initMinorTickMarks assigns it, and every reader checks for null before
     * drawing or measuring.
     */
    private YAxisGridLines majorGridLines;
    private YAxisTickMarks majorTickMarks;
    private YAxisGridLines minorGridLines;
    private YAxisTickMarks minorTickMarks;
    /**
     * Defaults put the axis on the left with label and title placement chosen automatically; the
     * layout switches dispatch on the numeric getValue() of these enums.
     */
    private YAxisAnchorType anchorType = YAxisAnchorType.LEFT;
    private YAxisLabelPosition labelPosition = YAxisLabelPosition.AUTOMATIC;
    private YAxisTitlePosition titlePosition = YAxisTitlePosition.AUTOMATIC;
    /**
     * Page units per axis step, derived by computeScale; stays zero until computeScale runs with
     * maximum at or above minimum.
     */
    private float pixelsPerUnit = 0.0f;
    /**
     * Number of tick positions handed to the grid line and tick mark drawers; set by computeScale.
     */
    private int tickCount;
    /**
     * Created only by the interval constructor; the no-argument constructor leaves it null, which
     * is why drawLabels and both title width methods test for null.
     */
    private TitleList titles;
    /**
     * Despite its name, holds the horizontal space taken by tick marks on the relevant side,
     * possibly reduced by the axis offset; written by computeTickSpace, computeLabelSpace and
     * adjustForOffset.
     */
    private float labelSpace;
    /**
     * Count of intervals below zero; assigned only when computeScale sees a negative minimum,
     * otherwise it keeps its previous value.
     */
    private float minimumSteps;
    /**
     * Distance from the axis to its titles, written as a side effect by the layout and title width
     * methods and read back through getTitleOffset.
     */
    private float titleOffset;

    /**
     * Leaves titles null and relies on the Axis defaults for the interval.
     */
    YAxis() {
    }

    /**
     * Passes the step interval to Axis and starts with an empty title list, so title width methods
     * see a list of size zero rather than null.
     */
    YAxis(float interval) {
        super(interval);
        this.titles = new TitleList(null);
    }

    // True when the floating axis position lands on the right edge of the plot area.
    private boolean hasFullWidth() {
        // The distance is measured from the plot area's left edge: origin steps and padding steps
        // times the X axis pixelsPerUnit, plus the offset converted from units to page units by
        // pixelsPerUnit / stepInterval; both sides are truncated to int before comparing, so a
        // width of 300.7 and a distance of 300.2 both give 300 and count as a match.
        float right = this.getPlotArea().getXAxis().getOriginSteps() * this.getPlotArea().getXAxis().getPixelsPerUnit() + this.getPlotArea().getXAxis().getPixelsPerUnit() * this.getPlotArea().getXAxis().getPaddingSteps() + this.getOffset() * this.getPlotArea().getXAxis().getPixelsPerUnit() / this.getPlotArea().getXAxis().getStepInterval();
        return new Float(this.getPlotArea().getWidth()).intValue() == new Float(right).intValue();
    }

    // True when the floating axis position lands on the left edge of the plot area.
    private boolean isOriginAligned() {
        // Adds the plot X to the same distance and compares truncated values, so a small distance
        // can still match: with X 50.0 and distance 0.5 both truncate to 50 (true), but with X
        // 50.9 the sum 51.4 truncates to 51 (false).
        float left = this.getPlotArea().getX() + this.getPlotArea().getXAxis().getOriginSteps() * this.getPlotArea().getXAxis().getPixelsPerUnit() + this.getPlotArea().getXAxis().getPixelsPerUnit() * this.getPlotArea().getXAxis().getPaddingSteps() + this.getOffset() * this.getPlotArea().getXAxis().getPixelsPerUnit() / this.getPlotArea().getXAxis().getStepInterval();
        return new Float(this.getPlotArea().getX()).intValue() == new Float(left).intValue();
    }

    /**
     * Same distance from the plot area's left edge to a floating axis that hasFullWidth and
     * getOverflow compute inline; for example origin steps 2, pixelsPerUnit 10, padding 0.5 and
     * offset 0 give 25.
     */
    private float getAxisExtent() {
        return this.getPlotArea().getXAxis().getOriginSteps() * this.getPlotArea().getXAxis().getPixelsPerUnit() + this.getPlotArea().getXAxis().getPixelsPerUnit() * this.getPlotArea().getXAxis().getPaddingSteps() + this.getOffset() * this.getPlotArea().getXAxis().getPixelsPerUnit() / this.getPlotArea().getXAxis().getStepInterval();
    }

    /**
     * Takes the longer of the visible major and minor tick lengths toward the given side; a null
     * or hidden set contributes nothing, so with no visible ticks the result is 0.
     */
    private float getMaxTickLength(YAxisAnchorType tickAnchorType) {
        float maxTickMarkLen = 0.0f;
        if (this.majorTickMarks != null && this.majorTickMarks.getVisible()) {
            maxTickMarkLen = this.majorTickMarks.getTickLength(tickAnchorType);
        }
        if (this.minorTickMarks != null && this.minorTickMarks.getVisible() && maxTickMarkLen < this.minorTickMarks.getTickLength(tickAnchorType)) {
            maxTickMarkLen = this.minorTickMarks.getTickLength(tickAnchorType);
        }
        return maxTickMarkLen;
    }

    // Part of the given length that extends past the left edge of the plot area.
    private float getOverflow(float maxTickLength) {
        float left = 0.0f;
        float right = this.getPlotArea().getXAxis().getOriginSteps() * this.getPlotArea().getXAxis().getPixelsPerUnit() + this.getPlotArea().getXAxis().getPixelsPerUnit() * this.getPlotArea().getXAxis().getPaddingSteps() + this.getOffset() * this.getPlotArea().getXAxis().getPixelsPerUnit() / this.getPlotArea().getXAxis().getStepInterval();
        if (maxTickLength > right) {
            left = maxTickLength - right;
        }
        return left;
    }

    /**
     * Picks labelSpace from the label position and anchor combination; when XAxis.skipFlag is
     * false the first matching branch ends the method, and when it is true later branches also run
     * and the last assignment stands.
     */
    private void computeLabelSpace() {
        // Labels placed on the side opposite the anchor only need room for ticks pointing that
        // way, so the tick length is measured toward the label side.
        if (this.labelPosition == YAxisLabelPosition.LEFT_OF_YAXIS && this.anchorType == YAxisAnchorType.RIGHT) {
            this.labelSpace = this.getMaxTickLength(YAxisAnchorType.LEFT);
            if (!XAxis.skipFlag) return;
        }
        if (this.labelPosition == YAxisLabelPosition.RIGHT_OF_YAXIS && (this.anchorType == YAxisAnchorType.LEFT || this.anchorType == YAxisAnchorType.FLOATING)) {
            this.labelSpace = this.getMaxTickLength(YAxisAnchorType.RIGHT);
            if (!XAxis.skipFlag) return;
        }
        if (this.labelPosition == YAxisLabelPosition.LEFT_OF_YAXIS && this.anchorType == YAxisAnchorType.FLOATING) {
            this.labelSpace = this.getMaxTickLength(YAxisAnchorType.LEFT);
            if (!XAxis.skipFlag) return;
        }
        // A floating axis whose labels sit right of the plot area reserves tick space only when
        // the axis lands on the plot's right edge; anywhere else nothing is reserved.
        if (this.labelPosition == YAxisLabelPosition.RIGHT_OF_PLOTAREA && this.anchorType == YAxisAnchorType.FLOATING) {
            if (this.hasFullWidth()) {
                this.computeTickSpace();
                if (!XAxis.skipFlag) return;
            }
            this.labelSpace = 0.0f;
            if (!XAxis.skipFlag) return;
        }
        // For automatic or left-of-plot labels a floating axis reserves its full left tick length
        // at the left edge, only the part that pokes past the edge when it sits inside the plot,
        // or nothing.
        if (this.labelPosition == YAxisLabelPosition.AUTOMATIC || this.labelPosition == YAxisLabelPosition.LEFT_OF_PLOTAREA) {
            if (this.anchorType == YAxisAnchorType.FLOATING) {
                if (this.isOriginAligned()) {
                    this.labelSpace = this.getMaxTickLength(YAxisAnchorType.LEFT);
                    if (!XAxis.skipFlag) return;
                }
                if (this.getOverflow(this.getMaxTickLength(YAxisAnchorType.LEFT)) > 0.0f) {
                    this.labelSpace = this.getOverflow(this.getMaxTickLength(YAxisAnchorType.LEFT));
                    if (!XAxis.skipFlag) return;
                }
                this.labelSpace = 0.0f;
                if (!XAxis.skipFlag) return;
            }
            // Non-floating anchors other than LEFT leave labelSpace unchanged here, regardless of
            // the flag.
            if (this.anchorType != YAxisAnchorType.LEFT) return;
            this.computeTickSpace();
            if (!XAxis.skipFlag) return;
        }
        // All remaining combinations fall back to the plain tick-space calculation.
        this.computeTickSpace();
    }

    /**
     * Gives visible tick sets a default length when theirs is zero or negative (4 for major, 2 for
     * minor), storing it back on the tick objects, then sets labelSpace to the longer length
     * toward the anchor; if neither set is visible, labelSpace keeps whatever value it already
     * held.
     */
    private void computeTickSpace() {
        if (this.majorTickMarks != null && this.majorTickMarks.getVisible()) {
            if (this.majorTickMarks.getLength() <= 0.0f) {
                this.majorTickMarks.setLength(4.0f);
            }
            this.labelSpace = this.majorTickMarks.getTickLength(this.anchorType);
        }
        if (this.minorTickMarks != null && this.minorTickMarks.getVisible()) {
            if (this.minorTickMarks.getLength() <= 0.0f) {
                this.minorTickMarks.setLength(2.0f);
            }
            if (this.labelSpace < this.minorTickMarks.getTickLength(this.anchorType)) {
                this.labelSpace = this.minorTickMarks.getTickLength(this.anchorType);
            }
        }
        // The offset reduction applies only to fixed LEFT or RIGHT anchors whose labels are not
        // placed beside the axis, and only when some tick space was found.
        if (this.labelSpace != 0.0f && this.anchorType != YAxisAnchorType.FLOATING && this.labelPosition != YAxisLabelPosition.LEFT_OF_YAXIS && this.labelPosition != YAxisLabelPosition.RIGHT_OF_YAXIS) {
            this.adjustForOffset();
        }
    }

    /**
     * Lets a fixed-anchor offset eat into the tick space: with labelSpace 4, an offset of -3
     * leaves 1 and an offset of 5 leaves 0; a zero offset changes nothing.
     */
    private void adjustForOffset() {
        if (Math.abs(this.getOffset()) >= this.labelSpace && Math.abs(this.getOffset()) > 0.0f) {
            this.labelSpace = 0.0f;
            if (!XAxis.skipFlag) return;
        }
        if (Math.abs(this.getOffset()) < this.labelSpace && Math.abs(this.getOffset()) > 0.0f) {
            this.labelSpace -= Math.abs(this.getOffset());
        }
    }

    /**
     * Unlike getMaxTickLength, this ignores visibility and uses the major set whenever it exists,
     * falling back to the minor set only when the major set is null.
     */
    float getTickLength(YAxisAnchorType tickAnchorType) {
        if (this.majorTickMarks != null) {
            return this.majorTickMarks.getTickLength(tickAnchorType);
        }
        if (this.minorTickMarks != null) {
            return this.minorTickMarks.getTickLength(tickAnchorType);
        }
        return 0.0f;
    }

    /**
     * Major lines are emitted before minor ones, so in the PDF painting order minor lines land on
     * top where they cross.
     */
    void drawGridLines(PageWriter w) {
        if (this.majorGridLines != null && this.majorGridLines.getVisible()) {
            this.majorGridLines.drawGridLines(w, this.getPlotArea(), this, this.tickCount, TickMarkKind.MAJOR);
        }
        if (this.minorGridLines != null && this.minorGridLines.getVisible()) {
            this.minorGridLines.drawGridLines(w, this.getPlotArea(), this, this.tickCount, TickMarkKind.MINOR);
        }
    }

    /**
     * The axis line depends on the axis visibility and a non-none line style, but the tick marks
     * below are drawn whenever their own sets are visible, even if the axis line itself is hidden.
     */
    void drawAxisLine(PageWriter w) {
        if (this.isVisible()) {
            boolean skip = XAxis.skipFlag;
            w.setGraphicsMode();
            w.setLineWidth(this.getLineWidth());
            w.setStrokeColor(this.getLineColor());
            w.setLineStyle(this.getLineStyle());
            // A butt cap ends the stroke exactly at the plot area's top and bottom instead of
            // extending past them.
            w.setLineCap(LineCap.BUTT);
            if (this.getLineStyle() != LineStyle.getNone()) {
                // The labelled block stops after the matching anchor when XAxis.skipFlag is false;
                // when it is true, later anchor branches can append further segments to the same
                // path before the single stroke.
                lineDrawn: {
                    if (this.anchorType == YAxisAnchorType.LEFT) {
                        // Fixed anchors add the offset directly in page units, moving the line
                        // sideways from the plot edge.
                        w.write_m_(this.getPlotArea().getX() + this.getOffset(), this.getPlotArea().getY() + this.getPlotArea().getHeight());
                        w.write_l_(this.getPlotArea().getX() + this.getOffset(), this.getPlotArea().getY());
                        if (!skip) break lineDrawn;
                    }
                    if (this.anchorType == YAxisAnchorType.RIGHT) {
                        w.write_m_(this.getPlotArea().getX() + this.getPlotArea().getWidth() + this.getOffset(), this.getPlotArea().getY() + this.getPlotArea().getHeight());
                        w.write_l_(this.getPlotArea().getX() + this.getPlotArea().getWidth() + this.getOffset(), this.getPlotArea().getY());
                        if (!skip) break lineDrawn;
                    }
                    if (this.anchorType == YAxisAnchorType.FLOATING) {
                        w.write_m_(this.getPlotArea().getX() + this.getPlotArea().getXAxis().getOriginSteps() * this.getPlotArea().getXAxis().getPixelsPerUnit() + this.getOffset() * (this.getPlotArea().getXAxis().getPixelsPerUnit() / this.getPlotArea().getXAxis().getStepInterval()) + this.getPlotArea().getXAxis().getPixelsPerUnit() * this.getPlotArea().getXAxis().getPaddingSteps(), this.getPlotArea().getY() + this.getPlotArea().getHeight());
                        w.write_l_(this.getPlotArea().getX() + this.getPlotArea().getXAxis().getOriginSteps() * this.getPlotArea().getXAxis().getPixelsPerUnit() + this.getOffset() * (this.getPlotArea().getXAxis().getPixelsPerUnit() / this.getPlotArea().getXAxis().getStepInterval()) + this.getPlotArea().getXAxis().getPixelsPerUnit() * this.getPlotArea().getXAxis().getPaddingSteps(), this.getPlotArea().getY());
                    }
                }
                // Strokes whatever path was built; for an anchor matching none of the branches no
                // segment was added.
                w.write_S();
            }
        }
        if (this.majorTickMarks != null && this.majorTickMarks.getVisible()) {
            this.majorTickMarks.draw(w, this.getPlotArea(), this, this.tickCount, TickMarkKind.MAJOR);
        }
        if (this.minorTickMarks != null && this.minorTickMarks.getVisible()) {
            this.minorTickMarks.draw(w, this.getPlotArea(), this, this.tickCount, TickMarkKind.MINOR);
        }
    }

    /**
     * Runs computeLabelSpace immediately before drawing so the label list reads a labelSpace that
     * matches the current anchor and position; titles are still drawn when labels are hidden.
     */
    void drawLabels(PageWriter w) {
        if (this.labels.isVisible()) {
            this.computeLabelSpace();
            ((YAxisLabelList)this.labels).draw(w, this.getPlotArea(), this);
        }
        if (this.titles != null) {
            this.titles.drawYAxisTitles(w, this.getPlotArea(), this);
        }
    }

    public YAxisAnchorType getAnchorType() {
        return this.anchorType;
    }

    public YAxisLabelPosition getLabelPosition() {
        return this.labelPosition;
    }

    public YAxisGridLines getMajorGridLines() {
        return this.majorGridLines;
    }

    public YAxisTickMarks getMajorTickMarks() {
        return this.majorTickMarks;
    }

    public YAxisGridLines getMinorGridLines() {
        return this.minorGridLines;
    }

    public YAxisTickMarks getMinorTickMarks() {
        return this.minorTickMarks;
    }

    public YAxisTitlePosition getTitlePosition() {
        return this.titlePosition;
    }

    public TitleList getTitles() {
        return this.titles;
    }

    /**
     * Zero until computeScale runs; for a zero-range axis it holds the plot width rather than a
     * per-unit scale.
     */
    public float getPixelsPerUnit() {
        return this.pixelsPerUnit;
    }

    public float getMinimumSteps() {
        return this.minimumSteps;
    }

    float getLabelSpace() {
        return this.labelSpace;
    }

    /**
     * Get the space taken by the tick marks of the axis
     */
    float getExtent() {
        // Returns the same labelSpace as getLabelSpace, so it reflects whichever of
        // computeTickSpace or computeLabelSpace ran last.
        return this.labelSpace;
    }

    /**
     * Reserves padding steps at both ends: a height of 200, range 0 to 100, interval 10 and
     * padding 0.5 give 200 / (10 + 1) ≈ 18.18 per step and 11 ticks; a range of 95 gives 9.5,
     * truncated to 9, so 10 ticks.
     */
    void computeScale() {
        if (this.maximum > this.minimum) {
            this.pixelsPerUnit = this.getPlotArea().getHeight() / ((this.maximum - this.minimum) / this.interval + this.getPaddingSteps() * 2.0f);
            this.tickCount = (int)((this.maximum - this.minimum) / this.interval) + 1;
            // Only a negative minimum records the steps below zero, for example a minimum of -20
            // with interval 10 gives 2.
            if (!(this.minimum < 0.0f)) return;
            this.minimumSteps = Math.abs(this.minimum) / this.interval;
            if (!XAxis.skipFlag) return;
        }
        // When maximum equals minimum the scale becomes the plot width and a single tick; when
        // maximum is below minimum nothing is changed.
        if (this.maximum == this.minimum) {
            this.pixelsPerUnit = this.getPlotArea().getWidth();
            this.tickCount = 1;
        }
    }

    public int getTickCount() {
        return this.tickCount;
    }

    /**
     * Creates the set only if none exists, with length 4 and visibility copied from the axis at
     * the time of the call; later visibility changes on the axis are not carried over.
     */
    public void initMajorTickMarks() {
        if (this.majorTickMarks == null) {
            this.majorTickMarks = new YAxisTickMarks();
            this.majorTickMarks.setLength(4.0f);
            this.majorTickMarks.setVisible(this.isVisible());
        }
    }

    /**
     * Same as the major set but with length 2.
     */
    public void initMinorTickMarks() {
        if (this.minorTickMarks == null) {
            this.minorTickMarks = new YAxisTickMarks();
            this.minorTickMarks.setLength(2.0f);
            this.minorTickMarks.setVisible(this.isVisible());
        }
    }

    public void setAnchorType(YAxisAnchorType anchorType) {
        this.anchorType = anchorType;
    }

    public void setLabelPosition(YAxisLabelPosition labelPosition) {
        this.labelPosition = labelPosition;
    }

    public void setMajorGridLines(YAxisGridLines majorGridLines) {
        this.majorGridLines = majorGridLines;
    }

    /**
     * Accepts null to remove the set; a non-null set with a zero or negative length gets the
     * default 4.
     */
    public void setMajorTickMarks(YAxisTickMarks majorTickMarks) {
        this.majorTickMarks = majorTickMarks;
        if (this.majorTickMarks != null && this.majorTickMarks.getLength() <= 0.0f) {
            this.majorTickMarks.setLength(4.0f);
        }
    }

    public void setMinorGridLines(YAxisGridLines minorGridLines) {
        this.minorGridLines = minorGridLines;
    }

    /**
     * Accepts null to remove the set; a non-null set with a zero or negative length gets the
     * default 2.
     */
    public void setMinorTickMarks(YAxisTickMarks minorTickMarks) {
        this.minorTickMarks = minorTickMarks;
        if (this.minorTickMarks != null && this.minorTickMarks.getLength() <= 0.0f) {
            this.minorTickMarks.setLength(2.0f);
        }
    }

    public void setTitlePosition(YAxisTitlePosition titlePosition) {
        this.titlePosition = titlePosition;
    }

    /**
     * Width needed to the left of the plot area by ticks and labels, chosen by the numeric label
     * position and anchor values; some paths also write titleOffset, and with XAxis.skipFlag set,
     * control falls through the labelled blocks so later paths can overwrite width.
     */
    public float getLeftLayoutWidth() {
        boolean skip = XAxis.skipFlag;
        float width = 0.0f;
        float allLabelsWidth = 0.0f;
        // Labels count only when visible, as the widest label plus the gap between labels and
        // axis.
        if (this.labels.isVisible()) {
            allLabelsWidth = this.labels.getMaxLabelWidth() + this.getLabelOffset();
        }
        // Refreshes labelSpace first, so every branch below reads tick space for the current
        // anchor and offset.
        this.computeTickSpace();
        toPosition2: {
            toPosition0: {
                toPosition3: {
                    // Value 4 is settled inline; value 1 continues at the block after the switch,
                    // 3 after toPosition3, 0 after toPosition0, 2 after toPosition2; any other
                    // value returns 0.
                    switch (this.labelPosition.getValue()) {
                        case 0:
                            width = 0.0f;
                            break toPosition0;
                        case 1:
                            width = 0.0f;
                            break;
                        case 2:
                            width = 0.0f;
                            break toPosition2;
                        case 3:
                            width = 0.0f;
                            break toPosition3;
                        case 4: {
                            int anchor = this.anchorType.getValue();
                            anchorDone: {
                                // Anchor value 0 uses tick space plus labels; value 2 uses the
                                // full left tick length at the left edge, otherwise only the
                                // overflow past the edge, each plus labels; other anchors need
                                // nothing on the left.
                                if (anchor != 0) {
                                    if (anchor != 2) {
                                        width = 0.0f;
                                        break anchorDone;
                                    }
                                } else {
                                    width = this.labelSpace + allLabelsWidth;
                                    if (!skip) break anchorDone;
                                }
                                if (this.isOriginAligned()) {
                                    width = this.getMaxTickLength(YAxisAnchorType.LEFT) + allLabelsWidth;
                                    if (!skip) break anchorDone;
                                }
                                if (this.getOverflow(this.getMaxTickLength(YAxisAnchorType.LEFT)) > 0.0f) {
                                    width = this.getOverflow(this.getMaxTickLength(YAxisAnchorType.LEFT)) + allLabelsWidth;
                                    if (skip) {
                                        width = allLabelsWidth;
                                    }
                                } else {
                                    width = allLabelsWidth;
                                }
                            }
                            if (skip) break;
                            return width;
                        }
                        default:
                            return width;
                    }
                    // Label position value 1 reserves ticks only, without label width: tick space
                    // for anchor 0, and the left tick length or its overflow for a floating
                    // anchor.
                    int anchor = this.anchorType.getValue();
                    anchorDone: {
                        if (anchor != 0) {
                            if (anchor != 2) break anchorDone;
                        } else {
                            width = this.labelSpace;
                            if (!skip) break anchorDone;
                        }
                        if (this.isOriginAligned()) {
                            width = this.getMaxTickLength(YAxisAnchorType.LEFT);
                            if (skip) {
                                width = this.getOverflow(this.getMaxTickLength(YAxisAnchorType.LEFT));
                            }
                        } else {
                            width = this.getOverflow(this.getMaxTickLength(YAxisAnchorType.LEFT));
                        }
                    }
                    if (!skip) return width;
                }
                // Label position value 3 also reserves ticks only, and records the title distance
                // as right ticks plus labels when titles sit right of the axis.
                int anchor = this.anchorType.getValue();
                anchorDone: {
                    if (anchor != 0) {
                        if (anchor != 2) break anchorDone;
                    } else {
                        if (this.titlePosition == YAxisTitlePosition.RIGHT_OF_YAXIS) {
                            this.titleOffset = this.getMaxTickLength(YAxisAnchorType.RIGHT) + allLabelsWidth;
                        }
                        // The offset reduces the tick space: with labelSpace 4, an offset of 1.5
                        // leaves 2.5; an offset larger than labelSpace leaves width at 0.
                        if (Math.abs(this.getOffset()) == 0.0f) {
                            width = this.labelSpace;
                            if (!skip) break anchorDone;
                        }
                        if (!(Math.abs(this.getOffset()) <= this.labelSpace)) break anchorDone;
                        width = this.labelSpace - Math.abs(this.getOffset());
                        if (!skip) break anchorDone;
                    }
                    if (this.titlePosition == YAxisTitlePosition.RIGHT_OF_YAXIS) {
                        this.titleOffset = this.getMaxTickLength(YAxisAnchorType.RIGHT) + allLabelsWidth;
                    }
                    if (this.isOriginAligned()) {
                        width = this.getMaxTickLength(YAxisAnchorType.LEFT);
                        if (skip) {
                            width = this.getOverflow(this.getMaxTickLength(YAxisAnchorType.LEFT));
                        }
                    } else {
                        width = this.getOverflow(this.getMaxTickLength(YAxisAnchorType.LEFT));
                    }
                }
                if (!skip) return width;
            }
            anchorDone: {
                toFloating: {
                    // Label position value 0: anchor 0 needs ticks plus labels, anchor 1 only the
                    // labels, and a floating anchor needs its left tick length or overflow plus
                    // the labels.
                    switch (this.anchorType.getValue()) {
                        case 0:
                            width = this.labelSpace + allLabelsWidth;
                            if (skip) break;
                            break anchorDone;
                        case 1:
                            break;
                        case 2:
                            break toFloating;
                        default:
                            break anchorDone;
                    }
                    if (!skip) {
                        width = allLabelsWidth;
                        break anchorDone;
                    }
                }
                if (this.isOriginAligned()) {
                    width = this.getMaxTickLength(YAxisAnchorType.LEFT) + allLabelsWidth;
                    if (skip) {
                        width = this.getOverflow(this.getMaxTickLength(YAxisAnchorType.LEFT)) + allLabelsWidth;
                    }
                } else {
                    width = this.getOverflow(this.getMaxTickLength(YAxisAnchorType.LEFT)) + allLabelsWidth;
                }
            }
            if (!skip) return width;
        }
        toTitleCheck: {
            // Label position value 2: anchor 0 subtracts the offset from ticks plus labels, anchor
            // value 1 goes straight to the title check, and a floating anchor is handled after the
            // switch.
            switch (this.anchorType.getValue()) {
                case 0:
                    this.titleOffset = this.getMaxTickLength(YAxisAnchorType.LEFT) + allLabelsWidth;
                    if (Math.abs(this.getOffset()) == 0.0f) {
                        width = this.labelSpace + allLabelsWidth;
                        if (!skip) return width;
                    }
                    // With labelSpace 4, labels 30 and an offset of 10, the result is 24; an
                    // offset beyond 34 leaves width at 0.
                    if (Math.abs(this.getOffset()) <= this.labelSpace + allLabelsWidth) {
                        width = this.labelSpace + allLabelsWidth - Math.abs(this.getOffset());
                        if (skip) break;
                    }
                    return width;
                case 1:
                    break toTitleCheck;
                case 2:
                    break;
                default:
                    return width;
            }
            this.titleOffset = this.getMaxTickLength(YAxisAnchorType.LEFT) + allLabelsWidth;
            if (this.isOriginAligned()) {
                width = this.getMaxTickLength(YAxisAnchorType.LEFT) + allLabelsWidth;
                if (!skip) return width;
            }
            // The overflow is measured on ticks and labels together, so labels that fit inside the
            // plot area to the left of the axis take no extra width.
            width = this.getOverflow(this.getMaxTickLength(YAxisAnchorType.LEFT) + allLabelsWidth);
            if (!skip) return width;
        }
        // Reached only for anchor value 1 or when XAxis.skipFlag lets control fall through; titles
        // left of the axis start after the labels and left ticks.
        if (this.titlePosition == YAxisTitlePosition.LEFT_OF_YAXIS) {
            this.titleOffset = allLabelsWidth + this.getMaxTickLength(YAxisAnchorType.LEFT);
        }
        return width;
    }

    public float getLeftTitleWidth() {
        boolean skip = XAxis.skipFlag;
        float width = 0.0f;
        // Width the titles need left of the plot area; each title is given the chart before its
        // required size is measured, and all sizes are summed as if the titles stacked side by
        // side.
        if (this.titles != null) {
            float titlesWidth = 0.0f;
            for (int ti = 0; ti < this.titles.size(); ++ti) {
                Title title = this.titles.getTitle(ti);
                title.setChart(this.getPlotArea().getChart());
                titlesWidth += title.getRequiredSize();
            }
            // Position value 0 returns the full title width; 1 and unlisted values return 0; 4
            // returns it only for anchor values 0 or 2; 2 is worked out per anchor below; 3 only
            // sets titleOffset.
            int position = this.titlePosition.getValue();
            toRightOfYAxis: {
                toComputed: {
                    if (position != 0) {
                        switch (position) {
                            case 2:
                                width = 0.0f;
                                break toComputed;
                            case 3:
                                break toRightOfYAxis;
                            case 4: {
                                int anchor = this.anchorType.getValue();
                                width = anchor != 0 && anchor != 2 ? 0.0f : titlesWidth;
                                if (skip) break;
                                return width;
                            }
                            default:
                                return width;
                        }
                    }
                    if (!skip) return titlesWidth;
                    width = titlesWidth;
                }
                anchorDone: {
                    toRight: {
                        switch (this.anchorType.getValue()) {
                            case 0: {
                                // When labels sit left of the axis, the titles claim their full
                                // width if the layout already needs left space; otherwise only the
                                // part between the offset and the end of the titles counts.
                                if (this.labelPosition == YAxisLabelPosition.LEFT_OF_YAXIS) {
                                    if (this.getOffset() == 0.0f) {
                                        width = titlesWidth;
                                        if (!skip) break anchorDone;
                                    }
                                    if (!(this.getOffset() > 0.0f)) break anchorDone;
                                    // getLeftLayoutWidth recomputes tick space and may rewrite
                                    // titleOffset, so the comparison below reads the value that
                                    // call left behind.
                                    if (this.getLeftLayoutWidth() > 0.0f) {
                                        width = titlesWidth;
                                        if (!skip) break anchorDone;
                                    }
                                    if (!(this.getOffset() >= this.titleOffset) || !(this.getOffset() <= this.titleOffset + titlesWidth)) break anchorDone;
                                    width = this.titleOffset + titlesWidth - this.getOffset();
                                    if (!skip) break anchorDone;
                                }
                                // Computed before titleOffset is set, because the call can
                                // overwrite titleOffset itself.
                                float leftLayoutWidth = this.getLeftLayoutWidth();
                                if (this.getOffset() == 0.0f) {
                                    this.titleOffset = leftLayoutWidth;
                                    width = titlesWidth;
                                    if (!skip) break anchorDone;
                                }
                                if (this.getOffset() > 0.0f) {
                                    this.titleOffset = this.getMaxTickLength(YAxisAnchorType.LEFT);
                                    // With offset 10, left tick length 4, titles 20 and left
                                    // layout width 5, the titles reach 14 past the axis line,
                                    // which is more than 5, so width is 9.
                                    if (this.getOffset() <= this.titleOffset + titlesWidth && this.titleOffset + titlesWidth - this.getOffset() > leftLayoutWidth) {
                                        width = this.titleOffset + titlesWidth - this.getOffset() - leftLayoutWidth;
                                        if (skip) break;
                                    }
                                }
                                break anchorDone;
                            }
                            case 1:
                                break toRight;
                            case 2:
                                break;
                            default:
                                break anchorDone;
                        }
                        // The floating anchor repeats the same logic, using the axis distance from
                        // the left edge in place of the raw offset.
                        if (this.labelPosition == YAxisLabelPosition.LEFT_OF_YAXIS) {
                            if (this.isOriginAligned()) {
                                width = titlesWidth;
                                if (!skip) break anchorDone;
                            }
                            if (!(this.getOffset() > 0.0f)) break anchorDone;
                            if (this.getLeftLayoutWidth() > 0.0f) {
                                width = titlesWidth;
                                if (!skip) break anchorDone;
                            }
                            if (!(this.getAxisExtent() >= this.titleOffset) || !(this.getAxisExtent() <= this.titleOffset + titlesWidth)) break anchorDone;
                            width = this.titleOffset + titlesWidth - this.getAxisExtent();
                            if (!skip) break anchorDone;
                        }
                        float leftLayoutWidth = this.getLeftLayoutWidth();
                        if (this.isOriginAligned()) {
                            this.titleOffset = leftLayoutWidth;
                            width = titlesWidth;
                            if (!skip) break anchorDone;
                        }
                        // The overflow of ticks plus titles beyond what the layout already
                        // reserves: with the axis 15 in, ticks 4 and titles 20, the overflow is 9,
                        // and a left layout width of 5 leaves 4.
                        if (this.getOverflow(this.getMaxTickLength(YAxisAnchorType.LEFT) + titlesWidth) > leftLayoutWidth) {
                            width = this.getOverflow(this.getMaxTickLength(YAxisAnchorType.LEFT) + titlesWidth) - leftLayoutWidth;
                            this.titleOffset = this.getMaxTickLength(YAxisAnchorType.LEFT);
                            if (!skip) break anchorDone;
                        }
                        // When the overflow fits within the existing layout width, or there is no
                        // overflow, only the title distance is updated and width stays as it was.
                        if (!(this.getOverflow(this.getMaxTickLength(YAxisAnchorType.LEFT) + titlesWidth) < leftLayoutWidth) && this.getOverflow(titlesWidth + this.getMaxTickLength(YAxisAnchorType.LEFT)) != 0.0f) break anchorDone;
                        this.titleOffset = this.getMaxTickLength(YAxisAnchorType.LEFT);
                        if (!skip) break anchorDone;
                    }
                    // Reached for anchor value 1: titles then start just beyond the left ticks
                    // when labels are automatic or right of the plot area.
                    if (this.labelPosition == YAxisLabelPosition.AUTOMATIC || this.labelPosition == YAxisLabelPosition.RIGHT_OF_PLOTAREA) {
                        this.titleOffset = this.getMaxTickLength(YAxisAnchorType.LEFT);
                    }
                }
                if (!skip) return width;
            }
            // Position value 3 reserves no left width but places the titles just beyond the right
            // ticks unless the labels already sit right of the axis.
            int anchor = this.anchorType.getValue();
            if ((anchor == 0 || anchor == 2) && this.labelPosition != YAxisLabelPosition.RIGHT_OF_YAXIS) {
                this.titleOffset = this.getMaxTickLength(YAxisAnchorType.RIGHT);
            }
        }
        return width;
    }

    public float getRightLayoutWidth() {
        boolean skip = XAxis.skipFlag;
        float width = 0.0f;
        float allLabelsWidth = 0.0f;
        // Same label measure as the left side: widest label plus label offset, or 0 when hidden.
        if (this.labels.isVisible()) {
            allLabelsWidth = this.labels.getMaxLabelWidth() + this.getLabelOffset();
        }
        // For anchor value 1, tick sets still on AUTOMATIC are switched to RIGHT on the tick
        // objects themselves, and that change stays for later measuring and drawing.
        if (this.anchorType.getValue() == 1) {
            if (this.majorTickMarks != null && this.majorTickMarks.getPosition() == YAxisTickMarksPosition.AUTOMATIC) {
                this.majorTickMarks.setPosition(YAxisTickMarksPosition.RIGHT);
            }
            if (this.minorTickMarks != null && this.minorTickMarks.getPosition() == YAxisTickMarksPosition.AUTOMATIC) {
                this.minorTickMarks.setPosition(YAxisTickMarksPosition.RIGHT);
            }
        }
        // Recomputed after the position change so labelSpace reflects ticks pointing right.
        this.computeTickSpace();
        toPosition2: {
            toPosition0: {
                toPosition3: {
                    // Value 4 is settled inline; 1 continues after the switch, 3 after
                    // toPosition3, 0 after toPosition0, 2 after toPosition2; other values return
                    // 0.
                    switch (this.labelPosition.getValue()) {
                        case 0:
                            width = 0.0f;
                            break toPosition0;
                        case 1:
                            width = 0.0f;
                            break;
                        case 2:
                            width = 0.0f;
                            break toPosition2;
                        case 3:
                            width = 0.0f;
                            break toPosition3;
                        // Anchor value 1 needs ticks plus labels; a floating axis needs only tick
                        // space, and only when it sits on the plot's right edge.
                        case 4:
                            anchorDone: {
                                switch (this.anchorType.getValue()) {
                                    case 1:
                                        width = this.labelSpace + allLabelsWidth;
                                        if (skip) break;
                                        break anchorDone;
                                    case 2:
                                        width = 0.0f;
                                        break;
                                    default:
                                        width = 0.0f;
                                        break anchorDone;
                                }
                                if (this.hasFullWidth()) {
                                    width = this.labelSpace;
                                }
                            }
                            if (skip) break;
                            return width;
                        default:
                            return width;
                    }
                    // Label position value 1: anchor 0 needs the labels only, anchor value 1 needs
                    // ticks plus labels, and a floating axis needs ticks plus labels at the right
                    // edge and labels alone elsewhere.
                    anchorDone: {
                        toLeft: {
                            toRight: {
                                switch (this.anchorType.getValue()) {
                                    case 0:
                                        if (skip) break;
                                        break toLeft;
                                    case 1:
                                        break toRight;
                                    case 2:
                                        break;
                                    default:
                                        break anchorDone;
                                }
                                if (this.hasFullWidth()) {
                                    width = this.labelSpace + allLabelsWidth;
                                    if (!skip) break anchorDone;
                                }
                                if (!skip) break toLeft;
                            }
                            width = this.labelSpace + allLabelsWidth;
                            break anchorDone;
                        }
                        width = allLabelsWidth;
                    }
                    if (!skip) return width;
                }
                // Label position value 3: anchor value 1 records the title distance and subtracts
                // the offset as on the left side; a floating axis needs ticks plus labels only at
                // the right edge.
                anchorDone: {
                    switch (this.anchorType.getValue()) {
                        case 1:
                            if (this.titlePosition == YAxisTitlePosition.RIGHT_OF_YAXIS) {
                                this.titleOffset = this.getMaxTickLength(YAxisAnchorType.RIGHT) + allLabelsWidth;
                            }
                            if (Math.abs(this.getOffset()) == 0.0f) {
                                width = this.labelSpace + allLabelsWidth;
                                if (!skip) break anchorDone;
                            }
                            // With labelSpace 4, labels 30 and an offset of 10, 24 remains; a
                            // larger offset leaves width at 0.
                            if (Math.abs(this.getOffset()) <= this.labelSpace + allLabelsWidth) {
                                width = this.labelSpace + allLabelsWidth - Math.abs(this.getOffset());
                                if (skip) break;
                            }
                            break anchorDone;
                        case 2:
                            break;
                        default:
                            break anchorDone;
                    }
                    if (this.hasFullWidth()) {
                        width = allLabelsWidth + this.labelSpace;
                    }
                }
                if (!skip) return width;
            }
            // Label position value 0 reserves tick space only, for anchor value 1 or a floating
            // axis sitting on the right edge.
            anchorDone: {
                switch (this.anchorType.getValue()) {
                    case 1:
                        width = this.labelSpace;
                        if (skip) break;
                        break anchorDone;
                    case 2:
                        break;
                    default:
                        break anchorDone;
                }
                if (this.hasFullWidth()) {
                    width = this.labelSpace;
                }
            }
            if (!skip) return width;
        }
        // Label position value 2 reserves tick space for anchor value 1, reduced by the offset, or
        // for a floating axis on the right edge.
        switch (this.anchorType.getValue()) {
            case 1:
                if (Math.abs(this.getOffset()) == 0.0f) {
                    width = this.labelSpace;
                    if (!skip) return width;
                }
                // With labelSpace 4 and an offset of 3, width is 1; an offset beyond 4 leaves 0.
                if (Math.abs(this.getOffset()) <= this.labelSpace) {
                    width = this.labelSpace - Math.abs(this.getOffset());
                    if (skip) break;
                }
                return width;
            case 2:
                break;
            default:
                return width;
        }
        if (this.hasFullWidth()) {
            width = this.labelSpace;
        }
        return width;
    }

    public float getRightTitleWidth() {
        boolean skip = XAxis.skipFlag;
        float width = 0.0f;
        // Width the titles need right of the plot area, summed over every title's required size.
        if (this.titles != null) {
            float titlesWidth = 0.0f;
            for (int ti = 0; ti < this.titles.size(); ++ti) {
                titlesWidth += this.titles.getTitle(ti).getRequiredSize();
            }
            toLeftOfYAxis: {
                toComputed: {
                    // Position value 1 returns the full width; 4 returns it only for anchor value
                    // 1; 3 is worked out below for anchor value 1; 2 only sets titleOffset; other
                    // values return 0.
                    switch (this.titlePosition.getValue()) {
                        case 1:
                            break;
                        case 2:
                            break toLeftOfYAxis;
                        case 3:
                            width = 0.0f;
                            break toComputed;
                        case 4:
                            width = this.anchorType.getValue() != 1 ? 0.0f : titlesWidth;
                            if (skip) break;
                            return width;
                        default:
                            return width;
                    }
                    if (!skip) return titlesWidth;
                    width = titlesWidth;
                }
                anchorDone: {
                    if (this.anchorType.getValue() == 1) {
                        // When labels sit right of the axis, the titles claim their full width if
                        // the right layout already needs space; otherwise only the part past the
                        // offset counts.
                        if (this.labelPosition == YAxisLabelPosition.RIGHT_OF_YAXIS) {
                            if (this.getOffset() == 0.0f) {
                                width = titlesWidth;
                                if (!skip) break anchorDone;
                            }
                            if (!(Math.abs(this.getOffset()) > 0.0f)) break anchorDone;
                            if (this.getRightLayoutWidth() > 0.0f) {
                                width = titlesWidth;
                                if (!skip) break anchorDone;
                            }
                            if (!(Math.abs(this.getOffset()) >= this.titleOffset) || !(Math.abs(this.getOffset()) <= this.titleOffset + titlesWidth)) break anchorDone;
                            width = this.titleOffset + titlesWidth - Math.abs(this.getOffset());
                            if (!skip) break anchorDone;
                        }
                        // Called before titleOffset is assigned, because the layout call can
                        // itself overwrite titleOffset.
                        float rightLayoutWidth = this.getRightLayoutWidth();
                        if (this.getOffset() == 0.0f) {
                            this.titleOffset = rightLayoutWidth;
                            width = titlesWidth;
                            if (!skip) break anchorDone;
                        }
                        if (Math.abs(this.getOffset()) > 0.0f) {
                            this.titleOffset = this.getMaxTickLength(YAxisAnchorType.RIGHT);
                            // With offset magnitude 10, right tick length 4, titles 20 and right
                            // layout width 5, the titles reach 14 past the axis line, so width is
                            // 9.
                            if (Math.abs(this.getOffset()) <= this.titleOffset + titlesWidth && this.titleOffset + titlesWidth - Math.abs(this.getOffset()) > rightLayoutWidth) {
                                width = titlesWidth + this.titleOffset - Math.abs(this.getOffset()) - rightLayoutWidth;
                            }
                        }
                    }
                }
                if (!skip) return width;
            }
            // Titles for anchor value 1 then start beyond the left ticks unless the labels are
            // already left of the axis.
            if (this.anchorType.getValue() == 1 && this.labelPosition != YAxisLabelPosition.LEFT_OF_YAXIS) {
                this.titleOffset = this.getMaxTickLength(YAxisAnchorType.LEFT);
            }
        }
        return width;
    }

    public float getTitleOffset() {
        // Holds whatever the most recent width or title width call wrote; it is 0 before any of
        // them runs.
        return this.titleOffset;
    }
}
