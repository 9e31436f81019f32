/*
 * Flattens a structure tree into this list of marked elements, keeping only content whose page
 * falls inside a page range. load stores the resolver, the structure tree root and the range in
 * fields, seeds the list with the root dictionary or with each referenced dictionary of a root
 * array, and then calls expandChildren. expandChildren walks the list while appending to it, so
 * each new element is expanded in turn, in breadth-first order. Dictionaries that
 * classifyDictionary rates 0 become new list elements. Those rated 1 or 2, and bare numbers, are
 * attached to their parent element as LayoutItem or PageDictionary entries instead, and they may
 * raise the page's highest marked-content id.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.StructureElementList;
import com.dravomex.dynamicpdf.StructureTreeRoot;

public class ObjectTreeBuilder extends StructureElementList
{
    /**
     * The two names that classifyDictionary compares against, decoded once when the class is
     * initialized.
     */
    private static String[] decodedStrings = new String[]
    {
        decodeString(toCharArray("")),
        decodeString(toCharArray(""))
    };

    /** Number of elements added to the list. */
    private int count2 = 0;
    /** Resolver used to look up referenced objects. */
    private ObjectResolver source = null;
    /** Structure tree root used to look up marked ids. */
    private StructureTreeRoot layout = null;
    /** First page of the range. */
    private int firstPage = 0;
    /** Number of pages in the range. */
    private int pageRange = 0;
    /** Struct tree nesting level. */
    private int level = 0;
    
    /** 
	 * Classifies a dictionary by the name stored under a specific key.
	 * 
	 * @param dict A <code>PdfDictionary</code> instance to check.
	 * 
	 * @return 1 or 2 for the two recognized names, otherwise 0.
	 */
	private int classifyDictionary(PdfDictionary dict)
	{        
		// Walks the dictionary's linked entries and returns at the first entry whose key hash is
		// 5479461 and whose name equals one of the two decoded names; that entry's value is cast
		// to NameToken, so it must be a name.
		ObjectEntry entry = dict.getFirstEntry();
				
		while (entry != null)
		{
			if (entry.getToken().getHash() == 5479461)
			{
				if (((NameToken)entry.getObject()).getName().equals(decodedStrings[0]))
				{
					return 1;
				}
                
				if (((NameToken)entry.getObject()).getName().equals(decodedStrings[1]))
				{
					return 2;
				}
			}
            
			entry = entry.getNext();
		}
        
		return 0;
	}

	/** 
	 * Adds a dictionary node.
	 * 
	 * @param dict A <code>PdfDictionary</code> instance to add.
	 * @param classification The classification of the dictionary.
	 * @param element The element to add the node to.
	 * @param index The index of the node.
	 */
	private void addDictionaryNode(PdfDictionary dict, int classification, MarkedElement element, int index)
	{
		// All entries are scanned, so when a key hash appears more than once the last value wins;
		// mcid stays -1 when no 3420740 entry exists.
		ObjectEntry entry = dict.getFirstEntry();
        ReferenceObject refObj = null;
        PdfObject gen = null;
        int mcid = -1;
				
		while (entry != null)
		{
			switch (entry.getToken().getHash())
			{        
				case 1063:
                    refObj = (ReferenceObject)entry.getObject();
                    break;
                case 63658:
                    // Entries with this key hash are hidden from output instead of being captured.
                    entry.setVisible(false);
                    break;
                case 81197:
                    gen = entry.getObject();
                    break;                
				case 3420740:
                    mcid = ((NumberObject)entry.getObject()).intValue();
					break;					
			}
            
			entry = entry.getNext();					
		}        

        // Classification 1 yields a LayoutItem, bound to the dictionary's own reference when
        // present and otherwise to the parent's page reference.
        if (classification == 1)
        {
            LayoutItem element3;
            if (refObj != null)
            {
                // Raises the target page's highest marked-content id, so ids seen in the tree are
                // never above the page maximum; e.g. a maximum of 4 and an mcid of 7 sets it to 7.
                if (refObj.getIndirectObject2() != null)
                {
                    if (refObj.getIndirectObject2().getPage().getMaxMarkedContentId() < mcid)
                    {
                        refObj.getIndirectObject2().getPage().setMaxMarkedContentId(mcid);
                    }
                }
                
                element3 = new LayoutItem(refObj, dict);

                // A dictionary carrying the 81197 entry is marked as holding an object; otherwise
                // its mcid (possibly -1) is recorded.
                if (gen != null)
                {
                    element3.setHasObject(true);
                }
                else
                {
                    element3.setMarkedContentId(mcid);
                }
                
                if (refObj.getIndirectObject2() != null)
                {                 
                    if (inRange(refObj.getIndirectObject2().getPage().getPageIndex()))
                    {
                        element.addEntry(element3);
                    }
                }
            }
            else
            {
                element3 = new LayoutItem(element.getPageRefObject(), dict);

                if (gen != null)
                {
                    element3.setHasObject(true);
                }
                else
                {
                    element3.setMarkedContentId(mcid);
                }

                // With no parent page reference the item is added without a range check; with one,
                // only pages in range qualify.
                if (element.getPageRefObject() != null)
                {
                    if (inRange(element.getPageRefObject().getIndirectObject2().getPage().getPageIndex()))
                    {
                        element.addEntry(element3);
                    }
                }
                else
                {
                    element.addEntry(element3);
                }
            }
            
            // The index is set even when the item was not added to the parent.
            element3.setIndex(index);
        }

        // Classification 2 yields a PageDictionary; unlike classification 1, it is dropped when
        // neither the dictionary nor the parent gives a page reference.
        if (classification == 2)
        {
            PageDictionary pDict;
            if (refObj != null)
            {
                pDict = new PageDictionary(refObj, dict);

                if ((refObj.getIndirectObject2() != null) && (refObj.getIndirectObject2().getPage() != null))
                {
                    if (inRange(refObj.getIndirectObject2().getPage().getPageIndex()))
                    {
                        element.addEntry(pDict);
                    }
                }
            }
            else
            {
                pDict = new PageDictionary(element.getPageRefObject(), dict);
                if (element.getPageRefObject() != null)
                {
                    if (inRange(element.getPageRefObject().getIndirectObject2().getPage().getPageIndex()))
                    {
                        element.addEntry(pDict);
                    }
                }
            }

            pDict.setIndex(index);
        }

	}

	/** 
	 * Adds a <code>PdfObject</code> instance as a child of the specified
	 * element.
	 * 
	 * @param element A <code>MarkedElement</code> object to add as a parent.
	 * @param obj The object to add.
	 * @param index The index of the child.
	 */
	private void addObjectChildren(MarkedElement element, PdfObject obj, int index)
	{
        // A bare number is treated as a marked-content id on the parent's page; it is ignored
        // unless that page reference, its indirect object and its content all exist.
        if ((obj != null) && (obj.getKind() == PdfObjectType.NUMBEROBJECT))
        {
            if ((element.getPageRefObject() != null) && (element.getPageRefObject().getIndirectObject2() != null) && (element.getPageRefObject().getIndirectObject2().getContent() != null))
            {
                if (element.getPageRefObject().getIndirectObject2().getPage().getMaxMarkedContentId() < ((NumberObject)obj).intValue())
                {
                    element.getPageRefObject().getIndirectObject2().getPage().setMaxMarkedContentId(((NumberObject)obj).intValue());
                }

                LayoutItem mcidItem = new LayoutItem(element.getPageRefObject(), obj);

                mcidItem.setMarkedContentId(((NumberObject)obj).intValue());
                // Out-of-range ids are not added and leave the index unset.
                if (inRange(element.getPageRefObject().getIndirectObject2().getPage().getPageIndex()))
                {
                    element.addEntry(mcidItem);
                }
                else
                {
                    return;
                }

                mcidItem.setIndex(index);
                return;
            }
            else
            {
                return;
            }
        }
        
        // Inline dictionaries rated 0 are ignored here; expandChildren turns those into elements
        // before calling this method.
        if ((obj != null) && (obj.getKind() == PdfObjectType.DICTIONARYOBJECT))
        {            
            if (classifyDictionary((PdfDictionary)obj) == 1)
            {
                addDictionaryNode((PdfDictionary)obj, 1, element, index);
                return;
            }
                        
            if (classifyDictionary((PdfDictionary)obj) == 2)
            {
                addDictionaryNode((PdfDictionary)obj, 2, element, index);
            }
            return;
        }

		if ((obj != null) && (obj.getKind() == PdfObjectType.REFERENCEOBJECT))
		{
            // The resolved reference is cast to PdfDictionary, so a reference to any other kind
            // cannot be handled here.
            PdfDictionary objDict = (PdfDictionary)obj.resolve(source);
            if (classifyDictionary(objDict) == 1)
            {
                addDictionaryNode(objDict, 1, element, index);
                return;
            }

            if (classifyDictionary(objDict) == 2)
            {
                addDictionaryNode(objDict, 2, element, index);
            }
            return;
		}

        // Null and all other kinds of child add a null entry to the parent.
        element.addEntry((Object)null);
	}
        
    /**
     * Page indexes are zero-based while firstPage is one-based; with firstPage 3 and pageRange 2,
     * indexes 2 and 3 pass, while 1 and 4 fail.
     */
    private boolean inRange(int pn)
    {
        if (pn < (firstPage - 1))
        {
            return false;
        }

        if (pn < (pageRange + (firstPage - 1)))
        {
            return true;
        }

        return false;
    }

	/** Expands the children of each element in the list, appending new elements as they are found. */
	private void expandChildren()
	{
		// count2 grows inside the loop as children are appended, so the loop also visits every
		// element it adds and stops once no element yields new ones.
		int i = 0;
        ArrayObject arr = null;

		while (i < this.count2)
		{
            PdfObject obj = ((MarkedElement)this.strElementList[i]).getValueObject();
            
			if ((obj != null) && (obj.getKind() == PdfObjectType.REFERENCEOBJECT))
			{
                // The reference is resolved again for each test and cast; a reference that
                // resolves to a dictionary rated 0 becomes a child element.
                if (obj.resolve(source).getKind() == PdfObjectType.DICTIONARYOBJECT)
                {
                    int classification = classifyDictionary((PdfDictionary)obj.resolve(source));                    
                    
                    if (classification < 1)
				    {
						MarkedElement newElement = new MarkedElement((PdfDictionary)obj.resolve(source), source, this.level);
						// Marked ids are looked up by the referenced object number, and the
						// current element is passed as the parent.
						newElement.parseAttributes(((MarkedElement)this.strElementList[i]), layout.findMarkedIds(((ReferenceObject)obj).getObjectNumber()), firstPage, this.pageRange, layout);
						super.set(this.count2++, newElement);
                        // A single child, as opposed to an array of children, always gets struct
                        // parent index 0.
                        newElement.setStructParentIndex(0);
					}
                    else
                    {
                        addObjectChildren(((MarkedElement)this.strElementList[i]), obj, 0);
                    }
                }
                else if (obj.resolve(source).getKind() == PdfObjectType.ARRAYOBJECT)
                {                
                    arr = (ArrayObject)obj.resolve(source);
                }
                else
                {
                    addObjectChildren(((MarkedElement)this.strElementList[i]), obj, 0);
                }
			}
            else if ((obj != null) && (obj.getKind() == PdfObjectType.ARRAYOBJECT))
			{
                arr = (ArrayObject)obj.resolve(source);
            }
            else
            {
                addObjectChildren(((MarkedElement)this.strElementList[i]), obj, 0);
            }

            // Array children keep their position i2 as the struct parent index or child index, so
            // their order matches the source array.
            if (arr != null)
            {                
                for (int i2 = 0; i2 < arr.getItemCount(); i2++)
                {
                    if (arr.getItem(i2).getKind() == PdfObjectType.DICTIONARYOBJECT)
                    {
                        int classification = classifyDictionary((PdfDictionary)arr.getItem(i2));                    
                        
                        if (classification < 1)
                        {
						    MarkedElement newElement = new MarkedElement((PdfDictionary)arr.getItem(i2), source, this.level);
						    // An inline dictionary has no object number of its own; the number of
						    // the reference that held the array is used, or -1 when the array
						    // itself was inline.
						    newElement.parseAttributes(((MarkedElement)this.strElementList[i]), layout.findMarkedIds((obj.getKind() == PdfObjectType.REFERENCEOBJECT) ? ((ReferenceObject)obj).getObjectNumber() : -1), firstPage, this.pageRange, layout);
						    super.set(this.count2++, newElement);
                            newElement.setStructParentIndex(i2);
					    }
                        else
                        {
                            addObjectChildren(((MarkedElement)this.strElementList[i]), arr.getItem(i2), i2);
                        }
                    }
                    else if ((arr.getItem(i2).getKind() == PdfObjectType.REFERENCEOBJECT) && (arr.getItem(i2).resolve(source).getKind() == PdfObjectType.DICTIONARYOBJECT))
                    {
                        int classification = classifyDictionary((PdfDictionary)arr.getItem(i2).resolve(source));
                        
                        if (classification < 1)
				        {
						    MarkedElement newElement = new MarkedElement((PdfDictionary)arr.getItem(i2).resolve(source), source, this.level);
						    newElement.parseAttributes(((MarkedElement)this.strElementList[i]), layout.findMarkedIds(((ReferenceObject)arr.getItem(i2)).getObjectNumber()), firstPage, this.pageRange, layout);
						    super.set(this.count2++, newElement);
                            newElement.setStructParentIndex(i2);
					    }
                        else
                        {
                            addObjectChildren(((MarkedElement)this.strElementList[i]), arr.getItem(i2), i2);
                        }
                    }
                    else
                    {
                        addObjectChildren(((MarkedElement)this.strElementList[i]), arr.getItem(i2), i2);
                    }
                }
                
                // arr lives outside the loop and must be cleared, or the next element with a
                // non-array value would expand this array again.
                arr = null;
            }
            i++;
		}
	}

   /**
    * XORs each character with a key picked by its position modulo 5, then interns the resulting
    * string.
    */
   private static String decodeString(char[] c)
   {   
      for (int i = 0; i < c.length; i++)
      {
         c[i] ^= (i % 5 == 1) ? 0x31 : (i % 5 == 2) ? 0x31 : (i % 5 == 0) ? 0x15 : (i % 5 == 3) ? 0x32 : 0x47;
      }
      
      return new String(c).intern();
   }

   /**
    * Only a one-character string is pre-masked; longer strings pass through unchanged to
    * decodeString.
    */
   private static char[] toCharArray(String s)
   {      
      char[] c = s.toCharArray();
      if (c.length == 1)
      {
         c[0] ^= 0x47;
      }

      return c;
   }

    /**
     * Must be called before the list is used, since it sets the resolver, structure root and range
     * that every other method reads; firstPage is one-based and nRange counts pages.
     */
    public void load(PdfObject obj, ObjectResolver source, StructureTreeRoot layout, int firstPage, int nRange)
	{
		this.source = source;
        this.layout = layout;
        this.firstPage = firstPage;
        this.pageRange = nRange;

        ArrayObject arr = null;

		if (obj.getKind() == PdfObjectType.REFERENCEOBJECT)
		{
            // A root reference to a dictionary gives one top-level element; a root reference to an
            // array has its items handled below.
            PdfObject item = obj.resolve(source);

            if (item.getKind() == PdfObjectType.DICTIONARYOBJECT)
            {
                MarkedElement newElement = new MarkedElement((PdfDictionary)item, source, this.level);
                // Top-level elements have no parent, so null is passed as the parent element.
                newElement.parseAttributes(null, layout.findMarkedIds(((ReferenceObject)obj).getObjectNumber()), firstPage, this.pageRange, layout);
                newElement.clearIdentifierIfMatched();
                super.set(this.count2++, newElement);
            }
            else if (item instanceof ArrayObject)
            {
                arr = (ArrayObject)obj.resolve(source);
            }
		}
        else if (obj.getKind() == PdfObjectType.ARRAYOBJECT) 
        {
            arr = (ArrayObject)obj;
        }

        if (arr != null)
        {
            // Only array items that are references resolving to dictionaries become top-level
            // elements, each keeping its array position as struct parent index; other items are
            // skipped.
            for (int i = 0; i < arr.getItemCount(); i++)
            {
                if ((arr.getItem(i).getKind() == PdfObjectType.REFERENCEOBJECT) && ((ReferenceObject)arr.getItem(i)).resolve(source).getKind() == PdfObjectType.DICTIONARYOBJECT)
                {
                    MarkedElement newElement = new MarkedElement((PdfDictionary)((ReferenceObject)arr.getItem(i)).resolve(source), source, this.level);
                    newElement.parseAttributes(null, layout.findMarkedIds(((ReferenceObject)arr.getItem(i)).getObjectNumber()), firstPage, this.pageRange, layout);
                    newElement.clearIdentifierIfMatched();
                    super.set(this.count2++, newElement);
                    newElement.setStructParentIndex(i);
                }
            }
        }


        // Runs even when nothing was seeded, in which case the loop does no work.
        expandChildren();
	}

	/** 
	 * Sets the struct tree nesting level.
	 * 
	 * @param value An <code>int</code> value that indicates the level of struct
	 * tree nesting.
	 */
	public void setLevel(int value)
	{
		// Passed to each MarkedElement created afterwards, so it must be set before load to take
		// effect.
		level = value;
	}
    
    public int getLevel()
    {
        return this.level;
    }
}
