/*
 * Reads a source document's form dictionary once, in the constructor, and later carries its
 * settings over to an output Document through applyTo. The constructor walks the dictionary
 * entries by token code, resolving indirect values where needed, and builds the field tree through
 * PdfFormFieldList. Fonts load lazily: the first getFont call scans the form resource's font
 * dictionary into a shared Hashtable, which fields can also fill through putFont. applyTo copies
 * the need-appearances and signature settings and maps the calculation order onto output fields.
 * It also copies the xfa object when asked.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.SignatureFlags;
import com.dravomex.dynamicpdf.merger.ArrayObject;
import com.dravomex.dynamicpdf.merger.BooleanObject;
import com.dravomex.dynamicpdf.merger.FormResource;
import com.dravomex.dynamicpdf.merger.ObjectEntry;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.NumberObject;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfDocument;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfObjectType;
import com.dravomex.dynamicpdf.merger.PdfString2;
import com.dravomex.dynamicpdf.merger.ReferenceObject;
import com.dravomex.dynamicpdf.merger.ResourceMap;

import java.util.Hashtable;

public class PdfForm
{
	private Resource resource = null;
    private PdfString2 defaultAppearance = null;
    private NumberObject quadding = null;
    private PdfFormFieldList fields = null;
    private ArrayObject calculationOrder = null;
    private boolean needAppearances = false;
    private SignatureFlags signatureFlags = SignatureFlags.NONE;
    private PdfObject xfa = null;
    private ArrayObject pendingObjects = null;
    /**
     * Set after the first load even when no fonts were found, so the resource is scanned at most
     * once.
     */
    private boolean fontsLoaded = false;
    /**
     * Keyed by font entry name or by resolved font name, and also written by PdfChoiceField
     * through putFont.
     */
    private Hashtable fonts = new Hashtable();
    private ObjectResolver resolver = null;
    private PdfDocument document = null;
 
    
    public PdfForm(ObjectResolver resolver, PdfDictionary acroFormDictionary)
    {
        document = acroFormDictionary.getDocument().getPdfDocument();
        for(ObjectEntry entry = acroFormDictionary.getFirstEntry(); 
            entry != null; entry = entry.getNext())
        {
        	switch(entry.getToken().getCode())
            {
        	// The resource value may be a direct dictionary or a reference; any other kind leaves
        	// resource null.
        	case 274:
                if(entry.getObject().getKind() == PdfObjectType.DICTIONARYOBJECT)
                {
                	resource = new FormResource(entry.getObject());
                	break;
                }
                if(entry.getObject().getKind() == PdfObjectType.REFERENCEOBJECT)
                {
                    ReferenceObject resourceRef = (ReferenceObject)entry.getObject();
                    resource = new FormResource(resourceRef.resolve(resolver));
                }
                break;
            case 257:
            	defaultAppearance = (PdfString2)entry.getObject().resolve(resolver);
            	break;
            case 17:
            	quadding = (NumberObject)entry.getObject();
            	break;
            case 111565591:
                fields = new PdfFormFieldList(resolver, this, null, (ArrayObject)entry.
                	getObject().resolve(resolver)); break;
            case 207:
            	calculationOrder = (ArrayObject)entry.getObject().resolve(resolver); 
            	break;
            case 535705600:
            	needAppearances = ((BooleanObject)entry.getObject()).getValue();
            	break;
            case 329541727:
               	// Only the values 0, 1 and 2 are mapped; any other value keeps the previous
               	// setting, which is NONE by default.
               	switch(((NumberObject)entry.getObject()).intValue())
                {
               	case 0: signatureFlags = SignatureFlags.NONE; break;
               	case 1:	signatureFlags = SignatureFlags.SIGNATURE_EXISTS; break;
               	case 2: signatureFlags = SignatureFlags.APPEND_ONLY; break;
               	default: break;
                }
            	break;
            case 98689:
            	xfa = entry.getObject();
            	break;
            default:
                break;
            }
        }
        // The resolver is kept for the lazy font load in getFont.
        this.resolver = resolver;
    }
    
    /**
     * Linear search of the output document's form fields by indirect object number, returning the
     * first match or null.
     */
    private FormField findFieldByObjectNumber(int objectNumber, Document document)
	{
		FormFieldList formFields = document.getForm().getFields();
		for(int i = 0; i < formFields.size(); i++)
		{
			if(formFields.getFormField(i).getIndirectReference().getObjectNumber() == objectNumber){
				return formFields.getFormField(i);
			}
		}
		return null;
	}
    
    private void loadFonts(ObjectResolver resolver)
    {
        // Only a FormResource whose object is a dictionary is searched; in every other case
        // fontsLoaded is still set and no fonts are added.
        if(resource != null && resource instanceof FormResource)
        {
            PdfObject resourceObj = ((FormResource)resource).getResourceObject();
            if(resourceObj instanceof PdfDictionary)
            { 
                for(ObjectEntry entry = ((PdfDictionary)resourceObj).getFirstEntry(); 
                    entry != null; entry = entry.getNext())
                {
                    if(entry.getToken().getCode() == 1768372)
                    {
                        PdfObject fontDictObj = entry.getObject();
                        if(fontDictObj.getKind() == PdfObjectType.REFERENCEOBJECT)
                        {
                            // The font dictionary may be indirect, so it is resolved before the
                            // kind check.
                            fontDictObj = fontDictObj.resolve(resolver);
                        }
                        if(fontDictObj != null && fontDictObj.
                            getKind() == PdfObjectType.DICTIONARYOBJECT)
                        { 
	                        for(ObjectEntry fontEntry = (((PdfDictionary)fontDictObj).
	                            getFirstEntry()); fontEntry != null; 
	                            fontEntry = fontEntry.getNext())
	                        {
	                            if(fontEntry.getObject().getKind() == PdfObjectType.
	                                REFERENCEOBJECT) 
	                            { 
	                                FontRef fontRef = new FontRef(fontEntry.
	                                    getObject(), resolver);
	                                String fontKey = "";
		                            // indexOf returns -1 when there is no '+' and 0 when '+' is
		                            // the first character, so such names, like "F1", are used
		                            // directly as the key. A name such as "AB+X" uses the resolved
		                            // font's name instead, or the empty string when it cannot be
		                            // resolved.
		                            if(fontEntry.getToken().getName().indexOf('+') <= 0)
		                            { 
		                            	fontKey = fontEntry.getToken().getName(); 
		                            }
	                                else if(fontRef.getResolvedFont() != null)
	                                { 
	                                	fontKey = fontRef.getResolvedFont().getName(); 
	                                }
	                                // The first font stored under a key is kept here, whereas
	                                // putFont overwrites.
	                                if(!fonts.containsKey(fontKey))
	                                { fonts.put(fontKey, fontRef); }
	                            }
	                        }
	                        // Only the first dictionary-valued entry with this code is read.
	                        break;
                        }
                    }
                }
            }
		}
        fontsLoaded = true;
    }
    
    Font getFont(String key)
    {
    	// The first call triggers the one-time load; keys that are not present return null.
    	if(!fontsLoaded) { loadFonts(resolver); }
        if(fonts != null && fonts.containsKey(key))
        { return (Font)fonts.get(key); }
		return null;
    }
    
    public ArrayObject getCalculationOrder2()
    {
    	return this.calculationOrder;
    }
    
    public void applyTo(Document document, ResourceMap resourceMap, boolean useXfa)
    {
		// This step can only switch need-appearances on, never off.
		if(needAppearances) 
		{ 
			document.getOrCreateForm().setNeedsAppearances(true); 
		}
		document.getOrCreateForm().getSignatureFlags().or(
			signatureFlags.getValue());
		// Calculation order is mapped only when a resource map is given.
		if(resourceMap != null)
		{
			if(calculationOrder != null)
			{
				for(int i = 0; i < calculationOrder.getItemCount(); i++)
				{
					// Each entry is cast to ReferenceObject, and its object number is looked up
					// first in the resource map, then among the output form's fields.
					FormField foundField = resourceMap.getFormField(((ReferenceObject)calculationOrder.
						getItem(i)).getObjectNumber());
					if(foundField == null) // field is not found in the resourceMap
					{
						foundField = findFieldByObjectNumber(((ReferenceObject)calculationOrder.
							getItem(i)).getObjectNumber(), document);
					}
					// Entries found in neither place are skipped, so the remaining fields keep
					// their relative order.
					if(foundField != null)
					{ 
						document.getForm().getCalculationOrder().add(foundField);
					}
				}
			}
		}
		// When useXfa is true, xfa is set even if the source had none and it is null.
		if(useXfa) { document.getForm().setXfa(xfa); }
    }
    
    void putFont(String key, Font font)
    {
        fonts.put(key, font);
    }
    
    public Resource getResource()
    {
    	return this.resource;	
    }

    public PdfString2 getDefaultAppearance()
    {
    	return this.defaultAppearance;	
    }
    
    NumberObject getQuadding()
    {
    	return this.quadding;	
    }
    
    public PdfFormFieldList getFields()
    {
        return fields;
    }
}
