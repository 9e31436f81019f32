/*
 * Decodes one byte character codes of a font to Unicode. For each code, getChar first looks up a
 * glyph name in the per-font table and turns it into a Unicode value through getCode, which knows
 * the standard names in glyphNames and the uniXXXX and uXXXX forms. A code with no usable name
 * falls back to the Cp1252 or x-MacRoman character of the same byte. The name table and the two
 * byte tables are static and built on first use. The decode, hex and text methods all pass every
 * byte through getChar.
 */
package com.dravomex.dynamicpdf.merger;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * Maps the character codes of a font with a <code>Differences</code> array to Unicode: a code
 * named in the table is looked up by its glyph name, any other code is decoded with the font's
 * base encoding.
 */
class GlyphMap {
    /**
     * Each name pairs with the value at the same index of glyphCodes, so the two arrays must keep
     * the same length and order; "space" goes with 0x0020. Two names may share a value, such as
     * nbspace and nonbreakingspace with 0x00A0, since lookup only runs from name to value.
     */
    private static final String[] glyphNames = {
        "space",
        "exclam",
        "quotedbl",
        "numbersign",
        "dollar",
        "percent",
        "ampersand",
        "quotesingle",
        "parenleft",
        "parenright",
        "asterisk",
        "plus",
        "comma",
        "hyphen",
        "period",
        "slash",
        "zero",
        "one",
        "two",
        "three",
        "four",
        "five",
        "six",
        "seven",
        "eight",
        "nine",
        "colon",
        "semicolon",
        "less",
        "equal",
        "greater",
        "question",
        "at",
        "A",
        "B",
        "C",
        "D",
        "E",
        "F",
        "G",
        "H",
        "I",
        "J",
        "K",
        "L",
        "M",
        "N",
        "O",
        "P",
        "Q",
        "R",
        "S",
        "T",
        "U",
        "V",
        "W",
        "X",
        "Y",
        "Z",
        "bracketleft",
        "backslash",
        "bracketright",
        "asciicircum",
        "underscore",
        "grave",
        "a",
        "b",
        "c",
        "d",
        "e",
        "f",
        "g",
        "h",
        "i",
        "j",
        "k",
        "l",
        "m",
        "n",
        "o",
        "p",
        "q",
        "r",
        "s",
        "t",
        "u",
        "v",
        "w",
        "x",
        "y",
        "z",
        "braceleft",
        "bar",
        "braceright",
        "asciitilde",
        "nbspace",
        "exclamdown",
        "cent",
        "sterling",
        "currency",
        "yen",
        "brokenbar",
        "section",
        "dieresis",
        "copyright",
        "ordfeminine",
        "guillemotleft",
        "logicalnot",
        "sfthyphen",
        "registered",
        "macron",
        "degree",
        "plusminus",
        "twosuperior",
        "threesuperior",
        "acute",
        "mu",
        "paragraph",
        "periodcentered",
        "cedilla",
        "onesuperior",
        "ordmasculine",
        "guillemotright",
        "onequarter",
        "onehalf",
        "threequarters",
        "questiondown",
        "Agrave",
        "Aacute",
        "Acircumflex",
        "Atilde",
        "Adieresis",
        "Aring",
        "AE",
        "Ccedilla",
        "Egrave",
        "Eacute",
        "Ecircumflex",
        "Edieresis",
        "Igrave",
        "Iacute",
        "Icircumflex",
        "Idieresis",
        "Eth",
        "Ntilde",
        "Ograve",
        "Oacute",
        "Ocircumflex",
        "Otilde",
        "Odieresis",
        "multiply",
        "Oslash",
        "Ugrave",
        "Uacute",
        "Ucircumflex",
        "Udieresis",
        "Yacute",
        "Thorn",
        "germandbls",
        "agrave",
        "aacute",
        "acircumflex",
        "atilde",
        "adieresis",
        "aring",
        "ae",
        "ccedilla",
        "egrave",
        "eacute",
        "ecircumflex",
        "edieresis",
        "igrave",
        "iacute",
        "icircumflex",
        "idieresis",
        "eth",
        "ntilde",
        "ograve",
        "oacute",
        "ocircumflex",
        "otilde",
        "odieresis",
        "divide",
        "oslash",
        "ugrave",
        "uacute",
        "ucircumflex",
        "udieresis",
        "yacute",
        "thorn",
        "ydieresis",
        "quoteright",
        "quoteleft",
        "quotedblleft",
        "quotedblright",
        "endash",
        "emdash",
        "bullet",
        "ellipsis",
        "dagger",
        "daggerdbl",
        "perthousand",
        "trademark",
        "fi",
        "fl",
        "Euro",
        "florin",
        "quotesinglbase",
        "quotedblbase",
        "guilsinglleft",
        "guilsinglright",
        "circumflex",
        "tilde",
        "OE",
        "oe",
        "Scaron",
        "scaron",
        "Zcaron",
        "zcaron",
        "Ydieresis",
        "dotlessi",
        "minus",
        "fraction",
        "Lslash",
        "lslash",
        "ring",
        "breve",
        "caron",
        "dotaccent",
        "hungarumlaut",
        "ogonek",
        "nonbreakingspace",
        "Delta",
        "Omega",
        "mu1",
        "lozenge",
        "notequal",
        "lessequal",
        "greaterequal",
        "infinity",
        "partialdiff",
        "summation",
        "product",
        "pi",
        "integral",
        "radical",
        "approxequal",
        "apple"
    };
    private static final int[] glyphCodes = {
        0x0020, 0x0021, 0x0022, 0x0023, 0x0024, 0x0025, 0x0026, 0x0027, 0x0028, 0x0029, 0x002A, 0x002B, 0x002C, 0x002D, 0x002E, 0x002F, 0x0030, 0x0031, 0x0032, 0x0033, 0x0034, 0x0035, 0x0036, 0x0037, 0x0038, 0x0039, 0x003A, 0x003B, 0x003C, 0x003D, 0x003E, 0x003F, 0x0040, 0x0041, 0x0042, 0x0043, 0x0044, 0x0045, 0x0046, 0x0047, 0x0048, 0x0049, 0x004A, 0x004B, 0x004C, 0x004D, 0x004E, 0x004F, 0x0050, 0x0051, 0x0052, 0x0053, 0x0054, 0x0055, 0x0056, 0x0057, 0x0058, 0x0059, 0x005A, 0x005B, 0x005C, 0x005D, 0x005E, 0x005F, 0x0060, 0x0061, 0x0062, 0x0063, 0x0064, 0x0065, 0x0066, 0x0067, 0x0068, 0x0069, 0x006A, 0x006B, 0x006C, 0x006D, 0x006E, 0x006F, 0x0070, 0x0071, 0x0072, 0x0073, 0x0074, 0x0075, 0x0076, 0x0077, 0x0078, 0x0079, 0x007A, 0x007B, 0x007C, 0x007D, 0x007E, 0x00A0, 0x00A1, 0x00A2, 0x00A3, 0x00A4, 0x00A5, 0x00A6, 0x00A7, 0x00A8, 0x00A9, 0x00AA, 0x00AB, 0x00AC, 0x00AD, 0x00AE, 0x00AF, 0x00B0, 0x00B1, 0x00B2, 0x00B3, 0x00B4, 0x00B5, 0x00B6, 0x00B7, 0x00B8, 0x00B9, 0x00BA, 0x00BB, 0x00BC, 0x00BD, 0x00BE, 0x00BF, 0x00C0, 0x00C1, 0x00C2, 0x00C3, 0x00C4, 0x00C5, 0x00C6, 0x00C7, 0x00C8, 0x00C9, 0x00CA, 0x00CB, 0x00CC, 0x00CD, 0x00CE, 0x00CF, 0x00D0, 0x00D1, 0x00D2, 0x00D3, 0x00D4, 0x00D5, 0x00D6, 0x00D7, 0x00D8, 0x00D9, 0x00DA, 0x00DB, 0x00DC, 0x00DD, 0x00DE, 0x00DF, 0x00E0, 0x00E1, 0x00E2, 0x00E3, 0x00E4, 0x00E5, 0x00E6, 0x00E7, 0x00E8, 0x00E9, 0x00EA, 0x00EB, 0x00EC, 0x00ED, 0x00EE, 0x00EF, 0x00F0, 0x00F1, 0x00F2, 0x00F3, 0x00F4, 0x00F5, 0x00F6, 0x00F7, 0x00F8, 0x00F9, 0x00FA, 0x00FB, 0x00FC, 0x00FD, 0x00FE, 0x00FF, 0x2019, 0x2018, 0x201C, 0x201D, 0x2013, 0x2014, 0x2022, 0x2026, 0x2020, 0x2021, 0x2030, 0x2122, 0xFB01, 0xFB02, 0x20AC, 0x0192, 0x201A, 0x201E, 0x2039, 0x203A, 0x02C6, 0x02DC, 0x0152, 0x0153, 0x0160, 0x0161, 0x017D, 0x017E, 0x0178, 0x0131, 0x2212, 0x2044, 0x0141, 0x0142, 0x02DA, 0x02D8, 0x02C7, 0x02D9, 0x02DD, 0x02DB, 0x00A0, 0x2206, 0x2126, 0x00B5, 0x25CA, 0x2260, 0x2264, 0x2265, 0x221E, 0x2202, 0x2211, 0x220F, 0x03C0, 0x222B, 0x221A, 0x2248, 0xF8FF
    };
    /**
     * Maps each name to an Integer value; glyphs() builds it from the two arrays on first use, and
     * it is then shared by all instances.
     */
    private static Hashtable glyphTable = null;
    /**
     * 256 entry tables holding the Cp1252 and x-MacRoman character of each byte, built by baseChar
     * on first use.
     */
    private static char[] winAnsiChars = null;
    private static char[] macRomanChars = null;
    /**
     * Maps an Integer code to a glyph name for the font; it is null when no table is given, and
     * then every code takes the base encoding.
     */
    private Hashtable table;
    private boolean macRoman;

    /**
     * Initializes a new instance without a table, used to look up glyph names.
     */
    GlyphMap() {
        this(null, null);
    }

    /**
     * Initializes a new instance.
     *
     * @param table The glyph names by character code (<code>Integer</code> to <code>String</code>).
     * @param encodingName The name of the base encoding of the font.
     */
    GlyphMap(Hashtable table, String encodingName) {
        this.table = table;
        // Only the exact name MacRomanEncoding selects the Mac table; null or any other name
        // selects Cp1252.
        this.macRoman = encodingName != null && encodingName.equals("MacRomanEncoding");
    }

    private static synchronized Hashtable glyphs() {
        if (glyphTable == null) {
            Hashtable t = new Hashtable();
            for (int i = 0; i < glyphNames.length; i++) {
                // The table is filled in a local and published only when complete, and the method
                // is synchronized, so callers never see a partly filled table.
                t.put(glyphNames[i], new Integer(glyphCodes[i]));
            }
            glyphTable = t;
        }
        return glyphTable;
    }

    private static char[] charTable(String charset) {
        // Decodes all 256 byte values at once. An unsupported charset falls back to ISO-8859-1,
        // whose characters equal their byte values. If the result has fewer than 256 characters,
        // the missing entries keep the code itself.
        byte[] all = new byte[256];
        for (int i = 0; i < 256; i++) {
            all[i] = (byte) i;
        }
        String decoded;
        try {
            decoded = new String(all, charset);
        } catch (UnsupportedEncodingException e) {
            try {
                decoded = new String(all, "ISO-8859-1");
            } catch (UnsupportedEncodingException e2) {
                throw new MergerException(e2.toString());
            }
        }
        char[] chars = new char[256];
        for (int i = 0; i < 256; i++) {
            chars[i] = i < decoded.length() ? decoded.charAt(i) : (char) i;
        }
        return chars;
    }

    private synchronized char baseChar(int code) {
        if (this.macRoman) {
            if (macRomanChars == null) {
                macRomanChars = charTable("x-MacRoman");
            }
            return macRomanChars[code];
        }
        if (winAnsiChars == null) {
            winAnsiChars = charTable("Cp1252");
        }
        return winAnsiChars[code];
    }

    private static int hexCode(String digits) {
        // Every character must be a hex digit and the length must be 1 to 6, otherwise the result
        // is -1: "20AC" gives 0x20AC, while "" and "ni12" give -1.
        for (int i = 0; i < digits.length(); i++) {
            if (Character.digit(digits.charAt(i), 16) < 0) {
                return -1;
            }
        }
        if (digits.length() == 0 || digits.length() > 6) {
            return -1;
        }
        return Integer.parseInt(digits, 16);
    }

    /**
     * Gets the Unicode value of a glyph name: a standard glyph name, or a name of the form
     * <code>uniXXXX</code> or <code>uXXXX</code>. A suffix after a period is ignored.
     *
     * @param glyphName The glyph name.
     * @return The Unicode value, or -1 when the name is unknown.
     */
    int getCode(String glyphName) {
        if (glyphName == null) {
            return -1;
        }
        String name = glyphName.trim();
        if (name.startsWith("/")) {
            name = name.substring(1);
        }
        // A suffix after a period is dropped only when the period is not first, so "a.sc" becomes
        // "a" while ".notdef" stays whole and is not found.
        int dot = name.indexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        // Standard names are tried before the hex forms, so names such as uacute resolve from the
        // table rather than being read as digits.
        Integer known = (Integer) glyphs().get(name);
        if (known != null) {
            return known.intValue();
        }
        // uni takes exactly the four digits after the prefix, so "uni20AC" gives 0x20AC and
        // "uni20ACx" also gives 0x20AC. "uni12" is too short for this branch and, having 5
        // characters, is tried as "u" plus "ni12", which gives -1.
        if (name.startsWith("uni") && name.length() >= 7) {
            return hexCode(name.substring(3, 7));
        }
        // The u form allows 4 to 6 digits, so "u1F600" gives 0x1F600, a value getChar then rejects
        // because it does not fit in a char.
        if (name.startsWith("u") && name.length() >= 5 && name.length() <= 7) {
            return hexCode(name.substring(1));
        }
        return -1;
    }

    /**
     * Gets the character of a one byte character code.
     *
     * @param b The character code.
     * @return The character.
     */
    char getChar(byte b) {
        // A named code wins when its name gives a value from 0 to 0xFFFF. A code with no entry, an
        // unknown name or a larger value takes the base encoding character. For example, a table
        // mapping 128 to Euro gives U+20AC whatever the base encoding says.
        int code = UnsignedBytes.toCode(b);
        if (this.table != null) {
            Object name = this.table.get(new Integer(code));
            if (name != null) {
                int value = getCode(name.toString());
                if (value >= 0 && value <= 0xFFFF) {
                    return (char) value;
                }
            }
        }
        return baseChar(code);
    }

    /**
     * Gets the character of a one byte character code.
     *
     * @param b The character code.
     * @return The character.
     */
    char mapChar(byte b) {
        return getChar(b);
    }

    /**
     * Decodes one byte character codes.
     *
     * @param data The character codes.
     * @return The text.
     */
    String decode(byte[] data) {
        // Each byte is decoded on its own, so the text has exactly one character per input byte,
        // and empty input gives an empty string.
        StringBuffer buffer = new StringBuffer(data.length);
        for (int i = 0; i < data.length; i++) {
            buffer.append(getChar(data[i]));
        }
        return buffer.toString();
    }

    /**
     * Decodes one byte character codes.
     *
     * @param data The character codes.
     * @return The text.
     */
    String mapBytes(byte[] data) {
        return decode(data);
    }

    /**
     * Decodes one byte character codes written as hexadecimal digits.
     *
     * @param hex The hexadecimal digits.
     * @return The text.
     */
    String decodeHex(String hex) {
        StringBuffer buffer = new StringBuffer();
        // Digits pair into bytes like hex string operands: non-hex characters are skipped and a
        // lone last digit is padded with zero, so "414" gives codes 0x41 and 0x40.
        int high = -1;
        for (int i = 0; i < hex.length(); i++) {
            int v = Character.digit(hex.charAt(i), 16);
            if (v < 0) {
                continue;
            }
            if (high < 0) {
                high = v;
            } else {
                buffer.append(getChar((byte) ((high << 4) | v)));
                high = -1;
            }
        }
        if (high >= 0) {
            buffer.append(getChar((byte) (high << 4)));
        }
        return buffer.toString();
    }

    /**
     * Decodes text that holds one character code per character.
     *
     * @param text The text of the character codes.
     * @return The decoded text.
     */
    String mapText(String text) {
        StringBuffer buffer = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            // The cast keeps only the low byte of each character, so U+0141 is decoded as code
            // 0x41.
            buffer.append(getChar((byte) text.charAt(i)));
        }
        return buffer.toString();
    }
}
