/*
 * Reads a decoded stream whose start holds a list of integers and gives access to the objects
 * stored after them. The constructor reads two integers from the stream dictionary, matched by key
 * hash: count sets the size of the offset table and offset is the base added to each entry. It
 * then decodes the data once. readOffsets fills offsets by reading every second number, because
 * skipWhitespace passes over the number before each one. objectAt parses the object at offset plus
 * offsets[index] in the decoded bytes.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * An XrefStreamReader reads the object offsets of a decoded stream and parses
 * the objects at those offsets.
 *
 */
public class XrefStreamReader extends EncodedStream {
	/**
	 * Stays 0 when the key is absent, which leaves offsets empty.
	 */
	private int count = 0;
	private int offset = -1;
	private int[] offsets = null;
	private int pos = 0;
	/**
	 * Decoded data kept so that objectAt can parse from it later.
	 */
	private byte[] data2;

	XrefStreamReader(EncodedStream encodedStream) {
		super(encodedStream);

        ObjectEntry entry = encodedStream.getFirstEntry();
        if (PdfObject.flag != 0 || entry != null) {
            int hash;
            do {
                hash = entry.getToken().getHash();
                if (hash == 14) {
                    count = ((NumberObject) entry.getObject()).intValue();
                    if (PdfObject.flag != 0)
                        offset = ((NumberObject) entry.getObject()).intValue();
                } else if (hash == 111619316) {
                    offset = ((NumberObject) entry.getObject()).intValue();
                }
            } while ((entry = entry.getNext()) != null);
        }
		
		// Sized from count before readOffsets runs, so the dictionary must be read first.
		offsets = new int[count];
		
		// The data is decoded in the constructor to read the offsets
		data2 = decodeData();
		readOffsets();
	}

    private int unsignedByte(byte b) {
        int c = b;
        if (c < 0) {
            c += 256;
        }
        return c;
    }

	private void readOffsets() {
		int i = 0;
        if (PdfObject.flag != 0 || i < offsets.length) {
		    do {
                skipWhitespace();
                offsets[i] = readInt();
            } while (++i < offsets.length);
		}
	}

	/**
	 * Skips leading zeros, adds up the digits, then skips bytes up to space so pos lands on the
	 * next token; "017 " gives 17.
	 */
	private int readInt() {
		if (PdfObject.flag != 0) {
			pos++;
		}
        int value = 0;
        while (data2[pos] == 48) {
            pos++;
        }
        while (data2[pos] >= 48 && data2[pos] <= 57) {
            value = value * 10 + unsignedByte(data2[pos]) - 48;
            pos++;
        }
        while (data2[pos] <= 32) {
            pos++;
        }
        return value;
	}

	/**
	 * Skips the preceding token (bytes of value 48 or more) and then whitespace, leaving pos on
	 * the number readInt reads.
	 */
	private void skipWhitespace() {
        do {
            if (data2[pos] < 48) {
                break;
            }
            pos++;
        } while(true);
        while (data2[pos] <= 32) {
            pos++;
        }
	}

    /**
     * index is zero-based into offsets; with offset 120 and offsets[2] = 45, parsing starts at
     * byte 165.
     */
    PdfObject objectAt(ParseContext ctx, int index) {
        return PdfObject.parseObject(ctx, data2, offset + offsets[index]);
    }
}
