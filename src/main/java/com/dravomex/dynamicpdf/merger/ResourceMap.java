/*
 * Links annotations and fields of an existing document to the resources made for them in the new
 * document, keyed by their old object number. getFormField is the same lookup, limited to
 * FormField results.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;

import java.util.Hashtable;

/**
 * The resources created in a new document for the annotations of an existing document, by the
 * object number the annotations had in the existing document.
 */
public class ResourceMap {
    private Hashtable resources = new Hashtable();

    /**
     * Initializes a new instance.
     */
    public ResourceMap() {
    }

    /**
     * Records the resource created for an annotation.
     *
     * @param objectNumber The object number of the annotation in the existing document.
     * @param resource The resource.
     */
    public void put(int objectNumber, Resource resource) {
        // Null resources are ignored, since a Hashtable cannot hold null values; a second put for
        // the same number replaces the first.
        if (resource != null) {
            this.resources.put(new Integer(objectNumber), resource);
        }
    }

    /**
     * Gets the resource created for an annotation.
     *
     * @param objectNumber The object number of the annotation in the existing document.
     * @return The resource, or <code>null</code>.
     */
    public Resource get(int objectNumber) {
        return (Resource) this.resources.get(new Integer(objectNumber));
    }

    /**
     * Gets the form field created for a field of the existing document.
     *
     * @param objectNumber The object number of the field in the existing document.
     * @return The form field, or <code>null</code> when none was created.
     */
    public FormField getFormField(int objectNumber) {
        Object resource = this.resources.get(new Integer(objectNumber));
        // A missing entry and a resource of another type both give null.
        if (resource instanceof FormField) {
            return (FormField) resource;
        }
        return null;
    }
}
