/*
 * Wraps the resource dictionary of an existing page. Its entries matched by fontHash and
 * xObjectHash are found once, so that they can be extended later. draw writes the dictionary
 * unchanged. drawMerged appends the added content's fonts and XObjects inside those
 * subdictionaries, and creates them when they are missing. getNextNameNumber lets added resources
 * be numbered above the names the page already uses.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageResources;

/**
 * The resource dictionary of a page of an existing PDF document (its fonts, XObjects and other
 * resources), written again for the page when it is appended to a new document.
 */
class ActionInfo {
    // "Resources"
    private static final byte[] resourcesName = {82, 101, 115, 111, 117, 114, 99, 101, 115};
    /**
     * Entries are matched by the hash of their token, not by comparing names, so these values must
     * equal what getHash returns for those keys.
     */
    private static final int fontHash = 1768372;
    private static final int xObjectHash = 406725201;
    private PdfDictionary resources;
    private ObjectResolver resolver;
    private PdfDictionary fonts = null;
    private PdfDictionary xObjects = null;

    /**
     * Initializes a new instance.
     *
     * @param resources The resource dictionary.
     * @param resolver The resolver used to read the document.
     */
    ActionInfo(PdfDictionary resources, ObjectResolver resolver) {
        this.resources = resources;
        this.resolver = resolver;
        if (resources == null) {
            return;
        }
        for (ObjectEntry entry = resources.getFirstEntry(); entry != null; entry = entry.getNext()) {
            int hash = entry.getToken().getHash();
            if (hash == fontHash || hash == xObjectHash) {
                // Values may be indirect and are resolved first; a value that is not a dictionary
                // leaves the field null.
                PdfObject value = entry.getObject().resolve(resolver);
                if (value != null && value.getKind() == PdfObjectType.DICTIONARYOBJECT) {
                    // If a key appears twice, the later dictionary replaces the earlier one.
                    if (hash == fontHash) {
                        this.fonts = (PdfDictionary) value;
                    } else {
                        this.xObjects = (PdfDictionary) value;
                    }
                }
            }
        }
    }

    /**
     * Gets the font dictionary of the resources.
     *
     * @return The font dictionary, or <code>null</code>.
     */
    PdfDictionary getFonts() {
        return this.fonts;
    }

    /**
     * Gets the XObject dictionary of the resources.
     *
     * @return The XObject dictionary, or <code>null</code>.
     */
    PdfDictionary getXObjects() {
        return this.xObjects;
    }

    /**
     * Gets the number from which the names of resources added to the page start, so that they
     * differ from the names the page already uses.
     *
     * @return One more than the highest number of the resource names of the page.
     */
    int getNextNameNumber() {
        int highest = 0;
        if (this.resources == null) {
            // With no resources, numbering starts at 1.
            return 1;
        }
        for (ObjectEntry entry = this.resources.getFirstEntry(); entry != null; entry = entry.getNext()) {
            PdfObject value = entry.getObject().resolve(this.resolver);
            if (value != null && value.getKind() == PdfObjectType.DICTIONARYOBJECT) {
                // highest is passed through translateNumber of every subdictionary, so the result
                // covers all kinds of resource: if the largest number used is 7, new names start
                // at 8.
                highest = ((PdfDictionary) value).translateNumber(highest);
            }
        }
        return highest + 1;
    }

    /**
     * Writes the resources of the page.
     *
     * @param writer The writer of the new document.
     */
    void draw(DocumentWriter writer) {
        // A page with no resources writes nothing, not even the key.
        if (this.resources == null) {
            return;
        }
        writer.writeName(resourcesName);
        this.resources.draw(writer);
    }

    /**
     * Writes the resources of the page together with the resources of the content added to it.
     *
     * @param writer The writer of the new document.
     * @param added The resources of the added content.
     */
    void drawMerged(DocumentWriter writer, PageResources added) {
        writer.writeName(resourcesName);
        writer.writeDictionaryOpen();
        // These flags record whether the page's own subdictionaries were written, so that the
        // added resources are written once in either case.
        boolean fontsWritten = false;
        boolean xObjectsWritten = false;
        if (this.resources != null) {
            for (ObjectEntry entry = this.resources.getFirstEntry(); entry != null; entry = entry.getNext()) {
                // Entries that are not visible are left out of the output.
                if (!entry.isVisible()) {
                    continue;
                }
                int hash = entry.getToken().getHash();
                // A subdictionary is merged only when it resolved to a dictionary; otherwise the
                // else branch copies the entry as it stands.
                if (hash == fontHash && this.fonts != null) {
                    entry.getToken().draw(writer);
                    writer.writeDictionaryOpen();
                    // The page's own entries come first, then the added ones, inside the same
                    // dictionary.
                    this.fonts.drawEntries(writer);
                    added.drawFonts(writer);
                    writer.writeDictionaryClose();
                    fontsWritten = true;
                } else if (hash == xObjectHash && this.xObjects != null) {
                    entry.getToken().draw(writer);
                    writer.writeDictionaryOpen();
                    this.xObjects.drawEntries(writer);
                    added.drawXObjects(writer);
                    writer.writeDictionaryClose();
                    xObjectsWritten = true;
                } else {
                    entry.draw(writer);
                }
            }
        }
        // Without a merged font dictionary, a new one is written that holds only the added fonts.
        if (!fontsWritten) {
            writer.writeName(com.dravomex.dynamicpdf.Resource.text_Font);
            writer.writeDictionaryOpen();
            added.drawFonts(writer);
            writer.writeDictionaryClose();
        }
        if (!xObjectsWritten) {
            writer.writeName(com.dravomex.dynamicpdf.Resource.text_XObject);
            writer.writeDictionaryOpen();
            added.drawXObjects(writer);
            writer.writeDictionaryClose();
        }
        writer.writeDictionaryClose();
    }
}
