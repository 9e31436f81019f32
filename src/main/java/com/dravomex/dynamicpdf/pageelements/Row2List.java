/*
 * Keeps a table's Row2 objects in order, lays them out or writes them for one draw, and builds the
 * table's border lines along the way. layoutTable and writeTable empty leftBorders and topBorders,
 * then lay out any leading rows followed by the chosen row range. When tagPdf is false and cell
 * spacing is not positive, layoutRow or layoutTaggedRow copy each row's cell borders in through
 * collectBorders. The collected lines are then joined by three merge passes and combined with the
 * outer table border by createBorderSegments and mergeBorderSegments. strokeBorders then draws
 * them in runs of equal style. writeTable also builds or reuses a table structure element for
 * tagged output.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeOwner;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;
import java.util.Iterator;

public class Row2List
{

    /**
     * Table layout handed to every new Row2 and updated on each add. It is also read for the outer
     * table border, the row limit, the border flag and the row count in layoutTable.
     */
    private TableLayout layout;
    /**
     * Rows in insertion order. A row's position here is the index it is given in add, and getRow2,
     * size and getIterator all read this list.
     */
    private ArrayList rows = new ArrayList();
    /**
     * Vertical lines copied from cell left and right borders. The list is rebuilt empty at the
     * start of layoutTable and writeTable and filled row by row by collectBorders. It is null
     * until one of those runs, so the merge and stroke methods depend on that call coming first.
     */
    ArrayList leftBorders;
    /**
     * Horizontal lines copied from cell top and bottom borders. After mergeBorderSegments it also
     * holds the unmerged outer table lines, the vertical ones included, so strokeBorders draws
     * those in its second pass.
     */
    ArrayList topBorders;

    // Joins horizontal segments where one ends at the x where the next begins.
    private void mergeHorizontalBorders()
    {
        // guard holds TaggablePageElement.flag. With it zero, each do-while here runs only when
        // its start index is in range, so it acts as an ordinary bounded loop; the loops in the
        // methods below read guard the same way.
        int guard = TaggablePageElement.flag;
        int i = 0;
        if (guard != 0 || i < topBorders.size())
            do
            {
                // Null slots are skipped. A continue inside a do-while jumps to the ++i test, so
                // the index still advances.
                if (topBorders.get(i) == null)
                    continue;
                int j = i + 1;
                if (guard != 0 || j < topBorders.size())
                    do
                    {
                        // Joins only when i ends exactly where j starts (exact float equality on
                        // X2 against X1, and on Y1) and width, color and style all match. E.g. i
                        // from 10 to 40 and j from 40 to 70, both at y 100, leave i running from
                        // 10 to 70. Only entries after i are tested, so a later segment that ends
                        // where i begins is not joined by this pass.
                        if (topBorders.get(j) != null && ((BorderLine) topBorders.get(i)).getX2() == ((BorderLine) topBorders.get(j)).getX1() && ((BorderLine) topBorders.get(i)).getY1() == ((BorderLine) topBorders.get(j)).getY1() && ((BorderLine) topBorders.get(i)).getWidth() == ((BorderLine) topBorders.get(j)).getWidth() && ((BorderLine) topBorders.get(i)).getColor().equals(((BorderLine) topBorders.get(j)).getColor()) && ((BorderLine) topBorders.get(i)).getLineStyle().equals(((BorderLine) topBorders.get(j)).getLineStyle()))
                        {
                            ((BorderLine) topBorders.get(i)).setX2(((BorderLine) topBorders.get(j)).getX2());
                            topBorders.set(j, null);
                            topBorders.remove(j);
                            // Removing shifts later entries down, and j-- makes the loop test the
                            // shifted entry, so a whole chain of touching segments folds into i.
                            j--;
                        }
                    } while (++j < topBorders.size());
            } while (++i < topBorders.size());
    }

    // Builds the outer table border and merges it with the collected cell borders.
    private void createBorderSegments(float width, float height, DrawContext2 drawContext)
    {
        // Filled in the fixed order left, right, top, bottom, because mergeBorderSegments
        // addresses the four lines by slots 0 to 3.
        ArrayList outerBorders = new ArrayList();
        // Widths, colors and line styles come from the four sides of the table border obtained
        // through getLayout, so the layout must already be set.
        float topWidth = getLayout().getTableBorder().getTop().getWidth();
        float bottomWidth = getLayout().getTableBorder().getBottom().getWidth();
        float leftWidth = getLayout().getTableBorder().getLeft().getWidth();
        float rightWidth = getLayout().getTableBorder().getRight().getWidth();
        Color leftColor = getLayout().getTableBorder().getLeft().getColor();
        Color rightColor = getLayout().getTableBorder().getRight().getColor();
        Color topColor = getLayout().getTableBorder().getTop().getColor();
        Color bottomColor = getLayout().getTableBorder().getBottom().getColor();
        // width and height arrive as the table's size and are widened by the right and bottom
        // widths. E.g. X 10, width 100, right width 2: width becomes 102 and the right line is
        // centered at 10 + 102 + 1 = 113.
        width += rightWidth;
        // Because height is grown by the bottom width, the side lines run from the table's Y to Y
        // plus the table height plus that width. E.g. Y 20, height 50, bottom width 2: the side
        // lines span 20 to 72.
        height += bottomWidth;
        // Each coordinate is the center of its stroke, so the left line sits half its width inside
        // the table's X. E.g. X 10, left width 2: centered at 11, covering 10 to 12.
        outerBorders.add(new BorderLine(drawContext.getTable().getX() + leftWidth / 2.0F, drawContext.getTable().getY(), drawContext.getTable().getX() + leftWidth / 2.0F, drawContext.getTable().getY() + height, leftWidth, leftColor, getLayout().getTableBorder().getLeft().getLineStyle()));
        outerBorders.add(new BorderLine(drawContext.getTable().getX() + width + rightWidth / 2.0F, drawContext.getTable().getY(), drawContext.getTable().getX() + width + rightWidth / 2.0F, drawContext.getTable().getY() + height, rightWidth, rightColor, getLayout().getTableBorder().getRight().getLineStyle()));
        // The top and bottom lines run from the table's X to X plus the widened width plus the
        // right width again, which reaches the right line's outer edge. E.g. X 10, width 102 after
        // widening, right width 2: the right line covers 112 to 114 and these lines end at 114.
        outerBorders.add(new BorderLine(drawContext.getTable().getX(), drawContext.getTable().getY() + topWidth / 2.0F, drawContext.getTable().getX() + width + rightWidth, drawContext.getTable().getY() + topWidth / 2.0F, topWidth, topColor, getLayout().getTableBorder().getTop().getLineStyle()));
        // Centered half its width below Y plus the widened height. E.g. Y 20, height 52 after
        // widening, bottom width 2: y 73.
        outerBorders.add(new BorderLine(drawContext.getTable().getX(), drawContext.getTable().getY() + height + bottomWidth / 2.0F, drawContext.getTable().getX() + width + rightWidth, drawContext.getTable().getY() + height + bottomWidth / 2.0F, bottomWidth, bottomColor, getLayout().getTableBorder().getBottom().getLineStyle()));
        // leftWidth and topWidth let the merge find the inner edges at X plus leftWidth and Y plus
        // topWidth. The widened width and height act as the far limits that a full-length cell
        // line must reach.
        mergeBorderSegments(outerBorders, leftWidth, topWidth, height, width, drawContext.getTable().getY(), drawContext.getTable().getX());
    }

    // Strokes the collected lines, grouping runs with equal color, width and style into one path.
    private void strokeBorders(DrawContext2 drawContext)
    {
        int guard = TaggablePageElement.flag;
        // Set only when a line of leftBorders is drawn in its final run. It is not reset before
        // the horizontal pass, which reads it and sets it again.
        boolean flag = false;
        // width, lineStyle and color hold the properties of the previous non-null line. A null
        // color means no line has been seen yet, so the first line never closes a run.
        float width = 0.0F;
        LineStyle lineStyle = LineStyle.getNone();
        Color color = null;
        // First index of the run not yet stroked.
        int runStart = 0;
        for (int k = 0; k < leftBorders.size(); k++)
        {
            if (leftBorders.get(k) == null)
                continue;
            // A run ends when color, width or style differs from the previous non-null line. Lines
            // runStart to k-1 are then stroked as one path.
            if (color != null && (!color.equals(((BorderLine) leftBorders.get(k)).getColor()) || width != ((BorderLine) leftBorders.get(k)).getWidth() || lineStyle != ((BorderLine) leftBorders.get(k)).getLineStyle()))
            {
                boolean hasSegment = false;
                int line = runStart;
                if (guard != 0 || line < k)
                    do
                    {
                        // Width and style are set for each line, including lines that are not
                        // drawn. Lines of one run share width, color and style, so the single
                        // write_S below uses the run's settings.
                        drawContext.getWriter().setLineWidth(((BorderLine) leftBorders.get(line)).getWidth());
                        drawContext.getWriter().setLineStyle(((BorderLine) leftBorders.get(line)).getLineStyle());
                        // Lines with style None or width zero add nothing to the path. A run made
                        // only of such lines writes no segment and no write_S.
                        if (((BorderLine) leftBorders.get(line)).getLineStyle() != LineStyle.getNone() && ((BorderLine) leftBorders.get(line)).getWidth() != 0.0F)
                        {
                            drawContext.getWriter().setStrokeColor(((BorderLine) leftBorders.get(line)).getColor());
                            // Each drawn line adds one segment to the current path: write_m_
                            // receives its first end point and write_l_ its second. The whole run
                            // is ended by one write_S.
                            drawContext.getWriter().write_m_(((BorderLine) leftBorders.get(line)).getX1(), ((BorderLine) leftBorders.get(line)).getY1());
                            drawContext.getWriter().write_l_(((BorderLine) leftBorders.get(line)).getX2(), ((BorderLine) leftBorders.get(line)).getY2());
                            hasSegment = true;
                        }
                    } while (++line < k);

                if (hasSegment)
                    drawContext.getWriter().write_S();
                // Line k opens the next run. It is drawn when that run closes or in the final pass
                // below.
                runStart = k;
            }
            // Recorded after the run test so that the next line is compared with this one.
            color = ((BorderLine) leftBorders.get(k)).getColor();
            width = ((BorderLine) leftBorders.get(k)).getWidth();
            lineStyle = ((BorderLine) leftBorders.get(k)).getLineStyle();
        }

        // Draws the last open run, from runStart to the end of the list. It ends with write_S only
        // if a line was actually drawn.
        int j = runStart;
        if (guard != 0 || j < leftBorders.size())
            do
            {
                if (leftBorders.get(j) == null)
                    continue;
                drawContext.getWriter().setLineWidth(((BorderLine) leftBorders.get(j)).getWidth());
                drawContext.getWriter().setLineStyle(((BorderLine) leftBorders.get(j)).getLineStyle());
                if (((BorderLine) leftBorders.get(j)).getLineStyle() != LineStyle.getNone() && ((BorderLine) leftBorders.get(j)).getWidth() != 0.0F)
                {
                    drawContext.getWriter().setStrokeColor(((BorderLine) leftBorders.get(j)).getColor());
                    drawContext.getWriter().write_m_(((BorderLine) leftBorders.get(j)).getX1(), ((BorderLine) leftBorders.get(j)).getY1());
                    drawContext.getWriter().write_l_(((BorderLine) leftBorders.get(j)).getX2(), ((BorderLine) leftBorders.get(j)).getY2());
                    flag = true;
                }
            } while (++j < leftBorders.size());

        if (flag)
            drawContext.getWriter().write_S();
        // Resets the run state so that topBorders is grouped the same way, independent of the last
        // vertical line.
        width = 0.0F;
        lineStyle = LineStyle.getNone();
        color = null;
        runStart = 0;
        for (int k = 0; k < topBorders.size(); k++)
        {
            if (topBorders.get(k) == null)
                continue;
            if (color != null && (!color.equals(((BorderLine) topBorders.get(k)).getColor()) || width != ((BorderLine) topBorders.get(k)).getWidth() || lineStyle != ((BorderLine) topBorders.get(k)).getLineStyle()))
            {
                boolean hasSegment = false;
                int line = runStart;
                if (guard != 0 || line < k)
                    do
                    {
                        drawContext.getWriter().setLineWidth(((BorderLine) topBorders.get(line)).getWidth());
                        drawContext.getWriter().setLineStyle(((BorderLine) topBorders.get(line)).getLineStyle());
                        if (((BorderLine) topBorders.get(line)).getLineStyle() != LineStyle.getNone() && ((BorderLine) topBorders.get(line)).getWidth() != 0.0F)
                        {
                            drawContext.getWriter().setStrokeColor(((BorderLine) topBorders.get(line)).getColor());
                            drawContext.getWriter().write_m_(((BorderLine) topBorders.get(line)).getX1(), ((BorderLine) topBorders.get(line)).getY1());
                            drawContext.getWriter().write_l_(((BorderLine) topBorders.get(line)).getX2(), ((BorderLine) topBorders.get(line)).getY2());
                            hasSegment = true;
                        }
                    } while (++line < k);

                if (hasSegment)
                    drawContext.getWriter().write_S();
                runStart = k;
            }
            color = ((BorderLine) topBorders.get(k)).getColor();
            width = ((BorderLine) topBorders.get(k)).getWidth();
            lineStyle = ((BorderLine) topBorders.get(k)).getLineStyle();
            // flag also comes from the vertical pass and is not reset, so this block runs if
            // either pass found a line. hasSegment alone decides whether S is written.
            flag = true;
        }

        // Final run of topBorders, which by now also holds any outer table lines appended by
        // mergeBorderSegments.
        if (flag)
        {
            boolean hasSegment = false;
            int line = runStart;
            if (guard != 0 || line < topBorders.size())
                do
                {
                    if (topBorders.get(line) == null)
                        continue;

                    drawContext.getWriter().setLineWidth(((BorderLine) topBorders.get(line)).getWidth());
                    drawContext.getWriter().setLineStyle(((BorderLine) topBorders.get(line)).getLineStyle());
                    if (((BorderLine) topBorders.get(line)).getLineStyle() != LineStyle.getNone() && ((BorderLine) topBorders.get(line)).getWidth() != 0.0F)
                    {
                        drawContext.getWriter().setStrokeColor(((BorderLine) topBorders.get(line)).getColor());
                        drawContext.getWriter().write_m_(((BorderLine) topBorders.get(line)).getX1(), ((BorderLine) topBorders.get(line)).getY1());
                        drawContext.getWriter().write_l_(((BorderLine) topBorders.get(line)).getX2(), ((BorderLine) topBorders.get(line)).getY2());
                        hasSegment = true;
                    }
                } while (++line < topBorders.size());

            if (hasSegment)
                drawContext.getWriter().write_S();
        }
    }

    // The list holds the table's left, right, top and bottom border, in that order.
    private void mergeBorderSegments(ArrayList outerBorders, float leftWidth, float topWidth, float height, float width, float tableY,
            float tableX) {
        // height includes the bottom border width and width includes the right border width.
        int guard = TaggablePageElement.flag;
        ((BorderLine) outerBorders.get(0)).setY1(((BorderLine) outerBorders.get(0)).getY1() + 0.001F);
        ((BorderLine) outerBorders.get(1)).setY1(((BorderLine) outerBorders.get(1)).getY1() + 0.001F);
        ((BorderLine) outerBorders.get(2)).setX1(((BorderLine) outerBorders.get(2)).getX1() + 0.001F);
        ((BorderLine) outerBorders.get(3)).setX1(((BorderLine) outerBorders.get(3)).getX1() + 0.001F);
        // The four unnumbered statements above move each outer line's start by 0.001, and a cell
        // line merged with an outer line takes over these shifted ends. For the left outer line,
        // only leftBorders[0], the first vertical line collected, is tested, and only when the
        // outer style is not None.
        if (((BorderLine) outerBorders.get(0)).getLineStyle() != LineStyle.getNone() && leftBorders.size() > 0 && leftBorders.get(0) != null)
        {
            // Compares the outer line's inner edge (center plus half width) with the cell line's
            // outer edge (center minus half width). The 0.001 added to both sides cancels, so the
            // edges must lie within 0.001. E.g. table X 10, left width 2: outer center 11, inner
            // edge 12; a cell line at 12.5 with width 1 has its left edge at 12 and matches.
            float outerRightEdge = ((BorderLine) outerBorders.get(0)).getX1() + ((BorderLine) outerBorders.get(0)).getWidth() / 2.0F + 0.001F;
            float cellLeftEdge = ((BorderLine) leftBorders.get(0)).getX1() - ((BorderLine) leftBorders.get(0)).getWidth() / 2.0F + 0.001F;
            if (Math.abs(outerRightEdge - cellLeftEdge) < 0.001F && ((BorderLine) outerBorders.get(0)).getColor().equals(((BorderLine) leftBorders.get(0)).getColor()) && ((BorderLine) outerBorders.get(0)).getLineStyle().equals(((BorderLine) leftBorders.get(0)).getLineStyle()))
            {
                // Color and style must match, and the cell line must span the full inner height:
                // it starts at Y plus the top width and ends at Y plus the widened height.
                float y1 = ((BorderLine) leftBorders.get(0)).getY1();
                float top = tableY + topWidth;
                if (Math.abs((y1 + 0.001F) - (top + 0.001F)) < 0.001F)
                {
                    float y2 = ((BorderLine) leftBorders.get(0)).getY2();
                    float bottom = height + tableY;
                    if (Math.abs((y2 + 0.001F) - (bottom + 0.001F)) < 0.001F)
                    {
                        // Centered between the outer line's left edge and the cell line's right
                        // edge, with the summed width. In the example: (10 + 13) / 2 = 11.5, width
                        // 3, covering 10 to 13.
                        float center = (((BorderLine) outerBorders.get(0)).getX1() - ((BorderLine) outerBorders.get(0)).getWidth() / 2.0F + (((BorderLine) leftBorders.get(0)).getX1() + ((BorderLine) leftBorders.get(0)).getWidth() / 2.0F)) / 2.0F;
                        ((BorderLine) leftBorders.get(0)).setWidth(((BorderLine) leftBorders.get(0)).getWidth() + ((BorderLine) outerBorders.get(0)).getWidth());
                        ((BorderLine) leftBorders.get(0)).setX1(center);
                        ((BorderLine) leftBorders.get(0)).setX2(center);
                        ((BorderLine) leftBorders.get(0)).setY1(((BorderLine) outerBorders.get(0)).getY1());
                        ((BorderLine) leftBorders.get(0)).setY2(((BorderLine) outerBorders.get(0)).getY2());
                        // A null slot means the outer line was absorbed, so it is not appended to
                        // topBorders below.
                        outerBorders.set(0, null);
                    }
                }
            }
        }
        // For the right outer line, every non-null entry of leftBorders is searched, and with
        // guard zero the first match ends the search.
        if (((BorderLine) outerBorders.get(1)).getLineStyle() != LineStyle.getNone())
        {
            int i = 0;
            if (guard != 0 || i < leftBorders.size())
                do
                {
                    if (leftBorders.get(i) == null)
                        continue;
                    // Mirror of the left test: the outer line's left edge must meet a cell line's
                    // right edge within 0.001. E.g. outer center 113, width 2, gives a left edge
                    // of 112; a cell line at 111.5 with width 1 has its right edge at 112.
                    float outerLeftEdge = ((BorderLine) outerBorders.get(1)).getX1() - ((BorderLine) outerBorders.get(1)).getWidth() / 2.0F + 0.001F;
                    float cellRightEdge = ((BorderLine) leftBorders.get(i)).getX1() + ((BorderLine) leftBorders.get(i)).getWidth() / 2.0F + 0.001F;
                    if (Math.abs(outerLeftEdge - cellRightEdge) < 0.001F && ((BorderLine) outerBorders.get(1)).getColor().equals(((BorderLine) leftBorders.get(i)).getColor()) && ((BorderLine) outerBorders.get(1)).getLineStyle().equals(((BorderLine) leftBorders.get(i)).getLineStyle()))
                    {
                        float y1 = ((BorderLine) leftBorders.get(i)).getY1();
                        float top = tableY + topWidth;
                        if (Math.abs((y1 + 0.001F) - (top + 0.001F)) < 0.001F)
                        {
                            float y2 = ((BorderLine) leftBorders.get(i)).getY2();
                            float bottom = height + tableY;
                            if (Math.abs((y2 + 0.001F) - (bottom + 0.001F)) < 0.001F)
                            {
                                // Centered between the cell line's left edge and the outer line's
                                // right edge: (111 + 114) / 2 = 112.5 with width 3 in the example.
                                float center = (((BorderLine) outerBorders.get(1)).getX1() + ((BorderLine) outerBorders.get(1)).getWidth() / 2.0F + (((BorderLine) leftBorders.get(i)).getX1() - ((BorderLine) leftBorders.get(i)).getWidth() / 2.0F)) / 2.0F;
                                ((BorderLine) leftBorders.get(i)).setWidth(((BorderLine) leftBorders.get(i)).getWidth() + ((BorderLine) outerBorders.get(1)).getWidth());
                                ((BorderLine) leftBorders.get(i)).setX1(center);
                                ((BorderLine) leftBorders.get(i)).setX2(center);
                                ((BorderLine) leftBorders.get(i)).setY1(((BorderLine) outerBorders.get(1)).getY1());
                                ((BorderLine) leftBorders.get(i)).setY2(((BorderLine) outerBorders.get(1)).getY2());
                                outerBorders.set(1, null);
                                if (guard == 0)
                                    break;
                            }
                        }
                    }
                } while (++i < leftBorders.size());
        }
        // For the top outer line, as for the left one, only topBorders[0] is tested. Merging never
        // removes index 0, so it still holds the first top line collected, possibly extended.
        boolean topMerged = false;
        if (((BorderLine) outerBorders.get(2)).getLineStyle() != LineStyle.getNone() && topBorders.size() > 0 && topBorders.get(0) != null)
        {
            // The outer line's lower edge must meet the cell line's upper edge within 0.001. The
            // cell line must also run from X plus the left width to X plus the widened width.
            float outerBottomEdge = ((BorderLine) outerBorders.get(2)).getY1() + ((BorderLine) outerBorders.get(2)).getWidth() / 2.0F + 0.001F;
            float cellTopEdge = ((BorderLine) topBorders.get(0)).getY1() - ((BorderLine) topBorders.get(0)).getWidth() / 2.0F + 0.001F;
            if (Math.abs(outerBottomEdge - cellTopEdge) < 0.001F && ((BorderLine) outerBorders.get(2)).getColor().equals(((BorderLine) topBorders.get(0)).getColor()) && ((BorderLine) outerBorders.get(2)).getLineStyle().equals(((BorderLine) topBorders.get(0)).getLineStyle()))
            {
                float x1 = ((BorderLine) topBorders.get(0)).getX1();
                float left = tableX + leftWidth;
                if (Math.abs((x1 + 0.001F) - (left + 0.001F)) < 0.001F)
                {
                    float x2 = ((BorderLine) topBorders.get(0)).getX2();
                    float right = width + tableX;
                    if (Math.abs((x2 + 0.001F) - (right + 0.001F)) < 0.001F)
                    {
                        // Centered between the outer line's top edge and the cell line's bottom
                        // edge, with the summed width, and stretched to the outer line's full X
                        // range.
                        float center = (((BorderLine) outerBorders.get(2)).getY1() - ((BorderLine) outerBorders.get(2)).getWidth() / 2.0F + (((BorderLine) topBorders.get(0)).getY1() + ((BorderLine) topBorders.get(0)).getWidth() / 2.0F)) / 2.0F;
                        ((BorderLine) topBorders.get(0)).setWidth(((BorderLine) topBorders.get(0)).getWidth() + ((BorderLine) outerBorders.get(2)).getWidth());
                        ((BorderLine) topBorders.get(0)).setY1(center);
                        ((BorderLine) topBorders.get(0)).setY2(center);
                        ((BorderLine) topBorders.get(0)).setX1(((BorderLine) outerBorders.get(2)).getX1());
                        ((BorderLine) topBorders.get(0)).setX2(((BorderLine) outerBorders.get(2)).getX2());
                        outerBorders.set(2, null);
                        topMerged = true;
                    }
                }
            }
        }
        // Unabsorbed outer side lines go into topBorders whatever their style; strokeBorders later
        // skips any whose style is None or whose width is zero.
        if (outerBorders.get(0) != null)
            topBorders.add(outerBorders.get(0));
        if (outerBorders.get(1) != null)
            topBorders.add(outerBorders.get(1));
        // topMerged is tested first because slot 2 is null after a merge.
        if (!topMerged && ((BorderLine) outerBorders.get(2)).getLineStyle() != LineStyle.getNone())
            topBorders.add(outerBorders.get(2));
        // The bottom outer line is searched against every entry of topBorders, which now includes
        // the outer lines just appended. Its edge test uses the tighter tolerance 0.0001.
        boolean bottomMerged = false;
        if (((BorderLine) outerBorders.get(3)).getLineStyle() != LineStyle.getNone())
        {
            int j = 0;
            if (guard != 0 || j < topBorders.size())
                do
                {
                    if (topBorders.get(j) == null)
                        continue;
                    // The outer line's upper edge must meet a line's lower edge. E.g. outer at y
                    // 73 with width 2 has its upper edge at 72; a cell bottom line at 71.5 with
                    // width 1 has its lower edge at 72.
                    float outerTopEdge = ((BorderLine) outerBorders.get(3)).getY1() - ((BorderLine) outerBorders.get(3)).getWidth() / 2.0F + 0.001F;
                    float cellBottomEdge = ((BorderLine) topBorders.get(j)).getY1() + ((BorderLine) topBorders.get(j)).getWidth() / 2.0F + 0.001F;
                    if (Math.abs(outerTopEdge - cellBottomEdge) < 0.0001F && ((BorderLine) outerBorders.get(3)).getColor().equals(((BorderLine) topBorders.get(j)).getColor()) && ((BorderLine) outerBorders.get(3)).getLineStyle().equals(((BorderLine) topBorders.get(j)).getLineStyle()))
                    {
                        float x1 = ((BorderLine) topBorders.get(j)).getX1();
                        float left = tableX + leftWidth;
                        if (Math.abs((x1 + 0.001F) - (left + 0.001F)) < 0.001F)
                        {
                            float x2 = ((BorderLine) topBorders.get(j)).getX2();
                            float right = width + tableX;
                            if (Math.abs((x2 + 0.001F) - (right + 0.001F)) < 0.001F)
                            {
                                float center = (((BorderLine) outerBorders.get(3)).getY1() - ((BorderLine) outerBorders.get(3)).getWidth() / 2.0F + (((BorderLine) topBorders.get(j)).getY1() + ((BorderLine) topBorders.get(j)).getWidth() / 2.0F)) / 2.0F;
                                ((BorderLine) topBorders.get(j)).setWidth(((BorderLine) topBorders.get(j)).getWidth() + ((BorderLine) outerBorders.get(3)).getWidth());
                                ((BorderLine) topBorders.get(j)).setY1(center);
                                ((BorderLine) topBorders.get(j)).setY2(center);
                                ((BorderLine) topBorders.get(j)).setX1(((BorderLine) outerBorders.get(3)).getX1());
                                ((BorderLine) topBorders.get(j)).setX2(((BorderLine) outerBorders.get(3)).getX2());
                                outerBorders.set(3, null);
                                bottomMerged = true;
                                if (guard == 0)
                                    break;
                            }
                        }
                    }
                } while (++j < topBorders.size());

            // Appended only when no stored line absorbed it.
            if (!bottomMerged && ((BorderLine) outerBorders.get(3)).getLineStyle() != LineStyle.getNone())
                topBorders.add(outerBorders.get(3));
        }
    }

    // Copies a row's cell borders; touching right/left borders of neighbouring cells become one line.
    private void collectBorders(CellBorder cellBorders[])
    {
        int guard = TaggablePageElement.flag;
        // The row's first cell contributes its left line here. Every later left line is handled
        // together with the preceding cell's right line in the loop.
        leftBorders.add(new BorderLine(cellBorders[0].getLeft().getX1(), cellBorders[0].getLeft().getY1(), cellBorders[0].getLeft().getX2(), cellBorders[0].getLeft().getY2(), cellBorders[0].getLeft().getWidth(), cellBorders[0].getLeft().getColor(), cellBorders[0].getLeft().getLineStyle()));
        int i = 0;
        if (guard != 0 || i < cellBorders.length)
            do
            {
                // Each pass handles one boundary between cells: cell i's right line and cell
                // next's left line either become one line or are both copied.
                int next = i + 1;
                boolean done = false;
                if (next < cellBorders.length)
                {
                    // Right edge of cell i's right line against left edge of the next cell's left
                    // line, within 0.001. E.g. a right line at 50 with width 1 (edge 50.5) and a
                    // next left line at 51 with width 1 (edge 50.5) touch.
                    float rightEdge = cellBorders[i].getRight().getX1() + cellBorders[i].getRight().getWidth() / 2.0F + 0.001F;
                    float nextLeftEdge = cellBorders[next].getLeft().getX1() - cellBorders[next].getLeft().getWidth() / 2.0F + 0.001F;
                    boolean touching = Math.abs(rightEdge - nextLeftEdge) < 0.001F;
                    // The two lines also need equal style and color and exactly the same end y.
                    // The start y is not compared.
                    if (cellBorders[i].getRight().getLineStyle().equals(cellBorders[next].getLeft().getLineStyle()) && cellBorders[i].getRight().getColor().equals(cellBorders[next].getLeft().getColor()) && cellBorders[i].getRight().getY2() == cellBorders[next].getLeft().getY2() && touching)
                    {
                        // Midpoint of the two outer extremes: (49.5 + 51.5) / 2 = 50.5 in the
                        // example, with width 2, so the new line covers 49.5 to 51.5. Its y range
                        // comes from cell i's right line.
                        float center = (cellBorders[i].getRight().getX1() - cellBorders[i].getRight().getWidth() / 2.0F + (cellBorders[next].getLeft().getX1() + cellBorders[next].getLeft().getWidth() / 2.0F)) / 2.0F;
                        leftBorders.add(new BorderLine(center, cellBorders[i].getRight().getY1(), center, cellBorders[i].getRight().getY2(), cellBorders[i].getRight().getWidth() + cellBorders[next].getLeft().getWidth(), cellBorders[i].getRight().getColor(), cellBorders[i].getRight().getLineStyle()));
                        // With guard zero, done becomes true after either branch, so for every
                        // cell but the last one the trailing add below is skipped.
                        done = guard == 0;
                    }
                    if (!done)
                    {
                        leftBorders.add(new BorderLine(cellBorders[i].getRight().getX1(), cellBorders[i].getRight().getY1(), cellBorders[i].getRight().getX2(), cellBorders[i].getRight().getY2(), cellBorders[i].getRight().getWidth(), cellBorders[i].getRight().getColor(), cellBorders[i].getRight().getLineStyle()));
                        leftBorders.add(new BorderLine(cellBorders[next].getLeft().getX1(), cellBorders[next].getLeft().getY1(), cellBorders[next].getLeft().getX2(), cellBorders[next].getLeft().getY2(), cellBorders[next].getLeft().getWidth(), cellBorders[next].getLeft().getColor(), cellBorders[next].getLeft().getLineStyle()));
                        done = guard == 0;
                    }
                }
                // With guard zero, done is false only for the last cell, which adds the row's
                // rightmost line. E.g. three cells give one left line, two boundary results and
                // one right line.
                if (!done)
                    leftBorders.add(new BorderLine(cellBorders[i].getRight().getX1(), cellBorders[i].getRight().getY1(), cellBorders[i].getRight().getX2(), cellBorders[i].getRight().getY2(), cellBorders[i].getRight().getWidth(), cellBorders[i].getRight().getColor(), cellBorders[i].getRight().getLineStyle()));
                i = next;
            } while (i < cellBorders.length);

        // topBorders is empty only before the first row's borders arrive. In that case all top
        // lines, then all bottom lines, are copied as they are. Later rows go through addBorders
        // so their tops can merge with the bottoms already stored.
        if (topBorders.size() <= 0)
        {
            int j = 0;
            if (guard != 0 || j < cellBorders.length)
                do
                {
                    topBorders.add(new BorderLine(cellBorders[j].getTop().getX1(), cellBorders[j].getTop().getY1(), cellBorders[j].getTop().getX2(), cellBorders[j].getTop().getY2(), cellBorders[j].getTop().getWidth(), cellBorders[j].getTop().getColor(), cellBorders[j].getTop().getLineStyle()));
                } while (++j < cellBorders.length);

            int k = 0;
            if (guard != 0 || k < cellBorders.length)
                do
                {
                    topBorders.add(new BorderLine(cellBorders[k].getBottom().getX1(), cellBorders[k].getBottom().getY1(), cellBorders[k].getBottom().getX2(), cellBorders[k].getBottom().getY2(), cellBorders[k].getBottom().getWidth(), cellBorders[k].getBottom().getColor(), cellBorders[k].getBottom().getLineStyle()));
                } while (++k < cellBorders.length);

        } else
        {
            addBorders(cellBorders);
        }
    }

    /**
     * Lays out one row and, unless tagPdf is set, collects its cell borders. Returns true only when
     * tagPdf is set; a false result lets the caller stroke the collected borders.
     */
    private boolean layoutRow(int rowIndex, DrawContext2 drawContext, boolean tagPdf, float width, float height)
    {
        boolean skipBorders = false;
        // The row is laid out first, and its cell borders are read afterwards.
        getRow2(rowIndex).layoutRow(drawContext, tagPdf, rowIndex);
        if (!tagPdf)
        {
            // An empty array adds nothing to either list.
            CellBorder rowBorder[] = getRow2(rowIndex).getClipRects();
            if (rowBorder.length > 0)
            {
                // When lines from earlier rows exist, the new row's vertical lines are appended
                // and mergeStackedBorders then joins lines that continue each other downwards, so
                // a column edge can become one line across rows. With TaggablePageElement.flag
                // nonzero, the row is collected a second time.
                if (leftBorders.size() > 0)
                {
                    collectBorders(rowBorder);
                    mergeStackedBorders();
                    if (TaggablePageElement.flag != 0)
                        collectBorders(rowBorder);
                } else
                {
                    collectBorders(rowBorder);
                }
            }
        } else
        {
            skipBorders = true;
        }
        return skipBorders;
    }

    /**
     * Same as layoutRow, but the row is laid out through layoutRowTagged with the table's
     * structure element, which writeTable passes as null for untagged output.
     */
    private boolean layoutTaggedRow(int rowIndex, DrawContext2 drawContext, boolean tagPdf, float width, float height,
            StructureElement tableTag)
    {
        boolean skipBorders = false;
        getRow2(rowIndex).layoutRowTagged(drawContext, tagPdf, rowIndex, tableTag);
        if (!tagPdf)
        {
            CellBorder rowBorder[] = getRow2(rowIndex).getClipRects();
            if (rowBorder.length > 0)
            {
                if (leftBorders.size() > 0)
                {
                    collectBorders(rowBorder);
                    mergeStackedBorders();
                    if (TaggablePageElement.flag != 0)
                        collectBorders(rowBorder);
                } else
                {
                    collectBorders(rowBorder);
                }
            }
        } else
        {
            skipBorders = true;
        }
        return skipBorders;
    }

    // Joins horizontal lines lying directly on top of each other into one wider line.
    private void mergeVerticalBorders()
    {
        int guard = TaggablePageElement.flag;
        int i = 0;
        if (guard != 0 || i < topBorders.size())
            do
            {
                if (topBorders.get(i) == null)
                    continue;
                int j = i + 1;
                if (guard != 0 || j < topBorders.size())
                    do
                    {
                        if (topBorders.get(j) == null)
                            continue;
                        // Lower edge of line i against upper edge of line j, within 0.001. Both
                        // must also have equal style and color and exactly equal X1 and X2, so
                        // only lines over the same span merge.
                        float bottomEdge = ((BorderLine) topBorders.get(i)).getY1() + ((BorderLine) topBorders.get(i)).getWidth() / 2.0F + 0.001F;
                        float nextTopEdge = ((BorderLine) topBorders.get(j)).getY1() - ((BorderLine) topBorders.get(j)).getWidth() / 2.0F + 0.001F;
                        if (Math.abs(bottomEdge - nextTopEdge) < 0.001F && ((BorderLine) topBorders.get(i)).getLineStyle().equals(((BorderLine) topBorders.get(j)).getLineStyle()) && ((BorderLine) topBorders.get(i)).getColor().equals(((BorderLine) topBorders.get(j)).getColor()) && ((BorderLine) topBorders.get(i)).getX1() == ((BorderLine) topBorders.get(j)).getX1() && ((BorderLine) topBorders.get(i)).getX2() == ((BorderLine) topBorders.get(j)).getX2())
                        {
                            // bottomEdge and nextTopEdge agree within 0.001, so the center lies on the
                            // shared edge. E.g. Y1 10 and 12, both width 2: center 11, width 4,
                            // covering 9 to 13.
                            float center = (((BorderLine) topBorders.get(i)).getY1() + ((BorderLine) topBorders.get(i)).getWidth() / 2.0F + (((BorderLine) topBorders.get(j)).getY1() - ((BorderLine) topBorders.get(j)).getWidth() / 2.0F)) / 2.0F;
                            ((BorderLine) topBorders.get(i)).setWidth(((BorderLine) topBorders.get(i)).getWidth() + ((BorderLine) topBorders.get(j)).getWidth());
                            ((BorderLine) topBorders.get(i)).setY1(center);
                            ((BorderLine) topBorders.get(i)).setY2(center);
                            // Removing shifts later entries down, and j-- retests the shifted
                            // entry.
                            topBorders.set(j, null);
                            topBorders.remove(j);
                            j--;
                            if (guard == 0)
                                break;
                        }
                    } while (++j < topBorders.size());
            } while (++i < topBorders.size());

        // Runs the end-to-end join again because the widening above changes widths, and segments
        // that did not match before may now be joinable. layoutTable and writeTable also call
        // mergeHorizontalBorders just before this method.
        mergeHorizontalBorders();
    }

    /**
     * Adds a later row's lines to topBorders. Each top line either merges with a stored line whose
     * lower edge it meets, or is appended; non-null bottom lines are always appended.
     */
    private void addBorders(CellBorder cellBorders[])
    {
        int guard = TaggablePageElement.flag;
        int i = 0;
        if (guard != 0 || i < cellBorders.length)
            do
            {
                boolean merged = false;
                int k = 0;
                if (guard != 0 || k < topBorders.size())
                    do
                    {
                        if (topBorders.get(k) == null)
                            continue;
                        // The cell's top edge must meet a stored line's lower edge within 0.001,
                        // with equal style and color and exactly the same X1 and X2.
                        float topEdge = cellBorders[i].getTop().getY1() - cellBorders[i].getTop().getWidth() / 2.0F + 0.001F;
                        float storedBottomEdge = ((BorderLine) topBorders.get(k)).getY1() + ((BorderLine) topBorders.get(k)).getWidth() / 2.0F + 0.001F;
                        if (Math.abs(topEdge - storedBottomEdge) < 0.001F && cellBorders[i].getTop().getLineStyle().equals(((BorderLine) topBorders.get(k)).getLineStyle()) && cellBorders[i].getTop().getColor().equals(((BorderLine) topBorders.get(k)).getColor()) && cellBorders[i].getTop().getX1() == ((BorderLine) topBorders.get(k)).getX1() && cellBorders[i].getTop().getX2() == ((BorderLine) topBorders.get(k)).getX2())
                        {
                            // As in mergeVerticalBorders, the center is the mean of the two
                            // touching edges and the widths are summed. The stored line is widened
                            // in place, and the cell's top line is not stored.
                            float center = (cellBorders[i].getTop().getY1() - cellBorders[i].getTop().getWidth() / 2.0F + (((BorderLine) topBorders.get(k)).getY1() + ((BorderLine) topBorders.get(k)).getWidth() / 2.0F)) / 2.0F;
                            ((BorderLine) topBorders.get(k)).setWidth(cellBorders[i].getTop().getWidth() + ((BorderLine) topBorders.get(k)).getWidth());
                            ((BorderLine) topBorders.get(k)).setY1(center);
                            ((BorderLine) topBorders.get(k)).setY2(center);
                            merged = true;
                            // With guard zero the first match ends the search, so one top line
                            // merges with at most one stored line.
                            if (guard == 0)
                                break;
                        }
                    } while (++k < topBorders.size());

                if (!merged)
                    topBorders.add(new BorderLine(cellBorders[i].getTop().getX1(), cellBorders[i].getTop().getY1(), cellBorders[i].getTop().getX2(), cellBorders[i].getTop().getY2(), cellBorders[i].getTop().getWidth(), cellBorders[i].getTop().getColor(), cellBorders[i].getTop().getLineStyle()));
            } while (++i < cellBorders.length);

        int j = 0;
        if (guard != 0 || j < cellBorders.length)
            do
            {
                // Bottom lines are copied only when getBottom is non-null. They can merge with the
                // next row's top lines when that row arrives.
                if (cellBorders[j].getBottom() != null)
                    topBorders.add(new BorderLine(cellBorders[j].getBottom().getX1(), cellBorders[j].getBottom().getY1(), cellBorders[j].getBottom().getX2(), cellBorders[j].getBottom().getY2(), cellBorders[j].getBottom().getWidth(), cellBorders[j].getBottom().getColor(), cellBorders[j].getBottom().getLineStyle()));
            } while (++j < cellBorders.length);

    }

    /**
     * Joins pairs of vertical lines in leftBorders that share style, color and end y and pass the
     * touching test below, leaving one line with the summed width.
     */
    private void mergeLeftBorders()
    {
        int guard = TaggablePageElement.flag;
        int i = 0;
        if (guard != 0 || i < leftBorders.size())
            do
            {
                if (leftBorders.get(i) == null)
                    continue;
                int j = i + 1;
                if (guard != 0 || j < leftBorders.size())
                    do
                    {
                        if (leftBorders.get(j) == null)
                            continue;
                        float f = ((BorderLine) leftBorders.get(i)).getX1() + ((BorderLine) leftBorders.get(i)).getWidth() / 2.0F + 0.001F;
                        float f1 = ((BorderLine) leftBorders.get(i)).getX1() - ((BorderLine) leftBorders.get(j)).getWidth() / 2.0F + 0.001F;
                        boolean touching = Math.abs(f - f1) < 0.001F;
                        if (((BorderLine) leftBorders.get(i)).getLineStyle().equals(((BorderLine) leftBorders.get(j)).getLineStyle()) && ((BorderLine) leftBorders.get(i)).getColor().equals(((BorderLine) leftBorders.get(j)).getColor()) && ((BorderLine) leftBorders.get(i)).getY2() == ((BorderLine) leftBorders.get(j)).getY2() && touching)
                        {
                            // Centered between line i's left edge and line j's right edge. Line i
                            // keeps its y range and j is removed, after which j-- retests the
                            // entry shifted into its slot.
                            float center = (((BorderLine) leftBorders.get(i)).getX1() - ((BorderLine) leftBorders.get(i)).getWidth() / 2.0F + (((BorderLine) leftBorders.get(j)).getX1() + ((BorderLine) leftBorders.get(j)).getWidth() / 2.0F)) / 2.0F;
                            ((BorderLine) leftBorders.get(i)).setX1(center);
                            ((BorderLine) leftBorders.get(i)).setX2(center);
                            ((BorderLine) leftBorders.get(i)).setWidth(((BorderLine) leftBorders.get(i)).getWidth() + ((BorderLine) leftBorders.get(j)).getWidth());
                            leftBorders.set(j, null);
                            leftBorders.remove(j);
                            j--;
                            // With guard zero, line i stops searching after its first merge.
                            if (guard == 0)
                                break;
                        }
                    } while (++j < leftBorders.size());
            } while (++i < leftBorders.size());
    }

    // Joins vertical lines where one ends at the y where the next begins.
    private void mergeStackedBorders()
    {
        int guard = TaggablePageElement.flag;
        int i = 0;
        if (guard != 0 || i < leftBorders.size())
            do
            {
                if (leftBorders.get(i) == null)
                    continue;
                int j = i + 1;
                if (guard != 0 || j < leftBorders.size())
                    do
                    {
                        if (leftBorders.get(j) == null)
                            continue;
                        // Only lines whose X1 values lie within 0.001 of each other are compared
                        // further.
                        float x = ((BorderLine) leftBorders.get(i)).getX1() + 0.001F;
                        float nextX = ((BorderLine) leftBorders.get(j)).getX1() + 0.001F;
                        if (!(Math.abs(x - nextX) < 0.001F))
                            continue;
                        float endY = ((BorderLine) leftBorders.get(i)).getY2() + 0.001F;
                        float nextStartY = ((BorderLine) leftBorders.get(j)).getY1() + 0.001F;
                        // Line i must end where j starts (within 0.001), with exactly equal width
                        // and equal color and style. E.g. both at x 50 with width 1, i from 0 to
                        // 20 and j from 20 to 40: i then spans 0 to 40.
                        if (Math.abs(endY - nextStartY) < 0.001F && Float.compare(((BorderLine) leftBorders.get(i)).getWidth(), ((BorderLine) leftBorders.get(j)).getWidth()) == 0 && ((BorderLine) leftBorders.get(i)).getColor().equals(((BorderLine) leftBorders.get(j)).getColor()) && ((BorderLine) leftBorders.get(i)).getLineStyle().equals(((BorderLine) leftBorders.get(j)).getLineStyle()))
                        {
                            ((BorderLine) leftBorders.get(i)).setY2(((BorderLine) leftBorders.get(j)).getY2());
                            // Line i keeps its start and takes j's end, so only a line below i
                            // can join it.
                            leftBorders.set(j, null);
                            leftBorders.remove(j);
                            j--;
                            // With guard zero, each call lets line i absorb at most one line.
                            // Extending a column edge over several rows therefore comes from the
                            // call layoutRow makes after each row.
                            if (guard == 0)
                                break;
                        }
                    } while (++j < leftBorders.size());
            } while (++i < leftBorders.size());
    }

    /**
     * Must be called before add, which dereferences the layout. writeRows, writeTable and
     * layoutTable read it as well.
     */
    void setLayout(TableLayout tableLayout)
    {
        layout = tableLayout;
    }

    /**
     * Lays out the first rows up to the model's row limit, but only when the model has a row limit
     * and the table starts past row 0. Each row goes through layoutRowAgainst, and no borders are
     * collected.
     */
    void layoutRows(DrawContext2 drawContext, boolean tagPdf, float width, float height, Table2 table)
    {
        if (drawContext.getTable().getModel().getRowLimit() > 0 && drawContext.getTable().getStartRow() > 0)
        {
            // endIndex starts at the row limit minus one and may grow inside the loop. E.g. limit
            // 2 gives endIndex 1; if row 0 of the model reports getIndex 3, rowEnd is 3 + 0 - 1 =
            // 2, so row 2 is laid out as well.
            int endIndex = drawContext.getTable().getModel().getRowLimit() - 1;
            int row = 0;
            if (TaggablePageElement.flag != 0 || row <= endIndex)
                do
                {
                    int rowEnd;
                    if ((rowEnd = (drawContext.getTable().getModel().getRows().getRow2(row).getIndex() + row) - 1) > endIndex)
                        endIndex = rowEnd;
                    // The extent is read from the model's rows, while the layout call goes to this
                    // list's row at the same index.
                    getRow2(row).layoutRowAgainst(drawContext, tagPdf, row, null);
                } while (++row <= endIndex);
        }
    }

    /**
     * Lays out this draw's rows and, when borders were collected, merges and strokes them. With
     * non-positive cell spacing and repeatedLayout, the leading rows and then startRow through
     * lastRow all go through layoutRow. Otherwise the leading rows use layoutRowAgainst, and the
     * main range depends on cell spacing and getSpanRowCount.
     */
    void layoutTable(DrawContext2 drawContext, boolean tagPdf, float width, float height, Table2 table, boolean repeatedLayout)
    {
        int guard = TaggablePageElement.flag;
        // Both lists are rebuilt on every call, so lines from an earlier call are discarded.
        leftBorders = new ArrayList();
        topBorders = new ArrayList();
        float cellSpacing = drawContext.getTable().getCellSpacing();
        int i = 0;
        // layoutRow returns tagPdf, so after any row laid out through it, skipBorders equals
        // tagPdf.
        boolean skipBorders = true;
        // !(cellSpacing > 0) also holds for zero, negative or NaN spacing.
        if (!(cellSpacing > 0.0F) && repeatedLayout)
        {
            // The inner repeatedLayout test always holds here. Leading rows 0 to the row limit
            // minus one, extended as in layoutRows, are laid out only when the table starts past
            // row 0.
            if (repeatedLayout && drawContext.getTable().getModel().getRowLimit() > 0
                    && drawContext.getTable().getStartRow() > 0)
            {
                int endIndex = drawContext.getTable().getModel().getRowLimit() - 1;
                if (guard != 0 || i <= endIndex)
                    do
                    {
                        int rowEnd;
                        if ((rowEnd = (drawContext.getTable().getModel().getRows().getRow2(i).getIndex() + i) - 1) > endIndex)
                            endIndex = rowEnd;
                        // The results for these leading rows are not kept; only the main range
                        // below sets skipBorders.
                        layoutRow(i, drawContext, tagPdf, width, height);
                    } while (++i <= endIndex);
            }
            // In this branch the main range is startRow through lastRow inclusive, whatever
            // getSpanRowCount returns.
            int row = drawContext.getTable().getStartRow();
            if (guard != 0 || row <= drawContext.getTable().getLastRow())
                do
                {
                    skipBorders = layoutRow(row, drawContext, tagPdf, width, height);
                } while (++row <= drawContext.getTable().getLastRow());
        } else
        {
            if (repeatedLayout && drawContext.getTable().getModel().getRowLimit() > 0
                    && drawContext.getTable().getStartRow() > 0)
            {
                int endIndex = drawContext.getTable().getModel().getRowLimit() - 1;
                if (guard != 0 || i <= endIndex)
                    do
                    {
                        int rowEnd;
                        if ((rowEnd = (drawContext.getTable().getModel().getRows().getRow2(i).getIndex() + i) - 1) > endIndex)
                            endIndex = rowEnd;
                        // These leading rows are laid out without collecting borders.
                        getRow2(i).layoutRowAgainst(drawContext, tagPdf, i, null);
                    } while (++i <= endIndex);
            }
            if (drawContext.getTable().getCellSpacing() > 0.0F)
            {
                // 0x80000000 is Integer.MIN_VALUE. With cell spacing, both cases end at lastRow;
                // only the handling of the final row differs.
                if (table.getSpanRowCount() == 0x80000000)
                {
                    // When lastRow equals the size of layout.getRows(), the loop stops before
                    // lastRow. E.g. size 10 and lastRow 10 give rows startRow to 9; otherwise
                    // lastRow itself is included.
                    if (drawContext.getTable().getLastRow() == layout.getRows().size())
                    {
                        int row = drawContext.getTable().getStartRow();
                        if (guard != 0 || row < drawContext.getTable().getLastRow())
                            do
                            {
                                getRow2(row).layoutRowAgainst(drawContext, tagPdf, row, null);
                            } while (++row < drawContext.getTable().getLastRow());
                    } else
                    {
                        int row = drawContext.getTable().getStartRow();
                        if (guard != 0 || row <= drawContext.getTable().getLastRow())
                            do
                            {
                                getRow2(row).layoutRowAgainst(drawContext, tagPdf, row, null);
                            } while (++row <= drawContext.getTable().getLastRow());
                    }
                } else
                {
                    int row = drawContext.getTable().getStartRow();
                    if (guard != 0 || row <= drawContext.getTable().getLastRow())
                        do
                        {
                            getRow2(row).layoutRowAgainst(drawContext, tagPdf, row, null);
                        } while (++row <= drawContext.getTable().getLastRow());
                }
                // With cell spacing, skipBorders is forced true, so no shared borders are merged
                // or stroked.
                skipBorders = true;
            } else
            {
                if (table.getSpanRowCount() == 0x80000000)
                {
                    if (drawContext.getTable().getLastRow() == layout.getRows().size())
                    {
                        int row = drawContext.getTable().getStartRow();
                        if (guard != 0 || row < drawContext.getTable().getLastRow())
                            do
                            {
                                skipBorders = layoutRow(row, drawContext, tagPdf, width, height);
                            } while (++row < drawContext.getTable().getLastRow());
                    } else
                    {
                        int row = drawContext.getTable().getStartRow();
                        if (guard != 0 || row <= drawContext.getTable().getLastRow())
                            do
                            {
                                skipBorders = layoutRow(row, drawContext, tagPdf, width, height);
                            } while (++row <= drawContext.getTable().getLastRow());
                    }
                } else
                {
                    // The range is extended by getSpanRowCount minus one. E.g. lastRow 5 and span
                    // count 3 give rows startRow to 7.
                    int row = drawContext.getTable().getStartRow();
                    if (guard != 0 || row <= drawContext.getTable().getLastRow()
                            + table.getSpanRowCount() - 1)
                        do
                        {
                            skipBorders = layoutRow(row, drawContext, tagPdf, width, height);
                        } while (++row <= drawContext.getTable().getLastRow() + table.getSpanRowCount() - 1);
                }
            }
        }
        // Borders are stroked only when the last row laid out returned false; if no row ran,
        // skipBorders stays true and nothing is drawn. Cell lines are joined to full length
        // before the outer border is merged, because that merge needs lines spanning the table
        // exactly.
        if (!skipBorders)
        {
            mergeLeftBorders();
            mergeHorizontalBorders();
            mergeVerticalBorders();
            // Receives the table's width and height before widening; createBorderSegments adds the
            // right and bottom border widths itself.
            createBorderSegments(width, height, drawContext);
            strokeBorders(drawContext);
        }
    }

    /**
     * Row with height 0, no font, Float.MIN_VALUE (the smallest positive float) as font size and
     * no colors.
     */
    public Row2 add()
    {
        return add(0.0F, null, Float.MIN_VALUE, null, null);
    }

    /**
     * Given height; every other value defaults as in add().
     */
    public Row2 add(float height)
    {
        return add(height, null, Float.MIN_VALUE, null, null);
    }

    /**
     * Given height, font and size; no text or background color.
     */
    public Row2 add(float height, Font font, float fontSize)
    {
        return add(height, font, fontSize, null, null);
    }

    /**
     * Each row is created with its future position, rows.size() before appending, so the third row
     * added gets index 2. Every add sets the layout's cells dirty and sets its cell style grid to
     * null, so setLayout must come first.
     */
    public Row2 add(float height, Font font, float fontSize, Color textColor, Color backgroundColor)
    {
        Row2 row2 = new Row2(layout, height, font, fontSize, textColor, backgroundColor, rows.size());
        rows.add(row2);
        layout.setCellsDirty(true);
        layout.setCellStyleGrid(null);
        return row2;
    }

    /**
     * Height 0 with the given font and size, and no colors.
     */
    public Row2 add(Font font, float fontSize)
    {
        return add(0.0F, font, fontSize, null, null);
    }

    /**
     * Height 0 with the given font, size and both colors.
     */
    public Row2 add(Font font, float fontSize, Color textColor, Color backgroundColor)
    {
        return add(0.0F, font, fontSize, textColor, backgroundColor);
    }

    /**
     * Lays out the leading rows with layoutRowFull over the same range as layoutRows, after
     * preparing the table structure element for tagged output.
     */
    void writeRows(DrawContext2 drawContext, boolean tagPdf, float width, float height, Table2 table)
    {
        PageWriter writer = drawContext.getWriter();
        int row = 0;
        StructureElement tableTag = null;
        // Tagging applies only when tagPdf is set and the document has a tag. The table's own tag
        // is reused if it has one; otherwise a new Table element is made.
        if (tagPdf && writer.getDocument().getTag() != null)
        {
            if (drawContext.getTable().getTag() == null)
                tableTag = new StructureElement(TagType.getTable());
            else
                tableTag = (StructureElement) drawContext.getTable().getTag();
            // The element is parented to the writer's current tag when one exists.
            if (writer.getCurrentTag() != null)
                tableTag.setParent(writer.getCurrentTag());
            // With a row limit, the border flag is cleared here; writeTable sets it to true once
            // the row index reaches the limit.
            if (layout.getRowLimit() > 0)
                layout.setBorderFlag(false);
        }
        // Runs only when the model has a row limit and the table starts past row 0, starting from
        // row 0.
        if (drawContext.getTable().getModel().getRowLimit() > 0 && drawContext.getTable().getStartRow() > 0)
        {
            int endIndex = drawContext.getTable().getModel().getRowLimit() - 1;
            if (TaggablePageElement.flag != 0 || row <= endIndex)
                do
                {
                    int rowEnd;
                    if ((rowEnd = (drawContext.getTable().getModel().getRows().getRow2(row).getIndex() + row) - 1) > endIndex)
                        endIndex = rowEnd;
                    getRow2(row).layoutRowFull(drawContext, tagPdf, row, tableTag, table, null);
                } while (++row <= endIndex);
        }
    }

    /**
     * Writes this draw's rows, strokes the shared borders when they were collected, and in tagged
     * output attaches table attributes to the structure element. The row ranges follow
     * layoutTable, with layoutRowFull in place of layoutRowAgainst and layoutTaggedRow in place of
     * layoutRow. Where getSpanRowCount is Integer.MIN_VALUE, the upper bound is the smaller of
     * lastRow and size() minus one.
     */
    void writeTable(DrawContext2 drawContext, boolean tagPdf, float width, float height, Table2 table, boolean repeatedLayout)
    {
        int guard = TaggablePageElement.flag;
        StructureElement tableTag = null;
        PageWriter writer = drawContext.getWriter();
        int i = 0;
        // tableTag stays null for untagged output and is passed on as null.
        if (tagPdf && writer.getDocument().getTag() != null)
        {
            if (drawContext.getTable().getTag() == null)
                tableTag = new StructureElement(TagType.getTable());
            else
                tableTag = (StructureElement) drawContext.getTable().getTag();
            if (layout.getRowLimit() > 0)
                layout.setBorderFlag(false);
        }
        // Border lists are reset after the tag setup, so each call starts without lines.
        leftBorders = new ArrayList();
        topBorders = new ArrayList();
        float cellSpacing = drawContext.getTable().getCellSpacing();
        boolean skipBorders = true;
        if (!(cellSpacing > 0.0F) && repeatedLayout)
        {
            if (repeatedLayout && drawContext.getTable().getModel().getRowLimit() > 0
                    && drawContext.getTable().getStartRow() > 0)
            {
                int endIndex = drawContext.getTable().getModel().getRowLimit() - 1;
                if (guard != 0 || i <= endIndex)
                    do
                    {
                        int rowEnd;
                        if ((rowEnd = (drawContext.getTable().getModel().getRows().getRow2(i).getIndex() + i) - 1) > endIndex)
                            endIndex = rowEnd;
                        // Here the leading rows' results are assigned, but the main loop below
                        // overwrites skipBorders whenever it runs.
                        skipBorders = layoutTaggedRow(i, drawContext, tagPdf, width, height, tableTag);
                        i++;
                    } while (i <= endIndex);
            }
            int row = drawContext.getTable().getStartRow();
            if (guard != 0 || row <= drawContext.getTable().getLastRow())
                do
                {
                    // Sets the border flag once row reaches the row limit, e.g. first at row 3 for
                    // a limit of 3. This happens only for tagged documents with tagPdf set.
                    if (drawContext.getWriter().getDocument().getTag() != null && !layout.isBorderFlag() && tagPdf && layout.getRowLimit() - row <= 0)
                        layout.setBorderFlag(true);
                    skipBorders = layoutTaggedRow(row, drawContext, tagPdf, width, height, tableTag);
                } while (++row <= drawContext.getTable().getLastRow());
        } else
        {
            if (repeatedLayout && drawContext.getTable().getModel().getRowLimit() > 0
                    && drawContext.getTable().getStartRow() > 0)
            {
                int endIndex = drawContext.getTable().getModel().getRowLimit() - 1;
                if (guard != 0 || i <= endIndex)
                    do
                    {
                        int rowEnd;
                        if ((rowEnd = (drawContext.getTable().getModel().getRows().getRow2(i).getIndex() + i) - 1) > endIndex)
                            endIndex = rowEnd;
                        // These leading rows are written without collecting borders.
                        getRow2(i).layoutRowFull(drawContext, tagPdf, i, tableTag, table, null);
                        i++;
                    } while (i <= endIndex);
            }
            // In the spacing branch skipBorders keeps its initial true, so no shared borders are
            // merged or stroked.
            if (drawContext.getTable().getCellSpacing() > 0.0F)
            {
                if (table.getSpanRowCount() == 0x80000000)
                {
                    int row = drawContext.getTable().getStartRow();
                    // The bound is the smaller of lastRow and size() minus one, so rows past the
                    // list are not requested. E.g. lastRow 12 with 10 rows gives rows startRow to
                    // 9.
                    if (guard != 0 || row <= Math.min(drawContext.getTable().getLastRow(), size() - 1))
                        do
                        {
                            // Same border-flag test as in the first branch: it fires once the row
                            // index reaches the row limit, in tagged output only.
                            if (drawContext.getWriter().getDocument().getTag() != null && !layout.isBorderFlag() && tagPdf && layout.getRowLimit() - row <= 0)
                                layout.setBorderFlag(true);
                            getRow2(row).layoutRowFull(drawContext, tagPdf, row, tableTag, table, null);
                            row++;
                        } while (row <= Math.min(drawContext.getTable().getLastRow(), size() - 1));
                } else
                {
                    // The range is extended by getSpanRowCount minus one. E.g. lastRow 5 and span
                    // count 3 give rows startRow to 7.
                    int row = drawContext.getTable().getStartRow();
                    if (guard != 0 || row <= drawContext.getTable().getLastRow()
                            + table.getSpanRowCount() - 1)
                        do
                        {
                            if (drawContext.getWriter().getDocument().getTag() != null && !layout.isBorderFlag() && tagPdf && layout.getRowLimit() - row <= 0)
                                layout.setBorderFlag(true);
                            getRow2(row).layoutRowFull(drawContext, tagPdf, row, tableTag, table, null);
                        } while (++row <= drawContext.getTable().getLastRow() + table.getSpanRowCount() - 1);
                }
            } else if (table.getSpanRowCount() == 0x80000000)
            {
                int row = drawContext.getTable().getStartRow();
                // Same bound as the spacing case above, but rows go through layoutTaggedRow, so
                // their borders are collected.
                if (guard != 0 || row <= Math.min(drawContext.getTable().getLastRow(), size() - 1))
                    do
                    {
                        if (drawContext.getWriter().getDocument().getTag() != null && !layout.isBorderFlag() && tagPdf && layout.getRowLimit() - row <= 0)
                            layout.setBorderFlag(true);
                        skipBorders = layoutTaggedRow(row, drawContext, tagPdf, width, height, tableTag);
                        row++;
                    } while (row <= Math.min(drawContext.getTable().getLastRow(), size() - 1));
            } else
            {
                int row = drawContext.getTable().getStartRow();
                if (guard != 0 || row <= drawContext.getTable().getLastRow()
                        + table.getSpanRowCount() - 1)
                    do
                    {
                        if (drawContext.getWriter().getDocument().getTag() != null && !layout.isBorderFlag() && tagPdf && layout.getRowLimit() - row <= 0)
                            layout.setBorderFlag(true);
                        // skipBorders takes the last row's result, which equals tagPdf.
                        skipBorders = layoutTaggedRow(row, drawContext, tagPdf, width, height, tableTag);
                        row++;
                    } while (row <= drawContext.getTable().getLastRow() + table.getSpanRowCount() - 1);
            }
        }
        // Same merge order as layoutTable: vertical joins, end-to-end joins, stacked joins, then
        // the outer border, then stroking.
        if (!skipBorders)
        {
            mergeLeftBorders();
            mergeHorizontalBorders();
            mergeVerticalBorders();
            createBorderSegments(width, height, drawContext);
            strokeBorders(drawContext);
        }

        // Table attributes are attached only in tagged output, after all rows and borders are
        // written.
        if (tagPdf && writer.getDocument().getTag() != null)
        {
            // When the table has its own tag, tableTag is that same object, and
            // writeTable2Attributes writes its attributes using the document's default attributes.
            if (drawContext.getTable().getTag() == null)
            {
                // A table without its own tag gets a new layout attribute object, filled from the
                // table and writer and added to tableTag, the element created earlier in this
                // call. With guard zero the method returns after this.
                AttributeObject attributes = new AttributeObject(AttributeOwner.LAYOUT);
                attributes.applyTable(drawContext.getTable(), writer);
                tableTag.getAttributeLists().add(attributes);
                if (guard == 0)
                    return;
            }
            ((StructureElement) drawContext.getTable().getTag()).writeTable2Attributes(drawContext, writer, drawContext.getTable(), writer.getDocument().getDefaultAttributes());
        }
    }

    /**
     * Returns the layout given to setLayout, or null before that call.
     */
    TableLayout getLayout()
    {
        return layout;
    }

    /**
     * Iterator over the row list itself. Adding rows during iteration makes the iterator throw
     * ConcurrentModificationException on its next use.
     */
    public Iterator getIterator()
    {
        return rows.iterator();
    }

    /**
     * The index must be from 0 to size() minus one; ArrayList.get throws IndexOutOfBoundsException
     * otherwise.
     */
    public Row2 getRow2(int i)
    {
        return (Row2) rows.get(i);
    }

    public int size()
    {
        return rows.size();
    }
}
