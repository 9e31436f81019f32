/*
 * Holds one point of an area series: its value, an optional data label, the owning series and an
 * index, plus the page coordinates computed for it. AreaValueList calls writeLeadingSegment once
 * per point when the plot area does not clip, or writeSegment once per adjacent pair when it does,
 * and each call appends path operators to the same writer so the calls together form one filled
 * polygon. Both methods store the computed pointX/pointY, which the list then reads to place
 * markers and data labels, so the series must be set before any write.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.AreaSeries;

public class AreaValue {

   private float                        startX          = 0;
   private float                        startY          = 0;
   /**
    * pointX and pointY hold the page position last computed by writeLeadingSegment or
    * writeSegment; they stay 0 until one of them runs.
    */
   private float                        pointX          = 0;
   private float                        pointY          = 0;
   /**
    * The stacked, start and end fields are only stored and returned through accessors; no drawing
    * code in this class reads them.
    */
   private float                        stackedHeight   = 0;
   private float                        stackedWidth    = 0;
   private float                        endX            = 0;
   private float                        endY            = 0;

   private float                        value;
   private ValuePositionDataLabel dataLabel;
   private AreaSeries                 series;
   private int index;

   /**
    * The series is not set here, so setSeries must be called before either write method, as both
    * dereference it at once.
    */
   AreaValue(float value, ValuePositionDataLabel dataLabel) {
      this.dataLabel = dataLabel;
      this.value = value;
   }

   AreaValue(float value) {
      this.value = value;
   }

   // x at which the line through (xOne, yOne) and (xTwo, yTwo) reaches yThree
   private float interpolate(float xOne, float yOne, float xTwo, float yTwo,
                             float xThree, float yThree) {
      // Example: the line through (0, 0) and (10, 20) has slope 2, so yThree = 5 gives 5 / 2 + 0 =
      // 2.5; equal x values or a flat line make the float division yield an infinite or NaN result
      // rather than throwing.
      float m = (yTwo - yOne) / (xTwo - xOne);
      return (yThree - yOne) / m + xOne;
   }

   float getStackedHeight() {
      return stackedHeight;
   }

   void setStackedHeight(float stackedHeight) {
      this.stackedHeight = stackedHeight;
   }

   void setIndex(int index) {
      this.index = index;
   }

   /**
    * Draws this point's part of an unclipped area, and relies on being called with pointIndex 0,
    * 1, … pointsCount - 1 in order so that one path is opened at the first point and closed and
    * filled at the last.
    */
   void writeLeadingSegment(PageWriter writer, int pointIndex, int pointsCount) {
      PlotArea plotArea = series.getPlotArea();
      XAxis xAxis = series.getXAxis();
      YAxis yAxis = series.getYAxis();
      float l = xAxis.getStepLength();
      float yAxisLength = yAxis.getStepLength();
      float adjustX = pointIndex * l;
      // Converts the value to a height on the page; with step length 20 and interval 10, a value
      // of 30 rises 60 units.
      float levelY = value * yAxisLength / yAxis.getInterval();
      float startY = plotArea.getHeight() + plotArea.getY() - levelY;
      float x = (plotArea.getX() + (xAxis.getStartOffset() * l)) + adjustX;
      // Page y grows downward from plotArea.getY(), so the bottom edge is getY() + getHeight();
      // adding the scaled minimum measures height from the axis minimum, e.g. value 30 with
      // minimum 10 ends 40 units above the bottom instead of 60.
      float y = startY + ((yAxis.getMinimum() * yAxisLength) / yAxis.getInterval());
      this.setPointX(x);
      this.setPointY(y);
      // The first point opens the path at the left start x on the baseline (y + levelY) and draws
      // up to the point.
      if (pointIndex == 0) {

         float adjustY = plotArea.getX() + l * xAxis.getStartOffset();
         writer.write_m_(adjustY, y + levelY);
         writer.write_l_(x, y);
         if (StackedLineValue.controlFlag != 0)
            writer.write_l_(x, y);
      }
      else {
         writer.write_l_(x, y);
      }

      // The last point drops to the baseline and runs back by adjustX, which is pointIndex * l and
      // so returns to the first point's x, then fills the closed shape.
      if (pointIndex == pointsCount - 1) {
         float adjustY = y + levelY;
         writer.write_l_(x, adjustY);
         writer.write_l_(x - adjustX, adjustY);
         writer.write_f();
      }
   }

   /**
    * Draws the piece from this point to the next one (cur) for a clipped area, cutting it where it
    * crosses the axis minimum (bottom edge) or maximum (top edge). AreaValueList calls it for
    * pointIndex 0 to pointsCount - 2, so coordinates set on cur are computed again when cur
    * becomes this in the next call.
    */
   void writeSegment(PageWriter writer, int pointIndex, int pointsCount,
                     AreaValue cur) {

      int flag = StackedLineValue.controlFlag;

      PlotArea plotArea = series.getPlotArea();
      XAxis xAxis = series.getXAxis();
      YAxis yAxis = series.getYAxis();
      float minimumValue = yAxis.getMinimum();
      float xAxisLength = xAxis.getStepLength();
      float yAxisLength = yAxis.getStepLength();
      float maximumValue = yAxis.getMaximum();
      float adjustX1 = pointIndex * xAxisLength;
      float adjustX2 = ((pointIndex + 1) * xAxisLength);
      float levelY = 0;
      float _levelY = 0;
      // With a positive axis minimum, heights are measured from the minimum; otherwise they are
      // measured from zero.
      if (minimumValue > 0) {
         levelY = ((this.value - minimumValue) * yAxisLength) / yAxis.getInterval();
         _levelY = ((cur.getValue() - minimumValue) * yAxisLength) / yAxis.getInterval();
         if (flag != 0) {
            levelY = (value * yAxisLength) / yAxis.getInterval();
            _levelY = (cur.getValue() * yAxisLength) /yAxis.getInterval();
         }
      }
      else {
         levelY = (value * yAxisLength) / yAxis.getInterval();
         _levelY = (cur.getValue() * yAxisLength) / yAxis.getInterval();
      }
      // Both y values are shifted up by yAxis.getMinimumSteps() step lengths, so startY + levelY
      // and _pointY + _levelY give the same baseline.
      float startY = ((plotArea.getHeight() + plotArea.getY()) - levelY) - (yAxis.getMinimumSteps() * yAxisLength);
      float startX = (plotArea.getX() + (xAxis.getStartOffset() * xAxisLength)) + adjustX1;
      float _pointY = (plotArea.getHeight() + plotArea.getY() - _levelY)- (yAxisLength * yAxis.getMinimumSteps());
      float _pointX = (plotArea.getX() + (xAxis.getStartOffset() * xAxisLength)) + adjustX2;
      cur.setPointX(_pointX);
      cur.setPointY(_pointY);
      this.setPointX(startX);
      this.setPointY(startY);
      float plotY2 = plotArea.getHeight() + plotArea.getY();
      float plotY = plotArea.getY();
      // minX is where the segment meets the bottom edge; it is only drawn in the modes that cross
      // the minimum.
      float minX = interpolate(startX, startY, _pointX, _pointY, 0, plotY2);
      float maxX = 0;
      // how the segment crosses the minimum and maximum of the y axis
      int segmentMode = 0;
      // Mode 1 enters from below, 2 stays inside, 3 leaves below, 4 goes from below to above, 7
      // from above to below, 5 leaves above and 6 enters from above; the conditions do not
      // overlap, and if both values are below the minimum or both above the maximum the mode stays
      // 0 and the block below draws nothing.
      if (this.value < minimumValue && cur.getValue() >= minimumValue
               && cur.getValue() <= maximumValue) {
         segmentMode = 1;
      }
      if (this.value >= minimumValue && this.value <= maximumValue
               && cur.getValue() >= minimumValue
               && cur.getValue() <= maximumValue) {
         segmentMode = 2;
      }
      if (this.value >= minimumValue && this.value <= maximumValue
               && cur.getValue() < minimumValue) {
         segmentMode = 3;
      }
      if (this.value < minimumValue && cur.getValue() > maximumValue) {
         // maxX is where the segment meets the top edge of the plot area.
         maxX = interpolate(startX, startY, _pointX, _pointY, 0, plotY);
         segmentMode = 4;
      }
      if (this.value > maximumValue && cur.getValue() < minimumValue) {
         maxX = interpolate(startX, startY, _pointX, _pointY, maxX, plotY);
         segmentMode = 7;
      }
      if (this.value >= minimumValue && this.value <= maximumValue
               && cur.getValue() > maximumValue) {
         maxX = interpolate(startX, startY, _pointX, _pointY, maxX, plotY);
         segmentMode = 5;
      }
      if (this.value > maximumValue && cur.getValue() >= minimumValue
               && cur.getValue() <= maximumValue) {
         maxX = interpolate(startX, startY, _pointX, _pointY, maxX, plotY);
         segmentMode = 6;
      }

      // The first segment opens the path; when it starts above the maximum it first traces the
      // left edge from bottom to top, so the fill covers the full band cut off by the top edge.
      if (pointIndex == 0) {
         if (this.value > maximumValue) {
            writer.write_m_(plotArea.getX(),plotArea.getY() + plotArea.getHeight());
            writer.write_l_(plotArea.getX(), plotArea.getY());
            if (flag != 0) {
               writer.write_m_(plotArea.getX() + xAxisLength * xAxis.getStartOffset(),
                                startY + levelY);
            }
         }
         else {
            writer.write_m_(plotArea.getX() + (xAxisLength * xAxis.getStartOffset()), startY + levelY);
         }
      }
      // The do/while(false) is a block that break leaves, so with StackedLineValue.controlFlag at
      // zero only the lines of the chosen mode are written.
      do {
         if (segmentMode == 1) {
            // When the next value sits exactly on the minimum, only the line to the bottom
            // crossing is drawn.
            if (cur.getValue() == minimumValue) {
               writer.write_l_(minX, plotY2);
               if (flag == 0) {
                  break;
               }
            }
            writer.write_l_(plotArea.getX(), plotArea.getY() + plotArea.getHeight());
            writer.write_l_(minX, plotY2);
            writer.write_l_(_pointX, _pointY);
            if (flag == 0) {
               break;
            }

         }
         if (segmentMode == 2) {
            writer.write_l_(startX, startY);
            writer.write_l_(_pointX, _pointY);
            if (flag == 0) {
               break;
            }

         }

         if (segmentMode == 3) {
            writer.write_l_(startX, startY);
            writer.write_l_(minX, plotY2);
            if (flag == 0) {
               break;
            }

         }

         if (segmentMode == 4) {
            writer.write_l_(minX, plotY2);
            writer.write_l_(maxX, plotY);
            if (flag == 0) {
               break;
            }

         }

         if (segmentMode == 7) {
            writer.write_l_(maxX, plotY);
            writer.write_l_(minX, plotY2);
            if (flag == 0) {
               break;
            }

         }

         if (segmentMode == 5) {
            writer.write_l_(startX, startY);
            writer.write_l_(maxX, plotY);
            if (flag == 0) {
               break;
            }

         }

         if (segmentMode == 6) {
            // When the next value sits exactly on the maximum, the path ends at the top crossing
            // instead of continuing to cur's point.
            if (cur.getValue() == maximumValue) {
               writer.write_l_( maxX, plotY);
               if (flag != 0) {
                  writer.write_l_(maxX, plotY);
                  writer.write_l_(_pointX, _pointY);
               }
            }
            else {
               writer.write_l_(maxX, plotY);
               writer.write_l_(_pointX, _pointY);
            }
         }
      } while (false);
      // The last pair closes the polygon: _pointX - adjustX2 is the first point's x (for example
      // pointIndex 3 gives adjustX2 = 4 steps back), and _pointY + _levelY is the baseline.
      if (pointIndex == pointsCount - 2) {
         // If the last value is above the maximum, the path first climbs to the top edge and drops
         // down the right edge before closing.
         if (cur.getValue() > maximumValue) {
            writer.write_l_(_pointX, plotArea.getY());
            writer.write_l_(_pointX, plotArea.getY() + plotArea.getHeight());
            writer.write_l_(_pointX - adjustX2, _pointY + _levelY);
            writer.write_f();
            if (flag == 0) {
               return;
            }

         }
         float bottomY = _pointY + _levelY;
         writer.write_l_(_pointX, bottomY);
         writer.write_l_(_pointX - adjustX2, bottomY);
         writer.write_f();
      }
   }

   void setSeries(AreaSeries series) {
      this.series = series;
   }

   float getStackedWidth() {
      return stackedWidth;
   }

   void setStackedWidth(float stackedWidth) {
      this.stackedWidth = stackedWidth;
   }

   float getEndX() {
      return endX;
   }

   void setEndX(float endX) {
      this.endX = endX;
   }

   float getEndY() {
      return endY;
   }

   void setEndY(float endY) {
      this.endY = endY;
   }

   int getIndex() {
      return index;
   }

   void setPointY(float pointY) {
      this.pointY = pointY;
   }

   AreaSeries getSeries() {
      return series;
   }

   void setPointX(float pointX) {
      this.pointX = pointX;
   }

   float getPointY() {
      return pointY;
   }

   void setStartY(float startY) {
      this.startY = startY;
   }

   /**
    * A label set here takes precedence over the series' label when AreaValueList writes data
    * labels.
    */
   public ValuePositionDataLabel getDataLabel() {
      return dataLabel;
   }

   public float getValue() {
      return this.value;
   }

   float getPointX() {
      return pointX;
   }

   void setStartX(float startX) {
      this.startX = startX;
   }

   float getStartY() {
      return startY;
   }

   float getStartX() {
      return startX;
   }

   public void setDataLabel(ValuePositionDataLabel dataLabel) {
      this.dataLabel = dataLabel;
   }
}
