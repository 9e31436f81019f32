/*
 * Combo box variant of an imported field; it takes a choice field as source and inherits writing
 * and flattening unchanged from MergedFormField.
 */
package com.dravomex.dynamicpdf.merger.forms;

/**
 * A combo box field of an existing PDF document imported into a new document.
 */
public class ComboBoxField2 extends MergedFormField {
    /**
     * Initializes a new instance.
     *
     * @param source The field read from the existing document.
     * @param pageNumber The number of the page the field is imported with.
     */
    public ComboBoxField2(PdfChoiceField source, int pageNumber) {
        super(source, pageNumber);
    }
}
