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
        this.entries = new Entry[pageCount > 0 ? pageCount : 1];
    }

    /**
     * Adds the next page object.
     */
    public void add(PdfIndirectObject page)
    {
        if (this.count == this.entries.length)
        {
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
        this.firstObjectNumber = objectNumber;
    }

    /**
     * Writes the page offset hint table: its header (the least values, and
     * the numbers of bits of the differences, which are all zero: every page
     * is described by the least values), so that no page entry follows.
     */
    public void write(PdfObject body, ObjectStructure structure)
    {
        int leastLength = Integer.MAX_VALUE;
        for (int i = 0; i < this.count; i++)
        {
            int length = this.entries[i].getReference().getTotalLength();
            if (length < leastLength)
            {
                leastLength = length;
            }
        }
        if (this.count == 0)
        {
            leastLength = 0;
        }
        // least number of objects in a page, location of the first page object
        body.write(1);
        body.write(this.count > 0 ? this.entries[0].getReference().getOrder() : this.firstObjectNumber);
        body.writeShort(0);
        // least length of a page
        body.write(leastLength);
        body.writeShort(0);
        // least offset and length of the content stream
        body.write(0);
        body.writeShort(0);
        body.write(0);
        body.writeShort(0);
        // bits of the shared object references, of their identifiers, of the fraction numerator; denominator
        body.writeShort(0);
        body.writeShort(0);
        body.writeShort(0);
        body.writeShort(1);
    }
}
