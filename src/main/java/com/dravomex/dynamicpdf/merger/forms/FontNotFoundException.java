/*
 * Unchecked exception for a field font missing from the form's resources, so callers need not
 * declare it.
 */
package com.dravomex.dynamicpdf.merger.forms;

/**
 * The exception thrown when the font of a form field cannot be found in the form's resources.
 */
public class FontNotFoundException extends RuntimeException {
    /**
     * Initializes a new instance with the specified message.
     *
     * @param message The message describing the error.
     */
    public FontNotFoundException(String message) {
        super(message);
    }
}
