/*
 * Builds and writes the interactive form dictionary. Fields live in a FormFieldList created on
 * first use. Two FormFontLists collect fonts, one for fonts named by default appearances and one
 * for further appearance fonts, and the default resources list both. Settings taken from imported
 * forms (signature flags, need-appearances, calculation order, XFA) make hasPendingChanges true,
 * so the form is written even without fields. prepareForOutput must run before draw so the
 * signature flag reflects the field tree. draw then writes fields, optional settings, resources,
 * default appearance and alignment in that order.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfObject;

import java.util.ArrayList;

/**
 * The interactive form of a document (the /AcroForm dictionary): its
 * fields, how they are output (kept, flattened or removed), the fonts their
 * appearances use and the form-wide settings.
 */
public class Form extends Resource {

	private static final byte[] fieldsKey = {70, 105, 101, 108, 100, 115};
	private static final byte[] needAppearancesKey = {78, 101, 101, 100, 65, 112, 112, 101, 97, 114, 97, 110, 99, 101, 115};
	private static final byte[] sigFlagsKey = {83, 105, 103, 70, 108, 97, 103, 115};
	private static final byte[] calculationOrderKey = {67, 79};
	private static final byte[] defaultResourcesKey = {68, 82};
	private static final byte[] defaultAppearanceKey = {68, 65};
	private static final byte[] xfaKey = {88, 70, 65};
	private static final byte[] tfOperator = {84, 102};

	/**
	 * Stays null until getFields is first called, so hasAdvancedFields and prepareForOutput check
	 * the field directly to avoid creating the list.
	 */
	private FormFieldList fields = null;
	private FormOutput output = FormOutput.RETAIN;
	private FormFieldOutput signatureFieldsOutput = FormFieldOutput.INHERIT;
	/**
	 * Set by either output setter and never cleared, even when the value set equals the default.
	 */
	private boolean fieldOutputSet = false;
	private SignatureFlags signatureFlags = new SignatureFlags(0);
	private boolean needsAppearances = false;
	private ArrayList calculationOrder = new ArrayList();
	/**
	 * The prefixes become resource names for fonts that have none, such as FF1 and FF2 or FR1.
	 */
	private FormFontList usedFonts = new FormFontList("FF");
	private FormFontList fontResources = new FormFontList("FR");
	private PdfObject xfa = null;
	private Font substituteFont = null;
	private FormFieldAlign defaultAlign = FormFieldAlign.LEFT;

	/** Gets the fields of the form. */
	public FormFieldList getFields() {
		if (this.fields == null) {
			this.fields = new FormFieldList(this, null);
		}
		return this.fields;
	}

	/** Gets how the form is output. */
	public FormOutput getOutput() {
		return this.output;
	}

	/** Sets how the form is output (kept, flattened or removed). */
	public void setOutput(FormOutput output) {
		this.output = output;
		this.fieldOutputSet = true;
	}

	/** Gets how the signature fields are output (INHERIT: as the form). */
	public FormFieldOutput getSignatureFieldsOutput() {
		return this.signatureFieldsOutput;
	}

	/** Sets how the signature fields are output. */
	public void setSignatureFieldsOutput(FormFieldOutput output) {
		this.signatureFieldsOutput = output;
		this.fieldOutputSet = true;
	}

	/** Tells whether the output of the form or of its signature fields was set. */
	public boolean isFieldOutputSet() {
		return this.fieldOutputSet;
	}

	/** Gets the signature flags (/SigFlags) of the form; merged forms OR theirs into it. */
	public Enums getSignatureFlags() {
		return this.signatureFlags;
	}

	/** Tells whether viewers must build the appearances of the fields (/NeedAppearances). */
	public boolean needsAppearances() {
		return this.needsAppearances;
	}

	/** Sets whether viewers must build the appearances of the fields. */
	public void setNeedsAppearances(boolean needsAppearances) {
		this.needsAppearances = needsAppearances;
	}

	/** Gets the fields in the order their values are calculated (/CO). */
	public ArrayList getCalculationOrder() {
		return this.calculationOrder;
	}

	/** Sets the XFA form data (/XFA) taken over from an imported form. */
	public void setXfa(PdfObject xfa) {
		this.xfa = xfa;
	}

	/** Gets the fonts the field widgets use, listed in the default resources. */
	public FormFontList getUsedFonts() {
		return this.usedFonts;
	}

	/** Gets the fonts the field appearances use, listed in the default resources. */
	public FormFontList getFontResources() {
		return this.fontResources;
	}

	/** Gets the font of fields that have none. */
	public Font getDefaultFont() {
		return Font.getHelvetica();
	}

	/** Gets the font used for characters the font of a field does not have, or null. */
	public Font getSubstituteFont() {
		return this.substituteFont;
	}

	/** Gets the alignment of text fields that do not set their own (/Q of the form). */
	public FormFieldAlign getDefaultAlign() {
		return this.defaultAlign;
	}

	/**
	 * Depth-first search that stops at the first field holding a value. It looks into a field's
	 * kids only when that field holds no value itself.
	 */
	private static boolean hasValueFields(FormFieldList list) {
		for (int i = 0; i < list.size(); i++) {
			FormField field = list.getFormField(i);
			if (field.hasValue()) {
				return true;
			}
			if (field.hasChildFields() && hasValueFields(field.getChildFields())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Tells whether the form has fields that hold values (not only field
	 * nodes that group other fields).
	 */
	public boolean hasAdvancedFields() {
		// A form whose field list was never created, or that holds only grouping nodes, returns
		// false.
		return this.fields != null && hasValueFields(this.fields);
	}

	/**
	 * Tells whether the form has settings to write even without fields
	 * (taken over from imported forms).
	 */
	public boolean hasPendingChanges() {
		return this.needsAppearances || this.signatureFlags.getValue() != 0 || this.xfa != null
				|| this.calculationOrder.size() > 0;
	}

	/**
	 * Prepares the form for writing: a form with signature fields gets the
	 * SignaturesExist flag.
	 */
	public void prepareForOutput() {
		// The collector walks the field list, and a single signature field is enough to set
		// SIGNATURE_EXISTS. The flag is ORed in and never removed, so a repeated call changes
		// nothing and flags merged in earlier are kept.
		if (this.fields != null && new SignatureFieldCollector(this.fields).size() > 0) {
			this.signatureFlags.or(SignatureFlags.SIGNATURE_EXISTS.getValue());
		}
	}

	private static String formatNumber(float value) {
		// Whole numbers print without a decimal point, so 12.0 gives "12". Floats beyond the int
		// range fail this test because the cast saturates, and they take the BigDecimal path.
		if (value == (int) value) {
			return String.valueOf((int) value);
		}
		// BigDecimal keeps the float's exact binary value. So 0.1f (0.100000001…) rounds to 0.100
		// at scale 3 and strips to "0.1", and 0.12345f gives "0.123". NaN or infinity makes the
		// constructor throw NumberFormatException.
		String text = new java.math.BigDecimal(value).setScale(3, java.math.RoundingMode.HALF_UP)
				.stripTrailingZeros().toPlainString();
		return text;
	}

	/**
	 * Writes the default appearance (/DA) entry: the font, its size and the
	 * text color, as content stream operators.
	 *
	 * @param writer The writer of the document.
	 * @param font The font (it is added to the used fonts).
	 * @param fontSize The font size (0: fit to the field).
	 * @param textColor The color of the text, or null for black.
	 */
	public void drawDefaultAppearance(DocumentWriter writer, Font font, float fontSize, DeviceColor textColor) {
		// Adding first makes sure find returns a font. If an equal font was listed earlier, that
		// font's resource name is used rather than this one's.
		this.usedFonts.add(font);
		Font listed = this.usedFonts.find(font);
		// Example: size 12 with colour components 1, 0.5 and 0 gives the resource name, "12", the
		// tfOperator bytes, "1 0.5 0" and the colour's fill operator, all separated by spaces.
		StringBuffer appearance = new StringBuffer();
		appearance.append('/').append(new String(listed.getResourceName())).append(' ');
		appearance.append(formatNumber(fontSize)).append(' ').append(new String(tfOperator));
		// A null colour falls back to black, so the appearance always sets a fill colour.
		DeviceColor color = textColor == null ? (DeviceColor) Grayscale.getBlack() : textColor;
		float[] components = color.getComponents();
		for (int i = 0; i < components.length; i++) {
			appearance.append(' ').append(formatNumber(components[i]));
		}
		appearance.append(' ').append(new String(color.getFillOperator()));
		writer.writeName(defaultAppearanceKey);
		writer.writeText(appearance.toString());
	}

	private static void drawFonts(DocumentWriter writer, FormFontList fonts, FormFontList written) {
		for (int i = 0; i < fonts.size(); i++) {
			Font font = fonts.getFont(i);
			// written holds fonts already output. A font equal to one of them is skipped, so no
			// resource name appears twice in the font dictionary.
			if (written != null && written.find(font) != null) {
				continue;
			}
			writer.writeName(font.getResourceName());
			writer.writeReference(font);
		}
	}

	/**
	 * Writes the default resources (/DR) entry: the fonts of the form.
	 *
	 * @param writer The writer of the document.
	 */
	public void drawDefaultResources(DocumentWriter writer) {
		writer.writeName(defaultResourcesKey);
		writer.writeDictionaryOpen();
		writer.writeName(Resource.text_Font);
		writer.writeDictionaryOpen();
		// Every used font is written first; the font resources then add only fonts not equal to a
		// used font.
		drawFonts(writer, this.usedFonts, null);
		drawFonts(writer, this.fontResources, this.usedFonts);
		writer.writeDictionaryClose();
		writer.writeDictionaryClose();
	}

	/**
	 * Writes the /AcroForm dictionary.
	 *
	 * @param writer The writer of the document.
	 */
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(fieldsKey);
		writer.writeArrayOpen();
		// getFields creates the list when none exists, so an empty fields array is still written.
		getFields().drawKidReferences(writer);
		writer.writeArrayClose();
		if (this.needsAppearances) {
			writer.writeName(needAppearancesKey);
			writer.writeBoolean(true);
		}
		if (this.signatureFlags.getValue() != 0) {
			writer.writeName(sigFlagsKey);
			writer.writeNumber(this.signatureFlags.getValue());
		}
		if (this.calculationOrder.size() > 0) {
			writer.writeName(calculationOrderKey);
			writer.writeArrayOpen();
			for (int i = 0; i < this.calculationOrder.size(); i++) {
				// Each entry is cast to FormField, so any other object in the list throws
				// ClassCastException here.
				writer.writeReference((FormField) this.calculationOrder.get(i));
			}
			writer.writeArrayClose();
		}
		Font defaultFont = getDefaultFont();
		// The default font is listed before the resources are written. That way the resources name
		// it, and the default appearance written next refers to a listed resource name.
		this.usedFonts.add(defaultFont);
		drawDefaultResources(writer);
		// A size of 0 and a null colour mean fit-to-field text in black.
		drawDefaultAppearance(writer, defaultFont, 0.0F, null);
		// LEFT has the value 0, which is the standard's default, so only CENTER or RIGHT is
		// written.
		if (this.defaultAlign.getValue() != 0) {
			writer.writeName((byte) 'Q');
			writer.writeNumber(this.defaultAlign.getValue());
		}
		if (this.xfa != null) {
			writer.writeName(xfaKey);
			// The XFA object is written through its own draw, as it was taken over.
			this.xfa.draw(writer);
		}
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}
}
