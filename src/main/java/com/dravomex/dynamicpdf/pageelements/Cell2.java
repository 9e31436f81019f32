/*
 * Holds the content, span, style overrides and layout state of one table cell, and supplies the
 * measuring and drawing steps that the owning table drives. Resolved style, padding and border
 * always come from the owner's cell style grid indexed [column][row], not from this cell's own
 * fields. Measuring runs computeWidth, then a forced computeHeight that wraps the text at that
 * width, then fitTextLines or fitHeight to choose the lines that fit. Drawing runs one of the
 * three border methods, which sets height and advances the context's X, before drawContent or
 * drawTagged places the element and text using that height. Public setters store overrides in a
 * lazily created CellLayout and mark the owner's layout, rows, cells or style grid stale.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeOwner;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.BoolRef;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.ImportedPageArea;
import com.dravomex.dynamicpdf.merger.ImportedPageData;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Represents a cell of a Table2 object.
 */
public class Cell2 {
   /**
    * Content element drawn by drawContent or drawTagged; setters can give a cell both an element
    * and text, and then the element is drawn first and the text lines after it.
    */
   private PageElement element = null;
   /**
    * Raw cell text; a forced computeHeight wraps it into textLines, and setText discards any
    * wrapped lines so the next forced computeHeight rebuilds them.
    */
   private String text;

   /**
    * Position in the owner's cell grid; getColumnIndex may rebuild the grid before reading, while
    * getColumnIndexValue and getRowIndexValue read these fields directly.
    */
   private int columnIndex;
   private int rowIndex;
   /**
    * Number of columns and rows covered; computeWidth and the height methods sum that many columns
    * or rows, skipping any that lie past the table's end.
    */
   private int columnSpan;
   private int rowSpan;

   /**
    * Wrapped lines built by computeHeight; null until then, and a null value tells drawContent and
    * drawTagged that there is no text to draw.
    */
   private TextLineList textLines = null;
   /**
    * Cell-level border and padding, created on first call to getBorder or getPadding; layout and
    * drawing read the resolved values from the owner's cell style grid instead.
    */
   private Border border = null;
   private CellPadding padding = null;
   /**
    * Per-cell style overrides, created by the first constructor argument or setter that needs one;
    * while null, the public getters return their defaults.
    */
   private CellLayout style;

   private int tagOrder = 0;
   private Tag tag;

   /**
    * width comes from computeWidth or setWidth; height is assigned only by the three
    * border-drawing methods, so drawContent positions content against whatever the last border
    * pass computed.
    */
   private float width;
   private float height;

   private Row2 row;
   /**
    * Tag read from the taggable content element the first time drawTagged sees one; once set, the
    * element is handed this tag only while it is still absent from the structure tree's element
    * map.
    */
   private Tag structureTag = null;
   /**
    * Set at the end of every drawTagged call; on later calls, when the row has a tag, the
    * remaining text is written as a default artifact instead of a new paragraph.
    */
   private boolean drawn = false;

   /**
    * Border segments recorded by drawBorderBox, each placed on the midline of its border band;
    * exposed through the getters and setters further down.
    */
   private BorderLine leftLine = null;
   private BorderLine rightLine = null;
   private BorderLine topLine = null;
   private BorderLine bottomLine = null;

   /**
    * Height from the last forced computeHeight: the larger of the text and element heights, each
    * including vertical padding and top and bottom borders.
    */
   private float cachedHeight = 0.0f;

   /**
    * Only stored and returned in this class; no layout code here reads it.
    */
   private boolean splittable = false;

   /**
    * Height of the lines picked by fitTextLines or fitHeight plus vertical padding and borders;
    * computeSpannedHeight returns it when it exceeds the row's minimum height.
    */
   private float minRowHeight = 0.0f;

   /**
    * Half-open range [startLine, endLine) of text lines drawn in the current section; a forced
    * computeHeight resets it to the whole text and the fit methods move endLine.
    */
   private int startLine = 0;
   private int endLine = 0;

   /**
    * True once endLine has reached the last line; fitTextLines sets it either way, while fitHeight
    * only ever sets it true.
    */
   private boolean complete = true;

   /**
    * Width available to the text after horizontal padding and borders, recorded each time
    * computeHeight wraps the text.
    */
   private float textWidth = 0.0f;

   /**
    * When true, computeSpannedHeight takes its first branch, which can return minRowHeight, and
    * skips its second spanning calculation.
    */
   private boolean forceFit = false;

   /**
    * Float.MIN_VALUE means no fixed height; any other value replaces computeSpannedHeight as the
    * cell height in the border methods.
    */
   private float fixedHeight = Float.MIN_VALUE;

   /**
    * Float.MIN_VALUE for fontSize and null for the other style arguments mean "not given"; a
    * CellLayout is made only when at least one is given, so a cell built with none keeps style
    * null. No owner flags are raised here.
    */
   public Cell2(Row2 row, String text, Font font, float fontSize,
         Color textColor, Color backgroundColor, int columnSpan, int rowSpan) {
      super();
      this.row = row;
      this.columnSpan = columnSpan;
      this.rowSpan = rowSpan;

      this.text = text;

      if (font != null) {
         if (style == null) {
            style = new CellLayout();
         }

         style.setFont(font);
      }

      if (fontSize != Float.MIN_VALUE) {
         if (style == null) {
            style = new CellLayout();
         }

         style.setFontSize(fontSize);
      }

      if (textColor != null) {
         if (style == null) {
            style = new CellLayout();
         }

         style.setTextColor(textColor);
      }

      if (backgroundColor != null) {
         if (style == null) {
            style = new CellLayout();
         }

         style.setBackgroundColor(backgroundColor);
      }
   }

   /**
    * Leaves text null, so computeHeight measures only the element; style stays null until a setter
    * creates it.
    */
   public Cell2(Row2 row, PageElement element, int columnSpan, int rowSpan) {
      super();
      this.row = row;
      this.element = element;
      this.columnSpan = columnSpan;
      this.rowSpan = rowSpan;
   }

   /**
    * With force false the value cached by the last forced call is returned unchanged, which is 0
    * before any forced call. A forced call reads resolved style, padding and border from the
    * owner's grid and derives the wrap width from the width field, so computeWidth or setWidth
    * must run first.
    */
   float computeHeight(boolean force) {
      if (force) {
         CellLayout style = row.getOwner().getCellStyleGrid()
               [this.getColumnIndex()][this.rowIndex].getStyle();
         CellPadding padding = row.getOwner().getCellStyleGrid()
               [this.getColumnIndex()][this.rowIndex].getPadding();

         float paddingTop = padding.getTop();
         float paddingBottom = padding.getBottom();
         float paddingLeft = padding.getLeft();
         float paddingRight = padding.getRight();

         float total = 0;

         // Only IArea elements contribute a height; for any other element total stays 0 and the
         // text height alone decides.
         if (element != null && element instanceof IArea) {
            IArea ia = (IArea) element;
            total = ia.getHeight() + paddingTop + paddingBottom +
                  row.getOwner().getCellStyleGrid()
                        [this.getColumnIndex()][this.rowIndex].getBorder().getTop().getWidth() +
                  row.getOwner().getCellStyleGrid()
                        [this.getColumnIndex()][this.rowIndex].getBorder().getBottom().getWidth();
         }

         float textTotal = 0;

         if (text != null) {
            // Wrap width is the cell width less horizontal padding and borders: width 100, padding
            // 2 and 2, borders 1 and 1 gives 94.
            float ww = width - paddingLeft -
                  paddingRight - row.getOwner()
                  .getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getLeft().getWidth() -
                  row.getOwner().getCellStyleGrid()
                        [this.getColumnIndex()][this.rowIndex].getBorder().getRight().getWidth();
            setTextWidth(ww);
            setTextLines(style.getFont().
                  getTextLines(text.toCharArray(), ww, style.getFontSize()));

            // Value 1 turns automatic leading on and 2 turns it off; any other value keeps the
            // line list's own setting.
            switch (style.getAutoLeading().getValue()) {
               case 1: {
                  getTextLines().setAutoLeading(true);
                  break;
               }

               case 2: {
                  getTextLines().setAutoLeading(false);
                  break;
               }
               default: {
                  break;
               }
            }

            // Float.MIN_VALUE marks an unset leading, leaving the line list's own value.
            if (style.getLeading() != Float.MIN_VALUE) {
               getTextLines().setLeading(style.getLeading());
            }

            getTextLines().setParagraphIndent(style.getParagraphIndent());
            getTextLines().setParagraphSpacing(style.getParagraphSpacing());

            // A forced remeasure restores the full text range, dropping any split chosen earlier
            // by fitTextLines or fitHeight.
            startLine = 0;
            endLine = getTextLines().size();

            // Required height 30 with padding 2 and 2 and borders 1 and 1 gives 36.
            textTotal = getTextLines().getRequiredHeight(0) +
                  paddingTop + paddingBottom +
                  row.getOwner().getCellStyleGrid()[this
                        .getColumnIndex()][this.rowIndex].getBorder().getTop().getWidth() +
                  row.getOwner().getCellStyleGrid()[this
                        .getColumnIndex()][this.rowIndex].getBorder().getBottom().getWidth();
         }

         // A cell with neither text nor IArea content caches 0; equal heights take the text value,
         // which is the same number.
         if (textTotal >= total) {
            cachedHeight = textTotal;
         } else {
            cachedHeight = total;
         }
      }

      return cachedHeight;
   }

   float getCachedHeight() {
      return cachedHeight;
   }

   /**
    * Chooses how many lines, counting from startLine, fit in allotted minus height. Each line
    * costs one leading on top of a base of top and bottom borders plus vertical padding. Reports
    * through fits whether any line was placed and returns the height used, or 0 when nothing fits.
    * The loop reads the line count before any null check, so textLines must already exist.
    */
   float fitTextLines(float height, float allotted, boolean allotOneLine,
         BoolRef fits) {
      float ret = 0.0f;

      CellPadding padding = row.getOwner().getCellStyleGrid()
            [this.getColumnIndex()][this.rowIndex].getPadding();

      float paddingTop = padding.getTop();
      float paddingBottom = padding.getBottom();

      float total = row.getOwner()
            .getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].
            getBorder().getTop().getWidth() + row.getOwner().getCellStyleGrid()
            [this.getColumnIndex()][this.rowIndex].getBorder().getBottom().getWidth() +
            paddingTop + paddingBottom;

      float ah = allotted - height;

      int lastEnd = endLine;

      int i = startLine;

      // Remaining 50, base 6, leading 12: lines bring the total to 18, 30 and 42; a fourth would
      // need 54 > 50, so endLine = startLine + 3 and the row is flagged for tagging because the
      // text was cut.
      while (i < getTextLines().size()) {
         if (getTextLines().getLeading() + total > ah) {
            // When even the first line does not fit, allotOneLine forces that single line in,
            // overrunning the space; without it endLine stays at startLine.
            if (i == startLine && allotOneLine) {
               total += getTextLines().getLeading();

               endLine = i + 1;

               row.setNeedsTagging(true);
            } else {
               endLine = i;

               // The row is flagged only when at least one line was placed, since otherwise no
               // split has happened.
               if (i != startLine) {
                  row.setNeedsTagging(true);
               }
            }

            break;
         }

         total += getTextLines().getLeading();
         ++i;

         endLine = i;
      }

      // No line placed: fits is false and endLine goes back to its value on entry, so the earlier
      // range survives.
      if (getTextLines() != null && endLine == startLine) {
         fits.value = false;

         endLine = lastEnd;

         ret = 0.0f;
      } else {
         // complete turns false when lines remain after endLine, and minRowHeight records this cut
         // for computeSpannedHeight. If startLine already equals the line count here, fits is left
         // as passed in and 0 is returned.
         if (startLine != getTextLines().size()) {
            fits.value = true;

            complete = (endLine == getTextLines().size());

            setMinRowHeight(total);

            if (startLine != endLine) {
               ret = total;
            }
         }
      }

      return ret;
   }

   /**
    * Works like fitTextLines but measures against height when non-zero and allotted otherwise,
    * always forces the first line in when it does not fit, and adjusts the row's minimum height
    * instead of reporting fits. Height 0, allotted 40, base 6, leading 12: totals 18 and 30 fit, a
    * third would need 42 > 40, so two lines are kept.
    */
   void fitHeight(float height, float allotted, boolean fit) {
      CellPadding padding = row.getOwner().getCellStyleGrid()
            [this.getColumnIndex()][this.rowIndex].getPadding();

      float paddingTop = padding.getTop();
      float paddingBottom = padding.getBottom();

      float total = row.getOwner().getCellStyleGrid()[this.getColumnIndex()][this.rowIndex]
                  .getBorder().getTop().getWidth() +
            row.getOwner().getCellStyleGrid()[this.getColumnIndex()][this.rowIndex]
                  .getBorder().getBottom().getWidth() +
            paddingTop + paddingBottom;

      float ah = (height != 0.0f ? height : allotted);

      int i = getStartLine();

      while (i < getTextLines().size()) {
         if (getTextLines().getLeading() + total > ah) {
            if (i == getStartLine()) {
               endLine = i + 1;

               total += getTextLines().getLeading();
            } else {
               endLine = i;
            }

            // Any cut, including a forced single line, flags the row for tagging.
            row.setNeedsTagging(true);

            break;
         }

         ++i;

         endLine = i;
         total += getTextLines().getLeading();
      }

      // complete is only ever set true here, so a false left by fitTextLines survives a partial
      // fit.
      if (endLine == getTextLines().size() ||
            endLine == startLine) {
         complete = true;
      }

      setMinRowHeight(total);

      // The row minimum is raised to this total when no height was given and fit is requested, or
      // when the minimum lies below both the total and the row's actual height.
      if ((height == 0.0f && fit) ||
            (row.getMinHeight() < total &&
                  row.getMinHeight() < row.getActualRowHeight())) {
         row.setMinHeight(total);
      }
   }

   /**
    * Height the cell occupies in the current section. A span row count of Integer.MIN_VALUE means
    * no span limit; lastRow, when non-null, is compared with the last row the span reaches. Each
    * sum adds row spacing after every counted row and removes one at the end, so n rows carry n-1
    * gaps: heights 20 and 30 with spacing 2 give 52.
    */
   float computeSpannedHeight(DrawContext2 cx, Integer lastRow) {
      float ret = 0.0f;

      if (rowSpan >= 1 &&
            cx.getTable().getSpanRowCount() == Integer.MIN_VALUE) {
         // Single-row cells, forced fits, rows being split and cells whose cached height is 0 take
         // this branch, where a larger minRowHeight wins outright.
         if (rowSpan == 1 || isForceFit() || row.isNeedsTagging() ||
               cachedHeight == 0.0f) {
            if (row.getMinHeight() < minRowHeight) {
               return minRowHeight;
            }

            // The span runs past lastRow while rows remain: the result is this row's minimum
            // height plus the heights of rows after lastRow up to the span's end. rowIndex 2,
            // rowSpan 3, lastRow 3: span end 4 > 3, so ret is minHeight + spacing + height of row
            // 4 + spacing, less one spacing.
            if (rowSpan > 1 && cx.getTable().hasRemainingRows() &&
                  lastRow != null &&
                  getRowIndexValue() + rowSpan - 1 > lastRow) {
               ret = row.getMinHeight() + row.getOwner().getRowSpacing();

               for (int index = lastRow + 1; index < rowIndex + rowSpan; ++index) {
                  if (index < row.getOwner()
                        .getRows().size()) {
                     ret += row.getOwner()
                           .getRows().getRow2(index).getRowHeight() +
                           row.getOwner().getRowSpacing();
                  }
               }

               return ret - row.getOwner().getRowSpacing();
            }

            return row.getMinHeight();
         }

         // A measured multi-row cell that is not forced: the same spanning sum when the span
         // crosses lastRow, otherwise the row minimum. With lastRow null, no remaining rows or
         // forceFit set, control falls through to the general sums below.
         if (lastRow != null && rowSpan > 1 && cx.getTable().hasRemainingRows() &&
               !isForceFit()) {
            if (getRowIndexValue() + rowSpan - 1 > lastRow) {
               ret = row.getMinHeight() + row.getOwner().getRowSpacing();

               for (int index = lastRow + 1; index < rowIndex + rowSpan; ++index) {
                  if (index < row.getOwner()
                        .getRows().size()) {
                     ret += row.getOwner()
                           .getRows().getRow2(index).getRowHeight() +
                           row.getOwner().getRowSpacing();
                  }
               }

               return ret - row.getOwner().getRowSpacing();
            }

            return row.getMinHeight();
         }
      }

      // With a span limit smaller than rowSpan, only the first spanRowCount rows from this cell's
      // row are summed, at full height.
      if (rowSpan > 1 &&
            cx.getTable().getSpanRowCount() != Integer.MIN_VALUE &&
            rowSpan > cx.getTable().getSpanRowCount()) {
         for (int index = rowIndex; index < rowIndex + cx.getTable().getSpanRowCount();
               ++index) {
            if (index < row.getOwner()
                  .getRows().size()) {
               ret += row.getOwner()
                     .getRows().getRow2(index).getRowHeight() +
                     row.getOwner().getRowSpacing();
            }
         }

         return ret - row.getOwner().getRowSpacing();
      }

      // When the table's last row comes before the end of the row list, rows up to it are summed;
      // zero-height rows count as this cell's row minimum, and the table's last row counts its own
      // minimum height instead of its full height.
      if (cx.getTable().getLastRow() < row.getOwner()
            .getRows().size()) {
         for (int index = rowIndex; index < rowIndex + rowSpan &&
               index <= cx.getTable().getLastRow(); ++index) {
            if (row.getOwner().getRows().getRow2(index)
                  .getRowHeight() != 0.0f) {
               if (index == cx.getTable().getLastRow() &&
                     index != rowIndex + rowSpan) {
                  ret += row.getOwner()
                        .getRows().getRow2(index).getMinHeight() +
                        row.getOwner().getRowSpacing();
               } else {
                  ret += row.getOwner()
                        .getRows().getRow2(index).getRowHeight() +
                        row.getOwner().getRowSpacing();
               }
            } else {
               ret += row.getMinHeight() +
                     row.getOwner().getRowSpacing();
            }
         }

         return ret - row.getOwner().getRowSpacing();
      }

      // Otherwise every spanned row inside the table is summed at full height, zero-height rows
      // again replaced by this row's minimum.
      for (int index = rowIndex; index < rowIndex + rowSpan;
            ++index) {
         if (index < row.getOwner()
               .getRows().size()) {
            if (row.getOwner().getRows()
                  .getRow2(index).getRowHeight() != 0.0f) {
               ret += row.getOwner().getRows().getRow2(index)
                     .getRowHeight() + row.getOwner().getRowSpacing();
            } else {
               ret += row.getMinHeight() + row.getOwner().getRowSpacing();
            }
         }
      }

      return ret - row.getOwner().getRowSpacing();
   }

   /**
    * Full height across the spanned rows, ignoring section limits; getHeight returns this. rowSpan
    * 2 with heights 20 and 30 and spacing 2 gives 52; rows past the table's end are skipped.
    */
   float computeSpanHeight() {
      float ret = 0;

      if (rowSpan == 1) {
         ret = row.getRowHeight();
      } else {
         for (int index = getRowIndexValue();
               index < getRowIndexValue() + rowSpan; ++index) {
            if (index < row.getOwner().getRows().size()) {
               ret += row.getOwner().getRows().getRow2(index).
                     getRowHeight() + row.getOwner().getRowSpacing();
            }
         }

         ret -= row.getOwner().getRowSpacing();
      }

      return ret;
   }

   /**
    * Sets height, moves X past cell spacing and, for rowSectionID 0, the table's left border
    * width, fills the background, and records the four sides as BorderLine objects without
    * stroking them. Leaves X at the cell's right edge for the next cell.
    */
   void drawBorderBox(DrawContext2 cx, int rowSectionID, Integer lastRowID) {
      Color cellBackgroundColor = row.getOwner()
            .getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].
            getStyle().getBackgroundColor();

      height = (getFixedHeight() != Float.MIN_VALUE ?
            getFixedHeight() : computeSpannedHeight(cx, lastRowID));

      float csw = cx.getTable().getCellSpacing();

      float left = row.getOwner().getCellStyleGrid()
            [this.getColumnIndex()][this.rowIndex].getBorder().getLeft().getWidth();
      float right = row.getOwner().getCellStyleGrid()
            [this.getColumnIndex()][this.rowIndex].getBorder().getRight().getWidth();
      float top = row.getOwner().getCellStyleGrid()
            [this.getColumnIndex()][this.rowIndex].getBorder().getTop().getWidth();
      float bottom = row.getOwner().getCellStyleGrid()
            [this.getColumnIndex()][this.rowIndex].getBorder().getBottom().getWidth();

      float ctw = cx.getTable().getBorder().getTop().getWidth();
      float clw = (rowSectionID == 0 ? cx.getTable().getBorder().getLeft().getWidth() : 0);

      cx.setX(cx.getX() + csw + clw);

      // Graphics mode is entered only when there is something to paint: a background or any side
      // whose line style is not none.
      if (cellBackgroundColor != null ||
            !(row.getOwner().getCellStyleGrid()
                  [this.getColumnIndex()][this.rowIndex].getBorder().getLeft().getLineStyle()).equals(LineStyle.getNone()) ||
            !(row.getOwner().getCellStyleGrid()
                  [this.getColumnIndex()][this.rowIndex].getBorder().getRight().getLineStyle()).equals(LineStyle.getNone()) ||
            !(row.getOwner().getCellStyleGrid()
                  [this.getColumnIndex()][this.rowIndex].getBorder().getTop().getLineStyle()).equals(LineStyle.getNone()) ||
            !(row.getOwner().getCellStyleGrid()
                  [this.getColumnIndex()][this.rowIndex].getBorder().getBottom().getLineStyle()).equals(LineStyle.getNone())) {
         cx.getWriter().setGraphicsMode();
      }

      if (cellBackgroundColor != null) {
         cx.getWriter().setFillColor(cellBackgroundColor);

         // A visible left border moves the fill start past it and narrows it by its width, and a
         // visible right border narrows it further: width 100, left 2, right 1 gives a fill 97
         // wide starting 2 in.
         if (!(row.getOwner().getCellStyleGrid()
               [this.getColumnIndex()][this.rowIndex].getBorder().getLeft().getLineStyle()).equals(LineStyle.getNone())) {
            float lw = width - left;

            if (!(row.getOwner().getCellStyleGrid()
                  [this.getColumnIndex()][this.rowIndex].getBorder().getRight().getLineStyle()).equals(LineStyle.getNone())) {
               lw -= right;
            }

            // The fill is offset down by cell spacing and the table's top border width.
            cx.getWriter().write_re(cx.getX() + left, cx.getY() + csw + ctw, lw,
                  height);
         } else {
            cx.getWriter().write_re(cx.getX(), cx.getY() + csw + ctw, width, height);
         }

         cx.getWriter().write_f();
      }

      // Each line sits half its border width inside the cell edge: a left border of 2 is centred 1
      // in. Vertical lines run the full height from the table's top border offset.
      leftLine = new BorderLine(cx.getX() + left / 2, cx.getY() + ctw,
            cx.getX() + left / 2, cx.getY() + ctw + height, row.getOwner()
            .getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].
            getBorder().getLeft().getWidth(),
            row.getOwner().getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].
                  getBorder().getLeft().getColor(),
            row.getOwner().getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].
                  getBorder().getLeft().getLineStyle());

      rightLine = new BorderLine(cx.getX() - right / 2 + this.getWidth(), cx.getY() + ctw,
            cx.getX() - right / 2 + this.getWidth(), cx.getY() + ctw + height, row.getOwner()
            .getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().
            getRight().getWidth(),
            row.getOwner().getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].
                  getBorder().getRight().getColor(),
            row.getOwner().getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].
                  getBorder().getRight().getLineStyle());

      topLine = new BorderLine(cx.getX(), cx.getY() + top / 2 + ctw,
            cx.getX() + this.getWidth(), cx.getY() + top / 2 + ctw, row.getOwner()
            .getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().
            getTop().getWidth(),
            row.getOwner().getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].
                  getBorder().getTop().getColor(),
            row.getOwner().getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].
                  getBorder().getTop().getLineStyle());

      bottomLine = new BorderLine(cx.getX(), cx.getY() + height - bottom / 2 +
            ctw, cx.getX() + this.getWidth(), cx.getY() + height - bottom / 2 +
            ctw, row.getOwner().getCellStyleGrid()[this.getColumnIndex()][this.rowIndex]
                  .getBorder().getBottom().getWidth(),
            row.getOwner().getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].
                  getBorder().getBottom().getColor(),
            row.getOwner().getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].
                  getBorder().getBottom().getLineStyle());

      // getWidth may rebuild the owner's cell grid if it is marked dirty before returning the
      // width.
      cx.setX(cx.getX() + this.getWidth());
   }

   /**
    * Draws the cell as one rectangle whose stroke uses only the left border's width, style and
    * colour, together with the background. A border with a background fills and strokes, a border
    * alone strokes, a background alone fills.
    */
   void drawBorderLines(DrawContext2 cx, int rowSectionID, Integer lastRowID) {
      Color cellBackgroundColor = row.getOwner()
            .getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].
            getStyle().getBackgroundColor();

      height = (getFixedHeight() != Float.MIN_VALUE ?
            getFixedHeight() : computeSpannedHeight(cx, lastRowID));

      float left = row.getOwner().getCellStyleGrid()
            [this.getColumnIndex()][this.rowIndex].getBorder().getLeft().getWidth();
      Color collor = row.getOwner().getCellStyleGrid()
            [this.getColumnIndex()][this.rowIndex].getBorder().getLeft().getColor();

      float cellSpace = cx.getTable().getCellSpacing();

      float ctw = cx.getTable().getBorder().getTop().getWidth();
      float clw = (rowSectionID == 0 ? cx.getTable().getBorder().
            getLeft().getWidth() : 0);

      cx.setX(cx.getX() + cellSpace + clw);

      if ((left > 0 || cellBackgroundColor != null)) {
         cx.getWriter().setGraphicsMode();

         boolean doFill = false;
         boolean doStroke = false;

         if (left > 0 && cellBackgroundColor != null) {
            cx.getWriter().setLineWidth(left);
            cx.getWriter().setLineStyle(row.getOwner()
                  .getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getLeft().getLineStyle());

            doStroke = true;
            doFill = true;
         } else {
            if (left > 0 && cellBackgroundColor == null) {
               cx.getWriter().setLineWidth(left);
               cx.getWriter().setLineStyle(row.getOwner()
                     .getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getLeft().getLineStyle());
               doStroke = true;
            } else {
               doFill = true;
            }
         }

         if (doFill) {
            cx.getWriter().setFillColor(cellBackgroundColor);
         }

         // The rectangle is stroked only when the left style is not none and its width is
         // non-zero; it is inset by half the border, so width 100 with border 2 gives a rectangle
         // 98 wide starting 1 in, and height shrinks by 2.
         if (!(row.getOwner().getCellStyleGrid()
               [this.getColumnIndex()][this.rowIndex].getBorder().getLeft().getLineStyle()).equals(LineStyle.getNone()) &&
               row.getOwner().getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getLeft().getWidth() != 0) {
            cx.getWriter().setStrokeColor(collor);
            cx.getWriter().write_re(cx.getX() + left / 2,
                  cx.getY() + cellSpace + left / 2 + ctw, this.getWidth() - left,
                  height - left);

            // Paints with the flags chosen above, then advances X and returns so the fill-only
            // path below is skipped.
            if (doFill) {
               if (doStroke) {
                  cx.getWriter().write_b_();
               } else {
                  cx.getWriter().write_f();
               }
            } else {
               cx.getWriter().write_s_();
            }

            cx.setX(cx.getX() + this.getWidth());

            return;
         }

         // Reached when the left border has style none or zero width: only the background is
         // filled.
         if (cellBackgroundColor != null) {
            cx.getWriter().write_re(cx.getX() + left / 2,
                  cx.getY() + cellSpace + left / 2 + ctw,
                  this.getWidth() - left / 2, this.getHeight() - left);
            cx.getWriter().write_f();
         }
      }

      cx.setX(cx.getX() + this.getWidth());
   }

   /**
    * Fills the background, then strokes each side separately with its own width, style and colour.
    * A side is stroked only when its style is not none and its width non-zero; the writer's line
    * width and style are still set for a skipped side.
    */
   void drawBorderLinesFrame(DrawContext2 cx, int rowSectionID, Integer lastRowID) {
      Color cellBackgroundColor = row.getOwner()
            .getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].
            getStyle().getBackgroundColor();

      height = (getFixedHeight() != Float.MIN_VALUE ?
            getFixedHeight() : computeSpannedHeight(cx, lastRowID));

      float cellSpace = cx.getTable().getCellSpacing();

      float left = row.getOwner().getCellStyleGrid()
            [this.getColumnIndex()][this.rowIndex].getBorder().getLeft().getWidth();
      float right = row.getOwner().getCellStyleGrid()
            [this.getColumnIndex()][this.rowIndex].getBorder().getRight().getWidth();
      float top = row.getOwner().getCellStyleGrid()
            [this.getColumnIndex()][this.rowIndex].getBorder().getTop().getWidth();
      float bottom = row.getOwner().getCellStyleGrid()
            [this.getColumnIndex()][this.rowIndex].getBorder().getBottom().getWidth();

      float ctw = cx.getTable().getBorder().getTop().getWidth();
      float clw = (rowSectionID == 0 ? cx.getTable().getBorder().
            getLeft().getWidth() : 0);

      cx.setX(cx.getX() + cellSpace + clw);

      if ((cellBackgroundColor != null ||
            !(row.getOwner().getCellStyleGrid()
                  [this.getColumnIndex()][this.rowIndex].getBorder().getLeft().getLineStyle()).equals(LineStyle.getNone()) ||
            !(row.getOwner().getCellStyleGrid()
                  [this.getColumnIndex()][this.rowIndex].getBorder().getRight().getLineStyle()).equals(LineStyle.getNone()) ||
            !(row.getOwner().getCellStyleGrid()
                  [this.getColumnIndex()][this.rowIndex].getBorder().getTop().getLineStyle()).equals(LineStyle.getNone()) ||
            !(row.getOwner().getCellStyleGrid()
                  [this.getColumnIndex()][this.rowIndex].getBorder().getBottom().getLineStyle()).equals(LineStyle.getNone()))) {
         cx.getWriter().setGraphicsMode();
      }

      if (cellBackgroundColor != null) {
         cx.getWriter().setFillColor(cellBackgroundColor);
         // The fill is inset by half the left and top borders and shortened by half of the top,
         // bottom and right borders: height 40 with top and bottom 2 gives a fill 38 high starting
         // 1 down.
         cx.getWriter().write_re(cx.getX() + left / 2,
               cx.getY() + cellSpace + ctw + top / 2,
               this.getWidth() - right / 2, height - bottom / 2 - top / 2);
         cx.getWriter().write_f();
      }

      cx.getWriter().setLineWidth(left);
      cx.getWriter().setLineStyle(row.getOwner()
            .getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getLeft().getLineStyle());
      if (!(row.getOwner().getCellStyleGrid()
            [this.getColumnIndex()][this.rowIndex].getBorder().getLeft().getLineStyle()).equals(LineStyle.getNone()) &&
            row.getOwner().getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getLeft().getWidth() != 0) {
         cx.getWriter().setStrokeColor(row.getOwner()
               .getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getLeft().getColor());
         // Vertical sides run the full cell height on the border's midline; horizontal sides run
         // the full cell width.
         cx.getWriter().write_m_(cx.getX() + left / 2, cx.getY() + cellSpace + ctw);
         cx.getWriter().write_l_(cx.getX() + left / 2, cx.getY() + cellSpace + ctw + height);
         cx.getWriter().write_S();
      }

      cx.getWriter().setLineWidth(right);
      cx.getWriter().setLineStyle(row.getOwner()
            .getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getRight().getLineStyle());
      if (!(row.getOwner().getCellStyleGrid()
            [this.getColumnIndex()][this.rowIndex].getBorder().getRight().getLineStyle()).equals(LineStyle.getNone()) &&
            row.getOwner().getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getRight().getWidth() != 0) {
         cx.getWriter().setStrokeColor(row.getOwner()
               .getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getRight().getColor());
         cx.getWriter().write_m_(cx.getX() - right / 2 + this.getWidth(), cx.getY() + cellSpace + ctw);
         cx.getWriter().write_l_(cx.getX() - right / 2 + this.getWidth(),
               cx.getY() + cellSpace + ctw + height);
         cx.getWriter().write_S();
      }

      cx.getWriter().setLineWidth(top);
      cx.getWriter().setLineStyle(row.getOwner().getCellStyleGrid()
            [this.getColumnIndex()][this.rowIndex].getBorder().getTop().getLineStyle());
      if (!(row.getOwner().getCellStyleGrid()
            [this.getColumnIndex()][this.rowIndex].getBorder().getTop().getLineStyle()).equals(LineStyle.getNone()) &&
            row.getOwner().getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getTop().getWidth() != 0) {
         cx.getWriter().setStrokeColor(row.getOwner()
               .getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getTop().getColor());
         cx.getWriter().write_m_(cx.getX(), cx.getY() + top / 2 + cellSpace + ctw);
         cx.getWriter().write_l_(cx.getX() + this.getWidth(),
               cx.getY() + top / 2 + cellSpace + ctw);
         cx.getWriter().write_S();
      }

      cx.getWriter().setLineWidth(bottom);
      cx.getWriter().setLineStyle(row.getOwner().getCellStyleGrid()
            [this.getColumnIndex()][this.rowIndex].getBorder().getBottom().getLineStyle());
      if (!(row.getOwner().getCellStyleGrid()
            [this.getColumnIndex()][this.rowIndex].getBorder().getBottom().getLineStyle()).equals(LineStyle.getNone()) &&
            row.getOwner().getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getBottom().getWidth() != 0) {
         cx.getWriter().setStrokeColor(row.getOwner()
               .getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].getBorder().getBottom().getColor());
         cx.getWriter().write_m_(cx.getX(), cx.getY() + height - bottom / 2 + cellSpace + ctw);
         cx.getWriter().write_l_(cx.getX() + this.getWidth(),
               cx.getY() + height - bottom / 2 + cellSpace + ctw);
         cx.getWriter().write_S();
      }

      // Advances by the width field directly, without the dirty-grid check that getWidth performs.
      cx.setX(cx.getX() + width);
   }

   /**
    * A spanned cell's width is the sum of its columns plus the owner's row spacing between each
    * pair: columns 50 and 60 with spacing 4 give 110. Columns past the table's column count are
    * skipped. computeHeight wraps text against this width.
    */
   void computeWidth() {
      if (columnSpan == 1) {
         width = row.getOwner().getColumns().getColumn2(columnIndex).
               getWidth();
      } else {
         width = 0;

         for (int i = columnIndex; i < columnIndex + columnSpan; ++i) {
            if (i < row.getOwner().getColumns().size()) {
               width += row.getOwner().getColumns().getColumn2(i).getWidth() +
                     row.getOwner().getRowSpacing();
            }
         }

         width -= row.getOwner().getRowSpacing();
      }
   }

   /**
    * Draws the content element and then the text lines from startLine to endLine at the context's
    * current position, using the height left by the preceding border pass. X first moves past the
    * table's left border (rowSectionID 0) and spacing, and finally past the cell width.
    */
   void drawContent(DrawContext2 cx, int rowSectionID) {
      CellPadding padding = row.getOwner().getCellStyleGrid()
            [this.getColumnIndex()][this.rowIndex].getPadding();

      float left = row.getOwner().getCellStyleGrid()
            [this.getColumnIndex()][this.rowIndex].getBorder().getLeft().getWidth();
      float right = row.getOwner().getCellStyleGrid()
            [this.getColumnIndex()][this.rowIndex].getBorder().getRight().getWidth();
      float top = row.getOwner().getCellStyleGrid()
            [this.getColumnIndex()][this.rowIndex].getBorder().getTop().getWidth();
      float bottom = row.getOwner().getCellStyleGrid()
            [this.getColumnIndex()][this.rowIndex].getBorder().getBottom().getWidth();

      float ctw = cx.getTable().getBorder().getTop().getWidth();
      float clw = (rowSectionID == 0 ? cx.getTable().getBorder().getLeft().getWidth() : 0);

      float csw = this.getTableSpacing();

      cx.setX(cx.getX() + clw + csw);

      if (element != null) {
         float ex = 0.0f;
         float ey = 0.0f;
         float eh = 0.0f;
         float ew = 0.0f;
         // A non-IArea element is given the inner box: the cell size less padding and border on
         // each side.
         if (!(element instanceof IArea)) {
            ex = cx.getX() + padding.getLeft() + left;
            ey = cx.getY() + padding.getRight() + top;
            eh = height - (padding.getTop() + padding.getBottom()) - (top + bottom);
            ew = getWidth() - (padding.getLeft() + padding.getRight()) - (left + right);
         }
         else {
            IArea ia = (IArea) element;

            eh = ia.getHeight();
            ew = ia.getWidth();

            // 2 = center, 3 = right
            switch (row.getOwner()
                  .getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].getStyle().getAlign().getValue()) {
               // Width 100 with an element 40 wide centres it 30 in.
               case 2: {
                  ex = cx.getX() + (width - ew) / 2;
                  break;
               }

               // Width 100, right padding 3, element 40, right border 1 places it at 56.
               case 3: {
                  ex = cx.getX() + (width - padding.getRight() - ew - right);
                  break;
               }
               default: {
                  ex = cx.getX() + padding.getLeft() + left;
                  break;
               }
            }

            // 2 = middle, 3 = bottom
            switch (row.getOwner()
                  .getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].
                  getStyle().getVAlign().getValue()) {
               // Height 60 and an element 20 high leaves 20 above it, plus spacing and the table's
               // top border.
               case 2: {
                  ey = cx.getY() + csw + (height - eh) / 2 + ctw;
                  break;
               }

               case 3: {
                  ey = cx.getY() + csw + (height - padding.getBottom() - eh - bottom) + ctw;
                  break;
               }
               default: {
                  ey = cx.getY() + padding.getTop() + csw + top + ctw;
                  break;
               }
            }
         }

         // Imported pages move through their own offsets, which are put back to 0 after drawing so
         // later draws are not shifted; other elements draw inside a temporary dimension shift on
         // the writer that is reset afterwards.
         element.requireLicense(cx.getWriter());
         if (element instanceof ImportedPageArea) {
            ImportedPageArea ipa = (ImportedPageArea) element;

            ipa.setOffsetX(ex);
            ipa.setOffsetY(ey);

            element.draw(cx.getWriter());

            ipa.setOffsetX(0);
            ipa.setOffsetY(0);
         } else {
            if (element instanceof ImportedPageData) {
               ImportedPageData ipd = (ImportedPageData) element;

               ipd.setOffsetX(ex);
               ipd.setOffsetY(ey);

               element.draw(cx.getWriter());

               ipd.setOffsetX(0);
               ipd.setOffsetY(0);
            } else {
               cx.getWriter().setDimensionsShift(ex, ey, ew, eh);
               element.draw(cx.getWriter());
               cx.getWriter().resetDimensions();
            }
         }
      }

      if (getTextLines() != null) {
         cx.getWriter().setTextMode();

         boolean rtl;

         // Only value 1 selects right-to-left; any other value draws left to right.
         switch (row.getOwner().getCellStyleGrid()
               [this.getColumnIndex()][this.rowIndex].getStyle().getRightToLeft().getValue()) {
            case 1: {
               rtl = true;
               break;
            }
            default: {
               rtl = false;
               break;
            }
         }

         switch (row.getOwner()
               .getCellStyleGrid()[this.getColumnIndex()][this.rowIndex]
                     .getStyle().getVAlign().getValue()) {
            // Bottom alignment puts the text block's top at height minus block height minus bottom
            // padding and border. The block is the full required height when the range runs to the
            // last line, otherwise the selected lines' height: height 60, block 24, padding 2,
            // border 1 gives 33.
            case 3: {
               // endLine of 0 means no line was selected, so nothing is drawn.
               if (endLine > 0) {
                  float y = height -
                        (endLine == getTextLines().size() ?
                              getTextLines().getRequiredHeight(0) :
                              getLineHeight(startLine, endLine)) -
                        padding.getBottom() - bottom;
                  getTextLines().drawLines(cx.getWriter(), cx.getX() + padding.getLeft() + left,
                        cx.getY() + csw + y + ctw,
                        row.getOwner().getCellStyleGrid()
                              [this.getColumnIndex()][this.rowIndex].getStyle().getAlign(),
                        row.getOwner().getCellStyleGrid()
                              [this.getColumnIndex()][this.rowIndex].getStyle().getTextColor(), null,
                        0.0f, this.isOn(row.getOwner().getCellStyleGrid()
                              [this.getColumnIndex()][this.rowIndex].getStyle(
                              ).getUnderline()), startLine,
                        endLine, rtl, false);
               }
               break;
            }
            case 2: {
               if (endLine > 0) {
                  // Middle alignment centres the block on half the cell height without regard to
                  // padding or borders: height 60 and block 24 give 18.
                  float y = (endLine == getTextLines().size() ?
                        height / 2.0f -
                              getTextLines().getRequiredHeight(0) / 2.0f :
                        height / 2.0f -
                              getLineHeight(startLine, endLine) / 2.0f);
                  getTextLines().drawLines(cx.getWriter(), cx.getX() + padding.getLeft() + left,
                        cx.getY() + csw + y + ctw,
                        row.getOwner().getCellStyleGrid()
                              [this.getColumnIndex()][this.rowIndex].getStyle().getAlign(),
                        row.getOwner().getCellStyleGrid()
                              [this.getColumnIndex()][this.rowIndex].getStyle().getTextColor(), null,
                        0.0f, this.isOn(row.getOwner().getCellStyleGrid()
                              [this.getColumnIndex()][this.rowIndex].getStyle(
                              ).getUnderline()), startLine,
                        endLine, rtl, false);
               }
               break;
            }
            // Top alignment, also the default, starts below top padding, spacing, the cell's top
            // border and the table's top border.
            default: {
               if (endLine > 0) {
                  getTextLines().drawLines(cx.getWriter(), cx.getX() + padding.getLeft() + left,
                        cx.getY() + padding.getTop() + csw + top + ctw,
                        row.getOwner().getCellStyleGrid()
                              [this.getColumnIndex()][this.rowIndex].getStyle().getAlign(),
                        row.getOwner().getCellStyleGrid()
                              [this.getColumnIndex()][this.rowIndex].getStyle().getTextColor(), null,
                        0.0f, this.isOn(getRow().getOwner().getCellStyleGrid()
                              [this.getColumnIndex()][this.rowIndex].getStyle(
                              ).getUnderline()), startLine,
                        endLine, rtl, false);
               }
               break;
            }
         }
      }

      cx.setX(cx.getX() + getWidth());
   }

   /**
    * Tagged counterpart of drawContent. When the document has a tag, it makes sure a cell
    * structure element exists and is registered, parents taggable content under it, then draws the
    * element and the text as a paragraph or artifact. drawn is set afterwards either way.
    */
   void drawTagged(DrawContext2 cx, int rowSectionID,
         StructureElement tableTag) {
      if (structureTag == null &&
            element != null && element.isTaggable()) {
         structureTag = ((TaggablePageElement) element).
               getTag();
      }

      PageWriter pw = cx.getWriter();

      TagOptions savedTag;

      StructureElement paragraph = null;
      StructureElement parent = null;

      if (pw.getDocument().getTag() != null) {
         if (this.tag == null) {
            // A new cell element is a table data cell when the owner's border and padding flags
            // are both set, otherwise a header cell; it is parented to tableTag, ordered by
            // tagOrder and added to the structure tree.
            parent = new StructureElement(
                  (row.getOwner().isBorderFlag() &&
                        row.getOwner().isPaddingFlag() ?
                        TagType.getTableDataCell() : TagType.
                        getTableHeader()), true);
            parent.setParent(tableTag);
            parent.setOrder(tagOrder);

            pw.getDocument().getStructureTree().
                  addElement(parent);

            parent.addCellAttributes(cx, this, false);

            // The new element is kept on the cell only when the row has a tag; otherwise a fresh
            // one is made on every call.
            if (row.getTag() != null) {
               setTag(parent);
            }
         } else {
            // A cell tag that is a structure element is registered at most once, taking tableTag
            // as parent if it has none. A non-structure tag leaves parent null.
            if (this.tag.isStructureElement()) {
               parent = (StructureElement) tag;

               if (!parent.isRegistered()) {
                  if (parent.getParent() == null) {
                     parent.setParent(tableTag);
                  }

                  pw.getDocument().getStructureTree().
                        addElement(parent);

                  parent.addCellAttributes(cx, this, false);
               }
            }
         }

         // The boolean passed to applyParentTag is true unless both owner flags are set, the
         // inverse of the data-cell choice above.
         if (element != null && element.isTaggable() &&
               (tag == null || tag.isStructureElement())) {
            if (this.structureTag == null) {
               ((TaggablePageElement) element).applyParentTag(
                     parent, !row.getOwner().isBorderFlag() ||
                           !row.getOwner().isPaddingFlag(), null, drawn);
            } else {
               if (structureTag.isStructureElement() &&
                     !pw.getDocument().getStructureTree().
                           getElementMap().containsKey(structureTag)) {
                  ((TaggablePageElement) element).applyParentTag(
                        parent, !row.getOwner().isBorderFlag() ||
                              !row.getOwner().isPaddingFlag(), (StructureElement) structureTag, drawn);
               }
            }
         } else if (element instanceof Group) {
            // Group children are each parented individually, under the same condition on the cell
            // tag.
            for (int i = 0; i < ((Group) element).getElements().size();
                 ++i) {
               PageElement cpe = ((Group) element).
                     getPageElement(i);

               if (cpe.isTaggable() &&
                     (getTag() == null || getTag().isStructureElement())) {
                  ((TaggablePageElement) cpe).applyParentTag(
                        parent, !row.getOwner().isBorderFlag() ||
                              !row.getOwner().isPaddingFlag(), null, drawn);
               }
            }
         }
      }

      CellPadding padding = row.getOwner().getCellStyleGrid()
            [this.getColumnIndex()][this.rowIndex].getPadding();

      float left = row.getOwner().getCellStyleGrid()
            [this.getColumnIndex()][this.rowIndex].getBorder().getLeft().getWidth();
      float right = row.getOwner().getCellStyleGrid()
            [this.getColumnIndex()][this.rowIndex].getBorder().getRight().getWidth();
      float top = row.getOwner().getCellStyleGrid()
            [this.getColumnIndex()][this.rowIndex].getBorder().getTop().getWidth();
      float bottom = row.getOwner().getCellStyleGrid()
            [this.getColumnIndex()][this.rowIndex].getBorder().getBottom().getWidth();

      float ctw = cx.getTable().getBorder().getTop().getWidth();
      float clw = (rowSectionID == 0 ? cx.getTable().getBorder().getLeft().getWidth() : 0);

      float csw = this.getTableSpacing();

      cx.setX(cx.getX() + clw + csw);

      // Placement matches drawContent, except that a non-IArea element takes its size from
      // getHeight and getWidth.
      float ex = 0.0f;
      float ey = 0.0f;
      float eh = 0.0f;
      float ew = 0.0f;

      if (element != null) {
         if (!(element instanceof IArea)) {
            ex = cx.getX() + padding.getLeft() + left;
            ey = cx.getY() + padding.getRight() + top;
            eh = getHeight() - (padding.getTop() + padding.getBottom()) - (top + bottom);
            ew = getWidth() - (padding.getLeft() + padding.getRight()) - (left + right);
         } else {
            IArea ia = (IArea) element;

            eh = ia.getHeight();
            ew = ia.getWidth();

            switch (row.getOwner()
                  .getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].getStyle().getAlign().getValue()) {
               case 2: {
                  ex = cx.getX() + (getWidth() - ew) / 2;
                  break;
               }

               case 3: {
                  ex = cx.getX() + (getWidth() - padding.getRight() - ew - right);
                  break;
               }
               default: {
                  ex = cx.getX() + padding.getLeft() + left;
                  break;
               }
            }

            switch (row.getOwner()
                  .getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].
                  getStyle().getVAlign().getValue()) {
               case 2: {
                  ey = cx.getY() + csw + (height - eh) / 2 + ctw;
                  break;
               }

               case 3: {
                  ey = cx.getY() + csw + (height - padding.getBottom() - eh - bottom) + ctw;
                  break;
               }
               default: {
                  ey = cx.getY() + padding.getTop() + csw + top + ctw;
                  break;
               }
            }
         }

         cx.getWriter().setDimensionsShift(ex, ey, ew, eh);

         // an artifact tag suspends the document tag while the content is drawn
         if (cx.getWriter().
               getDocument().getTag() != null && tag != null &&
               !tag.isStructureElement()) {
            cx.getWriter().setTextMode();
            ((Artifact) getTag()).begin(pw, null, null, this, cx, true);
            savedTag = pw.getDocument().getTag();
            pw.getDocument().setTag(null);
         } else {
            savedTag = null;
         }

         element.requireLicense(cx.getWriter());
         element.draw(cx.getWriter());

         // When the cell had no structureTag, the element's tag is cleared after drawing; for a
         // Group, every taggable child's tag is cleared instead.
         if (structureTag == null && element.isTaggable()) {
            ((TaggablePageElement) element).setTag(null);
         } else if (element instanceof Group) {
            for (int i = 0; i < ((Group) element).getElements().size();
                 ++i) {
               PageElement cpe = ((Group) element).
                     getPageElement(i);

               if (cpe.isTaggable()) {
                  ((TaggablePageElement) cpe).setTag(null);
               }
            }
         }

         cx.getWriter().resetDimensions();
      } else {
         savedTag = null;
      }

      if (getTextLines() != null) {
         cx.getWriter().setTextMode();

         // This check fails if the element branch already cleared the document tag, so the
         // artifact is begun at most once per call.
         if (cx.getWriter().
               getDocument().getTag() != null && tag != null &&
               !tag.isStructureElement()) {
            ((Artifact) getTag()).begin(pw, null, null, this, cx, true);
            savedTag = pw.getDocument().getTag();
            pw.getDocument().setTag(null);
         }

         AttributeTypeList atl;

         // On a later draw of a tagged row the text becomes a default artifact. When the lines
         // need layout attributes, a paragraph with a layout attribute list carrying the cell
         // attributes is passed to drawTaggedLines; otherwise a paragraph is made with paragraph
         // attributes while paragraph and atl passed to drawing stay null.
         if (pw.getDocument().getTag() != null) {
            if (drawn && row.getTag() != null) {
               Artifact.beginDefault(pw);
               atl = null;
            } else if (getTextLines().requiresLayoutAttributes()) {
               paragraph = new StructureElement(TagType.getParagraph(), true);
               AttributeObject layout = new AttributeObject(
                     AttributeOwner.LAYOUT);
               atl = new AttributeTypeList(1);
               atl.add(layout);
               AttributeObject lo = new AttributeObject(layout.getOwner());
               lo.setCellAttributes(cx, this, true);
               paragraph.getAttributeLists().add(lo);
               paragraph.setOrder(tagOrder);
               paragraph.setParent(parent);
            } else {
               StructureElement textTag = new StructureElement(TagType.getParagraph(), true);
               textTag.setOrder(tagOrder);
               textTag.setParent(parent);
               textTag.addParagraphAttributes(cx, this);
               atl = null;
            }
         } else {
            atl = null;
         }

         boolean rtl;

         switch (row.getOwner().getCellStyleGrid()
               [this.getColumnIndex()][this.rowIndex].getStyle().getRightToLeft().getValue()) {
            case 1: {
               rtl = true;
               break;
            }
            default: {
               rtl = false;
               break;
            }
         }

         // Same vertical placement as drawContent, but drawn without the endLine > 0 check.
         switch (row.getOwner()
               .getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].getStyle().getVAlign().getValue()) {
            case 3: {
               float y = height -
                     (endLine == getTextLines().size() ?
                           getTextLines().getRequiredHeight(0) :
                           getLineHeight(startLine, endLine)) -
                     padding.getBottom() - bottom;
               getTextLines().drawTaggedLines(cx.getWriter(), cx.getX() + padding.getLeft() + left,
                     cx.getY() + csw + y + ctw,
                     row.getOwner().getCellStyleGrid()
                           [this.getColumnIndex()][this.rowIndex].getStyle().getAlign(),
                     row.getOwner().getCellStyleGrid()
                           [this.getColumnIndex()][this.rowIndex].getStyle().getTextColor(), null,
                     0.0f, this.isOn(getRow().getOwner()
                           .getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].getStyle().getUnderline()),
                     startLine, endLine, rtl, false,
                     paragraph, atl, null, false);
               break;
            }
            case 2: {
               float y = (endLine == getTextLines().size() ?
                     height / 2.0f -
                           getTextLines().getRequiredHeight(0) / 2.0f :
                     height / 2.0f -
                           getLineHeight(startLine, endLine) / 2.0f);
               getTextLines().drawTaggedLines(cx.getWriter(), cx.getX() + padding.getLeft() + left,
                     cx.getY() + csw + y + ctw,
                     row.getOwner().getCellStyleGrid()
                           [this.getColumnIndex()][this.rowIndex].getStyle().getAlign(),
                     row.getOwner().getCellStyleGrid()
                           [this.getColumnIndex()][this.rowIndex].getStyle().getTextColor(), null,
                     0.0f, this.isOn(getRow().getOwner()
                           .getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].getStyle().getUnderline()),
                     startLine, endLine, rtl, false,
                     paragraph, atl, null, false);
               break;
            }
            default: {
               getTextLines().drawTaggedLines(cx.getWriter(), cx.getX() + padding.getLeft() + left,
                     cx.getY() + padding.getTop() + csw + top + ctw,
                     row.getOwner().getCellStyleGrid()
                           [this.getColumnIndex()][this.rowIndex].getStyle().getAlign(),
                     row.getOwner().getCellStyleGrid()
                           [this.getColumnIndex()][this.rowIndex].getStyle().getTextColor(), null,
                     0.0f, this.isOn(getRow().getOwner()
                           .getCellStyleGrid()[this.getColumnIndex()][this.rowIndex].getStyle().getUnderline()),
                     startLine, endLine, rtl, false,
                     paragraph, atl, null, false);
               break;
            }
         }

      }

      cx.setX(cx.getX() + width);

      // Marks the cell as drawn even when the document has no tag.
      drawn = true;

      // Ends the artifact and restores the document tag cleared above.
      // (the text lines close the marked content they are drawn in themselves)
      if (savedTag != null &&
            tag != null && !tag.isStructureElement()) {
         if (getTextLines() == null) Tag.end(cx.getWriter());
         cx.getWriter().getDocument().setTag(savedTag);
      }
   }

   /**
    * Same field as getElement, for package callers.
    */
   PageElement getContentElement() {
      return element;
   }

   void setWidth(float width) {
      this.width = width;
   }

   void setTextWidth(float textWidth) {
      this.textWidth = textWidth;
   }

   void setColumnIndex(int columnIndex) {
      this.columnIndex = columnIndex;
   }

   void setRowIndex(int rowIndex) {
      this.rowIndex = rowIndex;
   }

   void setForceFit(boolean forceFit) {
      this.forceFit = forceFit;
   }

   void setFixedHeight(float height) {
      this.fixedHeight = height;
   }

   void setColumnSpanValue(int columnSpan) {
      this.columnSpan = columnSpan;
   }

   void setRowSpanValue(int rowSpanValue) {
      this.rowSpan = rowSpanValue;
   }

   void setElementValue(PageElement element) {
      this.element = element;
   }

   void setTextValue(String text) {
      this.text = text;
   }

   void setTextLines(TextLineList textLines) {
      this.textLines = textLines;
   }

   void setMinRowHeight(float value) {
      minRowHeight = value;
   }

   float getMinRowHeight() {
      return minRowHeight;
   }

   void setStartLine(int startLine) {
      this.startLine = startLine;
   }

   int getStartLine() {
      return startLine;
   }

   void setEndLine(int endLine) {
      this.endLine = endLine;
   }

   int getEndLine() {
      return endLine;
   }

   void setComplete(boolean complete) {
      this.complete = complete;
   }

   boolean isComplete() {
      return complete;
   }

   public TextLineList getTextLines() {
      return textLines;
   }

   float getTextWidth() {
      return textWidth;
   }

   String getTextContent() {
      return text;
   }

   BorderLine getTopLine() {
      return topLine;
   }

   BorderLine getRightLine() {
      return rightLine;
   }

   BorderLine getBottomLine() {
      return bottomLine;
   }

   BorderLine getLeftLine() {
      return leftLine;
   }

   void setLeftLine(BorderLine value) {
      leftLine = value;
   }

   void setRightLine(BorderLine value) {
      rightLine = value;
   }

   void setTopLine(BorderLine value) {
      topLine = value;
   }

   void setBottomLine(BorderLine value) {
      bottomLine = value;
   }

   boolean isOn(InheritableBoolean value) {
      return value.getValue() == 1;
   }

   boolean isForceFit() {
      return forceFit;
   }

   float getFixedHeight() {
      return fixedHeight;
   }

   /**
    * Content drawing uses the owner's row spacing here, while the border methods use the table's
    * cell spacing.
    */
   private float getTableSpacing() {
      return row.getOwner().getRowSpacing();
   }

   /**
    * Height of lines start to end-1: distance between their y offsets plus one leading plus 0.001.
    * Offsets 0 and 24 with leading 12 give 36.001; end must exceed start.
    */
   private float getLineHeight(int start, int end) {
      return getTextLines().getLines()[end - 1].getYOffset() - getTextLines()
            .getLines()[start].getYOffset() + getTextLines().getLeading() + 0.001f;
   }

   /**
    * Gets the horizontal alignment of the text within the cell.
    */

   public TextAlign getAlign() {
      // Returns only this cell's override; drawing uses the value resolved in the owner's cell
      // style grid.
      if (style != null) {
         return style.getAlign();
      }

      return null;
   }

   /**
    * Gets a value that determines if leading is automatic.
    */

   public InheritableBoolean getAutoLeading() {
      if (style != null) {
         return style.getAutoLeading();
      }

      // With no style set, auto leading is reported as TRUE.
      return InheritableBoolean.TRUE;
   }

   /**
    * Gets the background color of the cell.
    */

   public Color getBackgroundColor() {
      if (style != null) {
         return style.getBackgroundColor();
      }

      return null;
   }

   /**
    * Gets the border that surrounds the cell.
    */

   public Border getBorder() {
      // Created on first use with the owner table; getBorderOrNull returns the field without
      // creating one.
      if (border == null) {
         border = new Border(row.getOwner());
      }

      return border;
   }

   /**
    * Gets the column index of the cell in the parent Table2 object.
    */

   public int getColumnIndex() {
      // A dirty cell set is rebuilt first, since the grid assigns column indexes.
      if (row.getOwner().isCellsDirty()) {
         row.getOwner().buildCellGrid();
      }

      return columnIndex;
   }

   /**
    * Gets the number of columns spanned by the cell.
    */

   public int getColumnSpan() {
      return columnSpan;
   }

   /**
    * Gets the graphics or table element that is the content of the cell.
    */

   public PageElement getElement() {
      return element;
   }

   /**
    * Gets the font of the text within the cell.
    */

   public Font getFont() {
      if (style != null) {
         return style.getFont();
      }

      return null;
   }

   /**
    * Gets the font size of the text within the cell.
    */

   public float getFontSize() {
      if (style != null) {
         return style.getFontSize();
      }

      // Float.MIN_VALUE marks an unset size, as with leading and the paragraph values below.
      return Float.MIN_VALUE;
   }

   /**
    * Gets the height of the cell.
    */

   public float getHeight() {
      // Dirty rows get their indexes reassigned, after rebuilding a dirty cell grid, before the
      // span height is summed.
      if (row.getOwner().isRowsDirty()) {
         if (row.getOwner().isCellsDirty()) {
            row.getOwner().buildCellGrid();
         }

         row.getOwner().assignRowIndexes();
      }

      return computeSpanHeight();
   }

   /**
    * Gets the amount of leading between text lines.
    */

   public float getLeading() {
      if (style != null) {
         return style.getLeading();
      }

      return Float.MIN_VALUE;
   }

   /**
    * Gets the padding around the graphics or text elements that make
    * up the contents of the cell.
    */

   public CellPadding getPadding() {
      if (padding == null) {
         // Created on first use with the owner table; getPaddingOrNull returns the field without
         // creating one.
         padding = new CellPadding(row.getOwner());
      }

      return padding;
   }

   /**
    * Gets the paragraph indent of the text within the cell.
    */

   public float getParagraphIndent() {
      if (style != null) {
         return style.getParagraphIndent();
      }

      return Float.MIN_VALUE;
   }

   /**
    * Gets the space between paragraphs of text in the cell.
    */

   public float getParagraphSpacing() {
      if (style != null) {
         return style.getParagraphSpacing();
      }

      return Float.MIN_VALUE;
   }

   /**
    * Gets a value that indicates if the text flows from right to left or
    * left to right.
    */

   public InheritableBoolean getRightToLeft() {
      if (style != null) {
         return style.getRightToLeft();
      }

      // With no style set, direction is reported as INHERIT, as is underline below.
      return InheritableBoolean.INHERIT;
   }

   /**
    * Gets the row containing the cell.
    */

   public Row2 getRow() {
      return row;
   }

   /**
    * Gets the number of rows spanned by the cell.
    */

   public int getRowSpan() {
      return rowSpan;
   }

   /**
    * Gets a Boolean value that determines if a cell can be split across
    * page boundaries.
    */

   public boolean getSplittable() {
      return splittable;
   }

   /**
    * Gets the Tag object used to tag the content of the cell.
    */

   public Tag getTag() {
      return tag;
   }

   /**
    * Gets the relative tag order of the cell within tagging structure of
    * the table.
    */

   public int getTagOrder() {
      return tagOrder;
   }

   /**
    * Gets the text of the cell.
    */

   public String getText() {
      return text;
   }

   /**
    * Gets the color of the text within the cell.
    */

   public Color getTextColor() {
      if (style != null) {
         return style.getTextColor();
      }

      return null;
   }

   /**
    * Gets the underline property of the text within the cell.
    */

   public InheritableBoolean getUnderline() {
      if (style != null) {
         return style.getUnderline();
      }

      return InheritableBoolean.INHERIT;
   }

   /**
    * Gets the vertical alignment of the content within the cell.
    */

   public VAlign getVAlign() {
      if (style != null) {
         return style.getVAlign();
      }

      return null;
   }

   /**
    * Gets the width of the cell.
    */

   public float getWidth() {
      // Rebuilding a dirty grid can change width, so it runs before the read.
      if (row.getOwner().isCellsDirty()) {
         row.getOwner().buildCellGrid();
      }

      return width;
   }

   /**
    * Sets the horizontal alignment of the text within the cell.
    */

   public void setAlign(TextAlign value) {
      if (style == null) {
         style = new CellLayout();
      }

      style.setAlign(value);

      // Only the style grid is discarded here; no layout or row flags are raised, unlike setFont.
      row.getOwner().setCellStyleGrid(null);
   }

   /**
    * Sets a value that determines if leading is automatic.
    */

   public void setAutoLeading(InheritableBoolean value) {
      if (style == null) {
         style = new CellLayout();
      }

      style.setAutoLeading(value);

      // Leading affects line heights, so layout and rows are marked for recomputation as well as
      // the style grid.
      row.getOwner().setPendingLayout(true);
      row.getOwner().setRowsDirty(true);

      row.getOwner().setCellStyleGrid(null);
   }

   /**
    * Sets the background color of the cell.
    */

   public void setBackgroundColor(Color value) {
      if (style == null) {
         style = new CellLayout();
      }

      style.setBackgroundColor(value);

      row.getOwner().setCellStyleGrid(null);
   }

   /**
    * Sets the number of columns spanned by the cell.
    */

   public void setColumnSpan(int value) {
      // Span changes mark layout, content fitting, rows and cells dirty, so the next
      // getColumnIndex or getWidth rebuilds the grid; the style grid is not cleared here.
      columnSpan = value;

      row.getOwner().setPendingLayout(true);
      row.getOwner().setFitContent(true);
      row.getOwner().setRowsDirty(true);
      row.getOwner().setCellsDirty(true);
   }

   /**
    * Sets the graphics or table element that is the content of the cell.
    */

   public void setElement(PageElement value) {
      element = value;

      // Content changes mark layout and rows dirty so heights are remeasured.
      row.getOwner().setPendingLayout(true);
      row.getOwner().setRowsDirty(true);
   }

   /**
    * Sets the font of the text within the cell.
    */

   public void setFont(Font value) {
      if (style == null) {
         style = new CellLayout();
      }

      style.setFont(value);

      row.getOwner().setPendingLayout(true);
      row.getOwner().setRowsDirty(true);

      row.getOwner().setCellStyleGrid(null);
   }

   /**
    * Sets the font size of the text within the cell.
    */

   public void setFontSize(float value) {
      if (style == null) {
         style = new CellLayout();
      }

      style.setFontSize(value);

      row.getOwner().setPendingLayout(true);
      row.getOwner().setRowsDirty(true);

      row.getOwner().setCellStyleGrid(null);
   }

   /**
    * Sets the amount of leading between text lines.
    */

   public void setLeading(float value) {
      if (style == null) {
         style = new CellLayout();
      }

      style.setLeading(value);

      row.getOwner().setPendingLayout(true);
      row.getOwner().setRowsDirty(true);

      row.getOwner().setCellStyleGrid(null);
   }

   /**
    * Sets the padding around the graphics or text elements that make
    * up the contents of the cell.
    */

   public void setPadding(CellPadding value) {
      // value must not be null, since setOwner is called on it; it is bound to this cell's table.
      padding = value;

      padding.setOwner(row.getOwner());

      row.getOwner().setPendingLayout(true);
      row.getOwner().setRowsDirty(true);

      row.getOwner().setCellStyleGrid(null);
   }

   /**
    * Sets the paragraph indent of the text within the cell.
    */

   public void setParagraphIndent(float value) {
      if (style == null) {
         style = new CellLayout();
      }

      style.setParagraphIndent(value);

      row.getOwner().setPendingLayout(true);
      row.getOwner().setRowsDirty(true);

      row.getOwner().setCellStyleGrid(null);
   }

   /**
    * Sets the space between paragraphs of text in the cell.
    */

   public void setParagraphSpacing(float value) {
      if (style == null) {
         style = new CellLayout();
      }

      style.setParagraphSpacing(value);

      row.getOwner().setPendingLayout(true);
      row.getOwner().setRowsDirty(true);

      row.getOwner().setCellStyleGrid(null);
   }

   /**
    * Sets a value that indicates if the text flows from right to left or
    * left to right.
    */

   public void setRightToLeft(InheritableBoolean value) {
      if (style == null) {
         style = new CellLayout();
      }

      style.setRightToLeft(value);

      row.getOwner().setCellStyleGrid(null);
   }

   /**
    * Sets the number of rows spanned by the cell.
    */

   public void setRowSpan(int value) {
      rowSpan = value;

      row.getOwner().setPendingLayout(true);
      row.getOwner().setFitContent(true);
      row.getOwner().setRowsDirty(true);
      row.getOwner().setCellsDirty(true);
   }

   /**
    * Sets a Boolean value that determines if a cell can be split across
    * page boundaries.
    */

   public void setSplittable(boolean value) {
      // Only stored; nothing in this class marks the owner after the change.
      splittable = value;
   }

   /**
    * Sets the Tag object used to tag the content of the cell.
    */

   public void setTag(Tag value) {
      tag = value;
   }

   /**
    * Sets the relative tag order of the cell within tagging structure of
    * the table.
    */

   public void setTagOrder(int value) {
      tagOrder = value;
   }

   /**
    * Sets the text of the cell.
    */

   public void setText(String value) {
      text = value;

      // Dropping the old lines forces the next computeHeight to wrap the new text.
      setTextLines((TextLineList) null);

      row.getOwner().setPendingLayout(true);
      row.getOwner().setRowsDirty(true);
   }

   /**
    * Sets the color of the text within the cell.
    */

   public void setTextColor(Color value) {
      if (style == null) {
         style = new CellLayout();
      }

      style.setTextColor(value);

      row.getOwner().setCellStyleGrid(null);
   }

   /**
    * Sets the underline property of the text within the cell.
    */

   public void setUnderline(InheritableBoolean value) {
      if (style == null) {
         style = new CellLayout();
      }

      style.setUnderline(value);

      row.getOwner().setCellStyleGrid(null);
   }

   /**
    * Sets the vertical alignment of the content within the cell.
    */

   public void setVAlign(VAlign value) {
      if (style == null) {
         style = new CellLayout();
      }

      style.setVAlign(value);

      row.getOwner().setCellStyleGrid(null);
   }

   /**
    * Reads width with no dirty-grid check, unlike getWidth.
    */
   float getCellWidth() {
      return width;
   }

   Border getBorderOrNull() {
      return border;
   }

   CellPadding getPaddingOrNull() {
      return padding;
   }

   /**
    * May return null when no override has been set.
    */
   public CellLayout getStyle() {
      return style;
   }

   int getColumnIndexValue() {
      return columnIndex;
   }

   int getRowIndexValue() {
      return rowIndex;
   }
}
