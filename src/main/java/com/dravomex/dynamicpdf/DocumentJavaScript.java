/*
 * Holds one named document-level script and writes it as a name-tree entry. The entry is the key,
 * followed directly by an inline JavaScript action dictionary with S and JS entries. The precedes
 * method compares keys, so callers can sort entries before writing, since name-tree keys have to
 * be in order. Subclasses supply the key through the protected constructor.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A named document-level JavaScript (an entry of the /JavaScript name tree), run when the
 * document is opened.
 */
public abstract class DocumentJavaScript
{
    private static final byte[] sKey = new byte[] {83};
    private static final byte[] javaScriptValue = new byte[] {74, 97, 118, 97, 83, 99, 114, 105, 112, 116};
    private static final byte[] jsKey = new byte[] {74, 83};

    private final PdfName name;
    private String javaScript;

    protected DocumentJavaScript(PdfName name) {
        this.name = name;
    }

    /** Gets the key of the script in the name tree. */
    public Object getPdfName() {
        return this.name;
    }

    public String getJavaScript() {
        return this.javaScript;
    }

    public void setJavaScript(String javaScript) {
        this.javaScript = javaScript;
    }

    /** Tells whether this script's key sorts before the other script's key. */
    public boolean precedes(DocumentJavaScript other) {
        // Delegates to the key's compareTo, so equal keys precede neither way.
        return this.name.compareTo(other.name) < 0;
    }

    /** Writes the name tree entry: the key, then the action. */
    public void drawEntry(DocumentWriter writer) {
        this.name.draw(writer);
        // Despite its name, drawReference writes the action dictionary inline rather than an
        // indirect reference.
        this.drawReference(writer);
    }

    /** Writes the JavaScript action dictionary. */
    public void drawReference(DocumentWriter writer) {
        writer.writeDictionaryOpen();
        writer.writeName(sKey);
        writer.writeName(javaScriptValue);
        writer.writeName(jsKey);
        // A script that was never set is written as empty text instead of failing.
        writer.writeText(this.getJavaScript() == null ? "" : this.getJavaScript());
        writer.writeDictionaryClose();
    }
}
