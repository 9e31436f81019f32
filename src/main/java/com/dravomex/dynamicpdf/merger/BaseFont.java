/*
 * Turns the character codes of string operands into text for extraction, as the shared base of the
 * fonts read from an existing document. Literal operands are unescaped and hexadecimal operands
 * are packed two digits to a byte. Every byte then goes through decodeByte, which here returns the
 * code itself as the character. decodeString(HexString) instead decodes its bytes as a whole with
 * the Cp1252 charset, and decodeWith backs every charset decode, falling back to ISO-8859-1 when a
 * charset is not supported. readFontDict keeps the resolved font dictionary; the flag methods
 * answer false and getFont gives Helvetica for layout.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;

import java.io.UnsupportedEncodingException;

/**
 * The base of the fonts read from an existing PDF document for text extraction: it turns the
 * character codes of the strings shown with the font into text.
 */
abstract class BaseFont extends UnsignedBytes {
    /**
     * Encoding names are kept next to the Java charset that decodes them: WinAnsi with Cp1252 and
     * MacRoman with x-MacRoman.
     */
    private static final String primaryEncodingName = "WinAnsiEncoding";
    private static final String alternateEncodingName = "MacRomanEncoding";
    private static final String defaultCharset = "Cp1252";
    private static final String alternateCharset = "x-MacRoman";
    /**
     * Set only by readFontDict, and only when the entry resolves to a dictionary; otherwise it
     * stays null or keeps the earlier one.
     */
    private PdfDictionary fontDictionary = null;

    BaseFont() {
    }

    /**
     * Converts a byte to its unsigned value.
     *
     * @param b The byte.
     * @return The value, 0 to 255.
     */
    static int byteToInt(byte b) {
        return toCode(b);
    }

    /**
     * An unsupported charset falls back to ISO-8859-1, which maps each byte to the character of
     * the same value; MergerException is thrown only if that charset is missing too.
     */
    private static String decodeWith(byte[] data, String charset) {
        try {
            return new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            try {
                return new String(data, "ISO-8859-1");
            } catch (UnsupportedEncodingException e2) {
                throw new MergerException(e2.toString());
            }
        }
    }

    /**
     * Keeps the low eight bits of each character, so text that holds one code per character turns
     * back into its codes; a character above 0xFF such as U+0141 becomes 0x41.
     */
    private static byte[] textToBytes(String text) {
        byte[] data = new byte[text.length()];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) text.charAt(i);
        }
        return data;
    }

    private static byte[] hexToBytes(String hex) {
        return decodeHexDigits(textToBytes(hex));
    }

    /**
     * Characters that are not hexadecimal digits, such as spaces, are skipped, and a lone last
     * digit is padded with zero, so "48 6" gives 0x48, 0x60. out is sized for that extra byte and
     * trimmed to count at the end.
     */
    private static byte[] decodeHexDigits(byte[] digits) {
        byte[] out = new byte[digits.length / 2 + 1];
        int count = 0;
        int high = -1;
        for (int i = 0; i < digits.length; i++) {
            int v = Character.digit((char) (digits[i] & 0xFF), 16);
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
        if (high >= 0) {
            out[count++] = (byte) (high << 4);
        }
        byte[] result = new byte[count];
        System.arraycopy(out, 0, result, 0, count);
        return result;
    }

    /**
     * Gets the name of the encoding most simple fonts use.
     */
    Object getPrimaryEncodingName() {
        return primaryEncodingName;
    }

    /**
     * Gets the name of the encoding used when a font names no other.
     */
    Object getDefaultEncodingName() {
        // Same name as the primary encoding, so a font naming no encoding decodes like
        // WinAnsiEncoding.
        return primaryEncodingName;
    }

    /**
     * Gets the name of the other built in encoding that is decoded without a table.
     */
    Object getAlternateEncodingName() {
        return alternateEncodingName;
    }

    /**
     * Decodes character codes with the alternate (Mac Roman) encoding.
     */
    String decodeAlternateBytes(byte[] data) {
        return decodeWith(data, alternateCharset);
    }

    /**
     * Decodes character codes with the alternate (Mac Roman) encoding.
     */
    String decodeAlternateEncoding(byte[] data) {
        return decodeWith(data, alternateCharset);
    }

    /**
     * Decodes text holding one character code per character with the alternate encoding.
     */
    String decodeAlternateEncodingText(String text) {
        return decodeWith(textToBytes(text), alternateCharset);
    }

    /**
     * Decodes character codes written as hexadecimal digits with the alternate encoding.
     */
    String decodeAlternateHex(String hex) {
        return decodeWith(hexToBytes(hex), alternateCharset);
    }

    /**
     * Decodes character codes written as hexadecimal digits with the default (WinAnsi)
     * encoding.
     */
    String decodeDefaultHex(String hex) {
        return decodeWith(hexToBytes(hex), defaultCharset);
    }

    /**
     * Decodes text holding one character code per character with the default encoding.
     */
    String decodeDefaultText(String text) {
        return decodeWith(textToBytes(text), defaultCharset);
    }

    /**
     * Converts the hexadecimal digits of a string operand to the bytes they stand for.
     */
    byte[] decodeHex(byte[] digits) {
        return decodeHexDigits(digits);
    }

    /**
     * Gets a copy of the bytes of a text run.
     */
    byte[] getBytes(byte[] data) {
        // Null gives an empty array; otherwise a fresh copy, so the later unescaping or hex steps
        // get an array of their own.
        if (data == null) {
            return new byte[0];
        }
        byte[] copy = new byte[data.length];
        System.arraycopy(data, 0, copy, 0, data.length);
        return copy;
    }

    /**
     * Gets a copy of the bytes of a string operand.
     */
    byte[] toBytes(byte[] data) {
        return getBytes(data);
    }

    /**
     * Removes the escapes of a literal string operand.
     */
    byte[] unescapeBytes(byte[] data) {
        return PdfString2.unescape(data, 0, data.length);
    }

    char charFor(byte b) {
        return decodeByte(b);
    }

    char charForHex(String hex) {
        return decodeHex(hex);
    }

    /**
     * Decodes a one byte character code.
     */
    char decodeByte(byte b) {
        return decodeChar(b);
    }

    /**
     * Decodes a one byte character code; without an encoding the code is the character.
     */
    char decodeChar(byte b) {
        return (char) toCode(b);
    }

    /**
     * Decodes a character code written as hexadecimal digits.
     */
    char decodeHex(String hex) {
        int code;
        try {
            // The trimmed digits are parsed as one number, and anything unparsable gives a space.
            // Codes up to 0xFF go through decodeByte like single byte codes, while larger ones
            // become the char directly: "41" goes to decodeByte, and "2019" gives U+2019.
            code = Integer.parseInt(hex.trim(), 16);
        } catch (NumberFormatException e) {
            return ' ';
        }
        if (code <= 0xFF) {
            return decodeByte((byte) code);
        }
        return (char) code;
    }

    /**
     * Decodes the text of a run shown with this font.
     */
    String decodeString(HexString item) {
        if (item instanceof PdfString) {
            return decodeString((PdfString) item);
        }
        byte[] data = getBytes(item.getData());
        // Hex data already decoded is used as is; only still encoded digits are packed into bytes
        // first.
        if (item.isHex() && !item.isDecoded()) {
            data = decodeHex(data);
        }
        return decodeWith(data, defaultCharset);
    }

    /**
     * Decodes the text of a string operand shown with this font.
     */
    String decodeString(PdfString item) {
        byte[] data = toBytes(item.getData());
        // Literal strings are unescaped, and hex strings are packed into bytes unless already
        // decoded; each resulting byte then maps to exactly one character.
        if (item.isLiteral()) {
            data = unescapeBytes(data);
        } else if (!item.isDecoded()) {
            data = decodeHex(data);
        }
        StringBuffer buffer = new StringBuffer(data.length);
        for (int i = 0; i < data.length; i++) {
            buffer.append(decodeByte(data[i]));
        }
        return buffer.toString();
    }

    /**
     * Reads the font dictionary of a font resource entry.
     */
    void readFont(ObjectResolver resolver, ObjectEntry entry) {
        readFontDict(resolver, entry);
    }

    /**
     * Reads the font dictionary of a font resource entry and keeps it.
     */
    void readFontDict(ObjectResolver resolver, ObjectEntry entry) {
        PdfObject font = entry.getObject().resolve(resolver);
        if (font != null && font.getKind() == PdfObjectType.DICTIONARYOBJECT) {
            this.fontDictionary = (PdfDictionary) font;
        }
    }

    /**
     * Tells whether the font has an encoding of its own.
     */
    boolean isEncoded() {
        return false;
    }

    /**
     * Tells whether the font refers to an embedded font file.
     */
    boolean hasFontFileRef() {
        return false;
    }

    /**
     * Tells whether the font is decoded through a character map.
     */
    boolean isIndirect() {
        return false;
    }

    /**
     * Gets the font whose metrics are used to lay out the extracted text.
     */
    Font getFont() {
        return Font.getHelvetica();
    }
}
