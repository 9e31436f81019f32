/*
 * Abstract reading interface over a byte source with a movable position. Subclasses supply the
 * reads, seek, skip and length, and available is worked out from them. Offsets and lengths are
 * ints, so a source can only be as large as an int can address.
 */
package com.dravomex.dynamicpdf.io;

/**
 * A source of bytes that can be read in order and positioned at any offset:
 * a byte array, a file stream or a random access file.
 */
public abstract class RandomAccessSource
{
    /**
     * Closes the source.
     */
    public abstract void close();

    /**
     * Returns the offset of the next byte read.
     */
    public abstract int getFilePointer();

    /**
     * Returns the number of bytes of the source.
     */
    public abstract int length();

    /**
     * Reads one byte, or returns -1 at the end of the source.
     */
    public abstract int read();

    /**
     * Reads up to <code>len</code> bytes into the buffer and returns how many
     * were read, or -1 at the end of the source.
     */
    public abstract int read(byte[] buf, int off, int len);

    /**
     * Moves to the given offset.
     */
    public abstract void seek(int pos);

    /**
     * Skips bytes and returns how many were skipped.
     */
    public abstract int skip(int n);

    /**
     * Returns the number of bytes left to read.
     */
    public int available()
    {
        // Worked out from length and position: a length of 100 at position 30 gives 70. It depends
        // on the subclass keeping getFilePointer in step with reads and seeks.
        return this.length() - this.getFilePointer();
    }
}
