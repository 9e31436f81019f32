/*
 * Collects data to sign in a SHA-256 digest created on first use, and parses DER input into one
 * entry. update feeds bytes and getDigest completes the hash; MessageDigest.digest resets the
 * digest, so calling getDigest again without new updates returns the hash of empty input. read
 * walks tag-length-value elements and steps into constructed ones. It takes the first INTEGER as
 * the entry type and the first OBJECT IDENTIFIER as the value name, then stops at the first OCTET
 * STRING and keeps its bytes.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The signer information of a signature: the digest of the signed bytes (SHA-256), the key data
 * it is signed with, and, when read from DER data, its first entry (version and the digest
 * algorithm and signature value that follow it).
 */
public class CffEncoding
{
    private Certificate certificate;
    private byte[] key;
    private MessageDigest digest;
    private final Content content = new Content();

    public CffEncoding()
    {
        // The key is set to an empty array so getKey returns no null here; the certificate stays
        // null.
        this.key = new byte[0];
    }

    public CffEncoding(Certificate certificate, byte[] key)
    {
        this.certificate = certificate;
        this.key = key;
    }

    /**
     * The digest is created on first use; if the platform lacks the algorithm, the failure is
     * rethrown as GeneratorException.
     */
    private MessageDigest digest()
    {
        if (digest == null)
        {
            try
            {
                digest = MessageDigest.getInstance("SHA-256");
            }
            catch (NoSuchAlgorithmException e)
            {
                throw new GeneratorException(e.getMessage());
            }
        }
        return digest;
    }

    /** Adds bytes to the signed data. */
    public void update(byte[] data)
    {
        digest().update(data);
    }

    /** Gets the digest of the signed data. */
    public Digest getDigest()
    {
        return new Digest(digest().digest());
    }

    public byte[] getKey()
    {
        return key;
    }

    public Certificate getCertificate()
    {
        return certificate;
    }

    public Content getContent()
    {
        return content;
    }

    /**
     * Reads the signer information: an INTEGER (its type), then an OBJECT IDENTIFIER (the name
     * of its algorithm) and an OCTET STRING (its bytes), wherever they are nested.
     */
    public void read(InputStream stream) throws IOException
    {
        Entry entry = content.entry;
        int tag;
        // The loop ends at end of stream, where read returns -1, and also at a zero tag byte.
        while ((tag = stream.read()) > 0)
        {
            int length = stream.read();
            if (length < 0)
                return;
            // In a long-form length, the low seven bits count the length bytes that follow, read
            // big-endian; 0x82 0x01 0x00 gives 256.
            if (length > 0x80)
            {
                int count = length & 0x7F;
                length = 0;
                for (int i = 0; i < count; i++)
                    length = length << 8 | stream.read();
            }
            // For a constructed element no contents are read, so the next tag read is its first
            // child and nested elements are walked in flat order.
            if ((tag & 0x20) != 0)
                continue;
            byte[] value = new byte[length];
            int read = 0;
            // A stream may return fewer bytes than asked for, so reading repeats; if the stream
            // ends early, parsing stops.
            while (read < length)
            {
                int n = stream.read(value, read, length - read);
                if (n <= 0)
                    return;
                read += n;
            }
            // Only the first INTEGER sets the type; the flag makes later ones be ignored.
            if (tag == 0x02 && !entry.typeRead)
            {
                entry.type = new IntegerDecoder().decode(value);
                entry.typeRead = true;
            }
            else if (tag == 0x06 && entry.value.name.length() == 0)
            {
                // The contents are wrapped again with their tag so StringEncoder gets a complete
                // element to read; the empty-name check keeps the first identifier.
                StringEncoder reader = new StringEncoder();
                reader.read(new java.io.ByteArrayInputStream(SequenceEncoder.encodeElement(0x06, value)));
                entry.value.name = reader.getValue();
            }
            else if (tag == 0x04)
            {
                // The first OCTET STRING ends parsing; nothing after it is read.
                entry.value.bytes = value;
                return;
            }
        }
    }

    /** A digest value. */
    public static class Digest
    {
        private final byte[] bytes;

        Digest(byte[] bytes)
        {
            this.bytes = bytes;
        }

        public byte[] toBytes()
        {
            return bytes;
        }
    }

    /** The content of the signer information. */
    public static class Content
    {
        final Entry entry = new Entry();

        public Entry getEntry()
        {
            return entry;
        }
    }

    /** The first entry of the signer information. */
    public static class Entry
    {
        /**
         * typeRead tells "not read yet" apart from a type of 0.
         */
        int type;
        boolean typeRead;
        final Value value = new Value();

        public int getType()
        {
            return type;
        }

        public Value getValue()
        {
            return value;
        }
    }

    /** The algorithm name and bytes of an entry. */
    public static class Value
    {
        String name = "";
        byte[] bytes;

        public String getName()
        {
            return name;
        }

        public byte[] getBytes()
        {
            return bytes;
        }
    }
}
