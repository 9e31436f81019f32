/*
 * Turns a slice of string bytes into the bytes written between parentheses. output copies the
 * slice, encrypts it with the object's key if setEncrypter supplied an encrypter, escapes it and
 * caches the result. getLength and writeTo both use that cache, so the reported length matches
 * what is written even though AES output differs on each call. setEncrypter clears the cache.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The bytes of a string (between its parentheses), encrypted with the key of
 * its object when the document is encrypted, and escaped.
 */
public class ByteSource extends OutputSegment implements Encryptable
{
    private byte[] data;
    private int offset;
    private int length;
    private Encrypter encrypter;
    private int objectNumber;
    private byte[] escaped;

    public ByteSource(byte[] data, int offset, int length)
    {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    public void setEncrypter(PdfWriter2 writer, int objectNumber)
    {
        this.encrypter = writer.getEncrypter();
        this.objectNumber = objectNumber;
        this.escaped = null;
    }

    // the string bytes as written: encrypted once and escaped
    private byte[] output()
    {
        if (this.escaped == null)
        {
            byte[] bytes = new byte[this.length];
            System.arraycopy(this.data, this.offset, bytes, 0, this.length);
            if (this.encrypter != null)
            {
                // The encrypter is shared, so its key is reset to this object's number before each
                // use.
                this.encrypter.reset(this.objectNumber);
                bytes = this.encrypter.encrypt(bytes);
            }
            // Each byte escapes to at most two, so twice the input is always enough: a(b becomes
            // a\(b, four bytes.
            byte[] out = new byte[bytes.length * 2];
            int n = 0;
            for (int i = 0; i < bytes.length; i++)
            {
                byte b = bytes[i];
                switch (b)
                {
                    // Parentheses and backslash get a backslash in front, and CR and LF are
                    // written as the escapes \r and \n.
                    case 40:
                    case 41:
                    case 92:
                        out[n++] = 92;
                        out[n++] = b;
                        break;
                    case 13:
                        out[n++] = 92;
                        out[n++] = 114;
                        break;
                    case 10:
                        out[n++] = 92;
                        out[n++] = 110;
                        break;
                    default:
                        out[n++] = b;
                }
            }
            // Trims the buffer to the n bytes actually used.
            this.escaped = new byte[n];
            System.arraycopy(out, 0, this.escaped, 0, n);
        }
        return this.escaped;
    }

    @Override
    int getLength()
    {
        return this.output().length;
    }

    @Override
    void writeTo(OutputStream out)
    {
        byte[] bytes = this.output();
        try
        {
            out.write(bytes, 0, bytes.length);
        }
        catch (IOException e)
        {
            throw new GeneratorException(e.getMessage());
        }
    }
}
