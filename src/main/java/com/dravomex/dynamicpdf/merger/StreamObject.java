/*
 * Loads an indirect object stored inside an object stream. It asks the document for that stream by
 * the stream's object number and reads the entry at the stored index.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * An indirect object stored in an object stream of the document.
 */
class StreamObject extends IndirectObject {
    private int streamNumber;
    private int index;

    /**
     * Initializes a new instance.
     *
     * @param objectNumber The object number.
     * @param document The document.
     * @param streamNumber The object number of the object stream that holds the object.
     * @param index The index of the object within the object stream.
     */
    StreamObject(int objectNumber, PdfDocument document, int streamNumber, int index) {
        super(objectNumber, document);
        this.streamNumber = streamNumber;
        this.index = index;
    }

    public PdfObject loadPdfObject(ObjectResolver resolver) {
        XrefStreamReader stream = getDocument().getObjectStream(this.streamNumber, resolver);
        // When the document returns no stream, the object loads as null instead of throwing.
        if (stream == null) {
            return null;
        }
        // objects of an object stream are never streams, and the stream as a whole was decrypted
        return stream.objectAt(new ParseContext(getDocument()), this.index);
    }
}
