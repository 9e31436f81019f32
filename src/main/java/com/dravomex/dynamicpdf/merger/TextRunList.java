/*
 * Base for lists of text runs: it holds one growable list that subclasses fill and expose.
 */
package com.dravomex.dynamicpdf.merger;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the text runs read from the content of a page.
 */
public abstract class TextRunList {
    private ArrayList runs = new ArrayList();

    /**
     * Initializes a new instance.
     */
    protected TextRunList() {
    }

    /**
     * Gets the runs of the list, to which the runs of a page are added in the order they are
     * shown.
     *
     * @return The runs.
     */
    public List getRuns() {
        // The backing list itself is returned, not a copy, so runs a caller adds land directly in
        // this list.
        return this.runs;
    }
}
