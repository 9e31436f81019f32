/*
 * Holds one column's value and draws it. write turns the value into a rectangle in the plot area
 * and caches its corner and size. writeDataLabel later reads that cached rectangle to place the
 * label text. The series and index must be set before either call, since both read from the
 * series. toY maps values to vertical coordinates from the series' y axis and the plot area's top
 * and height. The colour and the data label fall back to the series' own and are then kept on the
 * value.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.series.ColumnSeries;

import java.text.DecimalFormat;

/**
 * Represents a value of a column series: a vertical bar from 0 (or the bottom of the axis) to
 * the value.
 */
public class ColumnValue {

   private float value;
   private int index;
   private Color color;
   private BarColumnValuePositionDataLabel dataLabel;
   private ColumnSeries series;
   /**
    * Set by write and read by writeDataLabel; a label drawn before any write uses zeros.
    */
   private float pointX;
   private float pointY;
   private float width;
   private float height;

   /**
    * Creates a value.
    * @param value the value (height of the column).
    */
   public ColumnValue(float value) {
      this.value = value;
   }

   /**
    * Gets the vertical position of a value, clamped to the axis when the plot area clips.
    */
   private float toY(float v) {
      PlotArea plotArea = series.getPlotArea();
      YAxis yAxis = series.getYAxis();
      // With clipping on, a value of 60 on a 0 to 50 axis is drawn as 50; with it off the value is
      // mapped as is and can land outside the plot area.
      if (plotArea.getClipToPlotArea()) {
         v = Math.max(yAxis.getMinimum(), Math.min(yAxis.getMaximum(), v));
      }
      // A zero interval counts as 1, so the division never fails. Example with plot y 100, height
      // 200, axis 0 to 50, interval 10 and step length 40: v = 25 gives 300 - 25 * 40 / 10 = 200,
      // and v = 60 unclipped gives 60, above the plot top of 100.
      float interval = yAxis.getInterval() == 0 ? 1 : yAxis.getInterval();
      return plotArea.getY() + plotArea.getHeight() - (v - yAxis.getMinimum()) * yAxis.getStepLength() / interval;
   }

   /**
    * Draws the column; it is the given one of the given number of column series drawn side
    * by side at its position.
    */
   void write(PageWriter writer, int position, int seriesPosition, int seriesCount) {
      PlotArea plotArea = series.getPlotArea();
      XAxis xAxis = series.getXAxis();
      float slot = xAxis.getStepLength();
      // three quarters of a position are covered by the columns, the rest is left as a gap
      float used = slot * 0.75F;
      // Example: a slot of 40 and three series give used 30 and width 10; series 0, 1 and 2 start
      // at center - 15, center - 5 and center + 5, so the group is centred on the position.
      width = used / seriesCount;
      float center = plotArea.getX() + (xAxis.getPadding() + position) * slot;
      pointX = center - used / 2 + seriesPosition * width;
      float zero = toY(0);
      float top = toY(value);
      // Taking the smaller y and the absolute difference lets a negative value extend from the
      // zero line the other way without a negative height.
      pointY = Math.min(zero, top);
      height = Math.abs(zero - top);
      // A zero-height column draws neither fill nor border and leaves color unresolved.
      if (height != 0) {
         // The series colour is copied into the field on the first draw, so later changes to the
         // series colour do not reach this column.
         if (color == null) {
            color = series.getColor();
         }
         writer.setFillColor(color);
         writer.write_re(pointX, pointY, width, height);
         writer.write_f();
         // The border is stroked only when there is a colour and a positive width.
         if (series.getBorderColor() != null && series.getBorderWidth() > 0) {
            writer.setStrokeColor(series.getBorderColor());
            writer.setLineWidth(series.getBorderWidth());
            writer.write_re(pointX, pointY, width, height);
            writer.write_S();
         }
      }
   }

   /**
    * Draws the data label of the column.
    */
   void writeDataLabel(PageWriter writer, int position) {
      // The series' label is kept on the value like the colour, so a later replacement on the
      // series is not picked up.
      if (dataLabel == null && series.getDataLabel() != null) {
         dataLabel = series.getDataLabel();
      }
      if (dataLabel == null) {
         return;
      }
      // Parts follow the order value, position text, series name, with a separator only between
      // parts that are present; the prefix and suffix always wrap them.
      StringBuffer sb = new StringBuffer();
      sb.append(dataLabel.getPrefix());
      if (dataLabel.getShowValue()) {
         sb.append(new DecimalFormat(series.getValueFormat()).format(value));
      }
      if (dataLabel.getShowPosition()) {
         if (dataLabel.getShowValue()) {
            sb.append(dataLabel.getSeperator());
         }
         // The position passed in is the unshifted index, looked up as label text on the x axis.
         sb.append(series.getXAxis().getLabelText(position));
      }
      if (dataLabel.getShowSeries()) {
         if (dataLabel.getShowPosition() || dataLabel.getShowValue()) {
            sb.append(dataLabel.getSeperator());
         }
         sb.append(series.getName());
      }
      sb.append(dataLabel.getSuffix());
      dataLabel.setChart(series.getPlotArea().getChart());
      float x = pointX + width / 2;
      // By default the label sits at the column's outer end: the smaller y for a non-negative
      // value and the larger for a negative one. Location code 1 moves it to the middle and code 2
      // to the end at the zero line.
      float y = value >= 0 ? pointY : pointY + height;
      switch (dataLabel.getLocation().getValue()) {
         case 1:
            y = pointY + height / 2;
            break;
         case 2:
            y = value >= 0 ? pointY + height : pointY;
            break;
      }
      dataLabel.draw(writer, x, y, sb.toString(), false, true);
   }

   void setSeries(ColumnSeries series) {
      this.series = series;
   }

   ColumnSeries getSeries() {
      return series;
   }

   void setIndex(int index) {
      this.index = index;
   }

   int getIndex() {
      return index;
   }

   public float getValue() {
      return value;
   }

   public Color getColor() {
      return color;
   }

   public void setColor(Color color) {
      this.color = color;
   }

   public BarColumnValuePositionDataLabel getDataLabel() {
      return dataLabel;
   }

   public void setDataLabel(BarColumnValuePositionDataLabel dataLabel) {
      this.dataLabel = dataLabel;
   }
}
