/*
 * Computes and draws one horizontal bar of a clustered bar chart: the value sets the bar's width
 * along the x axis, and the category position and the series' slot within the cluster set its
 * vertical band. write runs the steps in order: width from the value, cluster layout and origin,
 * splitting the band by series count, optional shifting for an all-negative axis, clipping to the
 * plot edges, and finally a fill in the bar's own color or else the series color. The computed
 * pointX, pointY, width and height stay on the object for writeDataLabel and writeRectangle.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.BarSeries;

import java.text.DecimalFormat;

public class BarValue {

   private float                        pointX = 0;
   private float                        pointY = 0;
   private float                        width  = 0;
   /**
    * height is set in layoutCluster and then divided per series in write.
    */
   private float                        height;

   private BarSeries                  series;
   private int index;
   private BarColumnValuePositionDataLabel dataLabel;
   private float value;
   private Color  color;

   BarValue(float value) {
      this.value = value;
   }

   /**
    * Trims a positive bar that runs past the right edge, or a negative (leftward) bar that runs
    * past the left edge. Example: pointX 100 and width 250 with a plot from 50 to 250 overrun by
    * 100, leaving width 150. A result whose integer part (truncated toward zero) matches
    * minWidth's is zeroed, so with 0 any bar under one unit long disappears.
    */
   private void clipWidth(float minWidth) {
      if ((value >= 0 && pointX + width > series.getPlotArea().getX()
               + series.getPlotArea().getWidth())) {
         float _width = (pointX + width)
                  - (series.getPlotArea().getX() + series.getPlotArea()
                           .getWidth());
         width -= _width;
         Float fWidth = new Float(width + minWidth);
         Float fAdjust = new Float(minWidth);
         if (fWidth.intValue() == fAdjust.intValue()) {
            width = 0;
            if (StackedLineValue.controlFlag == 0)
               return;
         } else {
            return;
         }
      }

      if (value < 0
               && pointX + width < series.getPlotArea().getX()) {
         float _width = series.getPlotArea().getX()
                  - (pointX + width);
         width += _width;
         Float fWidth = new Float(width + minWidth);
         Float fAdjust = new Float(minWidth);
         if (fWidth.intValue() == fAdjust.intValue())
            width = 0;
      }
   }

   /**
    * The bar starts at the x-axis origin: originSteps step lengths right of the plot's left edge,
    * or, with a positive minimum and no clipping, the scaled minimum to the left of it. pointY
    * counts up from the bottom edge by index bands plus adjustBy and the y-axis offset.
    */
   private void positionBar(int index, float adjustBy) {
      pointX = series.getPlotArea().getX();
      if (series.getXAxis().getMinimum() > 0
               && !series.getPlotArea().getClipToPlotArea()) {
         float stackedWidth = series.getXAxis().getStepLength()
                  * series.getXAxis().getMinimum()
                  / series.getXAxis().getInterval();
         pointX -= stackedWidth;
         if (StackedLineValue.controlFlag != 0) {
            stackedWidth = series.getXAxis().getStepLength() * series.getXAxis().getOriginSteps();
            pointX += stackedWidth;
         }
      } else {
         float stackedWidth = series.getXAxis().getStepLength() * series.getXAxis().getOriginSteps();
         pointX += stackedWidth;
      }
      pointY = series.getPlotArea().getY()
               + series.getPlotArea().getHeight()
               - (height * index + adjustBy + computeOffset());
   }

   /**
    * Splits one y step into seriesCount bands plus 1.5 bands of padding. Example: step 30 with 2
    * series gives band 30 / 3.5 ≈ 8.57, height 30 − 12.86 ≈ 17.14, and for index 2 a factor of
    * 25.71 + 6.43 ≈ 32.14; index 0 gives 0.75 band, the same result as the general formula.
    */
   private void layoutCluster(int index, int seriesCount) {

      height = series.getYAxis().getStepLength();
      float bandWidth = height / (1.5f + seriesCount);
      float factor = 0;
      if (index == 0) {
         factor = 0.75F * bandWidth;
         if (StackedLineValue.controlFlag != 0)
            factor = (1.5F * bandWidth * index) + (0.75F * bandWidth);
      } else {
         factor = (1.5F * bandWidth * index) + (0.75F * bandWidth);
      }
      height -= (1.5F * bandWidth);
      positionBar(index, factor);
   }

   /**
    * With a positive minimum and clipping, the width is measured from the minimum and is 0 for
    * values at or below it. Example: value 50, minimum 20, step 40, interval 10 gives (30 × 40) /
    * 10 = 120.
    */
   private void computeWidth() {
      width = value;
      if (series.getXAxis().getMinimum() > 0
               && series.getPlotArea().getClipToPlotArea()) {
         if (value > series.getXAxis().getMinimum()) {
            width -= series.getXAxis().getMinimum();
            if (StackedLineValue.controlFlag != 0)
               width = 0;
         } else {
            width = 0;
         }
      }
      width = (width * series.getXAxis().getStepLength())
               / series.getXAxis().getInterval();
   }

   /**
    * Offsets bars by startOffset steps minus half a step, so each band is centred on its tick.
    */
   private float computeOffset() {
      return series.getYAxis().getStartOffset()
               * series.getYAxis().getStepLength()
               - (series.getYAxis().getStepLength() / 2);
   }

   /**
    * Reached only when both x-axis limits are negative and clipping is on. A value below the
    * maximum is measured from the maximum: with maximum −10, step 40 and interval 10 the start
    * moves 40 left and a width of −120 becomes −80; any other value gets width 0.
    */
   private void adjustForMinimum() {
      if (value < series.getXAxis().getMaximum()) {
         width -= (series.getXAxis().getMaximum()* series.getXAxis().getStepLength())/ series.getXAxis().getInterval();
         pointX+=(series.getXAxis().getMaximum()* series.getXAxis().getStepLength())/ series.getXAxis().getInterval();
         if(StackedLineValue.controlFlag==0)
            return;
      }
      width=0;
   }

   BarSeries getSeries() {
      return series;
   }

   void setIndex(int index) {
      this.index = index;
   }

   /**
    * Insets the rectangle by half the border width so the stroke stays inside the bar; for a
    * negative value the x shift and width change reverse to match the leftward bar.
    */
   void writeRectangle(PageWriter writer) {
      if (value >= 0) {
         writer.write_re(pointX + (series.getBorderWidth() / 2), pointY
                  + (series.getBorderWidth() / 2), width
                  - series.getBorderWidth(), height
                  - series.getBorderWidth());
         if (StackedLineValue.controlFlag == 0)
            return;
      }
      writer.write_re((pointX) - (series.getBorderWidth() / 2), pointY
               + (series.getBorderWidth() / 2), width
               + series.getBorderWidth(), height - series.getBorderWidth());
   }

   void writeDataLabel(PageWriter writer, int index) {
      // The series' label is copied into this bar's field, so later calls keep it even if the
      // series label changes.
      if (dataLabel == null && series.getDataLabel() != null) {
         dataLabel = series.getDataLabel();
      }
      if (dataLabel != null) {
         StringBuffer sb = new StringBuffer();
         sb.append(dataLabel.getPrefix());
         if (dataLabel.getShowValue()) {
            DecimalFormat formatter = new DecimalFormat(series
                     .getValueFormat());
            sb.append(formatter.format(value));
         }

         // A separator precedes the position or series name only when an earlier part is shown;
         // those parts also get a leading space.
         if (dataLabel.getShowPosition()) {
            if (dataLabel.getShowValue())
               sb.append(dataLabel.getSeperator());
            sb.append(" " + series.getYAxis().getLabels().getLabel(index));

         }

         if (dataLabel.getShowSeries()) {
            if (dataLabel.getShowPosition() || dataLabel.getShowValue())
               sb.append(dataLabel.getSeperator());
            sb.append(" " + series.getName());
         }

         StringBuffer buffer = sb.append(dataLabel.getSuffix());
         float x = 0;
         float y = 0;
         dataLabel.setChart(series.getPlotArea().getChart());
         // The label is anchored at the bar's far end and vertical middle; location value 1 moves
         // it back half the width and value 2 the full width.
         x = pointX + width;
         y = pointY + (height / 2);
         switch (dataLabel.getLocation().getValue()) {
            case 1:
               x -= width / 2;
               break;
            case 2:
               x -= width;
               if(StackedLineValue.controlFlag!=0)
               x -= width / 2;
               break;
         }
         dataLabel
                  .draw(writer, x, y, buffer.toString(), true, false);
      }
   }

   /**
    * position is the category index, seriesPosition this series' slot in the cluster and
    * seriesCount the number of series sharing each band.
    */
   void write(PageWriter writer, int position, int seriesPosition,
            int seriesCount) {

      computeWidth(); 
      layoutCluster(position, seriesCount); 
      // Each series gets an equal share of the band, and the bar moves down by (seriesPosition +
      // 1) shares, so slot 0 sits directly below the band's top.
      height /= seriesCount;
      this.pointY -= (height + (seriesPosition * height)); 
      if (series.getXAxis().getMinimum() < 0
               && series.getXAxis().getMaximum() < 0
               && series.getPlotArea().getClipToPlotArea()) {
         adjustForMinimum();
      }
      if (series.getPlotArea().getClipToPlotArea()) {
         clipWidth(0);
      }
      // A zero width, e.g. from clipping or a value at the minimum, draws nothing; a negative
      // width draws leftward from pointX.
      if (width != 0) {
         if (this.color == null) {
            this.color = series.getColor();
         }
         writer.setFillColor(this.color);
         writer.write_re(pointX, pointY, width, height);
         writer.write_f();
      }
   }

   void setSeries(BarSeries series) {
      this.series = series;
   }

   /**
    * Returns the width from the last write, which may be negative or trimmed by clipping.
    */
   float getWidth2() {
      return width;
   }

   int getIndex() {
      return this.index;
   }

   public Color getColor() {
      return color;
   }

   public BarColumnValuePositionDataLabel getDataLabel() {
      return dataLabel;
   }

   public float getValue() {
      return value;
   }

   public void setColor(Color color) {
      this.color = color;
   }

   public void setDataLabel(BarColumnValuePositionDataLabel dataLabel) {
      this.dataLabel = dataLabel;
   }
}
