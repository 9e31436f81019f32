/*
 * Presents a run of bytes spread over linked PdfByteBuffer blocks as one piece of stream data.
 * toBytes gathers the run into a new array: it starts at offset in the head block and continues
 * from the start of each following block. Both write methods send that array out, one as it is and
 * one through an Encrypter. The constructor keeps references to the blocks, so the output is
 * whatever the blocks hold when write is called.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A run of content stream bytes in a chain of {@link PdfByteBuffer} blocks,
 * starting in the head block at an offset.
 */
public class ContentBufferedData extends BufferedData
{
    /**
     * First block of the run; the rest is reached through getNext.
     */
    private PdfByteBuffer head;
    private int offset;
    /**
     * Number of bytes in the run, counted across every block it spans.
     */
    private int length;

    public ContentBufferedData(PdfByteBuffer head, int offset, int length)
    {
        this.head = head;
        this.offset = offset;
        this.length = length;
    }

    public PdfByteBuffer getHead()
    {
        return this.head;
    }

    public int getOffset()
    {
        return this.offset;
    }

    // the bytes of the run in one array
    private byte[] toBytes()
    {
        byte[] bytes = new byte[this.length];
        // The part in the head block runs from offset up to what the head has filled, capped at
        // length. For example, head position 4000, offset 3900 and length 250 take 100 bytes here
        // and 150 from the next block.
        int copied = this.head.getPosition() - this.offset;
        if (copied > this.length)
        {
            copied = this.length;
        }
        System.arraycopy(this.head.getBuffer(), this.offset, bytes, 0, copied);
        PdfByteBuffer next = this.head.getNext();
        // Following blocks are read from index 0 up to their position. If the chain ends before
        // length bytes are found, the rest of the array stays zero.
        while (copied < this.length && next != null)
        {
            int chunk = this.length - copied;
            if (next.getPosition() < chunk)
            {
                chunk = next.getPosition();
            }
            System.arraycopy(next.getBuffer(), 0, bytes, copied, chunk);
            copied += chunk;
            next = next.getNext();
        }
        return bytes;
    }

    @Override
    public void write(OutputStream out)
    {
        try
        {
            out.write(this.toBytes());
        }
        catch (IOException e)
        {
            throw new GeneratorException(e.getMessage());
        }
    }

    @Override
    public void write(OutputStream out, Encrypter enc)
    {
        // The encrypter carries on from its current key stream, so it must already have been reset
        // for the object that owns this data.
        byte[] bytes = this.toBytes();
        enc.encrypt(out, bytes, 0, bytes.length);
    }

    @Override
    public boolean isEmpty()
    {
        return this.length == 0;
    }

    @Override
    public int size()
    {
        return this.length;
    }
}
