/*
 * Wraps a name or string object read from a source document so that its text can be queried and
 * the object written back unchanged. A missing object reads as null text and is written as the PDF
 * null.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A name or string read from an existing PDF document, such as the subtype or the output
 * condition of an output intent, that is written again in the merged document.
 */
public class TextObject {
    private PdfObject value;

    /**
     * Initializes a new instance.
     *
     * @param value The name or string object.
     */
    public TextObject(PdfObject value) {
        this.value = value;
    }

    /**
     * Gets the text of the name or string.
     *
     * @return The text, or <code>null</code> when the object is neither a name nor a string.
     */
    public String getText() {
        if (this.value == null) {
            return null;
        }
        // The kind is checked before each cast, so a number, array or other object falls through
        // to null instead of throwing.
        if (this.value.getKind() == PdfObjectType.NAMEOBJECT) {
            return ((NameToken) this.value).getName();
        }
        if (this.value.getKind() == PdfObjectType.STRINGOBJECT) {
            return ((PdfString2) this.value).getText();
        }
        return null;
    }

    /**
     * Writes the name or string.
     *
     * @param writer The writer of the document.
     */
    public void draw(DocumentWriter writer) {
        // With no value the PDF null is written, so draw always emits exactly one object.
        if (this.value == null) {
            writer.writeNull();
        } else {
            this.value.draw(writer);
        }
    }
}
