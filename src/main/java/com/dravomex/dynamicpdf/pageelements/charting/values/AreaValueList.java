/*
 * Collects the values of one area series and turns them into drawable points. The expected order
 * is add, buildIndexedValues (places each value in a dense float array by its position),
 * buildPoints (one AreaValue per slot, with zero-valued placeholders for empty slots), write
 * (emits the filled path and markers) and writeDataLabels, which must follow write because it
 * reads the coordinates that write stores on each point. The series passed to the constructor is
 * shared by every value and point.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.AreaSeries;

import java.text.DecimalFormat;
import java.util.ArrayList;

public abstract class AreaValueList {

   private AreaSeries                        series;
   /**
    * values keeps insertion order; points has one entry per position and is only set by
    * buildPoints.
    */
   private ArrayList  points;
   private ArrayList                        values;
   private float[]                          indexedValues;
   /**
    * Message of the exception that add throws for a duplicate value, computed once when the class
    * loads.
    */
   private static String                    errorMessage = decrypt(toChars(""));

   AreaValueList(AreaSeries series) {
      this.series = series;
   }

   /**
    * The new array has length + 1 slots so that index length fits; e.g. storing at position 7 in a
    * 3-slot array yields 8 slots with the old 3 copied.
    */
   private void growIndexedValues(int length) {
      float[] values = new float[length + 1];
      System.arraycopy(indexedValues, 0, values, 0, indexedValues.length);
      indexedValues = values;
   }

   /**
    * Each character is XORed in place with a key chosen by its position modulo 5, and the result
    * is interned.
    */
   private static String decrypt(char[] d) {
      int i = 0;
      int _l = d.length;
      while (_l > i) {
         char c = d[i];
         char k = '&';
         switch (i % 5) {
            case 0:
               k = '+';
               break;
            case 1:
               k = '\b';
               break;
            case 2:
               k = '[';
               break;
            case 3:
               k = '#';
         }
         c = (char) (c ^ k);
         d[i] = c;
         i++;
      }
      return new String(d).intern();
   }

   private static char[] toChars(String s) {
      char[] d = s.toCharArray();
      if (d.length == 1)
         d[0] = ((char) (d[0] ^ '&'));
      return d;
   }

   /**
    * Linear search for the first value whose position and value both match exactly, using
    * positionIndex for DateTimeAreaValue, position for IndexedAreaValue and the assigned index
    * otherwise; returns null if none match.
    */
   AreaValue findValue(float value, int position) {
      int flag = StackedLineValue.controlFlag;
      int i = 0;
      // The guard keeps the do/while from reading element 0 of an empty list.
      if (flag != 0 || i < values.size()) {
         do {
            AreaValue lv = (AreaValue) values.get(i);
            if (lv instanceof DateTimeAreaValue) {
               DateTimeAreaValue dv = (DateTimeAreaValue) lv;
               if (dv.getPositionIndex() == position && dv.getValue() == value)
                  return lv;
            }
            else if (lv instanceof IndexedAreaValue) {
               IndexedAreaValue iv = (IndexedAreaValue) lv;
               if (iv.getPosition() == position && iv.getValue() == value)
                  return lv;
            }
            else if (lv.getIndex() == position && lv.getValue() == value)
               return lv;
            i++;
         } while (i < values.size());
      }
      return null;
   }

   /**
    * The array starts with one slot per value; indexed and date-time values go to their own
    * position, growing the array when it lies beyond the end, while other values go to their list
    * index and receive it through setIndex. A later value stored at the same slot overwrites an
    * earlier one.
    */
   public void buildIndexedValues() {
      int flag = StackedLineValue.controlFlag;
      this.indexedValues = new float[this.values.size()];
      for (int i = 0; i < values.size(); i++) {
         AreaValue lv = (AreaValue) values.get(i);
         if (lv instanceof IndexedAreaValue) {
            IndexedAreaValue idv = (IndexedAreaValue) lv;
            if (idv.getPosition() < this.indexedValues.length) {
               indexedValues[idv.getPosition()] = idv.getValue();
               if (flag == 0)
                  continue;
            }
            growIndexedValues(idv.getPosition());
            indexedValues[idv.getPosition()] = idv.getValue();
            if (flag == 0)
               continue;
         }
         if (lv instanceof DateTimeAreaValue) {
            DateTimeAreaValue dv = (DateTimeAreaValue) lv;
            int index = dv.getPositionIndex();
            if (index < indexedValues.length) {
               indexedValues[index] = dv.getValue();
               if (flag == 0)
                  continue;
            }
            growIndexedValues(index);
            indexedValues[index] = dv.getValue();
            if (flag == 0)
               continue;
         }
         // Only plain values reach here, since the two typed branches continue first.
         indexedValues[i] = lv.getValue();
         lv.setIndex(i);
      }
   }

   /**
    * For each point, uses its own label or else the series' default, skipping the point if neither
    * exists. Text is prefix, formatted value, x-axis label for the point's slot, and series name,
    * each part after the first preceded by the separator, then the suffix.
    */
   public void writeDataLabels(PageWriter writer) {
      int flag = StackedLineValue.controlFlag;
      ValuePositionDataLabel defaultDataLabel = null;
      if (this.series.getDataLabel() != null) {
         defaultDataLabel = this.series.getDataLabel();
      }
      PlotArea plotArea = this.series.getPlotArea();
      int i = 0;
      if (flag != 0 || i < points.size()) {
         do {
            AreaValue av = (AreaValue) points.get(i);
            float x = av.getPointX();
            float y = av.getPointY();
            ValuePositionDataLabel dataLabel = defaultDataLabel;
            if (av.getDataLabel() != null) {
               dataLabel = av.getDataLabel();
            }

            // In a do/while, continue jumps to the ++i test, so skipped points still advance the
            // loop.
            if (dataLabel == null)
               continue;

            // Without clipping every labelled point is drawn, even outside the plot area.
            if (!plotArea.getClipToPlotArea()) {

               dataLabel.setChart(plotArea.getChart());
               StringBuffer sb = new StringBuffer();
               sb.append(dataLabel.getPrefix());
               if (dataLabel.getShowValue()) {
                  // The series' value format is used as a DecimalFormat pattern, so an invalid
                  // pattern throws here.
                  DecimalFormat formatter = new DecimalFormat(this.series
                           .getValueFormat());
                  sb.append(formatter.format(av.getValue()));
               }
               if (dataLabel.getShowPosition()) {
                  if (sb.length() > 0) {
                     sb
                              .append(dataLabel.getSeperator()
                                       + series.getXAxis().getLabels()
                                                .getLabel(i));
                     if (flag != 0)
                        sb.append(series.getXAxis().getLabels().getLabel(i));
                  }
                  else {
                     sb.append(series.getXAxis().getLabels().getLabel(i));
                  }
               }
               if (dataLabel.getShowSeries()) {
                  if (sb.length() > 0) {
                     sb.append(dataLabel.getSeperator()
                              + series.getName());
                     if (flag != 0)
                        sb.append(series.getName());
                  }
                  else {
                     sb.append(series.getName());
                  }
               }
               StringBuffer buffer = sb.append(dataLabel.getSuffix());
               dataLabel.draw(writer, x, y, new String(buffer));
               continue;
            }
            // The 0.001 margin keeps points lying on an edge after float rounding inside the
            // plot's vertical range.
            if (plotArea.getClipToPlotArea()
                     && (((y + .001f) >= plotArea.getY()) && ((y + .001f) <= (plotArea
                              .getY() + plotArea.getHeight())))) {
               dataLabel.setChart(plotArea.getChart());
               StringBuffer sb = new StringBuffer();
               sb.append(dataLabel.getPrefix());
               if (dataLabel.getShowValue()) {
                  DecimalFormat formatter = new DecimalFormat(this.series
                           .getValueFormat());
                  sb.append(formatter.format(av.getValue()));
               }
               if (dataLabel.getShowPosition()) {
                  if (sb.length() > 0) {
                     sb
                              .append(dataLabel.getSeperator()
                                       + this.series.getXAxis().getLabels()
                                                .getLabel(i));
                     if (flag != 0)
                        sb.append(series.getXAxis().getLabels().getLabel(i));
                  }
                  else {
                     sb.append(series.getXAxis().getLabels().getLabel(i));
                  }
               }
               if (dataLabel.getShowSeries()) {
                  if (sb.length() > 0) {
                     sb.append(dataLabel.getSeperator()
                              + this.series.getName());
                     if (flag != 0)
                        sb.append(series.getName());
                  }
                  else {
                     sb.append(this.series.getName());
                  }
               }
               StringBuffer buffer = sb.append(dataLabel.getSuffix());
               dataLabel.draw(writer, x, y, new String(buffer));
               continue;

            }
            continue;
         } while (++i < points.size());
      }
   }

   /**
    * Draws the series marker at each point's stored coordinates, only where the point lies within
    * the plot's vertical range when clipping is on.
    */
   void writeMarkers(PlotArea plotArea, PageWriter writer) {
      int flag = StackedLineValue.controlFlag;
      int i = 0;
      if (flag != 0 || i < points.size()) {
         do {
            AreaValue av = (AreaValue) points.get(i);
            float x = av.getPointX();
            float y = av.getPointY();
            if (this.series.getMarker() != null) {
               // A missing border color is filled in on the shared marker itself, so it persists
               // for later draws.
               if (this.series.getMarker().getBorderColor() == null) {
                  this.series.getMarker().setBorderColor(
                           this.series.getColor());
               }
               if (plotArea.getClipToPlotArea()
                        && y <= plotArea.getY() + plotArea.getHeight() && y >= plotArea
                                 .getY()
                        || !plotArea.getClipToPlotArea()) {
                  series.getMarker().draw(writer, x, y);
               }
            }
         } while (++i < points.size());
      }
   }

   /**
    * The first add creates the list; later adds reject a value already present (by
    * ArrayList.contains) with a GeneratorException. The series is assigned before that check, so a
    * rejected value still gets it.
    */
   public void add(AreaValue value) {
      value.setSeries(this.series);
      if (this.values != null) {
         if (!this.values.contains(value)) {
            this.values.add(value);
            if (StackedLineValue.controlFlag == 0)
               return;
         }
         throw new GeneratorException(errorMessage);
      }
      else {
         this.values = new ArrayList();
         this.values.add(value);
      }
      return;
   }

   void setValues(ArrayList values) {
      this.values = values;
   }

   AreaSeries getSeries() {
      return series;
   }

   AreaValue getPoint(int index) {
      if (this.points != null && index < this.points.size())

         return (AreaValue) this.points.get(index);
      else

         return null;
   }

   /**
    * Requires buildPoints to have run and at least one value to exist, since padding takes its
    * series from the first value.
    */
   public void write(PageWriter writer) {
      int flag = StackedLineValue.controlFlag;
      PlotArea plotArea = series.getPlotArea();
      int i = 0;
      // Pads up to tickCount + 1 points with zero values; e.g. 3 points and 5 ticks give j = 3, 4,
      // 5 and so 6 points.
      if (points.size() < series.getXAxis().getTickCount()) {
         AreaSeries s = ((AreaValue) values.get(0)).getSeries();
         int j = points.size();

         if (flag != 0 || j <= series.getXAxis().getTickCount()) {
            do {
               AreaValue av = new com.dravomex.dynamicpdf.pageelements.charting.values.AreaValue(
                        0);
               av.setSeries(s);
               points.add(av);
            } while (++j <= series.getXAxis().getTickCount());
         }
      }
      writer.setGraphicsMode();
      writer.setFillColor(series.getColor());

      // Clipped drawing pairs point i with i + 1 for i up to tickCount - 2 and passes tickCount as
      // the count, so writeSegment closes the shape on the last pair.
      if (plotArea.getClipToPlotArea()) {
         if (flag != 0 || i < series.getXAxis().getTickCount() - 1) {
            do {
               AreaValue av = (AreaValue) points.get(i);
               AreaValue cur = (AreaValue) points.get(i + 1);
               av.writeSegment(writer, i, series.getXAxis().getTickCount(), cur);
               i++;
            } while (i < series.getXAxis().getTickCount() - 1);
         }
      }
      else {
         // Unclipped drawing passes each point, padding included, to writeLeadingSegment in order.
         if (flag != 0 || i < points.size()) {
            do {
               AreaValue av = (AreaValue) points.get(i);
               av.writeLeadingSegment(writer, i, points.size());
            } while (++i < points.size());
         }
      }
      writeMarkers(plotArea, writer);
   }

   ArrayList getValues() {
      return values;
   }

   float[] getIndexedValues() {
      return indexedValues;
   }

   int getIndexedCount() {
      if (indexedValues != null) {
         return indexedValues.length;
      }
      else {
         return 0;
      }
   }

   /**
    * Needs buildIndexedValues first, as it walks indexedValues.
    */
   public void buildPoints() {
      int flag = StackedLineValue.controlFlag;
      this.points = new ArrayList();
      int i = 0;
      if (flag != 0 || i < indexedValues.length) {
         do {
            // A slot holding 0 gets a fresh placeholder, so a value that is itself 0 is replaced
            // too and its own data label is not carried into points.
            if (indexedValues[i] == 0) {
               AreaValue av = new AreaValue(0);
               av.setSeries(series);
               points.add(av);
            }
            else {
               // The slot's value came from values, so the search normally finds the value stored
               // there.
               AreaValue av = findValue(indexedValues[i], i);
               points.add(av);
            }
         } while (++i < indexedValues.length);
      }
   }

   ArrayList getPoints() {
      return points;
   }

   /**
    * Indexes values in insertion order, not by position; returns null before the first add or past
    * the end.
    */
   public AreaValue getAreaValue(int index) {
      if (this.values != null && index < this.values.size())
         return (AreaValue) this.values.get(index);
      else
         return null;
   }

   public int size() {
      if (this.values != null)
         return values.size();
      else
         return 0;
   }
}
