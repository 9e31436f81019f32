/*
 * Records where one signature's byte range array and contents string sit in the output, and which
 * certificate and time stamp server sign it. The values are only exposed through getters.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.TimestampServer;

/**
 * Room reserved in the written file for one digital signature: where its
 * byte range array starts, where its contents string lies and how long it is,
 * with the certificate and time stamp server that sign it.
 */
public class SignatureSlot
{
    /**
     * Typed as Object; a null value marks a slot that holds no signature.
     */
    private Object certificateRef;
    private TimestampServer timestamp;
    private int start;
    private int offset;
    /**
     * Counted in bytes, so offset plus length is the file offset just after the contents string.
     */
    private int length;

    /** Returns the signature certificate of the slot, or null when the slot is unused. */
    public Object getCertificateRef()
    {
        return this.certificateRef;
    }

    /** Returns the time stamp server of the signature, or null. */
    public TimestampServer getTimestamp()
    {
        return this.timestamp;
    }

    /** Returns the file offset of the byte range array. */
    public int getStart()
    {
        return this.start;
    }

    /** Returns the file offset of the contents string. */
    public int getOffset()
    {
        return this.offset;
    }

    /** Returns the length in bytes of the contents string. */
    public int getLength()
    {
        return this.length;
    }
}
