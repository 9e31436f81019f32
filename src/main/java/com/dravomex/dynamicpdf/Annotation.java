/*
 * Writes one annotation dictionary: its type, a normalized rectangle, the entries the owning link
 * or note supplies, and, when tagging applies, a structure parent key. The key comes from a
 * document-wide counter and is registered in the structure tree root together with this object's
 * number, which ties the annotation to its structure element. A StructureElement tag must be set
 * through setStructureTag or setTag before draw, or no structure entry is written.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

/**
 * The annotation object of a link or note on a page. The element writes its own entries
 * (subtype, contents, action, ...); the annotation writes the rectangle and, in a tagged
 * document, its key in the structure parent tree.
 */
public class Annotation extends Resource
{
    private static final byte[] annotValue = new byte[] {65, 110, 110, 111, 116};
    private static final byte[] rectKey = new byte[] {82, 101, 99, 116};
    private static final byte[] structParentKey = new byte[] {83, 116, 114, 117, 99, 116, 80, 97, 114, 101, 110, 116};

    private final float left;
    private final float bottom;
    private final float right;
    private final float top;
    private final TaggablePageElement element;
    private Tag structureTag;
    /**
     * Defaults to true, but that alone writes nothing: draw also needs a StructureElement tag and
     * a document structure tree.
     */
    private boolean tagged = true;

    /** Creates the annotation of a link; the corners may be given in any order. */
    public Annotation(float x1, float y1, float x2, float y2, com.dravomex.dynamicpdf.pageelements.Link link) {
        this(x1, y1, x2, y2, (TaggablePageElement) link);
    }

    /** Creates the annotation of a note; the corners may be given in any order. */
    public Annotation(float x1, float y1, float x2, float y2, com.dravomex.dynamicpdf.pageelements.Note note) {
        this(x1, y1, x2, y2, (TaggablePageElement) note);
    }

    /**
     * Sorts the corners so the rectangle always runs from lower-left to upper-right; for example,
     * (100, 50) and (20, 80) give left 20, bottom 50, right 100, top 80.
     */
    private Annotation(float x1, float y1, float x2, float y2, TaggablePageElement element) {
        this.left = Math.min(x1, x2);
        this.right = Math.max(x1, x2);
        this.bottom = Math.min(y1, y2);
        this.top = Math.max(y1, y2);
        this.element = element;
    }

    /** Gets the top edge of the annotation rectangle. */
    public float getTop() {
        return this.top;
    }

    public Tag getStructureTag() {
        return this.structureTag;
    }

    public void setStructureTag(Tag tag) {
        this.structureTag = tag;
    }

    public void setTag(Tag tag) {
        this.structureTag = tag;
    }

    /** Sets whether the annotation is part of the structure tree. */
    public void setTagged(boolean tagged) {
        this.tagged = tagged;
    }

    public void draw(DocumentWriter writer) {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(annotValue);
        writer.writeName(rectKey);
        writer.writeArrayOpen();
        writer.writeNumber(this.left);
        writer.writeNumber(this.bottom);
        writer.writeNumber(this.right);
        writer.writeNumber(this.top);
        writer.writeArrayClose();
        // The link or note adds its entries inside this same dictionary, after the rectangle and
        // before any structure key.
        this.element.drawAnnotation(writer);
        StructureTreeRoot root = writer.getDocument().getStructureTree();
        // All three conditions must hold; a plain Tag or an Artifact gets no key and no tree
        // entry.
        if (this.tagged && root != null && this.structureTag instanceof StructureElement) {
            // Reads the document's shared index and advances it, so each tagged annotation gets
            // its own key; if the counter is 4, this annotation takes 4 and the next one 5.
            int key = writer.getDocument().getSignatureIndex();
            writer.getDocument().setSignatureIndex(key + 1);
            // Uses the writer's current object number, so this must run between writeBeginObject
            // and writeEndObject, while this annotation's object is the one being written.
            root.addPageFlag(key, writer.getObjectNumber(), true);
            root.setElementAt(key, 0, (StructureElement) this.structureTag);
            // The same key goes into the dictionary so a reader can look up the element registered
            // under it.
            writer.writeName(structParentKey);
            writer.writeNumber(key);
        }
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }
}
