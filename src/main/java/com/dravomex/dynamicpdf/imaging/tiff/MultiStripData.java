/*
 * Rewrites multi-strip CCITT Group 4 data as a single stream, in these steps. The constructor
 * reads each strip through the ImageFileDirectory and reverses its bit order if asked. It decodes
 * the strip into boolean rows (false is white, true is black), pads missing rows white, then codes
 * all rows again with encode into a BitWriter. decode and encode share nextChange and findB1 to
 * locate the changing elements a1, b1 and b2. readRun looks up run lengths in the static maps
 * built from the code tables. getData and getLength must be used together, since the array can be
 * longer than the coded bytes.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;

import java.util.HashMap;

/**
 * The data of a CCITT Group 4 image stored in several strips, as one Group 4 stream. Each
 * strip is coded on its own (its first row refers to a white line), so the strips cannot simply
 * be joined: they are decoded into rows, and the rows are coded again as one stream, ended by
 * an end-of-facsimile-block code.
 */
class MultiStripData
{
    /** Code bits of the white runs: 0 to 63, then the make-up runs 64 to 1728. */
    private static final String[] WHITE_CODES = {
        "00110101", "000111", "0111", "1000", "1011", "1100", "1110", "1111",
        "10011", "10100", "00111", "01000", "001000", "000011", "110100", "110101",
        "101010", "101011", "0100111", "0001100", "0001000", "0010111", "0000011", "0000100",
        "0101000", "0101011", "0010011", "0100100", "0011000", "00000010", "00000011", "00011010",
        "00011011", "00010010", "00010011", "00010100", "00010101", "00010110", "00010111", "00101000",
        "00101001", "00101010", "00101011", "00101100", "00101101", "00000100", "00000101", "00001010",
        "00001011", "01010010", "01010011", "01010100", "01010101", "00100100", "00100101", "01011000",
        "01011001", "01011010", "01011011", "01001010", "01001011", "00110010", "00110011", "00110100",
        "11011", "10010", "010111", "0110111", "00110110", "00110111", "01100100", "01100101",
        "01101000", "01100111", "011001100", "011001101", "011010010", "011010011", "011010100", "011010101",
        "011010110", "011010111", "011011000", "011011001", "011011010", "011011011", "010011000", "010011001",
        "010011010", "011000", "010011011"
    };

    /** Code bits of the black runs: 0 to 63, then the make-up runs 64 to 1728. */
    private static final String[] BLACK_CODES = {
        "0000110111", "010", "11", "10", "011", "0011", "0010", "00011",
        "000101", "000100", "0000100", "0000101", "0000111", "00000100", "00000111", "000011000",
        "0000010111", "0000011000", "0000001000", "00001100111", "00001101000", "00001101100", "00000110111", "00000101000",
        "00000010111", "00000011000", "000011001010", "000011001011", "000011001100", "000011001101", "000001101000", "000001101001",
        "000001101010", "000001101011", "000011010010", "000011010011", "000011010100", "000011010101", "000011010110", "000011010111",
        "000001101100", "000001101101", "000011011010", "000011011011", "000001010100", "000001010101", "000001010110", "000001010111",
        "000001100100", "000001100101", "000001010010", "000001010011", "000000100100", "000000110111", "000000111000", "000000100111",
        "000000101000", "000001011000", "000001011001", "000000101011", "000000101100", "000001011010", "000001100110", "000001100111",
        "0000001111", "000011001000", "000011001001", "000001011011", "000000110011", "000000110100", "000000110101", "0000001101100",
        "0000001101101", "0000001001010", "0000001001011", "0000001001100", "0000001001101", "0000001110010", "0000001110011", "0000001110100",
        "0000001110101", "0000001110110", "0000001110111", "0000001010010", "0000001010011", "0000001010100", "0000001010101", "0000001011010",
        "0000001011011", "0000001100100", "0000001100101"
    };

    /** Code bits of the make-up runs 1792 to 2560, the same for both colours. */
    private static final String[] EXTENDED_CODES = {
        "00000001000", "00000001100", "00000001101", "000000010010", "000000010011", "000000010100", "000000010101",
        "000000010110", "000000010111", "000000011100", "000000011101", "000000011110", "000000011111"
    };

    /** (code length << 16 | code) to run length, per colour. */
    private static final HashMap whiteRuns = new HashMap();
    private static final HashMap blackRuns = new HashMap();

    /**
     * Code length is part of the key because codes can differ only in leading zeros: white 000111
     * (run 1) and white 0111 (run 2) both have value 7, but their keys are 6 << 16 | 7 and 4 << 16
     * | 7.
     */
    static
    {
        for (int i = 0; i < WHITE_CODES.length; i++)
            whiteRuns.put(key(WHITE_CODES[i]), Integer.valueOf(runOf(i)));
        for (int i = 0; i < BLACK_CODES.length; i++)
            blackRuns.put(key(BLACK_CODES[i]), Integer.valueOf(runOf(i)));
        for (int i = 0; i < EXTENDED_CODES.length; i++)
        {
            // Extended make-up codes go into both maps, index i giving 1792 + 64 i, so index 12 is
            // 2560.
            whiteRuns.put(key(EXTENDED_CODES[i]), Integer.valueOf(1792 + i * 64));
            blackRuns.put(key(EXTENDED_CODES[i]), Integer.valueOf(1792 + i * 64));
        }
    }

    private static int runOf(int index)
    {
        // Indices from 64 up are make-up codes in steps of 64: index 64 gives 64, and index 90,
        // the last, gives 27 * 64 = 1728.
        return index < 64 ? index : (index - 63) * 64;
    }

    private static Integer key(String bits)
    {
        return Integer.valueOf(bits.length() << 16 | Integer.parseInt(bits, 2));
    }

    private final byte[] data;
    private final int length;

    MultiStripData(ImageFileDirectory ifd, int[] offsets, int[] byteCounts, boolean reverseBitOrder, int width, int height, int rowsPerStrip)
    {
        // A missing or oversized rows-per-strip value means one strip holds all rows.
        if (rowsPerStrip <= 0 || rowsPerStrip > height)
            rowsPerStrip = height;
        boolean[][] rows = new boolean[height][];
        int row = 0;
        // Only strips that have both an offset and a byte count are read, and reading stops once
        // height rows are filled.
        int strips = Math.min(offsets.length, byteCounts.length);
        for (int strip = 0; strip < strips && row < height; strip++)
        {
            // A negative byte count gives an empty strip, whose zero padding bits make decode
            // throw.
            byte[] stripData = new byte[Math.max(byteCounts[strip], 0)];
            ifd.readBytes(offsets[strip], stripData, 0, stripData.length);
            if (reverseBitOrder)
                reverseBits(stripData);
            // The last strip may hold fewer rows: height 100 with 30 rows per strip gives 30, 30,
            // 30 and 10.
            int count = Math.min(rowsPerStrip, height - row);
            decode(stripData, width, rows, row, count);
            row += count;
        }
        // rows no strip reaches stay white
        for (; row < height; row++)
            rows[row] = new boolean[width];
        // Starts with one bit per pixel plus slack; BitWriter doubles the array whenever coding
        // needs more.
        BitWriter writer = new BitWriter(Math.max(64, width * height / 8 + 16));
        encode(rows, width, writer);
        // The array may be longer than the coded data, so getLength, not data.length, tells how
        // many bytes are valid.
        data = writer.bytes;
        length = writer.length();
    }

    byte[] getData()
    {
        return data;
    }

    int getLength()
    {
        return length;
    }

    private static void reverseBits(byte[] bytes)
    {
        for (int i = 0; i < bytes.length; i++)
        {
            int b = bytes[i] & 0xFF;
            int reversed = 0;
            for (int bit = 0; bit < 8; bit++)
            {
                if ((b & (1 << bit)) != 0)
                    reversed |= 0x80 >> bit;
            }
            bytes[i] = (byte)reversed;
        }
    }

    /** Gets the first changing element after position from (a pixel unlike the one before it). */
    private static int nextChange(boolean[] line, int from, int width)
    {
        for (int p = from + 1; p < width; p++)
        {
            // A white pixel is assumed before the first one, so a line that starts black changes
            // at 0.
            boolean previous = p == 0 ? false : line[p - 1];
            if (line[p] != previous)
                return p;
        }
        // width stands for no further change, the imaginary element past the end of the line.
        return width;
    }

    /** Gets b1: the first changing element of the reference line after a0 that turns to !color. */
    private static int findB1(boolean[] reference, int a0, boolean color, int width)
    {
        // At the start of a line a0 is -1, so the search begins at pixel 0. A change back to color
        // is skipped because b1 must be of the opposite colour.
        int p = nextChange(reference, a0, width);
        while (p < width && reference[p] == color)
            p = nextChange(reference, p, width);
        return p;
    }

    /** Decodes count rows of a Group 4 strip into rows from first. */
    static void decode(byte[] strip, int width, boolean[][] rows, int first, int count)
    {
        BitReader reader = new BitReader(strip);
        // Each strip starts from an imaginary all-white reference line, since its first row is
        // coded against one.
        boolean[] reference = new boolean[width];
        for (int r = 0; r < count; r++)
        {
            boolean[] line = new boolean[width];
            // a0 = -1 is the imaginary element before the line, and each line begins with a white
            // run.
            int a0 = -1;
            boolean color = false;
            while (a0 < width)
            {
                int b1 = findB1(reference, a0, color, width);
                int b2 = nextChange(reference, b1, width);
                // start clamps a0 to 0 so the first run counts from pixel 0.
                int start = Math.max(a0, 0);
                int mode = readMode(reader);
                if (mode == PASS)
                {
                    // Pass mode: the line keeps color up to b2, and a0 moves there without a
                    // colour change.
                    fill(line, start, b2, color);
                    a0 = b2;
                }
                else if (mode == HORIZONTAL)
                {
                    // Horizontal mode: a run of the current colour, then one of the other. For
                    // example, start 10 with runs 5 and 3 fills 10 to 14 and 15 to 17 and sets a0
                    // to 18, with color unchanged.
                    int run1 = readRun(reader, color);
                    int run2 = readRun(reader, !color);
                    fill(line, start, start + run1, color);
                    fill(line, start + run1, start + run1 + run2, !color);
                    a0 = start + run1 + run2;
                }
                else
                {
                    // Vertical mode: a1 lies mode pixels from b1, so b1 = 20 with mode -2 puts a1
                    // at 18. The run up to a1 is filled and the colour flips.
                    int a1 = b1 + mode;
                    if (a1 < start || a1 > width)
                        throw new ImageParsingException("Invalid CCITT Group 4 data.");
                    fill(line, start, a1, color);
                    a0 = a1;
                    color = !color;
                }
            }
            rows[first + r] = line;
            // The finished line becomes the reference for the next row of the same strip.
            reference = line;
        }
    }

    /**
     * Outside the range -3 to 3, so they cannot be taken for a vertical offset.
     */
    private static final int PASS = 100;
    private static final int HORIZONTAL = 101;

    /** Reads a mode code: PASS, HORIZONTAL or the offset of a vertical mode (-3 to 3). */
    private static int readMode(BitReader reader)
    {
        // Codes are matched bit by bit as a prefix tree: 1 is V0, 011 and 010 are VR1 and VL1, 001
        // is horizontal and 0001 is pass, then the longer vertical codes follow. Six zero bits in
        // a row end in the exception.
        if (reader.bit() == 1)
            return 0;
        if (reader.bit() == 1)
            return reader.bit() == 1 ? 1 : -1;
        if (reader.bit() == 1)
            return HORIZONTAL;
        if (reader.bit() == 1)
            return PASS;
        if (reader.bit() == 1)
            return reader.bit() == 1 ? 2 : -2;
        if (reader.bit() == 1)
            return reader.bit() == 1 ? 3 : -3;
        throw new ImageParsingException("Unsupported CCITT Group 4 code (extension or end of data).");
    }

    private static int readRun(BitReader reader, boolean black)
    {
        HashMap codes = black ? blackRuns : whiteRuns;
        int total = 0;
        while (true)
        {
            int code = 0;
            int run = -1;
            // Codes are at most 13 bits long. The first length whose code is in the map wins,
            // which works because the codes are prefix-free.
            for (int bits = 1; bits <= 13; bits++)
            {
                code = code << 1 | reader.bit();
                Integer value = (Integer)codes.get(Integer.valueOf(bits << 16 | code));
                if (value != null)
                {
                    run = value.intValue();
                    break;
                }
            }
            if (run < 0)
                throw new ImageParsingException("Invalid CCITT run length code.");
            total += run;
            // A make-up code (64 or more) is followed by further codes, and a terminating code
            // below 64 ends the run: white 11011 then 00010101 give 64 + 36 = 100.
            if (run < 64)
                return total;
        }
    }

    private static void fill(boolean[] line, int from, int to, boolean color)
    {
        // Runs are clamped at the line end, so a horizontal run that overshoots the width does not
        // throw here.
        if (to > line.length)
            to = line.length;
        for (int i = from; i < to; i++)
            line[i] = color;
    }

    /** Codes rows as one Group 4 stream, ended by EOFB. */
    static void encode(boolean[][] rows, int width, BitWriter writer)
    {
        // Every row is coded against the one before it and the first against a white line,
        // matching how decode reads a single strip.
        boolean[] reference = new boolean[width];
        for (int r = 0; r < rows.length; r++)
        {
            boolean[] line = rows[r];
            int a0 = -1;
            boolean color = false;
            while (a0 < width)
            {
                int a1 = nextChange(line, a0, width);
                int b1 = findB1(reference, a0, color, width);
                int b2 = nextChange(reference, b1, width);
                // Pass mode when b2 lies left of a1: the reference line has a whole run that the
                // coding line does not.
                if (b2 < a1)
                {
                    writer.write("0001");
                    a0 = b2;
                }
                else if (Math.abs(a1 - b1) <= 3)
                {
                    switch (a1 - b1)
                    {
                    case 0: writer.write("1"); break;
                    case 1: writer.write("011"); break;
                    case 2: writer.write("000011"); break;
                    case 3: writer.write("0000011"); break;
                    case -1: writer.write("010"); break;
                    case -2: writer.write("000010"); break;
                    default: writer.write("0000010"); break;
                    }
                    a0 = a1;
                    color = !color;
                }
                else
                {
                    // Horizontal mode codes the runs from a0 to a1 and from a1 to a2 directly; at
                    // the line start, start is 0.
                    int a2 = nextChange(line, a1, width);
                    int start = Math.max(a0, 0);
                    writer.write("001");
                    writeRun(writer, a1 - start, color);
                    writeRun(writer, a2 - a1, !color);
                    a0 = a2;
                }
            }
            reference = line;
        }
        // Two EOL codes form the end-of-facsimile-block that closes the stream.
        writer.write("000000000001000000000001");
    }

    private static void writeRun(BitWriter writer, int run, boolean black)
    {
        String[] codes = black ? BLACK_CODES : WHITE_CODES;
        // Runs of 2560 or more repeat the 2560 code. The remainder takes at most one extended or
        // make-up code and always a terminating code, even 0, which readRun needs in order to
        // stop.
        while (run >= 2560)
        {
            writer.write(EXTENDED_CODES[EXTENDED_CODES.length - 1]);
            run -= 2560;
        }
        if (run >= 1792)
        {
            // For example 1800 writes the 1792 code, then the terminating code for 8.
            writer.write(EXTENDED_CODES[(run - 1792) / 64]);
            run %= 64;
        }
        else if (run >= 64)
        {
            // For example 100 writes codes[64], the 64 make-up code, then codes[36].
            writer.write(codes[63 + run / 64]);
            run %= 64;
        }
        writer.write(codes[run]);
    }

    /** Reads bits, most significant first; past the end it reads zeros. */
    private static final class BitReader
    {
        private final byte[] bytes;
        private int position;

        BitReader(byte[] bytes)
        {
            this.bytes = bytes;
        }

        int bit()
        {
            int index = position >> 3;
            if (index >= bytes.length)
            {
                // more than the end-of-block codes past the data: the data is cut short
                if (index > bytes.length + 4)
                    throw new ImageParsingException("CCITT Group 4 data is cut short.");
                position++;
                return 0;
            }
            // Bits are taken from the most significant end of each byte.
            int bit = (bytes[index] >> (7 - (position & 7))) & 1;
            position++;
            return bit;
        }
    }

    /** Writes bits, most significant first. */
    static final class BitWriter
    {
        byte[] bytes;
        private int position;

        BitWriter(int capacity)
        {
            bytes = new byte[capacity];
        }

        void write(String bits)
        {
            for (int i = 0; i < bits.length(); i++)
            {
                int index = position >> 3;
                // The new array is zero-filled, which matters because only 1 bits are written, by
                // OR.
                if (index >= bytes.length)
                {
                    byte[] larger = new byte[bytes.length * 2];
                    System.arraycopy(bytes, 0, larger, 0, bytes.length);
                    bytes = larger;
                }
                if (bits.charAt(i) == '1')
                    bytes[index] |= (byte)(0x80 >> (position & 7));
                position++;
            }
        }

        int length()
        {
            // Rounds up to whole bytes: 9 bits give 2.
            return (position + 7) >> 3;
        }
    }
}
