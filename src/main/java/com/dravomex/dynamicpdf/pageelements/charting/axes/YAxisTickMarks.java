/*
 * Draws the tick marks of one Y axis onto a page. draw is the entry point: applyDefaults first
 * fills any unset style, width, color or interval from the axis, then draw picks an x from the
 * axis anchor type (plot-area left edge, right edge or a floating spot) and a base y, and calls
 * drawTicks for major marks or drawMinorTicks for minor marks. Both drawing methods turn an
 * AUTOMATIC position into LEFT or RIGHT and store it in the position field, so later calls,
 * getPosition and getTickLength see the resolved value. XAxis.skipFlag changes how many marks are
 * drawn and which anchor cases fall through.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.TickMarks;

/**
 * Represents the tick marks of a Y-Axis.
 * 
 */
public class YAxisTickMarks extends TickMarks {

	/**
	 * Stays AUTOMATIC until the first draw, which overwrites it with LEFT or RIGHT from the axis
	 * anchor type.
	 */
	private YAxisTickMarksPosition position = YAxisTickMarksPosition.AUTOMATIC;

	/**
	 * Bottom edge of the plot area raised by the zero offset converted to pixels. Tick rows start
	 * here, and y decreases by one step per tick index.
	 */
	private float getBaseY(PlotArea plotArea, YAxis yAxis) {
		return (plotArea.getY() + plotArea.getHeight()
				- (yAxis.getPixelsPerUnit() * yAxis.getZeroOffset()));
	}

	/**
	 * Draws one tick per minor step along the axis. With scaleInterval 10 and interval 2.5,
	 * minorPerSpan is 4, each step is pixelsPerUnit / 4, and 3 steps are skipped, so 5 divisions
	 * give a bound of 5 * 4 - 3 = 17, that is, indexes 0 to 16.
	 */
	private void drawTicks(PageWriter writer, YAxis yAxis, int divisionCount, float x1, float y) {
		boolean b = XAxis.skipFlag;
		// An interval of zero gives an infinite or NaN ratio here, so applyDefaults must have set
		// a positive interval before this runs.
		float minorPerSpan = yAxis.getScaleInterval() / this.getInterval();
		float pixelsPerInterval = (yAxis.getPixelsPerUnit() / minorPerSpan);
		int tickDivisionCount = 0;
		int minorTicksToSkip = 0;

		if (minorPerSpan > 1) {
			minorTicksToSkip = (int) (minorPerSpan - 1);
		}
		float y1;
		float halfLineWidth = yAxis.getLineWidth() / 2f;
		
		this.writeLineSettings(writer);

		// Resolves AUTOMATIC for good: an axis anchored right puts its ticks on the right, while
		// left and floating axes put them on the left.
		if (position.getValue() == YAxisTickMarksPosition.AUTOMATIC_VALUE)
		{
			// anchor values: 0 left of the plot area, 1 right of it, 2 floating
			if (yAxis.getAnchorType().getValue() == 1)
			{
				position = YAxisTickMarksPosition.RIGHT;
			}
			if (yAxis.getAnchorType().getValue() == 0 || yAxis.getAnchorType().getValue() == 2)
			{
				position = YAxisTickMarksPosition.LEFT;
			}
		}
		// With LineStyle none, neither lines nor write_S are written, so the line settings above
		// are emitted alone.
		if (this.getLineStyle() != LineStyle.getNone()) 
		{
			if (position.getValue() == YAxisTickMarksPosition.ACROSS_VALUE) {
				/*
				 * Draw the ticks going across the axis line for every division
				 */
				for (tickDivisionCount = 0; (b && tickDivisionCount == 0) || tickDivisionCount < divisionCount
						* minorPerSpan - minorTicksToSkip; tickDivisionCount++) {
					// With the flag set, the extra (b && index == 0) test draws index 0 even when
					// the bound is zero or negative.
					y1 = (y - (1 * tickDivisionCount * pixelsPerInterval));
					this.drawLine(writer, x1 - length / 2, y1, x1 + length / 2, y1);
				}
			} else if (position.getValue() == YAxisTickMarksPosition.RIGHT_VALUE) {
				/*
				 * Draw the ticks to the right for every division
				 */
				for (tickDivisionCount = 0; (b && tickDivisionCount == 0) || tickDivisionCount < divisionCount
						* minorPerSpan - minorTicksToSkip; tickDivisionCount++) {
					y1 = (y - (1 * tickDivisionCount * pixelsPerInterval));
					this.drawLine(writer, x1 - halfLineWidth, y1, x1 + length, y1);
				}
			} else if (position.getValue() == YAxisTickMarksPosition.LEFT_VALUE) {
				/*
				 * Draw the ticks to the left for every division
				 */
				for (tickDivisionCount = 0; (b && tickDivisionCount == 0) || tickDivisionCount < divisionCount
						* minorPerSpan - minorTicksToSkip; tickDivisionCount++) {
					y1 = (y - (1 * tickDivisionCount * pixelsPerInterval));
					// The line starts half the axis line width past x1, toward the plot, so the
					// tick meets the axis stroke without a gap. It then reaches length outward.
					this.drawLine(writer, x1 + halfLineWidth, y1, x1 - length, y1);
				}
			}
			// Runs once, after every line is written, not once per tick.
			writer.write_S();
		}
	}
	
	/**
	 * Fills only unset values: a null line style or color, or a width or interval of zero or less.
	 * A major interval defaults to the axis scale interval and a minor one to half of it, so 10
	 * gives 5.
	 */
	private void applyDefaults(YAxis yAxis, TickMarkKind tickMarkStyle) { 
		  if (this.getLineStyle() == null) 
		       this.setLineStyle(yAxis.getLineStyle());
		  
		  if (this.getWidth() <= 0) 
		       this.setWidth(yAxis.getLineWidth());
		  
		  if (this.getColor() == null) 
		       this.setColor(yAxis.getLineColor());
		  
		  if (this.getInterval() <= 0 && tickMarkStyle == TickMarkKind.MAJOR) 
		  {
		      this.setInterval(yAxis.getScaleInterval()); 
		      // When the flag is clear, a major mark returns here and never reaches the minor
		      // check.
		      if ( !XAxis.skipFlag ) return;
		  } 
		  if (this.getInterval() <= 0 && tickMarkStyle == TickMarkKind.MINOR) 
		  {
		       this.setInterval(yAxis.getScaleInterval() / 2); 
		  } 
	}

	
	private float getBaseX(PlotArea plotArea, YAxis yAxis) {
		return (plotArea.getX() + yAxis.getOffset());
	}

	/**
	 * Uses the same stepping as drawTicks, but leaves out any index whose value lands on a major
	 * interval. With interval 2.5 and major interval 10, indexes 4 and 8 give 10 and 20 and are
	 * skipped.
	 */
	private void drawMinorTicks(PageWriter writer, YAxis yAxis,
			int divisionCount, float x1, float y) {
		boolean b = XAxis.skipFlag;
		float minorPerSpan = yAxis.getScaleInterval() / this.getInterval();
		float pixelsPerInterval = yAxis.getPixelsPerUnit() / minorPerSpan;
		int tickDivisionCount = 0;
		int minorTicksToSkip = 0;
		int start = 0;
        
		if (minorPerSpan > 1) 
			minorTicksToSkip = (int) (minorPerSpan - 1);

		float y1;
		float majorInterval = 0;
		int minorLength = 0;
		float halfLineWidth = yAxis.getLineWidth() / 2f;

		// When major marks exist and the flag is clear, index 0 belongs to the major mark. So the
		// loop starts at 1, and minorLength lowers the bound by one more.
		if (yAxis.getMajorTickMarks() != null) 
		{
			majorInterval = yAxis.getMajorTickMarks().getInterval();
			/* The first position is taken by a major tick mark */
			if ( !b ) {
				start = 1;
				minorLength = 1;
			}
		}

		this.writeLineSettings(writer);

		if (position.getValue() == YAxisTickMarksPosition.AUTOMATIC_VALUE)	{
			// anchor values: 0 left of the plot area, 1 right of it, 2 floating
			if (yAxis.getAnchorType().getValue() == 1)	{
				position = YAxisTickMarksPosition.RIGHT;
			}
			if (yAxis.getAnchorType().getValue() == 0 || yAxis.getAnchorType().getValue() == 2) {
				position = YAxisTickMarksPosition.LEFT;
			}
		}

		switch (position.getValue())
		{
		case YAxisTickMarksPosition.ACROSS_VALUE:
			/* Draw the ticks going across the axis line, skipping those that overlap with major tick marks */
			for (tickDivisionCount = start; (b && tickDivisionCount == start) || tickDivisionCount < divisionCount
					* minorPerSpan - minorTicksToSkip - minorLength; tickDivisionCount++) {
				// A majorInterval of 0 means no major marks, so every index is drawn.
				if (majorInterval == 0 || (this.getInterval()
						* tickDivisionCount) % majorInterval != 0) {
					y1 = (y - (1 * tickDivisionCount * pixelsPerInterval));
					this.drawLine(writer, x1 + length / 2, y1, x1 - length / 2, y1);
				}
			}
			break;
		case YAxisTickMarksPosition.RIGHT_VALUE:
			/* Draw the ticks to the right, skipping those that overlap with major tick marks */
			for (tickDivisionCount = start; (b && tickDivisionCount == start) || tickDivisionCount < divisionCount
					* minorPerSpan - minorTicksToSkip - minorLength; tickDivisionCount++) {
				if (majorInterval == 0 || (this.getInterval()
						* tickDivisionCount) % majorInterval != 0) {
					y1 = (y - (1 * tickDivisionCount * pixelsPerInterval));
					this.drawLine(writer, x1 - halfLineWidth, y1, x1 + length, y1);
				}
			}
			break;
		case YAxisTickMarksPosition.LEFT_VALUE:
			/* Draw the ticks to the left, skipping those that overlap with major tick marks */
			for (tickDivisionCount = start; (b && tickDivisionCount == start) || tickDivisionCount < divisionCount
					* minorPerSpan - minorTicksToSkip - minorLength; tickDivisionCount++) {
				if (majorInterval == 0 || (this.getInterval()
						* tickDivisionCount) % majorInterval != 0) {
					y1 = (y - (1 * tickDivisionCount * pixelsPerInterval));
					this.drawLine(writer, x1 + halfLineWidth, y1, x1 - length, y1);
				}
			}
			break;
		default:
			break;
		}
		// Unlike drawTicks, this runs even when the line style is none.
		writer.write_S();
	}

	/**
	 * The right edge of the plot area, shifted by the axis offset in the same way getBaseX shifts
	 * the left edge.
	 */
	private float getRightEdgeX(PlotArea plotArea, YAxis yAxis) {
		return (plotArea.getX() + plotArea.getWidth() + yAxis.getOffset());
	}

	/**
	 * Converts the axis offset to pixels through the primary X axis, then adds the layout shift
	 * and zero offset. With offset 20, pixelsPerUnit 30, scaleInterval 10, shift 0.5 and
	 * zeroOffset 1, this is x + 60 + 15 + 30 = x + 105.
	 */
	private float getFloatingX(PlotArea plotArea, YAxis yAxis) {
		return (plotArea.getX()
				+ yAxis.getOffset()
				* (plotArea.getPrimaryXAxis().getPixelsPerUnit() / plotArea.getPrimaryXAxis().getScaleInterval())
				+ plotArea.getLayout().getHorizontalShift() * plotArea.getPrimaryXAxis().getPixelsPerUnit() + plotArea
				.getPrimaryXAxis().getZeroOffset() * plotArea.getPrimaryXAxis().getPixelsPerUnit());
	}

	/*
	 * Return the length the tick marks reach outward, depending on the anchor type and position type
	 */
	float getTickLength(YAxisAnchorType anchorType) {
		boolean b = XAxis.skipFlag;
		float tickLength;

		// For a left anchor, LEFT reaches the full length, ACROSS half and RIGHT nothing. With the
		// flag set, LEFT and RIGHT both give half. An unresolved AUTOMATIC gives 0.
		if (anchorType == YAxisAnchorType.LEFT) {
			switch (position.getValue()) {
			case YAxisTickMarksPosition.RIGHT_VALUE:
				tickLength = b ? this.length / 2 : 0;
				break;
			case YAxisTickMarksPosition.LEFT_VALUE:
				tickLength = b ? this.length / 2 : this.length;
				break;
			case YAxisTickMarksPosition.ACROSS_VALUE:
				tickLength = this.length / 2;
				break;
			default:
				tickLength = 0;
				break;
			}
			if ( !b ) 
				return tickLength;
		} else {
			tickLength = 0.0f;
		}

		// For right and floating anchors the sides swap: RIGHT reaches the full length and LEFT
		// gives 0, unless the flag makes both half.
		if (anchorType == YAxisAnchorType.RIGHT
				|| anchorType == YAxisAnchorType.FLOATING) {
			switch (position.getValue()) {
			case YAxisTickMarksPosition.RIGHT_VALUE:
				tickLength = b ? this.length / 2 : this.length;
				break;
			case YAxisTickMarksPosition.LEFT_VALUE:
				tickLength = b ? this.length / 2 : 0;
				break;
			case YAxisTickMarksPosition.ACROSS_VALUE:
				tickLength = this.length / 2;
				break;
			default:
				break;
			}
		}

		return tickLength;
	}

	void draw(PageWriter writer, PlotArea plotArea, YAxis yAxis,
			int divisionCount, TickMarkKind tickMarkStyle) {
		boolean b = XAxis.skipFlag;
		this.applyDefaults(yAxis, tickMarkStyle);
		// Anchor values are 0 left, 1 right and 2 floating. When the flag is set, cases 0 and 1
		// fall through, so a left-anchored axis draws at all three x positions and a
		// right-anchored one at two.
		switch (yAxis.getAnchorType().getValue())
		{
		case 0: // left of the plot area
			switch (tickMarkStyle.getValue()) {
				case TickMarkKind.MAJOR_VALUE:
				 this.drawTicks(writer, yAxis, divisionCount, getBaseX(plotArea, yAxis), this.getBaseY(plotArea, yAxis));
				 // With the flag set, a major call also draws the minor marks at the same x.
				 if ( b ) 
					  this.drawMinorTicks(writer, yAxis, divisionCount, this.getBaseX(plotArea, yAxis), this.getBaseY(plotArea, yAxis));
				 break;
				
				case TickMarkKind.MINOR_VALUE:
				  this.drawMinorTicks(writer, yAxis, divisionCount, this.getBaseX(plotArea, yAxis), this.getBaseY(plotArea, yAxis));
				  break;
			}	
			if ( !b ) 
				break;
			
		case 1: // right of the plot area
			switch (tickMarkStyle.getValue()) {
			case TickMarkKind.MAJOR_VALUE:			   
				 this.drawTicks(writer, yAxis, divisionCount, getRightEdgeX(plotArea, yAxis), this.getBaseY(plotArea, yAxis));
				 if ( b ) 
					 this.drawMinorTicks(writer, yAxis, divisionCount, this.getRightEdgeX(plotArea, yAxis), this.getBaseY(plotArea, yAxis));
				 break;
				
			case TickMarkKind.MINOR_VALUE:			
				 this.drawMinorTicks(writer, yAxis, divisionCount, this.getRightEdgeX(plotArea, yAxis), this.getBaseY(plotArea, yAxis));
				break;
			
		  }
			if ( !b ) 
				break;
			
		case 2: // floating
			switch (tickMarkStyle.getValue()) {
			case TickMarkKind.MAJOR_VALUE:			   
			 this.drawTicks(writer, yAxis, divisionCount, getFloatingX(plotArea, yAxis), this.getBaseY(plotArea, yAxis));
			 // When the flag is set, a floating major mark falls into the minor case, which draws
			 // minor marks as well.
			 if ( !b ) 
				 break;
				
			case TickMarkKind.MINOR_VALUE:			
			  this.drawMinorTicks(writer, yAxis, divisionCount, this.getFloatingX(plotArea, yAxis), this.getBaseY(plotArea, yAxis));
				break;		  }
			
			break;
		}
	}

	/**
	 * The constructor for the class.
	 */
	public YAxisTickMarks() {
		super();
	}

	/**
	 * The constructor for the class.
	 * 
	 * @param length
	 *            The length of the tick.
	 */
	public YAxisTickMarks(float length) {
		super(length);
	}

	/**
	 * @return the position
	 */
	public YAxisTickMarksPosition getPosition() {
		return position;
	}

	/**
	 * @param position
	 *            the position to set
	 */
	public void setPosition(YAxisTickMarksPosition position) {
		this.position = position;
	}
}
