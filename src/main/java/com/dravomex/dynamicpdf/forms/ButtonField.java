/*
 * Base for button fields that writes the button field type into the field dictionary ahead of the
 * common FormField entries.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A button field (/FT /Btn): push button, check box or radio button.
 */
public abstract class ButtonField extends FormField {

	private static byte[] buttonFieldType = {66, 116, 110};

	/**
	 * Creates a button field.
	 *
	 * @param name The name of the field.
	 * @param flags The field flags (radio, push button, ...).
	 */
	public ButtonField(String name, int flags) {
		super(name, new FormFieldFlags(flags));
	}

	protected void drawDictionary(DocumentWriter writer) {
		// Kids of a button field take the type from their parent. The type is therefore written
		// only on a field whose parent is missing or is not a ButtonField.
		if (this.getParent() == null || !(this.getParent() instanceof ButtonField)) {
			writer.writeName(FormField.fieldTypeKey);
			writer.writeName(buttonFieldType);
		}
		super.drawDictionary(writer);
	}
}
