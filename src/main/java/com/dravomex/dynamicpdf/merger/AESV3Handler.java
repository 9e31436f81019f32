/*
 * Reads the encryption dictionary of a 256 bit AES document and tests the password, first as the
 * owner password and then as the user password. It then decrypts the matching encrypted file key,
 * OE or UE. All later decryption uses that one key: computeKey returns it for any object, and
 * decryptBytes reads each string or stream as a 16 byte IV followed by CBC data. keyReady only
 * records setEncryptionEnabled for isStreamEncrypted and has no effect on computeKey.
 */
package com.dravomex.dynamicpdf.merger;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The security handler of documents encrypted with 256 bit AES (standard security handler,
 * revisions 5 and 6). The file key is found from the user or owner password and is used for every
 * object.
 */
class AESV3Handler extends SecurityHandler {
    private byte[] fileKey;
    private boolean keyReady = false;
    private boolean encryptMetadata = true;

    /**
     * Initializes a new instance and finds the file key.
     *
     * @param dictionary The encryption dictionary.
     * @param password The user or owner password, or <code>null</code> for none.
     */
    AESV3Handler(PdfDictionary dictionary, String password) {
        PdfString2 o = null;
        PdfString2 u = null;
        PdfString2 oe = null;
        PdfString2 ue = null;
        // Revision 6 is assumed when R is missing, so such files get the iterated hash.
        int revision = 6;
        // Entries of the wrong kind are skipped, so a non-string O counts as missing and fails the
        // check below.
        for (ObjectEntry entry = dictionary.getFirstEntry(); entry != null; entry = entry.getNext()) {
            String name = entry.getToken().getName();
            PdfObject value = entry.getObject();
            if (name.equals("O") && value.getKind() == PdfObjectType.STRINGOBJECT) {
                o = (PdfString2) value;
            } else if (name.equals("U") && value.getKind() == PdfObjectType.STRINGOBJECT) {
                u = (PdfString2) value;
            } else if (name.equals("OE") && value.getKind() == PdfObjectType.STRINGOBJECT) {
                oe = (PdfString2) value;
            } else if (name.equals("UE") && value.getKind() == PdfObjectType.STRINGOBJECT) {
                ue = (PdfString2) value;
            } else if (name.equals("R") && value.getKind() == PdfObjectType.NUMBEROBJECT) {
                revision = ((NumberObject) value).intValue();
            } else if (name.equals("EncryptMetadata") && value.getKind() == PdfObjectType.BOOLEANOBJECT) {
                this.encryptMetadata = ((BooleanObject) value).getValue();
            }
        }
        if (o == null || u == null || oe == null || ue == null) {
            throw new MergerException("The encryption dictionary is incomplete.");
        }
        byte[] oBytes = o.getBytes();
        byte[] uBytes = u.getBytes();
        // Bytes 0 to 31 of O and U are compared with the hash, 32 to 39 are the check salt and 40
        // to 47 the key salt, so 48 bytes are needed.
        if (oBytes.length < 48 || uBytes.length < 48) {
            throw new MergerException("The encryption dictionary is incomplete.");
        }
        byte[] pass = passwordBytes(password);
        // The owner hashes also take the first 48 bytes of U as input; the user hashes take an
        // empty array instead.
        byte[] u48 = slice(uBytes, 0, 48);
        // The owner password is tried first, so a password that fits both is treated as the
        // owner's and decrypts OE.
        if (matches(hash(revision, pass, slice(oBytes, 32, 8), u48), oBytes)) {
            this.fileKey = decryptKey(hash(revision, pass, slice(oBytes, 40, 8), u48), oe.getBytes());
        } else if (matches(hash(revision, pass, slice(uBytes, 32, 8), new byte[0]), uBytes)) {
            this.fileKey = decryptKey(hash(revision, pass, slice(uBytes, 40, 8), new byte[0]), ue.getBytes());
        } else {
            throw new MergerException("The password is not valid for the document.");
        }
    }

    private static byte[] passwordBytes(String password) {
        if (password == null) {
            return new byte[0];
        }
        byte[] bytes;
        try {
            bytes = password.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new MergerException(e.toString());
        }
        // A null password counts as empty, and longer passwords are cut to their first 127 UTF-8
        // bytes.
        return bytes.length > 127 ? slice(bytes, 0, 127) : bytes;
    }

    private static byte[] slice(byte[] data, int offset, int length) {
        byte[] result = new byte[length];
        System.arraycopy(data, offset, result, 0, length);
        return result;
    }

    private static byte[] concat(byte[] a, byte[] b, byte[] c) {
        byte[] result = new byte[a.length + b.length + c.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        System.arraycopy(c, 0, result, a.length + b.length, c.length);
        return result;
    }

    private static boolean matches(byte[] hash, byte[] stored) {
        // Only the first 32 bytes are compared, the length hash returns; the salts after them take
        // no part in the check.
        for (int i = 0; i < 32; i++) {
            if (hash[i] != stored[i]) {
                return false;
            }
        }
        return true;
    }

    // The password hash: SHA-256 for revision 5, the iterated hash of revision 6.
    private static byte[] hash(int revision, byte[] password, byte[] salt, byte[] userData) {
        try {
            // The first round hashes password, salt and user data with SHA-256; revision 5 stops
            // here.
            byte[] k = MessageDigest.getInstance("SHA-256").digest(concat(password, salt, userData));
            if (revision < 6) {
                return k;
            }
            int round = 0;
            while (true) {
                byte[] block = concat(password, k, userData);
                // Repeating the block 64 times makes the input a multiple of 16 bytes, which AES
                // without padding requires.
                byte[] k1 = new byte[block.length * 64];
                for (int i = 0; i < 64; i++) {
                    System.arraycopy(block, 0, k1, i * block.length, block.length);
                }
                Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
                // The first 16 bytes of the current key are the AES key and the next 16 the IV; k
                // always has at least 32 bytes, because every digest used here does.
                aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(slice(k, 0, 16), "AES"),
                        new IvParameterSpec(slice(k, 16, 16)));
                byte[] e = aes.doFinal(k1);
                int sum = 0;
                for (int i = 0; i < 16; i++) {
                    sum += e[i] & 0xFF;
                }
                // The first 16 encrypted bytes, summed modulo 3, choose the next digest: a sum of
                // 1000 gives 1, so SHA-384.
                switch (sum % 3) {
                case 0:
                    k = MessageDigest.getInstance("SHA-256").digest(e);
                    break;
                case 1:
                    k = MessageDigest.getInstance("SHA-384").digest(e);
                    break;
                default:
                    k = MessageDigest.getInstance("SHA-512").digest(e);
                    break;
                }
                round++;
                // At least 64 rounds run. After that the loop ends once the last encrypted byte is
                // at most round minus 32: at round 64, a last byte of 32 or less stops it.
                if (round >= 64 && (e[e.length - 1] & 0xFF) <= round - 32) {
                    break;
                }
            }
            // SHA-384 and SHA-512 results are cut to 32 bytes, so both revisions return 32.
            return slice(k, 0, 32);
        } catch (GeneralSecurityException ex) {
            throw new MergerException(ex.toString());
        }
    }

    // Decrypts the encrypted file key (OE or UE) with a key derived from the password.
    private static byte[] decryptKey(byte[] key, byte[] encrypted) {
        try {
            Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
            // With a zero IV and no padding, the first 32 bytes of OE or UE decrypt to exactly the
            // 32 byte file key.
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(slice(key, 0, 32), "AES"),
                    new IvParameterSpec(new byte[16]));
            return aes.doFinal(slice(encrypted, 0, 32));
        } catch (GeneralSecurityException ex) {
            throw new MergerException(ex.toString());
        }
    }

    SecurityInfo getSecurityInfo() {
        return SecurityInfo.Aes256;
    }

    public void setEncryptionEnabled(boolean enabled) {
        // Only stores the flag that isStreamEncrypted reports.
        this.keyReady = enabled;
    }

    public boolean isStreamEncrypted() {
        return this.keyReady;
    }

    public boolean getEncryptMetadata() {
        return this.encryptMetadata;
    }

    /**
     * Gets the key of an object: with 256 bit AES every object uses the file key.
     */
    public byte[] computeKey(int objectNumber, int generation) {
        // The object and generation numbers are ignored.
        return this.fileKey;
    }

    /**
     * Decrypts data in place: the first 16 bytes are the initialization vector, the decrypted
     * data is written from the start and the remaining bytes are set to 0.
     */
    public void decryptBytes(byte[] data, int offset, int length, byte[] key) {
        // Data of 16 bytes or less has no ciphertext after the IV, so the range is filled with
        // zeros instead of being decrypted.
        if (data == null || key == null || length <= 16) {
            if (data != null && length > 0) {
                System.arraycopy(new byte[length], 0, data, offset, length);
            }
            return;
        }
        try {
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, offset, 16));
            // Decryption removes the PKCS5 padding, so plain is shorter than the ciphertext: 48
            // bytes give a 16 byte IV and 32 ciphertext bytes, which decrypt to at most 31.
            byte[] plain = aes.doFinal(data, offset + 16, length - 16);
            // The zero-filled result keeps the length of the range, so the caller's offset and
            // length stay valid and the tail is zeros.
            byte[] result = new byte[length];
            System.arraycopy(plain, 0, result, 0, plain.length);
            System.arraycopy(result, 0, data, offset, length);
        } catch (GeneralSecurityException ex) {
            throw new MergerException(ex.toString());
        }
    }
}
