/*
 * Passes a string to StringEncoder.encodeValue and returns the bytes it produces; an instance
 * holds no state of its own.
 */
package com.dravomex.dynamicpdf;

/**
 * Encodes a string as a DER element: a dotted number string as an OBJECT IDENTIFIER, other text
 * as a UTF8String.
 */
public class ByteEncoder
{
    public ByteEncoder()
    {
    }

    public byte[] encodeString(String value)
    {
        return StringEncoder.encodeValue(value);
    }
}
