/*
 * Pairs a column value with an explicit category position; the value goes to the ColumnValue
 * constructor and the position is kept here for getPosition.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

/**
 * Represents a value of an indexed column series, placed at a given position.
 */
public class IndexedColumnValue extends ColumnValue {

   private int position;

   /**
    * Creates a value.
    * @param value the value (height of the column).
    * @param position the position (category index) of the column.
    */
   public IndexedColumnValue(float value, int position) {
      super(value);
      this.position = position;
   }

   public int getPosition() {
      return position;
   }
}
