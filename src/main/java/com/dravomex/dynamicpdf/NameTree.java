/*
 * Adds no behaviour of its own. The constructor passes the JavaScript list, the merged name trees
 * and the embedded files, each possibly null, to NamesDictionaryResource in the same order.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.merger.MergedNameTree;

/**
 * The names dictionary of the document (the catalog /Names entry): the document JavaScript and
 * embedded file name trees, followed by the name trees of merged documents.
 */
public class NameTree extends NamesDictionaryResource
{
    /**
     * Creates the names dictionary.
     * @param javaScripts The document JavaScript, or null.
     * @param mergeSource The name trees of merged documents, or null.
     * @param embeddedFiles The embedded files, or null.
     */
    public NameTree(DocumentJavaScriptList javaScripts, MergedNameTree mergeSource, EmbeddedFileList embeddedFiles) {
        super(javaScripts, mergeSource, embeddedFiles);
    }
}
