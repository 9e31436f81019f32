/*
 * Holds the settings for appending pages of an existing document: the target document, five flags
 * fixed at construction, and a ResourceMap created with the object and returned by getOptions.
 * None of the values change after construction.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.forms.FormFieldList;

/**
 * What is taken from an existing PDF document when its pages are appended to a new document,
 * and where the imported annotations and form fields go.
 */
class DocumentContext2 {
    private Document document;
    private boolean annotations;
    private boolean formFields;
    private boolean pageEntries;
    private boolean structure;
    private boolean strictMerging;
    private ResourceMap resourceMap = new ResourceMap();

    /**
     * Initializes a new instance.
     *
     * @param document The new document.
     * @param annotations Whether the annotations of the pages are imported.
     * @param formFields Whether the form fields of the pages are imported.
     * @param pageEntries Whether the other entries of the page dictionaries are kept.
     * @param structure Whether the logical structure of the pages is kept.
     * @param strictMerging Whether the visibility of the fields is kept as it is.
     */
    DocumentContext2(Document document, boolean annotations, boolean formFields, boolean pageEntries,
            boolean structure, boolean strictMerging) {
        this.document = document;
        this.annotations = annotations;
        this.formFields = formFields;
        this.pageEntries = pageEntries;
        this.structure = structure;
        this.strictMerging = strictMerging;
    }

    Document getDocument() {
        return this.document;
    }

    FormFieldList getFormFields() {
        // Goes through getOrCreateForm on every call, so the fields always come from the form of
        // the target document.
        return this.document.getOrCreateForm().getFields();
    }

    /**
     * Gets the map of the resources created for the imported annotations.
     */
    ResourceMap getOptions() {
        // The same map comes back on every call for the life of this object.
        return this.resourceMap;
    }

    boolean includeAnnotations() {
        return this.annotations;
    }

    boolean includeFormFields() {
        return this.formFields;
    }

    boolean includePageEntries() {
        return this.pageEntries;
    }

    boolean isStructureEnabled() {
        return this.structure;
    }

    boolean isStrictMerging() {
        return this.strictMerging;
    }
}
