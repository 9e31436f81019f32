/*
 * Encrypts with AES-CBC for one object at a time. reset derives the key for an object number
 * through objectKey with the salt appended, and cipher uses that key for each string or stream of
 * the object. reset must therefore run before any encrypt call, and again whenever the object
 * changes. Every call draws a fresh IV, so the same input gives different output each time; the
 * result is 16 bytes plus the padded length.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts strings and streams with AES in CBC mode (the AESV2 crypt filter):
 * each string or stream is written as a random 16 byte initialization vector
 * followed by the data padded to whole blocks. Data must be given in one piece.
 */
public class BlockEncrypter extends Encrypter
{
    // "sAlT", appended to the object key input for AES
    private static final byte[] salt = {115, 65, 108, 84};

    private SecureRandom random = new SecureRandom();
    private byte[] objectKey;

    public BlockEncrypter(byte[] ownerEntry, byte[] userEntry, byte[] key, int permissions)
    {
        super(ownerEntry, userEntry, key, permissions);
    }

    @Override
    public EncryptionAlgorithm getAlgorithm()
    {
        return EncryptionAlgorithm.AES;
    }

    @Override
    public void reset(int objectNumber)
    {
        this.objectKey = this.objectKey(objectNumber, salt);
    }

    private byte[] cipher(byte[] data, int offset, int length)
    {
        byte[] iv = new byte[16];
        this.random.nextBytes(iv);
        try
        {
            // PKCS5 padding always adds 1 to 16 bytes: 20 bytes become 32 and 16 bytes also become
            // 32, so the output is 48 bytes in both cases.
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(this.objectKey, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = aes.doFinal(data, offset, length);
            byte[] out = new byte[16 + encrypted.length];
            // The IV goes first, unencrypted, so that a reader can take it before decrypting the
            // rest.
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(encrypted, 0, out, 16, encrypted.length);
            return out;
        }
        catch (GeneralSecurityException e)
        {
            // Only the message is kept; the cause is dropped.
            throw new GeneratorException(e.getMessage());
        }
    }

    /**
     * A block cipher cannot encrypt a single byte of a string.
     */
    @Override
    public byte encrypt(byte b)
    {
        throw new GeneratorException("AES cannot encrypt single bytes");
    }

    @Override
    public byte[] encrypt(byte[] data)
    {
        return this.cipher(data, 0, data.length);
    }

    @Override
    public void encrypt(OutputStream out, byte[] data, int offset, int length)
    {
        byte[] encrypted = this.cipher(data, offset, length);
        try
        {
            out.write(encrypted, 0, encrypted.length);
        }
        catch (IOException e)
        {
            throw new GeneratorException(e.getMessage());
        }
    }
}
