/*
 * Stands in a merged page's annotations for a form field imported from a source document. When
 * written, it emits a reference to the field that the wrapped PdfFormField resolves against the
 * target document's form fields, always using page 0. createResource resolves the same field
 * against a given list and page, applies widget and visibility options, and hands back the field
 * only when widgets are requested.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;

public class FormFieldReference extends PdfObjectBase implements AnnotationObject{

	private PdfFormField formField;
	
	FormFieldReference(PdfFormField formField){
		super(formField.getSource());
		this.formField = formField;
	}
	
	@Override
	public void write(DocumentWriter writer){
		// Resolution passes page number 0, unlike createResource, which uses the caller's page.
		writer.writeReference(formField.getFormField(writer.getDocument().getForm().getFields(), writer.getDocument(), 0));		
	}

	@Override
	AnnotationObject getStructure() {
		return this;
	}

	@Override
	public Resource createResource(Document document, FormFieldList screenList, boolean widgetsOnly, boolean importable, int pageNumber, boolean mergeVisibility) {
		FormField formFeld = this.formField.getFormField(screenList, document, pageNumber);

		// The widget setting is stored on the wrapped PdfFormField, not on the resolved field.
		formField.setWidgetsOnly(widgetsOnly);
		// The field is hidden when visibility is merged and its own flags mark it invisible.
		if(mergeVisibility && !formFeld.isVisible())
			formFeld.setVisible(false);
		
		// When widgets are not requested, the field is still resolved but null is returned.
		return widgetsOnly ? formFeld : null; 
	}

	public PdfFormField getFormField2(){
		return this.formField;
	}
	
	
	@Override
	public int getOriginalObjectNumber() {
		// Reports the object number of the wrapped source field rather than any number in the new
		// document.
		return formField.getObjectNumber();
	}

}
