/*
 * Text form field that keeps an alignment and writes it into its dictionary only when it differs
 * from the document form's default. The field type entry is written only by a text field that has
 * no text-field parent.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public abstract class TextField extends FormField
{
	private static byte[] textFieldType = new byte[]{(byte) 'T', (byte) 'x'};
	private FormFieldAlign align;

	protected TextField(String name, FormFieldAlign align, int flags)
	{
		super(name, new FormFieldFlags(flags));
		this.align = align;
	}

	public void setAlign(FormFieldAlign align)
	{
		this.align = align;
	}

	@Override
	protected void drawDictionary(DocumentWriter writer)
	{
		if (this.getParent() == null || !(this.getParent() instanceof TextField))
		{
			writer.writeName(FormField.fieldTypeKey);
			writer.writeName(textFieldType);
		}
		super.drawDictionary(writer);
		// Compares int values, so equal alignments held in different objects still skip the Q
		// entry.
		if (writer.getDocument().getDocumentForm().getDefaultAlign().getValue() != this.align.getValue())
		{
			writer.writeName((byte) 'Q');
			writer.writeNumber(this.align.getValue());
		}
	}

	@Override
	public boolean hasValue()
	{
		return true;
	}

	public abstract String getText();

	public abstract int getMaximumLength();

	/**
	 * Maps alignment values 0, 1 and 2 to LEFT, CENTER and RIGHT; any other value falls back to
	 * LEFT.
	 */
	public Align getAlign()
	{
		switch (this.align.getValue())
		{
			case 0:
				return Align.LEFT;
			
			case 1:
				return Align.CENTER;
			
			case 2:
				return Align.RIGHT;
			
		}
		return Align.LEFT;
	}

	public FormFieldAlign getAlignment()
	{
		return this.align;
	}

	public FormFieldAlign getFormFieldAlign()
	{
		return this.align;
	}

	public abstract int getValueLength();

}
