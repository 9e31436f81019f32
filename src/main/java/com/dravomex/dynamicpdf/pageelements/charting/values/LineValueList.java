/*
 * Holds the data points of one line series and turns them into PDF drawing operators for lines,
 * markers and data labels. Values are added one by one, then buildPositions lays them out in a
 * float array indexed by chart position, with Float.MAX_VALUE marking a position that has no
 * value. computeSegmentTypes must run after buildPositions and before writeLines draws with
 * plot-area clipping, because that path reads the segment type of each position. The drawing
 * methods map each position back to its LineValue through findLineValue, which matches both
 * position and value. When a value has no stored x and y, they compute its coordinates from the
 * series axes.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The internal values ready to be graphed
 */
public class LineValueList {
    /**
     * Values in the order they were added; stays null until the first addValue call.
     */
    private ArrayList values;
    private ArrayList secondaryValues;
    /**
     * One slot per chart position, holding the plotted value or Float.MAX_VALUE when that position
     * is empty; null until buildPositions runs.
     */
    private float[] valuesByPosition;
    private LineSeries series;
    /**
     * Message for the exception raised when the same value is added twice, built once when the
     * class loads.
     */
    private static String errorMessage = decryptString(prepareKey(""));

    LineValueList(LineSeries series) {
        this.series = series;
    }

    /**
     * Grows the position array so that index position is valid: new slots start as the empty
     * marker and existing values are copied over the first part. For example, a length-3 array
     * extended for position 5 becomes length 6 with slots 3 to 5 empty.
     */
    private void extendPositions(int position) {
        float[] extended = new float[position + 1];
        for (int k = 0; k < extended.length; k++) {
            extended[k] = Float.MAX_VALUE;
        }

        System.arraycopy(valuesByPosition, 0, extended, 0, valuesByPosition.length);
        valuesByPosition = extended;
    }

    /**
     * Transforms the characters in place, XOR-ing each one with one of five fixed keys chosen by
     * its index modulo 5, and returns the interned string built from the result.
     */
    private static String decryptString(char[] encryption) {
        int len = encryption.length;
        for (int idx = 0; len > idx; ++idx) {
            char chr = encryption[idx];
            char replace;
            switch (idx % 5) {
                case 0:
                    replace = 70;
                    break;
                case 1:
                    replace = 52;
                    break;
                case 2:
                    replace = 68;
                    break;
                case 3:
                    replace = 83;
                    break;
                default:
                    replace = 58;
                    break;
            }
            chr ^= replace;
            encryption[idx] = chr;
        }
        return new String(encryption).intern();
    }

    /**
     * Returns the characters of the given string, XOR-ing the single character with a fixed key
     * when the string has exactly one character; other lengths pass through unchanged.
     */
    private static char[] prepareKey(String encrypt) {
        char[] chars = encrypt.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 58;
        }
        return chars;
    }

    /**
     * Walks the series that come before index i in seriesOrder, nearest first, and returns the
     * base y of the first one that has a value at pos. Returns 0 when none does or when the
     * matching LineValue cannot be found. The parameter i is reused as the loop counter.
     */
    float findPreviousValue(ArrayList seriesOrder, int i, int pos) {
        float prev = 0.0f;
        for (i = i - 1; i >= 0; i--) {
            LineSeries currSeries = (LineSeries) seriesOrder.get(i);
            if (Float.compare(currSeries.getLineValueList().getValueAt(pos), Float.MAX_VALUE) != 0) {
                LineValue value = currSeries.getLineValueList().findLineValue(currSeries.getLineValueList().getValueAt(pos), pos);
                prev = value == null ? prev : value.getBaseY();
                // Setting i to -1 ends the loop after the first series with a value at this
                // position, so series further back are never consulted.
                i = -1;
            }
        }

        return prev;
    }

    /**
     * Returns the first position whose stored value equals the given one exactly, or
     * Integer.MAX_VALUE when none does; an empty position matches only when Float.MAX_VALUE itself
     * is passed.
     */
    int indexOfPosition(float value) {
        for (int k = 0; k < valuesByPosition.length; k++) {
            if (value == valuesByPosition[k]) {
                return k;
            }
        }

        return Integer.MAX_VALUE;
    }

    /**
     * Looks up the LineValue at a position by checking both its position and its value. Each
     * subclass keeps its position in its own field: getPositionIndex for date values, getPosition
     * for indexed values, and getIndex, assigned by buildPositions, for plain values. When several
     * values match, the first one added wins; null means none matched.
     */
    LineValue findLineValue(float value, int position) {
        for (int k = 0; k < values.size(); k++) {
            LineValue lineValue = (LineValue) values.get(k);
            if (lineValue instanceof DateTimeLineValue) {
                DateTimeLineValue dateLineValue = (DateTimeLineValue) lineValue;
                if (dateLineValue.getPositionIndex() == position && dateLineValue.getValue() ==
                        value) {
                    return lineValue;
                }
            } else if (lineValue instanceof IndexedLineValue) {
                IndexedLineValue dateLineValue = (IndexedLineValue) lineValue;
                if (dateLineValue.getPosition() == position && dateLineValue.getValue() == value) {
                    return lineValue;
                }
            } else if (lineValue.getIndex() == position && lineValue.getValue() ==
                    value) {
                return lineValue;
            }
        }

        return null;
    }

    // 'm' starts a new subpath, 'l' continues one, 'x' marks an empty position
    private char[] segmentTypes;

    /**
     * Labels each position from left to right using the previous label: an empty slot gets 'x', a
     * value at position 0 or after 'x' starts a subpath, and a value after 'm' or 'l' continues
     * it. For values at positions 0, 2 and 3 of a four-slot array the result is m, x, m, l.
     */
    public void computeSegmentTypes() {
        segmentTypes = new char[this.valuesByPosition.length];
        for (int k = 0; k < segmentTypes.length; k++) {
            segmentTypes[k] = 'x';
        }

        for (int i = 0; i < segmentTypes.length; i++) {
            if (valuesByPosition[i] == Float.MAX_VALUE) {
                continue;
            }
            if (i == 0) {
                segmentTypes[i] = 'm';
            } else if (segmentTypes[i - 1] == 'm') {
                segmentTypes[i] = 'l';
            } else if (segmentTypes[i - 1] == 'x') {
                segmentTypes[i] = 'm';
            } else if (segmentTypes[i - 1] == 'l') {
                segmentTypes[i] = 'l';
            }
        }
    }

    /**
     * Draws one label per filled position, using the value's own data label when it has one and
     * the series label otherwise; positions with neither are skipped.
     */
    public void writeDataLabels(PageWriter writer) {
        ValuePositionDataLabel dataLabel = null;
        if (this.series.getDataLabel() != null) {
            dataLabel = this.series.getDataLabel();
        }

        PlotArea plotArea = this.series.getPlotArea();

        for (int k = 0; k < this.valuesByPosition.length; k++) {
            if (Float.compare(this.valuesByPosition[k], Float.MAX_VALUE) != 0) {
                LineValue value = this.findLineValue(this.valuesByPosition[k], k);
                if (value != null) {
                    if (value.getDataLabel() != null) {
                        dataLabel = value.getDataLabel();
                    } else {
                        dataLabel = this.series.getDataLabel();
                    }

                    if (dataLabel != null) {
                        float x = value.getX();
                        float y = value.getY();
                        float plotWidth;
                        float valuePosition;
                        // Zero for both coordinates is taken to mean the point was never placed,
                        // so its location is computed from the axes. For example, value 50 with
                        // value-axis minimum 0, interval 10, step length 20 and start offset 0
                        // gives valuePosition 100, so y is the plot area's y plus its height minus
                        // 100. x is the plot area's x plus the position axis start offset in steps
                        // plus k steps.
                        if (x == 0.0F && y == 0.0F) {
                            plotWidth = value.getValue();
                            float positionOffset = this.series.getPositionAxis().getStepLength() * (float) k;
                            valuePosition = this.series.getValueAxis().getStepLength() * (plotWidth - this.series.getValueAxis().getMinimum()) / this.series.getValueAxis().getInterval();
                            plotWidth = this.series.getValueAxis().getStepLength() * this.series.getValueAxis().getStartOffset();
                            y = plotArea.getHeight() + plotArea.getY() - (valuePosition + plotWidth);
                            x = plotArea.getX() + this.series.getPositionAxis().getStepLength() * this.series.getPositionAxis().getStartOffset() + positionOffset;
                        }

                        // With clipping on, a label whose y falls outside the plot area's vertical
                        // range, allowing 0.001 of rounding slack, is skipped; x is not checked.
                        if (plotArea.getClipToPlotArea() && (!(y + 0.001F >= plotArea.getY()) || !(y + 0.001F <= plotArea.getY() + plotArea.getHeight()))) {
                            continue;
                        }

                        dataLabel.setChart(plotArea.getChart());
                        // The text is built as the prefix, then the formatted value, the position
                        // label and the series name as each is enabled, then the suffix. The
                        // separator goes before a part only when text already precedes it. With
                        // only the value and series shown, the result is prefix, value, separator,
                        // series name, suffix.
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(dataLabel.getPrefix());
                        if (dataLabel.getShowValue()) {
                            DecimalFormat format = new DecimalFormat(this.series.getValueFormat());
                            buffer.append(format.format(value.getValue()));
                        }

                        if (dataLabel.getShowPosition()) {
                            if (buffer.length() > 0) {
                                // Position labels come from the position axis by the slot index k,
                                // not from the value itself.
                                buffer.append(dataLabel.getSeperator() + "" + this.series.getPositionAxis().getLabels().getLabel(k));
                            } else {
                                buffer.append(this.series.getPositionAxis().getLabels().getLabel(k));
                            }
                        }

                        if (dataLabel.getShowSeries()) {
                            if (buffer.length() > 0) {
                                buffer.append(dataLabel.getSeperator() + "" + this.series.getName());
                            } else {
                                buffer.append(this.series.getName());
                            }
                        }

                        buffer.append(dataLabel.getSuffix());
                        dataLabel.draw(writer, x, y, new String(buffer));
                    }
                }
            }
        }

    }

    /**
     * Draws the series marker at each filled position; nothing is drawn when the series has no
     * marker.
     */
    void writeMarkers(PlotArea plotArea, PageWriter writer) {
        if (this.series.getMarker() != null) {
            // A marker without a border color takes the series color; this changes the series'
            // marker object, so the color stays set for later calls.
            if (this.series.getMarker().getBorderColor() == null) {
                this.series.getMarker().setBorderColor(this.series.getColor());
            }

            for (int k = 0; k < this.valuesByPosition.length; k++) {
                if (Float.compare(this.valuesByPosition[k], Float.MAX_VALUE) != 0) {
                    LineValue lineValue = this.findLineValue(this.valuesByPosition[k], k);
                    if (lineValue != null) {
                        float x = lineValue.getX();
                        float y = lineValue.getY();
                        float plotWidth;
                        if (x == 0.0F && y == 0.0F) {
                            plotWidth = lineValue.getValue();
                            float positionOffset = this.series.getPositionAxis().getStepLength() * (float) k;
                            float valuePosition = this.series.getValueAxis().getStepLength() * (plotWidth - this.series.getValueAxis().getMinimum()) / this.series.getValueAxis().getInterval();
                            plotWidth = this.series.getValueAxis().getStepLength() * this.series.getValueAxis().getStartOffset();
                            y = plotArea.getHeight() + plotArea.getY() - (valuePosition + plotWidth);
                            x = plotArea.getX() + this.series.getPositionAxis().getStepLength() * this.series.getPositionAxis().getStartOffset() + positionOffset;
                        }

                        // The computed coordinates are stored on the value before the clipping
                        // check, so points that end up hidden still keep their computed position.
                        lineValue.setX(x);
                        lineValue.setY(y);
                        // This condition reduces to: clipping is on and y lies outside the plot
                        // area's vertical range; only then is the marker skipped. Unlike labels,
                        // no rounding slack is allowed.
                        if ((!plotArea.getClipToPlotArea() || !(y <= plotArea.getY() + plotArea.getHeight()) || !(y >= plotArea.getY())) && plotArea.getClipToPlotArea()) {
                            continue;
                        }
                        this.series.getMarker().draw(writer, x, y);
                    }
                }
            }

        }
    }

    /**
     * Attaches the value to this series and appends it; adding a value equal, by equals, to one
     * already held throws GeneratorException. The series is set before the duplicate check, so a
     * rejected value still refers to this series.
     */
    void addValue(LineValue value) {
        value.setSeries(this.series);
        if (this.values == null) {
            this.values = new ArrayList();
            this.values.add(value);
        } else if (this.values.contains(value)) {
            throw new GeneratorException(errorMessage);
        } else {
            this.values.add(value);
        }

    }

    /**
     * Returns Float.MAX_VALUE, the empty marker, for empty slots, for positions past the end and
     * before buildPositions has run, so callers can treat all three alike.
     */
    float getValueAt(int position) {
        return this.valuesByPosition != null && position < this.valuesByPosition.length ? this.valuesByPosition[position] : Float.MAX_VALUE;
    }

    LineSeries getSeries() {
        return this.series;
    }

    /**
     * Writes the line paths for the series and then its markers, so markers are painted over the
     * lines.
     */
    public void writeLines(PageWriter writer) {
        boolean match = false;
        PlotArea plotArea = this.series.getPlotArea();
        // Stroke settings are written once for the whole series, before any segment; with no
        // positions, only markers are attempted.
        if (this.valuesByPosition != null && this.valuesByPosition.length > 0) {
            writer.setGraphicsMode();
            writer.setLineWidth(this.series.getWidth());
            writer.setStrokeColor(this.series.getColor());
            writer.setLineStyle(this.series.getLineStyle());
            writer.setLineCap(this.series.getLineCap());
            writer.setLineJoin(this.series.getLineJoin());
            if (plotArea.getClipToPlotArea()) {
                float limit;
                // With clipping, only positions that exist on the position axis are joined: the
                // limit is the smaller of the slot count and the axis position count. The loop
                // stops one short of it because each step draws from k to k+1. For 10 slots and an
                // axis of 6 positions, segments run from 0-1 through 4-5.
                if (this.valuesByPosition.length < plotArea.getPositionAxis().getPositionCount()) {
                    limit = this.valuesByPosition.length;
                } else {
                    limit = plotArea.getPositionAxis().getPositionCount();
                }

                // a gap between values strokes the current path and starts a new one
                boolean startNewPath = true;
                for (int k = 0; (float) k < limit - 1.0F; ++k) {
                    if (k <= this.valuesByPosition.length - 1) {
                        if (Float.compare(this.valuesByPosition[k], Float.MAX_VALUE) != 0 && Float.compare(this.valuesByPosition[k + 1], Float.MAX_VALUE) != 0) {
                            LineValue lineStart = this.findLineValue(this.valuesByPosition[k], k);
                            LineValue lineEnd = this.findLineValue(this.valuesByPosition[k + 1], k + 1);
                            if (lineStart != null && lineEnd != null) {
                                // The segment types of both ends are passed along so the connector
                                // can tell whether each point starts or continues a subpath.
                                lineStart.drawConnector(writer, k, lineEnd, this.segmentTypes[k], this.segmentTypes[k + 1], startNewPath);
                                match = true;
                            }

                            startNewPath = false;
                            continue;
                        }

                        // A gap on either side of a pair strokes the path drawn so far, and the
                        // next drawn pair starts a fresh path, so lines never bridge empty
                        // positions.
                        if (!startNewPath) {
                            writer.write_S();
                            startNewPath = true;
                        }
                    }
                }
            } else {
                boolean startNewPath = true;
                // Without clipping, every adjacent pair of slots is considered, and segments are
                // drawn with drawLineSegment instead of drawConnector.
                for (int k = 0; k < this.valuesByPosition.length - 1; k++) {
                    if (Float.compare(this.valuesByPosition[k], Float.MAX_VALUE) != 0 && Float.compare(this.valuesByPosition[k + 1], Float.MAX_VALUE) != 0) {
                        LineValue previousPoint = this.findLineValue(this.valuesByPosition[k], k);
                        LineValue nextPoint = this.findLineValue(this.valuesByPosition[k + 1], k + 1);
                        if (previousPoint != null && nextPoint != null) {
                            previousPoint.drawLineSegment(writer, k, nextPoint, startNewPath);
                            match = true;
                        }

                        startNewPath = false;
                        continue;
                    }

                    if (!startNewPath) {
                        writer.write_S();
                        startNewPath = true;
                    }
                }
            }
        }

        // The last open path is stroked only if at least one segment was drawn and the series line
        // style is not the none style.
        if (match && this.series.getLineStyle() != LineStyle.getNone()) {
            writer.write_S();
        }

        this.writeMarkers(plotArea, writer);
    }

    /**
     * Like getValueAt, but gives 0 for empty slots, for positions past the end and for an unbuilt
     * array.
     */
    float getValueOrZero(int position) {
        return this.valuesByPosition != null && position < this.valuesByPosition.length ? (Float.compare(this.valuesByPosition[position], Float.MAX_VALUE) != 0 ? this.valuesByPosition[position] : 0.0F) : 0.0F;
    }

    /**
     * Rebuilds the position array from the values list. Values carrying an explicit position,
     * indexed or date-time, are stored at that position, and the array grows when needed. Plain
     * values take their list index as position and have it recorded with setIndex. For three
     * values where the second is indexed at position 5, the array grows to six slots and positions
     * 0 and 2 receive the plain values.
     */
    public void buildPositions() {
        // The array starts with one slot per value, which needs values to be non-null, so at least
        // one value must have been added.
        this.valuesByPosition = new float[this.values.size()];

        LineValue value;
        for (int k = 0; k < this.values.size(); k++) {
            this.valuesByPosition[k] = Float.MAX_VALUE;
        }

        for (int k = 0; k < this.values.size(); k++) {
            value = (LineValue) this.values.get(k);
            if (value instanceof IndexedLineValue) {
                IndexedLineValue indexValue = (IndexedLineValue) value;
                // Two values at the same position overwrite each other here, and the later one in
                // list order wins.
                if (indexValue.getPosition() < this.valuesByPosition.length) {
                    this.valuesByPosition[indexValue.getPosition()] = value.getValue();
                } else {
                    this.extendPositions(indexValue.getPosition());
                    this.valuesByPosition[indexValue.getPosition()] = indexValue.getValue();
                }
            } else if (value instanceof DateTimeLineValue) {
                DateTimeLineValue datevalue = (DateTimeLineValue) value;
                int index = datevalue.getPositionIndex();
                if (index < this.valuesByPosition.length) {
                    this.valuesByPosition[index] = datevalue.getValue();
                } else {
                    this.extendPositions(index);
                    this.valuesByPosition[index] = datevalue.getValue();
                }
            } else {
                this.valuesByPosition[k] = value.getValue();
                value.setIndex(k);
            }
        }

    }

    ArrayList getValues() {
        return this.values;
    }

    /**
     * Needs buildPositions to have run; countPositions returns 0 instead when it has not.
     */
    int getPositionCount() {
        return this.valuesByPosition.length;
    }

    int countPositions() {
        return this.valuesByPosition != null ? this.valuesByPosition.length : 0;
    }

    ArrayList getSecondaryValues() {
        return this.secondaryValues;
    }

    /**
     * Returns the k-th value in insertion order, or null when there are no values or k is past the
     * end.
     */
    public LineValue getLineValue(int k) {
        return this.values != null && k < this.values.size() ? (LineValue) this.values.get(k) : null;
    }

    public int size() {
        return this.values == null ? 0 : this.values.size();
    }
}
