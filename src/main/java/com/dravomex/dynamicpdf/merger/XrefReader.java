package com.dravomex.dynamicpdf.merger;

class XrefReader
{
	private int position = 0;
	private byte[] data;
	private int xrefOffset = -1;
	private int trailerOffset = -1;

	XrefReader(ByteStream stream) 
	{
		int c;

		// Skip past the opening "<<" of the dictionary.
		do {
			c = stream.read();
		}
		while(c!=60 && 0<c);

		stream.skip(1);
		data = new byte[416];
		stream.read(data, 0, data.length);
	}

	int parseObjects(CrossReferenceTable table, ParseContext context) 
	{
		int streamLength = -1; // return value

		skipWhitespaceAndComments();
		if(data[position] == '>')
		{
			return streamLength;
		}

		do {
			ObjectEntry entry = new ObjectEntry(context, data, position);
			switch(entry.getToken().getHash())
			{
				case 580: // ID
					table.setPageTreeRef(entry.getObject());
					break;
				case 2550191: // Info
					table.setInfoRef(entry.getObject());
					break;
				case 4401526: // Prev
					streamLength = ((NumberObject)entry.getObject()).intValue();
					break;
				case 4914164: // Root
					table.setCatalogRef((ReferenceObject)entry.getObject());
					break;
				case 5152421: // Size
					trailerOffset = ((NumberObject)entry.getObject()).intValue();
					break;
				case 96088205:
					table.setTrailer(entry.getObject());
					break;
				case 407524542:
					xrefOffset = ((NumberObject)entry.getObject()).intValue();
					break;
			}
			position = entry.getObject().getEnd();
		}while(data[position] != '>');

		return streamLength;
	}

	protected void skipWhitespaceAndComments()
	{
		while(isWhitespace())
		{
			++position;
		}

		if(data[position] == '%')
		{
			// single line comment
			++position;
			while(data[position] != '\n' && data[position] != '\r')
			{
				++position;
			}
			skipWhitespaceAndComments();
		}
	}

	protected boolean isDelimiter()
	{
		switch (data[this.position])
		{
			case '%':
			case '(':
			case ')':
			case '/':
			case '<':
			case '>':
			case '[':
			case ']':
			case '{':
			case '}':
				return true;
		}
		return false;
	}

	protected boolean isWhitespace()
	{
		switch (data[this.position])
		{
			case '\u0000':
			case '\t':
			case '\f':
			case '\n':
			case '\r':
			case '\u0020':
				return true;
		}
		return false;
	}

	int getXrefOffset()
	{
		return xrefOffset;
	}

	int getTrailerOffset()
	{
		return trailerOffset;
	}
}
