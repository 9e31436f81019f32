/*
 * Keeps, for one page content, a sparse list of structure elements addressed by marked-content id,
 * together with the owning tree root, a page reference number and a flag for pages that hold a
 * single element. Elements are placed with set, which grows the list with null slots, and read
 * with get, which treats any id past the end as empty.
 */
package com.dravomex.dynamicpdf;

import java.util.ArrayList;

/**
 * The structure elements drawn on one page content, in marked-content order, with the
 * reference number of the page. It is the list of that page in the structure parent tree.
 */
public class PageIdFilter
{
    private final StructureTreeRoot root;
    private final int pageReference;
    private final boolean single;
    private final ArrayList elements = new ArrayList();

    /** Creates the list of a page whose elements are written as an array in the parent tree. */
    public PageIdFilter(StructureTreeRoot root, int pageReference) {
        this(root, pageReference, false);
    }

    /**
     * Creates the list of a page.
     * @param single True when the page holds one element, written as a direct reference.
     */
    public PageIdFilter(StructureTreeRoot root, int pageReference, boolean single) {
        this.root = root;
        this.pageReference = pageReference;
        this.single = single;
    }

    /** Gets the element list itself (slots addressed by marked-content id). */
    public PageIdFilter getList() {
        return this;
    }

    /** Gets the element list itself. */
    public PageIdFilter getElements() {
        return this;
    }

    /** Gets the element with the given marked-content id, or null. */
    public Object get(int index) {
        // Ids past the end return null instead of throwing; a negative id still throws from
        // ArrayList.get.
        return index < this.elements.size() ? this.elements.get(index) : null;
    }

    /** Puts the element with the given marked-content id, growing the list as needed. */
    public void set(int index, Object element) {
        // Pads with nulls: setting id 3 on an empty list adds four slots, fills slot 3 and leaves
        // slots 0 to 2 null, so getCount becomes 4.
        while (this.elements.size() <= index) {
            this.elements.add(null);
        }
        this.elements.set(index, element);
    }

    /** Gets the number of element slots. */
    public int getCount() {
        return this.elements.size();
    }

    /** Gets the reference number of the page the elements are drawn on. */
    public int size() {
        return this.pageReference;
    }

    /** Tells whether the page holds one element, written as a direct reference. */
    public boolean isSingle() {
        return this.single;
    }

}
