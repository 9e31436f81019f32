package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.IntRef;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.LzwDecoder;

import java.util.ArrayList;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
  * This class stores raw byte data for streams.
  */

public class ByteSource extends PdfDictionary{
   	private static String [] strings = { decode(toChars("")), decode(toChars("")), 
   				decode(toChars("")), decode(toChars("")) };

	private static byte[] nameBytes = {76, 101, 110, 103, 116, 104};

	private boolean flateEncoded;
	private boolean otherEncoded;
	private boolean ascii85Encoded;
	private boolean cryptFilter = false;
	private boolean xrefStream = false;
	private int dataStart;
	private int dataEnd;
	private ObjectEntry filterNode;
	private int dataLength;
	private int offsetA;
	private int offsetB;

	ByteSource(PdfDictionary dictionary, ObjectResolver resolver) {
		super(dictionary);

		ObjectEntry node = dictionary.getFirstEntry();
		if (node != null) {
			do {  // Parse dictionary for the length and the other known entries.
				switch (node.getToken().getHash()) { 

				case 211216860: // length
					filterNode = node;
					dataLength = ((NumberObject) node.getObject().resolve(resolver)).intValue();
					node.setVisible(false);
					break;

				case 332800284:
					if (((NameToken) node.getObject()).getName().equals(strings[1])) {
						cryptFilter = true;
					}
					break;

				case 396774696:
					offsetA = ((NumberObject) node.getObject()).intValue();
					break;

				case 144087516:
					offsetB = ((NumberObject) node.getObject()).intValue();
					break;

				default:
					break;
				}

				node = node.getNext();
			} while (node != null);
		}

		// Start at end of dictionary and move forward to stream data.
		int index = dictionary.getEnd() + 5;

		// Go to first linefeed character.
		while (getData()[index] != '\n' && getData()[index] != '\r') ++index;

		// Make sure we don't have a \r\n.
		++index;
		if (getData()[index] == '\n' && getData()[index - 1] == '\r') ++index;

		// You now have the start of the data stream.
		dataStart = index;

		// Check, see if you can get to the end of the stream by using the dataLength.
		int end = index + dataLength;

		// If you don't have the end ignoring the dataLength field, look for it.
		if (dataLength < 0 || dataLength >= getData().length - index) {
			end = findEndstreamOffset();
		}
		
		do {  // Find the 'm' that ends the endstream keyword.
  
      while (end < getData().length && getData()[end]!='m')

			end++;

		} while (false);

		if ((end + 1) < getData().length)
			dataEnd = skipTrailingWhiteSpace(end + 1);
		else
			dataEnd = getData().length;

		if (getDocument().isEncrypted()) {
			if (getDocument().getSecurityHandler() != null
					&& !getDocument().getSecurityHandler().usesCryptFilters()) {
				if (getDocument().getSecurityHandler().getEncryptMetadata()) {
					getDocument().decrypt(getData(), dataStart, dataLength);
				} else if (dictionary.getDictType() != null
						&& dictionary.getDictType().equals(strings[0])) {
					getDocument().decrypt(getData(), dataStart, dataLength);
				}
			} else if (dictionary.findNestedType() != null
					&& dictionary.findNestedType().equals(getDocument().getSecurityHandler().getCryptFilter())) {
				getDocument().decrypt(getData(), dataStart, dataLength);
			}
		}

		if (dictionary.getDictType() != null
				&& dictionary.getDictType().equals(strings[0])) {
			xrefStream = true;
		}
	}

	ByteSource(ByteSource other) {
		super(other);
		dataStart = other.dataStart;
		dataLength = other.dataLength;
		dataEnd = other.dataEnd;
	}

	private void detectFilters(PdfObject object) {
		int index = 0;
		if (object.getKind() == PdfObjectType.ARRAYOBJECT) {
			ArrayObject filter = (ArrayObject) object;
			while (index < filter.getItemCount()) {

				switch (((NameToken) filter.getItem(index)).getHash()) {
	
				case 35923684: // flatedecode
					flateEncoded = true;
					break;

				case 966427151: // ascii85decode
					ascii85Encoded = true;
					break;
	
				case 216500224:
					otherEncoded = true;
					break;
	
				default:
					break;
				}

				++index;
			}
		} else {
			NameToken name = (NameToken) object;
			flateEncoded = (name.getHash() == 35923684);
			ascii85Encoded = (name.getHash() == 966427151);
			otherEncoded = (name.getHash() == 216500224);
		}
	}

	private void writeEncodedValue(byte[] decodedBuffer, IntRef offset,
			int value, int size) {

		if (size == 1)
			value += 614125;

		if (size == 2)
			value += 7225;

		if (size == 3)
			value += 85;

		decodedBuffer[offset.value++] = (byte) ((value & 0xFF000000) >> 24);

		if (size == 1)
			return;

		decodedBuffer[offset.value++] = (byte) ((value & 0x00FF0000) >> 16);

		if (size == 2)
			return;

		decodedBuffer[offset.value++] = (byte) ((value & 0x0000FF00) >> 8);

		if (size == 3)
			return;

		decodedBuffer[offset.value++] = (byte) (value & 0x000000FF);
	}

	private void writeZeroGroup(byte[] decodedBuffer, IntRef groupStart,
			IntRef offset) {
		decodedBuffer[offset.value++] = 0;
		decodedBuffer[offset.value++] = 0;
		decodedBuffer[offset.value++] = 0;
		decodedBuffer[offset.value++] = 0;
		++groupStart.value;
		groupStart.value = skipWhitespace(groupStart.value);
	}

	/*
	 * Decodes one group of up to five base-85 digits. Returns false when the
	 * group was cut short by the '~' end marker.
	 */
	private boolean decodeGroup(byte[] decodedBuffer, IntRef groupStart,
			IntRef offset) {
		int decodedValue = (toUnsigned2(getData()[groupStart.value++]) - 33) * 52200625;
		groupStart.value = skipWhitespace(groupStart.value);
		decodedValue += (toUnsigned2(getData()[groupStart.value++]) - 33) * 614125;
		groupStart.value = skipWhitespace(groupStart.value);

		if (getData()[groupStart.value] == '~') {
			writeEncodedValue(decodedBuffer, offset, decodedValue, 1);
		} else {
			int numberOfValues = 2;
			decodedValue += (toUnsigned2(getData()[groupStart.value++]) - 33) * 7225;
			groupStart.value = skipWhitespace(groupStart.value);
			if (getData()[groupStart.value] != '~') {
				numberOfValues = 3;
				decodedValue += (toUnsigned2(getData()[groupStart.value++]) - 33) * 85;
				groupStart.value = skipWhitespace(groupStart.value);
				if (getData()[groupStart.value] != '~') {
					writeEncodedValue(decodedBuffer, offset,
							decodedValue + (toUnsigned2(getData()[groupStart.value++]) - 33), 4);
					groupStart.value = skipWhitespace(groupStart.value);
					return true;
				}
			}
			writeEncodedValue(decodedBuffer, offset, decodedValue, numberOfValues);
		}
		groupStart.value = skipWhitespace(groupStart.value);
		return false;
	}

	/**
	 * Converts a signed byte into an unsigned int.
	 * 
	 * @param value
	 *            Byte to convert to unsigned int.
	 * @return Unsigned int
	 */
	private int toUnsigned2(byte value) {
		return (value < 0) ? value + 256 : value;
	}

	/**
	 * Skips a series of whitespace characters.
	 * 
	 * @param index
	 *            Index in the data to start at.
	 * @return New index past whitespace.
	 */
	private int skipWhitespace(int index) {
		while (toUnsigned2(getData()[index]) <= 32) {
			++index;
		}
		return index;
	}

	/*
	 * This method walks backwards from the end of the data looking for the
	 * endstream token and returns the offset of the token start.
	 */

	private int findEndstreamOffset() {
		int position = getData().length - 1;
		while (position > dataStart) {
			if (getData()[position] == 'm' && getData()[position - 1] == 'a'
					&& getData()[position - 2] == 'e' && getData()[position - 3] == 'r'
					&& getData()[position - 4] == 't'
					&& getData()[position - 5] == 's' && getData()[position - 6] == 'd'
					&& getData()[position - 7] == 'n' && getData()[position - 8] == 'e') {
				position -= 8;
				if (super.getData()[position - 1] == '\n')
					--position;
				dataLength = position - dataStart;
				filterNode.setVisible(false);
				filterNode = null;
				return position;
			}
			--position;
		}

		throw new MergerException(strings[2] + dataLength + strings[3]);
	}

	/*
	 * This method looks for the stream token.
	 * 
	 * @return Returns the start of the data stream.
	 */

	private int findDataStart() {
		int end;
		if (dataStart == -1) {
			end = getEnd();
			if (getData()[end] != 's')
				return -1;
			end += 5;
			if (getData().length < end + dataLength + 9 || getData()[end] != 'm')
				return -1;
			while (getData()[end] != '\n')
				++end;
			++end;
			dataStart = end;
		}
		return dataStart;
	}

	/*
	 * This method extracts the data from a stream without decoding the data.
	 * 
	 * @return byte[] of raw data from stream.
	 */

	private byte[] extractRawStream() {

		int length;
		int end;
		int start;
		int index;
		byte[] rawStream = getData();
		int i = 0;
		start = 0;

		while (i < rawStream.length) {
			if (rawStream[i] == 's' && rawStream[i + 1] == 't'
					&& rawStream[i + 2] == 'r' && rawStream[i + 3] == 'e'
					&& rawStream[i + 4] == 'a' && rawStream[i + 5] == 'm') {
				start = i + 6;
				break;
			}
			++i;
		}
	
		while (rawStream[start] == 13 || rawStream[start] == 10
				|| rawStream[start] == 32)
			++start;

		end = 0;
		i = rawStream.length - 1;
		
		while (i > 0) {
			if (rawStream[i] == 'm' && rawStream[i - 1] == 'a'
					&& rawStream[i - 2] == 'e' && rawStream[i - 3] == 'r'
					&& rawStream[i - 4] == 't' && rawStream[i - 5] == 's'
					&& rawStream[i - 6] == 'd' && rawStream[i - 7] == 'n') {
				index = i - 8;
				if (rawStream[index] == 101) {
					end = index;
					break;
				}
			}
			--i;
		}
		
		while (rawStream[end - 1] == 13 || rawStream[end - 1] == 10
				|| rawStream[end - 1] == 32)
			--end;

		length = end - start;

		byte[] data = new byte[length];
		System.arraycopy(rawStream, start, data, 0, length);
		return data;
	}

	private static String decode(char[] on) {
		char[] bytes = on;
		int length = on.length;
		for (int index = 0; (length > index); index++) {
			char b = bytes[index];
			int a;
			switch (index % 5) {

			case 0:
				a = 2;
				break;

			case 1:
				a = 24;
				break;

			case 2:
				a = 31;
				break;

			case 3:
				a = 92;
				break;

			default:
				a = 87;
			}
			b ^= a;
			bytes[index] = b;
		}
		return new String(bytes).intern();
	}

	private static char[] toChars(String on) {
		char[] bytes = on.toCharArray();
		if (bytes.length == 1)
			bytes[0] ^= 87;
		return bytes;
	}

	/**
	 * Called to get the end point of this ByteSource.
	 * 
	 * @return end point of ByteSource in original byte[]
	 */
	@Override
	public int getEnd() {
		return dataEnd;
	}

	/*
	 * This method decodes data from ascii85 format.
	 */

	byte[] decodeAscii85(int offset) {
		// a z stands for four zero bytes, so the output can be four times the input
		byte[] decodedBuffer = new byte[this.dataLength * 4 + 4];
		IntRef readOffset = new IntRef(skipWhitespace(offset));
		IntRef writeOffset = new IntRef(0);

		if (getData()[readOffset.value] != '~') {
			do {
				if (getData()[readOffset.value] == 'z') {
					writeZeroGroup(decodedBuffer, readOffset, writeOffset);
					continue;
				}
				if (!decodeGroup(decodedBuffer, readOffset, writeOffset)) {
					break;
				}
			} while (getData()[readOffset.value] != '~');
		}
	
		byte[] result = new byte[writeOffset.value];
		System.arraycopy(decodedBuffer, 0, result, 0, writeOffset.value);
		return result;
	}

	@Override
	public void draw(DocumentWriter writer) {
		if (isDrawable()) {
			writer.writeDictionaryOpen();
			drawEntries(writer);
			writer.writeName(nameBytes);
			writer.writeStreamLength(dataLength);
			writer.writeDictionaryClose();

			if (!xrefStream) {
				writer.writeStream(getData(), dataStart, dataLength);
				return;
			}

			if (writer.getDocument().getSecurity() == null
					|| writer.getDocument().getSecurity().isStreamEncryptionSkipped()) {
				writer.writeStream(getData(), dataStart, dataLength);
				return;
			}

			writer.writeRawStream(getData(), dataStart, dataLength);
		}
	}

	public byte[] decodeData() {
		int i;
		flateEncoded = false;
		ascii85Encoded = false;
		otherEncoded = false;
		byte[] decodedData = null;

		ObjectEntry node = getFirstEntry();
		if (node != null) {
			do {  
				if (node.getToken().getHash() == 111594775) // filter
					detectFilters(node.getObject());
				node = node.getNext();
			} while (node != null);
		}
		dataStart = findDataStart();

		if (dataLength == 0) {
			return new byte[0];
		}

		if (ascii85Encoded) {
			decodedData = decodeAscii85(dataStart);
			if (!flateEncoded && !otherEncoded)
				return decodedData;
		}

		int data;
		byte[] buffer;
		if (flateEncoded) {
			buffer = new byte[dataLength * 4];

			Inflater inflater = new Inflater();
			if (ascii85Encoded) {
				inflater.setInput(decodedData, 0, decodedData.length);
			} else {
				inflater.setInput(getData(), dataStart, dataLength); 
			}

			try {
				data = inflater.inflate(buffer);
			} catch (DataFormatException e) {
				data = 0;
				e.printStackTrace(System.err);
			}

			if (data == buffer.length) {
				// The output filled the buffer, so keep inflating into more buffers.
				ArrayList<byte[]> deflateCache = new ArrayList<>(4);
				do {
					deflateCache.add(buffer);
					buffer = new byte[buffer.length];
					try {
						data = inflater.inflate(buffer);
					} catch (DataFormatException e) {
						data = 0;
						e.printStackTrace(System.err);
					}
				} while (data >= buffer.length);

				decodedData = new byte[(buffer.length * deflateCache.size())
						+ data];
				for (i = 0; i < deflateCache.size(); i++) {
					System.arraycopy(deflateCache.get(i), 0, decodedData, i
							* buffer.length, buffer.length);
				}
				System.arraycopy(buffer, 0, decodedData, i * buffer.length, data);
			} else {
				decodedData = new byte[data];
				System.arraycopy(buffer, 0, decodedData, 0, data);
			}
		}

		if (otherEncoded) {
			if (!ascii85Encoded && !flateEncoded) {
				decodedData = extractRawStream();
			}
	
			LzwDecoder decoder2 = new LzwDecoder(decodedData, decodedData.length * 4);
			decodedData = new byte[decoder2.getLength()];
			System.arraycopy(decoder2.getData(), 0, decodedData, 0, decoder2.getLength());
			return decodedData;
		}

		if (!flateEncoded & !ascii85Encoded) {
			decodedData = new byte[dataLength];
			System.arraycopy(getData(), dataStart, decodedData, 0, dataLength);
		}
		return decodedData;
	}

	/**
	 * Called to determine if the stream contained Flate encoded data.
	 * 
	 * @return true if Flate encoded.
	 */
	public boolean isFlateEncoded() {
		return flateEncoded;
	}

	/**
	 * Called to determine if the stream contained ASCII85 encoded data.
	 * 
	 * @return true if Ascii85 encoded.
	 */
	public boolean isAscii85Encoded() {
		return ascii85Encoded;
	}

	/**
	 * Called to determine if the stream uses the filter decoded by LzwDecoder.
	 * 
	 * @return true if that filter is present.
	 */
	public boolean hasOtherFilter() {
		return otherEncoded;
	}

	/**
	 * Called to determine if the checked name entry of the stream matched.
	 * 
	 * @return true if the name entry matched.
	 */
	public boolean hasCryptFilter() {
		return cryptFilter;

	}

	/**
	 * Called to get offset A.
	 * 
	 * @return offset A.
	 */
	public int getOffsetA() {
		return offsetA;
	}

	/**
	 * Called to get offset B.
	 * 
	 * @return offset B.
	 */
	public int getOffsetB() {
		return offsetB;
	}

	/**
	 * Called to write the stream data to PDF.
	 * 
	 * @param writer
	 *            DocumentWriter to write stream to.
	 */
	public void writeStream(DocumentWriter writer) {
		writer.writeName(nameBytes);
		writer.writeNumber(dataLength + 16 + (16 - dataLength % 16));
		writer.writeDictionaryClose();
		writer.writeEncryptedStream(getData(), dataStart, dataLength);
	}
}
