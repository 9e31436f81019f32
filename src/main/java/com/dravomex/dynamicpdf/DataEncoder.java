/*
 * Wraps bytes as a DER element with tag 0x04 through SequenceEncoder.
 */
package com.dravomex.dynamicpdf;

/**
 * Encodes bytes as a DER OCTET STRING.
 */
public class DataEncoder
{
    public DataEncoder()
    {
    }

    public byte[] encode(byte[] data)
    {
        return SequenceEncoder.encodeElement(0x04, data);
    }
}
