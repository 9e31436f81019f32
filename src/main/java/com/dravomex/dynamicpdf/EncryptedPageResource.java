/*
 * Copies a page dictionary taken from a source document into the output, choosing a verbatim copy
 * or a rewritten copy. The choice depends on whether the source has a decryptor and whether the
 * output uses enabled AES security. The rewrite walks the dictionary's entries. Inside the nested
 * dictionary under token id 326, it replaces a referenced F dictionary with an
 * EncryptedStreamResource, so that stream is emitted through that class rather than copied as it
 * stands. Every path wraps its output in writeBeginObject and writeEndObject.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.EncryptedStreamResource;
import com.dravomex.dynamicpdf.merger.PdfDictionary;

class EncryptedPageResource
    extends Resource
{
    private PdfDictionary dictionary;

    EncryptedPageResource(PdfDictionary _dictionary) 
    {
        this.dictionary = _dictionary;
    }

    public void draw(DocumentWriter writer) 
    {
        // Verbatim path: the source has no decryptor, and the output has no security, uses another
        // algorithm, or has security disabled.
        if (dictionary.getDocument().getEncryptionInfo().getDecryptor() == null && (writer.getDocument().getSecurity() == null || writer.getDocument().getSecurity().getAlgorithm() != com.dravomex.dynamicpdf.io.EncryptionAlgorithm.AES || writer.getDocument().getSecurity().isEnabled() == false))
        {
            writer.writeBeginObject();
            dictionary.draw(writer);
            writer.writeEndObject();
            return;
        }
        // Rewrite path: taken when the source decryptor exists and is enabled, or when the output
        // has enabled AES security. A source decryptor that exists but is disabled, combined with
        // non-AES output, falls through to the verbatim copy at the end.
        if ((dictionary.getDocument().getEncryptionInfo().getDecryptor() != null && dictionary.getDocument().getEncryptionInfo().getDecryptor().isEnabled()) || (writer.getDocument().getSecurity() != null && writer.getDocument().getSecurity().getAlgorithm() == com.dravomex.dynamicpdf.io.EncryptionAlgorithm.AES && writer.getDocument().getSecurity().isEnabled() == true))
        {
            writer.writeBeginObject();
            writer.writeDictionaryOpen();
            com.dravomex.dynamicpdf.merger.ObjectEntry entry = dictionary.getFirstEntry ();
            while (entry != null)
            {
                // Entries other than id 326, and an id-326 entry whose value is not a dictionary,
                // are copied unchanged by the else branches.
                if (entry.getToken().getId() == 326)
                {
                    if (entry.getObject().getKind() == com.dravomex.dynamicpdf.merger.PdfObjectType.DICTIONARYOBJECT)
                    {
                        entry.getToken().draw(writer);
                        writer.writeDictionaryOpen();
                        com.dravomex.dynamicpdf.merger.ObjectEntry entry1 = ((com.dravomex.dynamicpdf.merger.PdfDictionary)entry.getObject()).getFirstEntry ();
                        while (entry1 != null)
                        {
                            if (entry1.getToken().getName().equals("F"))
                            {
                                entry1.getToken().draw(writer);
                                if (entry1.getObject().getKind() == com.dravomex.dynamicpdf.merger.PdfObjectType.REFERENCEOBJECT)
                                {
                                    com.dravomex.dynamicpdf.merger.ReferenceObject reference = (com.dravomex.dynamicpdf.merger.ReferenceObject)entry1.getObject();
                                    // The reference is resolved through the referenced document's
                                    // object table and its reader input. Only a dictionary result
                                    // is handed to EncryptedStreamResource, together with the
                                    // writer.
                                    com.dravomex.dynamicpdf.merger.IndirectObject indObj = reference.getDocument().getObjectTable().getIndirectObject(reference.getObjectNumber());
                                    if (indObj != null)
                                    {
                                        com.dravomex.dynamicpdf.merger.PdfObject pobj = indObj.resolve(reference.getDocument().getReader().getInput());
                                        if (pobj.getKind() == com.dravomex.dynamicpdf.merger.PdfObjectType.DICTIONARYOBJECT)
                                        {
                                            writer.writeReferenceUnique(new EncryptedStreamResource((com.dravomex.dynamicpdf.merger.PdfDictionary)pobj, writer));
                                        }
                                    }
                                }
                            }
                            else
                            {
                                entry1.draw(writer);
                            }
                            entry1 = entry1.getNext();
                        }
                        writer.writeDictionaryClose();
                    }
                    else
                    {
                        entry.draw(writer);
                    }
                }
                else
                {
                    entry.draw(writer);
                }
                entry = entry.getNext();
            }
            writer.writeDictionaryClose();
            writer.writeEndObject();
            return;
        }
        writer.writeBeginObject();
        dictionary.draw(writer);
        writer.writeEndObject();
    }
}
