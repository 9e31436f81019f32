/*
 * Abstract base for an entry that points from imported structure content to a page; subclasses
 * decide how the entry is drawn and which page it matches. On top of the order and index kept by
 * IndexedEntry, it adds a page index set after construction and an optional associated entry, and
 * the inherited index also serves as the item id.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.ReferenceObject;

/**
 * A kid of an imported structure element that refers to a page (an object reference to a page
 * dictionary of an imported document).
 */
public abstract class PageDictionaryBase extends IndexedEntry
{
    /**
     * -1 until setPageIndex runs; getOffset returns this value.
     */
    private int pageIndex = -1;
    private PageDictionaryBase associatedItem;

    protected PageDictionaryBase(int order, int index) {
        super(order, index);
    }

    /** Writes the entry for the page with the given number. */
    public abstract void draw(DocumentWriter writer, int currentPageNumber);

    /** Tells whether the entry refers to the page with the given object number. */
    public abstract boolean matchesPage(int pageNumber);

    /** Gets the reference to the imported page. */
    public abstract ReferenceObject getPageReference();

    /** Sets the index of the page of the document the entry refers to. */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /** Gets the index of the page of the document the entry refers to. */
    public int getOffset() {
        return this.pageIndex;
    }

    /** Gets the id of the entry in the catalog's item table. */
    public int getItemId() {
        return this.getIndex();
    }

    /** Gets the entry this one continues (written as a reference after the entries), or null. */
    public PageDictionaryBase getAssociatedItem() {
        return this.associatedItem;
    }

    /**
     * Passes the offset on to draw as the current page number.
     */
    public void writeTo(DocumentWriter writer, int offset) {
        this.draw(writer, offset);
    }
}
