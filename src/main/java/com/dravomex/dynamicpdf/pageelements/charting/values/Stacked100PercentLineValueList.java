/*
 * Keeps one stacked 100-percent line series' data values, maps them onto a sparse array of points
 * indexed by position, and draws the series' line segments, markers and data labels. rebuildPoints
 * turns the added values into the points array, and computeSegmentTypes derives a move/line code
 * per point from it. Drawing then pairs each present point with the value object that produced it
 * through findValue. sumValues and previousValue read other series of the same stack through the
 * series list passed in.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentLineSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Stacked100PercentLineValueList {
	/**
	 * Values in the order they were added; created on the first add, so it stays null until then.
	 */
	private ArrayList values;
	private ArrayList extraValues;
	// Float.MAX_VALUE marks a position without a value.
	private float[] points;
	private Stacked100PercentLineSeriesElement series;
	/**
	 * One code per entry of points, filled by computeSegmentTypes; it must be rebuilt whenever
	 * points changes length.
	 */
	private char[] segmentTypes;

	Stacked100PercentLineValueList(
		Stacked100PercentLineSeriesElement series) {
		this.series = series;
	}

	/**
	 * Makes the array long enough for index count: for position 7 with five points the new length
	 * is 8, and the new slots start as missing.
	 */
	private void growPoints(int count) {
		float[] t = new float[count + 1];
		for (int i = 0; i < t.length; i++) {
			t[i] = Float.MAX_VALUE;
		}
		System.arraycopy(points, 0, t, 0, points.length);
		points = t;
	}
	
	/**
	 * Sums the series at indexes 0 through seriesIndex at one position, skipping missing points:
	 * values 10, 20 and 30 with seriesIndex 1 give 30.
	 */
	float sumValues(int seriesIndex, int valueIndex, ArrayList seriesList) {
		float total = 0;
		
		for (int i = 0; i <= seriesIndex; i++) {
			float t = ((Stacked100PercentLineSeriesElement) seriesList.get(i)).getValues().getPointValue(valueIndex);
			if (t != Float.MAX_VALUE) {
				total += t;
			}						
			
		}
	
		return total;
	}
	
	/**
	 * Searches the earlier series from nearest to first and returns the start value of the first
	 * one with a value here, or 0 when that value has no matching object or no earlier series has
	 * one.
	 */
	float previousValue(
		ArrayList stackSeries,
		int seriesIndex,
		int valueIndex) {
		
		for (int i = seriesIndex - 1; i >= 0; i--) {
			StackedLineSeriesElement pse = (StackedLineSeriesElement) stackSeries.get(i);
				
			if (Float.compare(
				pse.getValues().getValueAt(valueIndex),
				Float.MAX_VALUE)
				!= 0) {					
				StackedLineValue v = pse.getValues().findValue(pse.getValues().getValueAt(valueIndex), valueIndex);
				if (v != null) {
					return v.getStartValue();
				}
				else {
					return 0;
				}
			}										
		}
		
		return 0.0f;
	}
	
	
	
	/**
	 * Returns the first position holding exactly this value, or Integer.MAX_VALUE when none does.
	 */
	int indexOfValue(float inputValue) {
		for (int i = 0; i < points.length; i++) {
			if (inputValue == points[i]) {
				return i;
			}
		}
		
		return java.lang.Integer.MAX_VALUE;
	}
	

	private static String errorMessage = xorChars(toChars(""));
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x2E;
		}
		return chars;
	}
	
	private static String xorChars(char[] chars) {
		int l = chars.length;
		for (int i = 0; i < l; i++)	{
			switch(i % 5) {
			case 0: chars[i] ^= 0x15; break;
			case 1: chars[i] ^= 0x6E; break;
			case 2: chars[i] ^= 0x2F; break;
			case 3: chars[i] ^= 0x58; break;
			default: chars[i] ^= 0x2E; break;
			}
		}
		return (new String(chars)).intern();
	}

	
	Stacked100PercentLineSeriesElement getSeries() {
		return this.series;
	}
	
	/**
	 * Matches on the type's own position (date index, position, or assigned index) and exact float
	 * equality, and returns the first match in add order or null.
	 */
	Stacked100PercentLineValue findValue(float value, int index) {
		
		for (int i = 0; i < values.size(); i++) {
			Stacked100PercentLineValue lineValue = 
				(Stacked100PercentLineValue) values.get(i);
			if (lineValue instanceof DateTime100PercentStackedLineValue) {
				DateTime100PercentStackedLineValue dtValue =
					(DateTime100PercentStackedLineValue) lineValue;
				if (dtValue.getDateIndex() == index) {
					if (dtValue.getValue() == value) {
						return dtValue;
					}
				}
			}
			else if (lineValue instanceof Indexed100PercentStackedLineValue) {
				Indexed100PercentStackedLineValue intValue = 
					(Indexed100PercentStackedLineValue) lineValue;
				if (intValue.getPosition() == index) {
					if (intValue.getValue() == value) {
						return intValue;
					}
				}
			}
			else {
				if (lineValue.getIndex() == index) {
					if (lineValue.getValue() == value) {
						return lineValue;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * seriesTotals holds the total across the stack for each position and is the percentage
	 * divisor.
	 */
	public void drawLabels(
		PageWriter pw, 
		float[] seriesTotals) {
			
			PercentageDataLabel label = null;
			
			// A value's own label takes precedence, and the series label is used otherwise; a
			// point with neither is skipped.
			if (this.series.getDataLabel() != null) {
				label = this.series.getDataLabel();				
			}				
						
			PlotArea plotArea =
				this.series.getPlotArea();
			
			for (int i = 0; i < points.length; i++) {
				
				if (Float.compare(points[i], Float.MAX_VALUE) != 0) {
					Stacked100PercentLineValue slv = findValue(points[i], i);
					if (slv != null) {
						float x = slv.getX();
						float y = slv.getY();
						if (slv.getDataLabel() != null) {
							label = slv.getDataLabel();							
						}
						else {
							label = this.series.getDataLabel();
						}
						
						if (label == null) {
							continue;
						}
						
						if (plotArea.getClipToPlotArea()) {
							if (!plotArea.getClipToPlotArea()) {
								continue;
							}
							// The 0.001 tolerance keeps points lying on the plot edge from being
							// clipped.
							if (!((y + 0.001f) >= plotArea.getY() &&
								(y + 0.001f) <= plotArea.getY() + plotArea.getHeight())) {
								continue;
							}
						}
						
						
						// The label object may be shared by the whole series, so its chart is set
						// again before each draw.
						label.setChart(plotArea.getChart());
						StringBuffer fullLabel = new StringBuffer();
						// The prefix counts toward the length checks below, so a non-empty prefix
						// puts a separator before even the first part.
						fullLabel.append(label.getPrefix());
						
						
						
						DecimalFormat formatter = new DecimalFormat(this.series.getValueFormat());
						if (label.getShowValue()) {
							fullLabel.append(formatter.format(slv.getValue()));
						}
						
						if (label.getShowPosition()) {							
							if (fullLabel.length() > 0) {
								fullLabel.append(label.getSeperator() + (
									this.series.getXAxis().getLabelText(i)));	
							}
							else {
								fullLabel.append(this.series.getXAxis().getLabelText(i));
							}
						}
						
						if (label.getShowSeries()) {
							if (fullLabel.length() > 0) {
								fullLabel.append(label.getSeperator() + this.series.getName());	
							}
							else {
								fullLabel.append(this.series.getName());							
							}
						}
						
						// The same formatter is switched to the percentage pattern, so the value
						// format is no longer in effect after this point.
						if (label.getShowPercentage()) {
							boolean addPercentSymbol = false;
							
							int percentIndex =
								this.series.getPercentageFormat().indexOf('%');
							// DecimalFormat multiplies by 100 itself when the pattern contains
							// '%', so the fraction is scaled here only when it doesn't: value 25
							// of total 200 gives 12.5 for "0.0" and 0.125 shown as "12.5%" for
							// "0.0%".
							if (percentIndex == -1) {
								addPercentSymbol = true;
							}
							
							float percentage = 0.0f;
							formatter.applyPattern(this.series.getPercentageFormat());
							
							if (addPercentSymbol) {
								percentage = 
									(slv.getValue() / 
									seriesTotals[i]) * 100;	
							}
							else {
								percentage = 
									(slv.getValue() / 
									seriesTotals[i]);	
							}
							
							
							if (fullLabel.length() > 0) {
								fullLabel.append(label.getSeperator() + formatter.format(percentage));	
							}
							else {
								fullLabel.append(formatter.format(percentage));	
							}
						}
						
						fullLabel.append(label.getSuffix());
						
						label.draw(pw, x, y, new String(fullLabel));							
					}
				}
			}
		}
		
	/**
	 * Needs rebuildPoints and computeSegmentTypes to have run, since the clipped path reads
	 * segmentTypes at both ends of each segment.
	 */
	public void drawLines(
		PageWriter pw, float[] yInversionPoints, int seriesIndex, ArrayList seriesList) {

		PlotArea plotArea =
			series.getPlotArea();
		
		boolean polylineDrawn = false;
			
		if (points != null && points.length > 0) {
			// Stroke settings are applied once for the whole series, before any segment is added
			// to the path.
			pw.setGraphicsMode();
			pw.setLineWidth(
				series.getWidth());
			pw.setStrokeColor(
				series.getColor());

			pw.setLineStyle(series.getLineStyle());

			pw.setLineCap(
				series.getLineCap());
			pw.setLineJoin(
				series.getLineJoin());
			if (points != null && points.length > 0) {
				if (plotArea.getClipToPlotArea()) {
					// Goes false after the first segment drawn and is not reset across gaps, so
					// only the series' first drawn segment gets true.
					boolean firstPointFound = true;
					for (int i = 0; i < points.length -1; i++) {
			
						// A segment is drawn only where both neighbouring positions have values; a
						// missing point leaves a gap.
						if (Float.compare(points[i], 
							Float.MAX_VALUE) != 0 && Float.compare(points[i + 1],
							Float.MAX_VALUE) != 0) {
								Stacked100PercentLineValue firstSLV =
									findValue(points[i], i);
							
								Stacked100PercentLineValue secondSLV =
									findValue(points[i + 1], i + 1);
																		
							if (firstSLV != null && secondSLV != null) {
								
								
								// Each end of the segment is placed using the cumulative stack
								// total up to and including this series.
								float firstStartValue = 
									sumValues(seriesIndex, i, seriesList);							
								float secondStartValue = 
									sumValues(seriesIndex, i + 1, seriesList);

								firstSLV.drawClippedSegment(
									pw,
									i,
									secondSLV,
									yInversionPoints[i],
									yInversionPoints[i + 1],										
									firstStartValue,
									secondStartValue,
									firstPointFound,
									this.segmentTypes[i],
									this.segmentTypes[i + 1]);
										
									
								polylineDrawn = true;
								firstPointFound = false;																											
							}
						}
					}						
				}
				else {
					boolean firstPointFound = true;
					for (int i = 0; i < points.length  - 1; i++) {
			
						if (Float.compare(points[i], 
							Float.MAX_VALUE) != 0 && Float.compare(points[i + 1],
							Float.MAX_VALUE) != 0) {
								Stacked100PercentLineValue firstSLV =
									findValue(points[i], i);
							
								Stacked100PercentLineValue secondSLV =
									findValue(points[i + 1], i + 1);
																				
							if (firstSLV != null && secondSLV != null) {
								
								float firstStartValue = 
									sumValues(seriesIndex, i, seriesList);							
								float secondStartValue = 
									sumValues(seriesIndex, i + 1, seriesList);
								
								firstSLV.drawSegment(
									pw,
									i,
									secondSLV,
									yInversionPoints[i],
									yInversionPoints[i + 1],										
									firstStartValue,
									secondStartValue,
									firstPointFound);
									
								polylineDrawn = true;
								firstPointFound = false;
							}
						}
					}					
				}					
			}

			// The path is stroked only if at least one segment was added and the line style is not
			// none.
			if (polylineDrawn) {
				if (series.getLineStyle() != LineStyle.getNone()) {
					pw.write_S();
				}
			}											
			// Markers are drawn after the stroke, so they sit on top of the line.
			this.drawMarkers(plotArea, pw);			
		}						
	}

	void drawMarkers(PlotArea plotArea, PageWriter pw) {
		if (this.series.getMarker() != null) {
			// Fills in a missing marker border colour with the series colour, which changes the
			// marker object itself.
			if (this.series.getMarker().getBorderColor() == null) {
				this.series.getMarker().setBorderColor(this.series.getColor());
			}
			
			for (int i = 0; i < points.length; i++) {
				if (Float.compare(points[i], Float.MAX_VALUE) != 0) {
					Stacked100PercentLineValue slv =
						findValue(points[i], i);
					if (slv != null) {
						float x = slv.getX();
						float y = slv.getY();							
						
						// No drawn position yet: compute it from the axes.
						if (x == 0.0f && y == 0.0f) {
							// Uses the axis scale, for example: minimum 0, interval 20, interval
							// length 30 and start offset 0 put value 50 at 75 above the plot
							// bottom, and position i at plot x plus i times 30.
							float value = slv.getValue();	
							float valueListPosition = i * this.series.getXAxis().getIntervalLength();
							float yDisplacement =((value - this.series.getYAxis().getMinimum()) * this.series.getYAxis().getIntervalLength()) / this.series.getYAxis().getInterval() + this.series.getYAxis().getIntervalLength() * this.series.getYAxis().getStartOffset();								
							y  = plotArea.getHeight() + plotArea.getY() - yDisplacement;
							x = plotArea.getX() + this.series.getXAxis().getIntervalLength() * this.series.getXAxis().getStartOffset() + valueListPosition;
						}						
						
						if (plotArea.getClipToPlotArea()) {
							if (y <= plotArea.getY() + plotArea.getHeight() && y >= plotArea.getY()) {								
								this.series.getMarker().draw(pw, x, y);
							}
						}
						else {
							this.series.getMarker().draw(pw, x, y);
						}					
					}
				}
			}
		}
	}
	
	/**
	 * The series is assigned even when the value is then refused as a duplicate.
	 */
	void add(Stacked100PercentLineValue value) {
		value.setSeries(this.series);
		
		if (values != null) {
			// Duplicates are found by the value's equals, and adding one throws
			// GeneratorException.
			if (values.contains(value)) {
				throw new GeneratorException(Stacked100PercentLineValueList.errorMessage);
			}
			values.add(value);
		}
		else {
			this.values = new ArrayList();
			values.add(value);
		}	
	}

	/**
	 * Returns Float.MAX_VALUE, the missing marker, when points is not built yet or the index is
	 * past its end.
	 */
	float getPointValue(int index) {
		
		if (this.points != null && index < this.points.length) {
			return points[index];
		}
		
		return Float.MAX_VALUE;
	}
	
	// 'm' starts a new path, 'l' continues it, 'x' marks a missing point.
	public void computeSegmentTypes() {
		// Needs points to be built first. Points 5, missing, 7, 8 give m, x, m, l: each run of
		// present points starts with m and continues with l.
		this.segmentTypes = new char[this.points.length];
		
		for (int i = 0; i < this.segmentTypes.length; i++) {
			this.segmentTypes[i] = 'x';
		}
		
		for (int i = 0; i < this.segmentTypes.length; i++) {
			if (i == 0 && points[i] != Float.MAX_VALUE) {
				this.segmentTypes[i] = 'm';
			}
				
			else if (points[i] != Float.MAX_VALUE) {
				if (this.segmentTypes[i - 1] == 'm') {
					this.segmentTypes[i] = 'l';
				}
				else if (this.segmentTypes[i -1] == 'x') {
					this.segmentTypes[i] = 'm';
				}
				else if (this.segmentTypes[i -1] == 'l') {
					this.segmentTypes[i] = 'l';
				}
			}						
		}
	}
	
	/**
	 * Treats missing and out-of-range positions as 0, for callers that add values across series.
	 */
	public float getValueOrZero(int index) {
		if (this.points != null && index < points.length &&
			Float.compare(points[index], Float.MAX_VALUE) != 0) {
			return points[index];
		}
		
		return 0.0f;
	}
	
	/**
	 * Requires at least one add call, since it reads values. The array starts at one slot per
	 * value, all missing.
	 */
	public void rebuildPoints() {
		this.points = new float[this.values.size()];
		for (int i = 0; i < this.values.size(); i++) {
			this.points[i] = java.lang.Float.MAX_VALUE;
		}
		
		for (int i =0; i < values.size(); i++) {
			Stacked100PercentLineValue slv =
				(Stacked100PercentLineValue) values.get(i);
			
			if (slv instanceof Indexed100PercentStackedLineValue) {
				Indexed100PercentStackedLineValue intValue =
					(Indexed100PercentStackedLineValue) slv;
							
				// Indexed and date values go to their own position and grow the array when it lies
				// beyond the end, so points can end up longer than values.
				if (intValue.getPosition() < this.points.length) {
					points[intValue.getPosition()] = intValue.getValue();
				}
				else {
					this.growPoints(intValue.getPosition());					
					points[intValue.getPosition()] = intValue.getValue();
				}	
			}
			else if (slv instanceof DateTime100PercentStackedLineValue) {
				DateTime100PercentStackedLineValue dtValue =
					(DateTime100PercentStackedLineValue) slv;
				
				int position = dtValue.getDateIndex();
							
				if (position < this.points.length) {
					points[position] = dtValue.getValue();
				}
				else {
					this.growPoints(position);					
					points[position] = dtValue.getValue();
				}		
							
			}
			else {
				// Values without their own position take their place in add order, and that index
				// is written back so findValue can match them later.
				points[i] = slv.getValue();
				slv.setIndex(i);
			}							
		}
	}
	
	ArrayList getValues() {
		return this.values;
	}
	
	/**
	 * Unlike getCount, this expects points to be built already.
	 */
	int getPointCount() {
		return this.points.length;
	}
	
	public int getCount() {
		if (this.points != null) {
			return this.points.length;
		}
		else {
			return 0;
		}
	}
	
	ArrayList getPendingValues() {
		return this.extraValues;
	}
	
	public Stacked100PercentLineValue getValue(int index) {
		if (this.values == null || index >= this.values.size()) {
			return null;
		}
		
		return (Stacked100PercentLineValue) this.values.get(index);
	}

	public int size() {
		if (this.values == null) {
			return 0;
		}
		
		return this.values.size();
	}
}
