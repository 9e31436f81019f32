/*
 * Writes a destination key of an action dictionary, followed by a destination copied from an
 * existing document, which may be an array, a name or a string.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The destination of a bookmark or link imported from an existing PDF document: an explicit
 * destination array or a named destination.
 */
public class ImportedDestination extends Action {
    // "Dest"
    private static final byte[] destName = {68, 101, 115, 116};
    private PdfObject destination;

    /**
     * Initializes a new instance.
     *
     * @param destination The destination array, name or string.
     */
    public ImportedDestination(PdfObject destination) {
        this.destination = destination;
    }

    /**
     * Writes the key and then its value; a null destination writes PDF null, so the key is never
     * left without a value.
     */
    public void draw(DocumentWriter writer) {
        writer.writeName(destName);
        if (this.destination == null) {
            writer.writeNull();
        } else {
            this.destination.draw(writer);
        }
    }
}
