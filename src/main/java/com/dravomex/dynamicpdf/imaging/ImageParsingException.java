/*
 * Unchecked, so parsers throw it without a throws clause; it carries a message and no cause.
 */
package com.dravomex.dynamicpdf.imaging;

/**
 * Thrown when image data cannot be read: the format is not recognised, or the data is damaged
 * or uses a feature that is not supported.
 */
public class ImageParsingException extends RuntimeException
{
    public ImageParsingException(String message)
    {
        super(message);
    }
}
