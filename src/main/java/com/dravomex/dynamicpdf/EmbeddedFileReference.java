/*
 * Writes a file-specification dictionary taken from a merged document as its own indirect object.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfDictionary;

/**
 * Writes the file specification dictionary of an embedded file imported from a merged document as one indirect object.
 */
public class EmbeddedFileReference extends Resource
{
    private final PdfDictionary dictionary;

    public EmbeddedFileReference(PdfDictionary dictionary) {
        this.dictionary = dictionary;
    }

    public void draw(DocumentWriter writer) {
        // The dictionary is written between the begin and end object markers, so it forms a single
        // numbered object.
        writer.writeBeginObject();
        this.dictionary.draw(writer);
        writer.writeEndObject();
    }
}
