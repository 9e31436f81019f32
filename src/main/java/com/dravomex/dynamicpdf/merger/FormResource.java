/*
 * Writes one object read from an existing document as an indirect object of the new document.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An object of an existing PDF document written as an indirect object of a new document, for
 * example the default resources of a form.
 */
public class FormResource extends Resource {
    private PdfObject resourceObject;

    /**
     * Initializes a new instance.
     *
     * @param resourceObject The object to write.
     */
    public FormResource(PdfObject resourceObject) {
        this.resourceObject = resourceObject;
    }

    /**
     * Gets the object written by this resource.
     *
     * @return The object.
     */
    public PdfObject getResourceObject() {
        return this.resourceObject;
    }

    public void draw(DocumentWriter writer) {
        // The begin and end markers are written even for a null object, which becomes a PDF null,
        // so a reference to this resource always points at a complete object.
        writer.writeBeginObject();
        if (this.resourceObject == null) {
            writer.writeNull();
        } else {
            this.resourceObject.draw(writer);
        }
        writer.writeEndObject();
    }
}
