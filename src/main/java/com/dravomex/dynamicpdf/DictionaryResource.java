/*
 * Writes a merged PdfDictionary out as one indirect object, framing the dictionary's own output
 * between the writer's begin-object and end-object calls.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfDictionary;

public class DictionaryResource
    extends Resource
{
    private PdfDictionary dictionary;

    DictionaryResource(PdfDictionary _dictionary) 
    {
        this.dictionary = _dictionary;
    }

    public void draw(DocumentWriter writer) 
    {
        writer.writeBeginObject();
        dictionary.draw(writer);
        writer.writeEndObject();
    }
}
