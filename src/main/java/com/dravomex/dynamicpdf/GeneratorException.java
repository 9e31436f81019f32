package com.dravomex.dynamicpdf;

/**
 * Thrown when the library cannot generate the requested output.
 */
public class GeneratorException extends RuntimeException
{
    /** Creates the exception with the given message. */
    public GeneratorException(String message) {
        super(message);
    }
}
