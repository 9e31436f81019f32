package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;

import java.io.OutputStream;
import java.util.zip.Deflater;

class EncryptedWriter extends PdfStreamWriter {

private EncryptionAlgorithm encryption;

/**
 * Initializes a new instance of <code>EncryptedWriter</code> class.
 * @param output1 represents output stream where the generated data
 * is written.
 * @param document1 represents the document instance to encrypt.
 * @param encryption1 represents encryption algorithm.
 */
EncryptedWriter(OutputStream output1, Document document1, EncryptionAlgorithm encryption1) {
	super(output1, document1);
	this.encryption = encryption1;
}

/**
 * Writes the length of stream or the coded text in encoding format
 * depending on encryption settings. This method overrides
 * the inherited behavior.
 * @param value represents the length to be written.
 */
@Override
public void writeLength(int value) {
	boolean strict = (DocumentWriter.strictMode);

	if (encryption == EncryptionAlgorithm.RC4) {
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
 * as encrypted Unicode, taking into account the encryption settings.
 * @param bytes represents the array of bytes containing the text to write.
 * @param forceUnicode not used; the bytes are always written as Unicode.
 */
public void writeUnicodeBytes(byte[] bytes, boolean forceUnicode) {
	boolean strict = (DocumentWriter.strictMode);

// Reserve room for the Unicode text, its byte order mark and the surrounding parentheses.
	ensureCapacity(bytes.length * 4 + 6);
	buffer[bufferPos++] = 40;
	encrypter.reset(objectNumber);
	if (encryption == EncryptionAlgorithm.RC4) {
		writeEscapedByte(encrypter.encrypt((byte) -2));
		writeEscapedByte(encrypter.encrypt((byte) -1));
		int pos = 0;
		if (!strict) {
			for (; pos < bytes.length; ++pos) {
				writeEscapedByte(encrypter.encrypt((byte) (bytes[pos] >> 8)));
				writeEscapedByte(encrypter.encrypt(bytes[pos]));
			}
		}
		else {
			do {
				writeEscapedByte(encrypter.encrypt((byte) (bytes[pos] >> 8)));
				writeEscapedByte(encrypter.encrypt(bytes[pos]));
			} while (++pos < bytes.length);
		}
	}
	else {
		byte[] input = new byte[bytes.length * 2 + 2];
// BOM characters in Unicode mode.
		input[0] = -2;
		input[1] = -1;
		int pos = 0;
		int offset = 2;
		if (!strict) {
			for (; pos < bytes.length; ++pos) {
				input[offset++] = (byte) (bytes[pos] >> 8);
				input[offset++] = bytes[pos];
			}
		}
		else {
			do {
				input[offset++] = (byte) (bytes[pos] >> 8);
				input[offset++] = bytes[pos];
			} while (++pos < bytes.length);
		}
			input = encrypter.encrypt(input);
			pos = 0;
			if (!strict) {
				while (pos < input.length) {
					writeEscapedByte(input[pos]);
					++pos;
				}
			}
			else {
				do {
					writeEscapedByte(input[pos]);
				} while (++pos < input.length);
			}
	}

	buffer[bufferPos++] = 41;
	needsSpace = false;
}

	/**
	 * Writes the stream header, the encrypted stream data and the
	 * stream footer.
	 * @param data represents buffered data in form of an object
	 * that implements <code>BufferedData</code> interface, which represents
	 * the stream.
	 */
	@Override
	public void writeStream(BufferedData data) {
		ensureCapacity(7);
		System.arraycopy(DocumentWriter.streamHeader, 0, buffer, bufferPos, DocumentWriter.streamHeader.length);
		bufferPos += 7;
		flushBuffer();
		encrypter.reset(objectNumber);
		data.write(output, encrypter);
		if (encryption == EncryptionAlgorithm.RC4) {
			bytesWritten += data.size();
			if (DocumentWriter.strictMode) {
				bytesWritten += data.size() + 16 + (16 - data.size() % 16);
			}
		}
		else {
			bytesWritten += data.size() + 16 + (16 - data.size() % 16);
		}
		System.arraycopy(DocumentWriter.streamFooter, 0, buffer, 0, DocumentWriter.streamFooter.length);
		bufferPos = 10;
	}

	/**
	 * Writes the stream header, the encrypted stream data and the
	 * stream footer.
	 * @param bytes represents stream data in the form of byte array.
	 * @param length represents the total number of bytes to be used from the array.
	 */
	@Override
	public void writeStream(byte[] bytes, int length) {
		writeStream(bytes, 0, length);
	}

	/**
	 * Writes the stream header, the encrypted stream data and the
	 * stream footer.
	 * @param bytes represents stream data in the form of byte array.
	 * @param offset represents offset in the array from which byte transfer should start.
	 * @param length represents total number of bytes to be used from the array.
	 */
	@Override
	public void writeStream(byte[] bytes, int offset, int length) {
		ensureCapacity(7);
		System.arraycopy(DocumentWriter.streamHeader, 0, buffer, bufferPos, DocumentWriter.streamHeader.length);
		bufferPos += 7;
		flushBuffer();
		encrypter.reset(objectNumber);
		encrypter.encrypt(output, bytes, offset, length);
		if (encryption == EncryptionAlgorithm.RC4) {
			bytesWritten += length;
			if (DocumentWriter.strictMode) {
				bytesWritten += length + 16 + (16 - length % 16);
			}
		}
		else {
			bytesWritten += length + 16 + (16 - length % 16);
		}
		ensureCapacity(10);
		System.arraycopy(DocumentWriter.streamFooter, 0, buffer, bufferPos, DocumentWriter.streamFooter.length);
		bufferPos += 10;
	}

/**
 * Writes the stream header, the compressed and encrypted stream data
 * and the stream footer.
 * @param bytes represents stream data in the form of byte array.
 * @param length represents the total number of bytes to be used from the array.
 * @return the size of compressed data, padded to the cipher block size
 * unless RC4 is used.
 */
	@Override
	public int writeStreamWithCompression(byte[] bytes, int length) {
		boolean strict = (DocumentWriter.strictMode);

		ensureCapacity(7);
		System.arraycopy(DocumentWriter.streamHeader, 0, buffer, bufferPos, DocumentWriter.streamHeader.length);
		bufferPos += 7;
		flushBuffer();

		Deflater deflater = new Deflater();
		deflater.setInput(bytes, 0, length);
		deflater.finish();
		int extra = (int) (length * 1.002F + 12);
		byte[] arc = new byte[extra];
		int packedLength = deflater.deflate(arc);
		encrypter.reset(objectNumber);
		encrypter.encrypt(output, arc, 0, packedLength);
		System.arraycopy(DocumentWriter.streamFooter, 0, buffer, 0, DocumentWriter.streamFooter.length);
		bufferPos = 10;
		if (encryption == EncryptionAlgorithm.RC4) {
			bytesWritten += packedLength;
			return packedLength;
		}
		int fullLength = packedLength + 16 + (16 - packedLength % 16);
		bytesWritten += fullLength;
		if (Resource.counter != 0)
			DocumentWriter.strictMode = !strict;
		return fullLength;
	}

/**
 * Writes the specified text to the document stream, taking into account
 * the encryption settings. Falls back to Unicode when a character has
 * no single-byte code.
 * @param text string to be written.
 */
	@Override
	public void writeText(String text) {
		boolean strict = (DocumentWriter.strictMode);
// Reserve room for the Unicode text, its byte order mark and the surrounding parentheses.
		ensureCapacity(text.length() * 4 + 6);
		buffer[bufferPos++] = 40;
		int add = bufferPos;
		encrypter.reset(objectNumber);
		if (encryption == EncryptionAlgorithm.RC4) {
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
					writeEscapedByte(encrypter.encrypt(b));
				}
			}
			else {
				do {
					byte b = encodeChar(text.charAt(pos));
					// A zero byte means the character has no single-byte code.
					if (b == 0) {
						commonEncoding = false;
					}
					writeEscapedByte(encrypter.encrypt(b));
				} while (++pos < text.length());
			}

			if (!commonEncoding) {
				bufferPos = add;
				encrypter.reset(objectNumber);
				writeEscapedByte(encrypter.encrypt((byte) -2));
				writeEscapedByte(encrypter.encrypt((byte) -1));
				pos = 0;
				if (!strict) {
					for (; pos < text.length(); ++pos) {
						writeEscapedByte(encrypter.encrypt((byte) (text.charAt(pos) >> 8)));
						writeEscapedByte(encrypter.encrypt((byte) text.charAt(pos)));
					}
				}
				else {
					do {
						writeEscapedByte(encrypter.encrypt((byte) (text.charAt(pos) >> 8)));
						writeEscapedByte(encrypter.encrypt((byte) text.charAt(pos)));
					} while (++pos < text.length());
				}
			}
		}
		else {
			byte[] input = new byte[text.length()];
			boolean commonEncoding = true;
			int pos = 0;
			if (!strict) {
				for (; pos < text.length(); ++pos) {
					input[pos] = encodeChar(text.charAt(pos));
					if (input[pos] == 0) {
						commonEncoding = false;
						break;
					}
				}
			}
			else {
				do {
					input[pos] = encodeChar(text.charAt(pos));
					if (input[pos] == 0) {
						commonEncoding = false;
					}
				} while (++pos < text.length());
			}
			if (commonEncoding) {
				input = encrypter.encrypt(input);
				ensureCapacity(input.length + 1);
				pos = 0;
				if (!strict) {
					while (pos < input.length) {
						writeEscapedByte(input[pos]);
						++pos;
					}
				}
				else {
					do {
						writeEscapedByte(input[pos]);
					} while (++pos < input.length);
				}
			}
			else {
				bufferPos = add;
				encrypter.reset(objectNumber);
				input = new byte[text.length() * 2 + 2];
// BOM characters in Unicode mode.
				input[0] = -2;
				input[1] = -1;
				pos = 0;
				int offset = 2;
				if (!strict) {
					for (; pos < text.length(); ++pos) {
						input[offset++] = (byte) (text.charAt(pos) >> 8);
						input[offset++] = (byte) text.charAt(pos);
					}
				}
				else {
					do {
						input[offset++] = (byte) (text.charAt(pos) >> 8);
						input[offset++] = (byte) text.charAt(pos);
					} while (++pos < text.length());
				}
				input = encrypter.encrypt(input);
				pos = 0;
				if (!strict) {
					while (pos < input.length) {
						writeEscapedByte(input[pos]);
						++pos;
					}
				}
				else {
					do {
						writeEscapedByte(input[pos]);
					} while (++pos < input.length);
				}
			}
		}

		buffer[bufferPos++] = 41;
		needsSpace = false;
	}

/**
 * Writes the sequence of bytes representing the coded text
 * taking into account the encryption settings. This method overrides
 * the inherited behavior.
 * @param bytes array of bytes containing the text to write.
 */
	@Override
	public void writeText(byte[] bytes) {
		boolean strict = (DocumentWriter.strictMode);

		ensureCapacity(bytes.length * 2 + 2);
		buffer[bufferPos++] = 40;
		flushBuffer();
		encrypter.reset(objectNumber);
		if (encryption == EncryptionAlgorithm.RC4) {
			int pos = 0;
			if (!strict) {
				for (; pos < bytes.length; ++pos) {
					writeEscapedByte(encrypter.encrypt(bytes[pos]));
				}
			}
			else {
				do {
					writeEscapedByte(encrypter.encrypt(bytes[pos]));
				} while (++pos < bytes.length);
			}
		}
		else {
			bytes = encrypter.encrypt(bytes);
			int pos = 0;
			if (!strict) {
				for (; pos < bytes.length; ++pos) {
					writeEscapedByte(bytes[pos]);
				}
			}
			else {
				do {
					writeEscapedByte(bytes[pos]);
				} while (++pos < bytes.length);
			}
		}
		buffer[bufferPos++] = 41;
		needsSpace = false;
	}

}
