/*
 * Combo box base that extends FormField directly and writes the same choice type bytes as
 * ChoiceField. It always reports a value, and leaves the option texts and the default to
 * subclasses.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A combo box field (/FT /Ch with the combo flag): a list of options of
 * which one is shown in the field.
 */
public abstract class ComboBoxField extends FormField {

	private static byte[] choiceFieldType = {67, 104};

	/**
	 * Creates a combo box field.
	 *
	 * @param name The name of the field.
	 * @param flags The field flags (with the combo flag).
	 */
	public ComboBoxField(String name, int flags) {
		super(name, new FormFieldFlags(flags));
	}

	protected void drawDictionary(DocumentWriter writer) {
		// The type is skipped when the parent is a ComboBoxField, because kids inherit it from
		// there.
		if (this.getParent() == null || !(this.getParent() instanceof ComboBoxField)) {
			writer.writeName(FormField.fieldTypeKey);
			writer.writeName(choiceFieldType);
		}
		super.drawDictionary(writer);
	}

	/**
	 * Always true, so Form.hasAdvancedFields counts any combo box as a field holding a value.
	 */
	public boolean hasValue() {
		return true;
	}

	/** Gets the value shown by default (the selected item). */
	public abstract String getDefault();

	/** Gets the texts of the options. */
	public abstract String[] getValues();
}
