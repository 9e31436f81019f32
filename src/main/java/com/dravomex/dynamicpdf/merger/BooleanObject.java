/*
 * Holds a true or false token parsed from a buffer of an existing document, records where it
 * starts and where parsing resumes after it, and writes it back through draw.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Represents a boolean PDF object (<code>true</code> or <code>false</code>).
 */
public class BooleanObject extends PdfObject {
    private int start;
    private int end;
    private boolean value;

    /**
     * Initializes a new instance.
     *
     * @param data The buffer containing the object.
     * @param start The position of the object in the buffer.
     */
    BooleanObject(byte[] data, int start) {
        super(data);
        this.start = start;
        // Only the first byte is checked: 't' gives true and any other byte gives false. The token
        // is then 4 or 5 bytes long, clamped to the end of the buffer, so "true" at 10 ends at 14
        // before trailing whitespace is skipped.
        this.value = data[start] == (byte) 't';
        int tokenEnd = start + (this.value ? 4 : 5);
        if (tokenEnd > data.length) {
            tokenEnd = data.length;
        }
        this.end = skipTrailingWhiteSpace(tokenEnd);
    }

    public int getStart() {
        return this.start;
    }

    public int getEnd() {
        return this.end;
    }

    public PdfObjectType getKind() {
        return PdfObjectType.BOOLEANOBJECT;
    }

    public void draw(DocumentWriter writer) {
        if (isDrawable()) {
            writer.writeBoolean(this.value);
        }
    }

    /**
     * Gets the value of this object.
     *
     * @return The boolean value.
     */
    public boolean getValue() {
        return this.value;
    }

    /**
     * Gets the value of this object.
     *
     * @return The boolean value.
     */
    public boolean getBooleanValue() {
        return this.value;
    }
}
