/*
 * Keeps a bar series' values in insertion order and ties each one to the series. add gives each
 * value its position, either its own from IndexedBarValue or its list index, and widens the
 * series' x range by that position and its y range by the value. prepareBars repeats the linking
 * and positioning over the whole list. write draws each bar with its position shifted by the y
 * axis minimum, while writeDataLabels passes the unshifted position.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.BarSeries;

import java.util.ArrayList;

/**
 * Represents the values of a bar series.
 */
public abstract class BarValueList {

   private BarSeries series;
   private ArrayList values = new ArrayList();

   BarValueList(BarSeries series) {
      this.series = series;
   }

   /**
    * Adds a value; its position is its index in the list unless it gives its own.
    */
   void add(BarValue value) {
      value.setSeries(series);
      values.add(value);
      // The index is read after the append, so the first value gets position 0.
      int position = positionOf(value, values.size() - 1);
      value.setIndex(position);
      series.setMaxX(position);
      series.setMaxY(value.getValue());
   }

   private static int positionOf(BarValue value, int index) {
      if (value instanceof IndexedBarValue) {
         return ((IndexedBarValue) value).getPosition();
      }
      return index;
   }

   /**
    * Links every value to the series and gives it its position.
    */
   public void prepareBars() {
      // Positions are recomputed from the current list order; an IndexedBarValue keeps its own
      // position whatever its place in the list.
      for (int i = 0; i < values.size(); i++) {
         BarValue value = (BarValue) values.get(i);
         value.setSeries(series);
         value.setIndex(positionOf(value, i));
      }
   }

   /**
    * Draws the bars; the series is the given one of the given number of bar series drawn
    * side by side at each position.
    */
   public void write(PageWriter writer, int seriesIndex, int seriesCount) {
      // A count below 1 becomes 1, so each value's write always receives at least one series per
      // position.
      if (seriesCount < 1) {
         seriesCount = 1;
      }
      // The cast truncates, e.g. a minimum of 2.9 shifts by 2, so a value at position 5 is drawn
      // at slot 3.
      int minimum = (int) series.getYAxis().getMinimum();
      for (int i = 0; i < values.size(); i++) {
         BarValue value = (BarValue) values.get(i);
         value.write(writer, value.getIndex() - minimum, seriesIndex, seriesCount);
      }
   }

   /**
    * Draws the data labels of the bars.
    */
   public void writeDataLabels(PageWriter writer) {
      for (int i = 0; i < values.size(); i++) {
         BarValue value = (BarValue) values.get(i);
         value.writeDataLabel(writer, value.getIndex());
      }
   }

   BarSeries getSeries() {
      return series;
   }

   public int size() {
      return values.size();
   }
}
