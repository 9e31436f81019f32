/*
 * Holds one group of page elements, and draw passes the page writer on to that group. The group is
 * created once per template and returned by getElements, so callers add elements to it directly.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Group;

/**
 * Page elements drawn on every page of the document (headers, footers, stamps).
 */
public abstract class Template
{
    private final Group elements = new Group();

    protected Template() {
    }

    /** Gets the elements drawn on every page. */
    public Group getElements() {
        return this.elements;
    }

    /** Draws the elements of the template on a page. */
    public void draw(PageWriter writer) {
        this.elements.draw(writer);
    }

    /** Tells whether the template draws anything on the page with the given number. */
    public boolean hasPageElements(int pageNumber) {
        // The page number is not used: a template with at least one element reports true for every
        // page.
        return this.elements.size() > 0;
    }
}
