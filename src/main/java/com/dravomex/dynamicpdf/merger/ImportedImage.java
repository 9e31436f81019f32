/*
 * Marks an image XObject taken from an existing document as its own FormResource subtype, so it
 * can be told apart from other copied objects; the stream itself is held by the base class.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * An image XObject of an existing PDF document written in a new document. The same image used by
 * several imported pages is written once.
 */
public class ImportedImage extends FormResource {
    /**
     * Initializes a new instance.
     *
     * @param image The image stream.
     */
    public ImportedImage(PdfObject image) {
        super(image);
    }

    /**
     * Gets the image stream.
     *
     * @return The image stream.
     */
    public PdfObject getPdfObject() {
        return getResourceObject();
    }
}
