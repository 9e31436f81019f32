/*
 * Flattens a field tree into a list of its signature fields in preorder: each field is checked,
 * then its children are collected before the next sibling is visited.
 */
package com.dravomex.dynamicpdf.forms;

import java.util.ArrayList;

class SignatureFieldCollector
{
	private ArrayList fields = new ArrayList();

	SignatureFieldCollector(FormFieldList list)
	{
		super();
		this.collect(list);
	}

	private void collect(FormFieldList list)
	{
		int i = 0;
		if (FormField.alternateFlow || i < list.size())
		{
			do
			{
				if (list.getFormField(i) instanceof SignatureField)
				{
					this.fields.add(list.getFormField(i));
				}
				if (list.getFormField(i).hasChildFields())
				{
					this.collect(list.getFormField(i).getChildFields());
				}
			}
			while (++i < list.size());
		}
	}

	int size()
	{
		return this.fields.size();
	}

	/**
	 * An index at or past size returns null instead of throwing.
	 */
	SignatureField getSignatureField(int index)
	{
		if (index >= this.size())
		{
			return null;
		}
		return (SignatureField) this.fields.get(index);
	}

}
