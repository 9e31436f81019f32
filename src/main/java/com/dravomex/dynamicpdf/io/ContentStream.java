/*
 * Collects content operators in a growing chain of byte blocks and turns them into the bytes of a
 * PDF stream when they are asked for. Callers get room through allocate. The length and data
 * accessors run finish lazily: it joins the blocks and, when a compression level above 0 is set,
 * Flate-deflates them into data and dataLength. The write methods send out that cached result.
 * Allocating again after a finish drops the result, so the next length or write request rebuilds
 * it from all the blocks.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

/**
 * The data of a content stream: operators are written into a chain of
 * {@link PdfByteBuffer} blocks, and the stream is compressed with the Flate
 * method when it is finished, if the document asks for compression.
 */
public class ContentStream extends BufferedData
{
    /**
     * Smallest block capacity. A larger request gets a block of exactly the requested size.
     */
    private static final int BLOCK_SIZE = 4096;

    private PdfByteBuffer head;
    private PdfByteBuffer current;
    private int compressionLevel;
    /**
     * Finished stream bytes, possibly with unused room past dataLength. It is null until finish
     * runs and again after reopen.
     */
    private byte[] data;
    private int dataLength;

    /**
     * Creates an empty content stream.
     * @param compressionLevel the Flate compression level 1 to 9, or 0 for none.
     */
    public ContentStream(int compressionLevel)
    {
        this.compressionLevel = compressionLevel;
        this.head = new PdfByteBuffer(BLOCK_SIZE);
        this.current = this.head;
    }

    /**
     * Returns a buffer with room for at least the given number of bytes at
     * the end of the stream.
     */
    public PdfByteBuffer allocate(int size)
    {
        if (this.data != null)
        {
            this.reopen();
        }
        // The room left is capacity minus position. Position 4000 in a 4096 block leaves 96, so a
        // request for 200 links a new 4096 block and a request for 10000 links a 10000 block. The
        // 96 bytes left over are never read, because the joins stop at each block's position.
        if (this.current.getBuffer().length - this.current.getPosition() < size)
        {
            PdfByteBuffer next = new PdfByteBuffer(size > BLOCK_SIZE ? size : BLOCK_SIZE);
            this.current.setNext(next);
            this.current = next;
        }
        return this.current;
    }

    /**
     * Returns the number of bytes written into the stream so far, before compression.
     */
    public int getUncompressedLength()
    {
        int length = 0;
        for (PdfByteBuffer b = this.head; b != null; b = b.getNext())
        {
            length += b.getPosition();
        }
        return length;
    }

    /**
     * Returns the bytes written into the stream, before compression.
     */
    public byte[] toByteArray()
    {
        // The total is found first, so the blocks are copied into one array of exactly the filled
        // size.
        byte[] bytes = new byte[this.getUncompressedLength()];
        int pos = 0;
        for (PdfByteBuffer b = this.head; b != null; b = b.getNext())
        {
            System.arraycopy(b.getBuffer(), 0, bytes, pos, b.getPosition());
            pos += b.getPosition();
        }
        return bytes;
    }

    /**
     * Ends the stream: compresses its data if the document asks for it.
     */
    public void finish()
    {
        byte[] raw = this.toByteArray();
        if (this.isCompressed())
        {
            Deflater deflater = new Deflater(this.compressionLevel);
            deflater.setInput(raw);
            deflater.finish();
            // The first guess is the input plus 1% plus 64 bytes, for example 10164 for 10000
            // bytes of input. The loop doubles it whenever deflate has filled it.
            byte[] out = new byte[raw.length + raw.length / 100 + 64];
            int length = 0;
            while (!deflater.finished())
            {
                if (length == out.length)
                {
                    byte[] bigger = new byte[out.length * 2];
                    System.arraycopy(out, 0, bigger, 0, length);
                    out = bigger;
                }
                length += deflater.deflate(out, length, out.length - length);
            }
            // Releases the native zlib memory the Deflater holds. The result stays in data, with
            // the used part given by dataLength.
            deflater.end();
            this.data = out;
            this.dataLength = length;
        }
        else
        {
            this.data = raw;
            this.dataLength = raw.length;
        }
    }

    // more operators are written after the stream was finished
    private void reopen()
    {
        this.data = null;
        this.dataLength = 0;
    }

    /**
     * Tells whether the stream data is Flate compressed.
     */
    public boolean isCompressed()
    {
        return this.compressionLevel > 0;
    }

    /**
     * Returns the length of the stream data as written to the file.
     */
    @Override
    public int getLength()
    {
        // Lazy finish: the first request after creation, or after reopen, builds the data.
        if (this.data == null)
        {
            this.finish();
        }
        return this.dataLength;
    }

    /**
     * Returns the stream data as written to the file.
     */
    public byte[] getData()
    {
        if (this.data == null)
        {
            this.finish();
        }
        // When the array is fully used it is returned as it is, not copied, so a caller must not
        // change it. Otherwise a trimmed copy is returned.
        if (this.data.length == this.dataLength)
        {
            return this.data;
        }
        byte[] bytes = new byte[this.dataLength];
        System.arraycopy(this.data, 0, bytes, 0, this.dataLength);
        return bytes;
    }

    @Override
    public void write(OutputStream out)
    {
        // getLength runs finish when needed, so data is set before it is written.
        int length = this.getLength();
        try
        {
            out.write(this.data, 0, length);
        }
        catch (IOException e)
        {
            throw new GeneratorException(e.getMessage());
        }
    }

    @Override
    public void write(OutputStream out, Encrypter enc)
    {
        int length = this.getLength();
        enc.encrypt(out, this.data, 0, length);
    }

    @Override
    public boolean isEmpty()
    {
        // Looks only at the blocks, so it never triggers a finish. Any second block linked by
        // allocate makes the stream count as non-empty.
        return this.head.getPosition() == 0 && this.head.getNext() == null;
    }

    @Override
    public int size()
    {
        // Reports the finished length, which is the compressed length when compression is on, and
        // may run finish.
        return this.getLength();
    }
}
