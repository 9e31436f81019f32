package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;

import java.io.OutputStream;
import java.util.zip.Deflater;

public class UnencryptedWriter extends PdfWriter2 {
/**
 * Initializes a new instance of <code>UnencryptedWriter</code> class.
 * @param output1 output stream, where generated PDF document is written.
 * @param document1 document to be written.
 */
public UnencryptedWriter(OutputStream output1, Document document1) {
	super(output1, document1);
}

/**
 * Writes the length of stream or the coded text in encoding format
 * depending on encryption settings. This method overrides
 * the inherited behavior.
 * @param value length to be written.
 */
@Override
public void writeLength(int value) {
	boolean strict = (PdfIndirectObject.strictMode);

	if (security.getEncryption() == EncryptionAlgorithm.RC4) {
		writeNumber(value);
		if (!strict) return;
	}
	if (security.isUnpadded()) {
		writeNumber(value);
		if (!strict) return;
	}
	writeNumber(value + 16 + (16 - value % 16));
}

/**
 * Writes the sequence of bytes representing the coded text
 * as Unicode, taking into account the encryption settings. This method
 * overrides the inherited behavior.
 * @param bytes array of bytes containing the text to write.
 * @param forceUnicode not used; the bytes are always written as Unicode.
 */
@Override
public void writeBytes(byte[] bytes, boolean forceUnicode) {
	boolean strict = (PdfIndirectObject.strictMode);

// Reserve room for the Unicode text and the surrounding parentheses.
	int length;

	if (security.getEncryption() == EncryptionAlgorithm.RC4) {
		ensureCapacity(bytes.length * 4 + 4);
		if (strict) {
			length = bytes.length * 4;
			ensureCapacity(length + 16 + (16 - length % 16));
		}
	}
	else {
		length = bytes.length * 4;
		ensureCapacity(length + 16 + (16 - length % 16));
	}

	buffer[bufferPos++] = 40;
	addRawSegment();

// BOM characters in Unicode mode.
	buffer[bufferPos++] = -2;
	buffer[bufferPos++] = -1;
	int pos = 0;
	if (!strict) {
		for (; pos < bytes.length; ++pos) {
			buffer[bufferPos++] = (byte) (bytes[pos] >> 8);
			buffer[bufferPos++] = bytes[pos];
		}
	}
	else {
		do {
			buffer[bufferPos++] = (byte) (bytes[pos] >> 8);
			buffer[bufferPos++] = bytes[pos];
		} while (++pos < bytes.length);
	}

	currentObject.getReferences().addObject(new ByteSource(buffer, segmentStart, bufferPos - segmentStart));
	segmentStart = bufferPos;
	buffer[bufferPos++] = 41;
	needsSeparator = false;
}

/**
 * Marks the current object as containing a stream, accounts for the
 * stream length and adds the reference to the given stream to the list
 * of references of the indirect object.
 * @param data buffered data in form of an object that implements
 * <code>BufferedData</code> interface,
 * which represents the stream.
 */
@Override
public void writeStream(BufferedData data) {
	currentObject.setGeneration((byte) (currentObject.getGeneration() | 0x80));

	if (security.getEncryption() == EncryptionAlgorithm.RC4) {
		streamBytes += data.size();
		if (PdfIndirectObject.strictMode) {
			streamBytes += data.size() + 16 + (16 - data.size() % 16);
		}
	}
	else {
		streamBytes += data.size() + 16 + (16 - data.size() % 16);
	}

	addRawSegment();
	currentObject.getReferences().addObject(new EncryptedStreamWriter(data));
}

/**
 * Marks the current object as containing a stream, accounts for the
 * stream length and adds the reference to the given bytes to the list
 * of references of the indirect object.
 * @param bytes stream data in the form of byte array.
 * @param length the total number of bytes to be used from the array.
 */
@Override
public void writeStream(byte[] bytes, int length) {
	writeStream(bytes, 0, length);
}

/**
 * Marks the current object as containing a stream, accounts for the
 * stream length and adds the reference to the given bytes to the list
 * of references of the indirect object.
 * @param bytes stream data in the form of byte array.
 * @param offset offset in the array from which byte transfer should start.
 * @param length total number of bytes to be used from the array.
 */
@Override
public void writeStream(byte[] bytes, int offset, int length) {
	currentObject.setGeneration((byte) (currentObject.getGeneration() | 0x80));

	if (security.getEncryption() == EncryptionAlgorithm.RC4) {
		streamBytes += length;
		if (PdfIndirectObject.strictMode) {
			streamBytes += length + 16 + (16 - length % 16);
		}
	}
	else {
		streamBytes += length + 16 + (16 - length % 16);
	}

	addRawSegment();
	currentObject.getReferences().addObject(new BytesSegment(bytes, offset, length));
}

/**
 * Compresses the given bytes into the buffer and adds the reference to
 * the compressed data to the list of references of the indirect object.
 * @param bytes stream data in the form of byte array.
 * @param length the total number of bytes to be used from the array.
 * @return the size of compressed data (number of bytes).
 */
@Override
public int writeStreamWithCompression(byte[] bytes, int length) {
	boolean strict = (PdfIndirectObject.strictMode);

	currentObject.setGeneration((byte) (currentObject.getGeneration() | 0x80));
	addRawSegment();

// Compression needs extra space.
	int extra = (int) (length * 1.002F + 12);
	if (security.getEncryption() == EncryptionAlgorithm.RC4) {
		ensureCapacity(extra);
		if (strict) {
			ensureCapacity(extra + 16 + (16 - extra % 16));
		}
	}
	else {
		ensureCapacity(extra + 16 + (16 - extra % 16));
	}

	Deflater deflater = new Deflater();
	deflater.setInput(bytes, 0, length);
	deflater.finish();
	int packedLength = deflater.deflate(buffer, bufferPos, extra);

	currentObject.getReferences().addObject(new BytesSegment(buffer, bufferPos, packedLength));

	bufferPos += packedLength;
	segmentStart = bufferPos;

	if (security.getEncryption() == EncryptionAlgorithm.RC4) {
		streamBytes += packedLength;
		if (strict) {
			streamBytes += packedLength + 16 + (16 - packedLength % 16);
		}
	}
	else {
		streamBytes += packedLength + 16 + (16 - packedLength % 16);
	}

	return packedLength;
}

/**
 * Writes the specified text to the document stream, taking into account
 * the encryption settings. Falls back to Unicode when a character has
 * no single-byte code.
 * @param text string to be written.
 */
@Override
public void writeText(String text) {
	boolean strict = (PdfIndirectObject.strictMode);

// Reserve room for the Unicode text and the surrounding parentheses.
	int length;

	if (security.getEncryption() == EncryptionAlgorithm.RC4) {
		ensureCapacity(text.length() * 4 + 4);
		if (strict) {
			length = text.length() * 4;
			ensureCapacity(length + 16 + (16 - length % 16));
		}
	}
	else {
		length = text.length() * 4;
		ensureCapacity(length + 16 + (16 - length % 16));
	}

	buffer[bufferPos++] = 40;
	int add = bufferPos;
	addRawSegment();

	boolean commonEncoding = true;
	int pos = 0;
	if (!strict) {
		for (; pos < text.length(); ++pos) {
			byte b = encodeChar(text.charAt(pos));
			// A zero byte means the character has no single-byte code.
			if (b == 0) {
				commonEncoding = false;
				break;
			}
			buffer[bufferPos++] = b;
		}
	}
	else {
		do {
			byte b = encodeChar(text.charAt(pos));
			// A zero byte means the character has no single-byte code.
			if (b == 0) {
				commonEncoding = false;
			}
			buffer[bufferPos++] = b;
		} while (++pos < text.length());
	}

	if (commonEncoding)
		currentObject.getReferences().addObject(new ByteSource(buffer, add, bufferPos - add));
	segmentStart = bufferPos;

	if (!commonEncoding) {
		addRawSegment();
		bufferPos = add;
		// BOM characters in Unicode mode.
		buffer[bufferPos++] = -2;
		buffer[bufferPos++] = -1;
		pos = 0;
		if (!strict) {
			for (; pos < text.length(); ++pos) {
				buffer[bufferPos++] = (byte) (text.charAt(pos) >> 8);
				buffer[bufferPos++] = (byte) text.charAt(pos);
			}
		}
		else {
			do {
				buffer[bufferPos++] = (byte) (text.charAt(pos) >> 8);
				buffer[bufferPos++] = (byte) text.charAt(pos);
			} while (++pos < text.length());
		}
		currentObject.getReferences().addObject(new ByteSource(buffer, add, bufferPos - add));
		segmentStart = bufferPos;
	}

	buffer[bufferPos++] = 41;
	needsSeparator = false;
}

/**
 * Writes the sequence of bytes representing the coded text
 * taking into account the encryption settings. This method overrides
 * the inherited behavior.
 * @param bytes array of bytes containing the text to write.
 */
@Override
public void writeText(byte[] bytes) {
	ensureCapacity(1);
	buffer[bufferPos++] = 40;
	addRawSegment();
	currentObject.getReferences().addObject(new ByteSource(bytes, 0, bytes.length));
	ensureCapacity(1);
	buffer[bufferPos++] = 41;
	needsSeparator = false;
}


}
