package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PdfWriter2;
import com.dravomex.dynamicpdf.merger.Bookmark;
import com.dravomex.dynamicpdf.merger.OutlineWrapper;
import com.dravomex.dynamicpdf.merger.PdfOutline;
import com.dravomex.dynamicpdf.merger.PdfOutlineList;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>The OutlineList class is a collection of Outline objects.</p>
 */
public class OutlineList {
    private boolean nonEmpty = false;
    private ArrayList items = new ArrayList();
    private Outline parent = null;
    private int flags = 0;

    OutlineList(Outline parent) {
        this.parent = parent;
    }

    private void addItem(Outline s) {
        nonEmpty = true;
        s.init(this, items.size());
        items.add(s);
    }

    private void addNode(OutlineWrapper s) {
        s.init(this, items.size());
        items.add(s);
    }

    public void write(DocumentWriter w) {
        for (int i = 0; i < items.size(); i++) {
            ((Outline)items.get(i)).write(w);
        }
    }

    public void writeTo(PdfWriter2 w) {
        for (int i = 0; i < items.size(); i++) {
            ((Outline)items.get(i)).writeTo(w);
        }
    }

    public void setFlags(IntCursor c) {
        flags = c.value;
        for (int i = 0; i < items.size(); i++) {
            ((Outline)items.get(i)).setFlags(c);
        }
    }

    /** Gets the outline the list holds the children of, or null for the top level. */
    Outline getParent() {
        return parent;
    }

    boolean isNonEmpty() {
        return nonEmpty;
    }

    /**
     * Merges the outline in the supplied
       PdfOutline object into this outline list,
       including its child outlines.
     * @param pdfOutline The PdfOutline object from the
       file you are merging into this document.
     */
    public Outline add(PdfOutline pdfOutline) {
        return add(pdfOutline, true);
    }

    /**
     * Merges the outline in the supplied
       PdfOutline object into this outline list.
     * @param pdfOutline The PdfOutline object from the
       file you are merging into this document.
     * @param mergeChildren Whether the child outlines are merged too.
     */
    public Outline add(PdfOutline pdfOutline, boolean mergeChildren) {
        nonEmpty =  true;
        Bookmark bm = pdfOutline.getBookmark();
        OutlineWrapper osi = new OutlineWrapper(bm);
        addNode(osi);
        if ((mergeChildren) && (bm.getFirstChild() != null))
        {
            osi.getChildOutlines().add(pdfOutline.getChildOutlines());
        }
        return osi;
    }

    /**
     * Adds a new outline with no action.
     * @param title The outline title to display in the current
       document's outline tree.
     */
    public Outline add(String title) {
        return add(title, null);
    }

    /**
     * Adds a new outline with an action.
     * @param title The outline title to display in the current
       document's outline tree.
     * @param action An Action to execute when
       the user clicks the outline.
     */
    public Outline add(String title, Action action) {
        Outline s = new Outline(title, action);
        addItem(s);
        return s;
    }

    /**
     * Merges the outlines in the supplied
       PdfOutlineList object into this outline list.
     * @param pdfOutlineList The PdfOutlineList
       object from the file you are merging into this document.
     */
    public void add(PdfOutlineList pdfOutlineList) {
        nonEmpty = true;
        int i = 0;
        if (Enums.defaultFlag || i < pdfOutlineList.size()) {
            do {
                this.add(pdfOutlineList.getPdfOutline(i), true);
            } while (++i < pdfOutlineList.size());
        }
    }

    /**
     * Adds the given bookmark and all its following siblings, each with its children.
     */
    public void add(Bookmark bookmark) {
        OutlineWrapper osi = new OutlineWrapper(bookmark);
        addNode(osi);
        if (bookmark.getFirstChild() != null)
        {
            osi.getChildOutlines().add(bookmark.getFirstChild());
        }
        while ((bookmark = bookmark.getNextSibling()) != null)
        {
            osi = new OutlineWrapper(bookmark);
            addNode(osi);
            if (bookmark.getFirstChild() != null)
            {
                osi.getChildOutlines().add(bookmark.getFirstChild());
            }
        }
    }

    public int getFlags() {
        return flags;
    }

    public int countAll() {
        int r = 0;
        for (int i = 0; i < items.size(); i++) {
            r += ((Outline)items.get(i)).countAll();
        }
        return r;
    }

    /**
     * Gets the iterator for the OutlineList
       collection.
     */
    public Iterator getEnumerator() {
        return items.iterator();
    }

    /**
     * Gets the Outline at the given index.
     * @param index The index of the Outline item in the
       OutlineList.
     */
    public Outline getOutline(int index) {
        return (Outline)items.get(index);
    }

    /**
     * Gets the number of Outline objects in the
       OutlineList.
     */
    public int size() {
        return items.size();
    }
}
