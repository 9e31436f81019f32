/*
 * Holds the values of a standard-security encryption dictionary and a single RC4 cipher whose
 * state carries over from one call to the next. reset derives a key for each object by hashing the
 * document key with the object number, then starts the cipher on that key. Every encrypt overload
 * consumes the next bytes of that key stream, so each object's data must be encrypted after its
 * own reset and in order. draw writes the O, U and P entries, none of them encrypted.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encrypts the strings and streams of a document with the standard security
 * handler (RC4). The key of each object is derived from the document key and
 * the object number; {@link #reset(int)} starts the key stream of an object.
 */
public class Encrypter
{
    private byte[] ownerEntry;
    private byte[] userEntry;
    private byte[] key;
    private int permissions;
    /**
     * One cipher serves every object. Its key stream runs on across encrypt calls until reset
     * starts it again.
     */
    private RC4Cipher cipher = new RC4Cipher();

    /**
     * Initializes an encrypter.
     * @param ownerEntry the /O value of the encryption dictionary.
     * @param userEntry the /U value of the encryption dictionary.
     * @param key the document encryption key.
     * @param permissions the /P value of the encryption dictionary.
     */
    public Encrypter(byte[] ownerEntry, byte[] userEntry, byte[] key, int permissions)
    {
        this.ownerEntry = ownerEntry;
        this.userEntry = userEntry;
        this.key = key;
        this.permissions = permissions;
    }

    /**
     * Initializes an encrypter without a document key, for subclasses that
     * pass data on unchanged.
     */
    protected Encrypter()
    {
        this(new byte[0], new byte[0], new byte[0], 0);
    }

    /**
     * Returns the cipher.
     */
    public EncryptionAlgorithm getAlgorithm()
    {
        return EncryptionAlgorithm.RC4;
    }

    byte[] getKey()
    {
        return this.key;
    }

    /**
     * Writes the /O, /U and /P entries of the encryption dictionary.
     */
    public void draw(DocumentWriter writer)
    {
        writer.writeName((byte) 'O');
        writer.writeTextWithoutEncryption(this.ownerEntry);
        writer.writeName((byte) 'U');
        writer.writeTextWithoutEncryption(this.userEntry);
        writer.writeName((byte) 'P');
        writer.writeNumber(this.permissions);
    }

    /**
     * Computes the key of an object: MD5 of the document key, the low three
     * bytes of the object number, the two bytes of the generation (0) and the
     * extra bytes given, cut to the key length plus 5 (at most 16).
     */
    byte[] objectKey(int objectNumber, byte[] extra)
    {
        MessageDigest md5;
        try
        {
            // MD5 is an algorithm every Java platform must provide, so this catch only satisfies
            // the checked exception.
            md5 = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new GeneratorException(e.getMessage());
        }
        md5.update(this.key);
        // The low three bytes of the object number, least significant first: 300 gives 44, 1, 0.
        // Higher bits are dropped.
        md5.update((byte) objectNumber);
        md5.update((byte) (objectNumber >> 8));
        md5.update((byte) (objectNumber >> 16));
        // Two zero bytes, because every object is taken to be generation 0.
        md5.update((byte) 0);
        md5.update((byte) 0);
        // extra is appended only when given. reset passes null, so its keys depend only on the
        // document key and the object number.
        if (extra != null)
        {
            md5.update(extra);
        }
        byte[] digest = md5.digest();
        // The length is the key length plus 5, capped at 16. A 5-byte document key gives a 10-byte
        // object key, and a 16-byte key gives 16.
        int length = this.key.length + 5;
        if (length > 16)
        {
            length = 16;
        }
        byte[] objectKey = new byte[length];
        System.arraycopy(digest, 0, objectKey, 0, length);
        return objectKey;
    }

    /**
     * Starts the key stream of the given object.
     */
    public void reset(int objectNumber)
    {
        this.cipher.init(this.objectKey(objectNumber, null));
    }

    /**
     * Encrypts one byte.
     */
    public byte encrypt(byte b)
    {
        return this.cipher.next(b);
    }

    /**
     * Encrypts the data and returns the encrypted copy.
     */
    public byte[] encrypt(byte[] data)
    {
        // Moves the shared key stream on by data.length bytes, so the next encrypt call continues
        // where this one stopped.
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++)
        {
            out[i] = this.cipher.next(data[i]);
        }
        return out;
    }

    /**
     * Encrypts a part of the data and writes it to the stream.
     */
    public void encrypt(OutputStream out, byte[] data, int offset, int length)
    {
        // Encrypts into a new block, so the caller's array is left unchanged. A failed write is
        // rethrown as GeneratorException.
        byte[] block = new byte[length];
        for (int i = 0; i < length; i++)
        {
            block[i] = this.cipher.next(data[offset + i]);
        }
        try
        {
            out.write(block, 0, length);
        }
        catch (IOException e)
        {
            throw new GeneratorException(e.getMessage());
        }
    }
}
