/*
 * Records one kid of an imported structure element. It holds the object that identifies marked
 * content on an imported page (an MCID number or a marked-content reference), along with the
 * page's index and the kid's order.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.merger.PdfObject;

/**
 * A kid of an imported structure element that is marked content of an imported page:
 * its marked-content id object (an MCID number or a marked-content reference).
 */
public class ElementEntry extends IndexedEntry
{
    private final PdfObject markedContentId;
    private final int pageIndex;

    /**
     * Creates the entry.
     * @param order The order of the kid among its siblings.
     * @param pageIndex The index of the page the content is on.
     * @param markedContentId The object that identifies the marked content.
     */
    public ElementEntry(int order, int pageIndex, PdfObject markedContentId) {
        // The page index is passed as IndexedEntry's second value, where ContentMarker passes its
        // running sequence.
        super(order, pageIndex);
        this.pageIndex = pageIndex;
        this.markedContentId = markedContentId;
    }

    /** Gets the object that identifies the marked content. */
    public PdfObject getMarkedContentId() {
        return this.markedContentId;
    }

    public int getOffset() {
        // Returns the page index, the same value given to the superclass.
        return this.pageIndex;
    }
}
