/*
 * Check box variant of an imported field; its constructor accepts only a button field and leaves
 * all writing and flattening to MergedFormField.
 */
package com.dravomex.dynamicpdf.merger.forms;

/**
 * A check box field of an existing PDF document imported into a new document.
 */
public class CheckField extends MergedFormField {
    /**
     * Initializes a new instance.
     *
     * @param source The field read from the existing document.
     * @param pageNumber The number of the page the field is imported with.
     */
    public CheckField(PdfButtonField source, int pageNumber) {
        super(source, pageNumber);
    }
}
