/*
 * Wraps an OutputIntents array read from a source catalog so the merged document can keep it as
 * its output intents.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * The OutputIntents array of the catalog of an existing PDF document.
 */
public class OutputIntentArray extends ArrayObject {
    /**
     * Initializes a new instance.
     *
     * @param intents The parsed OutputIntents array.
     */
    public OutputIntentArray(ArrayObject intents) {
        super(intents);
    }
}
