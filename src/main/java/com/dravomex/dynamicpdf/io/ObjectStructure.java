/*
 * Builds the shared-object hint table of a linearized layout. The constructor maps every layout
 * element to its position and finds the run of SHARED_KEY elements before the third group end; the
 * first page section runs from the fourth group end to the end of the layout. Identifiers number
 * first-page objects first and shared objects after them, and getIndex, getSharedIdentifiers and
 * write all use that numbering. reach walks references without entering other pages, and write and
 * writeGroup emit the table through PdfObject.
 */
package com.dravomex.dynamicpdf.io;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.TreeSet;

/**
 * The shared object hint data of a linearized file: the objects of the first
 * page section and of the shared objects section, numbered in layout order,
 * and the groups of objects of each page.
 */
public class ObjectStructure
{
    // sort key of the objects that several pages use
    private static final int SHARED_KEY = Integer.MAX_VALUE - 103;

    private DocumentLayout layout;
    private PageIndex pages;
    /**
     * Maps each layout element to its Integer position, compared by identity. Objects missing here
     * are outside the layout and are skipped by reach.
     */
    private IdentityHashMap positions = new IdentityHashMap();
    /**
     * Set of page objects, built on the first isPage call.
     */
    private IdentityHashMap pageObjects;
    private int firstPageStart;
    /**
     * Stays -1 when no shared object exists; sharedCount then reports 0 and the shared range is
     * empty.
     */
    private int sharedStart = -1;
    private int sharedEnd = -1;

    public ObjectStructure(DocumentLayout layout, PageIndex pages)
    {
        this.layout = layout;
        this.pages = pages;
        for (int i = 0; i < layout.getTotalCount(); i++)
        {
            this.positions.put(layout.getElement(i), Integer.valueOf(i));
            // sharedStart is the first SHARED_KEY position and sharedEnd is one past the last one
            // seen. For example, shared positions 5 to 8 give start 5 and end 9.
            if (i < layout.getThirdGroupEnd() && layout.getElement(i).getSortKey() == SHARED_KEY)
            {
                if (this.sharedStart < 0)
                {
                    this.sharedStart = i;
                }
                this.sharedEnd = i + 1;
            }
        }
        // The first page section is everything from the fourth group end to the end of the layout.
        this.firstPageStart = layout.getFourthGroupEnd();
    }

    /**
     * Returns the index, among the shared objects, of the object with the given number.
     */
    public int getIndex(int objectNumber)
    {
        // Linear scan by object number. A first-page position maps to position minus
        // firstPageStart, and a shared position to firstPageCount plus its offset: with 10
        // first-page objects and sharedStart 4, position 6 gives 12. Any other position is
        // returned raw, and -1 means no element has that number.
        for (int i = 0; i < this.layout.getTotalCount(); i++)
        {
            if (this.layout.getElement(i).getObjectNumber() == objectNumber)
            {
                if (i >= this.firstPageStart)
                {
                    return i - this.firstPageStart;
                }
                if (i >= this.sharedStart && i < this.sharedEnd)
                {
                    return this.firstPageCount() + i - this.sharedStart;
                }
                return i;
            }
        }
        return -1;
    }

    private int firstPageCount()
    {
        return this.layout.getTotalCount() - this.firstPageStart;
    }

    private int sharedCount()
    {
        return this.sharedStart < 0 ? 0 : this.sharedEnd - this.sharedStart;
    }

    /**
     * Gets the layout positions of the objects of a page: the first page
     * section for the first page, else the page object and the objects only
     * this page uses, which follow it.
     */
    int[] getPageGroup(int page)
    {
        // The first page's group spans the whole first page section.
        if (page == 0)
        {
            return new int[] {this.firstPageStart, this.layout.getTotalCount()};
        }
        PdfIndirectObject pageObject = this.pages.getPage(page).getReference();
        // Unboxing throws NullPointerException if the page object has no layout position.
        int start = ((Integer) this.positions.get(pageObject)).intValue();
        int end = start + 1;
        // Objects used only by this page follow the page object and carry its sort key. The scan
        // stops at the first different key or at the third group end.
        while (end < this.layout.getThirdGroupEnd() && this.layout.getElement(end).getSortKey() == pageObject.getSortKey())
        {
            end++;
        }
        return new int[] {start, end};
    }

    /**
     * Gets the length of the objects at the layout positions from start to end.
     */
    int getLength(int start, int end)
    {
        int length = 0;
        for (int i = start; i < end; i++)
        {
            length += this.layout.getElement(i).getTotalLength();
        }
        return length;
    }

    /**
     * Gets the entries of the shared object hint table that the page uses
     * (for a page after the first): the objects it reaches, other pages
     * excepted, that lie in the first page or the shared objects section.
     */
    int[] getSharedIdentifiers(int page)
    {
        // The TreeSet sorts and removes duplicates, so the result is ascending with each
        // identifier once.
        TreeSet identifiers = new TreeSet();
        ArrayList reached = this.reach(this.pages.getPage(page).getReference());
        for (int i = 0; i < reached.size(); i++)
        {
            int position = ((Integer) this.positions.get(reached.get(i))).intValue();
            // Reached objects outside both sections, such as those in the page's own group, add no
            // identifier.
            if (position >= this.firstPageStart)
            {
                identifiers.add(Integer.valueOf(position - this.firstPageStart));
            }
            else if (position >= this.sharedStart && position < this.sharedEnd)
            {
                identifiers.add(Integer.valueOf(this.firstPageCount() + position - this.sharedStart));
            }
        }
        int[] result = new int[identifiers.size()];
        int i = 0;
        for (Object identifier : identifiers)
        {
            result[i++] = ((Integer) identifier).intValue();
        }
        return result;
    }

    /**
     * Gets the objects the given object refers to, directly or not (page
     * objects other than the given one are not followed).
     */
    ArrayList reach(PdfIndirectObject start)
    {
        // Iterative depth-first walk with an explicit stack. seen stops cycles and repeats, and
        // because start is marked seen before the walk, it never appears in the result.
        ArrayList reached = new ArrayList();
        IdentityHashMap seen = new IdentityHashMap();
        ArrayList pending = new ArrayList();
        seen.put(start, start);
        pending.add(start);
        while (!pending.isEmpty())
        {
            PdfIndirectObject current = (PdfIndirectObject) pending.remove(pending.size() - 1);
            ObjectTable2 references = current.getReferences();
            for (int i = 0; i < references.getIndirectCount(); i++)
            {
                PdfIndirectObject next = references.getIndirectObject(i);
                // Skips objects already visited, objects with no layout position, and all page
                // objects, so walking one page never pulls in another page's content.
                if (seen.containsKey(next) || !this.positions.containsKey(next) || this.isPage(next))
                {
                    continue;
                }
                seen.put(next, next);
                reached.add(next);
                pending.add(next);
            }
        }
        return reached;
    }

    private boolean isPage(PdfIndirectObject object)
    {
        // Built only once, so pages added to the index afterwards are not seen.
        if (this.pageObjects == null)
        {
            this.pageObjects = new IdentityHashMap();
            for (int i = 0; i < this.pages.size(); i++)
            {
                this.pageObjects.put(this.pages.getPage(i).getReference(), Boolean.TRUE);
            }
        }
        return this.pageObjects.containsKey(object);
    }

    /**
     * Gets the layout position of an object.
     */
    int getPosition(PdfIndirectObject object)
    {
        Integer position = (Integer) this.positions.get(object);
        return position == null ? -1 : position.intValue();
    }

    /**
     * Writes a generic hint table for the objects reached from the given one
     * (outlines): the number and location of the first object, the number of
     * objects and the length from the first object to the end of the last.
     */
    void writeGroup(PdfObject body, PdfIndirectObject first)
    {
        ArrayList group = this.reach(first);
        // The span runs from first's order to the furthest order plus total length among first and
        // everything it reaches.
        int end = first.getOrder() + first.getTotalLength();
        for (int i = 0; i < group.size(); i++)
        {
            PdfIndirectObject object = (PdfIndirectObject) group.get(i);
            end = Math.max(end, object.getOrder() + object.getTotalLength());
        }
        body.write(first.getObjectNumber());
        body.write(first.getOrder());
        // Counts first itself plus every object reached from it.
        body.write(1 + group.size());
        body.write(end - first.getOrder());
    }

    /**
     * Writes the shared object hint table: one entry of one object for each
     * object of the first page section, then for each object of the shared
     * objects section.
     */
    public void write(PdfObject body)
    {
        int firstCount = this.firstPageCount();
        int total = firstCount + this.sharedCount();
        int[] lengths = new int[total];
        for (int i = 0; i < total; i++)
        {
            // Maps identifier i to a layout position: identifiers below firstCount are first-page
            // objects, the rest are shared. With firstCount 3 and sharedStart 10, identifier 4
            // maps to position 11.
            int position = i < firstCount ? this.firstPageStart + i : this.sharedStart + i - firstCount;
            lengths[i] = this.layout.getElement(position).getTotalLength();
        }
        int least = Integer.MAX_VALUE;
        int most = 0;
        for (int i = 0; i < total; i++)
        {
            least = Math.min(least, lengths[i]);
            most = Math.max(most, lengths[i]);
        }
        // With no entries, least would stay at Integer.MAX_VALUE, so it is reset to keep most -
        // least at 0.
        if (total == 0)
        {
            least = 0;
        }
        // Each length is stored as its difference from the least length, in the bit width bitsFor
        // gives for the largest difference, e.g. lengths 100 to 130 store 0 to 30.
        int bits = PdfObject.bitsFor(most - least);
        // The table starts at the shared section's first object when there is one, otherwise at
        // the first page section's first object.
        PdfIndirectObject first = this.layout.getElement(this.sharedCount() > 0 ? this.sharedStart : this.firstPageStart);
        body.write(first.getObjectNumber());
        body.write(first.getOrder());
        body.write(firstCount);
        body.write(total);
        // bits of the number of objects of a group (each group is one object)
        body.writeShort(0);
        body.write(least);
        body.writeShort(bits);
        // Each difference takes exactly bits bits, and alignToByte pads the packed run to a byte
        // boundary before the next item.
        for (int i = 0; i < total; i++)
        {
            body.writeBits(lengths[i] - least, bits);
        }
        body.alignToByte();
        // no group has a signature
        for (int i = 0; i < total; i++)
        {
            body.writeBits(0, 1);
        }
        body.alignToByte();
    }
}
