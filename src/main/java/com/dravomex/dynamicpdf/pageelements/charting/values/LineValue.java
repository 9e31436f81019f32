/*
 * Holds one point of a line series: its data value, an optional data label, and the pixel position
 * it gets when drawn. drawConnector and drawLineSegment map this value and the next one onto the
 * plot area through the series' axes, store the resulting coordinates on both points, and write
 * path operators to the PageWriter. drawConnector also clips the segment at the plot area's top
 * and bottom edges. setSeries must be called before either draw method, because both read the plot
 * area and axes from the series.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries;

public class LineValue
{
	/**
	 * Assigned only through setSeries and null until then.
	 */
	private LineSeries series;
	/**
	 * The pixel coordinates are filled in by the draw methods, not by the constructors.
	 */
	private float y;
	private float x;
	private float value;
	private ValuePositionDataLabel dataLabel;
	/**
	 * Set through setIndex. The draw methods take their own index argument, which shadows this
	 * field.
	 */
	private int index;
	private float baseY;
	
	/**
	 * Package-private, so values are created inside this package. The series and coordinates stay
	 * unset until drawing.
	 */
	LineValue(float value)
	{
		this.value = value;
	}
	
	LineValue(float value, ValuePositionDataLabel dataLabel)
	{
		this.value = value;
		this.dataLabel = dataLabel;
	}	
	

private float intersectX
	(float x0, float y0, float x1, float y1, float maxX, float line)
{		
	float slope = (y1 - y0) / (x1 - x0);
	return ((line - y0) / slope) + x0;
}
	
 public ValuePositionDataLabel getDataLabel()
 {
	return this.dataLabel;
 }

 int getIndex()
 {
	return index;
 }

 public float getValue()
 {
	return value;
 }

 void setY(float y)
 {
	this.y = y;
 }

 void setIndex(int value)
 {
	index = value;
 }

 /**
  * startMoveCode and endMoveCode choose a move for 'm' and a line for any other code. useStartXY
  * decides whether the in-range start point is written at all; when it is false, drawing continues
  * from the writer's current point.
  */
 void drawConnector(PageWriter pageWritter,
     int index, LineValue nextValue,
	 char startMoveCode,
	 char endMoveCode,
     boolean useStartXY)
 {
	 PlotArea pa = series.getPlotArea();
	 XAxis x = series.getXAxis();
	 YAxis y = series.getYAxis();
	 float intervalWidth = x.getIntervalWidth();
	 float unitySize = y.getPixelsPerUnit();
	 float yMin = y.getMinValue();
	 float yMax = y.getMaxValue();
	 //Always map the axis starting at the minimum value
	 float thisCnxY = (this.value - yMin) * unitySize / y.getInterval();
	 float nextCnxY = (nextValue.getValue() - yMin) * unitySize / y.getInterval();
	 // Larger values get smaller Y, measured up from the bottom edge pa.getY() + height. Example:
	 // plot Y 50, height 200, yMin 0, 20 pixels per unit, interval 10, start offset 0, value 30:
	 // cnxY is 30*20/10 = 60, so moveToY is 250 - 60 = 190.
	 float moveToY = pa.getHeight() + pa.getY() - thisCnxY - y.getStartOffset() * unitySize;
	 float lineToY = pa.getHeight() + pa.getY() - nextCnxY -  y.getStartOffset() * unitySize;
	 // Example: plot X 10, interval width 40, start offset 0, index 2: moveToX is 10 + 80 = 90 and
	 // lineToX is 130.
	 float moveToX = pa.getX() + x.getStartOffset() * intervalWidth + index * intervalWidth;;
	 float lineToX = pa.getX() + x.getStartOffset() * intervalWidth + (index + 1) * intervalWidth;
	 int caseMatch = -1;
	 // b is the bottom edge and t the top edge of the plot area. botX is computed up front because
	 // cases 1, 3, 4 and 7 all use the bottom crossing.
	 float b = pa.getHeight() + pa.getY();
	 float t = pa.getY();
	 float topX = 0;
	 float botX = intersectX(moveToX, moveToY, lineToX, lineToY, 0, b);
	 // Classify where the segment crosses the bottom (b) and top (t) of the plot area
	 if(this.value < yMin && nextValue.getValue() >= yMin &&
	    nextValue.getValue() <= yMax)
		 caseMatch = 1;
	 // The seven tests are mutually exclusive, so at most one sets caseMatch: 1 below→in, 2 in→in,
	 // 3 in→below, 4 below→above, 7 above→below, 5 in→above, 6 above→in. Both values below, both
	 // above, or a NaN value leaves it at -1, and then nothing is drawn.
	 if(this.value >= yMin && this.value <= yMax &&
		nextValue.getValue() >= yMin && nextValue.getValue() <= yMax)
		 caseMatch = 2;
	 if(this.value >= yMin && this.value <= yMax &&
		nextValue.getValue() < yMin)
		 caseMatch = 3;
	 if(this.value < yMin && nextValue.getValue() > yMax)
	 {
		 caseMatch = 4;
		 topX = intersectX(moveToX, moveToY, lineToX, lineToY, 0, t);
	 }
	 if(this.value > yMax && nextValue.getValue() < yMin)
	 {
		topX = intersectX(moveToX, moveToY, lineToX, lineToY, topX, t);
		caseMatch = 7;
	 }
	 if(this.value >= yMin && this.value <= yMax && nextValue.getValue() > yMax)
	 {
		 topX = intersectX(moveToX, moveToY, lineToX, lineToY, topX, t);
		 caseMatch = 5;
	 }
	 if(this.value > yMax && nextValue.getValue() >= yMin && nextValue.getValue() <= yMax)
	 {
		 topX = intersectX(moveToX, moveToY, lineToX, lineToY, topX, t);
		 caseMatch = 6;
	 }
	 // Coordinates are stored before the line-style check, so both points keep positions even when
	 // no line is drawn. nextValue gets its unclipped end point.
	 setY(moveToY);
	 setX(moveToX);
	 nextValue.setX(lineToX);
	 nextValue.setY(lineToY);

	 if(series.getLineStyle() != LineStyle.getNone())
	 {
		 // Case 1 starts at the bottom crossing with a move and ignores startMoveCode and
		 // useStartXY. If the next value sits exactly on yMin, only that move is written, because
		 // the segment ends on the bottom edge.
		 if(caseMatch == 1)
		 {
			 if(nextValue.getValue() == yMin)
			 {
				 pageWritter.write_m_(botX, b);
			 }
			 else
			 {
				 pageWritter.write_m_(botX, b);
				 pageWritter.write_l_(lineToX, lineToY);
			 }
		 }
		 if(caseMatch == 2)
		 {
			 if(useStartXY)
			 {
				 if(startMoveCode == 'm')
				 {
					 pageWritter.write_m_(moveToX,moveToY);
				 }
				 else
					pageWritter.write_l_(moveToX,moveToY);
			 }
			 if(endMoveCode == 'm')
				{
				 pageWritter.write_m_(lineToX, lineToY);
				}
			 else
				{
				 pageWritter.write_l_(lineToX, lineToY);
				}
		 }
		 // Case 3 ends at the bottom crossing instead of at the next point, which lies below the
		 // plot area.
		 if(caseMatch == 3)
		 {
			 if(useStartXY)
			 {
			     if(startMoveCode == 'm')
			     {
			       pageWritter.write_m_(moveToX,moveToY);
			     }
			     else
			       pageWritter.write_l_(moveToX,moveToY);
			 }
			 if(endMoveCode == 'm')
			    pageWritter.write_m_(botX,b);
			 else
			   	pageWritter.write_l_(botX,b);
		 }
		 // Cases 4 and 7 span the whole plot height, so only the part between the two edges is
		 // drawn, as a fresh move plus a line, whatever the move codes.
		 if(caseMatch == 4)
		 {
			 pageWritter.write_m_(botX, b);
			 pageWritter.write_l_(topX, t);
		 }
		 if(caseMatch == 7)
		 {
			 pageWritter.write_m_(topX, t);
			 pageWritter.write_l_(botX, b);
		 }
		 // Case 5 mirrors case 3 at the top edge, stopping where the segment leaves through t.
		 if(caseMatch == 5)
		 {
			 if(useStartXY)
			 {
			      if(startMoveCode == 'm')
			      {
			     	 pageWritter.write_m_(moveToX, moveToY);
			      }
			      else
			    	 pageWritter.write_l_(moveToX, moveToY);
			 }
			 if(endMoveCode == 'm')
			     pageWritter.write_m_(topX, t);
			 else
			     pageWritter.write_l_(topX, t);
		 }
		 // Case 6 mirrors case 1 at the top edge. It resumes with a move to the top crossing, and
		 // only moves when the next value equals yMax.
		 if(caseMatch == 6)
		 {
			 if(nextValue.getValue() == yMax)
			 {
				 pageWritter.write_m_(topX, t);
			 }
			 else
			 {
				 pageWritter.write_m_(topX, t);
				 pageWritter.write_l_(lineToX, lineToY);
			 }
		 }
	 }
 }

 /**
  * Unclipped counterpart of drawConnector. It uses the same X mapping and Y scaling, but applies
  * no Y start offset, no edge crossing and no move codes. With useStartXY it moves to the start,
  * and it always draws a line to the end point whatever the values.
  */
 void drawLineSegment(PageWriter pageWritter,
	  int index, LineValue nextValue, boolean useStartXY)
 {
	PlotArea pa = series.getPlotArea();
	XAxis x = series.getXAxis();
 	YAxis y = series.getYAxis();
	float moveToX = x.getIntervalWidth() * index;
	float lineToX =  x.getIntervalWidth() * (index + 1);
 	float moveToY =  (this.value - y.getMinValue()) * y.getPixelsPerUnit() / y.getInterval();
 	float lineToY =  (nextValue.getValue() - y.getMinValue()) * y.getPixelsPerUnit() / y.getInterval();
 	moveToY = pa.getHeight() + pa.getY() - moveToY;   
 	lineToY = pa.getHeight() + pa.getY() - lineToY;   
 	moveToX += pa.getX() + x.getIntervalWidth() * x.getStartOffset();
 	lineToX += pa.getX() + x.getIntervalWidth() * x.getStartOffset();  
 	setY(moveToY);
	setX(moveToX);
 	nextValue.setX(lineToX);
 	nextValue.setY(lineToY);
 	if(series.getLineStyle() != LineStyle.getNone())
 	{
 		if(useStartXY)
 		{
 			pageWritter.write_m_(moveToX, moveToY);
 		}
 		pageWritter.write_l_(lineToX, lineToY);
 	}
 }

 void setSeries(LineSeries series)
 {
	 this.series = series;
 }

 float getY()
 {
	return this.y;
 }

 void setX(float x)
 {
	this.x = x;
 }

 float getX()
 {
	return this.x;
 }

 void setBaseY(float value)
 {
	this.baseY = value;
 }

 float getBaseY()
 {
   return baseY;
 }

 /**
  * Has the same effect as returning the field: null until setSeries is called.
  */
 LineSeries getSeries()
 {
  if(series != null)

    return series;
  else
    return null;
 }

public void setDataLabel(ValuePositionDataLabel dataLabel)
 {
	this.dataLabel = dataLabel;
 }
}
