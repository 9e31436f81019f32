/*
 * Sequential reader over one JPEG byte array, sharing position and segmentEnd between calls. A
 * caller calls nextMarker, checks the returned code and reads that segment's fields with readByte,
 * readUInt16 and skip. It then calls nextMarker again, which jumps to the recorded segment end
 * however much was read. Reads throw ImageParsingException at the end of the data.
 */
package com.dravomex.dynamicpdf.imaging;

/**
 * Walks the marker segments of JPEG data. nextMarker moves to the next marker and leaves the
 * position just after the segment's length field, where the read methods go on.
 */
public class JpegSegmentReader
{
    private final byte[] data;
    private int position;
    /** Offset of the byte after the current segment, or -1 for a marker without a segment. */
    private int segmentEnd = -1;

    public JpegSegmentReader(byte[] data)
    {
        this.data = data;
        this.position = 0;
    }

    /**
     * Moves to the next marker and returns its code (the byte after 0xFF), such as 0xC0 for a
     * baseline frame header or 0xDA for the start of scan.
     */
    public int nextMarker()
    {
        // Jumping to segmentEnd makes partial reads of a segment harmless. If the length pointed
        // past the data, the scans below find nothing and the call throws.
        if (segmentEnd >= 0)
            position = segmentEnd;
        // fill bytes and stray data before the marker are skipped
        while (position < data.length && (data[position] & 0xFF) != 0xFF)
            position++;
        // Several 0xFF bytes in a row are fill, so the marker code is the first byte after the
        // last of them.
        while (position < data.length && (data[position] & 0xFF) == 0xFF)
            position++;
        if (position >= data.length)
            throw new ImageParsingException("JPEG data ends before the start of scan.");
        int marker = data[position++] & 0xFF;
        // SOI, EOI, RSTn and TEM carry no segment
        if (marker == 0xD8 || marker == 0xD9 || marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7))
        {
            segmentEnd = -1;
            return marker;
        }
        if (position + 2 > data.length)
            throw new ImageParsingException("JPEG segment is cut short.");
        int length = readUInt16();
        if (length < 2)
            throw new ImageParsingException("Invalid JPEG segment length.");
        // The length field counts its own two bytes: a length of 17 read at offsets 4 and 5 leaves
        // position at 6 and sets segmentEnd to 4 + 17 = 21.
        segmentEnd = position - 2 + length;
        return marker;
    }

    /** Reads a byte. */
    public byte readByte()
    {
        if (position >= data.length)
            throw new ImageParsingException("JPEG segment is cut short.");
        return data[position++];
    }

    /** Reads a big-endian unsigned 16-bit number. */
    public int readUInt16()
    {
        if (position + 2 > data.length)
            throw new ImageParsingException("JPEG segment is cut short.");
        int value = ((data[position] & 0xFF) << 8) | (data[position + 1] & 0xFF);
        position += 2;
        return value;
    }

    /** Skips bytes. */
    public void skip(int count)
    {
        // No bounds check here; a read after skipping past the end throws instead.
        position += count;
    }
}
