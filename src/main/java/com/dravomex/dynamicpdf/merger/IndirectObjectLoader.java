/*
 * Represents an indirect object of a parsed document that is found by its byte offset, and passes
 * the object number, owning document and offset straight on to OutputBuffer.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * An indirect object stored at a byte offset of the document, as listed by an entry of a
 * cross-reference table or stream. Its length is set once the offsets of all objects are known.
 */
class IndirectObjectLoader extends OutputBuffer {
    IndirectObjectLoader(int objectNumber, PdfDocument document, int offset) {
        super(objectNumber, document, offset);
    }

    /**
     * Sets the byte offset of the object; 0 marks an entry that is not used.
     *
     * @param offset The byte offset.
     */
    void setOffset(int offset) {
        super.setOffset(offset);
    }
}
