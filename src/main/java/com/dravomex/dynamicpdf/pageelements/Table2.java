/*
 * Lays out and draws a table whose rows, columns, cells and styles live in a TableLayout model,
 * and hands out continuation tables for the rows or columns that do not fit. Each instance covers
 * a window of the model that starts at startRow and startColumn. Layout runs lazily: any size
 * query, overflow query or draw call runs the model's row layout when needsLayout or the model's
 * pending flag is set, which fills lastRow, lastSplitRow and hasRemainingRows. The same applies to
 * the column layout, which fills lastColumn. The overflow methods build a new Table2 over the same
 * model, starting after the last row or column shown. When a row was split, the new piece gets a
 * header row that carries the unshown text of the split cells. Drawing makes two passes, with
 * false and then true, over the header row and then the body rows. Because every piece shares one
 * model, setters on any piece change the layout of all of them.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.IntRef;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

public class Table2 extends RotatingPageElement implements IArea, ICoordinate
{
    /**
     * Index of the last model row that fits in this piece. It is filled by row layout and read by
     * the overflow, visible-size and border logic.
     */
    private int lastRow;

    /**
     * Index of the last model column that fits within width. It is recomputed whenever
     * columnsNeedLayout or the model's fit-content flag is set.
     */
    private int lastColumn;

    /**
     * True until row layout has run once for this piece. The model's pending-layout flag can also
     * force another run later.
     */
    private boolean needsLayout = true;

    private boolean columnsNeedLayout = true;

    /**
     * Null means no background fill is drawn; when set, the fill covers the visible area inside
     * the left and top borders.
     */
    private Color backgroundColor = null;

    /**
     * The width is kept here because the base constructor only takes x, y and height; getWidth and
     * setWidth read and write this field.
     */
    private float width;

    /**
     * Shared with every continuation piece created from this table, so rows, columns, borders and
     * spacing are common to all of them.
     */
    private TableLayout model;

    /**
     * Copied from model.isLayoutPending after each row layout. When it is false, the drawing code
     * skips the body rows and createOverflowTable builds the next piece from headerRow.
     */
    private boolean hasRemainingRows = true;

    private Row2List rowList = null;

    private Column2List columnList = null;

    /**
     * A row built for a continuation piece from a split or spanned row. It holds the remaining
     * text of those cells and is drawn before the body rows. Null when the piece has none.
     */
    private Row2 headerRow = null;

    private int startRow;

    /**
     * Integer.MIN_VALUE marks it as unset; otherwise it is the model row that headerRow stands in
     * for, and that row is skipped when heights are summed.
     */
    private int headerRowIndex = Integer.MIN_VALUE;

    private boolean overflowed = false;

    private int startColumn;

    /**
     * Integer.MIN_VALUE marks it as unset. createOverflowTable sets it from the model's split row
     * span, and getVisibleHeight then sums rows up to lastRow + spanRowCount.
     */
    private int spanRowCount = Integer.MIN_VALUE;

    /**
     * Model row where layout split a row across pieces, or Integer.MIN_VALUE when no row was
     * split; it is passed to and from the model through an IntRef.
     */
    private int lastSplitRow = Integer.MIN_VALUE;

    public Table2(float x, float y, float width, float height) {
        // Float.MIN_VALUE and null act as "not given" markers, which the full constructor tests
        // before touching the default cell.
        this(x, y, width, height, (Font) null, Float.MIN_VALUE, (Color) null, (Color) null);
    }

    public Table2(float x, float y, float width, float height, Font font, float fontSize) {
        this(x, y, width, height, font, fontSize, (Color) null, (Color) null);
    }

    public Table2(float x, float y, float width, float height, Font font, float fontSize, Color textColor, Color bgColor) {
        // The base class receives the height, while the width is stored in this class's own field.
        super(x, y, height);
        this.width = width;
        // A fresh model is created only here; every other constructor reuses the model of the
        // table it continues.
        this.model = new TableLayout();

        // Optional defaults for the table's cells
        if (font != null) {
            this.model.getDefaultCell().setFont(font);
        }
        // Float.MIN_VALUE is the marker passed by the shorter constructor, so only a font size the
        // caller actually gave overrides the default.
        if (fontSize != Float.MIN_VALUE) {
            this.model.getDefaultCell().setFontSize(fontSize);
        }
        if (textColor != null) {
            this.model.getDefaultCell().setTextColor(textColor);
        }
        if (bgColor != null) {
            this.model.getDefaultCell().setBackgroundColor(bgColor);
        }

        this.startRow = 0;
        this.startColumn = 0;
    }


    /**
     * Plain continuation piece over the same model with no header row, used when the next piece
     * can start at a whole row or column.
     */
    Table2(Table2 table, int stRow, int stCol, float x, float y, float width, float height) {
        super(x, y, height);
        this.width = width;
        this.startRow = stRow;
        this.startColumn = stCol;
        // The model is the only state taken from the source table; layout flags start fresh, so
        // the new piece lays itself out on first use.
        this.model = table.model;
    }

    Table2(Table2 table, int stRow, int stCol, float x, float y, float width, float height, int splitRow) {
        super(x, y, height);
        this.width = width;
        this.startRow = stRow;
        this.startColumn = stCol;
        this.model = table.model;
        // Builds headerRow from the first row of this piece plus the cells of splitRow. The model
        // must be assigned first, because copySpannedRows reads rows through this.model.
        copySpannedRows(stRow, this, splitRow);
    }

    Table2(Table2 table, int stRow, int stCol, float x, float y, float width, float height, boolean splitRows, int rowCount, int spanRowCount) {
        super(x, y, height);
        this.width = width;
        this.startRow = stRow;
        this.startColumn = stCol;
        this.model = table.model;
        // Builds headerRow from the split row and merges in the row rowCount below it when
        // spanRowCount exceeds rowCount; this relies on the model assigned just above.
        copyRowToTable(stRow, this, rowCount, spanRowCount);

    }

    Table2(Table2 table, int stRow, int stCol, float x, float y, float width, float height, boolean keepRowTogether, Row2 row) {
        super(x, y, height);
        this.width = width;
        this.startRow = stRow;
        this.startColumn = stCol;
        this.model = table.model;
        // When keepRowTogether is false, the piece gets no header row and headerRowIndex stays
        // unset.
        if (keepRowTogether) {
            if (row == null) {
                // Get row at start-row and copy cells
                Row2 row1 = getRows().getRow2(startRow);
                // Without a row from the caller, the header row is copied from the model row at
                // startRow, which this piece shares through the model.
                copyRowCells(row1, this, startRow);
            } else {
                copyRowCells(row, this, startRow);
            }
            // Marks startRow as the row the header row stands for, so the drawing code moves
            // startRow past it and height sums skip it.
            headerRowIndex = startRow;
        }
    }

    /**
     * Returns the largest non-zero minimum row height among the row's cells, or Float.MIN_VALUE
     * when every cell reports zero. For example, cells with 0, 12 and 8 give 12. Cells reporting 0
     * are skipped.
     */
    private float getMaxCellHeight(Row2 row) {
        float maxCellHeight = Float.MIN_VALUE;

        for (int i = 0; i < row.getCells().size(); i++) {
            if (row.getCells().getCell2(i).getMinRowHeight() == 0.0F || maxCellHeight >= row.getCells().getCell2(i).getMinRowHeight()) continue;
            maxCellHeight = row.getCells().getCell2(i).getMinRowHeight();
        }

        return maxCellHeight;
    }

    /**
     * Chooses how the next row piece starts, based on whether rows remain, whether the model
     * reported a split span, and whether a row was split at lastSplitRow. Each case picks one of
     * the constructors above or returns null when nothing is left. The only caller,
     * getOverflowRows, calls it only when the model's split flag is set.
     */
    private Table2 createOverflowTable(float x, float y, float width, float height) {
        Table2 overflowTable = null;

        if (model.isSplitFlag()) {
            setOverflowed(true);
            if (hasRemainingRows) {
                // Both model values are set only when layout split inside a row span. The next
                // piece then starts at lastRow, with a header row merged across that span.
                if (model.getLastRowLimit() != Integer.MIN_VALUE && model.getSplitRowSpan() != Integer.MIN_VALUE) {
                    spanRowCount = model.getSplitRowSpan();
                    overflowTable = new Table2(this, lastRow, startColumn, x, y, width, height, true, model.getSplitRowSpan(), model.getLastRowLimit());
                } else if (lastSplitRow == Integer.MIN_VALUE) {
                    Row2 row = null;
                    boolean keepRows = false;
                    // If the last row has a cell that cannot be split, it is kept whole and
                    // repeated as the start of the next piece. The current header row is reused
                    // when it already stands at or after that row.
                    if (!model.isAllSplittableRow(this.getRows().getRow2(lastRow))) {
                        // This may be repeat or copy of next splittable row
                        keepRows = true;
                        if (headerRowIndex >= lastRow) {
                            row = headerRow;
                        }
                    } else if (lastRow == model.getRows().size()) {
                        return null;
                    }
                    // A splittable last row has been fully shown, so the next piece starts one row
                    // later without a header row.
                    if (!keepRows) {
                        overflowTable = new Table2(this, lastRow + 1, startColumn, x, y, width, height, keepRows, row);
                    } else {
                        overflowTable = new Table2(this, lastRow, startColumn, x, y, width, height, keepRows, row);
                    }
                } else {
                    // Checks whether every cell from the split row through lastRow has shown all
                    // its text lines. If so, plain continuation is enough; otherwise the split
                    // cells' leftover text is rebuilt into a header row.
                    if (isRowComplete(lastSplitRow)) {
                        // When lastRow is the final model row and its cells are complete, no rows
                        // are left to continue.
                        if (lastRow + 1 >= this.getRows().size()) {
                            return null;
                        }
                        if (model.isAllSplittableRow(this.getRows().getRow2(lastRow))) {
                            overflowTable = new Table2(this, lastRow + 1, startColumn, x, y, width, height);
                        } else {
                            overflowTable = new Table2(this, lastRow, startColumn, x, y, width, height);
                        }
                    } else {
                        if (model.isAllSplittableRow(this.getRows().getRow2(lastRow))) {
                            overflowTable = new Table2(this, lastRow + 1, startColumn, x, y, width, height, lastSplitRow);
                        } else {
                            overflowTable = new Table2(this, lastRow, startColumn, x, y, width, height, lastSplitRow);
                        }
                    }
                }
            } else {
                //- Create splittable row overflow table
                Row2 row = null;
                boolean keepRows = false;
                if (!model.isAllSplittableRow(headerRow)) {
                    // This may be repeat or copy of next splittable row
                    keepRows = true;
                    row = headerRow;

                } else if (lastRow == model.getRows().size()) {
                    return null;
                }
                overflowTable = new Table2(this, lastRow, startColumn, x, y, width, height, keepRows, row);
            }
        }
        // The continuation piece shares the tag and tag order of this table.
        overflowTable.setTag(this.getTag());
        overflowTable.setTagOrder(this.getTagOrder());
        // The split flag is cleared so that the next layout does not take the split path again for
        // rows already handed over.
        model.setSplitFlag(false);

        return overflowTable;
    }

    /**
     * Looks at the row span rows below sourceRowIndex and copies its text cells into the header
     * row of the target table, matching cells by column index value. It then grows the header row
     * to the tallest recomputed cell. If that row is past the end of the list, nothing is copied
     * and the heights stay unchanged, because maxCellHeight stays 0.
     */
    private void mergeSpannedRows(int sourceRowIndex, Table2 targetTable, int span) {
        Row2 spannedRow;
        int cellCount;
        float maxCellHeight = 0.0F;
        if (sourceRowIndex + span < getRows().size()) {
            spannedRow = getRows().getRow2(sourceRowIndex + span);

            cellCount = spannedRow.getCells().size();

            for (int i = 0; i < cellCount; i++) {


                // Only cells with a real column index, no element and laid-out text take part;
                // element cells and cells without text lines keep what the header row already
                // holds.
                if ((spannedRow.getCells().getCell2(i).getColumnIndex() != -1) && (spannedRow.getCells().getCell2(i).getElement() == null &&
                        spannedRow.getCells().getCell2(i).getTextLines() != null)) {

                    int index;
                    for (index = 0; index < targetTable.getHeaderRow().getCells().size(); index++) {
                        if (targetTable.getHeaderRow().getCells().getCell2(index).getColumnIndexValue() == spannedRow.getCells().getCell2(i).getColumnIndexValue()) {
                            // The header cell takes over the text, position, spans, width and
                            // flags of the spanned cell, so it is measured and drawn as that cell.
                            targetTable.getHeaderRow().getCells().getCell2(index).setTextValue(spannedRow.getCells().getCell2(i).getText());
                            targetTable.getHeaderRow().getCells().getCell2(index).setRowIndex(spannedRow.getCells().getCell2(i).getRowIndexValue());
                            targetTable.getHeaderRow().getCells().getCell2(index).setColumnSpanValue(spannedRow.getCells().getCell2(i).getColumnSpan());
                            targetTable.getHeaderRow().getCells().getCell2(index).setRowSpanValue(spannedRow.getCells().getCell2(i).getRowSpan());
                            targetTable.getHeaderRow().getCells().getCell2(index).setWidth(spannedRow.getCells().getCell2(i).getWidth());
                            targetTable.getHeaderRow().getCells().getCell2(index).setSplittable(spannedRow.getCells().getCell2(i).getSplittable());
                            targetTable.getHeaderRow().getCells().getCell2(index).setForceFit(spannedRow.getCells().getCell2(i).isForceFit());
                            targetTable.getHeaderRow().getCells().getCell2(index).setComplete(spannedRow.getCells().getCell2(i).isComplete());
                            break;

                        }
                    }
                    if(targetTable.getHeaderRow().getCells().getCell2(index).getText() != null) {
                        model.getCellStyleGrid()[spannedRow.getCells().getCell2(i).getColumnIndex()][spannedRow.getCells().getCell2(i).getRowIndexValue()].getCellLayout();
                        float textHeight = targetTable.getHeaderRow().getCells().getCell2(index).computeHeight(true);
                        if(maxCellHeight < textHeight) {
                            maxCellHeight = textHeight;
                        }
                    }
                }

            }
        }
        // The header row only ever grows here; a smaller measured height leaves its current
        // minimum and row height as they are.
        if (maxCellHeight > 0.0f) {
            if (maxCellHeight > targetTable.getHeaderRow().getMinHeight()) {
                targetTable.getHeaderRow().setMinHeight(maxCellHeight);
                targetTable.getHeaderRow().setRowHeight(maxCellHeight);
            }
        }
    }

    /**
     * Builds the target's header row from the row at sourceRowIndex. Cells that did not show all
     * their text lines keep only the text that is still unshown. The header row takes the height
     * of the tallest such cell, then the row minSpan below is merged when maxSpan exceeds minSpan.
     * Finally, blank cells are pointed at the last row of the span.
     */
    private void copyRowToTable(int sourceRowIndex, Table2 targetTable, int minSpan, int maxSpan) {
        Row2 sourceRow = getRows().getRow2(sourceRowIndex);
        targetTable.setHeaderRow(new Row2(model, sourceRow.getHeight(), sourceRow.getDefaultCellStyle(), sourceRowIndex));
        int cellCount = sourceRow.getCells().size();
        float maxCellHeight = 0.0F;
        int rowSpan = 0;
        for (int i = 0; i < cellCount; i++) {
            if (sourceRow.getCells().getCell2(i).getColumnIndex() != -1) {
                if (sourceRow.getCells().getCell2(i).getElement() == null) {
                    // endLine differs from the line count only when layout stopped part way
                    // through the cell's text, so these are the cells whose text continues in the
                    // next piece.
                    if (sourceRow.getCells().getCell2(i).getTextLines() != null && sourceRow.getCells().getCell2(i).getEndLine() !=
                            sourceRow.getCells().getCell2(i).getTextLines().size()) {
                        // Cells whose text is rewritten here are added with false; cells copied as
                        // they are, including element cells and cells with column index -1, are
                        // added with true.
                        targetTable.getHeaderRow().getCells().addCell(sourceRow.getCells().getCell2(i), false);

                        // Use the cell's own layout so its style is kept.
                        int lastIndex = targetTable.getHeaderRow().getCells().size() - 1;
                        if(targetTable.getHeaderRow().getCells().getCell2(lastIndex).getText() != null) {
                            CellLayout cLayout = model.getCellStyleGrid()[sourceRow.getCells().getCell2(i).getColumnIndex()][sourceRow.getCells().getCell2(i).getRowIndexValue()].getCellLayout();
                            // The cell's text is run through its own font again, at its laid-out
                            // width and starting at the y offset of the first line not shown. Only
                            // the overflow text is kept.
                            targetTable.getHeaderRow().getCells().getCell2(lastIndex).setTextValue(cLayout.getFont().
                                    getTextLines(targetTable.getHeaderRow().getCells().getCell2(lastIndex).getText().toCharArray(),sourceRow.getCells().getCell2(i).getTextWidth(),sourceRow.getCells().
                                            getCell2(i).getTextLines().getLines()[sourceRow.getCells().getCell2(i).
                                            getEndLine()].getYOffset(), cLayout.getFontSize()).getOverflowText());
                            // The height is measured from the shortened text, so the header row
                            // only needs room for what remains.
                            float textHeight = targetTable.getHeaderRow().getCells().getCell2(lastIndex).computeHeight(true);

                            maxCellHeight = maxCellHeight < textHeight ? textHeight : maxCellHeight;
                            if(rowSpan < targetTable.getHeaderRow().getCells().getCell2(lastIndex).getRowSpan()) {
                                rowSpan = targetTable.getHeaderRow().getCells().getCell2(lastIndex).getRowSpan();
                            }
                        }
                    } else {
                        targetTable.getHeaderRow().getCells().addCell(sourceRow.getCells().getCell2(i), true);
                    }
                } else {
                    targetTable.getHeaderRow().getCells().addCell(sourceRow.getCells().getCell2(i), true);
                }
            } else {
                targetTable.getHeaderRow().getCells().addCell(sourceRow.getCells().getCell2(i), true);
            }
        }

        // The header row's height is set outright from the tallest overflowing cell; it is 0 when
        // no cell overflowed.
        targetTable.getHeaderRow().setMinHeight(maxCellHeight);
        targetTable.getHeaderRow().setRowHeight(maxCellHeight);
        // Merge another row to header row.
        if (!(maxSpan <= minSpan)) {
            mergeSpannedRows(sourceRowIndex, targetTable, minSpan);
        }

        // Point blank cells at the last spanned row.
        int rowIndexValue;
        for (int i = 0; i < targetTable.getHeaderRow().getCells().size(); i++) {
            if (targetTable.getHeaderRow().getCells().getCell2(i).getText() == null && targetTable.getHeaderRow().getCells().getCell2(i).getElement() == null) {
                // For example, sourceRowIndex 4 and minSpan 3 give row index 6, the last row the
                // span covers.
                rowIndexValue = sourceRowIndex + minSpan - 1;
                targetTable.getHeaderRow().getCells().getCell2(i).setRowIndex(rowIndexValue);
            }
        }
    }
    /**
     * Draws the table while the document is producing tagged output. The table's own structure tag
     * wraps the whole draw, and untagged drawing is marked as artifact content. Row layout, column
     * layout, background, header row, body rows and borders run in the same order as in
     * drawRotated.
     */
    private void drawTagged(PageWriter writer)
    {
        TagOptions save = null;
        IntRef splitRowCursor;

        // Don't write to structure tree if tag is disabled.
        if (this.getTag() != null && !this.getTag().isDisabled()) {
            getTag().open(writer, this);
            save = writer.getDocument().getTag();
            writer.getDocument().setTag((TagOptions) null);
        }

        if (!model.isCellsDirty()) {
            model.ensureCellStyles();
        }

        if (needsLayout || model.isPendingLayout()) {
            // The IntRef passes the current split row into the layout call and carries the updated
            // value back out.
            splitRowCursor = new IntRef(lastSplitRow);
            // A tagged first row at the very start is laid out on its own.
            if (getRows().getRow2(startRow).isNeedsTagging() && this.lastRow == 0) {
                this.lastRow = model.layoutRowAt(startRow, getHeight(), this.getRows().getRow2(startRow), startRow, splitRowCursor);
            } else {
                this.lastRow = this.model.findBreakRowAt(this.startRow, this.getHeight(), splitRowCursor);
            }
            this.lastSplitRow = splitRowCursor.value;
            needsLayout = false;
            // hasRemainingRows and the split flag are read right after layout, because they
            // describe that run.
            this.hasRemainingRows = model.isLayoutPending();
            if (model.isSplitFlag()) {
                setOverflowed(true);
            }
        }

        if (columnsNeedLayout || model.isFitContent()) {
            lastColumn =  model.findRowAt(startColumn, width);

            columnsNeedLayout = false;
        }

        DrawContext2 dc = new DrawContext2(this, writer);
        if (writer.getDocument().getTag() != null)
        {
            writer.setGraphicsMode();
            Artifact.open(writer);
        }

        // These are read after layout, so they reflect the lastRow and lastColumn just computed.
        float measureWidth = getVisibleWidth();
        float measureHeight =getVisibleHeight();
        if (backgroundColor != null) {
            writer.setGraphicsMode();
            writer.setFillColor(backgroundColor);
            // A border width of Float.MIN_VALUE is treated as no border. For example, a left
            // border of 2 and a top border of 1 place the fill at (x + 2, y + 1).
            float leftBWidth = 0.0f;
            float topBWidth = 0.0f;
            if (this.getBorder().getLeft().getWidth() != Float.MIN_VALUE) {
                leftBWidth = this.getBorder().getLeft().getWidth();
            }
            if (this.getBorder().getTop().getWidth() != Float.MIN_VALUE) {
                topBWidth = this.getBorder().getTop().getWidth();
            }
            writer.write_re(getX() + leftBWidth, getY() + topBWidth, measureWidth, measureHeight);
            writer.write_f();
        }
        StructureElement _table = null;
        float lastY = getY();
        boolean repeatedLayout = true;
        if (this.headerRow != null) {
            // The header row is laid out in two passes with false and then true. The offsets are
            // reset to the table origin before the second pass so that it starts from the same
            // place.
            this.getModel().getRows().writeRows(dc, false, measureWidth, measureHeight, this);
            getHeaderRow().layoutRowFull(dc, false, headerRowIndex, null, this, getHeaderRow());
            dc.setOffsetX(this.getX());
            dc.setOffsetY(this.getY());
            if (writer.getDocument().getTag() != null) {
                Tag.close(writer);
            }

            this.getModel().getRows().writeRows(dc, true, measureWidth, measureHeight, this);
            if (dc.getWriter().getDocument().getTag() != null) {
                if (dc.getTable().getTag() == null) {
                    // The row cells are attached to the table's own structure element when it has
                    // one; otherwise to a new table element parented to the writer's current
                    // structure parent.
                    _table = new StructureElement(TagType.getTable());
                } else {
                    _table = (StructureElement) dc.getTable().getTag();
                }
                if (writer.getStructureParent() != null) {
                    _table.setParent(writer.getStructureParent());
                }
                // With repeated column headers configured, the model's border flag is turned off
                // before the header row is drawn.
                if (model.getRowLimit() > 0) {
                    model.setBorderFlag(false);
                }
            }
            this.headerRow.layoutRowFull(dc, true, this.headerRowIndex, _table, this, this.headerRow);
            // lastY records where the header row ended, so the body rows start below it instead of
            // at the table's top.
            lastY = dc.getOffsetY();
            repeatedLayout = false;
        }

        if (this.hasRemainingRows) {
            if (this.getHeaderRow() != null) {
                // When the header row stands for startRow, startRow moves past the highest row
                // index its cells cover. For example, header cells on rows 5 and 6 make startRow
                // 7. A header row with no cells just skips headerRowIndex.
                if (this.headerRowIndex == this.startRow) {
                    int rowIndex = -1;
                    for (int i = 0; i < getHeaderRow().getCells().size(); i++) {
                        if (rowIndex < getHeaderRow().getCells().getCell2(i).getRowIndexValue())
                            rowIndex = getHeaderRow().getCells().getCell2(i).getRowIndexValue();
                    }
                    if (this.headerRow.getCells().size() > 0) {
                        // When header row has cell tags change the start row.
                        this.startRow = rowIndex + 1;
                    } else {
                        this.startRow = this.headerRowIndex + 1;
                    }

                }
            }
            if (writer.getDocument().getTag() != null && !repeatedLayout) {
                // The artifact was closed before the header row's second pass; reopen it.
                writer.setGraphicsMode();
                Artifact.open(writer);
            }
            // Body rows are written in the same two passes; repeatedLayout tells the row list
            // whether a header row was already drawn in this piece.
            getModel().getRows().writeTable(dc, false, measureWidth, measureHeight, this, repeatedLayout);
            dc.setOffsetX(this.getX());
            if (getHeaderRow() == null) {
                dc.setOffsetY(this.getY());
            } else {
                dc.setOffsetY(lastY);
            }
            if (writer.getDocument().getTag() != null) {
                Tag.close(writer);
            }
            getModel().getRows().writeTable(dc, true, measureWidth, measureHeight, this, repeatedLayout);

        }

        // Outer borders are drawn when cells are spaced apart or a header row was drawn; otherwise
        // none are drawn here.
        if (this.getCellSpacing() > 0 || !repeatedLayout) {
            drawBorders(writer);
        }
        if (getTag() != null && !getTag().isDisabled()) {
            Tag.close(writer);
            writer.getDocument().setTag(save);
        }
    }

    /**
     * Fills each blank cell of row, one with neither text nor element, from the cell with the same
     * column index value in the model row sourceRowIndex. It then grows row to the tallest
     * recomputed cell. When overflow is false, text cells become empty strings but keep their
     * spans and text lines; when it is true, the full text is copied. Only the first matching cell
     * per column is used.
     */
    private void propagateRowText(Row2 row, int sourceRowIndex, boolean overflow) {
        Row2 srcRow = row;
        float maxCellHeight = 0.0F;
        for (int i = 0; i < srcRow.getCells().size(); i++) {
            if ((srcRow.getCells().getCell2(i).getText() == null && srcRow.getCells().getCell2(i).getElement() == null)) {
                for (int j = 0; j < getRows().getRow2(sourceRowIndex).getCells().size(); j++) {
                    if (getRows().getRow2(sourceRowIndex).getCells().getCell2(j).getColumnIndexValue() == srcRow.getCells().getCell2(i).getColumnIndexValue()) {
                        if (getRows().getRow2(sourceRowIndex).getCells().getCell2(j).getText() != null) {
                            if (!overflow) {
                                srcRow.getCells().getCell2(i).setTextValue("");
                            }
                            else {
                                srcRow.getCells().getCell2(i).setTextValue(getRows().getRow2(sourceRowIndex).getCells().getCell2(j).getText());
                            }
                            srcRow.getCells().getCell2(i).setColumnSpanValue(getRows().getRow2(sourceRowIndex).getCells().getCell2(j).getColumnSpan());
                            srcRow.getCells().getCell2(i).setRowSpanValue(getRows().getRow2(sourceRowIndex).getCells().getCell2(j).getRowSpan());
                            srcRow.getCells().getCell2(i).setTextLines(getRows().getRow2(sourceRowIndex).getCells().getCell2(j).getTextLines());
                        }
                        else if (getRows().getRow2(sourceRowIndex).getCells().getCell2(j).getElement() != null) {
                            srcRow.getCells().getCell2(i).setElementValue(getRows().getRow2(sourceRowIndex).getCells().getCell2(j).getElement());
                        }
                        srcRow.getCells().getCell2(i).setSplittable(getRows().getRow2(sourceRowIndex).getCells().getCell2(j).getSplittable());
                        srcRow.getCells().getCell2(i).setForceFit(getRows().getRow2(sourceRowIndex).getCells().getCell2(j).isForceFit());
                        // The row index is copied too, so the filled cell reports the model row it
                        // came from.
                        srcRow.getCells().getCell2(i).setRowIndex(getRows().getRow2(sourceRowIndex).getCells().getCell2(j).getRowIndexValue());

                        float textHeight = srcRow.getCells().getCell2(i).computeHeight(true);
                        // Max Height tracking
                        if (maxCellHeight < textHeight) {
                            maxCellHeight = textHeight;
                        }
                        break;
                    }
                }
            }
        }
        // As in mergeSpannedRows, the row only grows; a height of 0, meaning no cell was filled,
        // changes nothing.
        if (maxCellHeight > 0.0F) {
            if (srcRow.getMinHeight() < maxCellHeight) {
                srcRow.setMinHeight(maxCellHeight);
                srcRow.setRowHeight(maxCellHeight);
            }
        }
    }

    /**
     * Copies the cells of a row into the target table's header row, carrying
     * over the overflow text of split cells and adjusting the row height.
     */
    private void copyRowCells(Row2 sourceRow, Table2 targetTable, int rowIndexValue) {
        // The new header row is tied to rowIndexValue rather than to the source row's own index,
        // so callers can pass a row taken from elsewhere.
        targetTable.setHeaderRow(new Row2(model, sourceRow.getHeight(), sourceRow.getDefaultCellStyle(), rowIndexValue));
        int cellCount = sourceRow.getCells().size();
        float maxCellHeight = 0.0F;
        for (int i = 0; i < cellCount; i++) {
            if (sourceRow.getCells().getCell2(i).getColumnIndex() != -1) {
                if (sourceRow.getCells().getCell2(i).getElement() == null) {
                    // Cells with no text lines, or with every line already shown, are copied
                    // unchanged. Their addCell flag follows whether the source row needs tagging.
                    if (sourceRow.getCells().getCell2(i).getTextLines() == null ||
                            sourceRow.getCells().getCell2(i).getEndLine() ==
                            sourceRow.getCells().getCell2(i).getTextLines().size()) {
                        if (sourceRow.isNeedsTagging()) {
                            targetTable.getHeaderRow().getCells().addCell(sourceRow.getCells().getCell2(i), true);
                        }
                        else {
                            targetTable.getHeaderRow().getCells().addCell(sourceRow.getCells().getCell2(i), false);
                        }
                        continue;
                    }

                    // The remaining cells stopped part way through their text, so only the text
                    // after the last line shown is kept, as in copyRowToTable.
                    targetTable.getHeaderRow().getCells().addCell(sourceRow.getCells().getCell2(i), false);

                    // Use the cell's own layout so its style is kept.
                    int lastIndex = targetTable.getHeaderRow().getCells().size() - 1;
                    if(targetTable.getHeaderRow().getCells().getCell2(lastIndex).getText() != null) {
                        CellLayout cLayout = model.getCellStyleGrid()[sourceRow.getCells().getCell2(i).getColumnIndex()][sourceRow.getCells().getCell2(i).getRowIndexValue()].getCellLayout();
                        targetTable.getHeaderRow().getCells().getCell2(lastIndex).setTextValue(cLayout.getFont().
                                getTextLines(targetTable.getHeaderRow().getCells().getCell2(lastIndex).getText().toCharArray(),sourceRow.getCells().getCell2(i).getTextWidth(),sourceRow.getCells().
                                        getCell2(i).getTextLines().getLines()[sourceRow.getCells().getCell2(i).
                                        getEndLine()].getYOffset(), cLayout.getFontSize()).getOverflowText());
                        float textHeight = targetTable.getHeaderRow().getCells().getCell2(lastIndex).computeHeight(true);

                        maxCellHeight = (maxCellHeight < textHeight) ? textHeight : maxCellHeight;
                    }
                } else {
                    targetTable.getHeaderRow().getCells().addCell(sourceRow.getCells().getCell2(i), true);
                }
            }
        }
        // The header row is sized to its tallest shortened cell; it is 0 when every cell was
        // copied unchanged.
        targetTable.getHeaderRow().setMinHeight(maxCellHeight);
        targetTable.getHeaderRow().setRowHeight(maxCellHeight);
        // Counts the filled cells, tracks the largest row span, and notes the row index of the
        // last filled cell in cell order.
        int rowSpan = 1;
        int maxRowIndex = 0;
        int textCellCount = 0;
        for (int i = 0; i < targetTable.getHeaderRow().getCells().size(); i++) {
            if(targetTable.getHeaderRow().getCells().getCell2(i).getText() != null ||
                    targetTable.getHeaderRow().getCells().getCell2(i).getElement() != null) {
                textCellCount++;
                maxRowIndex = targetTable.getHeaderRow().getCells().getCell2(i).getRowIndexValue();
                if(rowSpan < targetTable.getHeaderRow().getCells().getCell2(i).getRowSpan()) {
                    rowSpan = targetTable.getHeaderRow().getCells().getCell2(i).getRowSpan();
                }
            }
        }
        // When a single filled cell spans further rows, pull the text of the
        // next row into the header row.

        if((textCellCount != 1 || rowSpan <= 1 || rowIndexValue + 1 > this.getRows().size() - 1) || maxRowIndex + rowSpan -1 < rowIndexValue + 1) {
        }
        else {
            // Reached when exactly one cell is filled, it spans more than one row, a next row
            // exists, and the span reaches that next row. For example, rowIndexValue 3 with the
            // filled cell on row 3 spanning 2 rows reaches row 4.
            boolean isBlankRow = true;
            for (int i = 0; i < targetTable.getHeaderRow().getCells().size(); i++) {
                if (targetTable.getHeaderRow().getCells().getCell2(i).getText() != null ||
                        targetTable.getHeaderRow().getCells().getCell2(i).getElement() != null) {
                    continue;
                }
                else {
                    // A blank header cell that already points at the next row means the header row
                    // has its own cell there, so the next row's text is not pulled in.
                    if(targetTable.getHeaderRow().getCells().getCell2(i).getRowIndexValue() == rowIndexValue + 1) {
                        isBlankRow = false;
                    }
                }
            }
            if(!isBlankRow) {
                return;
            }

            // The blank cells take the full text of the next row, and the piece then starts after
            // the highest row index the header row now covers.
            propagateRowText(targetTable.getHeaderRow(), rowIndexValue + 1, true);

            // Continue after the highest row index now held by the header row.
            targetTable.startRow = getLastCellColumnIndex(targetTable.headerRow);
            return;
        }
        // Otherwise, a single spanning filled cell still causes blank cells to be filled from row
        // rowIndexValue itself with empty text. This happens only when the last cell in the row is
        // filled, because each pass of the loop overwrites the flag.
        if(textCellCount == 1 && rowSpan > 1) {
            boolean lastCellFilled = true;
            for (int i = 0; i < targetTable.getHeaderRow().getCells().size(); i++) {
                lastCellFilled = targetTable.getHeaderRow().getCells().getCell2(i).getText() != null
                        || targetTable.getHeaderRow().getCells().getCell2(i).getElement() != null;
            }
            if(lastCellFilled && rowIndexValue + 1 <= this.getRows().size() - 1) {
                propagateRowText(targetTable.getHeaderRow(), rowIndexValue - 1 + 1, false);
                targetTable.startRow = getLastCellColumnIndex(targetTable.getHeaderRow());
            }
        }
    }


    /**
     * Returns false as soon as any cell with a real column index, in rows rowIndex through
     * lastRow, has text with lines not yet shown. An empty range, where rowIndex exceeds lastRow,
     * returns true.
     */
    private boolean isRowComplete(int rowIndex) {
        for (int row = rowIndex; row <= this.lastRow; row++) {
            for (int col = 0; col < this.getRows().getRow2(row).getCells().size(); col++) {
                if (this.getRows().getRow2(row).getCells().getCell2(col).getColumnIndex() != -1 && this.getRows().getRow2(row).getCells().getCell2(col).getText() != null &&
                        this.getRows().getRow2(row).getCells().getCell2(col).getEndLine() != this.getRows().getRow2(row).getCells().getCell2(col).getTextLines().size()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns one more than the highest row index among the row's cells, so cells on rows 4 and 5
     * give 6, and a row with no cells gives 0. Callers use it as the next start row.
     */
    private int getLastCellColumnIndex(Row2 row) {
        int index = -1;
        for (int i = 0; i < row.getCells().size(); i++) {
            if(index < row.getCells().getCell2(i).getRowIndexValue()) {
                index = row.getCells().getCell2(i).getRowIndexValue();
            }
        }
        return ++index;
    }

    /**
     * Builds the target's header row column by column across all model columns. Each column takes
     * the next cell of the source row when that cell belongs to the column. Otherwise it takes the
     * cell for that column from the spanned row, or from the model's cell grid when the spanned
     * row has no cell that far left. Split cells keep their unshown text; spanned cells that were
     * fully shown are emptied and marked complete.
     */
    private void copySpannedRows(int sourceRowIndex, Table2 targetTable, int spannedsourceRowIndex) {
        Row2 sourceRow = getRows().getRow2(sourceRowIndex);
        Row2 spannedRow = getRows().getRow2(spannedsourceRowIndex);
        targetTable.setHeaderRow(new Row2(model, sourceRow.getHeight(), sourceRow.getDefaultCellStyle(), sourceRowIndex));
        sourceRow.getCells().size();
        float maxCellHeight = 0.0F;
        int rowSpanCount = 0;
        boolean gotSpan = false;
        int s = 0;
        // s steps through the source row's cells in order, so those cells must be sorted by
        // column; a source cell whose column index does not match i leaves the column to the
        // spanned row.
        for (int i = 0; i < model.getColumns().size(); i++) {
            if (sourceRow.getCells().size() > s && sourceRow.getCells().getCell2(s).getColumnIndex() != -1
                    && sourceRow.getCells().getCell2(s).getColumnIndexValue() == i) {
                targetTable.getHeaderRow().getCells().addCell(sourceRow.getCells().getCell2(s), false);

                // Use the cell's own layout so its style is kept.
                int lastIndex = targetTable.getHeaderRow().getCells().size() - 1;
                if(targetTable.getHeaderRow().getCells().getCell2(lastIndex).getText() != null) {
                    float textHeight;
                    // Only a cell that stopped part way, after showing at least one line, has its
                    // text cut down to the unshown part; other text cells keep their text.
                    if (sourceRow.getCells().getCell2(s).getEndLine() < sourceRow.getCells().getCell2(s).getTextLines().size() &&
                            sourceRow.getCells().getCell2(s).getEndLine() > sourceRow.getCells().getCell2(s).getStartLine()) {
                        CellLayout cLayout = model.getCellStyleGrid()[sourceRow.getCells().getCell2(s).getColumnIndex()][sourceRow.getCells().getCell2(s).getRowIndexValue()].getCellLayout();
                        targetTable.getHeaderRow().getCells().getCell2(lastIndex).setTextValue(cLayout.getFont().
                                getTextLines(targetTable.getHeaderRow().getCells().getCell2(lastIndex).getText().toCharArray(), sourceRow.getCells().getCell2(s).getTextWidth(), sourceRow.getCells().
                                        getCell2(s).getTextLines().getLines()[sourceRow.getCells().getCell2(s).
                                        getEndLine()].getYOffset(), cLayout.getFontSize()).getOverflowText());
                        textHeight = targetTable.getHeaderRow().getCells().getCell2(lastIndex).computeHeight(true);
                    }
                    else {
                        textHeight = targetTable.getHeaderRow().getCells().getCell2(lastIndex).computeHeight(true);
                    }
                    if (maxCellHeight < textHeight) {
                        if (targetTable.getHeaderRow().getCells().getCell2(lastIndex).getRowSpan() > 1) {
                            // gotSpan is set when the tallest cell so far spans rows and its span
                            // ends at or before sourceRowIndex. For example, a cell on row 2
                            // spanning 3 rows ends at 5, which counts when sourceRowIndex is 5 or
                            // more.
                            if (!gotSpan && (targetTable.getHeaderRow().getCells().getCell2(lastIndex).getRowSpan() + targetTable.getHeaderRow().getCells().getCell2(lastIndex).getRowIndexValue()) <= sourceRowIndex) {
                                gotSpan = true;
                            }
                        }
                        maxCellHeight = textHeight;
                    }
                    if (rowSpanCount < targetTable.getHeaderRow().getCells().getCell2(lastIndex).getRowSpan()) {
                        rowSpanCount = targetTable.getHeaderRow().getCells().getCell2(lastIndex).getRowSpan();
                    }
                }
                s++;
                continue;
            }
            // copying spanned rows if exists
            for (int k = 0; k < spannedRow.getCells().size(); k++) {
                if (i == spannedRow.getCells().getCell2(k).getColumnIndexValue()) {
                    targetTable.getHeaderRow().getCells().addCell(spannedRow.getCells().getCell2(k), false);
                    // Use the cell's own layout so its style is kept.
                    int lastIndex = targetTable.getHeaderRow().getCells().size() - 1;
                    if(targetTable.getHeaderRow().getCells().getCell2(lastIndex).getText() != null) {
                        if (spannedRow.getCells().getCell2(k).getEndLine() < spannedRow.getCells().getCell2(k).getTextLines().size()) {
                            CellLayout cLayout = model.getCellStyleGrid()[spannedRow.getCells().getCell2(k).getColumnIndex()][spannedRow.getCells().getCell2(k).getRowIndexValue()].getCellLayout();
                            targetTable.getHeaderRow().getCells().getCell2(lastIndex).setTextValue(cLayout.getFont().
                                    getTextLines(targetTable.getHeaderRow().getCells().getCell2(lastIndex).getText().toCharArray(), spannedRow.getCells().getCell2(k).getTextWidth(), spannedRow.getCells().
                                            getCell2(k).getTextLines().getLines()[spannedRow.getCells().getCell2(k).
                                            getEndLine()].getYOffset(), cLayout.getFontSize()).getOverflowText());
                            targetTable.getHeaderRow().getCells().getCell2(lastIndex).computeHeight(true);
                        }
                        else {
                            targetTable.getHeaderRow().getCells().getCell2(lastIndex).setTextValue((String) null);
                            targetTable.getHeaderRow().getCells().getCell2(lastIndex).setComplete(true);
                        }
                    }
                    break;
                }
                // The spanned row has no cell this far left, so the cell at column i of that row
                // is taken from the model's cell grid.
                if (k == 0 && spannedRow.getCells().getCell2(k).getColumnIndexValue() > i) {
                    targetTable.getHeaderRow().getCells().addCell(model.getCells()[i][spannedsourceRowIndex], false);
                    // Use the cell's own layout so its style is kept.
                    int lastIndex = targetTable.getHeaderRow().getCells().size() - 1;
                    if(targetTable.getHeaderRow().getCells().getCell2(lastIndex).getText() != null) {
                        if (model.getCells()[i][spannedsourceRowIndex].getEndLine() < model.getCells()[i][spannedsourceRowIndex].getTextLines().size()) {
                            CellLayout cLayout = model.getCellStyleGrid()[model.getCells()[i][spannedsourceRowIndex].getColumnIndex()][model.getCells()[i][spannedsourceRowIndex].getRowIndexValue()].getCellLayout();
                            targetTable.getHeaderRow().getCells().getCell2(lastIndex).setTextValue(cLayout.getFont().
                                    getTextLines(targetTable.getHeaderRow().getCells().getCell2(lastIndex).getText().toCharArray(), model.getCells()[i][spannedsourceRowIndex].getTextWidth(), model.getCells()[i][spannedsourceRowIndex].getTextLines().
                                            getLines()[model.getCells()[i][spannedsourceRowIndex].
                                            getEndLine()].getYOffset(), cLayout.getFontSize()).getOverflowText());
                            targetTable.getHeaderRow().getCells().getCell2(lastIndex).computeHeight(true);
                        }
                        else {
                            targetTable.getHeaderRow().getCells().getCell2(lastIndex).setTextValue((String) null);
                            targetTable.getHeaderRow().getCells().getCell2(lastIndex).setComplete(true);
                        }
                    }
                    break;
                }
            }
            // Whatever cell is last in the header row after this column is measured again, and the
            // same height and span rules as for source cells apply.
            int lastIndex = targetTable.getHeaderRow().getCells().size() - 1;
            if(targetTable.getHeaderRow().getCells().getCell2(lastIndex).getText() != null) {
                float textHeight = targetTable.getHeaderRow().getCells().getCell2(lastIndex).computeHeight(true);
                if(maxCellHeight < textHeight) {
                    if(targetTable.getHeaderRow().getCells().getCell2(lastIndex).getRowSpan() > 1) {
                        if(!gotSpan && (targetTable.getHeaderRow().getCells().getCell2(lastIndex).getRowSpan()+ targetTable.getHeaderRow().getCells().getCell2(lastIndex).getRowIndexValue()) <= sourceRowIndex) {
                            gotSpan = true;
                        }
                    }
                    maxCellHeight = textHeight;
                }
                if(rowSpanCount < targetTable.getHeaderRow().getCells().getCell2(lastIndex).getRowSpan() + spannedsourceRowIndex - 1) {
                    rowSpanCount = targetTable.getHeaderRow().getCells().getCell2(lastIndex).getRowSpan();
                }
            }
            spannedRow = getRows().getRow2(spannedsourceRowIndex);
        }
        // With no text height at all, the piece gets no header row, so drawing and height sums
        // treat it as a plain continuation.
        if (maxCellHeight == 0.0F) {
            targetTable.setHeaderRow(null);
            return;
        }
        // When the tallest cell's span ends at or before the source row, the header row keeps the
        // source row's own heights instead of the measured text height.
        if (gotSpan) {
            targetTable.getHeaderRow().setMinHeight(sourceRow.getMinHeight());
            targetTable.getHeaderRow().setRowHeight(sourceRow.getRowHeight());
            return;
        }
        targetTable.getHeaderRow().setMinHeight(maxCellHeight);
        targetTable.getHeaderRow().setRowHeight(maxCellHeight);
    }

    /**
     * Draws the table's outer border around the visible area. When all four sides match in width,
     * color and style, one rectangle is stroked with the left side's settings. Otherwise each side
     * is stroked on its own, and sides with no line style or zero width are skipped. The border is
     * wrapped as an artifact when the document is tagged.
     */
    private void drawBorders(PageWriter writer) {
        writer.setGraphicsMode();
        if (writer.getDocument().getTag() != null) {
            Artifact.open(writer);
        }
        float lineWidthTop = this.getBorder().getTop().getWidth();
        float lineWidthBottom = this.getBorder().getBottom().getWidth();
        float lineWidthLeft = this.getBorder().getLeft().getWidth();
        float lineWidthRight = this.getBorder().getRight().getWidth();

        Color leftColor = this.getBorder().getLeft().getColor();
        Color rightColor = this.getBorder().getRight().getColor();
        Color topColor = this.getBorder().getTop().getColor();
        Color bottomColor = this.getBorder().getBottom().getColor();

        // The right and bottom edges lie past the visible size by their own border widths. For
        // example, visible width 200 and a right width of 2 put the right line at x + 202.
        float rWidth = this.getVisibleWidth() + lineWidthRight;
        float bHeight = this.getVisibleHeight() + lineWidthBottom;

        if (lineWidthTop != lineWidthBottom || lineWidthBottom != lineWidthLeft ||
                lineWidthLeft != lineWidthRight || !topColor.equals(bottomColor) ||
                !bottomColor.equals(leftColor) || !leftColor.equals(rightColor) ||
                !this.getBorder().getTop().getLineStyle().equals(this.getBorder().getBottom().getLineStyle()) ||
                !this.getBorder().getBottom().getLineStyle().equals(this.getBorder().getLeft().getLineStyle()) ||
                !this.getBorder().getLeft().getLineStyle().equals(this.getBorder().getRight().getLineStyle())) {
            if (!this.getBorder().getLeft().getLineStyle().equals(LineStyle.getNone()) && lineWidthLeft != 0) {
                writer.setStrokeColor(leftColor);
                writer.setLineWidth(lineWidthLeft);
                writer.setLineStyle(this.getBorder().getLeft().getLineStyle());
                // Lines are stroked on their centre, so shift by half the border width.
                writer.write_m_(getX() + lineWidthLeft / 2, getY());
                writer.write_l_(getX() + lineWidthLeft / 2, getY() + bHeight);
                writer.write_S();
            }

            if (!this.getBorder().getRight().getLineStyle().equals(LineStyle.getNone()) && lineWidthRight != 0) {
                writer.setStrokeColor(rightColor);
                writer.setLineWidth(lineWidthRight);
                writer.setLineStyle(this.getBorder().getRight().getLineStyle());
                writer.write_m_(getX() + rWidth, getY());
                writer.write_l_(getX() + rWidth, getY() + bHeight);
                writer.write_S();
            }

            if (!this.getBorder().getTop().getLineStyle().equals(LineStyle.getNone()) && lineWidthTop != 0) {
                writer.setStrokeColor(topColor);
                writer.setLineWidth(lineWidthTop);
                writer.setLineStyle(this.getBorder().getTop().getLineStyle());
                writer.write_m_(getX(), getY() + lineWidthTop / 2);
                // The top and bottom lines run half the right width past the right edge so that
                // they meet the right line's outer edge.
                writer.write_l_(getX() + rWidth + lineWidthRight / 2, getY() + lineWidthTop / 2);
                writer.write_S();
            }

            if (!this.getBorder().getBottom().getLineStyle().equals(LineStyle.getNone()) && lineWidthBottom != 0) {
                writer.setStrokeColor(bottomColor);
                writer.setLineWidth(lineWidthBottom);
                writer.setLineStyle(this.getBorder().getBottom().getLineStyle());
                writer.write_m_(getX(), getY() + bHeight + lineWidthTop / 2);
                writer.write_l_(getX() + rWidth + lineWidthRight / 2, getY() + bHeight + lineWidthTop / 2);
                writer.write_S();
            }
        } else if (!this.getBorder().getLeft().getLineStyle().equals(LineStyle.getNone()) && lineWidthLeft != 0) {
            writer.setStrokeColor(leftColor);
            writer.setLineWidth(lineWidthLeft);
            writer.setLineStyle(this.getBorder().getLeft().getLineStyle());
            writer.write_re(this.getX() + lineWidthLeft / 2, this.getY() + lineWidthTop / 2, rWidth, bHeight);
            writer.write_s_();
        }
        if (writer.getDocument().getTag() != null) {
            Tag.close(writer);
        }
    }

    /**
     * Returns the highest row index among header cells that hold text or an element. It falls back
     * to startRow when the header row has no such cell, and returns Integer.MIN_VALUE when there
     * is no header row. Layout receives this value as the row that the header row stands for.
     */
    private int computeLastHeaderRow() {
        int uLimitRow = Integer.MIN_VALUE;
        if (headerRow != null) {
            for (int i = 0; i < getHeaderRow().getCells().size(); i++) {
                if (uLimitRow < getHeaderRow().getCells().getCell2(i).getRowIndexValue() &&
                        (getHeaderRow().getCells().getCell2(i).getText() != null ||
                        getHeaderRow().getCells().getCell2(i).getElement() != null)) {
                    uLimitRow = getHeaderRow().getCells().getCell2(i).getRowIndexValue();
                }
            }
            if (uLimitRow < 0) {
                uLimitRow = startRow;
            }
        }
        return uLimitRow;
    }

    @Override
    public byte getElementType() {
        return 80;
    }

    void setOverflowed(boolean overflowed) {
        this.overflowed = overflowed;
    }

    void setHeaderRow(Row2 row) {
        headerRow = row;
    }

    @Override
    protected void drawRotated(PageWriter writer) {
        // Butt caps keep border lines from reaching past their end points.
        writer.setLineCap(LineCap.BUTT);

        if (writer.getDocument().getTag() != null) {
            drawTagged(writer);
            return;
        }

        if (!model.isCellsDirty()) {
            model.ensureCellStyles();
        }

        DrawContext2 dc = new DrawContext2(this, writer);

        if (needsLayout || model.isPendingLayout()) {
            IntRef splitRowCursor = new IntRef(lastSplitRow);

            // A tagged first row at the very start is laid out on its own.
            if (getRows().getRow2(startRow).isNeedsTagging() && this.lastRow == 0) {
                this.lastRow = model.layoutRowAt(startRow, getHeight(), this.getRows().getRow2(startRow), startRow, splitRowCursor);
            } else {
                this.lastRow = this.model.findBreakRowAt(this.startRow, this.getHeight(), splitRowCursor);
            }
            this.lastSplitRow = splitRowCursor.value;
            needsLayout = false;
            this.hasRemainingRows = model.isLayoutPending();

            if (model.isSplitFlag()) {
                setOverflowed(true);
            }
        }
        if (columnsNeedLayout || model.isFitContent()) {
            lastColumn = model.findRowAt(startColumn, getWidth());
            columnsNeedLayout = false;
        }

        float measureWidth = getVisibleWidth();
        float measureHeight = getVisibleHeight();
        if (backgroundColor != null) {
            writer.setGraphicsMode();
            writer.setFillColor(backgroundColor);
            float leftBWidth = 0.0f;
            float topBWidth = 0.0f;
            if (this.getBorder().getLeft().getWidth() != Float.MIN_VALUE) {
                leftBWidth = this.getBorder().getLeft().getWidth();
            }
            if (this.getBorder().getTop().getWidth() != Float.MIN_VALUE) {
                topBWidth = this.getBorder().getTop().getWidth();
            }
            writer.write_re(super.getX() + leftBWidth, super.getY() + topBWidth, measureWidth, measureHeight);
            writer.write_f();
        }
        float lastY = getY();
        boolean repeatedLayout = true;
        if (this.headerRow != null) {
            this.getModel().getRows().layoutRows(dc, false, measureWidth, measureHeight, this);
            // A header row with no cells is not laid out, but the offsets are still reset and
            // lastY still marks where the body starts.
            if (getHeaderRow().getCells().size() > 0) {
                getHeaderRow().layoutRowAgainst(dc, false, headerRowIndex, getHeaderRow());
            }
            dc.setOffsetX(this.getX());
            dc.setOffsetY(this.getY());

            this.getModel().getRows().layoutRows(dc, true, measureWidth, measureHeight, this);
            if (getHeaderRow().getCells().size() > 0) {
                getHeaderRow().layoutRowAgainst(dc, true, headerRowIndex, getHeaderRow());
            }
            lastY = dc.getOffsetY();
            repeatedLayout = false;

        }

        if (this.hasRemainingRows) {
            if (this.headerRow != null) {
                if (this.headerRowIndex == this.startRow) {
                    int rowIndex = -1;
                    for (int i = 0; i < headerRow.getCells().size(); i++) {
                        if (rowIndex < headerRow.getCells().getCell2(i).getRowIndexValue())
                            rowIndex = headerRow.getCells().getCell2(i).getRowIndexValue();
                    }
                    if (this.headerRow.getCells().size() > 0) {
                        // When header row has cell tags change the start row.
                        this.startRow = rowIndex + 1;
                    } else {
                        this.startRow = this.headerRowIndex + 1;
                    }

                }
            }
            getModel().getRows().layoutTable(dc, false, measureWidth, measureHeight, this, repeatedLayout);
            dc.setOffsetX(this.getX());
            if (this.headerRow == null) {
                dc.setOffsetY(this.getY());
            } else {
                dc.setOffsetY(lastY);
            }
            getModel().getRows().layoutTable(dc, true, measureWidth, measureHeight, this, repeatedLayout);

        }

        if (this.getCellSpacing() > 0 || !repeatedLayout) {
            drawBorders(writer);
        }
    }

    TableLayout getModel() {
        return model;
    }

    boolean isOverflowed() {
        return overflowed;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Border, cell defaults, spacing and columns all come from the shared model, so changing them
     * through any piece changes every piece of the table.
     */
    public Border getBorder() {
        return model.getTableBorder();
    }

    public CellDefault getCellDefault()
    {
        return model.getDefaultCell();
    }

    public float getCellSpacing()
    {
        return model.getRowSpacing();
    }

    public Column2List getColumns()
    {
        return model.getColumns();
    }

    @Override
    public float getHeight() {

        return super.getHeight();
    }

    /**
     * With no arguments, the continuation takes this piece's own position and size.
     */
    public Table2 getOverflowColumns() {
        return getOverflowColumns(this.getX(), this.getY(), this.getWidth(), this.getHeight());
    }

    public Table2 getOverflowColumns(float x, float y) {
        return getOverflowColumns(x, y, this.getWidth(), this.getHeight());
    }

    /**
     * Returns null when the model has no columns or the last visible column is the model's final
     * column. Otherwise, the new piece starts at lastColumn + 1 on the same rows, with the given
     * position and size.
     */
    public Table2 getOverflowColumns(float x, float y, float width, float height) {
        Table2 overflowTable;

        if (model.getColumns().size() == 0) {
            return null;
        }
        // Column layout runs first so that lastColumn is current before it is compared.
        if (columnsNeedLayout || model.isFitContent()) {
            lastColumn = model.findRowAt(startColumn, this.width);
            columnsNeedLayout = false;
        }
        if (lastColumn == model.getColumns().size() - 1) {
            return null;
        }
        overflowTable = new Table2(this, startRow, lastColumn + 1, x, y, width, height);
        overflowTable.setTag(this.getTag());
        overflowTable.setTagOrder(this.getTagOrder());
        return overflowTable;

    }

    public Table2 getOverflowRows() {
        return getOverflowRows(this.getX(), this.getY(), this.getWidth(), this.getHeight());
    }

    public Table2 getOverflowRows(float x, float y) {
        return getOverflowRows(x, y, this.getWidth(), this.getHeight());
    }

    /**
     * Returns the next piece of rows, or null when everything fits. Row layout runs first if
     * needed, with keep-rows-together turned off during that run and back on afterwards. A split
     * row leads to createOverflowTable; otherwise the next piece starts one row after lastRow. For
     * example, with 10 rows and lastRow 6, it starts at row 7.
     */
    public Table2 getOverflowRows(float x, float y, float width, float height) {
        Table2 overflowTable;
        if (model.getRows().size() == 0) {
            return null;
        }

        if (needsLayout || model.isPendingLayout()) {
            // The split row is reset before layout, and headerRowIndex is recomputed from the
            // header row, so layout starts from this piece's current state.
            lastSplitRow = Integer.MIN_VALUE;
            headerRowIndex = computeLastHeaderRow();
            IntRef splitRowCursor = new IntRef(lastSplitRow);
            lastRow = model.layoutRowAt(startRow, getHeight(), headerRow, headerRowIndex, splitRowCursor);
            lastSplitRow = splitRowCursor.value;
            needsLayout = false;
            this.hasRemainingRows = model.isLayoutPending();
            model.setKeepRowsTogether(false);

        }
        if (model.isSplitFlag()) {
            model.setKeepRowsTogether(true);
            return createOverflowTable(x, y, width, height);
        } else {
            // Without a split, the final model row being the last one shown means every row has
            // been placed.
            if (lastRow == model.getRows().size() - 1) {
                return null;
            }
        }
        model.setKeepRowsTogether(true);
        overflowTable = new Table2(this, 1 + lastRow, startColumn, x, y, width, height);
        overflowTable.setTag(this.getTag());
        overflowTable.setTagOrder(this.getTagOrder());
        model.setSplitFlag(false);

        return overflowTable;
    }

    /**
     * The repeated column-header count is stored as the model's row limit, and the repeated
     * row-header count as its column limit.
     */
    public int getRepeatColumnHeaderCount()
    {
        return model.getRowLimit();
    }

    public int getRepeatRowHeaderCount()
    {
        return model.getColumnLimit();
    }

    /**
     * Adds the height of the repeated header rows when this piece is not the first, the header row
     * plus one spacing, and the actual height of every model row from startRow to the end. The row
     * headerRowIndex is skipped so it is not counted twice.
     */
    public float getRequiredHeight() {
        float requiredHeight = 0.0F;
        if (model.getRowLimit() > 0 && startRow > 0) {
            requiredHeight += model.getTotalHeight();
        }
        if (headerRow != null) {
            requiredHeight += (headerRow.getMinHeight() + getCellSpacing());
        }
        int index = startRow;

        if (index <= this.getRows().size() - 1) {
            do {
                if(headerRowIndex != index) {
                    requiredHeight += getRows().getRow2(index).getActualRowHeight();
                }
            } while (++index <= this.getRows().size() - 1);
        }
        return requiredHeight;
    }

    /**
     * Adds the width of the repeated header columns when this piece is not the first, and the
     * width of every model column from startColumn to the last column. No cell spacing is
     * included.
     */
    public float getRequiredWidth() {
        float requiredWidth = 0.0F;
        if (model.getColumnLimit() > 0 && startColumn > 0) {
            requiredWidth += model.getTotalWidth();
        }
        int column = startColumn;
        if (column <= (model.getColumns().size() - 1)) {
            do {
                requiredWidth += model.getColumns().getColumn2(column).getWidth();
            } while (++column <= (model.getColumns().size() - 1));
        }
        return requiredWidth;
    }

    public Row2List getRows()
    {
        return model.getRows();
    }

    public int getVisibleColumnCount() {
        if (columnsNeedLayout || model.isFitContent()) {
            lastColumn = model.findRowAt(startColumn, getWidth());
            columnsNeedLayout = false;
        }
        int retval = 0;
        // For example, startColumn 3 and lastColumn 5 give 3. Later pieces with repeated columns
        // add model.getColumnIndex().
        retval = startColumn > 0 && model.getColumnLimit() > 0 ? lastColumn - startColumn + model.getColumnIndex() : lastColumn - startColumn;

        return retval + 1;
    }

    /**
     * Returns the drawn height of this piece, running row layout first if needed. It adds repeated
     * headers, the header row and the visible rows, each followed by one cell spacing, plus one
     * final spacing. For example, with spacing 2, no header row and rows of 20 and 30 on rows 0 to
     * 1, it gives 22 + 32 + 2 = 56.
     */
    public float getVisibleHeight() {
        int index;
        int rowIndex;
        float visibleHeight = 0.0F;
        if (needsLayout || model.isPendingLayout()) {
            lastSplitRow = Integer.MIN_VALUE;
            headerRowIndex = computeLastHeaderRow();
            IntRef splitRowCursor = new IntRef(lastSplitRow);
            lastRow = model.layoutRowAt(startRow, getHeight(), headerRow, headerRowIndex, splitRowCursor);
            lastSplitRow = splitRowCursor.value;

            needsLayout = false;
            this.hasRemainingRows = model.isLayoutPending();
            model.setKeepRowsTogether(false);

            if (model.isSplitFlag()) {
                setOverflowed(true);
            }
        }

        // Repeated column headers take space only on pieces after the first, where startRow is
        // above 0.
        if (model.getRowLimit() > 0 && startRow > 0) {
            visibleHeight += model.getTotalHeight() + getCellSpacing();
        }
        if (this.getHeaderRow() != null) {
            visibleHeight += getHeaderRow().getMinHeight() + getCellSpacing();
        }
        if (this.hasRemainingRows) {
            // Without a header row and without overflow, sum the laid out row heights.
            if (getHeaderRow() == null && !isOverflowed()) {
                index = startRow;
                if (index <= lastRow) {
                    do {
                        visibleHeight += model.getRows().getRow2(index).getRowHeight() + getCellSpacing();
                    } while (++index <= lastRow);
                }
            } else {
                if(spanRowCount == Integer.MIN_VALUE) {
                    // lastRow equal to the row count means layout ran past the final row, so only
                    // the rows before it are summed.
                    if (lastRow == model.getRows().size()) {
                        index = startRow;
                        if (index < lastRow) {
                            do {
                                visibleHeight += model.getRows().getRow2(index).getMinHeight() + getCellSpacing();
                            } while (++index < lastRow);
                        }
                        return visibleHeight + getCellSpacing();
                    } else {
                        rowIndex = startRow;
                        if (rowIndex < lastRow) {
                            do {
                                // The row the header row stands for is already counted through the
                                // header row's height.
                                if(headerRowIndex != rowIndex) {
                                    visibleHeight += model.getRows().getRow2(rowIndex).getMinHeight() + getCellSpacing();
                                }
                            } while (++rowIndex < lastRow);
                        }
                    }
                    if(lastRow < startRow) {
                        return visibleHeight + getCellSpacing();
                    }
                    // Overflow Row height measurements.
                    Row2 rowObj1;

                    // The last row may be split, so its height is the larger of its minimum height
                    // and the tallest non-zero cell minimum reported by getMaxCellHeight.
                    rowObj1 = getRows().getRow2(lastRow);
                    float textHeight = getMaxCellHeight(rowObj1);
                    if(textHeight != Float.MIN_VALUE && textHeight > model.getRows().getRow2(lastRow).getMinHeight()) {
                        visibleHeight += textHeight + getCellSpacing();
                        return visibleHeight + getCellSpacing();
                    }
                    visibleHeight += model.getRows().getRow2(lastRow).getMinHeight() + getCellSpacing();
                    return visibleHeight + getCellSpacing();
                }
                // With a split row span, rows from startRow up to lastRow + spanRowCount - 1 are
                // summed by minimum height.
                index = startRow;
                if (index < lastRow+spanRowCount) {
                    do {
                        visibleHeight += model.getRows().getRow2(index).getMinHeight() + getCellSpacing();
                    } while (++index < lastRow+spanRowCount);
                }
            }
        }
        return visibleHeight + getCellSpacing();
    }

    /**
     * Counts the rows this piece shows, running row layout first if needed. For example, startRow
     * 4 and lastRow 9 give 6. On later pieces with repeated headers, the model's row index is
     * added as well.
     */
    public int getVisibleRowCount() {
        int retval = 0;
        if (needsLayout || model.isPendingLayout()) {
            lastSplitRow = Integer.MIN_VALUE;
            headerRowIndex = computeLastHeaderRow();
            IntRef splitRowCursor = new IntRef(lastSplitRow);
            lastRow = model.layoutRowAt(startRow, getHeight(), headerRow, headerRowIndex, splitRowCursor);
            lastSplitRow = splitRowCursor.value;
            needsLayout = false;
            this.hasRemainingRows = model.isLayoutPending();

            model.setKeepRowsTogether(true);
            if (model.isSplitFlag()) {
                setOverflowed(true);
            }
        }
        retval = startRow > 0 && model.getRowLimit() > 0 ? lastRow - startRow + model.getRowIndex() : lastRow - startRow;

        return retval + 1;
    }

    /**
     * Sums the widths of columns startColumn through lastColumn, each followed by one spacing,
     * plus the repeated header columns on later pieces, plus one final spacing. For example,
     * columns of 100 and 50 with spacing 2 give 102 + 52 + 2 = 156.
     */
    public float getVisibleWidth() {
        if (columnsNeedLayout || model.isFitContent()) {
            lastColumn = model.findRowAt(startColumn, this.width);
            columnsNeedLayout = false;
        }
        float visibleWidth = 0.0F;
        int column;
        if (model.getColumnLimit() > 0 && startColumn > 0)
            visibleWidth += model.getTotalWidth() + getCellSpacing();
        column = startColumn;

        if (column <= lastColumn) {
            do {
                visibleWidth += model.getColumns().getColumn2(column).getWidth() + getCellSpacing();
            } while (++column <= lastColumn);
        }

        return visibleWidth + getCellSpacing();
    }

    @Override
    public float getWidth()
    {
        return width;
    }

    boolean hasRemainingRows()
    {
        return hasRemainingRows;
    }

    public boolean hasOverflowColumns()
    {
        if (columnsNeedLayout || model.isFitContent()) {
            lastColumn = model.findRowAt(startColumn, this.width);
            columnsNeedLayout = false;
        }
        // False only when the last fitting column is the model's final column; this piece does not
        // depend on whether columns were split.
        return lastColumn != model.getColumns().size() - 1;
    }


    public boolean hasOverflowRows()
    {
        if (needsLayout || model.isPendingLayout()) {
            lastSplitRow = Integer.MIN_VALUE;
            headerRowIndex = computeLastHeaderRow();
            IntRef splitRowCursor = new IntRef(lastSplitRow);
            lastRow = model.layoutRowAt(startRow, getHeight(), headerRow, headerRowIndex, splitRowCursor);
            lastSplitRow = splitRowCursor.value;
            needsLayout = false;
            this.hasRemainingRows = model.isLayoutPending();

            model.setKeepRowsTogether(true);
            if (model.isSplitFlag()) {
                setOverflowed(true);
            }
        }
        // Compares only lastRow with the final row index, so a split final row still reports no
        // overflow here.
        return lastRow != model.getRows().size() - 1;
    }

    Row2 getHeaderRow() {
        return headerRow;
    }

    int getSpanRowCount() {
        return this.spanRowCount;
    }

    public int getStartRow()
    {
        return startRow;
    }

    public int getLastRow()
    {
        return lastRow;
    }

    public int getStartColumn()
    {
        return startColumn;
    }

    public int getLastColumn()
    {
        return lastColumn;
    }

    public void setBackgroundColor(Color backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }

    public void setCellSpacing(float cellSpacing)
    {
        // Zero or negative spacing is stored as 0. The model's row spacing is used between both
        // rows and columns in the width and height sums.
        if (cellSpacing <= 0) {
            model.setRowSpacing(0.0f);
        }
        else {
            model.setRowSpacing(cellSpacing);
        }
    }

    @Override
    public void setHeight(float height)
    {
        // Layout is flagged only when the height actually changes, so setting the same height
        // keeps the current layout.
        if (super.getHeight() != height)
        {
            super.setHeight(height);
            // the base constructor sets the height before the model exists
            if (model != null) {
                model.setPendingLayout(true);
            }
        }
    }

    public void setRepeatColumnHeaderCount(int columnHeaderCount)
    {
        if (columnHeaderCount <= 0) {
            model.setRowLimit(0);
        } else {
            model.setRowLimit(columnHeaderCount);
        }
        // A new repeat count changes how much room each piece has, so the model is flagged to redo
        // row layout and row heights on the next query.
        model.setPendingLayout(true);
        model.setRowHeightsDirty(true);
    }

    public void setRepeatRowHeaderCount(int rowHeaderCount)
    {
        if (rowHeaderCount <= 0) {
            model.setColumnLimit(0);
        } else {
            model.setColumnLimit(rowHeaderCount);
        }
        // The fit-content flag makes the next column query or draw recompute lastColumn with the
        // new header columns.
        model.setFitContent(true);
        model.setColumnWidthsDirty(true);
    }

    @Override
    public void setWidth(float width)
    {
        this.width = width;
        // Only the width is stored here; the fit-content flag makes the next column query
        // recompute lastColumn for the new width.
        model.setFitContent(true);
    }

}
