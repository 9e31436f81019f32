package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/** 
 * Represents an Integer or float PDF object.
 * 
 */
public class NumberObject extends PdfObject
{	
    /** Has a fractional element. */
	private boolean hasFraction = false;
    /** Parsed flag. */
	private boolean parsed = false;
    /** Float value. */
	private float floatValue = 0;
    /** Int value. */
	private int intValue = 0;
    
    /** Start of the value in the buffer. */
	private int start;
    /** End of the value in the buffer, NOT including trailing whitespace. */
	private int end;
    /** End of the value in the buffer, including trailing whitespace. */
	private int trailing;

	/** 
	 * Initializes a new instance.
	 * 
	 * @param data Buffer containing the number.
	 * @param start Start position in the buffer.
	 */
	NumberObject(byte[] data, int start)
	{
		super(data);
		this.start = start;
        if ((data[start] == '+') || (data[start] == '-'))
        {
            start++;
        }

        if ((data[start] == '+') || (data[start] == '-'))
        {
            start++;
			this.start++;
        }

		start = skipNumbers(start);

		if ((start < data.length) && (data[start] == '.'))
		{
			hasFraction = true;
			start++;
			start = skipNumbers(start);
		}			

		this.end = start;
		this.trailing = skipTrailingWhiteSpace(start);
	}

	/** 
	 * Parses a float value from the buffer.
	 * 
	 * @param start Start position in the buffer.
	 * 
	 * @return The float value stored at the specified position.
	 */
	private float parseFloat(int start)
	{	
        while ((start < this.getData().length) && (this.getData()[start] == 48)) 
        {
            start++;
        }
        
		int ret = 0;
		int dec = 0;
		int digits = 0;
        
		while ((start < this.getData().length) && isNumber(start))
		{
			ret = (ret * 10) + toUnsigned3(this.getData()[start]) - 48;
			start++;
			digits++;
		}
		if ((start < this.getData().length) && (this.getData()[start] == '.'))
		{
			start++;
			dec = 1;
			// At most nine digits are read to avoid overflowing the int.
			if ((start < this.getData().length) && (isNumber(start) && digits < 9))
			{	
				do
				{
					ret = (ret * 10) + toUnsigned3(this.getData()[start]) - 48;
					dec = dec * 10;
					start++;
					digits++;
				} while (((start < this.getData().length) && isNumber(start) && digits < 9));
			}
            return (float)ret / (float)dec;
		}
		else
		{
			return (float)ret;
		}
	}

	/** 
	 * Parses an int value from the buffer.
	 * 
	 * @param start Start position in the buffer.
	 * 
	 * @return The int value stored at the specified position.
	 */
	private int parseInteger(int start)
	{	
		while ((start < this.getData().length) && (this.getData()[start] == 48))
		{
			start++;
		}
        
		int ret = 0;
		while ((start < this.getData().length) && isNumber(start))
		{
			ret = (ret * 10) + toUnsigned3(this.getData()[start]) - 48;
			start++;
		}
        
		return ret;
	}

    private int toUnsigned3(byte value)
    {
        int ret = (int)value;
        if (ret < 0)
        {
            ret += 256;
        }

        return ret;
    }

	/** 
	 * Parses the int or float value from the buffer.
	 */
	private void parseValue()
	{	
		if (this.hasFraction)
		{
			switch (this.getData()[this.start])
			{
				case 45:
					this.floatValue = -this.parseFloat(this.start + 1);
					break;
				case 43:
					this.floatValue = this.parseFloat(this.start + 1);
					break;
				default:
					this.floatValue = this.parseFloat(this.start);
					break;
			}
		}
		else
		{
			switch (this.getData()[this.start])
			{
				case 45:
					this.intValue = -this.parseInteger(this.start + 1);
					break;
				case 43:
					this.intValue = this.parseInteger(this.start + 1);
					break;
				default:
					this.intValue = this.parseInteger(this.start);
					break;
			}
		}

		this.parsed = true;
	}

	/** 
	 * Gets the start position of this object within the buffer.
	 * 
	 * @return The start position of this object within the buffer.
	 */
	@Override
	public int getStart()
	{
		return this.start;
	}
    
	/** 
	 * Gets the end position of this object within the buffer.
	 * 
	 * @return The end position of this object within the buffer.
	 */
	@Override
	public int getEnd()
	{
		return this.trailing;
	}

	/** 
	 * Gets the kind of this object.
	 * 
	 * @return A <code>PdfObjectType</code> value specifying the kind of this
	 * object.
	 */
	@Override
	public PdfObjectType getKind()
	{
		return PdfObjectType.NUMBEROBJECT;
	}

	/** 
	 * Draws this object to the specified byte buffer.
	 * 
	 * @param writer A <code>DocumentWriter</code> instance to hold this 
	 * object.
	 */
	@Override
	public void draw(DocumentWriter writer)
	{
		if (this.isDrawable())
		{
			writer.writeNumber(this.getData(), this.start, this.end - this.start);
		}
	}

	/** 
	 * Returns this object as an integer value.
	 * 
	 * @return An integer representation of this object.
	 */
	public int intValue()
	{
		if (!this.parsed)
		{
			this.parseValue();
		}

		if (this.hasFraction)
		{
			return (int)this.floatValue;
		}
		else
		{
			return this.intValue;
		}
	}

	/** 
	 * Returns this object as a float value.
	 * 
	 * @return A float representation of this object.
	 */
	public float floatValue()
	{
		if (!this.parsed)
		{
			this.parseValue();
		}

		if (this.hasFraction)
		{
			return this.floatValue;
		}
		else
		{
			return this.intValue;
		}
	}

	/** 
	 * Gets the value as an integer.
	 * 
	 * @return The integer value.
	 */
	public int getIntValue()
	{
		return intValue();
	}
}
