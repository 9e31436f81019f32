/*
 * Locates one string object in a parsed byte buffer and decodes it lazily. The constructor only
 * scans for the closing delimiter and records where the object and its content start and end.
 * getBytes later turns that content into bytes, decoding hex digits or literal escapes and
 * decrypting through the parse context, and caches the result. getText builds and caches the text
 * from those bytes, and draw writes them out.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.UnsupportedEncodingException;

/**
 * Represents a string PDF object, written either as a literal string
 * (<code>(...)</code>) or as a hexadecimal string (<code>&lt;...&gt;</code>).
 */
public class PdfString2 extends PdfObject {
    private ParseContext context;
    private int start;
    private int end;
    /**
     * contentStart is just after the opening delimiter and contentEnd is at the closing one, or at
     * the buffer end when none is found, so the content never includes either delimiter.
     */
    private int contentStart;
    private int contentEnd;
    private boolean hex;
    /**
     * Caches filled on first use by getBytes and getText; null means the value has not been
     * computed yet.
     */
    private byte[] bytes = null;
    private String text = null;

    /**
     * Initializes a new instance.
     *
     * @param context The context in which the string is parsed; it decrypts the string when the
     *            document is encrypted.
     * @param data The buffer containing the string.
     * @param start The position of the opening delimiter in the buffer.
     */
    PdfString2(ParseContext context, byte[] data, int start) {
        super(data);
        this.context = context;
        this.start = start;
        // The first byte picks the form: '<' means hexadecimal, and any other byte is treated as
        // the '(' of a literal string.
        this.hex = data[start] == (byte) '<';
        int index = start + 1;
        this.contentStart = index;
        if (this.hex) {
            while (index < data.length && data[index] != (byte) '>') {
                index++;
            }
        } else {
            int depth = 0;
            while (index < data.length) {
                byte b = data[index];
                // A backslash skips itself and the next byte, so an escaped parenthesis such as \)
                // neither nests nor closes the string.
                if (b == (byte) '\\') {
                    index += 2;
                    continue;
                }
                // Balanced parentheses nest: in "(a(b)c)" the inner pair raises the depth to 1 and
                // brings it back to 0, and the scan stops at the final ')' at index 6, giving the
                // content "a(b)c".
                if (b == (byte) '(') {
                    depth++;
                } else if (b == (byte) ')') {
                    if (depth == 0) {
                        break;
                    }
                    depth--;
                }
                index++;
            }
        }
        // A backslash as the last byte moves index two places and can leave it at data.length + 1,
        // so index is clamped back to the buffer length.
        if (index > data.length) {
            index = data.length;
        }
        this.contentEnd = index;
        // The position just past the closing delimiter is passed to skipTrailingWhiteSpace to get
        // end.
        this.end = skipTrailingWhiteSpace(index + 1);
    }

    private static int hexValue(byte b) {
        if (b >= (byte) '0' && b <= (byte) '9') {
            return b - '0';
        }
        if (b >= (byte) 'a' && b <= (byte) 'f') {
            return b - 'a' + 10;
        }
        if (b >= (byte) 'A' && b <= (byte) 'F') {
            return b - 'A' + 10;
        }
        return -1;
    }

    private byte[] decodeHex() {
        byte[] data = getData();
        // Two digits make one byte, plus one slot for an odd final digit, so this buffer always
        // fits; the result is trimmed to count afterwards.
        byte[] out = new byte[(this.contentEnd - this.contentStart) / 2 + 1];
        int count = 0;
        int high = -1;
        for (int i = this.contentStart; i < this.contentEnd; i++) {
            int v = hexValue(data[i]);
            // Bytes that are not hex digits, such as white space, are skipped without breaking a
            // pair, so "4 A" decodes the same as "4A".
            if (v < 0) {
                continue;
            }
            if (high < 0) {
                high = v;
            } else {
                out[count++] = (byte) ((high << 4) | v);
                high = -1;
            }
        }
        // For example, "4A6" gives 0x4A and then 0x60.
        if (high >= 0) {
            // an odd final digit is followed by an implied 0
            out[count++] = (byte) (high << 4);
        }
        byte[] result = new byte[count];
        System.arraycopy(out, 0, result, 0, count);
        return result;
    }

    private byte[] decodeLiteral() {
        return unescape(getData(), this.contentStart, this.contentEnd);
    }

    /**
     * Removes the escapes of the literal string bytes from start up to end.
     */
    static byte[] unescape(byte[] data, int start, int end) {
        // Escapes only shrink the text, so the output never needs more than end - start bytes.
        byte[] out = new byte[end - start];
        int count = 0;
        int i = start;
        while (i < end) {
            byte b = data[i];
            // A backslash that is the last byte of the range has no escape to read, so the final
            // else copies it as an ordinary byte.
            if (b == (byte) '\\' && i + 1 < end) {
                i++;
                byte c = data[i];
                switch (c) {
                case 'n':
                    out[count++] = (byte) '\n';
                    i++;
                    break;
                case 'r':
                    out[count++] = (byte) '\r';
                    i++;
                    break;
                case 't':
                    out[count++] = (byte) '\t';
                    i++;
                    break;
                case 'b':
                    out[count++] = (byte) '\b';
                    i++;
                    break;
                case 'f':
                    out[count++] = (byte) '\f';
                    i++;
                    break;
                case '\r':
                    // a line continuation: the backslash and the end of line are dropped
                    i++;
                    if (i < end && data[i] == (byte) '\n') {
                        i++;
                    }
                    break;
                case '\n':
                    i++;
                    break;
                default:
                    // Up to three octal digits are read: "\101" gives 65, and "\0a" stops after
                    // one digit and gives 0. Values above 255 keep only their low eight bits in
                    // the byte cast.
                    if (c >= (byte) '0' && c <= (byte) '7') {
                        int value = 0;
                        int digits = 0;
                        while (digits < 3 && i < end && data[i] >= (byte) '0' && data[i] <= (byte) '7') {
                            value = value * 8 + (data[i] - '0');
                            i++;
                            digits++;
                        }
                        out[count++] = (byte) value;
                    } else {
                        // Any other escaped byte is kept without its backslash, so "\(" gives "("
                        // and "\\" gives a single backslash.
                        out[count++] = c;
                        i++;
                    }
                    break;
                }
            } else if (b == (byte) '\r') {
                // an end of line in a literal string reads as a single line feed
                out[count++] = (byte) '\n';
                i++;
                if (i < end && data[i] == (byte) '\n') {
                    i++;
                }
            } else {
                out[count++] = b;
                i++;
            }
        }
        byte[] result = new byte[count];
        System.arraycopy(out, 0, result, 0, count);
        return result;
    }

    /**
     * Gets the bytes of the string, with the escapes or hexadecimal digits decoded and the
     * string decrypted when the document is encrypted.
     *
     * @return The bytes of the string.
     */
    public byte[] getBytes() {
        // Decoding and decryption run only once; later calls return the cached array.
        if (this.bytes == null) {
            byte[] value = this.hex ? decodeHex() : decodeLiteral();
            if (this.context != null && this.context.isEncrypted() && value.length > 0) {
                this.context.decrypt(value, 0, value.length);
                // Only values longer than 16 bytes whose security handler is neither RC440 nor
                // RC4128 are passed to removeAesFrame; RC4 values keep their full decrypted
                // length.
                if (value.length > 16 && this.context.getSecurityHandler() != null
                        && this.context.getSecurityHandler().getSecurityInfo() != SecurityInfo.RC440
                        && this.context.getSecurityHandler().getSecurityInfo() != SecurityInfo.RC4128) {
                    value = removeAesFrame(value);
                }
            }
            this.bytes = value;
        }
        return this.bytes;
    }

    // AES decryption writes the plain text at the start of the buffer and zeros after it: the
    // 16 bytes of the initialization vector and the 1 to 16 bytes of padding. Both are removed.
    private static byte[] removeAesFrame(byte[] value) {
        // For 48 bytes, dropping the last 16 leaves a length of 32. Then up to 16 trailing zero
        // bytes are stripped from those 32, so a value whose bytes 27 to 47 are all zero ends with
        // a length of 27.
        int length = value.length - 16;
        int pad = 0;
        while (pad < 16 && length > 0 && value[length - 1] == 0) {
            length--;
            pad++;
        }
        byte[] result = new byte[length];
        System.arraycopy(value, 0, result, 0, length);
        return result;
    }

    /**
     * Gets the text of the string: UTF-16BE when it starts with the byte order mark, otherwise
     * one character per byte.
     *
     * @return The text of the string.
     */
    public String getText() {
        if (this.text == null) {
            byte[] value = getBytes();
            // The byte order mark FE FF selects UTF-16BE and is left out of the text; any other
            // value maps each byte to the char with the same number, from 0 to 255.
            if (value.length >= 2 && (value[0] & 0xFF) == 0xFE && (value[1] & 0xFF) == 0xFF) {
                try {
                    this.text = new String(value, 2, value.length - 2, "UTF-16BE");
                } catch (UnsupportedEncodingException e) {
                    throw new MergerException(e.toString());
                }
            } else {
                char[] chars = new char[value.length];
                for (int i = 0; i < value.length; i++) {
                    chars[i] = (char) (value[i] & 0xFF);
                }
                this.text = new String(chars);
            }
        }
        return this.text;
    }

    /**
     * Gets the text of the string.
     *
     * @return The text of the string.
     */
    public String getValue() {
        return getText();
    }

    /**
     * Gets the text of the string.
     *
     * @return The text of the string.
     */
    public String getIndirectObject2() {
        return getText();
    }

    /**
     * Tells whether the string is written as a hexadecimal string.
     *
     * @return <code>true</code> for a hexadecimal string.
     */
    public boolean isHex() {
        return this.hex;
    }

    public int getStart() {
        return this.start;
    }

    public int getEnd() {
        return this.end;
    }

    public PdfObjectType getKind() {
        return PdfObjectType.STRINGOBJECT;
    }

    public void draw(DocumentWriter writer) {
        // Passes the decoded and decrypted bytes from getBytes to writeText.
        if (isDrawable()) {
            writer.writeText(getBytes());
        }
    }
}
