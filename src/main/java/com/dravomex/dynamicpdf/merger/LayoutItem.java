package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.ElementEntry;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A kid of an imported structure element that is content of a page: either marked content,
 * identified by its marked-content id, or an object such as an annotation (an object reference
 * dictionary).
 */
class LayoutItem extends ElementEntry {
    // "MCR", "Pg", "MCID"
    private static final byte[] mcrName = {77, 67, 82};
    private static final byte[] pageName = {80, 103};
    private static final byte[] mcidName = {77, 67, 73, 68};
    private ReferenceObject pageRef;
    private PdfObject source;
    private boolean hasObject = false;
    private int markedContentId = -1;

    /**
     * Initializes a new instance for a marked-content reference or object reference dictionary.
     *
     * @param pageRef The page the content is on.
     * @param dictionary The dictionary of the kid.
     */
    LayoutItem(ReferenceObject pageRef, PdfDictionary dictionary) {
        super(0, pageIndexOf(pageRef), dictionary);
        this.pageRef = pageRef;
        this.source = dictionary;
    }

    /**
     * Initializes a new instance for a marked-content id given as a number.
     *
     * @param pageRef The page the content is on.
     * @param markedContentId The number object of the marked-content id.
     */
    LayoutItem(ReferenceObject pageRef, PdfObject markedContentId) {
        super(0, pageIndexOf(pageRef), markedContentId);
        this.pageRef = pageRef;
        this.source = markedContentId;
    }

    private static int pageIndexOf(ReferenceObject pageRef) {
        if (pageRef != null && pageRef.getIndirectObject2() != null
                && pageRef.getIndirectObject2().getPage() != null) {
            return pageRef.getIndirectObject2().getPage().getPageIndex();
        }
        return -1;
    }

    /**
     * Sets whether the kid is an object (an object reference) rather than marked content.
     */
    void setHasObject(boolean hasObject) {
        this.hasObject = hasObject;
    }

    /**
     * Sets the marked-content id of the kid.
     */
    void setMarkedContentId(int markedContentId) {
        this.markedContentId = markedContentId;
    }

    public ReferenceObject getDestination() {
        return this.pageRef;
    }

    public int getOffset() {
        return pageIndexOf(this.pageRef) < 0 ? -1 : this.pageRef.getIndirectObject2().getPage().getPageNumber();
    }

    /**
     * An object kid is not marked content of the page, so it gets no marked-content id entry.
     */
    public boolean isDirty() {
        return this.hasObject;
    }

    public boolean isComplete() {
        return this.hasObject || this.markedContentId >= 0;
    }

    public void writeTo(DocumentWriter writer, int pageIndex) {
        if (this.hasObject) {
            this.source.draw(writer);
            return;
        }
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(mcrName);
        if (this.pageRef != null) {
            writer.writeName(pageName);
            this.pageRef.draw(writer);
        }
        writer.writeName(mcidName);
        writer.writeNumber(this.markedContentId);
        writer.writeDictionaryClose();
    }
}
