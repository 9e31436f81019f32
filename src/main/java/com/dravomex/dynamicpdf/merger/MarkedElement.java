/*
 * Represents one structure element read from a parsed PDF dictionary and re-emits it, merged with
 * added kids, when the output is written. parseAttributes must run first: it reads the
 * dictionary's entries by key hash, sets the parent, gathers object numbers of referenced child
 * dictionaries into mcidList, keeps the page reference and decides visibility against a page
 * window. addEntry, addResource and addKid then adjust the kids, and matchesPage and
 * matchesPageRange let callers find the element by page and content index. draw writes the
 * dictionary, adds parent, page and kids keys, and registers unwritten entries' marked content ids
 * with the document's structure tree root.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.ElementEntry;
import com.dravomex.dynamicpdf.IndexedEntry;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceEntry;
import com.dravomex.dynamicpdf.StructKidRef;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTreeRoot;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

public class MarkedElement extends StructureElement
{
	/**
	 * Compared in clearIdentifierIfMatched with the name read under hash 0x0013; built once in the
	 * static block by xorTransform.
	 */
	private static String markerName;
	private static byte structParentKey2;
	private static byte kidsKey2;
	private static byte[] pageRefKey;
	private static byte structureTypeKey;
	/**
	 * Name written after structureTypeKey in draw when identifierPresent is false.
	 */
	private static byte[] emptyName;
	private PdfDictionary contentDict;
	private ObjectResolver resolver;
	/**
	 * Set by the 0x0010 key; draw then writes a P reference computed from the parent or from the
	 * root reference number.
	 */
	private boolean hasStructParent;
	/**
	 * IndexedEntry kids added through addEntry; null until the first add. Every method that reads
	 * it checks for null first, except writeEntries, which draw calls only when the list is
	 * non-null.
	 */
	private ArrayList entries;
	private PdfObject valueObject;
	private ReferenceObject pageRefObject;
	/**
	 * Supplied by parseAttributes; matchesPage compares its values with a content index and
	 * matchesPageRange with a page index.
	 */
	private int[] mcids;
	boolean visible;
	/**
	 * Zero-based output page index, -1 until draw finds the matching page object; every kid's
	 * writeTo receives it.
	 */
	private int pageIndex;
	private boolean flagged;
	private int structParentIndex;
	/**
	 * Object numbers gathered by collectMcids; starts as two zeroed slots and grows by one slot
	 * whenever a store would run past the end.
	 */
	private int[] mcidList;
	/**
	 * Cleared by clearIdentifierIfMatched; when false, draw adds structureTypeKey with emptyName.
	 */
	private boolean identifierPresent;
	private String nameValue;
	/**
	 * Position given to the constructor; without a parent, draw adds it plus one to the root
	 * reference number.
	 */
	private int index;

	public MarkedElement(PdfDictionary contentDict, ObjectResolver resolver, int index)
	{
		super();
		this.contentDict = null;
		this.resolver = null;
		this.hasStructParent = false;
		this.entries = null;
		this.valueObject = null;
		this.pageRefObject = null;
		this.mcids = null;
		this.visible = true;
		this.pageIndex = -1;
		this.flagged = false;
		this.structParentIndex = -1;
		this.mcidList = new int[2];
		this.identifierPresent = true;
		this.nameValue = null;
		this.index = 0;
		
		this.contentDict = contentDict;
		this.resolver = resolver;
		this.index = index;
	}
	
	/**
	 * Stores, from index onward, the object number of each non-null entry under hash 0xf8aa in
	 * mcrDict and returns the next free index, so calls for several dictionaries can be chained.
	 * Each such non-null entry is cast to ReferenceObject.
	 */
	private int collectMcids(PdfDictionary mcrDict, int index)
	{
		ObjectEntry entry;
		int[] arr;

		entry = mcrDict.getFirstEntry();
		if(entry != null)
		{
			do
			{
				if(entry.getToken().getHash() == 0xf8aa)
				{
					// For example, with slots 0 and 1 filled, a third match copies them into a
					// three-slot array before storing at slot 2.
					if (index >= mcidList.length)
					{
						arr = new int[mcidList.length + 1];
						System.arraycopy(mcidList, 0, arr, 0, mcidList.length);
						mcidList = arr;
					}
					if(entry.getObject().getKind() != PdfObjectType.NULLOBJECT)
					{
						mcidList[index] = ((ReferenceObject)entry.getObject()).getObjectNumber();
						index++;
					}
				}
				entry = entry.getNext();
			}
			while(entry != null);
		}

		return index;
	}

	/**
	 * Writes each complete entry; separately, any entry that is neither dirty nor fixed and whose
	 * page has a non-negative marked content index has its marked content id registered with the
	 * tree root under that index and this element. An incomplete entry is not written but can
	 * still be registered.
	 */
	private void writeEntries(DocumentWriter writer)
	{
		int i;

		i = 0;
		if(i < entries.size())
		{
			do
			{
				if(((IndexedEntry)entries.get(i)).isComplete())
				{
					((IndexedEntry)entries.get(i)).writeTo(writer, pageIndex);
				}
				if(!((IndexedEntry)entries.get(i)).isDirty() && !((IndexedEntry)entries.get(i)).isFixed())
				{
					if(writer.getDocument().getPages().getPage(((IndexedEntry)entries.get(i)).getOffset()).getMarkedContentIndex() >= 0)
					{
						writer.getDocument().getSignatureOptions().addMarkedContentIds(writer.getDocument().getPages().getPage(((IndexedEntry)entries.get(i)).getOffset()).getMarkedContentIndex(), ((ElementEntry)entries.get(i)).getMarkedContentId(), this);
					}
				}
			}
			while(++i < entries.size());
		}
	}

	/**
	 * Fills mcidList from the value object. An array is walked item by item, skipping nulls and
	 * numbers and threading the returned index so ids accumulate across items; a single non-number
	 * value is resolved and collected from slot 0; a number value collects nothing.
	 */
	private void collectChildMcids()
	{
		int index;
		int i;
		
		if(valueObject.getKind() == PdfObjectType.ARRAYOBJECT)
		{
			index = 0;
			i = 0;
			if(i < ((ArrayObject)valueObject).getitems().length)
			{
				do
				{
					if(((ArrayObject)valueObject).getitems()[i] != null && ((ArrayObject)valueObject).getitems()[i].getKind() != PdfObjectType.NUMBEROBJECT)
					{
						index = collectMcids((PdfDictionary)((ArrayObject)valueObject).getitems()[i].resolve(resolver), index);
					}
				}
				while(++i < ((ArrayObject)valueObject).getitems().length);
			}
		}
		else if(valueObject.getKind() != PdfObjectType.NUMBEROBJECT)
		{			
			collectMcids((PdfDictionary)valueObject.resolve(resolver), 0);
		}
	}
	
	// XORs each character with a key that repeats every five characters
	private static String xorTransform(char[] arr)
	{
		int length;
		int i;
		int mask;

		i = 0;
		length = arr.length;
		if(length > i)
		{
			do
			{
				switch(i % 5)
				{
					case 0:
						mask = 0x3b;
						break;
					case 1:
						mask = 0x27;
						break;
					case 2:
						mask = 0x5d;
						break;
					case 3:
						mask = 0x70;
						break;
					default:
						mask = 0x54;
				}
				arr[i] = (char)(arr[i] ^ mask);
				i++;
			}
			while(length > i);
		}

		// The array is changed in place and the result is interned.
		return(new String(arr).intern());	
	}
	
	private static char[] toCharArray(String a)
	{
		char[] arr;
		
		arr = a.toCharArray();
		// Only a one-character input is pre-masked with 0x54; longer inputs come back unchanged.
		if(arr.length == 1)
		{
			arr[0] ^= 0x54;
		}

		return(arr);
	}
	
	PdfObject getValueObject()
	{
		return(valueObject);
	}

	ReferenceObject getPageRefObject()
	{
		return(pageRefObject);
	}
	
	public boolean isFlagged()
	{
		return (flagged);
	}

	public int getStructParentIndex()
	{
		return (structParentIndex);
	}
	
	/**
	 * Attaches res to the first entry that is dirty, has no resource yet and lies on pageIndex,
	 * and marks that entry resolved. At most one entry is filled per call; a null or empty list
	 * does nothing.
	 */
	@Override
	public void addResource(Resource res, int pageIndex)
	{
		int i;
		
		i = 0;
		if(entries == null)
		{
			return;
		}
		if(i >= entries.size())
		{
			return;
		}
		do
		{
			if (((IndexedEntry)entries.get(i)).isDirty())
			{
				if (((ResourceEntry)entries.get(i)).getResource() == null)
				{
					if (((ResourceEntry)entries.get(i)).isOnPage(pageIndex))
					{
						((ResourceEntry)entries.get(i)).setResource(res);
						((ResourceEntry)entries.get(i)).setResolved(true);
						break;
					}
				}
			}
		}
		while (++i < entries.size());
	}

	/**
	 * Rather than adding anything, removes from the inherited marked content the unavailable
	 * StructKidRef entries whose element is the given element.
	 */
	@Override
	public void addKid(StructureElement element)
	{
		int i;
		
		i = 0;
		if(i < super.getMarkedContent().getEntryCount())
		{
			do
			{
				if (super.getMarkedContent().getEntry(i) != null && !super.getMarkedContent().getEntry(i).isAvailable())
				{
					if (((StructKidRef)super.getMarkedContent().getEntry(i)).getElement() == element)
					{
						super.getMarkedContent().removeEntry(super.getMarkedContent().getEntry(i));
					}
				}
			}
			while (++i < super.getMarkedContent().getEntryCount());
		}
	}

	/**
	 * Creates the list on first use; draw later merges it with marked content by getIndex in list
	 * order.
	 */
	void addEntry(Object entry)
	{
		if(entries == null)
		{
			entries = new ArrayList();
		}
		entries.add(entry);
	}
	
	/**
	 * Stores mcids, sets the parent when one is given and reads the dictionary's entries by key
	 * hash, hiding those that draw writes itself. Returns the resulting visibility; the match and
	 * draw methods depend on the state set here.
	 */
	boolean parseAttributes(StructureElement parent, int[] mcids, int pageIndex, int range, StructureTreeRoot stateData)
	{
		ObjectEntry entry;
		
		this.mcids = mcids;
		if(parent != null)
		{
			super.setParent(parent);
		}
		entry = contentDict.getFirstEntry();
		if(entry != null)
		{
			do
			{
				switch(entry.getToken().getHash())
				{
					// The flag is evaluated only when the tree root has attributes and no tag.
					case 0x0001:
						if(stateData.hasAttributes() && !stateData.containsTag())
						{
							flagged = StructureTreeRoot.hasNestedValue(entry.getObject(), resolver);
						}
						break;
					// The value object drives collectChildMcids and is also read by the page
					// window check below.
					case 0x000b:
						valueObject = entry.getObject();
						collectChildMcids();
						entry.setVisible(false);
						break;
					case 0x0010:
						hasStructParent = true;
						entry.setVisible(false);
						break;
					case 0x0013:
						if(entry.getObject().getKind() == PdfObjectType.NAMEOBJECT)
						{
							nameValue = ((NameToken)entry.getObject()).getName();
						}
						break;
					// The identifier comes from a direct string or from a reference that resolves
					// to a string; any other kind leaves it unset.
					case 0x0244:
						if(entry.getObject().getKind() == PdfObjectType.STRINGOBJECT)
						{
							super.setIdentifier(((PdfString2)entry.getObject()).getText());
						}
						else if(entry.getObject().getKind() == PdfObjectType.REFERENCEOBJECT && entry.getObject().resolve(resolver).getKind() == PdfObjectType.STRINGOBJECT)
						{
							super.setIdentifier(((PdfString2)entry.getObject().resolve(resolver)).getText());
						}
						break;
					// Only a reference is kept as the page reference, but the entry is hidden
					// whatever its kind.
					case 0x0427:
						if(entry.getObject().getKind() == PdfObjectType.REFERENCEOBJECT)
						{
							pageRefObject = (ReferenceObject)entry.getObject();
						}
						entry.setVisible(false);
						break;
				}
				entry = entry.getNext();
			}
			while(entry != null);
		}
		
		// Visibility is narrowed only when the page reference resolves to an object with data and
		// the value object is a number. Pages from pageIndex - 1 up to but not including range +
		// pageIndex - 1 are kept: with pageIndex 3 and range 2, page numbers 2 and 3 stay visible
		// while 1 or 4 hide the element.
		if(pageRefObject != null && pageRefObject.getIndirectObject2() != null && pageRefObject.getIndirectObject2().getData() != null)
		{		
			if(getValueObject().getKind() == PdfObjectType.NUMBEROBJECT)
			{
				int pageNo;
				
				pageNo = pageRefObject.getIndirectObject2().getPage().getPageIndex();
				if(pageNo < (pageIndex - 1) || pageNo >= (range + pageIndex - 1))
				{
					visible = false;
				}	
			}
		}
		
		return(visible);
	}

	/**
	 * True when some entry whose destination resolves to pdfPage is dirty and contentIndex appears
	 * in mcids; false when entries is null. mcids must already be set by parseAttributes.
	 */
	@Override
	public boolean matchesPage(PdfPage pdfPage, int contentIndex)
	{
		int i;
		int j;
		
		i = 0;
		if(entries == null)
		{
			return(false);
		}
		if(i < entries.size())
		{
			do
			{
				if(entries.get(i) != null && ((IndexedEntry)entries.get(i)).getDestination() != null && ((IndexedEntry)entries.get(i)).getDestination().getIndirectObject2() != null)
				{
					if(((IndexedEntry)entries.get(i)).getDestination().getIndirectObject2().getPage() == pdfPage)
					{
						j = 0;
						if(j < mcids.length)
						{
							do
							{
								if(mcids[j] == contentIndex)
								{
									if(((IndexedEntry)entries.get(i)).isDirty())
									{
										return(true);
									}
								}
							}
							while(++j < mcids.length);
						}
					}
				}
			}
			while(++i < entries.size());
		}

		return(false);
	}
	
	/**
	 * Like matchesPage, but mcids is matched against pageIndex, and contentIndex must also appear
	 * in mcidList before true is returned.
	 */
	@Override
	public boolean matchesPageRange(PdfPage page, int pageIndex, int contentIndex)
	{
		int i;
		int j;
		int k;
		
		i = 0;
		if(entries == null)
		{
			return(false);
		}
		if(i < entries.size())
		{
			do
			{
				if(entries.get(i) != null && ((IndexedEntry)entries.get(i)).getDestination() != null && ((IndexedEntry)entries.get(i)).getDestination().getIndirectObject2() != null)
				{
					if(((IndexedEntry)entries.get(i)).getDestination().getIndirectObject2().getPage() == page)
					{
						j = 0;
						if(j < mcids.length)
						{
							do
							{
								if(mcids[j] == pageIndex)
								{
									if(((IndexedEntry)entries.get(i)).isDirty())
									{
										k = 0;
										if(k < mcidList.length)
										{
											do
											{
												if (mcidList[k] == contentIndex)
												{
													return (true);
												}
											}
											while (++k < mcidList.length);
										}
									}
								}
							}
							while(++j < mcids.length);
						}
					}
				}
			}
			while(++i < entries.size());
		}
		
		return(false);
	}

	public void setStructParentIndex(int structParentIndex)
	{
		this.structParentIndex = structParentIndex;
	}

	/**
	 * With no dictionary, writes an empty dictionary object. Otherwise writes the dictionary's own
	 * entries, then the added keys, and last the kids. pageIndex must be found before the kids are
	 * written because every writeTo call receives it.
	 */
	@Override
	public void draw(DocumentWriter writer)
	{
		int i;
		int pageObject;
		
		if(contentDict == null)
		{
			writer.writeBeginObject();
			writer.writeDictionaryOpen();
			writer.writeDictionaryClose();
			writer.writeEndObject();
			return;
		}

		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		contentDict.drawEntries(writer);
		if(!identifierPresent)
		{
			writer.writeName(structureTypeKey);
			writer.writeName(emptyName);
		}
		// Without a parent, the reference is the root reference number plus index plus one, so
		// root 10 and index 2 give 13. With a parent, its number is looked up in the tree root's
		// element index map and parsed from its string form.
		if(hasStructParent)
		{
			writer.writeName(structParentKey2);
			if(super.getParent() == null)
			{
				writer.writeReferenceShallow(writer.getDocument().getSignatureOptions().getRootRefNumber() + index + 1);
			}
			else
			{
				writer.writeReferenceShallow(Integer.parseInt(writer.getDocument().getSignatureOptions().getElementIndex().get(super.getParent()).toString()));
			}
		}
		if(pageRefObject != null && pageRefObject.getIndirectObject2() != null)
		{
			if(pageRefObject.getIndirectObject2().getPage() != null)
			{
				// Pg is written only when the page has an object number in this output.
				if((pageObject = writer.getPageObjectNumber(pageRefObject.getIndirectObject2().getPage())) >= 0)
				{
					writer.writeName(pageRefKey);
					
					getPageRefObject().draw(writer);
					
					// find the zero-based index of the page whose object number matches
					i = 0;
					if(i < writer.getDocument().getPages().size())
					{
						do
						{
							// Page objects are looked up one-based, so a match at getPageObject(3)
							// gives pageIndex 2.
							if(pageObject == writer.getPageObject(i + 1))
							{
								pageIndex = i;
								break;
							}
						}
						while(++i <  writer.getDocument().getPages().size());
					}
				}
			}
		}
		if (entries != null)
		{
			// A single entry with no marked content becomes a bare K value, not an array, and only
			// when it is complete; a null entry closes the object with no K.
			if (entries.size() == 1 && super.getMarkedContent().getEntryCount() == 0)
			{
				if(entries.get(0) == null)
				{
					writer.writeDictionaryClose();
					writer.writeEndObject();	
					return;
				}
				if(((IndexedEntry)entries.get(0)).isComplete())
				{
					writer.writeName(kidsKey2);
					((IndexedEntry)entries.get(0)).writeTo(writer, pageIndex);
				}
				if(!((IndexedEntry)entries.get(0)).isDirty() && !((IndexedEntry)entries.get(0)).isFixed())
				{
					// When the entry's page has no marked content index, the object is closed here
					// and nothing is registered.
					if(writer.getDocument().getPages().getPage(((IndexedEntry)entries.get(0)).getOffset()).getMarkedContentIndex() < 0)
					{
						writer.writeDictionaryClose();
						writer.writeEndObject();
						return;
					}
					writer.getDocument().getSignatureOptions().addMarkedContentIds(writer.getDocument().getPages().getPage(((IndexedEntry)entries.get(0)).getOffset()).getMarkedContentIndex(), ((ElementEntry)entries.get(0)).getMarkedContentId(), this);	
				}
			}
			else if (super.getMarkedContent() != null && super.getMarkedContent().getEntryCount() > 0 && entries.size() > 0)
			{
				// Merges marked content and entries by ascending getIndex, taking marked content
				// only when its index is strictly smaller, so ties go to the entry. Marked content
				// 1 and 4 with entries 2 and 3 gives the order 1, 2, 3, 4. Incomplete entries are
				// left out of the output but still advance k.
				int k;
				writer.writeName(kidsKey2);
				writer.writeArrayOpen();
				i = 0;
				k = 0;
				do
				{
					if(super.getMarkedContent().getEntry(i).getIndex() < ((IndexedEntry)entries.get(k)).getIndex())
					{
						super.getMarkedContent().getEntry(i).writeTo(writer, pageIndex);
						i++;
					}
					else
					{
						if(((IndexedEntry)entries.get(k)).isComplete())
						{
							((IndexedEntry)entries.get(k)).writeTo(writer, pageIndex);
						}
						if(!((IndexedEntry)entries.get(k)).isDirty() && !((IndexedEntry)entries.get(k)).isFixed())
						{
							if(writer.getDocument().getPages().getPage(((IndexedEntry)entries.get(k)).getOffset()).getMarkedContentIndex() >= 0)
							{
								writer.getDocument().getSignatureOptions().addMarkedContentIds(writer.getDocument().getPages().getPage(((IndexedEntry)entries.get(k)).getOffset()).getMarkedContentIndex(), ((ElementEntry)entries.get(k)).getMarkedContentId(), this);	
							}
						}
						k++;
					}
				}
				while(i < super.getMarkedContent().getEntryCount() && k < entries.size());
				// Whichever list still has items is written in order after the other runs out.
				if(i < super.getMarkedContent().getEntryCount())
				{
					do
					{
						super.getMarkedContent().getEntry(i).writeTo(writer, pageIndex);
					}
					while(++i < super.getMarkedContent().getEntryCount());
				}	
				if(k < entries.size())
				{
					do
					{
						if(((IndexedEntry)entries.get(k)).isComplete())
						{
							((IndexedEntry)entries.get(k)).writeTo(writer, pageIndex);
						}
						if(!((IndexedEntry)entries.get(k)).isDirty() && !((IndexedEntry)entries.get(k)).isFixed())
						{
							if(writer.getDocument().getPages().getPage(((IndexedEntry)entries.get(k)).getOffset()).getMarkedContentIndex() >= 0)
							{
								writer.getDocument().getSignatureOptions().addMarkedContentIds(writer.getDocument().getPages().getPage(((IndexedEntry)entries.get(k)).getOffset()).getMarkedContentIndex(), ((ElementEntry)entries.get(k)).getMarkedContentId(), this);	
							}
						}
					}
					while(++k < entries.size());
				}
				writer.writeArrayClose();
			}
			else if (entries.size() > 0)
			{
				// Reached when there is no marked content to merge and the single-entry case did
				// not apply; all entries go into one K array.
				writer.writeName( (byte)75 /*K*/);
				writer.writeArrayOpen();
				writeEntries(writer);
				writer.writeArrayClose();
			}
		}
		else if(super.getMarkedContent() != null)
		{
   			// Marked content only: a single item becomes a bare K value, otherwise an array is
   			// written, so a count of zero writes an empty K array.
   			i = 0;
			writer.writeName(kidsKey2);
   			if(super.getMarkedContent().getEntryCount() == 1)
   			{
   				super.getMarkedContent().getEntry(0).writeTo(writer, pageIndex);
   			}
   			else
   			{
   				writer.writeArrayOpen();
   				if(i < super.getMarkedContent().getEntryCount())
   				{
   					do
   					{
   						super.getMarkedContent().getEntry(i).writeTo(writer, pageIndex);
   					}
   					while(++i < super.getMarkedContent().getEntryCount());
   				}
   				writer.writeArrayClose();
   			}
		}
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	/**
	 * With entries, a single incomplete entry returns true, and otherwise the result is true only
	 * when no entry is complete; a single null entry returns false when marked content is null or
	 * reports a non-negative count. Without entries, the same marked content test gives false.
	 */
	@Override
	public boolean isNestable()
	{
		int i;
		boolean hasContent;
		
		hasContent = true;
		i = 0;
		if (entries != null)
		{
			if(entries.size() == 1)
			{
				if(entries.get(0) == null)
				{
					if ((super.getMarkedContent() == null || (super.getMarkedContent() != null && super.getMarkedContent().getEntryCount() >= 0)))
						return (false);
				}
				if(!((IndexedEntry)entries.get(0)).isComplete())
				{
					return(true);
				}
			}
			hasContent = true;
			if(i < entries.size())
			{
				do
				{
					if(((IndexedEntry)entries.get(i)).isComplete())
					{
						hasContent = false;
					}
				}
				while(++i < entries.size());
			}
		}
		else if(super.getMarkedContent() == null || (super.getMarkedContent() != null && super.getMarkedContent().getEntryCount() >= 0))
		{
			hasContent = false;
		}
		return(hasContent);
	}

	@Override
	public boolean isInline()
	{
		return super.getMarkedContent() == null || (super.getMarkedContent() != null && super.getMarkedContent().getEntryCount() <= 0);
	}

	/**
	 * True as soon as any entry reports available; false when there are no entries.
	 */
	@Override
	public boolean isGroupingElement()
	{
		int i;

		if (entries != null)
		{
			i = 0;
			if(i < entries.size())
			{
				do
				{
					if(((IndexedEntry)entries.get(i)).isAvailable())
					{
						return(true);
					}
				}
				while(++i < entries.size());
			}
		}

		return(false);
	}

	/**
	 * Returns the visibility set by parseAttributes, which stays true unless the page window check
	 * cleared it.
	 */
	@Override
	public boolean isEmptyContent()
	{
		return(visible);
	}
	
	/**
	 * When the name read by parseAttributes equals markerName, hides each entry under the same
	 * 0x13 hash and clears identifierPresent, so draw writes structureTypeKey with emptyName in
	 * its place. It must run after parseAttributes and before draw to have effect.
	 */
	void clearIdentifierIfMatched()
	{
		ObjectEntry entry;
		
		if(nameValue != null)
		{
			if(nameValue.equals(markerName))
			{
				entry = contentDict.getFirstEntry();
				if(entry != null)
				{
					do
					{
						if(entry.getToken().getHash() == 0x13)
						{
							entry.setVisible(false);
							identifierPresent = false;
						}
						entry = entry.getNext();
					}
					while(entry != null);
				}
			}
		}
	}
	
	
	static
	{
		markerName = xorTransform(toCharArray(new String("")));
		structParentKey2 = (byte)80 /*P*/;
		kidsKey2 = (byte)75 /*K*/;
		pageRefKey = new byte[]{ (byte)80 /*P*/, (byte)103 /*g*/ };
		structureTypeKey = (byte)83;
		emptyName = new byte[]{78, 111, 110, 83, 116, 114, 117, 99, 116};
	}

	/**
	 * Gets the resolver the element was read with.
	 * 
	 * @return The resolver.
	 */
	public ObjectResolver getResolver()
	{
		return resolver;
	}
}
