/*
 * Pairs a bar value with an explicit category position, which is kept here alongside the value
 * handed to the BarValue constructor and read back through getPosition.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

/**
 * Represents a value of an indexed bar series, placed at a given position.
 */
public class IndexedBarValue extends BarValue {

   private int position;

   /**
    * Creates a value.
    * @param value the value (length of the bar).
    * @param position the position (category index) of the bar.
    */
   public IndexedBarValue(float value, int position) {
      super(value);
      this.position = position;
   }

   public int getPosition() {
      return position;
   }
}
