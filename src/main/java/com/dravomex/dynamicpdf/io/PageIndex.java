/*
 * Keeps the page objects of a linearized file in page order and writes the page offset hint table
 * from them. Pages are added one by one, then complete trims the array. write asks the
 * ObjectStructure for each page's object group, byte length and shared object identifiers. It
 * stores each value as its difference from the least value and packs every item as bit fields,
 * each item padded to a whole byte.
 */
package com.dravomex.dynamicpdf.io;

/**
 * The page objects of a linearized file in page order, with the data of the
 * page offset hint table.
 */
public class PageIndex
{
    /**
     * A page of the index.
     */
    public static class Entry
    {
        private PdfIndirectObject reference;

        Entry(PdfIndirectObject reference)
        {
            this.reference = reference;
        }

        /**
         * Returns the page object.
         */
        public PdfIndirectObject getReference()
        {
            return this.reference;
        }
    }

    private Entry[] entries;
    private int count = 0;
    private boolean complete = false;
    private int firstObjectNumber = 0;

    public PageIndex(int pageCount)
    {
        // Leaves room for at least one entry, so the doubling in add always has something to
        // double.
        this.entries = new Entry[pageCount > 0 ? pageCount : 1];
    }

    /**
     * Adds the next page object.
     */
    public void add(PdfIndirectObject page)
    {
        if (this.count == this.entries.length)
        {
            // Doubles the array when it is full: an index made for 2 pages grows to 4 on the third
            // add.
            Entry[] bigger = new Entry[this.entries.length * 2];
            System.arraycopy(this.entries, 0, bigger, 0, this.count);
            this.entries = bigger;
        }
        this.entries[this.count++] = new Entry(page);
    }

    /**
     * Ends the index: no page is added afterwards.
     */
    public void complete()
    {
        if (this.count < this.entries.length)
        {
            // Trims the array to the pages added, so its length equals size; with no page it
            // becomes empty.
            Entry[] exact = new Entry[this.count];
            System.arraycopy(this.entries, 0, exact, 0, this.count);
            this.entries = exact;
        }
        this.complete = true;
    }

    boolean isComplete()
    {
        return this.complete;
    }

    int size()
    {
        return this.count;
    }

    /**
     * Returns the page at the given index (0 for the first page).
     */
    public Entry getPage(int index)
    {
        return this.entries[index];
    }

    /**
     * Returns the first page.
     */
    public Entry getFirstPage()
    {
        return this.entries[0];
    }

    /**
     * Records the location of the first object after the first page section,
     * used when the index holds no page.
     */
    public void prepare(int objectNumber)
    {
        // write reads this only when no page was added, as the location of the first page object.
        this.firstObjectNumber = objectNumber;
    }

    /**
     * Writes the page offset hint table: its header (the least values and the
     * numbers of bits of the differences) and, for each item, the entries of
     * all pages: the number of objects and the length of each page's group,
     * and the shared object hint table entries each page after the first
     * uses. Offsets leave the hint stream out.
     */
    public void write(PdfObject body, ObjectStructure structure)
    {
        int[] objects = new int[this.count];
        int[] lengths = new int[this.count];
        int[][] shared = new int[this.count][];
        int leastObjects = Integer.MAX_VALUE, mostObjects = 0;
        int leastLength = Integer.MAX_VALUE, mostLength = 0;
        int mostShared = 0, mostIdentifier = 0;
        for (int i = 0; i < this.count; i++)
        {
            int[] group = structure.getPageGroup(i);
            // The group is a start and end object number with the end excluded, so {12, 17} holds
            // 5 objects.
            objects[i] = group[1] - group[0];
            lengths[i] = structure.getLength(group[0], group[1]);
            // The first page has no shared object entries, so it gets an empty list and adds
            // nothing to the shared counts.
            shared[i] = i == 0 ? new int[0] : structure.getSharedIdentifiers(i);
            leastObjects = Math.min(leastObjects, objects[i]);
            mostObjects = Math.max(mostObjects, objects[i]);
            leastLength = Math.min(leastLength, lengths[i]);
            mostLength = Math.max(mostLength, lengths[i]);
            mostShared = Math.max(mostShared, shared[i].length);
            for (int j = 0; j < shared[i].length; j++)
            {
                mostIdentifier = Math.max(mostIdentifier, shared[i][j]);
            }
        }
        // With no page the least values would stay at Integer.MAX_VALUE; setting them to zero
        // keeps the header values and the differences below at zero.
        if (this.count == 0)
        {
            leastObjects = 0;
            leastLength = 0;
        }
        // Widths follow the largest difference from the least value, because each per-page value
        // is written as that difference: lengths from 900 to 1400 are stored as 0 to 500.
        int objectBits = PdfObject.bitsFor(mostObjects - leastObjects);
        int lengthBits = PdfObject.bitsFor(mostLength - leastLength);
        int sharedBits = PdfObject.bitsFor(mostShared);
        int identifierBits = PdfObject.bitsFor(mostIdentifier);
        // least number of objects in a page, location of the first page object
        body.write(leastObjects);
        // The order of the first page object, or the value given to prepare when the index is
        // empty.
        body.write(this.count > 0 ? this.entries[0].getReference().getOrder() : this.firstObjectNumber);
        body.writeShort(objectBits);
        // least length of a page
        body.write(leastLength);
        body.writeShort(lengthBits);
        // least offset and length of the content stream (not given)
        body.write(0);
        body.writeShort(0);
        body.write(0);
        body.writeShort(0);
        // bits of the number of shared objects, of their identifiers, of the fraction numerator; denominator
        body.writeShort(sharedBits);
        body.writeShort(identifierBits);
        // Fraction numerator width 0, with a denominator of 1.
        body.writeShort(0);
        body.writeShort(1);
        for (int i = 0; i < this.count; i++)
        {
            // Each item is a run of bit fields, and alignToByte after each run starts the next
            // item on a byte boundary.
            body.writeBits(objects[i] - leastObjects, objectBits);
        }
        body.alignToByte();
        for (int i = 0; i < this.count; i++)
        {
            body.writeBits(lengths[i] - leastLength, lengthBits);
        }
        body.alignToByte();
        for (int i = 0; i < this.count; i++)
        {
            body.writeBits(shared[i].length, sharedBits);
        }
        body.alignToByte();
        // The identifiers of all pages follow one another; the counts written just before tell
        // where each page's identifiers end.
        for (int i = 0; i < this.count; i++)
        {
            for (int j = 0; j < shared[i].length; j++)
            {
                body.writeBits(shared[i][j], identifierBits);
            }
        }
        body.alignToByte();
    }
}
