/*
 * Holds integer values as an attribute value of an AttributeObject, identified by type code 52 and
 * written as a PDF array of numbers.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class UnsignedBytes
	extends BarSpace 

{
	int[] values;
	private final AttributeObject owner;
	
	UnsignedBytes(AttributeObject owner, int[] _values)
	{
		super(owner , null );
		this.owner = owner;
		this.values = null;
		this.values = _values;
	}

	@Override
	byte getTypeCode() {
		return (byte) 52;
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

	void setValues(int[] _values) {
		this.values = _values;
	}
	
	int[] getValues() 
	{
		return this.values;
	}
}
