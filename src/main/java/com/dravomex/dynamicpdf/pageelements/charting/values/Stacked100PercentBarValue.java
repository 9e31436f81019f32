/*
 * Holds one segment of a 100% stacked bar series and draws it as a horizontal rectangle whose
 * length is the segment's share of its stack total. A caller runs render for each segment in stack
 * order, passing the segment rendered just before it as previousValue. render computes the width
 * (computePercentWidth), then the height and vertical position (layoutBar, computeBarPosition,
 * computeOffset), then drawBar moves x past the previous segment, clips it and fills it. The
 * previous segment's stackStart and stackEnd carry the running total along the stack.
 * drawDataLabel and drawRect read the x, y, width, height and fraction that render left behind, so
 * they only make sense after render.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnPercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.DataLabelLocation;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentBarSeriesElement;

import java.text.DecimalFormat;

public class Stacked100PercentBarValue {
	
	private Color color;
	
	private Stacked100PercentBarSeriesElement series;
	
	private BarColumnPercentageDataLabel dataLabel;
	
	private int position;
	
	/**
	 * Running length of the stack up to and including this segment, used by the minimum-bound
	 * clipping in computePercentWidth and clipNegativeWidth.
	 */
	private float stackStart;
	
	/**
	 * Absolute value divided by the stack total, set in computePercentWidth and printed by
	 * drawDataLabel as the percentage.
	 */
	private float fraction;
	
	private float x;
	
	private float y;
	
	private float width;
	
	private float height;
	
	/**
	 * Horizontal offset in points from the bar origin to this segment's far end; the next segment
	 * adds it to its own x.
	 */
	private float stackEnd;
	
	private float value;
	
	Stacked100PercentBarValue(float value) {
		x = 0;
		y = 0;
		width = 0;
		height = 0;
		stackEnd = 0;
		this.value = value;
	}
	
	/**
	 * For a positive value, cuts the width at the plot's right edge; for a negative value, cuts it
	 * at the left edge. If the rest would not change the whole-number part of the stack end, the
	 * width becomes 0. For example, with previousStackEnd 50.2 and 0.5 left, 50.7 and 50.2 both
	 * truncate to 50, so nothing is drawn.
	 */
	private void clipWidth(float previousStackEnd) {
		if (value >= 0) {
			if (x + width > series.getPlotArea().getX() + series.getPlotArea().getWidth()) {
				float gap = (x + width) - (series.getPlotArea().getX() + series.getPlotArea().getWidth());
				width -= gap;
				if (new Float(width + previousStackEnd).intValue() == new Float(previousStackEnd).intValue()) {
					width = 0;
					if (StackedLineValue.mode == 0) {
						return;
					}
				}
			}
		}
		if (value < 0) {
			if (x + width < series.getPlotArea().getX()) {
				float gap = series.getPlotArea().getX() - (x + width);
				width += gap;
				if (new Float(width + previousStackEnd).intValue() == new Float(previousStackEnd).intValue()) {
					width = 0;
				}
			}
		}
	}
	
	/**
	 * The origin is the plot's left edge moved to the axis zero (scale times zero ratio). When the
	 * minimum bound is positive and there is no clipping, it moves left by scale times minBound
	 * over range instead.
	 */
	private void computeBarPosition(int j, float offset) {
		x = series.getPlotArea().getX();
		if (series.getBarGroup().getMinBound() > 0 && !series.getPlotArea().getClipToPlotArea()) {
			x -= series.getBarGroup().getScale() * series.getBarGroup().getMinBound() / series.getBarGroup().getRange();
			if (StackedLineValue.mode != 0) {
				x += series.getBarGroup().getScale() * series.getBarGroup().getZeroRatio();
			}
		} else {
			x += series.getBarGroup().getScale() * series.getBarGroup().getZeroRatio();
		}
		// y is measured up from the plot bottom by the bar slot, its offset inside the slot and
		// the group offset.
		y = series.getPlotArea().getY() + series.getPlotArea().getHeight() - (height * j + offset + computeOffset());
	}
	
	/**
	 * Splits the bar space into count + 1.5 boxes. For barWidth 30 and count 2, barBox is about
	 * 8.57, the offset is 6.43 for j 0 and 19.29 for j 1, and the height becomes 30 - 12.86 =
	 * 17.14 before drawBar divides it by count.
	 */
	private void layoutBar(int j, int count) {
		height = series.getBarSpace().getBarWidth();
		float barBox = height / (count + 1.5F);
		float offset = 0;
		if (j == 0) {
			offset = barBox * 0.75F;
			if (StackedLineValue.mode != 0) {
				offset = (barBox * 1.5F) * j + (0.75F * barBox);
			}
		} else {
			offset = (barBox * 1.5F) * j + (0.75F * barBox);
		}
		height = height - (barBox * 1.5F);
		computeBarPosition(j, offset);
	}
	
	private void drawBar(PageWriter p, Stacked100PercentBarValue previousValue, int index, int count, int j, int count2) {
		// Each of the count stacked rows gets an equal share of the height worked out in
		// layoutBar.
		height = height / count;
		if (previousValue != null) {
			if (series.getBarGroup().getMinBound() < 0 && series.getBarGroup().getMaxBound() < 0) {
				if (series.getPlotArea().getClipToPlotArea()) {
					clipNegativeWidth(previousValue, count2);
				}
			}
			// Places this segment where the previous one ended, so the segments form one stack.
			x += previousValue.getStackEnd();
			if (series.getPlotArea().getClipToPlotArea()) {
				clipWidth(previousValue.getStackEnd());
			}
		}
		if (previousValue == null || (series.getPlotArea().getClipToPlotArea() && StackedLineValue.mode != 0)) {
			if (series.getBarGroup().getMinBound() < 0 && series.getBarGroup().getMaxBound() < 0) {
				if (series.getPlotArea().getClipToPlotArea()) {
					clipNegativeWidth(previousValue, count2);
				}
			}
			if (series.getPlotArea().getClipToPlotArea()) {
				clipWidth(0);
			}
		}
		// stackEnd first holds only this segment's width; the previous end is added after drawing
		// so that the next segment starts from the full running total.
		stackEnd = width;
		y = y - (height + index * height);
		// Zero-width segments are skipped, so clipped-away parts draw nothing. A segment without
		// its own color uses the series color, and that color is then kept on the segment.
		if (width != 0) {
			if (color == null) {
				color = series.getColor();
			}
			p.setFillColor(color);
			p.write_re(x, y, width, height);
			p.write_f();
		}
		if (previousValue != null) {
			stackEnd += previousValue.getStackEnd();
		}
	}
	
	/**
	 * Scales the raw value by scale over range and takes off any part below a positive minimum
	 * bound, keeping the running raw total in stackStart.
	 */
	private void computeWidth(Stacked100PercentBarValue previous, int groupIndex) {
		int cmode = StackedLineValue.mode;
		width = value;
		if (series.getBarGroup().getMinBound() > 0 && groupIndex == 0) {
			if (series.getPlotArea().getClipToPlotArea()) {
				if (value > series.getBarGroup().getMinBound()) {
					width -= series.getBarGroup().getMinBound();
					width = (width * series.getBarGroup().getScale()) / series.getBarGroup().getRange();
					if (cmode != 0) {
						width = 0;
					}
				} else {
					width = 0;
				}
				stackStart = value;
				if (cmode == 0) {
					return;
				}
			}	
		}
		if (series.getBarGroup().getMinBound() > 0 && groupIndex > 0) {
			if (series.getPlotArea().getClipToPlotArea()) {
				float previousStackStart = 0;
				if (previous != null) {
					previousStackStart = previous.getStackStart();
				}
				if (series.getBarGroup().getMinBound() >= previousStackStart) {
					width -= series.getBarGroup().getMinBound() - previousStackStart;
					if (width > 0) {
						width = (width * series.getBarGroup().getScale()) / series.getBarGroup().getRange();
						if (cmode == 0) {
							stackStart = previousStackStart + value;
							return;
						}
					}
					width = 0;
					if (cmode != 0) {
						width = (width * series.getBarGroup().getScale()) / series.getBarGroup().getRange();
					}
				} else {
					width = (width * series.getBarGroup().getScale()) / series.getBarGroup().getRange();
				}
				stackStart = previousStackStart + value;
				if (cmode == 0) {
					return;
				}
			}
		}
		width = (width * series.getBarGroup().getScale()) / series.getBarGroup().getRange();
	}
	
	private void computePercentWidth(Stacked100PercentBarValue previous, int groupIndex, float totalValue) {
		int cmode = StackedLineValue.mode;
		float minBound = 0;
		if (series.getBarGroup().getMinBound() > 0) {
			if (series.getPlotArea().getClipToPlotArea()) {
				minBound = series.getBarGroup().getScale() * (series.getBarGroup().getMinBound() / series.getBarGroup().getRange());
			}
		}
		// The width is this value's share of the total, spread over 100 range units. With scale
		// 400, range 100, value 25 and total 100, this gives 400 * 100 / 100 * 0.25 = 100 points
		// and fraction 0.25.
		width = series.getBarGroup().getScale() * (100) / series.getBarGroup().getRange() * (value / totalValue);
		fraction = Math.abs(value) / totalValue;
		if (series.getBarGroup().getMinBound() > 0) {
			if (groupIndex == 0) {
				if (series.getPlotArea().getClipToPlotArea()) {
					// When clipping with a positive minimum bound, the part below the bound is cut
					// from the stack start. For a minBound of 10 units (40 points), a first
					// segment of 100 points keeps 60. Remainders under 0.1 point are dropped.
					stackStart = width;
					if (minBound > width) {
						width = 0;
						if (cmode == 0) {
							return;
						}
					}
					width -= minBound;
					if (width < 0.1F) {
						width = 0;
						if (cmode == 0) {
							return;
						}
					} else {
						return;
					}
				}
			}
			if (groupIndex > 0) {
				if (series.getPlotArea().getClipToPlotArea()) {
					float previousStackStart = 0;
					if (previous != null) {
						previousStackStart = previous.getStackStart();
					}
					// A later segment loses only the part of the cut gap that the segments before
					// it have not already covered, and stackStart keeps the unclipped running
					// length.
					if (minBound >= previousStackStart) {
						stackStart = width + previousStackStart;
						float gap = minBound - previousStackStart;
						if (gap > width) {
							width = 0;
							if (cmode == 0) {
								return;
							}
						}
						width -= gap;
						if (width < 0.1F) {
							width = 0;
							if (cmode == 0) {
								return;
							}
						} else {
							return;
						}
					}
					stackStart = previousStackStart + width;
					return;
				}
			}
		}
	}
	
	/**
	 * Used when both bounds are negative. This moves x right by the max bound in points and keeps
	 * only the part of the segment beyond that bound, so widths stay negative or become 0.
	 */
	private void clipNegativeWidth(Stacked100PercentBarValue previous, int groupIndex) {
		int cmode = StackedLineValue.mode;
		float maxBound = 0;
		x = x + series.getBarGroup().getMaxBound() * series.getBarGroup().getScale() / series.getBarGroup().getRange();
		maxBound = series.getBarGroup().getMaxBound() * series.getBarGroup().getScale() / series.getBarGroup().getRange();
		clip: {
			if (groupIndex == 0) {
				stackStart = width;
				if (width < maxBound) {
					width = width - maxBound;
					if (cmode == 0) {
						break clip;
					}
				}
				width = 0;
				if (cmode == 0) {
					break clip;
				}
			}
			if (groupIndex > 0) {
				if (previous != null) {
					float previousStackWidth = previous.getStackStart();
					stackStart = previous.getStackStart() + width;
					if (previous.getWidth() == 0 && width + previousStackWidth < maxBound) {
						width = width + previousStackWidth - maxBound;
						if (cmode == 0) {
							break clip;
						}
					} 
					if (previous.getWidth() != 0 || !(previousStackWidth + width > maxBound)) {
						break clip;
					}
					width = 0;
					if (cmode == 0) {
						break clip;
					}
				}
				stackStart = width;
				if (width < maxBound) {
					width = width - maxBound;
					if (cmode != 0) {
						width = 0;
					}
				} else {
					width = 0;
				}
			}
		}
		// A width closer to zero than -0.1 points is treated as empty.
		if (width > -0.1F) {
			width = 0;
		}
	}
	
	/**
	 * For group index g and bar width w, the result is g*w - w/2, which shifts each group by a
	 * whole bar width.
	 */
	private float computeOffset() {
		return (series.getBarSpace().getGroupIndex() * series.getBarSpace().getBarWidth()) - (series.getBarSpace().getBarWidth() / 2.0F);
	}
	
	Stacked100PercentBarSeriesElement getSeries() {
		return series;
	}
	
	void setPosition(int position) {
		this.position = position;
	}
	
	/**
	 * The stroke path is inset by half the border width, so a positive bar's outline stays inside
	 * the filled area. A negative bar starts its path half a border to the left and is wider by
	 * one border.
	 */
	void drawRect(PageWriter p) {
		if (value >= 0)	{
			p.write_re(x + (series.getBorderWidth() / 2.0F), y + (series.getBorderWidth() / 2.0F), width - series.getBorderWidth(), height - series.getBorderWidth());
			if (StackedLineValue.mode == 0) {
				p.write_S();
				return;
			}
		}
		p.write_re(x - (series.getBorderWidth() / 2.0F), y + (series.getBorderWidth() / 2.0F), width + series.getBorderWidth(), height - series.getBorderWidth());
		p.write_S();
	}
	
	void drawDataLabel(PageWriter p, int j) {
		int cmode = StackedLineValue.mode;
		if (dataLabel == null) {
			if (series.getDataLabel() != null) {
				dataLabel = series.getDataLabel();
			}
		}
		if (dataLabel != null) {
			StringBuffer pb = new StringBuffer();
			pb.append(dataLabel.getPrefix());
			if (dataLabel.getShowValue()) {
				pb.append(new DecimalFormat(series.getValueFormat()).format(value));
			}
			if (dataLabel.getShowPercentage()) {
				if (dataLabel.getShowValue()) {
					pb.append(dataLabel.getSeperator());
				}
				// DecimalFormat already multiplies by 100 when its pattern has a percent sign, so
				// the raw fraction is given there and fraction * 100 is given otherwise.
				if (series.getPercentageFormat().indexOf('%') != -1) {
					pb.append(new DecimalFormat(series.getPercentageFormat()).format(fraction));
					if (cmode != 0) {
						pb.append(new DecimalFormat(series.getPercentageFormat()).format(fraction * 100));
					}
				} else {
					pb.append(new DecimalFormat(series.getPercentageFormat()).format(fraction * 100));
				}
			}
			if (dataLabel.getShowPosition()) {
				if (dataLabel.getShowValue() || dataLabel.getShowPercentage()) {
					pb.append(dataLabel.getSeperator());
				}
				pb.append(" " + series.getBarSpace().getCategories().getLabel(j));
			}
			if (dataLabel.getShowSeries()) {
				if (dataLabel.getShowPosition() || dataLabel.getShowValue() || dataLabel.getShowPercentage()) {
					pb.append(dataLabel.getSeperator());
				}
				pb.append(" " + series.getName());
			}
			pb.append(dataLabel.getSuffix());
			dataLabel.prepare(series.getPlotArea().getChart());
			// DEFAULT is treated as MIDDLE. The anchor starts at the segment's right end; location
			// value 1 moves it back half a width, and 2 moves it to x. It is always vertically
			// centred on the bar.
			DataLabelLocation location = dataLabel.getLocation();
			if (location == DataLabelLocation.DEFAULT) {
				location = DataLabelLocation.MIDDLE;
			}
			float x2 = x + width;
			float y2 = y + (height / 2);
			switch(location.getValue()) {
				case 1:
					x2 = x2 - (width / 2);
					break;
				case 2:
					x2 = x2 - width;
					if (cmode != 0) {
						x2 = x2 - (width / 2);
					}
					break;
				default:
					break;
			}
			dataLabel.drawLabel(p, x2, y2, pb.toString(), true, true);
		}
	}
	
	/**
	 * The order matters: the width must exist before drawBar clips and places it, and layoutBar
	 * sets the height that drawBar divides by count.
	 */
	void render(PageWriter p, Stacked100PercentBarValue previousValue, int index, int stackIndex, int count, int groupIndex, float totalValue) {
		computePercentWidth(previousValue, groupIndex, totalValue);
		layoutBar(index, count);
		drawBar(p, previousValue, stackIndex, count, index, groupIndex);
	}
	
	void setSeries(Stacked100PercentBarSeriesElement series) {
		this.series = series;
	}
	
	float getWidth() {
		return width;
	}
	
	int getPosition() {
		return position;
	}
	
	float getStackStart() {
		return stackStart;
	}
	
	float getStackEnd() {
		return stackEnd;
	}
	
	public Color getColor() {
		return color;
	}
	
	public BarColumnPercentageDataLabel getDataLabel() {
		return dataLabel;
	}
	
	public float getValue() {
		return value;
	}
	
	public void setColor(Color color) {
		this.color = color;
	}
	
	public void setDataLabel(BarColumnPercentageDataLabel newDL) {
		this.dataLabel = newDL;
	}

}
