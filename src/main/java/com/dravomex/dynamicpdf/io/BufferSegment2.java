/*
 * Writes a slice of an existing array without copying it, so the array must stay unchanged until
 * writeTo runs. getLength reports the slice length, so offsets can be worked out beforehand.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Tokens of an object, written as they are from the buffer of the writer.
 */
public class BufferSegment2 extends OutputSegment
{
    private byte[] data;
    private int offset;
    private int length;

    public BufferSegment2(byte[] data, int offset, int length)
    {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    @Override
    int getLength()
    {
        return this.length;
    }

    @Override
    void writeTo(OutputStream out)
    {
        try
        {
            out.write(this.data, this.offset, this.length);
        }
        catch (IOException e)
        {
            // IOException becomes an unchecked GeneratorException that keeps only its message.
            throw new GeneratorException(e.getMessage());
        }
    }
}
