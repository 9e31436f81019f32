/*
 * Signature field from a source form that parses like the base field and only makes getFormField
 * return a SignatureFormField for the given page.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.PdfDictionary;

public class PdfSignatureField extends PdfFormField
{
	PdfSignatureField(ObjectResolver resolver, PdfForm form, int objectNumber, 
		PdfFormField parent, PdfDictionary fieldDict)
	{
		super(resolver, form, objectNumber, parent, fieldDict);
	}
	
	@Override
	public FormField getFormField(int pageIndex)
	{
		return new SignatureFormField(this, pageIndex);
	}
}
