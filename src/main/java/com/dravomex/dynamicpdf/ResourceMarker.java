/*
 * Writes a structure kid that is a whole object as a dictionary holding its type, an optional page
 * key and a reference to the object. The running sequence goes to the superclass to keep drawing
 * order. The page id is kept for getOffset and for deciding whether to write the page key.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A kid of a structure element that is a whole PDF object, such as an annotation
 * (written as an object reference dictionary, /Type /OBJR).
 */
public class ResourceMarker extends IndexedEntry
{
    private static final byte[] typeObjr = new byte[] {79, 66, 74, 82};
    private static final byte[] pgKey = new byte[] {80, 103};
    private static final byte[] objKey = new byte[] {79, 98, 106};

    private final Resource resource;
    private final int contentStore;

    /**
     * Creates a marker.
     * @param tagOrder The order of the tag among its siblings.
     * @param sequence The running number of marked content of the writer, to keep drawing order.
     * @param resource The object that is the kid.
     * @param contentStore The id of the page the object is on.
     */
    public ResourceMarker(int tagOrder, int sequence, Resource resource, int contentStore) {
        super(tagOrder, sequence);
        this.resource = resource;
        this.contentStore = contentStore;
    }

    /** Gets the object that is the kid. */
    public Resource getResource() {
        return this.resource;
    }

    public int getOffset() {
        return this.contentStore;
    }

    public void writeTo(DocumentWriter writer, int pageId) {
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(typeObjr);
        // The page key is written only when the object is on a different page from the one being
        // written and its page is known; pageId 3 with contentStore 5 writes it, and contentStore
        // -1 never does.
        if (pageId != this.contentStore && this.contentStore != -1) {
            writer.writeName(pgKey);
            writer.writeReferenceShallow(writer.getDocument().getStructureTree().getPageListSize(this.contentStore));
        }
        writer.writeName(objKey);
        writer.writeReference(this.resource);
        writer.writeDictionaryClose();
    }
}
