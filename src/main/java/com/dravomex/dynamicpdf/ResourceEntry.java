/*
 * Holds a structure kid that stands for a whole object on an imported page. It starts with no
 * Resource and unresolved; the import then sets the Resource and calls setResolved, and writeTo
 * emits a reference dictionary. isOnPage and isDirty let callers pick out the entries of one page
 * that are still waiting.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A kid of an imported structure element that is a whole object (an annotation) of an imported
 * page; the object is attached once the page is imported.
 */
public class ResourceEntry extends IndexedEntry
{
    private static final byte[] typeObjr = new byte[] {79, 66, 74, 82};
    private static final byte[] objKey = new byte[] {79, 98, 106};

    private final int pageIndex;
    private Resource resource;
    private boolean resolved;

    /**
     * Creates the entry.
     * @param order The order of the kid among its siblings.
     * @param pageIndex The index of the page the object is on.
     */
    public ResourceEntry(int order, int pageIndex) {
        // The page index is passed as the superclass's second value and is also kept here, so
        // getOffset and isOnPage both answer with it.
        super(order, pageIndex);
        this.pageIndex = pageIndex;
    }

    /** Gets the object, or null while the page is not imported. */
    public Resource getResource() {
        return this.resource;
    }

    /** Sets the object. */
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /** Records whether the object was attached. */
    public void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    /** Tells whether the object is on the page with the given index. */
    public boolean isOnPage(int pageIndex) {
        return this.pageIndex == pageIndex;
    }

    /** An entry waits for its object until it is resolved. */
    public boolean isDirty() {
        return !this.resolved;
    }

    public int getOffset() {
        return this.pageIndex;
    }

    public void writeTo(DocumentWriter writer, int pageId) {
        // Before the object is set, null is written so the entry still yields exactly one value in
        // its parent's kids.
        if (this.resource == null) {
            writer.writeNull();
            return;
        }
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(typeObjr);
        writer.writeName(objKey);
        writer.writeReference(this.resource);
        writer.writeDictionaryClose();
    }
}
