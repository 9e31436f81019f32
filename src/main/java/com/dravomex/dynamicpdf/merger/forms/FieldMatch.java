/*
 * Holds the appearance state name that a button value maps to, plus an optional option string for
 * buttons that have an options array.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.merger.NameToken;
import com.dravomex.dynamicpdf.merger.PdfString2;

/**
 * The state of a button field that matches a value: the name of the appearance state and, for
 * buttons with an options array, the option text.
 */
class FieldMatch {
    private NameToken state;
    private PdfString2 option;

    FieldMatch(NameToken state) {
        // The one-argument form leaves the option null, for buttons without an options array.
        this(state, null);
    }

    FieldMatch(NameToken state, PdfString2 option) {
        this.state = state;
        this.option = option;
    }

    /**
     * Gets the name of the appearance state.
     */
    NameToken getState() {
        return this.state;
    }

}
