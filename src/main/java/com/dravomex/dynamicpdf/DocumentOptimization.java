/*
 * Holds optimisation settings for a document; a new instance starts with removeDuplicateImages set
 * to true.
 */
package com.dravomex.dynamicpdf;

/**
 * Optimisation settings of a document. When a document has them, identical images are written
 * once (the writer keeps its resources in an image resource table).
 */
public class DocumentOptimization
{
    private boolean removeDuplicateImages = true;

    public DocumentOptimization() {
    }

}
