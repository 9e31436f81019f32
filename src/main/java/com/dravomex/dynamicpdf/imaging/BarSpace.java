/*
 * Walks the PNG chunk sequence in a byte array, one chunk at a time. The cursor remembers the
 * current chunk's start, length and type, plus a read position. moveTo parses a chunk header and
 * leaves the position at the chunk's data, so readInt, readByte and readChunkData read that data
 * in order. Running past the end of the array reports a synthetic IEND, while a length that
 * overruns the data throws ImageParsingException.
 */
package com.dravomex.dynamicpdf.imaging;

/**
 * Reads the chunks of PNG data: each chunk is a 4-byte length, a 4-byte type, the data and a
 * 4-byte CRC. The read methods read the data of the current chunk from its start.
 */
class BarSpace
{
    private static final int SIGNATURE_LENGTH = 8;
    /** The type of the IEND chunk, returned at the end of the data. */
    private static final int IEND = 0x49454E44;

    private final byte[] data;
    /**
     * -1 means no chunk has been read yet, in which case nextChunkType starts from the first
     * chunk.
     */
    private int chunkStart = -1;
    private int chunkLength;
    private int chunkType;
    private int position;

    BarSpace(byte[] data)
    {
        this.data = data;
    }

    /** Moves to the first chunk, after the PNG signature, and returns its type. */
    int readFirstChunkType()
    {
        return moveTo(SIGNATURE_LENGTH);
    }

    /** Moves to the next chunk and returns its type; IEND when the data ends, an exception after it. */
    int nextChunkType()
    {
        if (chunkStart < 0)
            return readFirstChunkType();
        // nothing follows the end chunk: a reader still looking for image data finds none
        if (chunkType == IEND)
            throw new ImageParsingException("PNG data has no image data.");
        // The next header follows the data and its 4-byte CRC. A chunk at offset 8 with length 13
        // has its data at 16 and the next chunk at 16 + 13 + 4 = 33.
        return moveTo(getDataOffset() + chunkLength + 4);
    }

    private int moveTo(int offset)
    {
        // Fewer than 8 bytes left cannot hold a header, so the cursor is parked at the end as an
        // empty IEND.
        if (offset + 8 > data.length)
        {
            chunkStart = data.length;
            chunkLength = 0;
            chunkType = IEND;
            position = data.length;
            return chunkType;
        }
        chunkStart = offset;
        position = offset;
        chunkLength = readInt();
        chunkType = readInt();
        // A length with its top bit set reads as negative. Either that, or data running past the
        // array's end, means the chunk is cut short.
        if (chunkLength < 0 || getDataOffset() + chunkLength > data.length)
            throw new ImageParsingException("PNG chunk is cut short.");
        return chunkType;
    }

    /** Gets the offset in the data where the current chunk's data starts. */
    int getDataOffset()
    {
        return chunkStart + 8;
    }

    /** Gets the length of the current chunk's data. */
    int getChunkLength()
    {
        return chunkLength;
    }

    /** Reads a big-endian 32-bit number. */
    int readInt()
    {
        if (position + 4 > data.length)
            throw new ImageParsingException("PNG data is cut short.");
        // Bytes are masked with 0xFF before shifting so sign extension does not set higher bits;
        // bytes 0, 0, 0, 13 give 13.
        int value = ((data[position] & 0xFF) << 24) | ((data[position + 1] & 0xFF) << 16)
            | ((data[position + 2] & 0xFF) << 8) | (data[position + 3] & 0xFF);
        position += 4;
        return value;
    }

    /** Reads a byte. */
    byte readByte()
    {
        if (position >= data.length)
            throw new ImageParsingException("PNG data is cut short.");
        return data[position++];
    }

    /** Gets a copy of the current chunk's data. */
    byte[] readChunkData()
    {
        byte[] chunk = new byte[chunkLength];
        System.arraycopy(data, getDataOffset(), chunk, 0, chunkLength);
        // The position moves to the end of the data, just before the CRC, so the chunk's data
        // counts as read.
        position = getDataOffset() + chunkLength;
        return chunk;
    }
}
