package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/** 
 * Represents a reference PDF object.
 * 
 */
public class ReferenceObject extends PdfObject
{
	/** Object index number. */
	private int objectNumber = 0;
	/** The cached indirect object. */
	private IndirectObject cachedObject = null;
    
	/** The document to which this reference belongs. */
	private PdfDocument document;
    /** Start. */
	private int start;
    /** End. */
	private int end;

	/** 
	 * Initializes a new instance.
	 * 
	 * @param document The <code>PdfDocument</code> to which this object 
	 * belongs.
	 * @param data The byte array containing this object.
	 * @param start The start index of this object in the byte array.
	 */
	public ReferenceObject(PdfDocument document, byte[] data, int start)
	{
		super(data);
		this.document = document;
		this.start = start;

		if (isNumber(start))
		{
			do
			{
				this.objectNumber = (this.objectNumber * 10) + toUnsigned4(this.getData()[start]) - 48;
			} while ((++start < this.getData().length) && isNumber(start));
		}

        // skip to the 'R' that ends the reference
        while ((start < this.getData().length) && (this.getData()[start] != 82)) 
        {
            start++;
        }

		this.end = (start < this.getData().length) ? skipWhiteSpace(start + 1) : start;
	}

   private int toUnsigned4(byte value)
   {
      int ret = (int)value;
      if (ret < 0)
      {
         ret += 256;
      }

      return ret;
   }

	/** 
	 * Gets the start position of this object within the byte array.
	 * 
	 * @return The start position of this object within the byte array.
	 */
	@Override
	public int getStart()
	{
		return this.start;
	}

	/** 
	 * Resolves this reference.
	 * 
	 * @param source An {@link ObjectResolver} that will
	 * resolve requests for data external to the source document.
	 * 
	 * @return The object instance to which this reference points.
	 */
	@Override
	public PdfObject resolve(ObjectResolver source)
	{
		if (this.cachedObject == null)
		{
			this.cachedObject = this.document.getCrossReferenceTable().getIndirectObject(this.objectNumber);
			if (this.cachedObject == null)
			{
				return null;
			}
		}
		return this.cachedObject.resolve(source);
	}

	/** 
	 * Writes the object that this reference points to.
	 * 
	 * @param writer A {@link DocumentWriter} to write to.
	 */
	public void writeTo(DocumentWriter writer)
	{
		IndirectObject obj = this.document.getCrossReferenceTable().getIndirectObject(this.objectNumber);

		if (obj == null)
		{
			writer.writeNull();
		}
		else
		{
			obj.writeTo(writer);
		}
	}

	/** 
	 * The end position of the object within the byte array.
	 * 
	 * @return The end position of the object within the byte array.
	 */
	@Override
	public int getEnd()
	{
		return this.end;
	}

	/** 
	 * The kind of this object.
	 * 
	 * @return A {@link PdfObjectType} representing the kind of this
	 * object.
	 */
	@Override
	public PdfObjectType getKind()
	{
		return PdfObjectType.REFERENCEOBJECT;
	}

	/** 
	 * Draws the PDF object that this object points to.
	 * 
	 * @param writer A {@link DocumentWriter} to write this
	 * object to.
	 */
	@Override
	public void draw(DocumentWriter writer)
	{
		IndirectObject obj = this.document.getCrossReferenceTable().getIndirectObject(this.objectNumber);
		if (obj == null)
		{
			writer.writeNull();
		}
		else
		{
			obj.drawReference(writer);
		}
	}

	/** 
	 * Gets the {@link IndirectObject}
	 * that this reference is pointing to.
	 * 
	 * @return The {@link IndirectObject} to which this
	 * reference refers.
	 */
	public IndirectObject getIndirectObject2()
	{
		return this.document.getCrossReferenceTable().getIndirectObject(this.objectNumber);
	}

	/** 
	 * Returns the {@link PdfDocument} that contains the object
	 * to which this reference points.
	 * 
	 * @return The {@link PdfDocument} that contains the object
	 * to which this reference points.
	 */
	public PdfDocument getDocument()
	{
		return this.document;
	}
    
	/** 
	 * Gets the document object number that is reference by this instance.
	 * 
	 * @return The document object number that is reference by this instance.
	 */
	public int getObjectNumber()
	{
		return this.objectNumber;
	}
}
