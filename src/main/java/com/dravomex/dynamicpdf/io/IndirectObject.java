/*
 * Output segment for a reference to another object: writeTo emits the target's own data followed
 * by the " 0 R" suffix. getLength adds up the same two pieces, letting the layout size the segment
 * before anything is written.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A reference to an indirect object ("n 0 R") inside the data of another
 * object. The number is the final number the layout gives the object.
 */
public class IndirectObject extends OutputSegment
{
    // " 0 R"
    private static final byte[] suffix = {32, 48, 32, 82};

    private PdfIndirectObject object;

    public IndirectObject(PdfIndirectObject object)
    {
        this.object = object;
    }

    /**
     * Returns the object referred to.
     */
    public PdfIndirectObject getObject()
    {
        return this.object;
    }

    @Override
    int getLength()
    {
        // Must match exactly what writeTo emits: the object's data length plus the four suffix
        // bytes.
        return this.object.getDataLength() + suffix.length;
    }

    @Override
    void writeTo(OutputStream out)
    {
        this.object.writeData(out);
        try
        {
            out.write(suffix, 0, suffix.length);
        }
        catch (IOException e)
        {
            // An IOException from the stream is rethrown as GeneratorException carrying only its
            // message text.
            throw new GeneratorException(e.getMessage());
        }
    }
}
