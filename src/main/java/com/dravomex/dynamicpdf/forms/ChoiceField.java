/*
 * Base for choice fields that writes the choice field type ahead of the common FormField entries.
 * It leaves the selected value and the default to subclasses. text_Opt is public, so subclasses
 * can write the options entry under it.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A choice field (/FT /Ch) whose options are listed in the field
 * dictionary: the base of the list box fields.
 */
public abstract class ChoiceField extends FormField {

	/** Name of the options entry of a choice field. */
	public static byte[] text_Opt = {79, 112, 116};
	/**
	 * Bytes of the type name written under the field type key.
	 */
	private static byte[] choiceFieldType = {67, 104};

	/**
	 * Creates a choice field.
	 *
	 * @param name The name of the field.
	 * @param flags The field flags.
	 */
	public ChoiceField(String name, int flags) {
		super(name, new FormFieldFlags(flags));
	}

	protected void drawDictionary(DocumentWriter writer) {
		// Kids of a choice field inherit the type, so only a field without a ChoiceField parent
		// writes it.
		if (this.getParent() == null || !(this.getParent() instanceof ChoiceField)) {
			writer.writeName(FormField.fieldTypeKey);
			writer.writeName(choiceFieldType);
		}
		super.drawDictionary(writer);
	}

	/** Gets the value of the field (the selected item). */
	public abstract String getValue();

	/** Gets the default value of the field. */
	public abstract String getDefault();
}
