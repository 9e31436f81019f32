/*
 * Models one node of the form's field tree and writes it as a field dictionary. attach pushes the
 * form and parent down to every kid, and an INHERIT output is resolved by walking up through the
 * parents. A field marked as a child leaves its name and flags to its parent. draw opens the
 * object and calls drawDictionary, which subclasses override to add their type before calling up.
 * Flattening and appearance preparation recurse through the kids, and the appearance getters
 * return defaults.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;

import java.util.ArrayList;

/**
 * A field of the interactive form of a document: a node of the field tree
 * (its name, parent, kids, flags and output) that is written as a field
 * dictionary. Field types (text, choice, button, signature) and their widgets
 * extend it.
 */
public class FormField extends Resource {

	/** Control-flow switch consulted by the form classes; false unless set. */
	public static boolean alternateFlow;

	/** PDF names of the field and widget dictionaries. */
	public static byte[] fieldTypeKey = {70, 84};
	public static byte[] text_AP = {65, 80};
	public static byte[] text_Annot = {65, 110, 110, 111, 116};
	public static byte[] text_BC = {66, 67};
	public static byte[] text_BG = {66, 71};
	public static byte[] text_DV = {68, 86};
	public static byte[] text_F = {70};
	public static byte[] text_MK = {77, 75};
	public static byte[] text_P = {80};
	public static byte[] text_Rect = {82, 101, 99, 116};
	public static byte[] text_V = {86};
	public static byte[] text_Widget = {87, 105, 100, 103, 101, 116};

	private static byte[] nameKey = {84};
	private static byte[] parentKey = {80, 97, 114, 101, 110, 116};
	private static byte[] kidsKey = {75, 105, 100, 115};
	private static byte[] fieldFlagsKey = {70, 102};
	private static byte[] alternateNameKey = {84, 85};
	private static byte[] mappingNameKey = {84, 77};
	private static byte[] structParentKey = {83, 116, 114, 117, 99, 116, 80, 97, 114, 101, 110, 116};

	private String name;
	private FormFieldFlags flags;
	private Form form = null;
	private FormField parent = null;
	private FormFieldList childFields = null;
	private FormFieldOutput output = FormFieldOutput.INHERIT;
	private String alternateName = null;
	private String mappingName = null;
	/**
	 * Set by markAsChild, and read by both inheritsName and inheritsValue.
	 */
	private boolean child = false;
	private boolean visible = true;
	/**
	 * Starts at -1 and is not changed in this class.
	 */
	private int tagIndex = -1;

	/**
	 * Creates a field node (a field that only groups other fields).
	 *
	 * @param name The name of the field.
	 */
	public FormField(String name) {
		// A grouping node starts with flags 0, so drawDictionary writes no flags entry for it.
		this(name, new FormFieldFlags(0));
	}

	/**
	 * Creates a field.
	 *
	 * @param name The name of the field.
	 * @param flags The field flags (/Ff).
	 */
	public FormField(String name, FormFieldFlags flags) {
		this.name = name;
		this.flags = flags;
	}

	/** Gets the name of the annotation flags entry (/F). */
	public static byte[] getFlagsKey() {
		// getFlagsKey and getFlagsName both return the text_F array itself.
		return text_F;
	}

	/** Gets the name of the annotation flags entry (/F). */
	public static byte[] getFlagsName() {
		return text_F;
	}

	/**
	 * Attaches the field to its form and its parent field.
	 *
	 * @param form The form.
	 * @param parent The parent field, or null for a field at the top of the tree.
	 */
	public void attach(Form form, FormField parent) {
		this.form = form;
		this.parent = parent;
		if (this.childFields != null) {
			for (int i = 0; i < this.childFields.size(); i++) {
				// The recursion reaches every descendant, so attaching a subtree's root sets the
				// form and parent for the whole subtree.
				this.childFields.getFormField(i).attach(form, this);
			}
		}
	}

	/** Gets the form of the field. */
	public Form getForm() {
		return this.form;
	}

	/** Gets the parent field, or null. */
	public Object getParent() {
		return this.parent;
	}

	/** Gets the name of the field. */
	public String getName() {
		return this.name;
	}

	/** Sets the name of the field. */
	public void setName(String name) {
		this.name = name;
	}

	/** Gets the fields below this one. */
	public FormFieldList getChildFields() {
		if (this.childFields == null) {
			// The list is created with the form known at this moment, which is null before attach.
			this.childFields = new FormFieldList(this.form, this);
		}
		return this.childFields;
	}

	/** Tells whether fields are below this one. */
	public boolean hasChildFields() {
		return this.childFields != null && this.childFields.size() > 0;
	}

	/**
	 * Marks the field as a widget (kid) of a field of the same name: it takes
	 * its name, type and value from the parent.
	 */
	public void markAsChild() {
		this.child = true;
	}

	/** Tells whether the field takes its name from its parent. */
	public boolean inheritsName() {
		return this.child;
	}

	/** Tells whether the field takes its value from its parent. */
	public boolean inheritsValue() {
		return this.child;
	}

	/** Gets how the field is output (INHERIT: as the form). */
	public FormFieldOutput getOutput() {
		return this.output;
	}

	/** Sets how the field is output. */
	public void setOutput(FormFieldOutput output) {
		this.output = output;
	}

	public FormFieldOutput getFieldOutput() {
		return getEffectiveOutput();
	}

	/** Gets how the field is output, taking INHERIT from the parent fields. */
	public FormFieldOutput getEffectiveOutput() {
		// Example: a field set to INHERIT, under a parent set to INHERIT, under a root set to
		// REMOVE, resolves to REMOVE. A root left at INHERIT returns INHERIT.
		if (this.output == FormFieldOutput.INHERIT && this.parent != null) {
			return this.parent.getEffectiveOutput();
		}
		return this.output;
	}

	/** Gets the field flags. */
	public FormFieldFlags getFlags() {
		return this.flags;
	}

	/** Gets the value of the field flags. */
	public int getFieldFlags() {
		return this.flags.getValue();
	}

	/** Sets the field flags. */
	public void setFlag(int flags) {
		// Replaces the flags object rather than changing it, so a FormFieldFlags obtained earlier
		// from getFlags keeps the old value.
		this.flags = new FormFieldFlags(flags);
	}

	/** Sets the alternate name (/TU, shown as tool tip). */
	public void setAlternateName(String alternateName) {
		this.alternateName = alternateName;
	}

	/** Sets the mapping name (/TM, used when the form is exported). */
	public void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}

	/** Tells whether the field is shown. */
	public boolean isVisible() {
		return this.visible;
	}

	/** Sets whether the field is shown. */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** Tells whether the field holds a value; a field node that only groups fields does not. */
	public boolean hasValue() {
		return false;
	}

	/** Gets the object the field is referenced by (the field itself). */
	public Resource getIndirectReference() {
		return this;
	}

	/** Gets the font of the field: the default font of the form. */
	public Font getFont() {
		// Before attach there is no form, so Helvetica is used directly; this is the same font the
		// form's getDefaultFont returns.
		return this.form != null ? this.form.getDefaultFont() : Font.getHelvetica();
	}

	/** Gets the font size of the field: 0, fit to the field. */
	public float getFontSize() {
		return 0.0F;
	}

	/** Gets the color of the text: black unless the widget sets another. */
	public DeviceColor getTextColor() {
		return Grayscale.getBlack();
	}

	/** Gets the background color: none unless the widget sets one. */
	public RgbColor getBackgroundColor() {
		return null;
	}

	/** Gets the border color: none unless the widget sets one. */
	public DeviceColor getBorderColor() {
		return null;
	}

	/** Gets the border style: solid unless the widget sets another. */
	public BorderStyle getBorderStyle() {
		return BorderStyle.SOLID;
	}

	/** Gets the rotation of the widget: none unless the widget sets one. */
	public int getRotate() {
		return 0;
	}

	/** Tells whether the appearance uses the substitute font of the form: when the form has one. */
	public boolean getUseSubstituteFont() {
		// Returns false for a field not attached to a form, and for a form without a substitute
		// font.
		return this.form != null && this.form.getSubstituteFont() != null;
	}

	/** Gets the index of the field in the structure parent tree, or -1. */
	public int getTagIndex() {
		return this.tagIndex;
	}

	/** Gets the object that writes the structure entry of the widget (the field itself). */
	public FormField getTagElement() {
		return this;
	}

	/**
	 * Writes the structure parent entry of the widget.
	 *
	 * @param writer The writer of the document.
	 * @param tagIndex The index in the structure parent tree.
	 */
	public void drawTag(DocumentWriter writer, int tagIndex) {
		writer.writeName(structParentKey);
		// Writes the index passed in, not the tagIndex field.
		writer.writeNumber(tagIndex);
	}

	/**
	 * Gets the kids to write: those that are not removed.
	 *
	 * @param kids The kids of the field.
	 * @return The kids to write.
	 */
	public ArrayList prepareKids(ArrayList kids) {
		ArrayList result = new ArrayList(kids.size());
		for (int i = 0; i < kids.size(); i++) {
			FormField kid = (FormField) kids.get(i);
			// Null entries and kids whose resolved output is REMOVE are dropped, and the rest keep
			// their order. A kid left at INHERIT under a removed parent resolves to REMOVE as
			// well.
			if (kid != null && kid.getEffectiveOutput() != FormFieldOutput.REMOVE) {
				result.add(kid);
			}
		}
		return result;
	}

	/**
	 * Draws the appearance of the field into the content of a page (the
	 * field is flattened): the appearances of its kids.
	 *
	 * @param writer The writer of the page.
	 */
	public void drawToPage(PageWriter writer) {
		// Only the kids are drawn here, so a field without kids draws nothing.
		if (this.childFields != null) {
			for (int i = 0; i < this.childFields.size(); i++) {
				this.childFields.getFormField(i).drawToPage(writer);
			}
		}
	}

	/**
	 * Draws the field into the content of a page, if it is shown.
	 *
	 * @param writer The writer of the page.
	 */
	public void drawFlattened(PageWriter writer) {
		// Kids are reached through drawToPage, so their own visible flags are not checked once
		// this field is shown.
		if (this.visible) {
			drawToPage(writer);
		}
	}

	/**
	 * Draws the field into the content of a page, if it is shown.
	 *
	 * @param writer The writer of the page.
	 * @param pageNumber The number of the page.
	 */
	public void drawFlattened(PageWriter writer, int pageNumber) {
		// Draws only when the page writer's page number matches the one given.
		if (this.visible && writer.getPageNumber() == pageNumber) {
			drawToPage(writer);
		}
	}

	/**
	 * Prepares the appearance of the field before it is written: the
	 * appearances of its kids.
	 *
	 * @param writer The writer of the document.
	 */
	public void prepareAppearance(DocumentWriter writer) {
		if (this.childFields != null) {
			for (int i = 0; i < this.childFields.size(); i++) {
				this.childFields.getFormField(i).prepareAppearance(writer);
			}
		}
	}

	/**
	 * Writes the name entry of the field dictionary, unless the field has no name of its own.
	 *
	 * @param writer The writer of the document.
	 */
	public void drawName(DocumentWriter writer) {
		// Kids marked as child, and fields with a null or empty name, write no name entry.
		if (!inheritsName() && this.name != null && this.name.length() > 0) {
			writer.writeName(nameKey);
			writer.writeText(this.name);
		}
	}

	/**
	 * Writes the Parent and Kids entries of the field dictionary, from the fields of this document.
	 *
	 * @param writer The writer of the document.
	 */
	public void drawParentAndKids(DocumentWriter writer) {
		if (this.parent != null) {
			writer.writeName(parentKey);
			// The parent appears only as a reference.
			writer.writeReference(this.parent);
		}
		// Kids are written only when at least one exists; a list that was created but left empty
		// writes nothing.
		if (hasChildFields()) {
			writer.writeName(kidsKey);
			writer.writeArrayOpen();
			this.childFields.drawKidReferences(writer);
			writer.writeArrayClose();
		}
	}

	/**
	 * Writes the entries of the field dictionary: name, parent, kids, flags,
	 * alternate and mapping names.
	 *
	 * @param writer The writer of the document.
	 */
	protected void drawDictionary(DocumentWriter writer) {
		drawName(writer);
		drawParentAndKids(writer);
		// Flags are left out for fields that take their name from the parent, and when every flag
		// bit is zero.
		if (!inheritsName() && this.flags.getValue() != 0) {
			writer.writeName(fieldFlagsKey);
			writer.writeNumber(this.flags.getValue());
		}
		if (this.alternateName != null) {
			writer.writeName(alternateNameKey);
			writer.writeText(this.alternateName);
		}
		if (this.mappingName != null) {
			writer.writeName(mappingNameKey);
			writer.writeText(this.mappingName);
		}
	}

	/**
	 * Writes the field dictionary. A widget (a field without kids) first
	 * prepares its appearance stream, unless viewers build the appearances.
	 *
	 * @param writer The writer of the document.
	 */
	public void draw(DocumentWriter writer) {
		// Only fields without kids prepare an appearance, and only when viewers are not told to
		// build appearances themselves. A field not attached to a form never prepares one.
		if (!hasChildFields() && this.form != null && !this.form.needsAppearances()) {
			prepareAppearance(writer);
		}
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		// Subclass overrides of drawDictionary write their entries inside this dictionary.
		drawDictionary(writer);
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}
}
