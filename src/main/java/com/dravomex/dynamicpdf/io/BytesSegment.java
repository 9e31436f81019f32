/*
 * Holds one stream's data and writes it between DocumentWriter's stream header and footer. output
 * copies the slice as it is, or encrypts it for the object set by setEncrypter, and keeps the
 * result. getLength and writeTo both go through that cached result, so the length counted for the
 * object matches the bytes written. setEncrypter clears the cache so the next call uses the new
 * settings.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The data of a stream that is encrypted with the key of its object when the
 * document is encrypted, between the stream and endstream keywords.
 */
public class BytesSegment extends OutputSegment implements Encryptable
{
    private byte[] data;
    private int offset;
    private int length;
    private Encrypter encrypter;
    private int objectNumber;
    private byte[] encrypted;

    public BytesSegment(byte[] data, int offset, int length)
    {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    public void setEncrypter(PdfWriter2 writer, int objectNumber)
    {
        this.encrypter = writer.getEncrypter();
        this.objectNumber = objectNumber;
        this.encrypted = null;
    }

    // the data as written: encrypted once, so that length and output agree
    private byte[] output()
    {
        if (this.encrypted == null)
        {
            if (this.encrypter == null)
            {
                this.encrypted = new byte[this.length];
                System.arraycopy(this.data, this.offset, this.encrypted, 0, this.length);
            }
            else
            {
                // Starts with room for the data plus some slack; the stream grows if encryption
                // adds more.
                ByteArrayOutputStream out = new ByteArrayOutputStream(this.length + 32);
                this.encrypter.reset(this.objectNumber);
                this.encrypter.encrypt(out, this.data, this.offset, this.length);
                this.encrypted = out.toByteArray();
            }
        }
        return this.encrypted;
    }

    @Override
    int getLength()
    {
        // Counts header and footer too: with AES, 20 data bytes become 48, and the length is 48
        // plus both.
        return this.output().length + DocumentWriter.streamHeader.length + DocumentWriter.streamFooter.length;
    }

    @Override
    void writeTo(OutputStream out)
    {
        byte[] bytes = this.output();
        try
        {
            out.write(DocumentWriter.streamHeader, 0, DocumentWriter.streamHeader.length);
            out.write(bytes, 0, bytes.length);
            out.write(DocumentWriter.streamFooter, 0, DocumentWriter.streamFooter.length);
        }
        catch (IOException e)
        {
            throw new GeneratorException(e.getMessage());
        }
    }
}
