package com.dravomex.dynamicpdf;

/**
 * Thrown when a signing certificate cannot be loaded or used.
 */
public class GeneratorCertificateException extends RuntimeException
{
    /** Creates the exception with the given message. */
    public GeneratorCertificateException(String message) {
        super(message);
    }
}
