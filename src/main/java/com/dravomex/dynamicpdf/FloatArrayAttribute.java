/*
 * Holds float values as an attribute value of an AttributeObject, identified by type code 53 and
 * written as a PDF array of numbers.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class FloatArrayAttribute
	extends BarSpace
{
	float[] values;
	private final AttributeObject owner;
	
	FloatArrayAttribute(AttributeObject owner, float[] _values)
	{
		super(owner , null );
		this.owner = owner;
		this.values = null;
		this.values = _values;
	}

	@Override
	byte getTypeCode() {
		return (byte) 53;
	}

	@Override
	void drawValue(DocumentWriter documentWriter) {
		// values must be non-null when drawn, and entries are written in index order.
		documentWriter.writeArrayOpen();
		for (int i = 0; i < values.length; i++) {
			documentWriter.writeNumber(values[i]);
		}
		documentWriter.writeArrayClose();
	}

	void setValues(float[] _values) {
		this.values = _values;
	}
	
	float[] getValues() 
	{
		return this.values;
	}
}
