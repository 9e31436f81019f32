/*
 * Ties the parsing of objects to the PdfDocument they come from and decides whether their strings
 * and streams must be decrypted. The base class holds no key, so hasKey is false, isEncrypted is
 * false and decrypt leaves the bytes unchanged. A subclass that returns true from hasKey makes
 * decryption depend on the document having a security handler. The getters all return the same
 * document under different names.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * The context in which objects of an existing PDF document are parsed: the document they belong
 * to and the decryption that applies to their strings and streams. Objects parsed in this base
 * context are not encrypted (for example the objects of the cross-reference data or of an object
 * stream); {@link ObjectDecrypter} decrypts the objects of an encrypted document.
 */
public class ParseContext {
    private PdfDocument document;

    /**
     * Initializes a new instance.
     *
     * @param document The document whose objects are parsed.
     */
    ParseContext(PdfDocument document) {
        this.document = document;
    }

    /**
     * Tells whether this context holds the key of an object to decrypt.
     *
     * @return <code>false</code>: the objects of this context are not encrypted.
     */
    boolean hasKey() {
        // Overriding this to return true is what lets isEncrypted return true.
        return false;
    }

    /**
     * Tells whether the strings and streams parsed in this context must be decrypted.
     *
     * @return <code>true</code> when the document is encrypted and this context decrypts.
     */
    public boolean isEncrypted() {
        // All three must hold: a key, a document, and a security handler on that document; a null
        // document gives false instead of an exception.
        return hasKey() && this.document != null && this.document.getSecurityHandler() != null;
    }

    /**
     * Decrypts bytes in place. Objects parsed in this base context are not encrypted, so the
     * bytes are left as they are unless a subclass holds a key.
     *
     * @param data The bytes.
     * @param offset The position of the first byte to decrypt.
     * @param length The number of bytes to decrypt.
     */
    public void decrypt(byte[] data, int offset, int length) {
        if (!isEncrypted()) {
            return;
        }
        // Reached only when a subclass reports a key but does not override decrypt, so bytes that
        // need decrypting are never passed on unchanged.
        throw new MergerException("Missing key to decrypt the object.");
    }

    /**
     * Gets the document whose objects are parsed.
     *
     * @return The document.
     */
    public PdfDocument getDocument() {
        return this.document;
    }

    /**
     * Gets the document whose objects are parsed.
     *
     * @return The document.
     */
    public PdfDocument getPdfDocument() {
        return this.document;
    }

    /**
     * Gets the document from which the parsed objects come.
     *
     * @return The document.
     */
    public PdfDocument getSource() {
        return this.document;
    }

    /**
     * Gets the document being read, which gives access to its resolvers, cross-reference table
     * and structure.
     *
     * @return The document.
     */
    public PdfDocument getReader() {
        return this.document;
    }

    /**
     * Gets the document being read, which gives access to its security handler.
     *
     * @return The document.
     */
    public PdfDocument getEncryptionInfo() {
        return this.document;
    }

    /**
     * Gets the security handler of the document.
     *
     * @return The security handler, or <code>null</code> when the document is not encrypted.
     */
    public SecurityHandler getSecurityHandler() {
        // A null document gives null, the same result as for an unencrypted document.
        return this.document == null ? null : this.document.getSecurityHandler();
    }
}
