/*
 * Collects page-numbering entries from a tree of dictionaries and later copies those inside a
 * merged page range into a MergeDocument's sections. The constructor walks the tree depth-first:
 * inner nodes recurse into their child array and leaf nodes contribute page-index/dictionary
 * pairs, so entries end up in tree order. adjustSections relies on that order being ascending by
 * page index.
 */
package com.dravomex.dynamicpdf.merger;

class SectionIndex
{
    /**
     * Filled up to count; slots past count stay null when pairs were dropped, and getEntries
     * returns the whole array.
     */
    private PageNumbering[] entries = null;
    private int count = 0;
    SectionIndex(PdfDictionary dictionary, ObjectResolver resolver)
    {
        addFromNode(dictionary, resolver);
    }
    /**
     * The first call allocates exactly size slots; later calls grow to count + size and copy the
     * old contents.
     */
    private void ensureCapacity(int size)
    {
        if (entries == null)
        {
            entries = new PageNumbering[size];            
        } else
        {
            PageNumbering[] items = entries;
            entries = new PageNumbering[count + size];
            System.arraycopy(items, 0, entries, 0, items.length);
        }
    }
    private void add(PageNumbering item)
    {
        entries[count++] = item;
    }
    private void addFromArray(ArrayObject array, ObjectResolver resolver)
    {
        int i = 0;
        while(i < array.getItemCount())
        {
            addFromNode((PdfDictionary)array.getItem(i).resolve(resolver), resolver);
            i += 1;
        }
    }
    /**
     * Acts on the first key matching either hash and then returns: one holds an array of pairs,
     * the other an array of child nodes that are resolved and visited in turn.
     */
    private void addFromNode(PdfDictionary dictionary, ObjectResolver resolver)
    {
        ObjectEntry entry;
        for (entry = dictionary.getFirstEntry(); entry != null; entry = entry.getNext())
        {
            if (entry.getToken().getHash() == 3890035)
            {
                ArrayObject pairs = (ArrayObject)entry.getObject().resolve(resolver);
                if (pairs != null)
                {
                    addPairs(pairs, resolver);
                }
                return;
            }
            if (entry.getToken().getHash() == 3053875)
            {
                addFromArray((ArrayObject)entry.getObject().resolve(resolver), resolver);
                return;
            }
        }
    }
    /**
     * Only the first leaf is checked for an odd item count, which discards that leaf entirely;
     * later leaves go straight to addPairsUnchecked.
     */
    private void addPairs(ArrayObject array, ObjectResolver resolver)
    {
        if (entries != null)
        {
            addPairsUnchecked(array, resolver);
            return;
        }
        if (array.getItemCount() % 2 != 0)
        {
            return;
        }
        ensureCapacity(array.getItemCount() / 2);
        int i = 0;
        while(i < array.getItemCount())
        {
            // Items alternate number then dictionary; a pair whose dictionary resolves to null is
            // dropped.
            NumberObject pageNumber = (NumberObject)array.getItem(i++);
            PdfDictionary styleDict = (PdfDictionary)array.getItem(i++).resolve(resolver);
            if (styleDict != null)
            {
                add(new PageNumbering(pageNumber, styleDict));
            }
        }
    }
    private void addPairsUnchecked(ArrayObject array, ObjectResolver resolver)
    {
        ensureCapacity(array.getItemCount() / 2);
        int i = 0;
        while(i < array.getItemCount())
        {
            NumberObject pageNumber = (NumberObject)array.getItem(i++);
            PdfDictionary styleDict = (PdfDictionary)array.getItem(i++).resolve(resolver);
            if (styleDict != null)
            {
                add(new PageNumbering(pageNumber, styleDict));
            }
        }
    }

    /**
     * Maps the range to zero-based indexes, e.g. pageNumber 3 and pageCount 5 give start 2 and end
     * 6; insertedCount, the pages already in the document, is passed on to offset the sections.
     */
    void adjustSections(MergeDocument document, int pageNumber, int pageCount)
    {
        int start = pageNumber - 1;
        int end = start + pageCount - 1;
        int insertedCount = document.getPages().size();
        int i = 0;
        
        // Skips entries before the range; the next loop stops at the first entry past end, which
        // assumes ascending order.
        while(i < count && entries[i].getPageIndex() < start)
        {
            i += 1;
        }
        while(i < count && entries[i].getPageIndex() <= end)
        {
            // When the current section begins exactly where this range lands and the entry starts
            // at that same index, the entry updates that section rather than adding a second one;
            // otherwise a new section is appended.
            if (document.getSections().getCurrentSection() != null && start + insertedCount == document.getSections().getCurrentSection().getPageIndex() && entries[i].getPageIndex() == document.getSections().getCurrentSection().getPageIndex())
            {
                entries[i].applyTo(document.getSections().getCurrentSection(), insertedCount);
            } else
            {
                document.getSections().insertSection(document.getSections().count(), entries[i].createSection(insertedCount));
            }
            i += 1;
        }
    }
    
    PageNumbering[] getEntries()
    {
        return entries;
    }
}
