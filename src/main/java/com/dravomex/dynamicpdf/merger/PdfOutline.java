/*
 * Wraps one bookmark read from an existing document and gives access to the level below it as a
 * PdfOutlineList. Callers walk the tree one level at a time through getChildOutlines.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * An outline (bookmark) of an existing PDF document, which can be merged into the outlines of a
 * new document.
 */
public class PdfOutline {
    private Bookmark bookmark;
    private PdfOutlineList childOutlines = null;

    PdfOutline(Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    /**
     * Gets the bookmark read for this outline.
     *
     * @return The bookmark.
     */
    public Bookmark getBookmark() {
        return this.bookmark;
    }

    /**
     * Gets the child outlines of this outline.
     *
     * @return The child outlines.
     */
    public PdfOutlineList getChildOutlines() {
        // The child list is built from the bookmark's first child on the first request and then
        // kept, so repeated calls return the same list object.
        if (this.childOutlines == null) {
            this.childOutlines = new PdfOutlineList(this.bookmark.getChild());
        }
        return this.childOutlines;
    }
}
