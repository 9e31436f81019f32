/*
 * Abstract choice field whose hasValue always returns true. Value lookup, the value array, the
 * selected index and replacing the values are left to subclasses.
 */
package com.dravomex.dynamicpdf.forms;

public abstract class ListBoxField extends ChoiceField
{
	public ListBoxField(String name, int flags)
	{
		super(name, flags);
	}

	@Override
	public boolean hasValue()
	{
		return true;
	}

	public abstract int indexOfValue(String str);

	public abstract String[] getValues();

	public abstract int getSelectedIndex();

	public abstract void setValues(String[] values);

}
