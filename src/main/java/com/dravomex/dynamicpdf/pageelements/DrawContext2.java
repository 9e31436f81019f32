/*
 * Holds the state of one drawing pass of a Table2: the table and the page writer, fixed at
 * construction, and an x, y position that starts at the table's own coordinates. The offset
 * accessors and the plain x and y accessors read and write the same two fields, so a move made
 * through either is seen by both.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The state of drawing a table of the second table engine: the table, the page writer and the
 * current drawing position, which starts at the top left corner of the table.
 */
public class DrawContext2
{
    private final Table2 table;
    private final PageWriter writer;
    private float x;
    private float y;

    /**
     * Creates the context.
     * @param table The table being drawn.
     * @param writer The writer of the page the table is drawn on.
     */
    public DrawContext2(Table2 table, PageWriter writer) {
        this.table = table;
        this.writer = writer;
        // The table must not be null. Its position is copied at construction, so moving the table
        // afterwards does not move this context.
        this.x = table.getX();
        this.y = table.getY();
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
        // Returns the same writer as getWriter.
        return this.writer;
    }

    /**
     * Reads the same field as getOffsetX, and setX writes the field setOffsetX writes.
     */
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

    /** Gets the x coordinate drawing continues at (same as getX). */
    public float getOffsetX() {
        return this.x;
    }

    /** Moves the drawing position to the x coordinate (a new pass starts at the table's left). */
    public void setOffsetX(float offsetX) {
        this.x = offsetX;
    }

    /** Gets the y coordinate drawing continues at (same as getY); after the header rows, the top of the body rows. */
    public float getOffsetY() {
        return this.y;
    }

    /** Moves the drawing position to the y coordinate (a new pass starts at the table's top). */
    public void setOffsetY(float offsetY) {
        this.y = offsetY;
    }
}
