/*
 * Turns the character codes of a simple font in a source document into text. readFont scans the
 * font dictionary and fills shared state: a cached Font, an encoding name and flag, a GlyphMap
 * from readEncoding, a CMapParser for a referenced stream, or, when none of these is found, a
 * StandardFontDecoder chosen by comparing the font name with built-in names. decodeString then
 * picks the CMap, the standard decoder, the GlyphMap, the alternate encoding or a charset, in that
 * order of checks. readFont must therefore run first.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;

import java.util.Hashtable;

/**
* SimpleFontDecoder reads character codes from the source document
* and converts them into a String using a named encoding, a glyph
* map or a CMap.
*/
class SimpleFontDecoder extends BaseFont
{
	/**
	 * Built at class load by decodeChars. Entry 0 is the MergerException message, entries 1 and 2
	 * are encoding names set by readFont, entry 3 is a charset name, and entries 4 and 5 are
	 * compared with the font name.
	 */
	private static String[] strings = {
		decodeChars(toChars("")),
		decodeChars(toChars("")),
		decodeChars(toChars("")),
		decodeChars(toChars("")),
		decodeChars(toChars("")),
		decodeChars(toChars("")),
	};
	
	/**
	 * hasEncoding comes either from a matching encoding name or from a code array; the code array
	 * also sets mapped and builds encoding.
	 */
	private boolean hasEncoding = false;
	private boolean indirect = false;
	private GlyphMap encoding = null;
	private CMapParser indirectDecoder = null;
	private boolean mapped = false;
	private String encodingName = null;
	private Font font = null;
	private StandardFontDecoder standardDecoder = null;

	private void prepare() {
	}

	private void readEncoding(PdfDictionary dct, ObjectResolver resolver)
	{
		ObjectEntry entry = dct.getFirstEntry();
		Hashtable table = null;
		while(entry != null)
		{
			// Keys are compared by their hash.
			switch(entry.getToken().getHash())
			{
				case 738839499:
					if (entry.getObject().getKind() == PdfObjectType.NAMEOBJECT) {
						encodingName = ((NameToken)entry.getObject()).getName();
						if (encodingName.equals(getDefaultEncodingName()) || encodingName.equals(getAlternateEncodingName()))
						{
							hasEncoding = true;
						}
						break;
					}
					dct = (PdfDictionary)entry.getObject().resolve(resolver);
					break;
				case 909148531:
					if (table == null) {
						table = new Hashtable();
					}
					
					ArrayObject array = (ArrayObject)entry.getObject().resolve(resolver);
					
					int current = 0;
					int i = 0;
					mapped = true;
					while(i < array.getItemCount())
					{
						if (array.getItem(i).getKind() == PdfObjectType.NUMBEROBJECT)
						{
							// Codes after a number run on from it. For [65 /x /y] the table gets
							// 65→x and 66→y.
							table.put(new Integer(((NumberObject)array.getItem(i)).intValue()), ((NameToken)array.getItem(i+1)).getName());
							current = ((NumberObject)array.getItem(i)).intValue();
							i = i + 2;
						}
						else
						{
							table.put(new Integer(++current), ((NameToken)array.getItem(i)).getName());
							i = i + 1;
						}
					}			
					hasEncoding = true;
					break;
			}
			entry = entry.getNext();
		}

		if (table != null)
		{
			encoding = new GlyphMap(table, encodingName);
		}
	}

	@Override
	char decodeChar(byte code) {
		if (mapped) {
			return encoding.mapChar(code);
		}
		else if (hasEncoding) {
			return (char)code;
		}

		// Without any encoding a byte decodes to a space.
		return '\u0020'; // sanity
	}

	@Override
	String decodeString(HexString item) 
	{
		byte[] data = getBytes(item.getData());
		boolean decode = item.isHex();
		if (decode) {
			data = decodeHex(data);
		}

		// With no encoding, the standard decoder is used only when readFont set encodingName to
		// strings[1] or strings[2], the same step that creates standardDecoder. Anything else is
		// read with the strings[3] charset.
		if (!hasEncoding || indirect) {
			if(indirect) 
			{
				item.setData(data);
				return indirectDecoder.decode(item, this);
			}

			// Try to decode using a built in encoding.
			if (encodingName != null && 
				(encodingName.equals(strings[1]) || encodingName.equals(strings[2]))) {
				return this.standardDecoder.decode(data);
			}

			try {
				return new String(data, strings[3]);
			}
			catch(Exception e) {
				throw new MergerException(strings[0]);
			}
		}

		// Here hasEncoding came from a matching name, which set encodingName, or from a code
		// array, which set mapped and returns earlier. So encodingName is never null when equals
		// is called.
		if (decode) {
			if (mapped) {
				return encoding.mapBytes(data);
			}

			// Try to decode using a built in encoding.
			if(encodingName.equals(getAlternateEncodingName())) {
				return decodeAlternateEncoding(data);
			}
			else {
				try {
					return new String(data, strings[3]);
				}
				catch(Exception e) {
					throw new MergerException(strings[0]);
				}
			}
		}
		else {
			if (mapped) {
				return encoding.mapText(item.getText());
			}

			// Try to decode using a built in encoding.
			if(encodingName.equals(getAlternateEncodingName()))
				return decodeAlternateEncodingText(item.getText());
			else
				return decodeDefaultText(item.getText());
		}
	}
	
	/**
	* Reads the font dictionary held or referenced by the entry.
	* @param resolver resolver for indirect objects
	* @param entry entry holding the font dictionary or its reference
	*/
	void readFont(ObjectResolver resolver, ObjectEntry entry) 
	{
		ObjectEntry currentEntry;
		PdfDictionary dictionary;
		String fontDescriptor = null; // base font name.

		 // check if need resolution.
		if(entry.getObject().getKind() == PdfObjectType.REFERENCEOBJECT
			|| entry.getObject().getKind() == PdfObjectType.DICTIONARYOBJECT) 
		{
			dictionary = (PdfDictionary)entry.getObject().resolve(resolver);
		}
		else
		{
			dictionary = null;
		}

		// Look through each entry in the dictionary.
		currentEntry = dictionary.getFirstEntry();
		while(currentEntry != null)
		{
			boolean processed = false;
			// Keys are compared by their hash.
			switch(currentEntry.getToken().getHash())
			{
				case 42320626:
					if(!(currentEntry.getToken().getKind() == PdfObjectType.NAMEOBJECT))
						break;
					fontDescriptor = currentEntry.getToken().getName();
					prepare();
					font = super.getFont();
					break;
				case 95985731:
					// A match with a standard name stops the scan through processed, so later keys
					// such as a CMap reference are skipped.
					if (currentEntry.getObject().getKind() == PdfObjectType.NAMEOBJECT) {
						encodingName = ((NameToken)currentEntry.getObject()).getName();
						if (encodingName.equals(getDefaultEncodingName()) || encodingName.equals(getAlternateEncodingName()))
						{
							hasEncoding = true;
							processed = true;
						}
						break;
					}
					dictionary = (PdfDictionary)currentEntry.getObject().resolve(resolver);
					if (dictionary == null) {
						break;
					}

					readEncoding(dictionary, resolver);
					break;
				case 598973023:
					dictionary = (PdfDictionary)currentEntry.getObject().resolve(resolver);
					if (dictionary == null) {
						break;
					}

					readEncoding(dictionary, resolver);
					break;
				// The referenced stream is decoded and parsed as a CMap. Clearing hasEncoding
				// sends decodeString to the CMap path.
				case 338928268:
					if (currentEntry.getObject().getKind() == PdfObjectType.REFERENCEOBJECT) {
						dictionary = (PdfDictionary)currentEntry.getObject().resolve(resolver);
						indirect = true;
						hasEncoding = false;
						
						this.indirectDecoder = new CMapParser(((ByteSource)dictionary).decodeData());
					}
					break;
			}
			if(processed)
				break;
			currentEntry = currentEntry.getNext();
		}

		// Only when no encoding and no CMap were found, the base font name is compared with
		// strings[5] and strings[4] to choose a built-in encoding and its decoder.
		if (!hasEncoding && !indirect) {
			if (fontDescriptor.equals(strings[5])) {
				encodingName = strings[1];
				standardDecoder = new StandardFontDecoder(fontDescriptor);
			}
			else if(fontDescriptor.equals(strings[4])) {
				encodingName = strings[2];
				standardDecoder = new StandardFontDecoder(fontDescriptor);
			}
		}
	}

	@Override
	boolean isEncoded() {
		return hasEncoding;
	}

	@Override
	boolean isIndirect() {
		return indirect;
	}

	@Override
	Font getFont() 
	{
		// Want to see if there is a cached font to match.
		if (font != null) {
			return font;
		}
		else {
			return super.getFont();
		}
	}

	/**
	 * Chars are XORed with 12, 75 and 44 at positions 1 to 3 modulo 5 and with 126 at the rest,
	 * then interned.
	 */
	private static String decodeChars(char[] data) {
		int total = data.length;

		for(int i=0; total>i; ++i) {
			int k;

			switch(i%5) {
				case 1:
					k = 12;
					break;
				case 2:
					k = 75;
					break;
				case 3:
					k = 44;
					break;
				default:
					k = 126;
			}

			data[i] = (char)(data[i]^k);
		}
		return (new String(data)).intern();
	}
	/**
	 * A one-char input is XORed with 126 here and again with 126 at position 0 in decodeChars, so
	 * it comes back unchanged.
	 */
	private static char[] toChars(String txt) {
		char[] chars = txt.toCharArray();
		
		if (chars.length == 1) {
			chars[0] = (char)(chars[0]^126);
		}
		return chars;
	}
}
