/*
 * Parses an OpenType font held in memory. The constructor reads the table directory and then each
 * metrics table in a fixed order, because later readers need earlier results: scale needs
 * unitsPerEm from head, the glyph arrays need numGlyphs from maxp, hmtx needs numberOfHMetrics
 * from hhea, and the OS/2 cap height fallback needs the cmap. create picks the subclass from
 * whether a CFF table exists. All metrics are stored scaled to 1000 units per em.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;

import java.util.HashMap;

/**
 * The data of an OpenType font file and the metrics read from its tables (head, hhea, hmtx,
 * maxp, cmap, OS/2, post, name, kern). Metrics are scaled to thousandths of an em. The glyph
 * outlines are TrueType (TrueTypeFontData) or CFF (CompactFontData).
 */
public abstract class FontData
{
    /**
     * Holds the font file as given; getData returns this array itself, and every table offset
     * indexes into it.
     */
    private final byte[] data;
    /**
     * Maps a table tag (four characters packed into an int) to an {offset, length} pair. Records
     * that would run past the data are left out.
     */
    private final HashMap tables = new HashMap();
    private Encoder encoding;

    int unitsPerEm = 1000;
    int numGlyphs;
    short[] advances = new short[0];
    /** Unicode character to glyph index (0 where the font has no glyph). */
    final char[] glyphOf = new char[65536];
    /** Glyph index to the first Unicode character that maps to it. */
    char[] unicodeOf = new char[0];
    short ascender;
    short descender;
    short lineGap;
    short capHeight;
    /**
     * The default of 80 is kept only when the font has no OS/2 table.
     */
    short stemV = 80;
    short maxWidth;
    /**
     * Holds four scaled values read in order from head; index 1 is the bottom of the box and index
     * 3 is the top.
     */
    short[] bbox = new short[4];
    float italicAngle;
    boolean fixedPitch;
    boolean bold;
    boolean italic;
    boolean symbolic;
    short underlinePosition;
    short underlineThickness;
    /**
     * Stays 0 without an OS/2 table, so isEmbeddingRestricted then answers false.
     */
    int fsType;
    /**
     * Stays empty until readName finds a name record that is still non-empty after cleaning.
     */
    String postScriptName = "";
    /** (first glyph << 16 | second glyph) to the kerning, positive values narrowing. */
    final HashMap kerning = new HashMap();

    protected FontData(byte[] data)
    {
        this.data = data;
        readTableDirectory();
        readHead();
        readMaxp();
        readHhea();
        readHmtx();
        readCmap();
        readOs2();
        readPost();
        readName();
        readKern();
    }

    /** Reads a font file: CompactFontData when it has a CFF table, else TrueTypeFontData. */
    public static FontData create(byte[] data)
    {
        // The 12-byte header comes before the table records, so shorter data cannot even hold a
        // table count.
        if (data.length < 12)
            throw new GeneratorException("Not an OpenType font.");
        int tag = readInt(data, 0);
        // 'ttcf': a collection; only single fonts are read
        if (tag == 0x74746366)
            throw new GeneratorException("Font collections are not supported; use a single font file.");
        // Each table record is 16 bytes long, starting at offset 12, and its first four bytes are
        // the tag.
        int count = readUShort(data, 4);
        for (int i = 0; i < count; i++)
        {
            if (readInt(data, 12 + i * 16) == 0x43464620) // 'CFF '
                return new CompactFontData(data);
        }
        return new TrueTypeFontData(data);
    }

    static int readInt(byte[] b, int p)
    {
        // Reads big-endian, so the bytes 00 01 00 00 give 65536. A top byte of 0x80 or more gives
        // a negative int.
        return (b[p] & 0xFF) << 24 | (b[p + 1] & 0xFF) << 16 | (b[p + 2] & 0xFF) << 8 | (b[p + 3] & 0xFF);
    }

    static int readUShort(byte[] b, int p)
    {
        return (b[p] & 0xFF) << 8 | (b[p + 1] & 0xFF);
    }

    static short readShort(byte[] b, int p)
    {
        // The cast keeps the low 16 bits as signed, so 0xFF38 becomes -200.
        return (short)readUShort(b, p);
    }

    private short scale(int units)
    {
        // Rounds to the nearest thousandth of an em: with 2048 units per em, 1434 units become
        // round(700.2) = 700.
        return (short)Math.round(units * 1000f / unitsPerEm);
    }

    private void readTableDirectory()
    {
        int count = readUShort(data, 4);
        // Each record is 16 bytes after the 12-byte header, so 10 tables need 172 bytes.
        if (12 + count * 16 > data.length)
            throw new GeneratorException("Font table directory is cut short.");
        for (int i = 0; i < count; i++)
        {
            int entry = 12 + i * 16;
            int offset = readInt(data, entry + 8);
            int length = readInt(data, entry + 12);
            // Records whose range falls outside the file are skipped, so table() returns null for
            // them.
            if (offset < 0 || length < 0 || offset + length > data.length)
                continue;
            // A repeated tag replaces the earlier record.
            tables.put(Integer.valueOf(readInt(data, entry)), new int[]{offset, length});
        }
    }

    /** Gets the offset and length of a table, or null. */
    int[] table(String tag)
    {
        // Packs the tag the same way readInt packs the stored tag. A tag shorter than four
        // characters throws.
        int value = (tag.charAt(0) << 24) | (tag.charAt(1) << 16) | (tag.charAt(2) << 8) | tag.charAt(3);
        return (int[])tables.get(Integer.valueOf(value));
    }

    private void readHead()
    {
        int[] t = table("head");
        if (t == null)
            throw new GeneratorException("Font has no head table.");
        int p = t[0];
        unitsPerEm = readUShort(data, p + 18);
        // A zero value would make scale divide by zero, so 1000 is used instead, which leaves
        // values unscaled.
        if (unitsPerEm == 0)
            unitsPerEm = 1000;
        bbox[0] = scale(readShort(data, p + 36));
        bbox[1] = scale(readShort(data, p + 38));
        bbox[2] = scale(readShort(data, p + 40));
        bbox[3] = scale(readShort(data, p + 42));
        int macStyle = readUShort(data, p + 44);
        // OS/2 can later turn bold or italic on but never turns them off.
        bold = (macStyle & 1) != 0;
        italic = (macStyle & 2) != 0;
    }

    private void readMaxp()
    {
        int[] t = table("maxp");
        if (t == null)
            throw new GeneratorException("Font has no maxp table.");
        // numGlyphs sizes unicodeOf here and advances in readHmtx, and it bounds every glyph that
        // map accepts.
        numGlyphs = readUShort(data, t[0] + 4);
        unicodeOf = new char[numGlyphs];
    }

    /**
     * readHhea sets this value and only readHmtx uses it, so hhea must be read first.
     */
    private int numberOfHMetrics;

    private void readHhea()
    {
        int[] t = table("hhea");
        if (t == null)
            throw new GeneratorException("Font has no hhea table.");
        int p = t[0];
        ascender = scale(readShort(data, p + 4));
        descender = scale(readShort(data, p + 6));
        lineGap = scale(readShort(data, p + 8));
        // The maximum width is read unsigned, while the ascender, descender and line gap above are
        // read signed.
        maxWidth = scale(readUShort(data, p + 10));
        numberOfHMetrics = readUShort(data, p + 34);
    }

    private void readHmtx()
    {
        int[] t = table("hmtx");
        // The array is allocated even without hmtx, so getAdvance then answers 0 for every glyph.
        advances = new short[numGlyphs];
        if (t == null)
            return;
        int last = 0;
        for (int i = 0; i < numGlyphs; i++)
        {
            // With numberOfHMetrics 3 and 5 glyphs, glyphs 3 and 4 repeat glyph 2's advance. A
            // record that would lie past the file also keeps the previous advance.
            if (i < numberOfHMetrics && t[0] + i * 4 + 2 <= data.length)
                last = scale(readUShort(data, t[0] + i * 4));
            // glyphs past numberOfHMetrics take the last advance
            advances[i] = (short)last;
        }
    }

    private void readCmap()
    {
        int[] t = table("cmap");
        if (t == null)
            throw new GeneratorException("Font has no cmap table.");
        int p = t[0];
        int count = readUShort(data, p + 2);
        // Each variable holds the offset of a chosen subtable, or -1 when none was found.
        int format4 = -1;
        int format12 = -1;
        int symbol = -1;
        for (int i = 0; i < count; i++)
        {
            int platform = readUShort(data, p + 4 + i * 8);
            int encoding = readUShort(data, p + 6 + i * 8);
            // Subtable offsets are relative to the start of the cmap table.
            int offset = p + readInt(data, p + 8 + i * 8);
            int format = readUShort(data, offset);
            // A Windows full-repertoire format 12 or Windows BMP format 4 subtable always takes
            // the slot. A Unicode-platform subtable fills a slot only while it is empty, and a
            // later Windows subtable still replaces it.
            if (platform == 3 && encoding == 10 && format == 12)
                format12 = offset;
            else if (platform == 3 && encoding == 1 && format == 4)
                format4 = offset;
            else if (platform == 0 && format == 12 && format12 < 0)
                format12 = offset;
            else if (platform == 0 && format == 4 && format4 < 0)
                format4 = offset;
            else if (platform == 3 && encoding == 0 && format == 4)
                symbol = offset;
        }
        // Only one subtable is read, and format 12 is preferred.
        if (format12 >= 0)
            readCmapFormat12(format12);
        else if (format4 >= 0)
            readCmapFormat4(format4, false);
        else if (symbol >= 0)
        {
            // symbol fonts map their codes to U+F000 + code
            symbolic = true;
            readCmapFormat4(symbol, true);
        }
        else
            throw new GeneratorException("Font has no Unicode cmap subtable.");
    }

    private void map(int unicode, int glyph)
    {
        // Glyph 0, glyphs out of range and characters above 0xFFFF are ignored, since both arrays
        // hold chars.
        if (unicode < 0 || unicode > 0xFFFF || glyph <= 0 || glyph >= numGlyphs)
            return;
        // The first mapping read wins in both directions, so a later duplicate changes neither a
        // character's glyph nor a glyph's character.
        if (glyphOf[unicode] == 0)
            glyphOf[unicode] = (char)glyph;
        if (unicodeOf[glyph] == 0)
            unicodeOf[glyph] = (char)unicode;
    }

    private void readCmapFormat4(int p, boolean symbolRange)
    {
        // The header stores twice the segment count, so it is halved. The arrays follow in this
        // order: end codes, a 2-byte pad, start codes, deltas, range offsets.
        int segCount = readUShort(data, p + 6) / 2;
        int ends = p + 14;
        int starts = ends + segCount * 2 + 2;
        int deltas = starts + segCount * 2;
        int rangeOffsets = deltas + segCount * 2;
        for (int s = 0; s < segCount; s++)
        {
            int end = readUShort(data, ends + s * 2);
            int start = readUShort(data, starts + s * 2);
            int delta = readShort(data, deltas + s * 2);
            int rangeOffset = readUShort(data, rangeOffsets + s * 2);
            // Code 0xFFFF ends the final segment and is never mapped.
            for (int c = start; c <= end && c != 0xFFFF; c++)
            {
                int glyph;
                if (rangeOffset == 0)
                {
                    // Delta arithmetic wraps modulo 65536, so code 0x41 with delta -29 gives glyph
                    // 36.
                    glyph = (c + delta) & 0xFFFF;
                }
                else
                {
                    // rangeOffset counts bytes from this segment's own range-offset slot, two
                    // bytes per code past start.
                    int at = rangeOffsets + s * 2 + rangeOffset + (c - start) * 2;
                    if (at + 2 > data.length)
                        continue;
                    glyph = readUShort(data, at);
                    // A zero read from the glyph array stays 0, the missing glyph, and is not
                    // shifted by delta.
                    if (glyph != 0)
                        glyph = (glyph + delta) & 0xFFFF;
                }
                map(c, glyph);
                // A symbol font's code is also mapped with 0xF000 removed, so the glyph at U+F041
                // can also be reached as 0x41.
                if (symbolRange && c >= 0xF000 && c <= 0xF0FF)
                    map(c - 0xF000, glyph);
            }
        }
    }

    private void readCmapFormat12(int p)
    {
        // The format 12 header is 16 bytes long, followed by 12-byte groups of start code, end
        // code and start glyph.
        int groups = readInt(data, p + 12);
        for (int g = 0; g < groups; g++)
        {
            int at = p + 16 + g * 12;
            int start = readInt(data, at);
            int end = readInt(data, at + 4);
            int glyph = readInt(data, at + 8);
            // Characters above 0xFFFF are dropped, since glyphOf covers only 0 to 0xFFFF.
            for (int c = start; c <= end && c <= 0xFFFF; c++)
                map(c, glyph + c - start);
        }
    }

    private void readOs2()
    {
        int[] t = table("OS/2");
        if (t == null)
        {
            // Without OS/2, cap height comes from the top of the H outline, which depends on the
            // cmap already read.
            capHeight = glyphTop('H');
            return;
        }
        int p = t[0];
        int version = readUShort(data, p);
        int weight = readUShort(data, p + 4);
        fsType = readUShort(data, p + 8);
        // the stem width is not stored; it grows with the weight class as in common practice
        stemV = (short)(50 + (weight / 65f) * (weight / 65f));
        if (weight >= 600)
            bold = true;
        int fsSelection = readUShort(data, p + 62);
        if ((fsSelection & 1) != 0)
            italic = true;
        // The length check makes sure the table reaches offset 88 plus two bytes before the cap
        // height is read there.
        if (version >= 2 && t[1] >= 90)
            capHeight = scale(readShort(data, p + 88));
        else
            capHeight = glyphTop('H');
    }

    /**
     * Gets the top of the outline of a character from the glyf table, or the ascender when the
     * font has no TrueType outline for it.
     */
    private short glyphTop(char c)
    {
        int[] head = table("head");
        int[] loca = table("loca");
        int[] glyf = table("glyf");
        int glyph = glyphOf[c];
        if (head == null || loca == null || glyf == null || glyph == 0)
            return ascender;
        // The head flag chooses 32-bit byte offsets or 16-bit offsets stored halved, which is why
        // the short form is doubled.
        boolean longOffsets = readShort(data, head[0] + 50) != 0;
        int offset = longOffsets ? readInt(data, loca[0] + glyph * 4) : readUShort(data, loca[0] + glyph * 2) * 2;
        int at = glyf[0] + offset;
        // yMax is read at byte 8 of the glyph header, so ten bytes must lie inside glyf; otherwise
        // the ascender is used.
        if (at + 10 > glyf[0] + glyf[1])
            return ascender;
        return scale(readShort(data, at + 8));
    }

    private void readPost()
    {
        int[] t = table("post");
        if (t == null)
            return;
        int p = t[0];
        // The angle is 16.16 fixed point, so 0xFFF40000 reads as -786432 and gives -12 degrees.
        italicAngle = readInt(data, p + 4) / 65536f;
        underlinePosition = scale(readShort(data, p + 8));
        underlineThickness = scale(readShort(data, p + 10));
        // Any nonzero value marks the font as fixed pitch, which getFlags turns into bit 1.
        fixedPitch = readInt(data, p + 12) != 0;
    }

    private void readName()
    {
        int[] t = table("name");
        if (t == null)
            return;
        int p = t[0];
        int count = readUShort(data, p + 2);
        // String offsets are relative to the storage area, whose start is itself relative to the
        // table.
        int storage = p + readUShort(data, p + 4);
        for (int i = 0; i < count; i++)
        {
            int r = p + 6 + i * 12;
            int platform = readUShort(data, r);
            int nameId = readUShort(data, r + 6);
            int length = readUShort(data, r + 8);
            int offset = storage + readUShort(data, r + 10);
            // Only name ID 6 is used, and records that run past the file are skipped.
            if (nameId != 6 || offset + length > data.length)
                continue;
            StringBuffer name = new StringBuffer();
            // Names on platforms 3 and 0 are read two bytes per character, and an odd trailing
            // byte is ignored. Names on other platforms are read one byte per character.
            if (platform == 3 || platform == 0)
            {
                for (int j = 0; j + 1 < length; j += 2)
                    name.append((char)readUShort(data, offset + j));
            }
            else
            {
                for (int j = 0; j < length; j++)
                    name.append((char)(data[offset + j] & 0xFF));
            }
            postScriptName = clean(name.toString());
            // The search ends at the first name that is still non-empty after cleaning; an empty
            // result goes on to the next record.
            if (postScriptName.length() > 0)
                return;
        }
    }

    /** Keeps the characters a PDF name may hold without escapes. */
    private static String clean(String name)
    {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            // Keeps printable ASCII except spaces and PDF delimiters, so "My Font (Bold)" becomes
            // "MyFontBold".
            if (c > 32 && c < 127 && "()<>[]{}/%#".indexOf(c) < 0)
                out.append(c);
        }
        return out.toString();
    }

    private void readKern()
    {
        int[] t = table("kern");
        if (t == null)
            return;
        int p = t[0];
        int count = readUShort(data, p + 2);
        int at = p + 4;
        // The loop walks subtables by their own length fields and stops before a subtable header
        // would leave the table.
        for (int i = 0; i < count && at + 6 <= t[0] + t[1]; i++)
        {
            int length = readUShort(data, at + 2);
            int coverage = readUShort(data, at + 4);
            // format 0, horizontal, kerning values (not minimum values)
            if ((coverage >> 8) == 0 && (coverage & 1) != 0 && (coverage & 2) == 0)
            {
                // Pairs start at at + 14 and take six bytes each: the left glyph, the right glyph
                // and the value.
                int pairs = readUShort(data, at + 6);
                for (int j = 0; j < pairs; j++)
                {
                    int r = at + 14 + j * 6;
                    if (r + 6 > data.length)
                        break;
                    // Reading both glyph numbers as one int gives the key first << 16 | second
                    // directly.
                    int pair = readInt(data, r);
                    short value = scale(readShort(data, r + 4));
                    // Zero values are not stored, and the sign is flipped, so a font value of -50
                    // is kept as 50.
                    if (value != 0)
                        kerning.put(Integer.valueOf(pair), Short.valueOf((short)-value));
                }
            }
            at += length;
        }
    }

    /** Gets the font file. */
    public byte[] getData()
    {
        return data;
    }

    /** Gets the encoding text is written with. */
    public Encoder getEncoding()
    {
        return encoding;
    }

    void setEncoding(Encoder encoding)
    {
        this.encoding = encoding;
    }

    /** Gets the information of the font on its licence and names. */
    public FontData getFontInfo()
    {
        // Returns this object itself; the licence and name getters are on FontData.
        return this;
    }

    /**
     * Tells whether the font's licence forbids embedding it (OS/2 fsType: restricted licence
     * embedding, or bitmap embedding only).
     */
    public boolean isEmbeddingRestricted()
    {
        // Other values, such as a preview-only fsType of 0x0004, answer false.
        return (fsType & 0x000F) == 0x0002 || (fsType & 0x0200) != 0;
    }

    public String getPostScriptName()
    {
        return postScriptName;
    }

    public int getGlyphCount()
    {
        return numGlyphs;
    }

    /** Gets the glyph of a character, 0 when the font has none. */
    public int getGlyph(char c)
    {
        // Every char is a valid index into the 65536-entry array, so no range check is needed.
        return glyphOf[c];
    }

    /** Gets the Unicode character of a glyph, 0 when none maps to it. */
    public char getUnicode(int glyph)
    {
        // Glyphs out of range, including negative ones, answer 0 instead of throwing.
        return glyph >= 0 && glyph < unicodeOf.length ? unicodeOf[glyph] : 0;
    }

    /** Gets the advance of a glyph in thousandths of an em. */
    public int getAdvance(int glyph)
    {
        return glyph >= 0 && glyph < advances.length ? advances[glyph] : 0;
    }

    /** Gets the kerning of two glyphs, positive values narrowing. */
    int getKerning(int first, int second)
    {
        // The key puts first in the high 16 bits, matching the pair keys readKern stores.
        Short value = (Short)kerning.get(Integer.valueOf(first << 16 | second));
        return value == null ? 0 : value.shortValue();
    }

    /** Gets the FontDescriptor flags. */
    int getFlags()
    {
        // Sets the PDF FontDescriptor bits: 1 is fixed pitch, 4 symbolic, 32 nonsymbolic, 64
        // italic and 0x40000 force bold.
        int flags = 0;
        if (fixedPitch)
            flags |= 1;
        // Exactly one of symbolic or nonsymbolic is always set, so a bold italic Latin font gives
        // 32 | 64 | 0x40000 = 0x40060.
        flags |= symbolic ? 4 : 32;
        // A nonzero italic angle on its own also sets the italic bit.
        if (italic || italicAngle != 0)
            flags |= 64;
        if (bold)
            flags |= 0x40000;
        return flags;
    }

    /** Tells whether the outlines are CFF (written as FontFile3) rather than TrueType (FontFile2). */
    abstract boolean isCompact();
}
