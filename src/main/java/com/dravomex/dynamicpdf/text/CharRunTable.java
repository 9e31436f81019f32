/*
 * Holds an FDSelect table in either format and writes it to an OutputBuffer; length must agree
 * with what write emits. The Run and Range accessors reach the same array and count, getFds and
 * getValues return the same bytes, and setSentinel sets the same field as setGlyphCount.
 */
package com.dravomex.dynamicpdf.text;

/**
 * The FDSelect table of a CID-keyed CFF font: format 0 (one font DICT number per glyph) or format
 * 3 (runs of glyphs with a sentinel). Format 10 stands for a font without FDSelect.
 */
class CharRunTable
{
    private final byte format;
    private byte[] fds;
    private Run[] runs;
    private int runCount;
    private int glyphCount;

    CharRunTable(byte format)
    {
        this.format = format;
    }

    int getFormat()
    {
        return format;
    }

    byte[] getFds()
    {
        return fds;
    }

    void setFds(byte[] fds)
    {
        this.fds = fds;
    }

    byte[] getValues()
    {
        return fds;
    }

    Run[] getRuns()
    {
        return runs;
    }

    void setRuns(Run[] runs)
    {
        this.runs = runs;
    }

    Run[] getRanges()
    {
        return runs;
    }

    void setRanges(Run[] ranges)
    {
        this.runs = ranges;
    }

    int getRunCount()
    {
        return runCount;
    }

    void setRunCount(int count)
    {
        runCount = count;
    }

    int getRangeCount()
    {
        return runCount;
    }

    void setRangeCount(int count)
    {
        runCount = count;
    }

    int getGlyphCount()
    {
        return glyphCount;
    }

    void setGlyphCount(int count)
    {
        glyphCount = count;
    }

    /** The sentinel of format 3 is the number of glyphs. */
    void setSentinel(int sentinel)
    {
        glyphCount = sentinel;
    }

    /** Gets the number of bytes write writes. */
    int length()
    {
        // Format 0 is one format byte plus one byte per glyph, so 5 glyphs take 6 bytes.
        if (format == 0)
            return 1 + (fds == null ? 0 : fds.length);
        // Format 3 has a format byte, a 16-bit run count, 3 bytes per run (a 16-bit first glyph
        // and an 8-bit FD number) and a 16-bit sentinel. For example, 2 runs give 1 + 2 + 6 + 2 =
        // 11 bytes.
        if (format == 3)
            return 1 + 2 + 3 * runCount + 2;
        // Any other format, such as 10, has length 0, and write writes nothing for it.
        return 0;
    }

    void write(OutputBuffer output)
    {
        if (format == 0)
        {
            output.writeByte(format);
            // The FD numbers are written as they are, one byte per glyph, in glyph order.
            output.writeBytes(fds);
        }
        else if (format == 3)
        {
            output.writeByte(format);
            output.writeShort(runCount);
            // Only the first runCount entries of runs are written, so the array may be longer than
            // the count but not shorter.
            for (int i = 0; i < runCount; i++)
            {
                output.writeShort(runs[i].getFirst());
                output.writeByte(runs[i].getValue());
            }
            // The sentinel is the glyph count, one past the last glyph, and it closes the final
            // run.
            output.writeShort(glyphCount);
        }
    }

    void writeTo(OutputBuffer output)
    {
        write(output);
    }
}
