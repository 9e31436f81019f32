/*
 * Output segment that wraps buffered stream data in the shared stream header and footer. getLength
 * counts exactly the bytes writeTo writes, so offsets worked out from it stay correct.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The data of a stream, between the stream and endstream keywords.
 */
public class StreamSegment extends OutputSegment
{
    private BufferedData data;

    public StreamSegment(BufferedData data)
    {
        this.data = data;
    }

    @Override
    int getLength()
    {
        // The header and footer are counted here because writeTo writes them around the data; a
        // change to either method must be matched in the other.
        return this.data.getLength() + DocumentWriter.streamHeader.length + DocumentWriter.streamFooter.length;
    }

    @Override
    void writeTo(OutputStream out)
    {
        try
        {
            out.write(DocumentWriter.streamHeader, 0, DocumentWriter.streamHeader.length);
            this.data.write(out);
            out.write(DocumentWriter.streamFooter, 0, DocumentWriter.streamFooter.length);
        }
        catch (IOException e)
        {
            // The checked IOException becomes the unchecked GeneratorException with its message.
            throw new GeneratorException(e.getMessage());
        }
    }
}
