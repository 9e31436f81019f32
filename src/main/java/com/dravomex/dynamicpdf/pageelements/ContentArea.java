/*
 * Collects the lines kept in the current area during a split, in the order they are added, and
 * gives indexed access to them.
 */
package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;

/**
 * The lines that remain in the current area when page content is split.
 */
public class ContentArea
{
    private final ArrayList lines = new ArrayList();

    public ContentArea() {
    }

    /** Adds a line to the area. */
    public void add(Line line) {
        this.lines.add(line);
    }

    /** Gets the number of lines in the area. */
    public int size() {
        return this.lines.size();
    }

    /** Gets the line at the given index. */
    public Line get(int index) {
        // Casts each stored element back to Line; an index outside the list throws
        // IndexOutOfBoundsException.
        return (Line) this.lines.get(index);
    }
}
