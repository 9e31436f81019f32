/*
 * Reads a parsed PDF dictionary into typed fields and lists, then writes it back out. parse walks
 * the entries and matches each key by its token hash. It stores the value, either resolved through
 * the ObjectResolver or as the raw item for some arrays, and marks the entry not visible. write
 * then emits the stored values under the byte keys declared below, each list as an array and only
 * when it is non-empty, in a fixed order that can differ from the order the entries were read in.
 * A content stream array set with setContentStream normally replaces all of that output.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.ArrayObject;
import com.dravomex.dynamicpdf.merger.MergeDocument;
import com.dravomex.dynamicpdf.merger.NameToken;
import com.dravomex.dynamicpdf.merger.ObjectEntry;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfObjectType;
import com.dravomex.dynamicpdf.merger.PdfString2;
import com.dravomex.dynamicpdf.merger.ReferenceObject;

public class PageAttributes
{
	private static byte[] mainEntryKey = new byte[]{78, 97, 109, 101}; 
	private static byte[] altEntryKey = new byte[]{67, 114, 101, 97, 116, 111, 114}; 
	private static byte[] thirdEntryKey = new byte[]{66, 97, 115, 101, 83, 116, 97, 116, 101}; 
	private static byte[] orderKey = new byte[]{79, 78}; 
	private static byte[] itemsKey = new byte[]{79, 70, 70}; 
	private static byte[] fourthEntryKey = new byte[]{73, 110, 116, 101, 110, 116}; 
	private static byte[] fifthEntryKey = new byte[]{76, 105, 115, 116, 77, 111, 100, 101}; 
	private static byte[] tagKey = new byte[]{65, 83}; 
	private static byte[] contentsKey = new byte[]{79, 114, 100, 101, 114}; 
	private static byte[] linksKey = new byte[]{82, 66, 71, 114, 111, 117, 112, 115}; 
	private static byte[] sequenceKey = new byte[]{76, 111, 99, 107, 101, 100}; 

	/**
	 * These fields stay null until parse finds their key, and write skips any field that is still
	 * null.
	 */
	private PdfString2 mainEntry = null;
	private PdfString2 altEntry = null;
	private NameToken thirdEntry = null;
	private PdfObject fourthEntry = null;
	private NameToken fifthEntry = null;
	/**
	 * The lists only grow: parse appends and nothing clears them, so parsing two dictionaries into
	 * one object writes the items of both.
	 */
	private java.util.ArrayList outputIntentList = new java.util.ArrayList();
	private java.util.ArrayList outputIntentAltList = new java.util.ArrayList();
	private java.util.ArrayList annotations = new java.util.ArrayList();
	private java.util.ArrayList contents = new java.util.ArrayList();
	private java.util.ArrayList links = new java.util.ArrayList();
	private java.util.ArrayList sequence = new java.util.ArrayList();
	private ArrayObject contentStream = null;
	
	private void collectContents(PdfObject pdfObject, ObjectResolver objectResolver)
	{
		int i = 0;
		int count = 0;
		
		ArrayObject ar = (ArrayObject)pdfObject;
		count = ar.getItemCount();

		if(Enums.defaultFlag | i < count) do
		{
			// Items are added as they are stored in the array, without resolving references, and
			// write later draws them as they were read.
			this.contents.add(ar.getItem(i));

		} while(++i < count);
	}

	private void collectOutputIntents(ArrayObject arrayObject, ObjectResolver objectResolver)
	{
		int i = 0;
		int count = 0;
		
		count = arrayObject.getItemCount();

		if(Enums.defaultFlag | i < count) do
		{
			// Items stay unresolved, and write casts each one to ReferenceObject, so every item
			// must be a reference.
			this.outputIntentList.add(arrayObject.getItem(i));

		} while(++i < count);
	}
	
	private void collectOutputIntentsAlt(ArrayObject arrayObject, ObjectResolver objectResolver)
	{
		int i = 0;
		int count = 0;
		
		count = arrayObject.getItemCount();
		if(Enums.defaultFlag | i < count) do
		{
			// The same rule as in collectOutputIntents applies: each item must be a
			// ReferenceObject by the time write runs.
			this.outputIntentAltList.add(arrayObject.getItem(i));

		} while(++i < count);
	}
	
	private void collectAnnotations(ArrayObject arrayObject, ObjectResolver objectResolver)
	{
		int i = 0;
		int count = 0;
		
		count = arrayObject.getItemCount();
		if(Enums.defaultFlag | i < count) do
		{
			// Each item is resolved first and must resolve to a PdfDictionary, otherwise the cast
			// throws ClassCastException; the dictionary itself is stored, not the reference.
			PdfDictionary annot = (PdfDictionary)arrayObject.getItem(i).resolve(objectResolver);
			this.annotations.add(annot);
		} while(++i < count);
	}

	private void collectLinks(ArrayObject arrayObject, ObjectResolver objectResolver)
	{
		int i = 0;
		int count = 0;
		
		count = arrayObject.getItemCount();
		if(Enums.defaultFlag | i < count) do
		{
			// Links are resolved as well, but any kind of PdfObject is accepted.
			PdfObject annot = arrayObject.getItem(i).resolve(objectResolver);
			links.add(annot);
		} while(++i < count);
	}
	
	private void collectSequence(ArrayObject arrayObject, ObjectResolver objectResolver)
	{
		int i = 0;
		int count = 0;
		
		count = arrayObject.getItemCount();
		
		if(Enums.defaultFlag | i < count) do
		{
			// Sequence items are kept unresolved, as they appear in the array.
			PdfObject annot = arrayObject.getItem(i);
			sequence.add(annot);
		} while(++i < count);
	}

	void write(DocumentWriter documentWriter)
	{
		int i = 0;
		int n = 0;
		
		// When a content stream array is present it is drawn on its own, and unless
		// Enums.defaultFlag is set none of the entries below are written.
		if(this.contentStream != null)
		{
			this.contentStream.draw(documentWriter);
			if(!Enums.defaultFlag)
				return;
		}
		if(this.mainEntry != null)
		{
			documentWriter.writeName(mainEntryKey);
			this.mainEntry.draw(documentWriter);
		}
		if(this.altEntry != null)
		{
			documentWriter.writeName(altEntryKey);
			this.altEntry.draw(documentWriter);
		}
		if(this.thirdEntry != null)
		{
			documentWriter.writeName(thirdEntryKey);
			this.thirdEntry.draw(documentWriter);
		}
		// Each list block writes its key and array brackets only when the list holds items, so an
		// empty list leaves no key in the output; i is reset to 0 before every later block.
		n = this.outputIntentList.size();
		if(n > 0)
		{
			documentWriter.writeName(orderKey);
			documentWriter.writeArrayOpen();
			if(Enums.defaultFlag | i < n)
				do
				{
					((ReferenceObject)this.outputIntentList.get(i))
					.draw(documentWriter);
				} while((++i) < n);
			documentWriter.writeArrayClose();
		}
		n = this.outputIntentAltList.size();
		i = 0;
		if(n > 0)
		{
			documentWriter.writeName(itemsKey);
			documentWriter.writeArrayOpen();
			if(Enums.defaultFlag | i < n)
				do
				{
					((ReferenceObject)this.outputIntentAltList.get(i)).draw(documentWriter);
					
				} while((++i) < n);
			documentWriter.writeArrayClose();
		}
		if(this.fourthEntry != null)
		{
			documentWriter.writeName(fourthEntryKey);
			this.fourthEntry.draw(documentWriter);
		}
		n = this.annotations.size();
		i = 0;
		
		if(n > 0)
		{
			documentWriter.writeName(tagKey);
			documentWriter.writeArrayOpen();
			if(Enums.defaultFlag | i < n)
				do
				{
					((PdfDictionary)this.annotations.get(i)).draw(documentWriter);
					
				} while((++i) < n);
			documentWriter.writeArrayClose();
		}
		n = this.contents.size();
		i = 0;
		
		if(n > 0)
		{
			documentWriter.writeName(contentsKey);
			documentWriter.writeArrayOpen();
			if(Enums.defaultFlag | i < n)
			{
				do
				{
					((PdfObject)this.contents.get(i)).draw(documentWriter);
				} while((++i) < n);
			}
			documentWriter.writeArrayClose();
		}
		
		if(this.fifthEntry != null)
		{
			documentWriter.writeName(fifthEntryKey);
			this.fifthEntry.draw(documentWriter);
		}
		n = this.links.size();
		i = 0;
		
		if(n > 0)
		{
			documentWriter.writeName(linksKey);
			documentWriter.writeArrayOpen();
			if(Enums.defaultFlag | i < n)
			{
				do
				{
					((PdfObject)this.links.get(i)).draw(documentWriter);
				} while((++i) < n);
			}
			documentWriter.writeArrayClose();
		}
		
		n = this.sequence.size();
		i = 0;
		
		if(n > 0)
		{
			documentWriter.writeName(sequenceKey);
			documentWriter.writeArrayOpen();
			
			PdfObject obj;
			if(Enums.defaultFlag | i < n)
			{
				do
				{
					obj = (PdfObject)this.sequence.get(i);
					obj.draw(documentWriter);
				} while((++i) < n);
			}
			documentWriter.writeArrayClose();
		}
	}

	/**
	 * The array is only stored here, and write draws it in place of the individual entries.
	 */
	public void setContentStream(MergeDocument mergeDocument, ArrayObject arrayObject)
	{
		this.contentStream = arrayObject;
	}

	public void parse(PdfDictionary dictionary, ObjectResolver objectResolver)
	{
		// Each value is resolved before it is cast, so an indirect reference to the expected type
		// is accepted; a value of any other type throws ClassCastException.
		for(ObjectEntry p = dictionary.getFirstEntry(); p != null; p = p.getNext())
		{
			// while Enums.defaultFlag is set, each case falls through to the next one
			switch(p.getToken().getHash())
			{
				case 3808101:
					this.mainEntry = (PdfString2)p.getObject().resolve(objectResolver);
					p.setVisible(false);
					if(!Enums.defaultFlag)
						continue;

				case 63591302:
					this.altEntry = (PdfString2)p.getObject().resolve(objectResolver);
					p.setVisible(false);
					if(!Enums.defaultFlag)
						continue;

				case 39134326:
					this.thirdEntry = (NameToken)p.getObject().resolve(objectResolver);
					p.setVisible(false);
					if(!Enums.defaultFlag)
						continue;

				case 974:
					this.collectOutputIntents((ArrayObject)p.getObject().resolve(objectResolver), objectResolver);
					p.setVisible(false);
					if(!Enums.defaultFlag)
						continue;

				case 61830:
					this.collectOutputIntentsAlt((ArrayObject)p.getObject().resolve(objectResolver), objectResolver);
					p.setVisible(false);
					if(!Enums.defaultFlag)
						continue;

				case 163268954:
					this.fourthEntry = p.getObject().resolve(objectResolver);
					p.setVisible(false);
					if(!Enums.defaultFlag)
						continue;

				case 83:
					this.collectAnnotations((ArrayObject)p.getObject().resolve(objectResolver), objectResolver);
					p.setVisible(false);
					if(!Enums.defaultFlag)
						continue;

				case 264915314:
					PdfObject obj;
					obj = p.getObject().resolve(objectResolver);
					// A value that resolves to a dictionary is stored as the original, unresolved
					// object, and the loop moves on without hiding the entry. Anything else is
					// treated as an array whose items are appended, so a reference to one
					// dictionary adds one item while an array of three adds three.
					if(obj.getKind() == PdfObjectType.DICTIONARYOBJECT)
					{
						this.contents.add(p.getObject());
						if(!Enums.defaultFlag)
							continue;
					}
					this.collectContents(obj, objectResolver);
					p.setVisible(false);
					if(!Enums.defaultFlag)
						continue;

				case 212190248:
					this.fifthEntry = (NameToken)p.getObject().resolve(objectResolver);
					p.setVisible(false);
					if(!Enums.defaultFlag)
						continue;

				case 302719132:
					this.collectLinks((ArrayObject)p.getObject().resolve(objectResolver), objectResolver);
					p.setVisible(false);
					if(!Enums.defaultFlag)
						continue;

				case 213793473:
					this.collectSequence((ArrayObject)p.getObject().resolve(objectResolver), objectResolver);
					p.setVisible(false);
					continue;
			}
		}
	}
}
