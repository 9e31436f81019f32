/*
 * Builds the cross-reference section and trailer in one byte buffer and sends it to the stream in
 * a single write. The constructor sizes the buffer from the DocumentLayout, so the layout must be
 * complete first. writeTo writes the entry count, each element's order value, a trailer with the
 * count and a two-copy document ID, and then the preamble index.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class CrossRefWriter extends PdfTokenWriter {

	private static String errorPrefix = decodeChars(prepareChars(""));

	private DocumentLayout objects;
	private int entryCount;
	private int totalLength;
	private int suffixLength;
	private int position2 = 0;

	CrossRefWriter(DocumentLayout objects1) {
		this.objects = objects1;

		// One more than the third group's end index, so an end of 9 gives 10 entries.
		entryCount = objects.getThirdGroupEnd() + 1;
		// The buffer holds twice digitCount(entryCount), 20 bytes per entry, digitCount of the
		// preamble index and 117 fixed bytes. For example, 10 entries with digit counts of 2 and 3
		// give 4 + 200 + 3 + 117 = 324.
		totalLength = digitCount(entryCount) * 2 + entryCount * 20
				+ digitCount(objects.getPreamble().getIndex()) + 44 + 73;
		suffixLength = super.digitCount(objects.getThirdGroupEnd() + 1) + 7;
	}

	private static String decodeChars(char[] elements) {
		char[] chars = elements;
		int len = chars.length;
		for (int i = 0; len > i; i++) {
			char b = chars[i];
			int key;
			switch (i % 5) {
				case 0 :
					key = 92;
					break;
				case 1 :
					key = 81;
					break;
				case 2 :
					key = 112; // 0x70
					break;
				case 3 :
					key = 17;
					break;
				default :
					key = 31; // 0x1f
			}
			chars[i] = (char) (b ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] prepareChars(String val) {
		char[] oVals = val.toCharArray();
		if (oVals.length == 1) {
			oVals[0] ^= 31; // 0x1f
		}
		return oVals;
	}

	void writeTo(OutputStream output) {
		// Each call gets a fresh buffer of the constructor's size, and only the first position
		// bytes are sent.
		buffer = new byte[totalLength];

		writeBytes(PdfTokenWriter.objPrefix);
		writeInt(entryCount);
		writeBytes(PdfTokenWriter.objSuffix);

		int i = 0;
		if (PdfIndirectObject.strictMode || i < objects.getThirdGroupEnd()) {
			do {
				writeIntWithSuffix(objects.getElement(i).getOrder());
			} while (++i < objects.getThirdGroupEnd());
		}

		writeBytes(PdfTokenWriter.streamSuffix);
		writeDictStart();

		writeNameBytes(PdfTokenWriter.xrefKeyword);
		writeSpace();
		writeInt(entryCount);
		writeNameBytes(PdfTokenWriter.idBytes);
		writeArrayStart();
		// Both slots of the ID array get the same ID bytes.
		writeHexString(objects.getDocument().getIdBytes());
		writeHexString(objects.getDocument().getIdBytes());
		writeArrayEnd();

		writeDictEnd();
		writeBytes(PdfTokenWriter.emptyString);
		writeInt(objects.getPreamble().getIndex());
		writeBytes(PdfTokenWriter.streamPrefix);
		try {
			output.write(buffer, 0, position);
		} catch (IOException e) {
			// An IOException is wrapped in the unchecked GeneratorException.
			throw new GeneratorException(errorPrefix
					+ e);
		}
	}

	void setPosition(int value) {
		position2 = value;
	}

	int getPosition() {
		return position2;
	}

	int getTotalLength() {
		return totalLength;
	}

	/**
	 * The stored position plus digitCount(entryCount) + 7.
	 */
	int getEndOffset() {
		return position2 + suffixLength;
	}
}
