/*
 * Wraps one annotation dictionary from a source page so it can be written again, optionally tied
 * into the structure tree. The constructor scans the dictionary once, recording flags and hiding
 * entries that draw writes itself. createResource must run for a PDF page before draw or
 * writeResourceRef, since both dereference resource. draw finds the structure element for the
 * stored element index, registers the resource with it, writes the remaining entries with the
 * owner list and object index set on the writer, then adds the P page reference and any
 * struct-parent entry.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTreeRoot;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class ResourceReference implements ResourceProvider
{
	/**
	 * Set by the 0x0010 key, whose entry is hidden; draw then writes P with the page's object
	 * number.
	 */
	private boolean hasRefFlag;
	private boolean hasFormFlag;
	private int elementIndex;
	private PdfPage page;
	ResourceHolder resource;
	private boolean hasMarks;
	private boolean hasSpecialEntry;
	private PdfDictionary dictionary;
	private AnnotationList owner;
	private int objectIndex;

	public ResourceReference(AnnotationList owner, int objectIndex, PdfDictionary dictionary, PdfPage page)
	{
		ObjectEntry entry;
		
		hasRefFlag = false;
		hasFormFlag = false;
		this.elementIndex = -1;
		this.page = null;
		resource = null;
		hasMarks = false;
		hasSpecialEntry = false;
		this.dictionary = dictionary;
		this.owner = owner;
		this.objectIndex = objectIndex;
		this.page = page;
		entry = dictionary.getFirstEntry();
		if(entry != null)
		{
			do
			{
				switch(entry.getToken().getHash())
				{
					case 0x0010:
						hasRefFlag = true;
						entry.setVisible(false);
						break;
					case 0x0194:
						hasSpecialEntry = true;
						break;
					case 0x1087295a:
						hasMarks = true;
						break;
					// The number read here is used by draw to find the structure element on this
					// page.
					case 0x27913a72:
						hasFormFlag = true;
						this.elementIndex = ((NumberObject)entry.getObject()).intValue();
						entry.setVisible(false);
						break;
				}
				entry = entry.getNext();
			}
			while(entry != null);
		}
	}

	public void writeReference(DocumentWriter writer)
	{
		// The index is shifted by the writer's offset before lookup, so objectIndex 12 with offset
		// 10 looks up getObjectNumber(2).
		writer.writeReferenceShallow(writer.getObjectNumber(objectIndex - writer.getObjectNumberOffset()));
	}

	public boolean isHidden()
	{
		return(hasSpecialEntry);
	}

	public PdfDictionary getDictionary()
	{
		return(dictionary);
	}

	public void writeResourceRef(DocumentWriter writer)
	{
		Long id;

		// Looks up the resource uid in the writer's resource object numbers; a resource not found
		// there is written as null.
		id = new Long(resource.getUid());
		if(writer.getResources().getObjectNumbers().containsKey(id))
		{
			writer.writeReferenceShallow(((Integer)writer.getResources().getObjectNumbers().get(id)).intValue());
		}
		else
		{
			writer.writeNull();
		}
	}

	public boolean isMarked()
	{
		return(hasMarks);
	}

	@Override
	public int getOriginalObjectNumber()
	{
		return(-1);
	}

	@Override
	public Resource createResource(Document document, FormFieldList fields, boolean pdfA, boolean isPdfPage, int sectionIdx, boolean strActive)
	{
		// Only a PDF page gets a holder; tagging is set only when the dictionary had the form key
		// and strActive is true. Otherwise null is returned and resource stays unset.
		if(isPdfPage)
		{
			resource = new ResourceHolder(this, sectionIdx);
			if(hasFormFlag && strActive)
			{
				resource.setTagged(true);
			}

			return(resource);
		}
		return(null);
	}

	public void draw(DocumentWriter writer)
	{
		StructureTreeRoot signatureOptions;
		StructureElement structParent;

		signatureOptions = writer.getDocument().getSignatureOptions();
		structParent = null;
		if (hasFormFlag && signatureOptions != null)
		{
			structParent = signatureOptions.findElementByPage(page, elementIndex);
		}
		// The element receives the resource under this page's index and is added to the tree root.
		if (structParent != null)
		{
			resource.setStructureElement(structParent);
			structParent.addResource(resource, page.getPageIndex());
			signatureOptions.addElement(structParent);
		}
		writer.writeDictionaryOpen();
		// The owner list and object index are set only around drawEntries, and the list is cleared
		// right after.
		writer.setAnnotationList(owner);
		writer.setAnnotationIndex(objectIndex);
		dictionary.drawEntries(writer);
		writer.setAnnotationList((AnnotationList)null);
		if(hasRefFlag)
		{
			writer.writeName( (byte)80 /*P*/);
			writer.writeReferenceShallow(page.getObjectNumber());
		}
		// The struct-parent entry is written only when the holder has a key other than -1 and a
		// parent entry.
		if(resource.getStructParentKey() != -1 && resource.getParentEntry() != null)
		{
			resource.getParentEntry().writeReference(writer, resource.getStructParentKey());
		}
		writer.writeDictionaryClose();
	}
}
