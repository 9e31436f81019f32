package com.dravomex.dynamicpdf.io;

/**
 * An output part whose data is encrypted with the encrypter of the writer
 * and the number of the object it belongs to.
 */
public interface Encryptable
{
    /**
     * Sets the writer whose encrypter is used and the object number the key is derived from.
     */
    void setEncrypter(PdfWriter2 writer, int objectNumber);
}
