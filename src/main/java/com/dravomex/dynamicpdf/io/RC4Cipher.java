/*
 * Holds the RC4 permutation and its two indexes. init must run before next, and crypt does both
 * for a whole array. Encryption is an XOR with the key stream, so the same call also decrypts.
 */
package com.dravomex.dynamicpdf.io;

/**
 * The RC4 stream cipher.
 */
public class RC4Cipher
{
    private final int[] state = new int[256];
    private int x;
    private int y;

    /**
     * Starts the key stream of the given key.
     */
    public void init(byte[] key)
    {
        init(key, key.length);
    }

    /**
     * Starts the key stream of the first <code>length</code> bytes of the key.
     */
    public void init(byte[] key, int length)
    {
        for (int i = 0; i < 256; i++)
        {
            state[i] = i;
        }
        int j = 0;
        for (int i = 0; i < 256; i++)
        {
            // Key bytes repeat in turn through the 256 steps; a length of 0 makes i % length throw
            // ArithmeticException.
            j = (j + state[i] + (key[i % length] & 0xFF)) & 0xFF;
            int t = state[i];
            state[i] = state[j];
            state[j] = t;
        }
        // Resetting x and y makes the key stream start from its first byte for the new key.
        x = 0;
        y = 0;
    }

    /**
     * Encrypts (or decrypts) one byte with the next byte of the key stream.
     */
    public byte next(byte b)
    {
        x = (x + 1) & 0xFF;
        y = (y + state[x]) & 0xFF;
        int t = state[x];
        state[x] = state[y];
        state[y] = t;
        // The swapped state is kept between calls, so each call uses up the next key-stream byte
        // in order.
        return (byte) (b ^ state[(state[x] + state[y]) & 0xFF]);
    }

    /**
     * Encrypts (or decrypts) the data in place with the given key.
     */
    public void crypt(byte[] data, byte[] key)
    {
        init(key);
        for (int i = 0; i < data.length; i++)
        {
            data[i] = next(data[i]);
        }
    }
}
