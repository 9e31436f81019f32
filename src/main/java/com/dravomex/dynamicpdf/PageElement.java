/*
 * Base for page content: subclasses draw into a page's content stream and, by default, need no
 * licence and cannot be tagged.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Base class of everything that can be placed on a page.
 */
public abstract class PageElement
{
    protected PageElement() {
    }

    /** Draws the element into the content stream of a page. */
    public abstract void draw(PageWriter writer);

    /** Requires the licence the element needs; whatever draws the element calls this first. */
    public void requireLicense(PageWriter writer) {
    }

    /** Tells whether the element can carry a structure tag. */
    public boolean isTaggable() {
        return false;
    }
}
