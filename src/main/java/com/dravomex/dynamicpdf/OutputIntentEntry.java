/*
 * Presents an output intent parsed from an existing PDF dictionary through the OutputIntent API.
 * The constructor takes five known entries out of the dictionary by key hash, keeps their values
 * and marks them not visible. write then emits the rest of the dictionary, followed by each of
 * these values, and prefers a captured value over the superclass's own field. Each setter drops
 * the matching captured value so the newly set one is written, and until then the getters return
 * the captured value.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.ObjectEntry;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfString2;

public class OutputIntentEntry extends OutputIntent
{
	private PdfString2 outputConditionEntry = null;
	private PdfString2 outputConditionIdentifierEntry = null;
	private PdfString2 registryNameEntry = null;
	private PdfString2 infoEntry = null;
	private PdfObject destProfileEntry = null;
	private PdfDictionary dictionary;
	
	OutputIntentEntry(PdfDictionary dictionary)
	{
		super();
		this.dictionary = dictionary;
		// Entries whose key hash matches no case are left as they are and stay visible. Values
		// under the four string keys must be PdfString2 or the cast throws ClassCastException,
		// while the profile value is kept as any PdfObject.
		for(ObjectEntry p = dictionary.getFirstEntry(); p != null; p = p.getNext())
		{
			// while Enums.defaultFlag is set, each case falls through to the next one
			switch(p.getToken().getHash())
			{
				case 302722175:
					this.outputConditionEntry = (PdfString2)p.getObject();
					// The value is hidden in the dictionary here, and write emits it again under
					// its own key.
					p.setVisible(false);
					if(!Enums.defaultFlag)
						continue;

				case 839118521:
					this.outputConditionIdentifierEntry = (PdfString2)p.getObject();
					p.setVisible(false);
					if(!Enums.defaultFlag)
						continue;

				case 2550191:
					this.infoEntry = (PdfString2)p.getObject();
					p.setVisible(false);
					if(!Enums.defaultFlag)
						continue;

				case 643687095:
					this.registryNameEntry = (PdfString2)p.getObject();
					p.setVisible(false);
					if(!Enums.defaultFlag)
						continue;

				case 563004151:
					this.destProfileEntry = p.getObject();
					p.setVisible(false);
					continue;
			}
		}

	}

	@Override
	void write(DocumentWriter documentWriter)
	{
		documentWriter.writeDictionaryOpen();
		// The rest of the parsed dictionary is drawn first, and the captured values follow under
		// the keys defined in OutputIntent.
		this.dictionary.drawEntries(documentWriter);
		if(this.infoEntry != null)
		{ 
			documentWriter.writeName(infoKey);
			this.infoEntry.draw(documentWriter);
		}
		// The superclass value is used only when there is no captured entry and the value is a
		// non-empty string, so a null or empty value writes no key at all; the next three pairs
		// follow the same rule.
		if((this.infoEntry == null || Enums.defaultFlag) && super.getInfo() != null && super.getInfo().length() > 0)
		{
			documentWriter.writeName(infoKey);
			documentWriter.writeText(super.getInfo());
		}	
		
		if(this.outputConditionEntry != null)
		{
			documentWriter.writeName(outputConditionKey);
			this.outputConditionEntry.draw(documentWriter);
		}
		if((this.outputConditionEntry == null || Enums.defaultFlag) && super.getOutputCondition() != null && super.getOutputCondition().length() > 0)
		{
			documentWriter.writeName(outputConditionKey);
			documentWriter.writeText(super.getOutputCondition());
		}
		
		if(this.outputConditionIdentifierEntry != null)
		{
			documentWriter.writeName(outputConditionIdentifierKey);
			this.outputConditionIdentifierEntry.draw(documentWriter);
		}
		if((this.outputConditionIdentifierEntry == null || Enums.defaultFlag) && super.getOutputConditionIdentifier() != null && super.getOutputConditionIdentifier().length() > 0)
		{
			documentWriter.writeName(outputConditionIdentifierKey);
			documentWriter.writeText(super.getOutputConditionIdentifier());
		}
		
		if(this.registryNameEntry != null)
		{
			documentWriter.writeName(registryNameKey);
			this.registryNameEntry.draw(documentWriter);
		}
		if((this.registryNameEntry == null || Enums.defaultFlag) && super.getRegistryName() != null && super.getRegistryName().length() > 0)
		{
			documentWriter.writeName(registryNameKey);
			documentWriter.writeText(super.getRegistryName());
		}
		
		// A captured profile object is drawn as it was parsed, and the superclass writes its own
		// profile entry only when there is none.
		if(this.destProfileEntry != null)
		{
			documentWriter.writeName(destOutputProfileKey);
			this.destProfileEntry.draw(documentWriter);
			if(Enums.defaultFlag)
				super.writeDestOutputProfile(documentWriter);
		}
		else
			super.writeDestOutputProfile(documentWriter);
		documentWriter.writeDictionaryClose();
	}

	@Override
	public String getInfo()
	{
		if(this.infoEntry != null)
			return this.infoEntry.getIndirectObject2();
		else
			return super.getInfo();
	}

	@Override
	public String getOutputCondition()
	{
		if(outputConditionEntry != null)
			return this.outputConditionEntry.getIndirectObject2();
		else
			return super.getOutputCondition();
	}

	@Override
	public String getOutputConditionIdentifier()
	{
		if(outputConditionIdentifierEntry != null)
			return outputConditionIdentifierEntry.getIndirectObject2();
		else
			return super.getOutputConditionIdentifier();
	}

	@Override
	public String getRegistryName()
	{
		if(this.registryNameEntry != null)
			return this.registryNameEntry.getIndirectObject2();
		else
			return super.getRegistryName();
	}

	@Override
	public void setDestOutputProfile(IccProfile iccProfile)
	{
		// Clearing the captured object first makes write fall back to the profile that the
		// superclass stores here.
		this.destProfileEntry = null;
		super.setDestOutputProfile(iccProfile);
	}

	@Override
	public void setInfo(String value)
	{
		super.setInfo(value);
		// Dropping the captured entry makes getInfo and write use the value just stored; the other
		// string setters follow the same rule.
		this.infoEntry = null;
	}

	@Override
	public void setOutputCondition(String value)
	{
		super.setOutputCondition(value);
		this.outputConditionEntry = null;
	}

	@Override
	public void setOutputConditionIdentifier(String value)
	{
		super.setOutputConditionIdentifier(value);
		this.outputConditionIdentifierEntry = null;
	}

	@Override
	public void setRegistryName(String value)
	{
		super.setRegistryName(value);
		this.registryNameEntry = null;
	}
}
