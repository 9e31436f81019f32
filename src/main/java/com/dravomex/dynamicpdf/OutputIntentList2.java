/*
 * Keeps an ordered list of reference objects taken from a parsed array, and draws each one in turn
 * when it is written.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.ArrayObject;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.ReferenceObject;

import java.util.ArrayList;

public class OutputIntentList2
{
	ArrayList items = new ArrayList();
	
	OutputIntentList2()
	{
	}

	void write(DocumentWriter documentWriter)
	{
		int i = 0;
		int n = this.items.size();
		if(Enums.defaultFlag | i < n) do
		{
			((ReferenceObject)this.items.get(i)).draw(documentWriter);
		} while((++i) < n);
	}

	public void addItems(ArrayObject arrayObject, ObjectResolver objectResolver)
	{
		int i = 0;
		// Items are stored as references without being resolved, and any item that is not a
		// ReferenceObject makes the cast throw ClassCastException. Repeated calls append, so
		// duplicates are kept.
		if(Enums.defaultFlag | i < arrayObject.getItemCount()) do
		{
			if(this.items == null)
			{
				ArrayList arrayList = new ArrayList();
				this.items = arrayList;
			}
			this.items.add((ReferenceObject)arrayObject.getItem(i));

		} while((++i) < arrayObject.getItemCount());
	}
}
