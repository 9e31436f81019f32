/*
 * Writes one kid of a structure element that points at marked content on a page. When the content
 * is on the page being written, or no page is given (-1), only the MCID number is written.
 * Otherwise the code writes an MCR dictionary naming the page and the MCID. Ordering data goes to
 * IndexedEntry, and the id of the content's page is kept for that choice.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A kid of a structure element that is a marked-content sequence on a page (written as its MCID,
 * or as a marked-content reference dictionary when it is on another page than the element).
 */
public class ContentMarker extends IndexedEntry
{
    private static final byte[] typeMcr = new byte[] {77, 67, 82};
    private static final byte[] pgKey = new byte[] {80, 103};
    private static final byte[] mcidKey = new byte[] {77, 67, 73, 68};

    private final int markedContentId;
    private final int contentStore;
    private final int sequence;

    /**
     * Creates a marker.
     * @param markedContentId The MCID written in the page's BDC operator.
     * @param contentStore The id of the page content the sequence is in.
     * @param tagOrder The order of the tag among its siblings.
     * @param sequence The running number of marked content of the writer, to keep drawing order.
     */
    public ContentMarker(int markedContentId, int contentStore, int tagOrder, int sequence) {
        // Passes the running sequence as IndexedEntry's second value, so markers keep drawing
        // order among siblings.
        super(tagOrder, sequence);
        this.markedContentId = markedContentId;
        this.contentStore = contentStore;
        this.sequence = sequence;
    }

    /** Gets the MCID of the sequence. */
    public int getMarkedContentId() {
        return this.markedContentId;
    }

    public int getOffset() {
        // Returns the page-content id, the same value writeTo compares with pageId.
        return this.contentStore;
    }

    public void writeTo(DocumentWriter writer, int pageId) {
        // A page id of -1 always gives the bare MCID form.
        if (pageId == this.contentStore || pageId == -1) {
            writer.writeNumber(this.markedContentId);
        } else {
            writer.writeDictionaryOpen();
            writer.writeName(Resource.text_Type);
            writer.writeName(typeMcr);
            writer.writeName(pgKey);
            // The page is written as a reference, obtained by passing contentStore to the
            // structure tree's getPageListSize.
            writer.writeReferenceShallow(writer.getDocument().getStructureTree().getPageListSize(this.contentStore));
            writer.writeName(mcidKey);
            writer.writeNumber(this.markedContentId);
            writer.writeDictionaryClose();
        }
    }
}
