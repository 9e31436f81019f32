/*
 * Keeps an ordered list of Page objects and writes the page tree that refers to them as PDF
 * dictionary objects through a DocumentWriter. Pages are appended or inserted by index and read
 * back by index, iterator or size. countTreeNodes, also returned by getLeadingObjectCount, gives
 * the number of tree objects drawPageTree writes, so callers can number the page objects that
 * follow. Up to 16 pages share one node; more pages get a root plus one intermediate node per 16
 * pages.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class stores page tree information.
 */
public class PageList
{
    /**
     * Raw list whose elements are cast to Page when read; its order is the page order and the
     * order in which references are drawn.
     */
    private ArrayList pages = new ArrayList();	
    static private byte[] typeKey = {84, 121, 112, 101};
    static private byte[] pagesTypeValue = {80, 97, 103, 101, 115};	
    static private byte[] kidsKey = {75, 105, 100, 115};
    static private byte[] parentKey = {80, 97, 114, 101, 110, 116};
    static private byte[] countKey = {67, 111, 117, 110, 116};
    private boolean modified = false;

    public boolean isModified()
    {
        return this.modified;
    }

    public int add(Page page)
    {
        this.pages.add(page);

        // Returns the zero-based index of the page just appended, so the first page gives 0.
        return(this.pages.size() - 1);
    }

    public void add(int page, Page content)
    {
        // Inserts before the page now at that index and shifts later pages up by one; ArrayList
        // throws IndexOutOfBoundsException for an index below 0 or above size().
        pages.add(page, content);
    }

    /**
     * Gets the index of the last object written before the first page object, with objects
     * counted from 0: the information dictionary (0) and the nodes of the page tree.
     */
    public int getLeadingObjectCount()
    {
        // The node count equals the last index because the information dictionary takes index 0.
        // For example, 40 pages give 4 nodes at indices 1 to 4.
        return countTreeNodes();
    }

    public int countTreeNodes()
    {
        // Zero to 16 pages still produce one node.
        if(pages.size() <=  16) return 1;

        // Root plus ceil(n / 16) intermediate nodes: 17 pages give (16 / 16) + 2 = 3, and 33 pages
        // give (32 / 16) + 2 = 4.
        return(((pages.size() - 1) / 16) + 2);
    }

    /**
     * Page object numbers run from initPageIndx to catalogOffset inclusive; the references and
     * counts agree with countTreeNodes only when that range holds exactly pages.size() numbers.
     */
    public void drawPageTree(DocumentWriter writer, int initPageIndx, int catalogOffset)
    {
        int pageNumber;
        int nodeNumber;

        // More than 16 pages: a root node referencing intermediate nodes of up to 16 pages each
        if(pages.size() > 16)
        {
            writer.writeBeginObject();
            writer.writeDictionaryOpen();
            writer.writeName(typeKey);
            writer.writeName(pagesTypeValue);
            writer.writeName(kidsKey);
            writer.writeArrayOpen();
            // Read just after the root's writeBeginObject and later written as each intermediate
            // node's parentKey reference, so it serves as the root's own object number.
            final int catalogNumber = writer.getObjectNumber();
            nodeNumber = catalogNumber + 1;
            // The root refers to catalogNumber + 1 through catalogNumber + ceil(n / 16). With 40
            // pages and catalogNumber 5 that is 6, 7 and 8, the numbers the intermediate nodes
            // written next are expected to take in order.
            final int prevNodeNumber = catalogNumber + ((pages.size() - 1) / 16) + 1;

            do
            {
                writer.writeReference(nodeNumber);
                nodeNumber++;
            }
            while(nodeNumber <= prevNodeNumber);


            writer.writeArrayClose();
            writer.writeName(countKey);
            writer.writeNumber(pages.size());
            writer.writeDictionaryClose();
            writer.writeEndObject();

            // Each pass writes one intermediate node and moves initPageIndx past the pages it
            // took.
            while (initPageIndx <= catalogOffset)
            {
                writer.writeBeginObject();
                writer.writeDictionaryOpen();
                writer.writeName(typeKey);
                writer.writeName(pagesTypeValue);
                writer.writeName(parentKey);
                writer.writeReference(catalogNumber);
                writer.writeName(kidsKey);
                writer.writeArrayOpen();

                pageNumber = 0;

                // Writes at least one reference, then stops after each 16th or when the range runs
                // out. For example, range 10 to 49 gives nodes holding 10-25, 26-41 and 42-49,
                // with counts 16, 16 and 8.
                do
                {
                    writer.writeReference(initPageIndx);
                    pageNumber++;
                    initPageIndx++;

                    if(pageNumber % 16 == 0 || initPageIndx > catalogOffset)
                    {
                        break;
                    }

                }
                while(true);

                writer.writeArrayClose();
                writer.writeName(countKey);
                writer.writeNumber(pageNumber);
                writer.writeDictionaryClose();
                writer.writeEndObject();

            }

            return;
        }

        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(typeKey);
        writer.writeName(pagesTypeValue);
        writer.writeName(kidsKey);
        writer.writeArrayOpen();

        // Writes no references when initPageIndx already exceeds catalogOffset, but the count
        // below is still pages.size().
        while(initPageIndx <= catalogOffset)
        {
            writer.writeReference(initPageIndx);
            initPageIndx++;

        }

        writer.writeArrayClose();
        writer.writeName(countKey);
        writer.writeNumber(this.pages.size());
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    public Iterator getIterator()
    {
        return(this.pages.iterator());
    }

    public Page getPage(int index)
    {
        return((Page)this.pages.get(index));
    }

    public int size()
    {
        return(this.pages.size());
    }

}
