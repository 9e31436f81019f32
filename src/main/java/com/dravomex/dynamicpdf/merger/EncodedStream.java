/*
 * Exposes a stream object of an existing document through public accessors, each passing straight
 * to one ByteSource method; it adds no state of its own.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * A stream object of an existing PDF document: its dictionary and its (possibly encoded) data.
 */
public class EncodedStream extends ByteSource {
    /**
     * Initializes a new instance with the same dictionary and data as another stream.
     *
     * @param other The stream.
     */
    public EncodedStream(EncodedStream other) {
        super(other);
    }

    /**
     * Initializes a new instance from a parsed stream dictionary.
     *
     * @param dictionary The dictionary of the stream, followed by its data in the same buffer.
     * @param resolver The resolver used to read the document.
     */
    public EncodedStream(PdfDictionary dictionary, ObjectResolver resolver) {
        super(dictionary, resolver);
    }

    /**
     * Gets the decoded data of the stream.
     *
     * @return The decoded data.
     */
    public byte[] getContentBytes() {
        // Returns whatever decodeData yields; the raw, still encoded bytes are not exposed here.
        return decodeData();
    }

    /**
     * Gets the width of the stream when it is an image.
     *
     * @return The value of the Width entry.
     */
    public int getImageWidth() {
        // Width and height come from getOffsetA and getOffsetB as they stand, with no check that
        // the stream is an image.
        return getOffsetA();
    }

    /**
     * Gets the height of the stream when it is an image.
     *
     * @return The value of the Height entry.
     */
    public int getImageHeight() {
        return getOffsetB();
    }

    /**
     * Gets the context the stream was parsed in, which gives access to its document.
     *
     * @return The parse context.
     */
    public ParseContext getOwner() {
        return getDocument();
    }
}
