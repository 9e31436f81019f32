/*
 * Turns a chain of sibling bookmarks into an indexed list of PdfOutline objects, all built once in
 * the constructor. Each outline builds the list of its own children only when asked, so the tree
 * is materialized one level at a time.
 */
package com.dravomex.dynamicpdf.merger;

import java.util.ArrayList;

/**
 * The outlines (bookmarks) at one level of the outline tree of an existing PDF document.
 */
public class PdfOutlineList {
    private ArrayList outlines = new ArrayList();

    /**
     * Initializes a new instance with a bookmark and its following siblings.
     *
     * @param first The first bookmark of the level, or <code>null</code> for an empty list.
     */
    PdfOutlineList(Bookmark first) {
        // Follows getNext from the first bookmark until it returns null, so a null first bookmark
        // gives an empty list.
        for (Bookmark bookmark = first; bookmark != null; bookmark = bookmark.getNext()) {
            this.outlines.add(new PdfOutline(bookmark));
        }
    }

    /**
     * Gets an outline of the list.
     *
     * @param index The index of the outline.
     * @return The outline.
     */
    public PdfOutline getPdfOutline(int index) {
        // An index outside 0 to size() - 1 throws IndexOutOfBoundsException from the list.
        return (PdfOutline) this.outlines.get(index);
    }

    /**
     * Gets the number of outlines in the list.
     *
     * @return The number of outlines.
     */
    public int size() {
        return this.outlines.size();
    }
}
