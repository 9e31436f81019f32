package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.forms.SignatureField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;
import com.dravomex.dynamicpdf.merger.forms.PdfSignatureField;

import java.util.ArrayList;

/**
 * Contains the annotation dictionaries on a page.
 */	
public class AnnotationList
{
    /** Reference count. */
	private int referenceCount = 0;
	/** Form field count. */
	private int formFieldCount = 0;
	/** Hidden fields. */  
	private ArrayList fields = new ArrayList();
	/** Annotation list. */
	private AnnotationObject[] entries = null;
	private CrossReferenceTable crossReferenceTable = null;

	/** 
	 * Initializes a new instance with the given annotation array.
	 * 
	 * @param entries An annotation array for this instance.
	 */
	AnnotationList(CrossReferenceTable crossRef, ArrayObject entries, ObjectResolver resolver, PdfPage page)
	{
		this.crossReferenceTable = crossRef;
		this.entries = new AnnotationObject[entries.getItemCount()];
		for (int i = 0; i < this.entries.length; i++)
		{
			if (entries.getItem(i).getKind() == PdfObjectType.REFERENCEOBJECT)
			{
				this.entries[i] = crossRef.getIndirectObject((ReferenceObject)entries.getItem(i)).createAnnotation(this, i, resolver, page);
				if (this.entries[i] instanceof ResourceReference)
				{
					this.formFieldCount++;
				}
				else
				{
					this.referenceCount++;
				}
			}

			if (entries.getItem(i).getKind() == PdfObjectType.DICTIONARYOBJECT)
			{
				this.entries[i] = new ResourceReference(this, i, (PdfDictionary)entries.getItem(i), page);
				this.formFieldCount++;
			}

			if (this.entries[i] instanceof ResourceReference && ((ResourceReference)this.entries[i]).isHidden()
				&& entries.getItem(i).getKind() == PdfObjectType.REFERENCEOBJECT)
			{
				fields.add(crossRef.getIndirectObject((ReferenceObject)entries.getItem(i)).createFormField((ReferenceObject)entries.getItem(i), crossRef.getDocument().getForm(), resolver));
			}
		}

	}

	/**
	 * Returns array list of fields.
	 * 
	 * @return Array list of fields.
	 */
	public ArrayList getFields()
	{
		return this.fields;
	}

	/** 
	 * Writes this annotation list to the specified output document as a Contents
	 * reference.
	 * 
	 * @param writer A <code>DocumentWriter</code> instance to write to.
	 */
	void writeResources(DocumentWriter writer, FormFieldList formFields, boolean allowReferences, boolean allowWidgets, int basePage, boolean strictMerging)
	{
		for (int i = 0; i < this.entries.length; i++)
		{
			Resource res = this.entries[i].createResource(writer.getDocument(), formFields, allowReferences, allowWidgets, basePage, strictMerging);

			if (res != null)
			{					
				if (res instanceof FormField)
				{
					if (res instanceof SignatureField)
					{
						if ((writer.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.RETAIN)
							|| ((writer.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.INHERIT)
								&& (writer.getDocument().getFormSettings().getOutput() == FormOutput.RETAIN)))
						{
							writer.writeReference(res);
						}
					}
					else
					{
						if (writer.getDocument().getFormSettings().getOutput() == FormOutput.RETAIN)
						{
							writer.writeReference(res);
						}
					}
				}
				else
				{
				    if (writer.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN)
				    {
					    if (!res.isFlattenable())
					    {
						    writer.writeReference(res);
					    }
				    }
				    else
				    {
					    writer.writeReference(res);
				    }
				}
			}
		}
	}

	/** 
	 * Writes this annotation list to the specified output document flattened.
	 * 
	 * @param writer A <code>PageWriter</code> instance to write to.
	 */
	void writeFlattened(PageWriter writer, FormFieldList formFields, boolean allowReferences, boolean allowWidgets, int basePage, boolean strictMerging)
	{
		for (int i = 0; i < this.entries.length; i++)
		{
			if (this.entries[i] instanceof FormFieldReference)
			{
				if (((FormFieldReference)this.entries[i]).getFormField2() instanceof PdfSignatureField)
                {
					if ((writer.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.FLATTEN)
						|| ((writer.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN)
							&& (writer.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.INHERIT)))
					{
						Resource res = this.entries[i].createResource(writer.getDocument(), formFields, allowReferences, allowWidgets, basePage, strictMerging);
						if (res instanceof FormField)
						{
							((FormField)res).drawFlattened(writer);
						}
					}
                }
				else if (writer.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN)
				{
					Resource res = this.entries[i].createResource(writer.getDocument(), formFields, allowReferences, allowWidgets, basePage, strictMerging);
					if (res instanceof FormField)
					{
						((FormField)res).drawFlattened(writer);
					}
				}					
			}
		}

		if (writer.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN)
		{
			for (int i = 0; i < this.fields.size(); i++)
			{
				PdfFormField field = (PdfFormField)this.fields.get(i);
				if (field != null)
				{
					field.toFormField(basePage).drawFlattened(writer);
				}
			}
		}
	}

	/** 
	 * Determines if the supplied field is present in this list.
	 * 
	 * @param field A <code>PdfFormField</code>.
	 * 
	 * @return True if found, false otherwise.
	 */
	public boolean containsField(PdfFormField field)
	{
        if (this.referenceCount == 0)
        {
            return false;
        }

		for (int i = 0; i < this.entries.length; i++)
		{
			if (this.entries[i] instanceof FormFieldReference)
			{
				if (field == ((FormFieldReference)this.entries[i]).getFormField2())
				{
					return true;
				}
			}
		}

		return false;
	}
    
    /** 
	 * Determines if this instance contains any resource references refereing to
	 * a object of the type of resource specified.
	 * 
	 * @param allowReferences True to allow normal references, otherwise false.
	 * @param allowWidgets True to allow widget references, otherwise false.
	 * 
	 * @return True if any compatible references are contained, otherwise false.
	 */
	boolean hasResources(boolean allowReferences, boolean allowWidgets)
	{
		return ((allowReferences & (this.referenceCount > 0)) | (allowWidgets & (this.formFieldCount > 0)));
	}

	/** 
	 * Create resources from the references.
	 * 
	 * @param context A <code>DocumentContext2</code> instance.
	 * @param allowReferences True to allow references.
	 * @param allowWidgets True to allow widgets.
	 * @param resourceMap A <code>ResourceMap</code> instance.
	 * 
	 * @return A <code>Resource</code> array.
	 */
	Resource[] createResources(DocumentContext2 context, boolean allowReferences, boolean allowWidgets, ResourceMap resourceMap)
	{
		int capacity = 0;
		if (allowReferences)
		{
			capacity += referenceCount;
		}
		if (allowWidgets)
		{
			capacity += formFieldCount;
		}

		Resource[] resources = new Resource[capacity];
		int dbLoc = 0;
        
		for (int i = 0; i < this.entries.length; i++)
		{
			Resource firstResource = this.entries[i].createResource(context.getDocument(), context.getFormFields(), allowReferences, allowWidgets, context.getDocument().getPages().size() + 1, context.isStrictMerging());
			if ((resourceMap != null) && (this.entries[i].getOriginalObjectNumber() > 0))
			{
				resourceMap.put(this.entries[i].getOriginalObjectNumber(), firstResource);
			}
			if (firstResource != null)
			{
				resources[dbLoc++] = firstResource;
			}
		}
		return resources;
	}

	/** 
	 * Gets the context that hands out the resolvers of the document the annotations belong to.
	 * 
	 * @return The document context.
	 */
	public DocumentContext getDocumentContext()
	{
		return this.crossReferenceTable.getDocument().getParser();
	}
}
