/*
 * Builds one fixed-size block of bytes for a laid-out document and writes it to a stream. The
 * constructor works out the buffer size from the layout's object numbers and from the data lengths
 * of the catalog, info and optional outlines references. writeTo then allocates that buffer and
 * fills it with one entry per object, running from the header through the layout elements to the
 * xref. A dictionary of references and two ID hex strings follows, and spaces pad out the rest of
 * the buffer.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.io.IOException;
import java.io.OutputStream;

class PdfFileWriter extends PdfTokenWriter {
	/**
	 * Built once when the class loads by passing the literal through prepareChars and then
	 * decodeChars; writeTo prefixes it to the IOException text when the stream write fails.
	 */
	private static String errorPrefix = decodeChars(prepareChars(""));

	private int index = 0;
	private DocumentLayout document;
	private PdfIndirectObject catalogRef;
	private PdfIndirectObject infoRef;
	private PdfIndirectObject outlinesRef;
	private int firstObjectNumber;
	private int objectCount;
	private int trailerLength;
	private int bufferSize;

	PdfFileWriter(DocumentLayout _document) {
		document = _document;
		catalogRef = document.getDocument().getCatalogRef();
		infoRef = document.getDocument().getInfoRef();
		outlinesRef = document.getDocument().getOutlinesRef();
		// For example, thirdGroupEnd 9 and totalCount 15 give firstObjectNumber 10 and objectCount
		// 15 - 10 + 3 = 8, matching the entries writeTo emits: the header, elements 9 to 14 and
		// the xref.
		this.firstObjectNumber = document.getThirdGroupEnd() + 1;
		this.objectCount = document.getTotalCount() - this.firstObjectNumber + 3;
		// Reserves 20 bytes per entry plus the digits of the numbers written around them; with the
		// numbers above this is 2 + 1 + 160 + 2 = 165.
		int _firstEntryLength = digitCount(this.firstObjectNumber) + digitCount(objectCount) + objectCount * 20
				+ digitCount(document.getTotalCount() + 3);
		trailerLength = digitCount(document.getDocument().getTotalLength()) + 1;
		// writeTo never resizes the buffer, so this total, with its constant addends, caps
		// everything writeTo can write.
		bufferSize = _firstEntryLength + trailerLength + catalogRef.getDataLength() + 4 + infoRef.getDataLength() + 4;
		if (outlinesRef != null) {
			bufferSize += outlinesRef.getDataLength() + 13;
		}
		bufferSize += 136;
	}

	/**
	 * XORs each character in place with a key chosen by its position modulo 5: positions 1, 2 and
	 * 3 each have their own key, while 0 and 4 share the default key. The interned result is
	 * returned.
	 */
	private static String decodeChars(char[] chars) {
		int i;
		char character;

		for (i = 0; chars.length > i; i++) {
			character = chars[i];
			switch (i % 5) {
			case 1:
				character = (char) (character ^ 96);
				break;
			case 2:
				character = (char) (character ^ 53);
				break;
			case 3:
				character = (char) (character ^ 72);
				break;
			default:
				character = (char) (character ^ 117);
				break;
			}
			chars[i] = character;
		}

		return new String(chars).intern();
	}

	/**
	 * Only a one-character input is changed, pre-XORed with the key decodeChars applies at
	 * position 0, so decodeChars undoes it.
	 */
	private static char[] prepareChars(String val) {
		char[] charArray = val.toCharArray();
		if (charArray.length == 1) {
			charArray[0] = (char) (charArray[0] ^ 117);
		}
		return charArray;
	}

	void writeTo(OutputStream outputStream) {
		// With strictMode set, Resource.counter is bumped and the element loop runs at least once
		// even with no elements left. One extra space is also written before the padding.
		boolean bFlag = PdfIndirectObject.strictMode;
		int i;
		buffer = new byte[bufferSize];
		writeBytes(indirectPrefix);
		writeInt(firstObjectNumber);
		writeSpace();
		writeInt(objectCount);
		writeNewline();
		writeIntWithSuffix(document.getHeader().getIndex());
		i = document.getThirdGroupEnd();
		if (bFlag)
			Resource.counter++;
		if (bFlag || i < document.getTotalCount())
			do {
				writeIntWithSuffix(document.getElement(i).getOrder());
				++i;
			} while (i < document.getTotalCount());
		writeIntWithSuffix(document.getXref().getIndex());
		writeBytes(streamSuffix);
		writeDictStart();
		writeNameBytes(xrefKeyword);
		writeSpace();
		writeInt(document.getTotalCount() + 3);
		writeNameBytes(emptyArray);
		writeSpace();
		writeInt(document.getTrailer().getPosition());
		writeNameBytes(trailerKeyword);
		writeSpace();
		writeValue(catalogRef);
		writeNameBytes(emptyDict);
		writeSpace();
		writeValue(infoRef);
		if (outlinesRef != null) {
			writeNameBytes(startxrefKeyword);
			writeSpace();
			writeValue(outlinesRef);
		}
		writeNameBytes(idBytes);
		writeArrayStart();
		writeHexString(document.getDocument().getIdBytes());
		writeHexString(document.getDocument().getIdBytes());
		writeArrayEnd();
		writeDictEnd();
		writeBytes(emptyString);
		buffer[(position++)] = 48;
		writeBytes(streamPrefix);
		if (bFlag)
			writeSpace();
		// Pads to bufferSize - 1 so the final newline makes the output exactly getBufferSize()
		// bytes whenever the content came out shorter.
		while (position < bufferSize - 1) {
			writeSpace();
		}
		writeNewline();
		try {
			outputStream.write(buffer, 0, position);
		} catch (IOException e) {
			throw new GeneratorException(errorPrefix + e);
		}
	}

	void setIndex(int index) {
		this.index = index;
	}

	int getIndex() {
		return index;
	}

	int getBufferSize() {
		return bufferSize;
	}
}
