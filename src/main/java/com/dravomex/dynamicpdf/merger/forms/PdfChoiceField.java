/*
 * Wraps a choice field read from a source form's field dictionary and answers option lookups, flag
 * queries and value reads for the output field that getFormField builds. The constructor keeps the
 * options array and the entry with token code 9, which it hides. Options are found either by
 * scanning the options array, when only one value is sought and no index exists, or through a
 * Hashtable that buildOptionIndex builds once. That table maps each option's text to a
 * ChoiceOption carrying the option's position. Each flag getter falls back to the parent field
 * when this field has no flags object of its own.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldFlagsConstant;
import com.dravomex.dynamicpdf.merger.ArrayObject;
import com.dravomex.dynamicpdf.merger.ObjectEntry;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObjectType;
import com.dravomex.dynamicpdf.merger.PdfString2;

import java.util.Hashtable;

public class PdfChoiceField extends PdfFormField
{   
	/**
	 * Resolved options array, left null when the dictionary has no entry with token code 64564;
	 * every lookup then finds nothing and buildOptionIndex builds an empty table.
	 */
	private ArrayObject options = null;
	/**
	 * Map from option text to ChoiceOption, null until buildOptionIndex runs; once it is set,
	 * getOptionValue switches from scanning the array to a table lookup.
	 */
	private Hashtable optionsByValue = null;
	/**
	 * Entry with token code 9, kept so other classes in the package can reach it through
	 * getIndexEntry.
	 */
	private ObjectEntry indexEntry = null;
    
    PdfChoiceField(ObjectResolver resolver, PdfForm form, int objectNumber, 
        PdfFormField parent, PdfDictionary fieldDict)
    {
    	super(resolver, form, objectNumber, parent, fieldDict);
        for(ObjectEntry entry = fieldDict.getFirstEntry(); entry != null; 
            entry = entry.getNext())
        {
        	switch(entry.getToken().getCode())
            {
            case 9:
                indexEntry = entry;
                // The entry is marked invisible as soon as it is found, yet it can still be
                // reached through getIndexEntry.
                entry.setVisible(false);
                break;
            // The value may be an indirect reference, so it is resolved before the cast to
            // ArrayObject.
            case 64564: options = (ArrayObject)entry.getObject().resolve(resolver); break;
            default:
                break;
            }
        }
    }

    // Takes the field's font from the given resource dictionary, falling back to Helvetica.
    private void loadFontResources(PdfDictionary resourceDict)
    {
        // The search runs only while no font is set, so a font already chosen, including one set
        // by an earlier recursive call, is kept.
        if(resourceDict != null && getFont() == null)
        {
            for(ObjectEntry entry = resourceDict.getFirstEntry(); 
                entry != null; entry = entry.getNext())
            {
                switch(entry.getToken().getCode())
                {
                // For these two codes the value is resolved as a nested dictionary and searched
                // recursively. That call ends by setting Helvetica if it finds nothing, so later
                // entries of this dictionary then see a font already set.
                case 14:
                case 308085382:
                    this.loadFontResources((PdfDictionary)entry.getObject().
                        resolve(this.getResolver()));
                    break;
                case 1768372:
                    if(getFont() == null)
                    {
                        for(ObjectEntry fontEntry = (((PdfDictionary)entry.
                            getObject().resolve(this.getResolver()))).getFirstEntry(); 
                            fontEntry != null; 
                            fontEntry = fontEntry.getNext())
                        {
                            // Only the first entry holding an indirect reference is used; the
                            // break leaves the inner loop once it is wrapped in a FontRef.
                            if(fontEntry.getObject().getKind() == PdfObjectType.
                                REFERENCEOBJECT)
                            { 
                                FontRef fontRef = new FontRef(fontEntry.
                                    getObject(), this.getResolver());
                                super.setFont(fontRef);
                                // The font is also registered on the form under its entry name, so
                                // PdfForm.getFont can find it by that key, replacing any font
                                // already stored there.
                                getForm().putFont(fontEntry.getToken().getName(), 
                                    fontRef);
                                break;
                            }
                        }
                    }
                    break;
                }
            }
        }
        // Helvetica is used when the dictionary is null, no matching entry holds a reference, or
        // nothing else set a font.
        if(getFont() == null) { super.setFont(Font.getHelvetica()); }
    }
    
    /**
     * Callers must make sure buildOptionIndex has run, since a null optionsByValue here throws
     * NullPointerException.
     */
    private ChoiceOption findOption(String value)
    {
    	Object option = optionsByValue.get(value);
    	if(option == null) { return null; }
    	return (ChoiceOption)option;
    }
    
    void buildOptionIndex()
    {
    	// Runs once per field; repeat calls return at once.
    	if(optionsByValue != null) { return; } 
    	optionsByValue = new Hashtable();
    	if(options != null)
    	{
    		for(int i = 0; i < options.getItemCount(); i++)
    		{
    			// A plain string option is keyed by its own text.
    			if(options.getItem(i).getKind() == PdfObjectType.STRINGOBJECT)
    			{
    				ChoiceOption tempOption = new ChoiceOption(i, 
    					(PdfString2)options.getItem(i));
    				// Hashtable.put replaces an existing key, so when two options share a text,
    				// the later index wins.
    				optionsByValue.put(tempOption.getValue().getText(), tempOption);
    			}
    			// For an array option, item 0 is both the key and the ChoiceOption value, and
    			// other items are ignored. For example, options [(A) [(b) (Bee)]] give the key "A"
    			// at index 0 and "b" at index 1. Items of other kinds are skipped.
    			if(options.getItem(i).getKind() == PdfObjectType.ARRAYOBJECT)
    			{
    				ArrayObject optionObject = (ArrayObject)options.getItem(i);
    				ChoiceOption tempOption = new ChoiceOption(i, 
    					(PdfString2)optionObject.getItem(0));
    				optionsByValue.put(tempOption.getValue().getText(), tempOption);
    			}
    		}
    	}
    }
    
	ArrayObject getOptions()
	{
		return this.options;
	}
	
	ObjectEntry getIndexEntry()
	{
		return this.indexEntry;
	}
	
	@Override
	public FormField getFormField(int pageIndex)
	{
		// Uses getCombo, so a field without its own flags inherits the setting from its parent.
		if(getCombo())
		{ return new ComboBoxField2(this, pageIndex); }
		else { return new MergedListBoxField(this, pageIndex); }
	}
    
    ChoiceOption[] findOptions(String[] values)
    {
    	// With at most one value and no index yet, the array is scanned instead of building the
    	// table, and the scan returns the first option whose text matches.
    	if(values.length < 2 && optionsByValue == null)
    	{
    		if(values.length == 1 && options != null)
    		{
    			for(int i = 0; i < options.getItemCount(); i++)
	    		{
	    			if(options.getItem(i).getKind() == PdfObjectType.STRINGOBJECT)
	    			{
	    				if(((PdfString2)options.getItem(i)).getText().equals(values[0]))
	    				{
	    					return new ChoiceOption[] { 
	    						new ChoiceOption(i, (PdfString2)options.getItem(i)) };
	    				}
	    			}
	    			else if(options.getItem(i).getKind() == PdfObjectType.ARRAYOBJECT)
	    			{
	    				ArrayObject optionObject = (ArrayObject)options.getItem(i);
	    				if(((PdfString2)optionObject.getItem(0)).getText().equals(values[0]))
	    				{
	    					return new ChoiceOption[] {
	    						new ChoiceOption(i, (PdfString2)optionObject.getItem(0))};
	    				}
	    			}
	    		}
    		}
    		// Reached for an empty values array, a null options array or no match.
    		return new ChoiceOption[0];
    	}
    	else
    	{
    		// Two or more values, or an index that is already built, take this path.
    		buildOptionIndex();
	    	ChoiceOption[] returnOptions = new ChoiceOption[values.length];
	    	// j counts matches, so found options are packed at the front in the order of values,
	    	// and unmatched values leave null slots at the end. For example, values ["x", "A",
	    	// "y"] with only "A" present give [A, null, null].
	    	for(int i = 0, j = 0; i < values.length; i++)
	    	{
	    		Object valOption = optionsByValue.get(values[i]);
	    		if(valOption != null)
	    		{
	    			returnOptions[j] = (ChoiceOption)valOption; j++;
	    		}
	    	}
	    	// Because matches are packed at the front, a null first slot means that no value
	    	// matched.
	    	if(returnOptions.length == 0 || returnOptions[0] == null) { return new ChoiceOption[0]; }
	    	return returnOptions;
    	}
    }
    
    /**
     * Returns the stored string of the option whose text equals value, or null. It uses the index
     * only if some other call has already built it, and never builds it itself.
     */
    PdfString2 getOptionValue(String value)
    {
    	if(options != null)
    	{
    		if(optionsByValue != null)
    		{
    			ChoiceOption option = findOption(value);
    			if(option == null) { return null; }
    			return option.getValue();
    		}
    		else { // we don't have a list of options indexed by value
	    		for(int i = 0; i < options.getItemCount(); i++)
	    		{
	    			if(options.getItem(i).getKind() == PdfObjectType.STRINGOBJECT &&
	    				((PdfString2)options.getItem(i)).getText().equals(value))
	    			{ return (PdfString2)options.getItem(i); }
	    			// Array options compare and return item 0.
	    			if(options.getItem(i).getKind() == PdfObjectType.ARRAYOBJECT)
	    			{
	    				ArrayObject optionObject = (ArrayObject)options.getItem(i);
	    				if(((PdfString2)optionObject.getItem(0)).getText().equals(value))
	    				{ return (PdfString2)optionObject.getItem(0); }
	    			}
	    		}
    		}
    	}
    	return null;
    }
    
    /**
	 * Returns true if the field is a combo box, otherwise false. 
	 */
	@Override
	public boolean getCombo()
	{
		// Flags are read from this field only when it has its own flags object; otherwise the
		// question goes up the parent chain, and a root field without flags reports false. The bit
		// test is true only when every bit of COMBO is set in the flag value.
		if(getFieldFlagsObject() == null)
        {
            if(getParent() != null) { return getParent().getCombo(); }
            else { return false; }
        }
        else { return (super.getFieldFlagValue() & FormFieldFlagsConstant.COMBO) == FormFieldFlagsConstant.COMBO; }
	}
	
	/** <summary>
	 * Returns true if the field is immediately committed upon a change in its
	 * state, or false if the field isn't committed until the user exits the field.
	 * </summary>*/
	@Override
	public boolean getCommitOnSelChange()
	{
		// Same parent fallback and bit test as getCombo, using the COMMITONSELCHANGE mask.
		if(getFieldFlagsObject() == null)
        {
            if(getParent() != null) { return getParent().getCommitOnSelChange(); }
            else { return false; }
        }
        else { return (super.getFieldFlagValue() & FormFieldFlagsConstant.COMMITONSELCHANGE) == FormFieldFlagsConstant.COMMITONSELCHANGE; }
	}
	
	/** <summary>
	 * The default item-selection value to initially appear in the field.
	 * </summary>
	 */
	@Override
	public String getDefaultValue()
	{
		// Without a default-value object, the base class answers.
		if(super.getDefaultValueObject() == null) { return super.getDefaultValue(); }
        if(super.getDefaultValueObject() instanceof PdfString2)
        { return ((PdfString2)super.getDefaultValueObject()).getText(); }
        else
        {
            // Any object that is not a PdfString2 is cast to ArrayObject, and each of its items to
            // PdfString2.
            ArrayObject selectedValues = (ArrayObject)super.getDefaultValueObject();
            // The joined text starts from a single space, so the defaults A and B give " A,B" and
            // an empty array gives " ".
            String tempValue = " ";
            for(int i = 0; i < selectedValues.getItemCount(); i++)
            {
            	if(i > 0) { tempValue += ","; }
                tempValue += ((PdfString2)selectedValues.getItem(i)).getText();
            }
            return tempValue;
        }
	}
	
	/** <summary>
	 * The default item-selection values to initially appear in the field.
	 * </summary>
	 */
	public String[] getDefaultValues()
	{
        // With no default object, the result is a one-element array holding a single space, and
        // the base class is not consulted.
        if(super.getDefaultValueObject() == null) { return new String[] { " " }; }
        if(super.getDefaultValueObject() instanceof PdfString2)
        { return new String[] { ((PdfString2)super.getDefaultValueObject()).getText() }; }
        else
        {
            ArrayObject selectedValues = (ArrayObject)super.getDefaultValueObject();
            String[] tempValue = new String[selectedValues.getItemCount()];
            for(int i = 0; i < tempValue.length; i++)
            {
                tempValue[i] = ((PdfString2)selectedValues.getItem(i)).getText();
            }
            return tempValue;
        }
	}
	
	/** <summary>
	 * If true, spell-checking is not performed on the field; otherwise, false.
	 * </summary>
	 */
	@Override
	public boolean getDoNotSpellCheck()
	{
		// Same parent fallback as getCombo, using the DONOTSPELLCHECK mask.
		if(getFieldFlagsObject() == null)
        {
            if(getParent() != null) { return getParent().getDoNotSpellCheck(); }
            else { return false; }
        }
        else { return (super.getFieldFlagValue() & FormFieldFlagsConstant.DONOTSPELLCHECK) == FormFieldFlagsConstant.DONOTSPELLCHECK; }
	}
	
	/** <summary>
	 * If true, the field's text may be edited.
	 * </summary>
	 */
	@Override
	public boolean getEdit()
	{
		// Same parent fallback as getCombo, using the EDIT mask.
		if(getFieldFlagsObject() == null)
        {
            if(getParent() != null) { return getParent().getEdit(); }
            else { return false; }
        }
        else { return (super.getFieldFlagValue() & FormFieldFlagsConstant.EDIT) == FormFieldFlagsConstant.EDIT; }
	}

	/** <summary>
	 * The Font used to draw the text of the field.
	 * </summary>
	 */
	@Override
	public Font getFont()
	{ return super.getFont();	}
	
	/** <summary>
	 * If true, more than one item in the list may be selected at a time.
	 * </summary>
	 */
	@Override
	public boolean getMultiSelect()
	{
		// Same parent fallback as getCombo, using the MULTISELECT mask.
		if(getFieldFlagsObject() == null)
        {
            if(getParent() != null) { return getParent().getMultiSelect(); }
            else { return false; }
        }
        else { return (super.getFieldFlagValue() & FormFieldFlagsConstant.MULTISELECT) == FormFieldFlagsConstant.MULTISELECT; }
	}	
	
	/** <summary>
	 * If true, items in the list are sorted.
	 * </summary>
	 */
	@Override
	public boolean getSort()
	{
		// Same parent fallback as getCombo, using the SORT mask.
		if(getFieldFlagsObject() == null)
        {
            if(getParent() != null) { return getParent().getSort(); }
            else { return false; }
        }
        else { return (super.getFieldFlagValue() & FormFieldFlagsConstant.SORT) == FormFieldFlagsConstant.SORT; }
	}
	
	/** <summary>
	 * The item-selection value set by the user.
	 * </summary>
	 */
	@Override
	public String getValue()
	{
		// Without a value object, the base class answers.
		if(super.getValueObject() == null) { return super.getValue(); }
        if(super.getValueObject() instanceof PdfString2)
        { return ((PdfString2)super.getValueObject()).getText(); }
        else
        {
            ArrayObject selectedValues = (ArrayObject)super.getValueObject();
            // Selections are joined with commas and no spaces, so A and B give "A,B" and an empty
            // array gives "".
            String tempValue = "";
            for(int i = 0; i < selectedValues.getItemCount(); i++)
            {
            	if(i > 0) { tempValue += ","; }
                tempValue += ((PdfString2)selectedValues.getItem(i)).getText();
            }
            return tempValue;
        }
	}
	
	/** <summary>
	 * An array of the item-selection values set by the user.
	 * </summary>
	 */
	public String[] getValues()
	{
		// No value object yields a one-element array holding the empty string, while an empty
		// value array yields a zero-length result.
		if(super.getValueObject() == null) { return new String[] { "" }; }
        if(super.getValueObject() instanceof PdfString2)
        { return new String[] { ((PdfString2)super.getValueObject()).getText() }; }
        else
        {
            ArrayObject selectedValues = (ArrayObject)super.getValueObject();
            String[] tempValue = new String[selectedValues.getItemCount()];
            for(int i = 0; i < tempValue.length; i++)
            {
                tempValue[i] = ((PdfString2)selectedValues.getItem(i)).getText();
            }
            return tempValue;
        }
	}
}
