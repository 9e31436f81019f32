/*
 * Reads a CFF INDEX from a source and keeps its offset bytes and data unparsed, then writes it
 * back with writeTo. length reports the exact number of bytes writeTo will produce.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * A CFF INDEX: a count, an offset size, count + 1 offsets (1-based, as in the file) and the
 * data. getOffset gives positions in the data (0-based); setOffset stores file offsets.
 */
class OffsetBuffer
{
    private int count;
    private byte offSize = 1;
    private byte[] offsetBytes = new byte[0];
    private byte[] data = new byte[0];

    OffsetBuffer()
    {
    }

    /** Reads an INDEX at the current position of the source. */
    OffsetBuffer(RandomAccessSource source)
    {
        // Java evaluates the operands left to right, so the first byte read becomes the high byte
        // of the 16-bit count.
        count = source.read() << 8 | source.read();
        // An empty INDEX is only its count, with no offset size, offsets or data after it. In that
        // case the defaults stay: offSize 1 and empty arrays.
        if (count == 0)
            return;
        offSize = (byte)source.read();
        offsetBytes = new byte[(count + 1) * (offSize & 0xFF)];
        source.read(offsetBytes, 0, offsetBytes.length);
        // The last of the count + 1 offsets, less one, is the data length. For example, offSize 1,
        // count 2 and offsets 1, 4, 6 give 5 data bytes, with entry 1 starting at position 3.
        int dataLength = getOffset(count);
        if (dataLength < 0)
            dataLength = 0;
        data = new byte[dataLength];
        source.read(data, 0, dataLength);
    }

    int getCount()
    {
        return count;
    }

    void setCount(int count)
    {
        this.count = count;
    }

    int getOffSize()
    {
        return offSize & 0xFF;
    }

    void setOffSize(byte offSize)
    {
        this.offSize = offSize;
    }

    int getOffsetSize()
    {
        return getOffSize();
    }

    void setOffsetSize(byte offSize)
    {
        setOffSize(offSize);
    }

    byte[] getOffsetBytes()
    {
        return offsetBytes;
    }

    void setOffsetBytes(byte[] bytes)
    {
        offsetBytes = bytes;
    }

    void setOffsetData(byte[] bytes)
    {
        setOffsetBytes(bytes);
    }

    byte[] getData()
    {
        return data;
    }

    void setData(byte[] data)
    {
        this.data = data;
    }

    /** Gets the position in the data of entry index (0-based). */
    int getOffset(int index)
    {
        int size = offSize & 0xFF;
        int value = 0;
        for (int i = 0; i < size; i++)
            value = value << 8 | (offsetBytes[index * size + i] & 0xFF);
        return value - 1;
    }

    /** Stores the file offset (1-based) of entry index. */
    void setOffset(int index, int offset)
    {
        int size = offSize & 0xFF;
        for (int i = size - 1; i >= 0; i--)
        {
            // Stores the value big-endian, writing the low byte last and dropping any bits that do
            // not fit in offSize bytes. Unlike getOffset, it does not adjust the value by one.
            offsetBytes[index * size + i] = (byte)offset;
            offset >>= 8;
        }
    }

    /** Gets the number of bytes writeTo writes. */
    int length()
    {
        if (count == 0)
            return 2;
        // The total is two count bytes, one offSize byte, the offset bytes and the data.
        return 3 + offsetBytes.length + data.length;
    }

    void writeTo(OutputBuffer output)
    {
        output.writeShort(count);
        if (count == 0)
            return;
        output.writeByte(offSize);
        output.writeBytes(offsetBytes);
        output.writeBytes(data);
    }
}
