/*
 * Holds what a drawing pass of a Table needs: the table and the page writer, fixed at
 * construction, and an x and y position that the pass moves as it draws. Subclasses supply the
 * concrete context.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The state of drawing a table of the first table engine: the table, the page writer and the
 * current drawing position.
 */
public abstract class DrawContext
{
    private final Table table;
    private final PageWriter writer;
    /**
     * Both coordinates start at 0 here, unlike DrawContext2, which starts at the table's position.
     */
    private float x;
    private float y;

    /**
     * Creates the context.
     * @param table The table being drawn.
     * @param writer The writer of the page the table is drawn on.
     */
    protected DrawContext(Table table, PageWriter writer) {
        this.table = table;
        this.writer = writer;
    }

    /** Gets the table being drawn. */
    public Table getTable() {
        return this.table;
    }

    /** Gets the writer of the page. */
    public PageWriter getWriter() {
        return this.writer;
    }

    /** Gets the writer of the page. */
    public PageWriter getPageWriter() {
        // Returns the same writer as getWriter.
        return this.writer;
    }

    /** Gets the x coordinate drawing continues at. */
    public float getX() {
        return this.x;
    }

    /** Sets the x coordinate drawing continues at. */
    public void setX(float x) {
        this.x = x;
    }

    /** Gets the y coordinate drawing continues at. */
    public float getY() {
        return this.y;
    }

    /** Sets the y coordinate drawing continues at. */
    public void setY(float y) {
        this.y = y;
    }
}
