/*
 * Adds no state or behaviour of its own; it is the concrete DrawContext built from a Table and a
 * page writer.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The drawing context of the cells of a table of the first table engine; it gives the cells the
 * layout of their table (borders, spacing).
 */
public class FontSink extends DrawContext
{
    public FontSink(Table table, PageWriter writer)
    {
        super(table, writer);
    }

}
