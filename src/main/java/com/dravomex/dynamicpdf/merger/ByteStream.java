package com.dravomex.dynamicpdf.merger;

/**
 * A source of bytes with random access, used to read an existing PDF document.
 */
public abstract class ByteStream {
    /**
     * Initializes a new instance.
     */
    public ByteStream() {
    }

    /**
     * Closes the stream.
     */
    public abstract void close();

    /**
     * Gets the current position within the stream.
     *
     * @return The current position.
     */
    public abstract int getFilePointer();

    /**
     * Gets the length of the stream.
     *
     * @return The number of bytes in the stream.
     */
    public abstract int length();

    /**
     * Reads the next byte.
     *
     * @return The byte read (0 to 255), or -1 at the end of the stream.
     */
    public abstract int read();

    /**
     * Reads bytes into a buffer.
     *
     * @param buffer The buffer to fill.
     * @param offset The position in the buffer where the first byte is stored.
     * @param numBytes The number of bytes to read.
     * @return The number of bytes read, or -1 at the end of the stream.
     */
    public abstract int read(byte[] buffer, int offset, int numBytes);

    /**
     * Moves to a position within the stream.
     *
     * @param position The new position.
     */
    public abstract void seek(int position);

    /**
     * Skips bytes.
     *
     * @param numBytes The number of bytes to skip.
     * @return The number of bytes skipped.
     */
    public abstract int skip(int numBytes);
}
