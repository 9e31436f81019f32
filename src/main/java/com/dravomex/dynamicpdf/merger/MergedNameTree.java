/*
 * Wraps the names dictionary of a merged document's catalog as a PdfDictionary so it can serve as
 * the merge source, with all behaviour coming from PdfDictionary.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * The names dictionary of a merged document. Its entries, except the JavaScript and embedded
 * file name trees that the merged document reads into its own lists, are written into the names
 * dictionary of the new document.
 */
public class MergedNameTree extends PdfDictionary {
    /**
     * Initializes a new instance.
     *
     * @param names The names dictionary of the catalog of the merged document.
     */
    public MergedNameTree(PdfDictionary names) {
        super(names);
    }
}
