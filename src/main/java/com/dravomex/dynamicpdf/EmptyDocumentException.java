/*
 * An unchecked exception for a document that has no pages; the caller supplies the message.
 */
package com.dravomex.dynamicpdf;

/**
 * Thrown when a document with no pages is drawn.
 */
public class EmptyDocumentException extends RuntimeException
{
    /** Creates the exception with the given message. */
    public EmptyDocumentException(String message) {
        super(message);
    }
}
