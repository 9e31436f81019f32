/*
 * Holds the points of one XY scatter series in insertion order and draws them. Each accepted add
 * widens the series' x and y ranges through updateXRange and updateYRange. writeLines sets the
 * stroke state, hands each point or each pair of neighbouring points to the value objects to draw,
 * strokes when clipOutputs is set and then draws markers. writeDataLabels works separately, from
 * each point's stored position.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.XYScatterDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYScatterSeries;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Represents a list of values for an XY scatter series.
 */
public class XYScatterValueList {
	private XYScatterSeries series;

	/**
	 * Points in insertion order; null until the first add.
	 */
	private ArrayList values;

	/**
	 * Message of the GeneratorException that add throws for a duplicate point.
	 */
	private static String errorMessage = decodeString(prepareChars(""));

	/**
	 * Creates a new instance of XYScatterValueList
	 * 
	 * @param series
	 *            The series associated with this list.
	 */
	public XYScatterValueList(XYScatterSeries series) {
		this.series = series;
	}

	private static String decodeString(char[] e) {
		for (int i = 0, l = e.length; l > i; i++) {
			int k;
			switch (i % 5) {
			case 0:
				k = 0x76;
				break;
			case 1:
				k = 0x01;
				break;
			case 2:
				k = 0x46;
				break;
			case 3:
				k = 0x44;
				break;
			default:
				k = 0x18;
			}
			e[i] = (char) (e[i] ^ k);
		}
		return new String(e).intern();
	}

	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 0x18;
		}

		return chars;
	}

	/**
	 * Passes the same value to both the min and the max updater, so the series keeps the y
	 * extremes seen so far.
	 */
	void updateYRange(float yValue) {
		series.updateMinYValue(yValue);
		series.updateMaxYValue(yValue);
	}

	/**
	 * Writes one label per point. A point's own data label overrides the series one, and points
	 * with neither are skipped. When clipping, only points whose y lies within the plot area's
	 * vertical span, with a 0.001 tolerance, are labelled.
	 */
	public void writeDataLabels(PageWriter documentWriter) {
		XYScatterDataLabel dataLabel = null;

		if (series.getDataLabel() != null) {
			dataLabel = series.getDataLabel();
		}

		PlotArea plotArea = series.getPlotArea();

		int i = 0;

		if (values != null && i < values.size()) {
			do {
				XYScatterValue value = (XYScatterValue) values.get(i);

				float x = value.getPointX();
				float y = value.getPointY();

				if (value.getDataLabel() != null) {
					dataLabel = value.getDataLabel();
				} else {
					dataLabel = series.getDataLabel();
				}

				if (dataLabel != null) {
					if (!plotArea.getClipToPlotArea() || (plotArea.getClipToPlotArea() && (y + 0.001f >= plotArea.getY() && y + 0.001f <= plotArea.getY() + plotArea.getHeight()))) {
						dataLabel.setChart(plotArea.getChart());

						StringBuffer outputBuffer = new StringBuffer();

						outputBuffer.append(dataLabel.getPrefix());

						// Text is prefix, y value, x value, series name, then suffix. The y value
						// uses the Y format, after which the same formatter is switched to the X
						// format. A separator goes before a part only when text, the prefix
						// included, is already present.
						DecimalFormat decimalFormatter = new DecimalFormat(series.getYValueFormat());

						if (dataLabel.getShowYValue()) {
							outputBuffer.append(decimalFormatter.format(value.getScatterYValue()));
						}

						decimalFormatter.applyPattern(series.getXValueFormat());

						if (dataLabel.getShowXValue()) {
							if (outputBuffer.length() > 0) {
								outputBuffer.append(
										new StringBuffer().append(dataLabel.getSeperator()).append(
												decimalFormatter.format(value.getScatterXValue())).toString()
										);
							} else {
								outputBuffer.append(decimalFormatter.format(value.getScatterXValue()));
							}
						}

						if (dataLabel.getSeries()) {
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
			} while (++i < values.size());
		}
	}

	/**
	 * In clipped mode each neighbouring pair goes to the first point's writeClippedLine, with its
	 * index and the last pair index, size - 2. In unclipped mode writeLine is called on every
	 * point with the last index, size - 1.
	 */
	public void writeLines(PageWriter documentWriter, boolean clipOutputs) {
		PlotArea plotArea = series.getPlotArea();

		if (values != null && values.size() > 0) {
			documentWriter.setGraphicsMode();
			documentWriter.setLineWidth(series.getWidth());
			documentWriter.setStrokeColor(series.getColor());
			documentWriter.setLineStyle(series.getLineStyle());
			documentWriter.setLineCap(series.getLineCap());
			documentWriter.setLineJoin(series.getLineJoin());

			if (plotArea.getClipToPlotArea()) {
				int valuePos = 0;

				if (valuePos < values.size() - 1) {
					do {
						XYScatterValue value = (XYScatterValue) values.get(valuePos);
						XYScatterValue nextValue = (XYScatterValue) values.get(valuePos + 1);

						value.writeClippedLine(documentWriter, valuePos, values.size() - 2, clipOutputs, nextValue);
					} while (++valuePos < values.size() - 1);
				} else {
					// a lone point has no segment: only place it, for its marker and data label
					((XYScatterValue) values.get(valuePos)).writeLine(documentWriter, valuePos, valuePos, false);
				}
			} else {
				int valuePos = 0;

				if (valuePos <= values.size() - 1) {
					do {
						XYScatterValue value = (XYScatterValue) values.get(valuePos);

						value.writeLine(documentWriter, valuePos, values.size() - 1, clipOutputs);
					} while (++valuePos <= values.size() - 1);
				}
			}
		}

		// The stroke is issued only when clipOutputs is set and the line style is not none, even
		// if the list is empty.
		if (clipOutputs) {
			if (series.getLineStyle() != LineStyle.getNone()) {
				documentWriter.write_S();
			}
		}

		// Runs even for an empty list; writeMarkers checks values for null itself.
		writeMarkers(plotArea, documentWriter);
	}

	/**
	 * Draws the marker at each point's stored position and fills a null border colour from the
	 * series colour. Clipping uses the same 0.001 tolerance as the labels.
	 */
	void writeMarkers(PlotArea plotArea, PageWriter documentWriter) {
		if (series.getMarker() != null) {
			int i = 0;

			if (values != null && i < values.size()) {
				do {
					XYScatterValue value = (XYScatterValue) values.get(i);

					if (series.getMarker().getBorderColor() == null) {
						series.getMarker().setBorderColor(series.getColor());
					}

					float x = value.getPointX();
					float y = value.getPointY();

					if (!plotArea.getClipToPlotArea() || (plotArea.getClipToPlotArea() && (y + 0.001f >= plotArea.getY() && y + 0.001f <= plotArea.getY() + plotArea.getHeight()))) {
						series.getMarker().draw(documentWriter, x, y);
					}
				} while (++i < values.size());
			}
		}
	}

	/**
	 * Builds a point from yValue, then xValue, in that argument order. The duplicate check comes
	 * before the range updates, so a rejected point throws GeneratorException without widening the
	 * ranges; the point is attached to the series either way.
	 */
	public XYScatterValue add(float yValue, float xValue) {
		XYScatterValue value = new XYScatterValue(yValue, xValue);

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
			updateXRange(xValue);
			updateYRange(yValue);
			return value;
		}

		updateXRange(xValue);
		updateYRange(yValue);

		return value;
	}

	/**
	 * Same rules as the float overload, for a point the caller built; the ranges come from its
	 * scatter x and y values.
	 */
	public void add(XYScatterValue value) {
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
			updateXRange(value.getScatterXValue());
			updateYRange(value.getScatterYValue());
			return;
		}

		updateXRange(value.getScatterXValue());
		updateYRange(value.getScatterYValue());
	}

	void updateXRange(float xValue) {
		series.updateMinXValue(xValue);
		series.updateMaxXValue(xValue);
	}

	/**
	 * Gets a value from the XY scatter series list at the specified index.
	 * 
	 * @param index
	 *            The index of the value to get.
	 * @return Returns a value or null when the index is out of range.
	 */
	public XYScatterValue getScatterValue(int index) {
		// A negative index throws from ArrayList.get rather than returning null.
		if (values != null && index < values.size()) {
			return (XYScatterValue) values.get(index);
		} else {
			return null;
		}
	}

	/**
	 * Gets the number of values in the list.
	 */
	public int size() {
		if (values != null) {
			return values.size();
		} else {
			return 0;
		}
	}
}
