/*
 * Holds the values of one stacked line series and turns them into an array indexed by axis
 * position, where Float.MAX_VALUE marks a position with no value. Values arrive one by one through
 * add. buildPositions must then run before drawing and before the lookups that read
 * positionValues. computeSegmentTypes must also run before a clipped writeLines, because that path
 * reads segmentTypes. While drawing, each filled position is mapped back to its StackedLineValue
 * with findValue, and sumValues supplies, for each end of a segment, the total of this series and
 * the series stacked below it at that position.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Represents a list of values for a stacked line series.
 */
public class StackedLineValueList {
	/**
	 * Owning series, which supplies the plot area, axes, styling, name, data label and marker used
	 * while drawing.
	 */
	private StackedLineSeriesElement series;

	/**
	 * Values in insertion order; null until the first add, so size and getValue treat null as
	 * empty.
	 */
	private ArrayList values;

	/**
	 * Built by buildPositions: entry i is the value plotted at position i, or Float.MAX_VALUE for
	 * a gap.
	 */
	private float[] positionValues;

	private ArrayList labelValues;

	/**
	 * One char per position, set by computeSegmentTypes and read by the clipped branch of
	 * writeLines for the two ends of each segment.
	 */
	private char[] segmentTypes;

	/**
	 * Message of the GeneratorException that add throws for a value already in the list.
	 */
	private static String errorMessage = decodeString(prepareChars(""));

	/**
	 * Creates a new instance of StackedLineValueList
	 * 
	 * @param series
	 *            The series this list is associated with.
	 */
	StackedLineValueList(StackedLineSeriesElement series) {
		this.series = series;
	}

	/**
	 * Grows positionValues to newIndex + 1 entries so that newIndex becomes valid. The new array
	 * is filled with Float.MAX_VALUE first and the old entries are then copied over its start, so
	 * only the added slots stay gaps; for example, length 3 grown for index 5 leaves slots 3 and 4
	 * as gaps.
	 */
	private void expandPositions(int newIndex) {
		float[] newPositionValues = new float[newIndex + 1];

		int i;

		if ((i = 0) < newPositionValues.length) {
			do {
				newPositionValues[i] = Float.MAX_VALUE;
			} while (++i < newPositionValues.length);
		}

		System.arraycopy(positionValues, 0, newPositionValues, 0, positionValues.length);

		positionValues = newPositionValues;
	}

	private static String decodeString(char[] e) {
		for (int i = 0, l = e.length; l > i; i++) {
			int k;
			switch (i % 5) {
			case 0:
				k = 0x70;
				break;
			case 1:
				k = 0x54;
				break;
			case 2:
				k = 0x62;
				break;
			case 3:
				k = 0x3f;
				break;
			default:
				k = 0x48;
			}
			e[i] = (char) (e[i] ^ k);
		}
		return new String(e).intern();
	}

	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 0x48;
		}

		return chars;
	}

	/**
	 * Sums the values at position pi of the series at indices 0 through ssi of seriesList, ssi
	 * included, skipping gaps; for example, values 2, a gap and 5 with ssi 2 give 7. A series
	 * whose positions are not built contributes nothing, because getValueAt then returns
	 * Float.MAX_VALUE.
	 */
	float sumValues(int ssi, int pi, ArrayList seriesList) {
		float totalY = 0f;

		int i;

		if ((i = 0) <= ssi) {
			do {
				float tempValue = ((StackedLineSeriesElement) seriesList.get(i)).getValueList().getValueAt(pi);

				if (tempValue != Float.MAX_VALUE) {
					totalY += tempValue;
				}
			} while (++i <= ssi);
		}

		return totalY;
	}

	/**
	 * Walks down from the series just below ssi and stops at the first one that has a value at
	 * xPosition, returning that value's stacked value. If findValue finds no matching object
	 * there, or no lower series has a value, it returns 0 without looking further down.
	 */
	float findPreviousValue(ArrayList seriesList, int ssi, int xPosition) {
		for (int i = ssi - 1; i >= 0; i--) {
			StackedLineSeriesElement series = (StackedLineSeriesElement) seriesList.get(i);
			if (Float.compare(series.getValueList().getValueAt(xPosition), Float.MAX_VALUE) != 0) {
				StackedLineValue value = series.getValueList().findValue(series.getValueList().getValueAt(xPosition), xPosition);
				if (value != null) {
					return value.getStackedValue();
				}
				break;
			}
		}

		return 0;
	}

	/**
	 * Returns the first position whose stored value equals value exactly, or Integer.MAX_VALUE
	 * when there is none; a search for Float.MAX_VALUE itself matches the first gap.
	 */
	int indexOfPosition(float value) {
		for (int i = 0; i < positionValues.length; i++) {
			if (value == positionValues[i]) {
				return i;
			}
		}

		return Integer.MAX_VALUE;
	}

	StackedLineSeriesElement getSeries() {
		return series;
	}

	/**
	 * Maps a position and its stored value back to the value object. Date values match on their
	 * date position, indexed values on their own position, and plain values on the positionIndex
	 * that buildPositions assigned. Position and value must both match; the first match in
	 * insertion order wins, else null.
	 */
	StackedLineValue findValue(float value, int index) {
		int i;

		if ((i = 0) < values.size()) {
			do {
				StackedLineValue tempValue = (StackedLineValue) values.get(i);

				if (tempValue instanceof DateTimeStackedLineValue) {
					DateTimeStackedLineValue sliv = (DateTimeStackedLineValue) tempValue;
					if (sliv.getDatePosition() == index && sliv.getValue() == value) {
						return tempValue;
					}
				} else if (tempValue instanceof IndexedStackedLineValue) {
					IndexedStackedLineValue silv = (IndexedStackedLineValue) tempValue;
					if (silv.getPosition() == index && silv.getValue() == value) {
						return tempValue;
					}
				} else if (tempValue.getPositionIndex() == index && tempValue.getValue() == value) {
					return tempValue;
				}
			} while (++i < values.size());
		}

		return null;
	}

	/**
	 * Walks the positions held in this list's field and writes one label per filled position. A
	 * value's own data label overrides the series one, and positions with neither are skipped.
	 */
	public void writeDataLabels(PageWriter documentWriter, float[] positionValues) {
		ValuePositionDataLabel dataLabel = null;
		if (series.getDataLabel() != null) {
			dataLabel = series.getDataLabel();
		}
		PlotArea plotArea = series.getPlotArea();

		int i;

		if ((i = 0) < this.positionValues.length) {
			do {
				if (Float.compare(this.positionValues[i], Float.MAX_VALUE) != 0) {
					StackedLineValue value = findValue(this.positionValues[i], i);
					if (value != null) {
						float x = value.getPointX();
						float y = value.getPointY();

						if (value.getDataLabel() != null) {
							dataLabel = value.getDataLabel();
						} else {
							dataLabel = series.getDataLabel();
						}

						if (dataLabel != null) {
							// When clipping, a label is written only if its y lies within the plot
							// area's vertical span, with a 0.001 tolerance on y.
							if (!plotArea.getClipToPlotArea() || (plotArea.getClipToPlotArea() && (y + 0.001f >= plotArea.getY() && y + 0.001f <= plotArea.getY() + plotArea.getHeight()))) {
								dataLabel.setChart(plotArea.getChart());

								// Text is the prefix, then value, position label and series name
								// as enabled, then the suffix. A separator goes before a part only
								// when the buffer already holds text, a non-empty prefix included,
								// so an empty prefix with only the position shown gives just the
								// position label.
								StringBuffer outputBuffer = new StringBuffer();

								outputBuffer.append(dataLabel.getPrefix());

								DecimalFormat decimalFormatter = new DecimalFormat(series.getValueFormat());

								if (dataLabel.getShowValue()) {
									outputBuffer.append(decimalFormatter.format(value.getValue()));
								}

								if (dataLabel.getShowPosition()) {
									if (outputBuffer.length() > 0) {
										outputBuffer.append(
												new StringBuffer().append(dataLabel.getSeperator()).append(
														series.getPositionAxis().getLabelList().getLabelText(i)).toString()
												);
									} else {
										outputBuffer.append(series.getPositionAxis().getLabelList().getLabelText(i));
									}
								}

								if (dataLabel.getShowSeries()) {
									if (outputBuffer.length() > 0) {
										outputBuffer.append(new StringBuffer().append(dataLabel.getSeperator()).append(
												series.getName()).toString());
									} else {
										outputBuffer.append(series.getName());
									}
								}

								outputBuffer.append(dataLabel.getSuffix());

								dataLabel.writeLabel(documentWriter, x, y, new String(outputBuffer));
							}
						}
					}
				}
			} while (++i < this.positionValues.length);
		}
	}

	/**
	 * Draws the series as one path of segments between neighbouring positions that both hold
	 * values, so a gap breaks the line. Stroke state is set once before any segment. first stays
	 * true until the first segment is written, and each segment receives the stacked sums at its
	 * two positions from sumValues.
	 */
	public void writeLines(PageWriter documentWriter, float[] positionValues, int ssi, ArrayList seriesList) {
		boolean wroteLine = false;

		PlotArea plotArea = series.getPlotArea();

		boolean first = true;

		if (this.positionValues != null && this.positionValues.length > 0) {
			documentWriter.setGraphicsMode();
			documentWriter.setLineWidth(series.getWidth());
			documentWriter.setStrokeColor(series.getColor());
			documentWriter.setLineStyle(series.getLineStyle());
			documentWriter.setLineCap(series.getLineCap());
			documentWriter.setLineJoin(series.getLineJoin());

			if (this.positionValues != null && this.positionValues.length > 0) {
				if (plotArea.getClipToPlotArea()) {
					// The clipped branch also stops at the position axis's position count, so
					// positions beyond the axis are not drawn. It passes each end's segment type,
					// so computeSegmentTypes must already have run.
					int pi = 0;
					if (pi < Math.min(series.getPositionAxis().getPositionCount(), this.positionValues.length) - 1) {
						do {
							if (Float.compare(this.positionValues[pi], Float.MAX_VALUE) != 0 && Float.compare(this.positionValues[pi + 1], Float.MAX_VALUE) != 0) {
								StackedLineValue beforeValue = findValue(this.positionValues[pi], pi);
								StackedLineValue afterValue = findValue(this.positionValues[pi + 1], pi + 1);

								if (beforeValue != null && afterValue != null) {
									beforeValue.writeClippedLine(
											documentWriter,
											pi,
											afterValue,
											ssi,
											sumValues(ssi, pi, seriesList),
											sumValues(ssi, pi + 1, seriesList),
											first,
											segmentTypes[pi],
											segmentTypes[pi + 1]);

									wroteLine = true;
									first = false;
								}
							}
						} while (++pi < Math.min(series.getPositionAxis().getPositionCount(), this.positionValues.length) - 1);
					}
				} else {
					int pi = 0;
					if (pi < this.positionValues.length - 1) {
						do {
							if (Float.compare(this.positionValues[pi], Float.MAX_VALUE) != 0 && Float.compare(this.positionValues[pi + 1], Float.MAX_VALUE) != 0) {
								StackedLineValue beforeValue = findValue(this.positionValues[pi], pi);
								StackedLineValue afterValue = findValue(this.positionValues[pi + 1], pi + 1);

								if (beforeValue != null && afterValue != null) {
									beforeValue.writeLine(
											documentWriter,
											pi,
											afterValue,
											ssi,
											sumValues(ssi, pi, seriesList),
											sumValues(ssi, pi + 1, seriesList),
											first);

									wroteLine = true;
									first = false;
								}
							}
						} while (++pi < this.positionValues.length - 1);
					}
				}
			}

			// The stroke is issued only if at least one segment was written and the line style is
			// not none.
			if (wroteLine) {
				if (series.getLineStyle() != LineStyle.getNone()) {
					documentWriter.write_S();
				}
			}

			// Markers come after the stroke, so they are painted over the line.
			writeMarkers(plotArea, documentWriter);
		}
	}

	/**
	 * Draws the series marker at each filled position. A null marker border colour is replaced by
	 * the series colour, which changes the marker object the series holds.
	 */
	void writeMarkers(PlotArea plotArea, PageWriter documentWriter) {
		if (series.getMarker() != null) {
			int i;

			if (series.getMarker().getBorderColor() == null) {
				series.getMarker().setBorderColor(series.getColor());
			}

			if ((i = 0) < positionValues.length) {
				do {
					if (Float.compare(positionValues[i], Float.MAX_VALUE) != 0) {
						StackedLineValue value = findValue(positionValues[i], i);

						if (value != null) {
							float x = value.getPointX();
							float y = value.getPointY();

							// No position stored on the value: compute it from the axes
							if (x == 0 && y == 0) {
								float yValue = value.getValue();

								float xAxisPixelsPerValue = i * series.getPositionAxis().getPixelsPerInterval();

								// Worked example: with minimum 0, value 50, 20 pixels per
								// interval, interval 10 and offset 0, yTranslated is 50 * 20 / 10
								// = 100, and a plot area at y 50 with height 200 gives y = 150.
								// For x, position 3 with 15 pixels per interval and no offset
								// gives plotX + 45.
								float yTranslated = (yValue - series.getValueAxis().getMinimumValue()) * series.getValueAxis().getPixelsPerInterval()
										/ series.getValueAxis().getIntervalValue()
										+ series.getValueAxis().getPixelsPerInterval() * series.getValueAxis().getIntervalOffset();

								y = plotArea.getHeight() + plotArea.getY() - yTranslated;
								x = plotArea.getX() + (series.getPositionAxis().getPixelsPerInterval() * series.getPositionAxis().getIntervalOffset()) + xAxisPixelsPerValue;
							}

							// With clipping, a marker is drawn only when y lies within the plot
							// area's vertical span, with no tolerance, unlike the data labels.
							if ((plotArea.getClipToPlotArea()
									&& (y <= plotArea.getY() + plotArea.getHeight() && y >= plotArea.getY()) || !plotArea.getClipToPlotArea())) {
								series.getMarker().draw(documentWriter, x, y);
							}
						}
					}
				} while (++i < positionValues.length);
			}
		}
	}

	/**
	 * Attaches the value to this series before the duplicate check, then appends it. A value the
	 * list already contains by equals causes a GeneratorException; the list itself is created on
	 * the first add.
	 */
	void add(StackedLineValue value) {
		value.setSeries(series);
		if (values != null) {
			if (!values.contains(value)) {
				values.add(value);
			} else {
				throw new GeneratorException(errorMessage);
			}
		} else {
			values = new ArrayList();
			values.add(value);
		}
	}

	/**
	 * Returns the stored value at index, or Float.MAX_VALUE when positions are not built or index
	 * is past the end; a negative index throws ArrayIndexOutOfBoundsException.
	 */
	float getValueAt(int index) {
		if (positionValues != null && index < positionValues.length) {
			return positionValues[index];
		}
		return Float.MAX_VALUE;
	}

	/**
	 * Marks each position: 'm' starts a segment, 'l' continues one and 'x' has no value.
	 */
	public void computeSegmentTypes() {
		segmentTypes = new char[positionValues.length];

		int i;

		if ((i = 0) < segmentTypes.length) {
			do {
				segmentTypes[i] = 'x';
			} while (++i < segmentTypes.length);
		}

		// Example: values 5, a gap, 3 and 4 give m, x, m, l. At index 0 with a gap the second
		// check also fails, so segmentTypes[i - 1] is never read at index 0.
		if ((i = 0) < segmentTypes.length) {
			do {
				if (i == 0) {
					if (positionValues[i] != Float.MAX_VALUE) {
						segmentTypes[i] = 'm';
						continue;
					}
				}

				if (positionValues[i] != Float.MAX_VALUE) {
					if (segmentTypes[i - 1] == 'm') {
						segmentTypes[i] = 'l';
					} else if (segmentTypes[i - 1] == 'x') {
						segmentTypes[i] = 'm';
					} else if (segmentTypes[i - 1] == 'l') {
						segmentTypes[i] = 'l';
					}
				}
			} while (++i < segmentTypes.length);
		}
	}

	/**
	 * Like getValueAt, but returns 0 for gaps, for unbuilt positions and for indices past the end.
	 */
	public float getValueOrZero(int index) {
		if (positionValues != null && index < positionValues.length) {
			if (Float.compare(positionValues[index], Float.MAX_VALUE) != 0) {
				return positionValues[index];
			}
		}

		return 0;
	}

	/**
	 * The array starts with one slot per value. Indexed and date values go to their own position,
	 * growing the array when that lies past the end; plain values go to their list index and
	 * record it as positionIndex for findValue. A later value at an occupied position overwrites
	 * the earlier one. Needs at least one add, since values is null before that.
	 */
	public void buildPositions(){
		positionValues = new float[values.size()];

		int i;

		// Float.MAX_VALUE marks a position without a value
		if ((i = 0) < values.size()) {
			do {
				positionValues[i] = Float.MAX_VALUE;
			} while (++i < values.size());
		}

		if ((i = 0) < values.size()) {
			do {
				StackedLineValue value = (StackedLineValue) values.get(i);

				if (value instanceof IndexedStackedLineValue) {
					IndexedStackedLineValue silv = (IndexedStackedLineValue) value;

					if (silv.getPosition() < positionValues.length) {
						positionValues[silv.getPosition()] = silv.getValue();
					} else {
						expandPositions(silv.getPosition());
						positionValues[silv.getPosition()] = silv.getValue();
					}

				} else if (value instanceof DateTimeStackedLineValue) {
					DateTimeStackedLineValue tempSLV = (DateTimeStackedLineValue) value;

					int index = tempSLV.getDatePosition();

					if (index < positionValues.length) {
						positionValues[index] = tempSLV.getValue();
					} else {
						expandPositions(index);
						positionValues[index] = tempSLV.getValue();
					}
				} else {
					positionValues[i] = value.getValue();
					value.setPositionIndex(i);
				}
			} while ((++i) < values.size());
		}
	}

	ArrayList getValues() {
		return values;
	}

	/**
	 * Unlike countPositions, this needs buildPositions to have run, because positionValues is read
	 * without a null check.
	 */
	int getPositionCount() {
		return positionValues.length;
	}

	/**
	 * Gets the number of positions in the value list.
	 */
	public int countPositions() {
		if (positionValues != null) {
			return positionValues.length;
		} else {
			return 0;
		}
	}

	ArrayList getLabelValues() {
		return labelValues;
	}

	/**
	 * Gets a value from the stacked line value list at the specified index.
	 * 
	 * @param index
	 *            The index of the value to get.
	 * @return Returns a value or null when out of range.
	 */
	public StackedLineValue getValue(int index) {
		// A negative index throws from ArrayList.get rather than returning null.
		if (values != null && index < values.size()) {
			return (StackedLineValue) values.get(index);
		} else {
			return null;
		}
	}

	/**
	 * Gets the number of values in the value list.
	 */
	public int size() {
		if (values == null) {
			return 0;
		} else {
			return values.size();
		}
	}
}
