/*
 * Builds DER bytes by hand. toBytes encodes the identifier with encodeOid, wraps it and the value
 * in tagged elements with der, and joins them into one SEQUENCE. The package-level der and
 * encodeOid are also used by Hasher and OperandStack.
 */
package com.dravomex.dynamicpdf;

import java.io.ByteArrayOutputStream;
import java.util.StringTokenizer;

/**
 * A DER encoded attribute: an object identifier and one value (used for the time stamp token
 * attribute added to a signature).
 */
public class NamedEntry
{
    private final String oid;
    private final byte[] value;

    /**
     * Creates the attribute.
     * @param oid The object identifier in dotted form.
     * @param value The DER encoded value.
     */
    public NamedEntry(String oid, byte[] value) {
        this.oid = oid;
        this.value = value;
    }

    /** Returns SEQUENCE { OBJECT IDENTIFIER, SET { value } }. */
    public byte[] toBytes() {
        byte[] id = der(0x06, encodeOid(this.oid));
        // The value is placed inside the SET as it is, so it must already be a complete DER
        // element.
        byte[] set = der(0x31, this.value);
        byte[] content = new byte[id.length + set.length];
        System.arraycopy(id, 0, content, 0, id.length);
        System.arraycopy(set, 0, content, id.length, set.length);
        return der(0x30, content);
    }

    /** Returns tag, DER length and content. */
    static byte[] der(int tag, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(content.length + 6);
        out.write(tag);
        int length = content.length;
        // Lengths below 128 use one byte. Otherwise the first byte is 0x80 plus the count of
        // length bytes, followed by the length big-endian. Example: 300 bytes gives 0x82 0x01
        // 0x2C.
        if (length < 0x80) {
            out.write(length);
        } else {
            int bytes = 0;
            for (int l = length; l > 0; l >>>= 8) {
                bytes++;
            }
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--) {
                out.write((length >>> (8 * i)) & 0xFF);
            }
        }
        out.write(content, 0, content.length);
        return out.toByteArray();
    }

    /** Encodes the content of an OBJECT IDENTIFIER given in dotted form. */
    static byte[] encodeOid(String dotted) {
        // Null, blank or dot-only input yields empty content. A lone arc takes 0 as its second
        // arc. A non-numeric part throws NumberFormatException from Long.parseLong.
        StringTokenizer parts = new StringTokenizer(dotted == null ? "" : dotted.trim(), ".");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!parts.hasMoreTokens()) {
            return out.toByteArray();
        }
        long first = Long.parseLong(parts.nextToken());
        long second = parts.hasMoreTokens() ? Long.parseLong(parts.nextToken()) : 0;
        // Example: 1.2.840 gives 42 for the first two arcs, then 840 as 0x86 0x48, producing 2A 86
        // 48.
        writeBase128(out, first * 40 + second);
        while (parts.hasMoreTokens()) {
            writeBase128(out, Long.parseLong(parts.nextToken()));
        }
        return out.toByteArray();
    }

    private static void writeBase128(ByteArrayOutputStream out, long value) {
        // Uses seven bits per byte, highest group first, with the continuation bit set on every
        // byte except the last. A value of 0 still writes one byte.
        int groups = 1;
        for (long v = value >>> 7; v > 0; v >>>= 7) {
            groups++;
        }
        for (int i = groups - 1; i >= 0; i--) {
            int b = (int) ((value >>> (7 * i)) & 0x7F);
            out.write(i > 0 ? (b | 0x80) : b);
        }
    }
}
