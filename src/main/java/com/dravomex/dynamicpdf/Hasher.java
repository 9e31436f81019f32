/*
 * Computes no digest: hash only prefixes the content with SEQUENCE tag 0x30 and its DER length,
 * using NamedEntry.der.
 */
package com.dravomex.dynamicpdf;

/**
 * Wraps the encoded parts of a signature container into the outer DER SEQUENCE
 * (the ContentInfo of the PKCS#7 signature).
 */
public class Hasher
{
    public Hasher() {
    }

    /** Returns the DER encoding of a SEQUENCE holding the given encoded content. */
    public static byte[] hash(byte[] content) {
        return NamedEntry.der(0x30, content);
    }
}
