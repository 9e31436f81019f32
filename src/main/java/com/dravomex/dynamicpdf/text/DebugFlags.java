/*
 * Collects a subset font in the FontSink buffer and keeps a table of offsets and lengths for up to
 * sixteen table numbers. registerTable and setEntry take the current write position as the offset,
 * so call them just before that table's bytes are appended. setEntryFields sets an offset
 * directly. writeIntAt and writeShortAt change bytes already written, such as directory entries
 * filled in after the tables.
 */
package com.dravomex.dynamicpdf.text;

/**
 * Builds a TrueType font subset: the table data after a table directory whose entries
 * (offset and length of each table, by table number) are recorded as the tables are written.
 */
class DebugFlags extends FontSink
{
    /** Switches consulted by the control flow of the table writers; false unless set. */
    static boolean enabled;
    static boolean flowFlag;

    /**
     * Both arrays are indexed by table number, so a number of 16 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    private final int[] tableOffsets = new int[16];
    private final int[] tableLengths = new int[16];
    private int entryCount;

    DebugFlags(boolean[] flags)
    {
        super(flags);
    }

    /** Appends bytes. */
    void append(byte[] bytes)
    {
        writeBytes(bytes);
    }

    /** Appends part of bytes. */
    void appendRange(byte[] bytes, int offset, int length)
    {
        writeBytes(bytes, offset, length);
    }

    /** Records that table number table starts here and is length bytes long. */
    void registerTable(int table, int length)
    {
        // getPosition is the number of bytes appended so far, so the recorded offset points at the
        // next byte to be appended.
        tableOffsets[table] = getPosition();
        tableLengths[table] = length;
    }

    /** Records table number table as starting here with the given length. */
    void setEntry(int table, int length)
    {
        registerTable(table, length);
    }

    /** Records table number table at start with the given length. */
    void setEntryFields(int table, int start, int length)
    {
        tableOffsets[table] = start;
        tableLengths[table] = length;
    }

    int getEntryCount()
    {
        return entryCount;
    }

    void setEntryCount(int count)
    {
        entryCount = count;
    }

    /** Writes a big-endian 32-bit number at a position already written. */
    void writeIntAt(int position, int value)
    {
        // The bytes go straight into the sink's buffer and the write position does not move. For
        // example, 0x00010000 is written as 00 01 00 00.
        byte[] buffer = getBuffer();
        buffer[position] = (byte)(value >> 24);
        buffer[position + 1] = (byte)(value >> 16);
        buffer[position + 2] = (byte)(value >> 8);
        buffer[position + 3] = (byte)value;
    }

    /** Writes a big-endian 16-bit number at a position already written. */
    void writeShortAt(int position, int value)
    {
        byte[] buffer = getBuffer();
        // The high byte comes first, so 0x1234 is written as 12 then 34.
        buffer[position] = (byte)(value >> 8);
        buffer[position + 1] = (byte)value;
    }
}
