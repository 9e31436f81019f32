package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormFieldList;

/**
 * An entry of the annotation array of a page of an existing PDF document.
 */
public interface AnnotationObject {
    /**
     * Creates the resource written for the annotation in a new document.
     *
     * @param document The new document.
     * @param fields The form fields of the new document.
     * @param widgetsOnly Whether only the widgets of form fields are imported.
     * @param importable Whether annotations other than widgets are imported.
     * @param pageNumber The number of the page in the new document.
     * @param mergeVisibility Whether the visibility of fields is kept.
     * @return The resource, or <code>null</code> when nothing is written for the annotation.
     */
    Resource createResource(Document document, FormFieldList fields, boolean widgetsOnly, boolean importable,
            int pageNumber, boolean mergeVisibility);

    /**
     * Gets the object number of the annotation in the existing document.
     *
     * @return The object number, or -1 when the annotation is not an indirect object.
     */
    int getOriginalObjectNumber();
}
