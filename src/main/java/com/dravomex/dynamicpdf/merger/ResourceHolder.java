/*
 * Writes a copied annotation as an indirect object of its own and can give it a struct parent key.
 * draw wraps the annotation's output in begin-object and end-object markers and records the
 * writer's document. setStructureElement takes the next key from that document's getSignatureIndex
 * counter and advances the counter. A key is therefore handed out only when setTagged(true) and
 * draw have both run before setStructureElement.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The indirect object written in a new document for an annotation copied from an existing
 * document. A tagged annotation gets a struct parent key of the new document.
 */
class ResourceHolder extends Resource {
    private ResourceReference reference;
    private int pageNumber;
    private boolean tagged = false;
    private StructureElement structureElement = null;
    /**
     * -1 means no key has been assigned. Once a key is set it is kept, so later calls never take a
     * second one.
     */
    private int structParentKey = -1;
    private Document document = null;

    /**
     * Initializes a new instance.
     *
     * @param reference The annotation.
     * @param pageNumber The number of the page in the new document.
     */
    ResourceHolder(ResourceReference reference, int pageNumber) {
        this.reference = reference;
        this.pageNumber = pageNumber;
    }

    /**
     * Sets whether the annotation is part of the structure of the document.
     */
    void setTagged(boolean tagged) {
        this.tagged = tagged;
    }

    /**
     * Sets the structure element the annotation belongs to, and gives the annotation a struct
     * parent key of the new document.
     */
    void setStructureElement(StructureElement element) {
        this.structureElement = element;
        // With getSignatureIndex at 4, the annotation gets key 4 and the document's counter moves
        // to 5. A null element, an untagged holder or a holder not yet drawn leaves the key at -1,
        // though the element is still stored.
        if (element != null && this.tagged && this.structParentKey == -1 && this.document != null) {
            this.structParentKey = this.document.getSignatureIndex();
            this.document.setSignatureIndex(this.structParentKey + 1);
        }
    }

    /**
     * Gets the structure element the annotation belongs to.
     */
    StructureElement getParentEntry() {
        return this.structureElement;
    }

    /**
     * Gets the struct parent key of the annotation.
     *
     * @return The key, or -1 when the annotation has none.
     */
    int getStructParentKey() {
        return this.structParentKey;
    }

    int getPageNumber() {
        return this.pageNumber;
    }

    public void draw(DocumentWriter writer) {
        // The document must be recorded here before setStructureElement can assign a key.
        this.document = writer.getDocument();
        writer.writeBeginObject();
        this.reference.draw(writer);
        writer.writeEndObject();
    }
}
