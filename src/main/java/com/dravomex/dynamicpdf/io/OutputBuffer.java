/*
 * An append-only byte buffer that takes the place of an encrypter. Every encrypt call appends its
 * input and returns it unchanged, so the caller gets its bytes back while this object collects
 * them; reset drops the collected data.
 */
package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
 * A growable byte buffer. As an {@link Encrypter} it keeps the data it is
 * given in one piece instead of writing it to the stream.
 */
public class OutputBuffer extends Encrypter
{
    private byte[] data;
    private int length = 0;

    /**
     * Creates an empty buffer with the given initial capacity.
     */
    public OutputBuffer(int capacity)
    {
        // A capacity of zero or less becomes 16, so the doubling in write never starts from an
        // empty array.
        this.data = new byte[capacity > 0 ? capacity : 16];
    }

    /**
     * Appends a part of the array.
     */
    public void write(byte[] bytes, int offset, int count)
    {
        if (this.length + count > this.data.length)
        {
            // Grows to twice the size or to exactly what is needed, whichever is larger: with 16
            // bytes, 10 of them used and 30 more to add, doubling gives 32, which is below 40, so
            // the array becomes 40.
            int size = this.data.length * 2;
            if (size < this.length + count)
            {
                size = this.length + count;
            }
            byte[] bigger = new byte[size];
            System.arraycopy(this.data, 0, bigger, 0, this.length);
            this.data = bigger;
        }
        System.arraycopy(bytes, offset, this.data, this.length, count);
        this.length += count;
    }

    /**
     * Returns the buffer; the first {@link #getLength()} bytes hold the data.
     */
    public byte[] getData()
    {
        // Returns the array itself, which is usually longer than the data; later writes may
        // replace it with a bigger one.
        return this.data;
    }

    /**
     * Returns the number of bytes written.
     */
    public int getLength()
    {
        return this.length;
    }

    @Override
    public void reset(int objectNumber)
    {
        // Only the length is cleared; the object number is not used, and the old bytes are
        // overwritten by later writes.
        this.length = 0;
    }

    @Override
    public byte encrypt(byte b)
    {
        this.write(new byte[] {b}, 0, 1);
        return b;
    }

    @Override
    public byte[] encrypt(byte[] bytes)
    {
        this.write(bytes, 0, bytes.length);
        return bytes;
    }

    @Override
    public void encrypt(OutputStream out, byte[] bytes, int offset, int count)
    {
        // Nothing is written to the stream; the bytes go only into this buffer.
        this.write(bytes, offset, count);
    }
}
