/*
 * Wraps an imported PdfDictionary as an indirect object. draw opens the object, lets the
 * dictionary write itself, then closes the object. The dictionary is held by reference and written
 * as it stands when draw runs.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfDictionary;

/**
 * Writes the dictionary of a JavaScript action imported from a merged document as one indirect object.
 */
public class JavaScriptReference extends Resource
{
    private final PdfDictionary dictionary;

    public JavaScriptReference(PdfDictionary dictionary) {
        this.dictionary = dictionary;
    }

    public void draw(DocumentWriter writer) {
        writer.writeBeginObject();
        this.dictionary.draw(writer);
        writer.writeEndObject();
    }
}
