/*
 * Holds the fields of one level of the form tree in source-array order, plus an index by partial
 * name. Each array item is cast to ReferenceObject and turned into a field through its indirect
 * object. Dotted names are resolved level by level through the lists of child fields.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.merger.ArrayObject;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.ReferenceObject;

import java.util.ArrayList;
import java.util.Hashtable;

public class PdfFormFieldList
{
	private ArrayList fieldList = new ArrayList();
	private Hashtable fieldsByName = new Hashtable();
	
    PdfFormFieldList(ObjectResolver resolver, PdfForm form, PdfFormField parent, ArrayObject fields)
    {
		for(int i = 0; i < fields.getItemCount(); i++)
		{
			addField(resolver, form, parent, (ReferenceObject)fields.getItem(i));
		}
    }
    
    private void addField(ObjectResolver resolver, PdfForm form, PdfFormField parent,
        ReferenceObject fieldRef)
    {
    	// References without an indirect object are skipped, so size can be smaller than the
    	// source array.
    	if(fieldRef.getIndirectObject2() != null)
	    {
    		PdfFormField tempField = fieldRef.getIndirectObject2().createField(
    			fieldRef, form, parent, resolver);
        	fieldList.add(tempField);
        	if(tempField.getPartialName() != null)
        	{ 
        		// Fields without a partial name are reachable only by index, and a repeated name
        		// replaces the earlier map entry.
        		fieldsByName.put(tempField.getPartialName().getText(), tempField); 
        	}
    	}
    }
	
    public PdfFormField getPdfFormField(int index)
    {
        return (PdfFormField)fieldList.get(index);
    }
    
    // A dotted name is resolved through the child fields of the named parent.
    public PdfFormField getPdfFormField(String name)
    {
    	int colonIndex = name.indexOf('.');
    	if(colonIndex < 0) 
    	{ 
    		return (PdfFormField)fieldsByName.get(name); 
    	}
    	else
    	{
    		PdfFormField namedField = (PdfFormField)fieldsByName.
    			get(name.substring(0, colonIndex));
    		if(namedField == null) { return null; }
    		PdfFormFieldList namedFieldKids = namedField.getChildFields();
    		// For example, "a.b.c" looks up "a" here and then passes "b.c" to a's child list.
    		return namedFieldKids.getPdfFormField(name.substring(++colonIndex));
    	}
    }
    
    public int size()
    {
    	return fieldList.size();
    }
}
