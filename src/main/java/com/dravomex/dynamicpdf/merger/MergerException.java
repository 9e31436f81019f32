/*
 * Unchecked exception used for every failure while reading or merging a PDF, so callers need not
 * declare it.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * The exception thrown when an existing PDF document cannot be read, decrypted or merged.
 */
public class MergerException extends RuntimeException {
    /**
     * Initializes a new instance with the specified message.
     *
     * @param message The message describing the error.
     */
    public MergerException(String message) {
        super(message);
    }
}
