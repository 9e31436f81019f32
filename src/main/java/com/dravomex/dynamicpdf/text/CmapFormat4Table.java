/*
 * Builds two character/glyph lookup arrays from a font's cmap table. The constructor scans the
 * encoding records for a platform 3 subtable. readSegments then walks that subtable's parallel
 * segment arrays in the format 4 layout and passes each character code and its computed glyph to
 * mapGlyph. Both arrays are filled once, during construction, and the getters return them
 * directly.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class CmapFormat4Table extends BaseTable {

    /**
     * Indexed by the second argument of mapGlyph and sized to numUnicodes; a slot keeps the first
     * nonzero value written to it.
     */
    private char[] unicodeToGlyph;
    /**
     * Indexed by the first argument of mapGlyph, with a slot for every char value; a later write
     * to a slot replaces an earlier one.
     */
    private char[] glyphToUnicode = new char[65536];
    private HmtxTable2 glyphMap;

    public CmapFormat4Table(int numUnicodes, HmtxTable2 glyphMap, RandomAccessSource source,
        byte[] head, int offset) {
        super(source, head, offset);

        unicodeToGlyph = new char[numUnicodes];
        this.glyphMap = glyphMap;
        int cmapEntryCount = readUnsignedShort(2);
        int macOS9Offset = -1;
        int offset4 = -1;

        // the first (3, 1) subtable wins; a (3, 0) subtable is the fallback
        for (int i = 0; i < cmapEntryCount; ++i) {
            // Each encoding record is 8 bytes long and follows the 4-byte header: platform ID,
            // encoding ID, then a 32-bit subtable offset.
            int value = readUnsignedShort(4 + (i * 8));
            if (value == 3) {
                int id = readUnsignedShort(6 + (i * 8));
                if (id == 1) {
                    macOS9Offset = readInt(8 + (i * 8));
                    break;
                }
                if (id == 0) {
                    offset4 = readInt(8 + (i * 8));
                }
            }
        }
        // A (3, 1) offset of zero or less counts as absent, so the (3, 0) offset is used instead,
        // or -1 when no (3, 0) record was seen.
        macOS9Offset = macOS9Offset <= 0 ? offset4 : macOS9Offset;

        if (macOS9Offset < 0) {
            throw new GeneratorException(errorMessage);
        }

        readSegments(macOS9Offset);
        super.finishReading();
    }

    private void mapGlyph(char glyph, char unicode) {
        glyphToUnicode[glyph] = unicode;
        // Skips values 0 and 0xFFFF and anything past the array, and never overwrites a filled
        // slot, so the earliest segment covering a value wins.
        if (unicode > 0 && unicode < 0xFFFF && unicode < unicodeToGlyph.length && unicodeToGlyph[unicode] == 0) {
            unicodeToGlyph[unicode] = glyph;
        }
    }

    private void readSegments(int macOS9Offset) {
        // segCountX2 is the byte length of each parallel array. End codes start at byte 14, a
        // 2-byte pad follows them, and then come the start codes, deltas and range offsets, each
        // segCountX2 bytes apart.
        int segCountX2 = readUnsignedShort(6 + macOS9Offset);

        int endCountTableOffset = macOS9Offset + 14;
        int startCodeTableOffset = macOS9Offset + 16 + segCountX2;
        int idDeltaTableOffset = macOS9Offset + 16 + (segCountX2 * 2);
        int idRangeOffsetTableOffset = macOS9Offset + 16 + (segCountX2 * 3);

        // i is a byte offset shared by all four arrays, so it steps by 2 per segment.
        for (int i = 0; i < segCountX2; i += 2) {
            int startCount = readUnsignedShort(startCodeTableOffset + i);
            int endCount = readUnsignedShort(endCountTableOffset + i);
            // Holding 65536 minus the stored delta makes unicode - idDelta wrap, after the char
            // cast, to unicode + delta modulo 65536. For example, a stored 0xFFE3 gives idDelta
            // 29, so code 65 maps to 36; a stored 0 gives 65536, so each code maps to itself.
            int idDelta = 65536 - readUnsignedShort(idDeltaTableOffset + i);
            int idRangeOffset = readUnsignedShort(idRangeOffsetTableOffset + i);

            if (idRangeOffset == 0) {
                for (int unicode = startCount; unicode <= endCount; ++unicode) {
                    mapGlyph((char)unicode, (char)(unicode - idDelta));
                }
                continue;
            }

            // A start code of 65535 ends the walk here; a segment like that with a zero range
            // offset is handled by the branch above instead.
            if (startCount > 65534) {
                break;
            }
            for (int unicode = startCount; unicode <= endCount; ++unicode) {
                // Glyph index entries are addressed from this segment's own range-offset slot: the
                // slot position plus idRangeOffset plus two bytes per code past the start. For
                // example, idRangeOffset 8 and code start+3 read 14 bytes beyond the slot.
                int glyph = (unicode - startCount) * 2 + idRangeOffset;

                glyph = readUnsignedShort(idRangeOffsetTableOffset + i + glyph);

                mapGlyph((char)unicode, (char)glyph);
            }
        }
        super.finishReading();
    }

    private static String errorMessage;

    /**
     * XORs each char in place with a key that repeats every five positions and returns the
     * interned result.
     */
    private static String decodeXor(char[] v) {
        for (int i = 0, j = v.length; i < j; ++i) {
            char cx;
            switch (i % 5) {
            case 0:
                cx = 0x7c;
                break;
            case 1:
                cx = 0x7d;
                break;
            case 2:
                cx = 0x7a;
                break;
            case 3:
                cx = 0x4d;
                break;
            default:
                cx = 0x31;
                break;
            }
            v[i] = (char)(v[i] ^ cx);
        }
        return (new String(v)).intern();
    }

    private static char[] toXorChars(String arg) {
        char[] temp = arg.toCharArray();

        // Only one-char input is XORed with 0x31 first; any other input comes back as its plain
        // char array.
        if (temp.length == 1) {
            temp[0] = (char)(temp[0] ^ 0x31);
        }

        return temp;
    }

    static {
        errorMessage = decodeXor(toXorChars(""));
    }

    public char[] getUnicodeToGlyphIndexs() {
        // Returns the array that readSegments indexes by character code.
        return glyphToUnicode;
    }

    public char[] getGlyphIndexToUnicodes() {
        // Returns the array indexed by the computed glyph value.
        return unicodeToGlyph;
    }
}
