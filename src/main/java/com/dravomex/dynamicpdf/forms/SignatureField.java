/*
 * Signature form field that wraps its int flags in FormFieldFlags and writes its own field type
 * entry before the common dictionary.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public abstract class SignatureField extends FormField
{
	private static byte[] subFilterName = {83, 105, 103};

	protected SignatureField(String name, int flags)
	{
		super(name, new FormFieldFlags(flags));
	}

	@Override
	protected void drawDictionary(DocumentWriter writer)
	{
		// Only the topmost field in a chain of signature fields writes the type entry; a child of
		// a signature field skips it.
		if (this.getParent() == null || !(this.getParent() instanceof SignatureField))
		{
			writer.writeName(FormField.fieldTypeKey);
			writer.writeName(subFilterName);
		}
		super.drawDictionary(writer);
	}

}
