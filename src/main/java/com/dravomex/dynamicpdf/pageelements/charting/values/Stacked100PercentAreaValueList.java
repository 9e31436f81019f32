package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentAreaSeriesElement;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Stacked100PercentAreaValueList {
	
	private static String errorMessage;
	static {
		errorMessage = xorChars(stringToChars(""));
	}
	
	private ArrayList values;
	
	private float[] computedValues;
	
	private ArrayList stackedValues;
	
	private Stacked100PercentAreaSeriesElement series;
	
	Stacked100PercentAreaValueList(Stacked100PercentAreaSeriesElement series) {
		this.series = series;
	}
	
	private void growValues(int minLength) {
		float[] tempValues = new float[minLength + 1];
		System.arraycopy(computedValues, 0, tempValues, 0, computedValues.length);
		computedValues = tempValues;
	}
	
	private static String xorChars(char[] c) {
		int xl = c.length;
		for (int i=0; xl > i; i++) {
			int j = i % 5;
			char xkey = '\u0000';
			switch(j) {
				case 0:
					xkey = '\u0003';
					break;
				case 1:
					xkey = 'Z';
					break;
				case 2:
					xkey = '\u007d';
					break;
				case 3:
					xkey = '=';
					break;
				default:
					xkey = 'X';
			}
			c[i] = (char)(c[i] ^ xkey);
		}
		return new String(c).intern();
	}
	
	private static char[] stringToChars(String s) {
		char[] chrArr = s.toCharArray();
		if (chrArr.length == 1) {
	    			chrArr[0] ^= 'X';
		}
		return chrArr;
	}
	
	float sumValuesAt(int j, int i, ArrayList a) {
		int cmode = StackedLineValue.mode;
		float sum = 0;
		int k = 0;
		if (cmode != 0 || k <= j) {
			do {
				sum += ((Stacked100PercentAreaSeriesElement)a.get(k)).getValueList().getComputedValue(i);
			} while (++k <= j);
		}
		return sum;
	}
	
	Stacked100PercentAreaSeriesElement getSeries() {
		return series;
	}
	
	Stacked100PercentAreaValue findValue(float val, int index) {
		int cmode = StackedLineValue.mode;
		int j = 0;
		if (cmode != 0 || j < values.size()) {
			do {
				Stacked100PercentAreaValue sv = (Stacked100PercentAreaValue)values.get(j);
				if (sv instanceof DateTime100PercentStackedAreaValue) {
					DateTime100PercentStackedAreaValue dv = (DateTime100PercentStackedAreaValue)sv;
					if (dv.getIndex() == index && dv.getValue() == val) {
						return sv;
					}
				} else {
					if (sv instanceof Indexed100PercentStackedAreaValue) {
						Indexed100PercentStackedAreaValue nv = (Indexed100PercentStackedAreaValue)sv;
						if (nv.getPosition() == index && nv.getValue() == val) {
							return sv;
						}
					} else {
						if (sv.getValueIndex() == index && sv.getValue() == val) {
							return sv;
						}
					}
				}
			} while (++j < values.size());
		}
		return null;
	}
	
	public void drawValues(PageWriter p, PlotArea a, Stacked100PercentAreaSeriesElement s, float[] totals, int j, ArrayList v) {
		int stackedSize = stackedValues.size();
		int pointCount = series.getBarGroup().getCount();
		if (stackedSize < pointCount) {
			Stacked100PercentAreaSeriesElement ss = ((Stacked100PercentAreaValue)values.get(0)).getSeries();
			int cmode = StackedLineValue.mode;
			int sc = stackedValues.size() + 1;
			if (cmode != 0 || sc <= series.getBarGroup().getCount()) {
				do {
					Stacked100PercentAreaValue sa = new Stacked100PercentAreaValue(0);
					sa.setSeries(ss);
					stackedValues.add(sa);
				} while (++sc <= series.getBarGroup().getCount());
			}
		}
		if (computedValues != null && computedValues.length > 0) {
			p.setGraphicsMode();
			p.setFillColor(series.getColor());
			Stacked100PercentAreaValue sav = null;
			if (!a.getClipToPlotArea()) {
				for (int jv=0; jv < stackedValues.size(); jv++) {
					Stacked100PercentAreaValue nsav = (Stacked100PercentAreaValue)stackedValues.get(jv);
			    	if (s != null) {
				    	sav = s.getValueList().getStackedValue(jv);
				    }
				    if (nsav != null) {
					    float sum = sumValuesAt(j, jv, v);
					    nsav.drawValue(p, a, jv, stackedValues.size(), sav, s, totals[jv], sum);
					}
				}
			} else {
				boolean firstValue = false;
				sav = null;
				for (int jv=0; jv < series.getBarGroup().getCount() - 1; jv++) {
					Stacked100PercentAreaValue s1 = (Stacked100PercentAreaValue)stackedValues.get(jv);
					Stacked100PercentAreaValue s2 = (Stacked100PercentAreaValue)stackedValues.get(jv + 1);
			   		if (s != null) {
						sav = s.getValueList().getStackedValue(jv);
					}
					if (s1 != null && s2 != null) {
						float sum1 = sumValuesAt(j, jv, v);
						float sum2 = sumValuesAt(j, jv + 1, v);
						float totalSum = sumValuesAt(j, 0, v);
						s1.drawSegment(p, jv, totals[jv], totals[jv + 1], sum1, sum2, series.getBarGroup().getCount(), s2, sav, s, (Stacked100PercentAreaValue)stackedValues.get(0), totalSum, totals[0]);
						firstValue = true;
					}
				}
				if (firstValue) {
					p.write_f();
				}
			}
			drawMarkers(a, p);
		}
	}
	
	public void drawDataLabels(PageWriter p, float[] totals) {
		int cmode = StackedLineValue.mode;
		PercentageDataLabel dataLabel = null;
		if (series.getDataLabel() != null) {
			dataLabel = series.getDataLabel();
		}
		PlotArea area = series.getPlotArea();
		int j = 0;
		if (cmode != 0 || j < stackedValues.size()) {
			do {
				Stacked100PercentAreaValue value = (Stacked100PercentAreaValue)stackedValues.get(j);
				float xval = value.getX();
				float yval = value.getY();
				if (value.getDataLabel() != null) {
					dataLabel = value.getDataLabel();
				} else {
					dataLabel = series.getDataLabel();
				}
				if (dataLabel != null) {
					if (area.getClipToPlotArea()) {
						if (area.getClipToPlotArea()) {
							if (!(yval + 0.001F >= area.getY()) || !(yval + 0.001F <= area.getY() + area.getHeight())) {
								continue;
							}
						} else {
							continue;
						}
					}
					dataLabel.prepare(area.getChart());
					StringBuffer pb = new StringBuffer();
					pb.append(dataLabel.getPrefix());
					DecimalFormat format1 = new DecimalFormat(series.getValueFormat());
					if (dataLabel.getShowValue()) {
						pb.append(format1.format(value.getValue()));
					}
					if (dataLabel.getShowPosition()) {
						if (pb.length() > 0) {
							pb.append(dataLabel.getSeperator() + series.getBarGroup().getCategories().getLabel(j));
							if (cmode != 0) {
								pb.append(series.getBarGroup().getCategories().getLabel(j));
							}
						} else {
							pb.append(series.getBarGroup().getCategories().getLabel(j));
						}
					}
					if (dataLabel.getShowSeries()) {
						if (pb.length() > 0) {
							pb.append(dataLabel.getSeperator() + series.getName());
							if (cmode != 0) {
								pb.append(series.getName());
							}
						} else {
							pb.append(series.getName());
						}
					}
					if (dataLabel.getShowPercentage()) {
						int index = series.getPercentageFormat().indexOf('%');
						format1.applyPattern(series.getPercentageFormat());
						float percentValue = 0;
						if (index == -1) {
							percentValue = value.getValue() / totals[j] * 100;
							if (cmode != 0) {
								percentValue = value.getValue() / totals[j];
							}
						} else {
							percentValue = value.getValue() / totals[j];
						}
						if (pb.length() > 0) {
							pb.append(dataLabel.getSeperator() + format1.format(percentValue));
							if (cmode != 0) {
								pb.append(format1.format(percentValue));
							}
						} else {
							pb.append(format1.format(percentValue));
						}
					}
					pb.append(dataLabel.getSuffix());
					dataLabel.drawLabel(p, xval, yval, new String(pb));
				}
			} while (++j < stackedValues.size());
		}
	}
	
	public void drawMarkers(PlotArea area, PageWriter pw) {
		int cmode = StackedLineValue.mode;
		int j = 0;
		if (cmode != 0 || j < stackedValues.size()) {
			do {
				Stacked100PercentAreaValue sav = (Stacked100PercentAreaValue)stackedValues.get(j);
				float xVal = sav.getX();
				float yVal = sav.getY();
				if (series.getMarker() != null) {
					if (series.getMarker().getBorderColor() == null) {
						series.getMarker().setBorderColor(series.getColor());
					}
					if (area.getClipToPlotArea() && yVal <= area.getY() + area.getHeight() && yVal >= area.getY() || !area.getClipToPlotArea()) {
						series.getMarker().draw(pw, xVal, yVal);
					}
				}
			} while (++j < stackedValues.size());
		}
	}
	
	void setValues(ArrayList v) {
		this.values = v;
	}
	
	public void add(Stacked100PercentAreaValue value) {
		value.setSeries(series);
		if (values != null) {
			if (!values.contains(value)) { 
				values.add(value);
				if (StackedLineValue.mode == 0) {
					return;
				} else {
					throw new GeneratorException(errorMessage);	
				}
			} else {
				throw new GeneratorException(errorMessage);
			}
		} else {
			values = new ArrayList();
			values.add(value);
		}
	}
	
	Stacked100PercentAreaValue getStackedValue(int index) {
		if (stackedValues != null) {
			if (index < stackedValues.size()) {
				return (Stacked100PercentAreaValue)stackedValues.get(index);
			}
		}
		return null;
	}
	
	public void computeValues() {
		int cmode = StackedLineValue.mode;
		this.computedValues = new float[values.size()];
		for (int j=0; j < values.size(); j++) {
			Stacked100PercentAreaValue vval = (Stacked100PercentAreaValue)values.get(j);
			if (vval instanceof Indexed100PercentStackedAreaValue) {
				Indexed100PercentStackedAreaValue val = (Indexed100PercentStackedAreaValue)vval;
				if (val.getPosition() < computedValues.length) {
					computedValues[val.getPosition()] = val.getValue();
					if (cmode == 0){
						continue;
					}
				}
				growValues(val.getPosition());
				computedValues[val.getPosition()] = val.getValue();
				if (cmode == 0){
					continue;
				}
			}
			if (vval instanceof DateTime100PercentStackedAreaValue) {
				DateTime100PercentStackedAreaValue val2 = (DateTime100PercentStackedAreaValue)vval;
				int index = val2.getIndex();
				if (index < computedValues.length) {
					computedValues[index] = val2.getValue();
					if (cmode == 0){
						continue;
					}
				}
				growValues(index);
				computedValues[index] = val2.getValue();
				if (cmode == 0){
					continue;
				}
			}
			computedValues[j] = vval.getValue();
			((Stacked100PercentAreaValue)values.get(j)).setIndex(j);
		}
	}
	
	public float getComputedValue(int index) {
		if (computedValues != null) {
			if (index < computedValues.length) {
				return computedValues[index];
			}
		}
		return 0;
	}
	
	ArrayList getValues() {
		return values;
	}
	
	public int getComputedCount() {
		if (computedValues != null) {
			return computedValues.length;
		}
		return 0;
	}
	
	public void computeStackedValues() {
		int cmode = StackedLineValue.mode;
		stackedValues = new ArrayList();
		int j = 0;
		if (cmode != 0 || j < computedValues.length) {
			do {
				if (computedValues[j] != 0) {
					Stacked100PercentAreaValue val = findValue(computedValues[j], j);
					stackedValues.add(val);
					if (cmode == 0) {
						continue;
					}
				}
				Stacked100PercentAreaValue val2 = new Stacked100PercentAreaValue(0);
				val2.setSeries(series);
				stackedValues.add(val2);
			} while (++j < computedValues.length);
		}
	}
	
	ArrayList getStackedValues() {
		return stackedValues;
	}
	
	public Stacked100PercentAreaValue getValue(int index) {
		if (values != null) {
			if (index < values.size()) {
				return (Stacked100PercentAreaValue)values.get(index);
			}
		}
		return null;
	}
	
	public int size() {
		if (values != null) {
			return values.size();
		}
		return 0;
	}
}
