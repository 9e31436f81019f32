/*
 * Defines a closed set of cipher constants as instances of an Enums subclass, each carrying an int
 * code. Equality, hashing and the printable name all go by that code, so two instances with the
 * same code act as the same algorithm.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Enums;

/**
 * The ciphers a document can be encrypted with.
 */
public class EncryptionAlgorithm extends Enums
{
    /**
     * Public int code of RC4. getName switches on these codes, so each code must stay distinct.
     */
    public static final int VAR_RC4 = 1;
    /** RC4 stream cipher (40 or 128 bit keys). */
    public static final EncryptionAlgorithm RC4 = new EncryptionAlgorithm(VAR_RC4);
    public static final int VAR_AES = 2;
    /** AES block cipher in CBC mode (128 bit keys). */
    public static final EncryptionAlgorithm AES = new EncryptionAlgorithm(VAR_AES);

    private EncryptionAlgorithm(int value)
    {
        super(value);
    }

    public boolean equals(Object value)
    {
        return (value instanceof EncryptionAlgorithm && ((EncryptionAlgorithm) value).getValue() == this.getValue());
    }

    public int hashCode()
    {
        return this.getValue();
    }

    public String getName()
    {
        switch (this.getValue())
        {
            case VAR_RC4:
                return "RC4";
            case VAR_AES:
                return "AES";
            default:
                // A code matching neither constant is named by its decimal digits, e.g. 7 gives
                // "7".
                return String.valueOf(this.getValue());
        }
    }

    public String toString()
    {
        return this.getName();
    }
}
