/*
 * Represents a parsed null token in a byte buffer: it spans from its start index past four
 * characters and any trailing whitespace, resolves to Java null, and writes null only when
 * drawable.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class NullObject extends PdfObject
{
	private int offset;
	private int end;

	NullObject(byte[] buffer, int index)
	{
		super(buffer);
		this.offset = index;
		// For a token starting at index 10, the end is skipTrailingWhiteSpace(14).
		this.end = skipTrailingWhiteSpace(index + 4);	
	}

	@Override
	public int getStart()
	{
		return(offset);
	}

	@Override
	public PdfObject resolve(ObjectResolver resolver)
	{
		return(null);
	}

	@Override
	public int getEnd()
	{
		return(end);
	}

	@Override
	public PdfObjectType getKind()
	{
		return(PdfObjectType.NULLOBJECT);
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		if(isDrawable())
		{
			writer.writeNull();
		}
	}
}
