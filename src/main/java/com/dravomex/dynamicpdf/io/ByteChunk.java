/*
 * Holds a reference to the starting block, not a copy, with offset and length fixed at
 * construction. The constructor checks neither against the block's size.
 */
package com.dravomex.dynamicpdf.io;

/**
 * A run of bytes in the blocks of a {@link ContentBuffer}: the block and
 * offset it starts at and its length.
 */
public class ByteChunk
{
    private BufferBlock block;
    private int offset;
    private int length;

    public ByteChunk(BufferBlock block, int offset, int length)
    {
        this.block = block;
        this.offset = offset;
        this.length = length;
    }

    public BufferBlock getBlock()
    {
        return this.block;
    }

    public int getOffset()
    {
        return this.offset;
    }

    public int getLength()
    {
        return this.length;
    }
}
