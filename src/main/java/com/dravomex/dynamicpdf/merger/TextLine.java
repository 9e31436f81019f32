/*
 * Groups the runs of one extracted line; getItems hands back the very list held by TextRunList, so
 * changes show through both getters.
 */
package com.dravomex.dynamicpdf.merger;

import java.util.List;

/**
 * The text runs of one line of extracted text.
 */
public class TextLine extends TextRunList {
    /**
     * Initializes a new instance.
     */
    public TextLine() {
    }

    /**
     * Gets the runs of the line.
     *
     * @return The runs, in the order they are shown.
     */
    public List getItems() {
        return getRuns();
    }
}
