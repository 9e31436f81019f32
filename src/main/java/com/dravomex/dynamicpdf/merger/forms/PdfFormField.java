/*
 * Models one field of a source form as read from its dictionary, keeping the resolver, owning
 * form, parent and object number. The constructor stores the field's own T, Ff, V, DV, AP and MK
 * entries, then builds the child list from Kids. The type, flags, value and default value getters
 * fall back up the parent chain when the field lacks the entry. create picks the subclass from the
 * inherited field type. getFormField(fields, document, pageNumber) builds the matching node of the
 * new document once and attaches it under its parent's node.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.merger.ArrayObject;
import com.dravomex.dynamicpdf.merger.NameToken;
import com.dravomex.dynamicpdf.merger.NumberObject;
import com.dravomex.dynamicpdf.merger.ObjectEntry;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfObjectType;
import com.dravomex.dynamicpdf.merger.PdfString2;
import com.dravomex.dynamicpdf.text.Flags;

/**
 * A field of the form of an existing PDF document, read from its field dictionary. Entries that
 * a field does not have are inherited from its parent field.
 */
public class PdfFormField {
    /**
     * Keys and type names are compared by token hash. partialNameHash and kidsHash have the same
     * values as nameHash and kidsHash in MergedFormField, so the entries read here as T and Kids
     * are the ones skipped there when writing.
     */
    private static final int fieldTypeHash = 404;
    private static final int partialNameHash = 20;
    private static final int flagsHash = 422;
    private static final int valueHash = 22;
    private static final int defaultValueHash = 278;
    private static final int kidsHash = 3053875;
    private static final int appearanceHash = 80;
    private static final int optionsHash = 843;
    private static final int buttonHash = 11566;
    private static final int choiceHash = 232;
    private static final int signatureHash = 80487;
    // field flags (PDF field flag bit positions)
    private static final int noToggleToOffFlag = 1 << 14;
    private static final int radioFlag = 1 << 15;
    private static final int pushbuttonFlag = 1 << 16;
    private static final int comboFlag = 1 << 17;
    private static final int editFlag = 1 << 18;
    private static final int sortFlag = 1 << 19;
    private static final int multiSelectFlag = 1 << 21;
    private static final int doNotSpellCheckFlag = 1 << 22;
    private static final int radiosInUnisonFlag = 1 << 25;
    private static final int commitOnSelChangeFlag = 1 << 26;

    private ObjectResolver resolver;
    private PdfForm form;
    private int objectNumber;
    private PdfFormField parent;
    private PdfDictionary dictionary;
    private PdfString2 partialName = null;
    private PdfObject flagsObject = null;
    private PdfObject value = null;
    private PdfObject defaultValue = null;
    private PdfDictionary appearance = null;
    private PdfDictionary options = null;
    private PdfFormFieldList childFields = null;
    private Font font = null;
    private boolean widgetsOnly = false;
    /**
     * Cached node of the new document; it is set on the first call of getFormField(fields,
     * document, pageNumber) and returned on every later call.
     */
    private FormField formField = null;

    /**
     * Initializes a new instance.
     *
     * @param resolver The resolver used to read the document.
     * @param form The form the field belongs to.
     * @param objectNumber The object number of the field dictionary.
     * @param parent The parent field, or <code>null</code> for a top level field.
     * @param dictionary The field dictionary.
     */
    PdfFormField(ObjectResolver resolver, PdfForm form, int objectNumber, PdfFormField parent, PdfDictionary dictionary) {
        this.resolver = resolver;
        this.form = form;
        this.objectNumber = objectNumber;
        this.parent = parent;
        this.dictionary = dictionary;
        // Values are resolved once, here. A repeated key overwrites the earlier value, and a T
        // that is not a string, or an AP or MK that is not a dictionary, is dropped as if absent.
        for (ObjectEntry entry = dictionary.getFirstEntry(); entry != null; entry = entry.getNext()) {
            switch (entry.getToken().getHash()) {
            case partialNameHash: {
                PdfObject name = entry.getObject().resolve(resolver);
                if (name != null && name.getKind() == PdfObjectType.STRINGOBJECT) {
                    this.partialName = (PdfString2) name;
                }
                break;
            }
            case flagsHash:
                this.flagsObject = entry.getObject().resolve(resolver);
                break;
            case valueHash:
                this.value = entry.getObject().resolve(resolver);
                break;
            case defaultValueHash:
                this.defaultValue = entry.getObject().resolve(resolver);
                break;
            case appearanceHash: {
                PdfObject ap = entry.getObject().resolve(resolver);
                if (ap != null && ap.getKind() == PdfObjectType.DICTIONARYOBJECT) {
                    this.appearance = (PdfDictionary) ap;
                }
                break;
            }
            case optionsHash: {
                PdfObject mk = entry.getObject().resolve(resolver);
                if (mk != null && mk.getKind() == PdfObjectType.DICTIONARYOBJECT) {
                    this.options = (PdfDictionary) mk;
                }
                break;
            }
            default:
                break;
            }
        }
        // Kids are read in a second pass, so all of this field's own entries are already stored
        // when the child list is created with this field as its parent.
        for (ObjectEntry entry = dictionary.getFirstEntry(); entry != null; entry = entry.getNext()) {
            if (entry.getToken().getHash() == kidsHash) {
                PdfObject kids = entry.getObject().resolve(resolver);
                if (kids != null && kids.getKind() == PdfObjectType.ARRAYOBJECT) {
                    // Only an array is accepted; any other Kids value leaves childFields null, the
                    // same as having no Kids.
                    this.childFields = new PdfFormFieldList(resolver, form, this, (ArrayObject) kids);
                }
            }
        }
    }

    // Gets the field type (FT) of a field dictionary, inherited from the parent when absent.
    private static int fieldType(PdfDictionary dictionary, PdfFormField parent, ObjectResolver resolver) {
        // Returns the hash of the FT name, not the name. A kid without FT takes its parent's
        // value, and a chain with no FT anywhere gives 0.
        for (ObjectEntry entry = dictionary.getFirstEntry(); entry != null; entry = entry.getNext()) {
            if (entry.getToken().getHash() == fieldTypeHash) {
                PdfObject type = entry.getObject().resolve(resolver);
                if (type != null && type.getKind() == PdfObjectType.NAMEOBJECT) {
                    return ((NameToken) type).getHash();
                }
            }
        }
        // parent.getFieldType goes through the parent's cache, so an ancestor's type is computed
        // once and then reused.
        return parent == null ? 0 : parent.getFieldType();
    }

    /**
     * -1 marks a type not yet computed; the first getFieldType call fills it in.
     */
    private int fieldTypeCache = -1;

    int getFieldType() {
        if (this.fieldTypeCache == -1) {
            this.fieldTypeCache = fieldType(this.dictionary, this.parent, this.resolver);
        }
        return this.fieldTypeCache;
    }

    /**
     * Creates the field read from a field dictionary, of the class that matches its type.
     *
     * @param resolver The resolver used to read the document.
     * @param form The form the field belongs to.
     * @param objectNumber The object number of the field dictionary.
     * @param parent The parent field, or <code>null</code> for a top level field.
     * @param dictionary The field dictionary.
     * @return The field.
     */
    public static PdfFormField create(ObjectResolver resolver, PdfForm form, int objectNumber, PdfFormField parent,
            PdfDictionary dictionary) {
        // Dispatch uses the static lookup because the new object and its cache do not exist yet. A
        // type of 0, or any value other than the three listed, gets the plain PdfFormField.
        switch (fieldType(dictionary, parent, resolver)) {
        case buttonHash:
            return new PdfButtonField(resolver, form, objectNumber, parent, dictionary);
        case choiceHash:
            return new PdfChoiceField(resolver, form, objectNumber, parent, dictionary);
        case signatureHash:
            return new PdfSignatureField(resolver, form, objectNumber, parent, dictionary);
        default:
            return new PdfFormField(resolver, form, objectNumber, parent, dictionary);
        }
    }

    /**
     * Gets the field dictionary.
     */
    PdfDictionary getDictionary() {
        return this.dictionary;
    }

    /**
     * Gets the field dictionary.
     *
     * @return The field dictionary.
     */
    public PdfObject getSource() {
        // Returns the same object as getDictionary, typed as PdfObject for public callers.
        return this.dictionary;
    }

    /**
     * Gets the object number of the field dictionary.
     *
     * @return The object number.
     */
    public int getObjectNumber() {
        return this.objectNumber;
    }

    /**
     * Gets the resolver used to read the document.
     *
     * @return The resolver.
     */
    public ObjectResolver getResolver() {
        return this.resolver;
    }

    /**
     * Gets the form the field belongs to.
     *
     * @return The form.
     */
    public PdfForm getForm() {
        return this.form;
    }

    /**
     * Gets the parent field.
     *
     * @return The parent field, or <code>null</code> for a top level field.
     */
    public PdfFormField getParent() {
        return this.parent;
    }

    /**
     * Gets the partial name (T entry) of the field.
     *
     * @return The partial name, or <code>null</code> when the field has none.
     */
    public PdfString2 getPartialName() {
        return this.partialName;
    }

    /**
     * Gets the child fields (and widgets) of the field.
     *
     * @return The child fields, or <code>null</code> when the field has none.
     */
    public PdfFormFieldList getChildFields() {
        return this.childFields;
    }

    /**
     * Tells whether the field has child fields.
     *
     * @return <code>true</code> when the field has child fields.
     */
    public boolean hasChildFields() {
        // An empty Kids array gives a list of size 0, which counts as having no child fields.
        return this.childFields != null && this.childFields.size() > 0;
    }

    /**
     * Gets the appearance dictionary (AP entry) of the field.
     *
     * @return The appearance dictionary, or <code>null</code>.
     */
    public PdfDictionary getAppearanceDictionary() {
        return this.appearance;
    }

    /**
     * Gets the appearance characteristics dictionary (MK entry) of the field.
     *
     * @return The dictionary, or <code>null</code>.
     */
    public PdfDictionary getOptionsDictionary() {
        return this.options;
    }

    /**
     * Gets the field flags entry (Ff) of the field itself.
     *
     * @return The flags object, or <code>null</code> when the field has no flags of its own.
     */
    public PdfObject getFieldFlagsObject() {
        return this.flagsObject;
    }

    /**
     * Gets the field flags entry (Ff) of the field itself.
     *
     * @return The flags object, or <code>null</code> when the field has no flags of its own.
     */
    public PdfObject getFlagsEntry() {
        // Returns the same object as getFieldFlagsObject; neither getter looks at the parent.
        return this.flagsObject;
    }

    /**
     * Gets the value of the field's own flags.
     *
     * @return The flags, 0 when the field has none of its own.
     */
    public int getFieldFlagValue() {
        // An Ff that is not a number reads as 0.
        if (this.flagsObject != null && this.flagsObject.getKind() == PdfObjectType.NUMBEROBJECT) {
            return ((NumberObject) this.flagsObject).intValue();
        }
        return 0;
    }

    /**
     * Gets the value of the field's own flags.
     *
     * @return The flags, 0 when the field has none of its own.
     */
    public int getFlagsValue() {
        return getFieldFlagValue();
    }

    /**
     * Gets the flags of the field, inherited from the parent when the field has none.
     *
     * @return The flags.
     */
    public Flags getFlags() {
        // Inheritance happens only when the field has no Ff at all. An own Ff that is not a number
        // yields flags 0, not the parent's flags.
        if (this.flagsObject == null && this.parent != null) {
            return this.parent.getFlags();
        }
        // For example, an own Ff of 4194304 (1 << 22) makes getDoNotSpellCheck true and every
        // other flag getter false.
        return new Flags(getFieldFlagValue());
    }

    private boolean hasFlag(int flag) {
        // Each flag constant is a single bit, so this is a plain bit test on the possibly
        // inherited flags.
        return (getFlags().getValue() & flag) == flag;
    }

    /** Tells whether the field is a combo box. */
    public boolean getCombo() {
        return hasFlag(comboFlag);
    }

    /** Tells whether a choice is committed as soon as it is selected. */
    public boolean getCommitOnSelChange() {
        return hasFlag(commitOnSelChangeFlag);
    }

    /** Tells whether the text entered is not spell checked. */
    public boolean getDoNotSpellCheck() {
        return hasFlag(doNotSpellCheckFlag);
    }

    /** Tells whether a combo box has an editable text box. */
    public boolean getEdit() {
        return hasFlag(editFlag);
    }

    /** Tells whether several items of a list can be selected. */
    public boolean getMultiSelect() {
        return hasFlag(multiSelectFlag);
    }

    /** Tells whether a set of radio buttons always has one button selected. */
    public boolean getNoToggleToOff() {
        return hasFlag(noToggleToOffFlag);
    }

    /** Tells whether the button is a push button. */
    public boolean getPushbutton() {
        return hasFlag(pushbuttonFlag);
    }

    /** Tells whether the button is a radio button. */
    public boolean getRadio() {
        return hasFlag(radioFlag);
    }

    /** Tells whether radio buttons with the same value are turned on and off together. */
    public boolean getRadiosInUnison() {
        return hasFlag(radiosInUnisonFlag);
    }

    /** Tells whether the items of a choice field are sorted. */
    public boolean getSort() {
        return hasFlag(sortFlag);
    }

    /**
     * Strings give their text and names give their name. Arrays, numbers, null and anything else
     * give the empty string, so getValue and getDefaultValue never return null.
     */
    private static String text(Object obj) {
        if (obj instanceof PdfString2) {
            return ((PdfString2) obj).getText();
        }
        if (obj instanceof NameToken) {
            return ((NameToken) obj).getName();
        }
        return "";
    }

    /**
     * Gets the value (V entry) of the field, inherited from the parent when absent.
     *
     * @return The value object, or <code>null</code>.
     */
    public Object getValueEntry() {
        // Walks up the parents until one has a V entry; a top-level field without V gives null.
        if (this.value == null && this.parent != null) {
            return this.parent.getValueEntry();
        }
        return this.value;
    }

    PdfObject getValueObject() {
        // The cast holds because value is declared as PdfObject and is only ever that or null.
        return (PdfObject) getValueEntry();
    }

    /**
     * Gets the value of the field as text.
     *
     * @return The value, empty when the field has none.
     */
    public String getValue() {
        return text(getValueEntry());
    }

    /**
     * Gets the default value (DV entry) of the field, inherited from the parent when absent.
     *
     * @return The default value object, or <code>null</code>.
     */
    public Object getDefaultValueEntry() {
        // Follows the same walk as getValueEntry, but for the DV entry.
        if (this.defaultValue == null && this.parent != null) {
            return this.parent.getDefaultValueEntry();
        }
        return this.defaultValue;
    }

    /**
     * Gets the default value (DV entry) of the field, inherited from the parent when absent.
     *
     * @return The default value object, or <code>null</code>.
     */
    public Object getDefaultValueObject() {
        return getDefaultValueEntry();
    }

    /**
     * Gets the default value of the field as text.
     *
     * @return The default value, empty when the field has none.
     */
    public String getDefaultValue() {
        return text(getDefaultValueEntry());
    }

    /**
     * Gets the value a button has when it is on.
     *
     * @return The export value, empty for fields other than buttons.
     */
    public String getExportValue() {
        // This class has no export value, so the empty string is returned for every field of this
        // class.
        return "";
    }

    /**
     * Gets the font of the field.
     *
     * @return The font, or <code>null</code> when none was set.
     */
    public Font getFont() {
        return this.font;
    }

    /**
     * Sets the font of the field.
     *
     * @param font The font.
     */
    public void setFont(Font font) {
        this.font = font;
    }

    /**
     * Sets the font of the field to a font of the form's resources.
     *
     * @param font The font.
     */
    public void setFont(FontRef font) {
        // FontRef is also a Font, so this overload stores it the same way as setFont(Font).
        this.font = font;
    }

    /**
     * Sets whether only the widgets of the field are imported.
     *
     * @param widgetsOnly <code>true</code> to import only the widgets.
     */
    public void setWidgetsOnly(boolean widgetsOnly) {
        this.widgetsOnly = widgetsOnly;
    }

    /**
     * Creates the field of a new document that stands for this field.
     *
     * @param pageNumber The number of the page the field is imported with.
     * @return The new field.
     */
    public FormField createFormField(int pageNumber) {
        // Each call builds a new MergedFormField; only getFormField(fields, document, pageNumber)
        // caches its result.
        return new MergedFormField(this, pageNumber);
    }

    /**
     * Gets a new field of a new document that stands for this field.
     *
     * @param pageNumber The number of the page the field is imported with.
     * @return The new field.
     */
    public FormField getFormField(int pageNumber) {
        return createFormField(pageNumber);
    }

    /**
     * Gets the field of a new document that stands for this field, creating it and adding it to
     * the fields of the new document on first use; a field with a parent is added to the kids of
     * the field that stands for its parent.
     *
     * @param fields The fields of the new document.
     * @param document The new document.
     * @param pageNumber The number of the page the field is imported with.
     * @return The field.
     */
    public FormField getFormField(FormFieldList fields, Document document, int pageNumber) {
        if (this.formField == null) {
            // The node is created and cached before the parent's node is fetched. Later calls
            // return it at once, keeping the page number of the first call.
            this.formField = getFormField(pageNumber);
            if (this.parent != null) {
                // The parent's node is created first if needed, by this same method, and this node
                // then goes into that node's child list instead of the list passed in. For
                // example, for kid C of top field P with neither created yet, P's node is made and
                // added to fields, then C's node is added to P's node's child fields.
                fields = this.parent.getFormField(fields, document, pageNumber).getChildFields();
            }
            fields.add(this.formField);
        }
        return this.formField;
    }

    /**
     * Gets a field that draws this field on a page when it is flattened.
     *
     * @param pageNumber The number of the page.
     * @return The field.
     */
    public FormField getFieldForPage(int pageNumber) {
        // Not cached: each call creates a new field through createFormField, separate from the one
        // getFormField(fields, document, pageNumber) keeps.
        return getFormField(pageNumber);
    }

    /**
     * Gets a field that draws this field on a page when it is flattened.
     *
     * @param pageNumber The number of the page.
     * @return The field.
     */
    public FormField toFormField(int pageNumber) {
        // Same as getFieldForPage: a fresh, uncached field on every call.
        return getFormField(pageNumber);
    }
}
