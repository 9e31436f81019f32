/*
 * Places an area value at a position the caller chooses rather than at its place in the list.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

/**
 * Represents a value of an indexed area series, placed at a given position.
 */
public class IndexedAreaValue extends AreaValue {

   private int position;

   /**
    * Creates a value.
    * @param value the value.
    * @param position the position (category index) of the value.
    */
   public IndexedAreaValue(float value, int position) {
      super(value);
      this.position = position;
      // The inherited index is set from the constructor, so it matches the given position before
      // the value joins any list.
      setIndex(position);
   }

   public int getPosition() {
      return position;
   }
}
