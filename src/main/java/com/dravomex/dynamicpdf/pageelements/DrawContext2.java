package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The state of drawing a table of the second table engine: the table, the page writer, the
 * current drawing position and the offset of the visible part of the table.
 */
public class DrawContext2
{
    private final Table2 table;
    private final PageWriter writer;
    private float x;
    private float y;
    private float offsetX;
    private float offsetY;

    /**
     * Creates the context.
     * @param table The table being drawn.
     * @param writer The writer of the page the table is drawn on.
     */
    public DrawContext2(Table2 table, PageWriter writer) {
        this.table = table;
        this.writer = writer;
    }

    /** Gets the table being drawn. */
    public Table2 getTable() {
        return this.table;
    }

    /** Gets the writer of the page. */
    public PageWriter getWriter() {
        return this.writer;
    }

    /** Gets the writer of the page. */
    public PageWriter getPageWriter() {
        return this.writer;
    }

    public float getX() {
        return this.x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float y) {
        this.y = y;
    }

    /** Gets the horizontal offset of the visible part of the table. */
    public float getOffsetX() {
        return this.offsetX;
    }

    /** Sets the horizontal offset of the visible part of the table. */
    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    /** Gets the vertical offset of the visible part of the table. */
    public float getOffsetY() {
        return this.offsetY;
    }

    /** Sets the vertical offset of the visible part of the table. */
    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }
}
