/*
 * Fixed-size block that holds bytes from 0 up to position. next links blocks into a chain, and
 * deflate appends compressed output into the unused tail.
 */
package com.dravomex.dynamicpdf.io;

import java.util.zip.Deflater;

/**
 * One block of a {@link ContentBuffer}: a byte array filled up to a position,
 * linked to the next block.
 */
public class BufferBlock
{
    private byte[] data;
    private int position = 0;
    private BufferBlock next;

    public BufferBlock(int capacity)
    {
        this.data = new byte[capacity];
    }

    public byte[] getData()
    {
        return this.data;
    }

    public int getPosition()
    {
        return this.position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public BufferBlock getNext()
    {
        return this.next;
    }

    public void setNext(BufferBlock next)
    {
        this.next = next;
    }

    /**
     * Lets the deflater fill the free part of the block and returns the number
     * of bytes it wrote.
     */
    public int deflate(Deflater deflater)
    {
        // Deflater.deflate returns 0 both when the block is full and when the deflater needs more
        // input.
        int count = deflater.deflate(this.data, this.position, this.data.length - this.position);
        this.position += count;
        return count;
    }
}
