/*
 * Holds a named list of attribute entries and can write them as one object, copy them, or produce
 * a filtered copy. Entries whose owner value is 11 are handled apart from the rest: filteredCopy
 * drops them, deepCopy shares them, and neither casts them to AttributeObject.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.HashMap;

public class AttributeClass {
    private String name;
    private AttributeTypeList attributeObjects;

    /**
     * The list starts with capacity 1 and grows as entries are added.
     */
    public AttributeClass(String string) {
        this.name = null;
        this.attributeObjects = new AttributeTypeList(1);
        this.name = string;
    }

    /**
     * Keeps each non-owner-11 entry whose own filteredCopy with the same map returns non-null.
     * Returns null instead of an empty class when none survive, so callers must check for null.
     */
    public AttributeClass filteredCopy(HashMap hashMap) {
        AttributeClass attributeClass = new AttributeClass(this.name + "");
        int n = 0;
        if (Enums.defaultFlag || n < this.attributeObjects.size()) {
            do {
                // Owner 11 entries are skipped before the cast, so they need not be
                // AttributeObject instances.
                if (this.attributeObjects.getAttributeType(n).getOwner().getValue() != 11) {
                    AttributeObject attributeObject = (AttributeObject) this.attributeObjects.getAttributeType(n);
                    if ((attributeObject = attributeObject.filteredCopy(hashMap)) != null) {
                        attributeClass.attributeObjects.add(attributeObject);
                    }
                }
            } while (++n < this.attributeObjects.size());
        }
        if (attributeClass.attributeObjects.size() == 0) {
            attributeClass = null;
        }
        return attributeClass;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Replaces the list reference itself: later changes through either reference affect this
     * class.
     */
    public void setAttributeObjects(AttributeTypeList attributeTypeList) {
        this.attributeObjects = attributeTypeList;
    }

    public void writeTo(DocumentWriter documentWriter) {
        boolean bl = Enums.defaultFlag;
        documentWriter.writeBeginObject();
        // A single entry is written bare with no array wrapper. Any other count, including zero,
        // is wrapped in an array, and zero entries give an empty array.
        if (this.attributeObjects.size() == 1) {
            this.attributeObjects.getAttributeType(0).writeTo(documentWriter);
            if (!bl) {
                documentWriter.writeEndObject();
                return;
            }
        }

        documentWriter.writeArrayOpen();
        int n = 0;
        if (bl || n < this.attributeObjects.size()) {
            do {
                this.attributeObjects.getAttributeType(n).writeTo(documentWriter);
                // Byte 10 follows every array entry, including the last.
                documentWriter.writeByte((byte) 10);
            } while (++n < this.attributeObjects.size());
        }
        documentWriter.writeArrayClose();

        documentWriter.writeEndObject();
    }

    public void setName(String string) {
        this.name = string;
    }

    /**
     * Unlike filteredCopy, keeps every entry and never returns null. Owner 11 entries are added by
     * reference, so the copy and the source share them.
     */
    public AttributeClass deepCopy() {
        AttributeClass attributeClass = new AttributeClass(this.name);
        int n = 0;
        if (Enums.defaultFlag || n < this.getAttributeObjects().size()) {
            do {
                AttributeType attributeType = this.getAttributeObjects().getAttributeType(n);
                if (this.getAttributeObjects().getAttributeType(n).getOwner().getValue() != 11) {
                    attributeType = ((AttributeObject) attributeType).deepCopy();
                }
                attributeClass.getAttributeObjects().add(attributeType);
            } while (++n < this.getAttributeObjects().size());
        }
        return attributeClass;
    }

    public AttributeTypeList getAttributeObjects() {
        return this.attributeObjects;
    }
}

/* class AttributeClass */
