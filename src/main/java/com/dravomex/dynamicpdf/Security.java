/*
 * Holds the owner and user passwords and the permission flags that subclasses turn into an
 * encryption dictionary and an encrypter. The constructors turn null passwords into empty strings,
 * so the length checks in hasOpenPassword and isStrongEncryption never see null. Subclasses supply
 * the algorithm through getEncryptionType, which the alias getters, isEncryptionEnabled and
 * isUnpadded all read. The writer-specific draw overloads all pass into the one abstract
 * DocumentWriter draw. binPassword and getFiller share the private 32-byte padding table that
 * stretches a password to a fixed length.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.io.EncryptionAlgorithm;
import com.dravomex.dynamicpdf.io.PdfStreamWriter;
import com.dravomex.dynamicpdf.io.PdfWriter2;

import java.nio.charset.StandardCharsets;

/**
 * Base class of the security (encryption) settings of a document: the passwords and the
 * permissions of the standard security handler.
 */
public abstract class Security
{
    /** PDF names used in the encryption dictionary. */
    public static byte[] text_Filter = new byte[] {70, 105, 108, 116, 101, 114};
    public static byte[] text_Length = new byte[] {76, 101, 110, 103, 116, 104};
    public static byte[] text_Standard = new byte[] {83, 116, 97, 110, 100, 97, 114, 100};

    /** The padding string of the standard security handler (PDF 32000-1, 7.6.3.3, Algorithm 2). */
    private static final byte[] filler = new byte[] {
        (byte) 0x28, (byte) 0xBF, (byte) 0x4E, (byte) 0x5E, (byte) 0x4E, (byte) 0x75, (byte) 0x8A, (byte) 0x41,
        (byte) 0x64, (byte) 0x00, (byte) 0x4E, (byte) 0x56, (byte) 0xFF, (byte) 0xFA, (byte) 0x01, (byte) 0x08,
        (byte) 0x2E, (byte) 0x2E, (byte) 0x00, (byte) 0xB6, (byte) 0xD0, (byte) 0x68, (byte) 0x3E, (byte) 0x80,
        (byte) 0x2F, (byte) 0x0C, (byte) 0xA9, (byte) 0xFE, (byte) 0x64, (byte) 0x53, (byte) 0x69, (byte) 0x7A};

    /**
     * Never null after construction; an empty string means no password of that kind.
     */
    private String ownerPassword;
    private String userPassword;
    /**
     * Every permission flag starts as true, so an instance grants everything until a flag is
     * turned off.
     */
    private boolean allowPrint = true;
    private boolean allowEdit = true;
    private boolean allowCopy = true;
    private boolean allowUpdateAnnotsAndFields = true;
    private boolean accessibilityAllowed = true;
    private boolean documentAssemblyAllowed = true;
    private boolean formFillingAllowed = true;
    private boolean highResolutionPrintingAllowed = true;
    private boolean metadataEncrypted = true;
    /**
     * Off by default; isEnabled reports this same flag.
     */
    private boolean cryptFilterEnabled;

    /** Creates security settings with no passwords. */
    protected Security() {
        // With both passwords empty, hasOpenPassword and isStrongEncryption both return false.
        this("", "");
    }

    /** Creates security settings with a user (open) password and no owner password. */
    protected Security(String userPassword) {
        // The single argument is the user password; the owner password stays empty, so
        // isStrongEncryption returns false.
        this("", userPassword);
    }

    /** Creates security settings with an owner and a user password. */
    protected Security(String ownerPassword, String userPassword) {
        // Null is stored as an empty string so later length checks cannot throw.
        this.ownerPassword = ownerPassword == null ? "" : ownerPassword;
        this.userPassword = userPassword == null ? "" : userPassword;
    }

    /** Gets a copy of the 32-byte padding string. */
    public static byte[] getFiller() {
        // A clone is returned so callers cannot change the shared table that binPassword reads.
        return filler.clone();
    }

    /** Gets a password as 32 bytes: its first 32 bytes, padded with the padding string. */
    public byte[] binPassword(String password) {
        // ISO-8859-1 maps each char to one byte; chars above 255 become the charset's replacement
        // byte.
        byte[] bytes = password == null ? new byte[0] : password.getBytes(StandardCharsets.ISO_8859_1);
        byte[] result = new byte[32];
        // Example: a 5-byte password copies its 5 bytes and then the first 27 padding bytes; a
        // 40-byte password keeps its first 32 and takes no padding.
        int n = Math.min(bytes.length, 32);
        System.arraycopy(bytes, 0, result, 0, n);
        System.arraycopy(filler, 0, result, n, 32 - n);
        return result;
    }

    /** Writes the encryption dictionary. */
    public abstract void draw(DocumentWriter writer, Encrypter encrypter);

    /** Writes the encryption dictionary. */
    public void draw(PdfStreamWriter writer, Encrypter encrypter) {
        // The cast sends the call to the abstract DocumentWriter overload, so a subclass
        // implements only that one.
        this.draw((DocumentWriter) writer, encrypter);
    }

    /** Writes the encryption dictionary. */
    public void draw(PdfWriter2 writer, Encrypter encrypter) {
        this.draw((DocumentWriter) writer, encrypter);
    }

    /** Creates the encrypter for a document with the given file identifier. */
    public abstract Encrypter getEncrypter(byte[] id);

    /** Gets the encryption algorithm. */
    public abstract EncryptionAlgorithm getEncryptionType();

    /**
     * Alias of getEncryptionType, as are getEncryption and getEncryptionAlgorithm.
     */
    public EncryptionAlgorithm getAlgorithm() {
        return this.getEncryptionType();
    }

    public EncryptionAlgorithm getEncryption() {
        return this.getEncryptionType();
    }

    public EncryptionAlgorithm getEncryptionAlgorithm() {
        return this.getEncryptionType();
    }

    /** Gets the PDF version the security needs (1.5 for crypt filters). */
    public PdfVersion getPdfVersion() {
        // Fixed at 1.5 here whatever the algorithm or crypt filter setting; getRequiredPdfVersion
        // follows it unless a subclass overrides this.
        return PdfVersion.v1_5;
    }

    /** Gets the PDF version the document must have at least. */
    public PdfVersion getRequiredPdfVersion() {
        return this.getPdfVersion();
    }

    public String getOwnerPassword() {
        return this.ownerPassword;
    }

    public String getUserPassword() {
        return this.userPassword;
    }

    /** Tells whether opening the document needs a password. */
    public boolean hasOpenPassword() {
        // Works on every instance because the constructors never store null.
        return this.userPassword.length() > 0;
    }

    /** Tells whether the permissions are protected by an owner password. */
    public boolean isStrongEncryption() {
        // Depends only on the owner password being non-empty, not on the algorithm.
        return this.ownerPassword.length() > 0;
    }

    public boolean getAllowPrint() {
        return this.allowPrint;
    }

    public boolean getAllowEdit() {
        return this.allowEdit;
    }

    public boolean getAllowCopy() {
        return this.allowCopy;
    }

    public boolean getAllowUpdateAnnotsAndFields() {
        return this.allowUpdateAnnotsAndFields;
    }

    public boolean isAccessibilityAllowed() {
        return this.accessibilityAllowed;
    }

    public void setAccessibilityAllowed(boolean value) {
        this.accessibilityAllowed = value;
    }

    public boolean isDocumentAssemblyAllowed() {
        return this.documentAssemblyAllowed;
    }

    public void setDocumentAssemblyAllowed(boolean value) {
        this.documentAssemblyAllowed = value;
    }

    public boolean isFormFillingAllowed() {
        return this.formFillingAllowed;
    }

    public void setFormFillingAllowed(boolean value) {
        this.formFillingAllowed = value;
    }

    public boolean isHighResolutionPrintingAllowed() {
        return this.highResolutionPrintingAllowed;
    }

    public void setHighResolutionPrintingAllowed(boolean value) {
        this.highResolutionPrintingAllowed = value;
    }

    public boolean isMetadataEncrypted() {
        return this.metadataEncrypted;
    }

    public void setMetadataEncrypted(boolean value) {
        this.metadataEncrypted = value;
    }

    public boolean isCryptFilterEnabled() {
        return this.cryptFilterEnabled;
    }

    public void setCryptFilterEnabled(boolean value) {
        this.cryptFilterEnabled = value;
    }

    /** Tells whether streams and strings are encrypted through a crypt filter. */
    public boolean isEnabled() {
        // Reads the same flag as isCryptFilterEnabled.
        return this.cryptFilterEnabled;
    }

    /** Tells whether the settings encrypt the document. */
    public boolean isEncryptionEnabled() {
        // False only when a subclass returns null from getEncryptionType.
        return this.getEncryptionType() != null;
    }

    /** Tells whether metadata streams are written unencrypted. */
    public boolean isStreamEncryptionSkipped() {
        // The inverse of metadataEncrypted: true after setMetadataEncrypted(false).
        return !this.metadataEncrypted;
    }

    /** Tells whether encrypted data keeps its length (RC4); AES adds an initialisation vector and padding. */
    public boolean isUnpadded() {
        // Any algorithm other than AES, null included, returns true.
        return this.getEncryptionType() != EncryptionAlgorithm.AES;
    }
}
