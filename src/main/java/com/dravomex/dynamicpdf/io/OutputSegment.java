/*
 * Abstract part of an indirect object's output. The file layout reads getLength to place each part
 * before writeTo emits it, so the bytes writeTo writes have to match the reported length.
 */
package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
 * A part of the data of an indirect object written by {@link PdfWriter2}:
 * raw tokens, a reference, a string or the data of a stream. The layout of
 * the file needs the length of each part before it is written.
 */
public abstract class OutputSegment
{
    /**
     * Returns the number of bytes the part writes. A subclass overrides this
     * method or {@link #contentLength()}.
     */
    int getLength()
    {
        return this.contentLength();
    }

    /**
     * Returns the number of bytes the part writes. A subclass overrides this
     * method or {@link #getLength()}.
     */
    int contentLength()
    {
        return this.getLength();
    }

    /**
     * Writes the part.
     */
    abstract void writeTo(OutputStream out);
}
