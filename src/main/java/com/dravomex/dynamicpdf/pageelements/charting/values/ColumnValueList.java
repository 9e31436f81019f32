/*
 * Keeps a column series' values in insertion order and ties each one to the series. add gives each
 * value its position, either its own from IndexedColumnValue or its list index, and widens the
 * series' x range by that position and its y range by the value. prepareColumns repeats the
 * linking and positioning over the whole list. write draws every column with its position shifted
 * by the x axis minimum, while writeDataLabels passes the unshifted position so the label text is
 * looked up by the original index.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.ColumnSeries;

import java.util.ArrayList;

/**
 * Represents the values of a column series.
 */
public abstract class ColumnValueList {

   private ColumnSeries series;
   private ArrayList values = new ArrayList();

   ColumnValueList(ColumnSeries series) {
      this.series = series;
   }

   /**
    * Adds a value; its position is its index in the list unless it gives its own.
    */
   void add(ColumnValue value) {
      value.setSeries(series);
      values.add(value);
      // The index is read after the append, so the first value gets position 0.
      int position = positionOf(value, values.size() - 1);
      value.setIndex(position);
      series.setMaxX(position);
      series.setMaxY(value.getValue());
   }

   private static int positionOf(ColumnValue value, int index) {
      if (value instanceof IndexedColumnValue) {
         return ((IndexedColumnValue) value).getPosition();
      }
      return index;
   }

   /**
    * Links every value to the series and gives it its position.
    */
   public void prepareColumns() {
      // Positions are recomputed from the current list order; an IndexedColumnValue keeps its own
      // position whatever its place in the list.
      for (int i = 0; i < values.size(); i++) {
         ColumnValue value = (ColumnValue) values.get(i);
         value.setSeries(series);
         value.setIndex(positionOf(value, i));
      }
   }

   /**
    * Draws the columns; the series is the given one of the given number of column series
    * drawn side by side at each position.
    */
   public void write(PageWriter writer, int seriesIndex, int seriesCount) {
      // A count below 1 becomes 1, which keeps the column width division in ColumnValue.write from
      // dividing by zero.
      if (seriesCount < 1) {
         seriesCount = 1;
      }
      // The cast truncates, e.g. a minimum of 2.9 shifts by 2, so a value at position 5 is drawn
      // at slot 3.
      int minimum = (int) series.getXAxis().getMinimum();
      for (int i = 0; i < values.size(); i++) {
         ColumnValue value = (ColumnValue) values.get(i);
         value.write(writer, value.getIndex() - minimum, seriesIndex, seriesCount);
      }
   }

   /**
    * Draws the data labels of the columns.
    */
   public void writeDataLabels(PageWriter writer) {
      for (int i = 0; i < values.size(); i++) {
         ColumnValue value = (ColumnValue) values.get(i);
         value.writeDataLabel(writer, value.getIndex());
      }
   }

   ColumnSeries getSeries() {
      return series;
   }

   public int size() {
      return values.size();
   }
}
