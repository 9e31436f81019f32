/*
 * Imports a signature field read from an existing document into a new one. It extends
 * SignatureField, so it cannot also inherit from MergedFormField and calls that class's static
 * helpers instead: nameOf supplies the field name, writeField runs when the document is written,
 * and drawAppearance runs when the page is drawn. The source field and the page number are kept
 * for those calls.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.forms.SignatureField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A signature field of an existing PDF document imported into a new document.
 */
public class SignatureFormField extends SignatureField {
    private PdfSignatureField source;
    private int pageNumber;

    /**
     * Initializes a new instance.
     *
     * @param source The field read from the existing document.
     * @param pageNumber The number of the page the field is imported with.
     */
    public SignatureFormField(PdfSignatureField source, int pageNumber) {
        // The name and flag value are read from the source inside the super call, because that
        // call must come before the fields are set.
        super(MergedFormField.nameOf(source), source.getFieldFlagValue());
        this.source = source;
        this.pageNumber = pageNumber;
    }

    /**
     * Gets the number of the page the field is imported with.
     */
    public int getPageNumber() {
        return this.pageNumber;
    }

    public void draw(DocumentWriter writer) {
        // This instance is passed along with the source, so the written field is tied to this
        // object.
        MergedFormField.writeField(writer, this.source, this);
    }

    public void drawToPage(PageWriter writer) {
        // The page gets the appearance taken from the source field.
        MergedFormField.drawAppearance(writer, this.source);
    }
}
