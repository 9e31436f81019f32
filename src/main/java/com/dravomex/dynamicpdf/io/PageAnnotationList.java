/*
 * Collects the annotation resources a page's elements register while drawing, keeping their order,
 * and later writes one reference for each. Duplicates are kept and produce repeated references.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;

/**
 * The annotations (and form field widgets) that the elements of a page add while the page is written;
 * they are written as references in the /Annots array of the page.
 */
public class PageAnnotationList
{
    /**
     * Raw list of Resource objects; draw casts each entry back.
     */
    private ArrayList annotations = new ArrayList();

    /**
     * Adds an annotation of the page (an annotation, or the widget of a form field).
     */
    public void add(Resource annotation)
    {
        this.annotations.add(annotation);
    }

    /**
     * Returns the number of annotations.
     */
    public int size()
    {
        return this.annotations.size();
    }

    /**
     * Writes a reference to each annotation; the annotations are added to the
     * resources of the document.
     */
    public void draw(DocumentWriter writer)
    {
        for (int i = 0; i < this.annotations.size(); i++)
        {
            // No brackets are written here, so the enclosing array is opened and closed by the
            // caller.
            writer.writeReference((Resource) this.annotations.get(i));
        }
    }
}
