/*
 * Button field that always reports a value and uses the circle symbol, passing its name and flags
 * straight to ButtonField.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.pageelements.forms.Symbol;

public class RadioButtonField extends ButtonField
{
	public RadioButtonField(String name, int flags)
	{
		super(name, flags);
	}

	@Override
	public boolean hasValue()
	{
		return true;
	}

	public Symbol getSymbol()
	{
		return Symbol.CIRCLE;
	}

}
