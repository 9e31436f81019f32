/*
 * Represents a structure-element kid in a kids array and writes it as an indirect reference. The
 * object number comes from the document structure tree's element index, looked up only at write
 * time, so the element must be in that index by then or null is written.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A kid of a structure element (or of the structure tree root) that is another structure element.
 */
public class StructKidRef extends IndexedEntry
{
    private final StructureElement element;

    /**
     * Creates the reference.
     * @param order The order of the kid among its siblings.
     * @param index The position at which the kid was added.
     * @param element The kid.
     */
    public StructKidRef(int order, int index, StructureElement element) {
        super(order, index);
        this.element = element;
        this.setIndex(index);
    }

    /** Gets the kid element. */
    public StructureElement getElement() {
        return this.element;
    }

    /** A structure element is not page content, so it gives no page of its own. */
    public boolean isAvailable() {
        return false;
    }

    public void writeTo(DocumentWriter writer, int pageId) {
        // The map value is read through toString and parsed, so it must print as a decimal
        // integer.
        Object number = writer.getDocument().getStructureTree().getElementIndex().get(this.element);
        if (number == null) {
            // Null is written instead of failing when the element has no object number yet.
            writer.writeNull();
        } else {
            writer.writeReferenceShallow(Integer.parseInt(number.toString()));
        }
    }
}
