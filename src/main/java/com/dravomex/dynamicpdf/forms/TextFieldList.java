/*
 * Collects, depth-first, each text field in a field tree whose inheritsName returns false. The
 * list is filled once at construction, so later changes to the tree are not reflected.
 */
package com.dravomex.dynamicpdf.forms;

import java.util.ArrayList;
import java.util.Iterator;

public class TextFieldList
{
	private ArrayList textFields = new ArrayList();

	TextFieldList(Form form)
	{
		super();
		this.textFieldList(form.getFields());
	}

	TextFieldList(FormFieldList formFields)
	{
		super();
		this.textFieldList(formFields);
	}

	private void textFieldList(FormFieldList formFields)
	{
		int i = 0;
		if (FormField.alternateFlow || i < formFields.size())
		{
			do
			{
				// A text field that inherits its name is left out, but the next check still
				// searches its children.
				if (formFields.getFormField(i) instanceof TextField && !formFields.getFormField(i).inheritsName())
				{
					textFields.add(formFields.getFormField(i));
				}
				if (formFields.getFormField(i).hasChildFields())
				{
					this.textFieldList(formFields.getFormField(i).getChildFields());
				}
			}
			while (++i < formFields.size());
		}
	}

	public Iterator getIterator()
	{
		return textFields.iterator();
	}

	public TextField getTextField(int number)
	{
		return (TextField) textFields.get(number);
	}

	/**
	 * Gets the number of TextField objects in the collection.
	 * @return Int
	 */
	public int size()
	{
		return textFields.size();
	}

}
