/*
 * Measures a table of rows and columns of cells and finds how many rows or columns fit in a given
 * height or width. The work is lazy: boolean flags mark the cell grid, the span groups and the
 * cached content height and width as out of date, and each entry point rebuilds only what is
 * flagged. The order is grid (buildGrid), then row heights (layoutCells), then spans, then totals.
 * fitRows and fitColumns start from the cached size of the leading rowLimit rows or columnLimit
 * columns. They then add whole span groups, so they break only between groups of neighbouring rows
 * or columns that cells reach across.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

import java.lang.reflect.Array;

class TableLayout2
{

    /**
     * Sets default styling and zero limits, and sets every staleness flag true so the first
     * measuring call rebuilds everything; the row and column lists are then given this table
     * through setTable.
     */
    TableLayout2()
    {
        columns = new ColumnList();
        rows = new RowList();
        grid = null;
        textAlign = TextAlign.LEFT;
        backgroundColor = null;
        font = Font.getHelvetica();
        fontSize = 12F;
        cellPadding = 2.0F;
        textColor = Grayscale.getBlack();
        verticalAlign = VAlign.TOP;
        columnLimit = 0;
        endColumn = 0;
        contentWidth = 0.0F;
        rowLimit = 0;
        endRow = 0;
        contentHeight = 0.0F;
        scale = 1.0F;
        borderColor = Grayscale.getBlack();
        borderWidth = 1.0F;
        rowSearchDone = true;
        columnSearchDone = true;
        rowsLinked = true;
        gridStale = true;
        columnSpansStale = true;
        rowSpansStale = true;
        rowHeightsStale = true;
        columnWidthsStale = true;
        reservedA = true;
        reservedB = true;
        rows.setTable(this);
        columns.setTable(this);
    }

    // The border drawn around each cell: border width and color of the table.
    CellBorder getCellBorder()
    {
        return new CellBorder(borderWidth, borderColor);
    }

    /**
     * Returns the height of the leading rows up to rowLimit, recomputing it while rowHeightsStale
     * is set, with column spans applied first when they are stale; applyColumnSpans reads grid, so
     * buildGrid must have run before the first call.
     */
    float getContentHeight()
    {
        if(rowHeightsStale)
        {
            if(columnSpansStale)
            {
                applyColumnSpans();
            }
            computeRowHeights();
        }
        return contentHeight;
    }

    /**
     * Sums the actual heights of the rows from index to the end of its span group, applying row
     * spans first if stale; after applyRowSpans a row's span counts the rows from it to its
     * group's end, so for a group with heights 10, 15 and 5, index 0 gives 30 and index 1 gives
     * 20.
     */
    float getRowSpanHeight(int index)
    {
        if(rowSpansStale)
        {
            applyRowSpans();
        }
        float h = 0.0F;
        Row row = rows.getRow(index);
        int span = row.getSpan();
        int i;
        // With controlFlag zero, a span of zero or less returns 0 before the loop; otherwise the
        // do-while adds at least the row at index, with i holding the start so the bound stays
        // fixed.
        if(TaggablePageElement.controlFlag != 0)
        {
            i = index;
        }else
        {
            h = 0.0F;
            i = index;
            if(index >= index + span)
            {
                return h;
            }
        }
        do
        {
            Row row1 = rows.getRow(index);
            h += row1.getActualRowHeight();
            index++;
        } while(index < i + span);
        return h;
    }

    /**
     * Returns the index of the last row that fits when rows from startRow are placed in
     * remainingHeight, charging contentHeight (the leading rowLimit rows) up front on every call
     * and then adding whole span groups; the grid, cell layout and row heights are refreshed first
     * as their flags require.
     */
    int fitRows(int startRow, float remainingHeight)
    {
    	
    	int flag = TaggablePageElement.controlFlag;
        if(gridStale)
        {
            buildGrid();
        }
        if(rowsLinked)
        {
            layoutCells();
        }
        rowSearchDone = false;
        if(rowHeightsStale)
        {
            if(columnSpansStale)
            {
                applyColumnSpans();
            }
            computeRowHeights();
        }
        float accumulatedHeight = 0.0F + contentHeight;
        // On the first call with a row limit, the leading rows are already counted in
        // contentHeight, so measuring resumes at row rowLimit; this local endRow is separate from
        // the endRow field.
        if(rowLimit > 0 && startRow == 0)
        {
            int endRow = rowLimit;
            // With controlFlag zero and no rows at or beyond rowLimit, rowLimit - 1 is returned
            // without measuring.
            if(flag == 0 && endRow >= rows.size())
            {
                return endRow - 1;
            }
            do
            {
            	float h = getRowSpanHeight(endRow);
                accumulatedHeight += h;
                
                // An overflow beyond the 0.001 tolerance ends the search at the previous row,
                // except for the first group measured, whose last row is returned anyway so each
                // call places at least one group.
                if(accumulatedHeight > remainingHeight + 0.001F)
                {
                    return endRow != rowLimit ? endRow - 1 : endRow + (rows.getRow(endRow).getSpan() - 1);
                }
                // An exact fit returns the last row of the group just added.
                if(accumulatedHeight == remainingHeight)
                {
                    return endRow + (rows.getRow(endRow).getSpan() - 1);
                }
                endRow = endRow + (rows.getRow(endRow).getSpan() - 1) + 1;
            } while(endRow < rows.size());
            // Every remaining row fit; endRow now equals the row count, so the last row index is
            // returned.
            return endRow - 1;
        }
        int i;
        if(flag != 0)
        {
            i = startRow;
        } else
        {
            i = startRow;
            // With controlFlag zero, a startRow at or past the end returns startRow - 1 without
            // measuring.
            if(startRow >= rows.size())
            {
                return startRow - 1;
            }
        }
        do
        {
        	float h = getRowSpanHeight(startRow);
            accumulatedHeight += h;
            // Example with no row limit, heights 20, 30 and 40 and remainingHeight 55 from row 0:
            // totals run 20, 50, then 90, which overflows and returns 1; with remainingHeight 15
            // the first row already overflows and 0 is returned.
            if(accumulatedHeight > remainingHeight + 0.001F)
            {
                return startRow != i ? startRow - 1 : startRow + (rows.getRow(startRow).getSpan() - 1);
            }
            if(accumulatedHeight == remainingHeight)
            {
                return startRow + (rows.getRow(startRow).getSpan() - 1);
            }
            startRow = startRow + (rows.getRow(startRow).getSpan() - 1) + 1;
        } while(startRow < rows.size());
        return startRow - 1;
    }

    /**
     * Returns the width of the leading columns up to columnLimit, recomputing it while
     * columnWidthsStale is set, with row spans applied first when they are stale.
     */
    float getContentWidth()
    {
        if(columnWidthsStale)
        {
            if(rowSpansStale)
            {
                applyRowSpans();
            }
            computeColumnWidths();
        }
        return contentWidth;
    }

    /**
     * Sums the widths of the columns from columnIndex to the end of its span group, applying
     * column spans first if stale; for a group of widths 50 and 30, index 0 gives 80 and index 1
     * gives 30, and with controlFlag zero a span of zero or less gives 0.
     */
    float getColumnSpanWidth(int columnIndex)
    {
        if(columnSpansStale)
        {
            applyColumnSpans();
        }
        float w = 0.0F;
        Column column = columns.getColumn(columnIndex);
        int span = column.getSpan();
        int i;
        if(TaggablePageElement.controlFlag != 0)
        {
            i = columnIndex;
        }else
        {
            w = 0.0F;
            i = columnIndex;
            if(columnIndex >= columnIndex + span)
            {
                return w;
            }
        }
        do
        {
            Column col = columns.getColumn(columnIndex);
            w += col.getWidth();
            columnIndex++;
        } while(columnIndex < i + span);
        return w;
    }

    /**
     * Column counterpart of fitRows: returns the last column index that fits in remainingWidth
     * from startColumn, charging contentWidth for the leading columnLimit columns, advancing by
     * span group with the same 0.001 tolerance, and returning the first group measured even when
     * it overflows.
     */
    int fitColumns(int startColumn, float remainingWidth)
    {
    	int flag = TaggablePageElement.controlFlag;
        if(gridStale)
        {
            buildGrid();
        }
        if(rowsLinked)
        {
            layoutCells();
        }
        columnSearchDone = false;
        if(columnWidthsStale)
        {
            if(rowSpansStale)
            {
                applyRowSpans();
            }
            computeColumnWidths();
        }
        float accumulatedWidth = 0.0F + contentWidth;
        // On the first call with a column limit, measuring resumes at column columnLimit because
        // the leading columns are already in contentWidth.
        if(columnLimit > 0 && startColumn == 0)
        {
            int endCol = columnLimit;
            if(flag == 0 && endCol >= columns.size())
            {
                return endCol - 1;
            }
            do
            {
                accumulatedWidth += getColumnSpanWidth(endCol);
                if(accumulatedWidth > remainingWidth + 0.001F)
                {
                    return endCol != columnLimit ? endCol - 1 : endCol + (columns.getColumn(endCol).getSpan() - 1);
                }
                if(accumulatedWidth == remainingWidth)
                {
                    return endCol + columns.getColumn(endCol).getSpan() - 1;
                }
                endCol = endCol + (columns.getColumn(endCol).getSpan() - 1) + 1;
            } while(endCol < columns.size());
            return endCol - 1;
        }
        int j;
        if(flag != 0)
        {
            j = startColumn;
        } else
        {
            j = startColumn;
            if(startColumn >= columns.size())
            {
                return startColumn - 1;
            }
        }
        do
        {
            accumulatedWidth += getColumnSpanWidth(startColumn);
            if(accumulatedWidth > remainingWidth + 0.001F)
            {
                return startColumn != j ? startColumn - 1 : startColumn + (columns.getColumn(startColumn).getSpan() - 1);
            }
            // An exact fit returns the group's last column; with no limit, widths 50 and 50 and
            // remainingWidth 100 give totals 50 and then 100, returning 1 here.
            if(accumulatedWidth == remainingWidth)
            {
                return startColumn + (columns.getColumn(startColumn).getSpan() - 1);
            }
            startColumn = startColumn + (columns.getColumn(startColumn).getSpan() - 1) + 1;
        } while(startColumn < columns.size());
        return startColumn - 1;
    }

    /**
     * Sums span-group heights from row 0 until the index reaches rowLimit or the row count,
     * storing the total in contentHeight and the stopping index in endRow; groups count whole, so
     * with rowLimit 1 and rows 0 and 1 forming one group of heights 10 and 12, contentHeight is 22
     * and endRow is 2.
     */
    void computeRowHeights()
    {
        float totalHeight = 0.0F;
        int i;
        // With controlFlag zero and rowLimit 0, nothing is summed and the height is 0; with
        // controlFlag nonzero the first group is counted before the limit is checked.
        if(TaggablePageElement.controlFlag != 0)
        {
            i = 0;
        }else
        {
            i = 0;
            if(i >= rowLimit)
            {
                contentHeight = totalHeight;
                endRow = i;
                rowHeightsStale = false;
                return;
            }
        }
        while(i < rows.size())
        {
            float h = getRowSpanHeight(i);
            
            totalHeight += h;
            
            i = i + (rows.getRow(i).getSpan() - 1) + 1;
            if(i >= rowLimit)
            {
            	contentHeight = totalHeight;
                endRow = i;
                rowHeightsStale = false;
                return;
            }
        }
        contentHeight = totalHeight;
        endRow = i;
        rowHeightsStale = false;
    }

    /**
     * Column counterpart of computeRowHeights: sums span-group widths from column 0 until the
     * index reaches columnLimit or the column count, storing contentWidth and endColumn; a limit
     * of 0 gives width 0 when controlFlag is zero.
     */
    void computeColumnWidths()
    {
        float totalWidth = 0.0F;
        int i;
        if(TaggablePageElement.controlFlag != 0)
        {
            i = 0;
        } else
        {
            i = 0;
            if(i >= columnLimit)
            {
            	contentWidth = totalWidth;
                endColumn = i;
                columnWidthsStale = false;
                return;
            }
        }
        while(i < columns.size())
        {
            float w = getColumnSpanWidth(i);
            
            totalWidth += w;
            
            i = i + (columns.getColumn(i).getSpan() - 1) + 1;
            if(i >= columnLimit)
            {
            	contentWidth = totalWidth;
                endColumn = i;
                columnWidthsStale = false;
                return;
            }
        }
        contentWidth = totalWidth;
        endColumn = i;
        columnWidthsStale = false;
    }

    /**
     * Splits rows into groups so that no placed cell's row span crosses a group boundary. A group
     * starts at one row and grows while a cell in its rows reaches further down. With five rows, a
     * cell in row 0 spanning 3 makes rows 0 to 2 a group, and a cell in row 1 spanning 3 extends
     * it to row 3. That gives spans 4, 3, 2, 1, with row 4 alone at 1.
     */
    void applyRowSpans()
    {
        int flag = TaggablePageElement.controlFlag;
        int rowIndex = 0;
        // With controlFlag zero, an empty row list only clears the flag.
        if(flag == 0 && rowIndex >= rows.size())
        {
            rowSpansStale = false;
            return;
        }
        do
        {
            Row row = rows.getRow(rowIndex);
            row.setSpan(1);
            int startRow = rowIndex;
            int lastRow = startRow;
            // Walk every row of the group, widening the group while its cells span further down
            do
            {
                int col = 0;
                if(flag != 0 || col < rows.getRow(rowIndex).getCellList().size())
                {
                    do
                    {
                        Cell cell = rows.getRow(rowIndex).getCellList().getCell(col);
                        if(cell != null && cell.peekColumnIndex() != -1)
                        {
                            int rowSpan = cell.getRowSpan();
                            int currentRow = rowIndex - 1;
                            // The span is clipped to end at the last row: rowIndex - 1 + rowSpan
                            // may not exceed rows.size() - 1, so a span of 4 starting at row 3 of
                            // five rows becomes 2.
                            if(currentRow + rowSpan > rows.size() - 1)
                            {
                                for(; currentRow + rowSpan > rows.size() - 1; rowSpan--) { }
                            }
                            // Group length needed to cover this cell, counted from the group's
                            // first row; only a longer length widens the group.
                            int maxEndRow = rowIndex - startRow + rowSpan;
                            if(maxEndRow > row.getSpan())
                            {
                                row.setSpan(maxEndRow);
                                if(row.getSpan() + startRow - 1 > lastRow)
                                {
                                    lastRow = row.getSpan() + startRow - 1;
                                }
                            }
                        }
                        col++;
                    } while(col < rows.getRow(rowIndex).getCellList().size());
                }
                rowIndex++;
            } while(rowIndex <= lastRow);
            // The following rows of the group get the remaining span counts
            if(lastRow > startRow)
            {
                // The first row keeps the full span and each later row gets one less, so a group
                // of span 3 ends up as 3, 2, 1.
                int span = row.getSpan() - 1;
                startRow++;
                do
                {
                    rows.getRow(startRow).setSpan(span);
                    startRow++;
                    span--;
                } while(startRow <= lastRow);
            }
            rowIndex = lastRow + 1;
        } while(rowIndex < rows.size());
        
        rowSpansStale = false;
    }

    /**
     * Groups columns the way applyRowSpans groups rows, giving each column the count of columns
     * from it to its group's end; cells come from grid, so buildGrid must have run first.
     */
    void applyColumnSpans()
    {
        int flag = TaggablePageElement.controlFlag;
        int columnIndex = 0;
        if(flag == 0 && columnIndex > columns.size() - 1)
        {
            columnSpansStale = false;
            return;
        }
        do
        {
            Column column = columns.getColumn(columnIndex);
            column.setSpan(1);
            int startColumn = columnIndex;
            int lastColumn = startColumn;
            // Walk every column of the group, widening the group while its cells span further right
            do
            {
                int row = 0;
                if(flag != 0 || row < rows.size())
                {
                    do
                    {
                        Cell cell = grid[columnIndex][row];
                        // A cell counts only in the slot matching its own column and row index, so
                        // a cell stored in several slots adds its span once.
                        if(cell != null && cell.peekColumnIndex() != -1 && cell.peekColumnIndex() == columnIndex && cell.peekRowIndex() == row)
                        {
                            int colSpan = cell.getColumnSpan();
                            int currentCol = columnIndex - 1;
                            // The span is clipped to end at the last column, as in applyRowSpans.
                            if(currentCol + colSpan > columns.size() - 1)
                            {
                                for(; currentCol + colSpan > columns.size() - 1; colSpan--) { }
                            }
                            int maxEndCol = columnIndex - startColumn + colSpan;
                            if(maxEndCol > column.getSpan())
                            {
                                column.setSpan(maxEndCol);
                                if(column.getSpan() + startColumn - 1 > lastColumn)
                                {
                                    lastColumn = column.getSpan() + startColumn - 1;
                                }
                            }
                        }
                        row++;
                    } while(row < rows.size());
                }
                columnIndex++;
            } while(columnIndex <= lastColumn);
            // The following columns of the group get the remaining span counts
            if(lastColumn > startColumn)
            {
                int span = column.getSpan() - 1;
                startColumn++;
                do
                {
                    columns.getColumn(startColumn).setSpan(span);
                    startColumn++;
                    span--;
                } while(startColumn <= lastColumn);
            }
            columnIndex = lastColumn + 1;
        } while(columnIndex <= columns.size() - 1);
        
        columnSpansStale = false;
    }

    /**
     * Allocates grid indexed [column][row], sized column count by row count, and asks each row to
     * place its cells into it at its own row index; the local rows holds the column count and
     * shadows the field, which is reached as this.rows.
     */
    void buildGrid()
    {
        int rows = columns.size();
        int[] dims = (new int[] {
            rows, this.rows.size()
        });
        grid = (Cell[][])Array.newInstance(com.dravomex.dynamicpdf.pageelements.Cell.class, dims);
        int i = 0;
        int row = 0;
        do
        {
            if(i < this.rows.size())
            {
                Row row1 = this.rows.getRow(i);
                row1.placeCells(row, grid);
                i++;
                row++;
                continue;
            }
            break;
        } while(true);
        gridStale = false;
    }

    /**
     * Calculates every row's actual height first and only then calls distributeExtraHeight on each
     * row with its index, so the two passes never interleave; clearing rowsLinked stops fitRows
     * and fitColumns from repeating this until the flag is set again.
     */
    void layoutCells()
    {
        int j;
        int position;
        
        for(int i = 0; i < rows.size(); i++)
        {
            Row row = rows.getRow(i);
            row.calculateActualHeight();
        }

        // With controlFlag zero, an empty row list skips the second pass.
        if(TaggablePageElement.controlFlag != 0)
        {
            j = 0;
            position = 0;
        }else
        {
            j = 0;
            position = 0;
            if(j >= rows.size())
            {
                rowsLinked = false;
                return;
            }
        }
        do
        {
            rows.getRow(j).distributeExtraHeight(position);
            j++;
            position++;
        } while(j < rows.size());
        
        rowsLinked = false;
    }

    ColumnList columns;
    RowList rows;
    /**
     * Cells indexed [column][row]; null until buildGrid runs.
     */
    Cell grid[][];
    TextAlign textAlign;
    Color backgroundColor;
    Font font;
    float fontSize;
    float cellPadding;
    Color textColor;
    VAlign verticalAlign;
    /**
     * Count of leading columns charged by fitColumns on every call; 0 leaves contentWidth at 0
     * when controlFlag is zero.
     */
    int columnLimit;
    /**
     * First column index past the measured leading columns, set by computeColumnWidths and rounded
     * up to a group boundary.
     */
    int endColumn;
    /**
     * Cached width of the leading columns, valid while columnWidthsStale is false.
     */
    private float contentWidth;
    /**
     * Count of leading rows charged by fitRows on every call; 0 leaves contentHeight at 0 when
     * controlFlag is zero.
     */
    int rowLimit;
    /**
     * First row index past the measured leading rows, set by computeRowHeights.
     */
    int endRow;
    /**
     * Cached height of the leading rows, valid while rowHeightsStale is false.
     */
    private float contentHeight;
    float scale;
    Color borderColor;
    float borderWidth;
    /**
     * Set true by the constructor and cleared by fitRows and fitColumns respectively.
     */
    boolean rowSearchDone;
    boolean columnSearchDone;
    /**
     * True while layoutCells still has to run.
     */
    boolean rowsLinked;
    /**
     * True while buildGrid must rebuild grid.
     */
    boolean gridStale;
    /**
     * While true, each of these four flags makes the next measuring call rerun applyColumnSpans,
     * applyRowSpans, computeRowHeights or computeColumnWidths respectively.
     */
    boolean columnSpansStale;
    boolean rowSpansStale;
    boolean rowHeightsStale;
    boolean columnWidthsStale;
    boolean reservedA;
    boolean reservedB;
    
}
