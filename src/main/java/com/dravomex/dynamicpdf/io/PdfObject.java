/*
 * Builds the bytes of a hint stream in a growing array and writes them out for the object section
 * that owns it. write, writeShort and addEntry append whole big-endian bytes. writeBits packs
 * fields into a partial byte held in bitBuffer. Those pending bits are not in data yet, so
 * alignToByte must run before any whole-byte write and before writeTo. Otherwise the bits would
 * come out after bytes written later, or never.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The data of the hint stream of a linearized file, built as a sequence of
 * big-endian numbers (the headers of the hint tables) and bit fields (their entries).
 */
public class PdfObject
{
    private ObjectSectionWriter owner;
    private byte[] data = new byte[256];
    private int size = 0;
    private int bitBuffer = 0;
    private int bitCount = 0;

    public PdfObject(ObjectSectionWriter owner)
    {
        this.owner = owner;
    }

    ObjectSectionWriter getOwner()
    {
        return this.owner;
    }

    private void ensure(int count)
    {
        if (this.size + count > this.data.length)
        {
            // Grows to twice the old length plus the request, so one call always makes enough
            // room: 256 bytes with 6 more needed becomes 524.
            byte[] bigger = new byte[(this.data.length + count) * 2];
            System.arraycopy(this.data, 0, bigger, 0, this.size);
            this.data = bigger;
        }
    }

    /**
     * Appends a four byte number.
     */
    public void write(int value)
    {
        this.ensure(4);
        this.data[this.size++] = (byte) (value >> 24);
        this.data[this.size++] = (byte) (value >> 16);
        this.data[this.size++] = (byte) (value >> 8);
        this.data[this.size++] = (byte) value;
    }

    /**
     * Appends a two byte number.
     */
    public void writeShort(int value)
    {
        this.ensure(2);
        this.data[this.size++] = (byte) (value >> 8);
        this.data[this.size++] = (byte) value;
    }

    /**
     * Appends the low bits of a number, most significant bit first (the entries of
     * a hint table are bit fields).
     */
    public void writeBits(int value, int bits)
    {
        for (int i = bits - 1; i >= 0; i--)
        {
            // Shifts the next bit into bitBuffer, highest first: writeBits(5, 3) appends 1, 0, 1.
            this.bitBuffer = (this.bitBuffer << 1) | ((value >>> i) & 1);
            // A byte is stored only when eight bits are collected, so size leaves out up to seven
            // pending bits.
            if (++this.bitCount == 8)
            {
                this.ensure(1);
                this.data[this.size++] = (byte) this.bitBuffer;
                this.bitBuffer = 0;
                this.bitCount = 0;
            }
        }
    }

    /**
     * Fills the byte begun by writeBits with zero bits.
     */
    public void alignToByte()
    {
        if (this.bitCount > 0)
        {
            this.writeBits(0, 8 - this.bitCount);
        }
    }

    /**
     * Gets the number of bits that hold every number from 0 to the given one.
     */
    static int bitsFor(int max)
    {
        // Counts the significant bits of max: bitsFor(5) is 3 and bitsFor(8) is 4. A max of zero
        // or less needs no bits, so such a field takes no space.
        return max <= 0 ? 0 : 32 - Integer.numberOfLeadingZeros(max);
    }

    /**
     * Appends an entry: an object index (two bytes) and a group key (four bytes).
     */
    public void addEntry(int index, int key)
    {
        this.ensure(6);
        this.data[this.size++] = (byte) (index >> 8);
        this.data[this.size++] = (byte) index;
        this.data[this.size++] = (byte) (key >> 24);
        this.data[this.size++] = (byte) (key >> 16);
        this.data[this.size++] = (byte) (key >> 8);
        this.data[this.size++] = (byte) key;
    }

    /**
     * Returns the number of bytes of the data.
     */
    public int size()
    {
        return this.size;
    }

    /**
     * Writes the data; in an RC4 encrypted document the hint stream is
     * encrypted with the key of its object, like every stream.
     */
    public void writeTo(OutputStream out)
    {
        // Only RC4 is applied here; with no encrypter or any other algorithm the bytes are written
        // as they are.
        Encrypter encrypter = this.owner.getDocumentWriter().getDocument().getEncrypter();
        if (encrypter != null && encrypter.getAlgorithm() == EncryptionAlgorithm.RC4)
        {
            // The encrypter is reset with the owning section's object number before encrypting, so
            // the key stream belongs to this object.
            encrypter.reset(this.owner.getObjectNumber());
            encrypter.encrypt(out, this.data, 0, this.size);
            return;
        }
        try
        {
            out.write(this.data, 0, this.size);
        }
        catch (IOException e)
        {
            // The checked IOException is rethrown as the unchecked GeneratorException with its
            // message.
            throw new GeneratorException(e.getMessage());
        }
    }
}
