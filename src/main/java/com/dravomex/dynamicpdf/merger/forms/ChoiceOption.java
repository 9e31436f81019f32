/*
 * Pairs an option's position in a choice field's options array with its string value; both are
 * fixed at construction and read through package-private getters.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.merger.PdfString2;

/**
 * An option of a choice field of an existing PDF document: its position in the options array and
 * its value.
 */
class ChoiceOption {
    private int index;
    private PdfString2 value;

    ChoiceOption(int index, PdfString2 value) {
        this.index = index;
        this.value = value;
    }

    /**
     * Gets the position of the option in the options array.
     */
    int getIndex() {
        return this.index;
    }

    /**
     * Gets the value of the option.
     */
    PdfString2 getValue() {
        return this.value;
    }
}
