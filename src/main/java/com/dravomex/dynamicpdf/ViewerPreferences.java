/*
 * Holds the viewer preferences dictionary of an imported document and copies its entries into the
 * output. load stores the dictionary, and draw writes the key, then opens a new dictionary around
 * the stored entries. Until load has been called, draw writes nothing.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.PdfDictionary;

/**
 * The viewer preferences of the document (the catalog /ViewerPreferences entry). A merged
 * document passes on the preferences of its source.
 */
public class ViewerPreferences
{
    private static final byte[] viewerPreferencesKey = new byte[] {86, 105, 101, 119, 101, 114, 80, 114, 101, 102, 101, 114, 101, 110, 99, 101, 115};

    private PdfDictionary source;

    public ViewerPreferences() {
    }

    /**
     * Takes the preferences of an imported document.
     * @param dictionary The viewer preferences dictionary of the imported document.
     * @param resolver The resolver of the imported document's objects.
     */
    public void load(PdfDictionary dictionary, ObjectResolver resolver) {
        // Only the dictionary is kept; the resolver parameter is not used, so entries are written
        // as they stand in the source.
        this.source = dictionary;
    }

    /** Writes the /ViewerPreferences entry when there are preferences. */
    public void draw(DocumentWriter writer) {
        // With nothing loaded, the entry is left out entirely rather than written as an empty
        // dictionary.
        if (this.source == null) {
            return;
        }
        writer.writeName(viewerPreferencesKey);
        writer.writeDictionaryOpen();
        // The source's entries are copied between this dictionary's open and close.
        this.source.drawEntries(writer);
        writer.writeDictionaryClose();
    }
}
