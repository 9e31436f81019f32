/*
 * Reads a page's bead array into resolved objects and writes it back as a B name followed by an
 * array of references, one slot per original item.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class BeadArray
{
	private EncryptDictResource[] beads;
	
	BeadArray(ArrayObject beads, ObjectResolver resolver, PdfPage page)
	{
		int i;

		this.beads = new EncryptDictResource[beads.getItemCount()];
		i = 0;
		if(i < beads.getItemCount())
		{
			do
			{
				// Only reference items are resolved; any other item leaves its slot null, in the
				// same position as in the source array.
				if(beads.getItem(i).getKind() == PdfObjectType.REFERENCEOBJECT)
				{
					this.beads[i] = ((ReferenceObject)beads.getItem(i)).getIndirectObject2().getPdfBead((ReferenceObject)beads.getItem(i), resolver);
				}
			}
			while(++i < beads.getItemCount());
		}
	}

	void writeBeads(DocumentWriter writer)
	{
		int i;

		writer.writeName( (byte)66 /*B*/);
		writer.writeArrayOpen();
		i = 0;
		if(i < beads.length)
		{
			do
			{
				writer.writeReference(beads[i]);
			}
			while(++i < beads.length);
		}
		writer.writeArrayClose();
	}

}
