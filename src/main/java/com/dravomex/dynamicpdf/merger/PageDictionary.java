/*
 * Writes an imported page's dictionary into the output. Its original entries are written first.
 * The page's position is then found by matching its written object number against each output page
 * object. A fixed name and an optional reference to the associated item's table entry follow
 * before the dictionary closes.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Writes the dictionary of an imported page.
 */
public class PageDictionary extends com.dravomex.dynamicpdf.PageDictionaryBase
{   
    private static byte[] emptyName = {79, 98, 106};
    private PdfDictionary dictionary = null;
    private ReferenceObject pageInfo = null;
    
    public PageDictionary(ReferenceObject ref, PdfDictionary dictionary)
    {
        super(0,0);
        this.dictionary = dictionary;
        this.pageInfo = ref;
    }
   
    @Override
    public void draw(DocumentWriter writer, int currentPageNumber)
    {
        // A null dictionary writes nothing.
        if (dictionary != null)
        {
        	writer.writeDictionaryOpen();
            dictionary.drawEntries(writer);
            int locationPageRef = writer.getObjectNumber(pageInfo.getIndirectObject2().getObject());
            // Page objects are numbered from 1 but the index is stored from 0. With no match the
            // previous index stays.
            for (int i = 0; i < writer.getDocument().getPages().size(); i++)
            {
                if (locationPageRef == writer.getPageObject(i+1))
                {
                    super.setPageIndex(i);
                    break;
                }
            }
            writer.writeName(emptyName);
            
			// Written only when an associated item is set, pointing at its item-table entry.
			if (super.getAssociatedItem() != null)
	            writer.writeReferenceShallow(writer.getDocument().getCatalog().getItemTable().find(super.getAssociatedItem().getItemId()).getReference());
            writer.writeDictionaryClose();
        }
    }  

    @Override
    public boolean matchesPage(int pageNumber) 
    {
        // True when the referenced indirect object's number equals pageNumber.
        return (pageInfo.getIndirectObject2().getObject() == pageNumber);
    }
    
    @Override
    public ReferenceObject getPageReference()
    {
        return pageInfo;
    }
}
