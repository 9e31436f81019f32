/*
 * Turns font file bytes into a FontData and draws them as a chain of PDF objects: either a Type0
 * font with a CID font, or a simple font. Each is followed by a descriptor, then the embedded file
 * when the licence allows, and for Type0 a ToUnicode map. Objects refer to the ones after them
 * through writer.getObjectNumber(n), where 1 means the next object written, so draw must write
 * exactly the objects getRequiredPdfObjects counts, in that order. Widths, kerning and metrics
 * come straight from FontData, with glyphs looked up by character.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * A font read from an OpenType (TrueType or CFF outlines) file and embedded in the document.
 * By default text is written as glyph indexes through a Type0 font (Identity-H) with a
 * ToUnicode map, so any character of the font can be used; a font made with unicode false is
 * written as a simple font with the WinAnsi encoding instead. A font whose licence forbids
 * embedding is referred to without its font file.
 */
public class OpenTypeFont extends Font
{
    private static final byte[] nameTrueType = new byte[]{84, 114, 117, 101, 84, 121, 112, 101};
    private static final byte[] nameCIDFontType0 = new byte[]{67, 73, 68, 70, 111, 110, 116, 84, 121, 112, 101, 48};
    private static final byte[] nameFontFile2 = new byte[]{70, 111, 110, 116, 70, 105, 108, 101, 50};
    private static final byte[] nameFontFile3 = new byte[]{70, 111, 110, 116, 70, 105, 108, 101, 51};
    private static final byte[] nameLength1 = new byte[]{76, 101, 110, 103, 116, 104, 49};
    private static final byte[] nameOpenType = new byte[]{79, 112, 101, 110, 84, 121, 112, 101};
    private static final byte[] nameToUnicode = new byte[]{84, 111, 85, 110, 105, 99, 111, 100, 101};
    private static final byte[] nameCIDToGIDMap = new byte[]{67, 73, 68, 84, 111, 71, 73, 68, 77, 97, 112};
    private static final byte[] nameIdentity = new byte[]{73, 100, 101, 110, 116, 105, 116, 121};
    private static final byte[] nameW = new byte[]{87};
    private static final byte[] nameFirstChar = new byte[]{70, 105, 114, 115, 116, 67, 104, 97, 114};
    private static final byte[] nameLastChar = new byte[]{76, 97, 115, 116, 67, 104, 97, 114};
    private static final byte[] nameWidths = new byte[]{87, 105, 100, 116, 104, 115};
    private static final byte[] nameFontName = new byte[]{70, 111, 110, 116, 78, 97, 109, 101};
    private static final byte[] nameFlags = new byte[]{70, 108, 97, 103, 115};
    private static final byte[] nameItalicAngle = new byte[]{73, 116, 97, 108, 105, 99, 65, 110, 103, 108, 101};
    private static final byte[] nameAscent = new byte[]{65, 115, 99, 101, 110, 116};
    private static final byte[] nameDescent = new byte[]{68, 101, 115, 99, 101, 110, 116};
    private static final byte[] nameCapHeight = new byte[]{67, 97, 112, 72, 101, 105, 103, 104, 116};
    private static final byte[] nameStemV = new byte[]{83, 116, 101, 109, 86};

    /**
     * The same FontData is passed to the encoder built in the constructor, so the font and its
     * encoder see the same glyph data.
     */
    private final FontData fontData;
    private final boolean unicode;
    /**
     * Fixed at construction from the font's embedding restriction. It decides whether the font
     * file and its length object are written and counted.
     */
    private final boolean embedded;
    private final String baseFontName;

    /** Reads a font file; text is written as glyph indexes (Identity-H). */
    public OpenTypeFont(String filePath)
    {
        this(readFile(filePath), true);
    }

    /**
     * Reads a font file; unicode false writes text with the WinAnsi encoding, as a simple font.
     */
    public OpenTypeFont(String filePath, boolean unicode)
    {
        this(readFile(filePath), unicode);
    }

    /** Reads a font from its data; text is written as glyph indexes (Identity-H). */
    public OpenTypeFont(byte[] data)
    {
        this(data, true);
    }

    private OpenTypeFont(byte[] data, boolean unicode)
    {
        this(FontData.create(data), unicode);
    }

    private OpenTypeFont(FontData fontData, boolean unicode)
    {
        // The encoder has to exist before the superclass constructor runs, so it is built here
        // from fontData, which arrives already parsed.
        super(unicode ? (Encoder)new TrueTypeFontEncoder(fontData) : Encoder.getWinAnsi());
        this.fontData = fontData;
        this.unicode = unicode;
        // Hands the font's encoder back to fontData once the superclass holds it, so fontData and
        // this font use one encoder.
        fontData.setEncoding(getEncoder());
        this.embedded = !fontData.isEmbeddingRestricted();
        String name = fontData.getPostScriptName();
        // An empty PostScript name is replaced by a name built from getUid(), so BaseFont and
        // FontName are never empty.
        this.baseFontName = name.length() > 0 ? name : "OpenTypeFont" + getUid();
    }

    private static byte[] readFile(String filePath)
    {
        InputStream in = null;
        try
        {
            in = new FileInputStream(filePath);
            // Reads the whole file into memory in 8 KB chunks; read returns -1 at the end, which
            // stops the loop.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
            return out.toByteArray();
        }
        catch (IOException e)
        {
            // Any read failure becomes an unchecked GeneratorException that carries the I/O
            // message. The stream is still closed in finally, and a failure on close is ignored.
            throw new GeneratorException("Font file could not be read: " + e.getMessage());
        }
        finally
        {
            if (in != null)
            {
                try { in.close(); } catch (IOException e) { }
            }
        }
    }

    /** Gets the data of the font file and its metrics. */
    public FontData getFontData()
    {
        return fontData;
    }

    @Override
    public int getRequiredPdfObjects()
    {
        // simple: font, descriptor [, font file, its length]
        // Type0: font, CID font, descriptor [, font file, its length], ToUnicode, its length
        int fileObjects = embedded ? 2 : 0;
        // An embedded Type0 font needs 7 objects and a non-embedded one needs 5; a simple font
        // needs 4 or 2.
        return unicode ? 5 + fileObjects : 2 + fileObjects;
    }

    @Override
    public void draw(DocumentWriter writer)
    {
        if (unicode)
            drawType0(writer);
        else
            drawSimple(writer);
    }

    private void drawType0(DocumentWriter writer)
    {
        // Offsets count from the Type0 object: the CID font is +1 and the descriptor +2. When the
        // font is embedded, the font file is +3 and its length +4, so ToUnicode is +5; without
        // them it is +3.
        int toUnicodeOffset = embedded ? 5 : 3;
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(Resource.text_Font);
        writer.writeName(Resource.text_SubType);
        writer.writeName(Font.text_Type0);
        writer.writeName(Font.text_BaseFont);
        writer.writeName(baseFontName);
        getEncoder().drawEncoding(writer);
        writer.writeName(Font.text_DescendantFonts);
        writer.writeArrayOpen();
        // The descendant is the CID font object written next.
        writer.writeReference(writer.getObjectNumber(1));
        writer.writeArrayClose();
        writer.writeName(nameToUnicode);
        writer.writeReference(writer.getObjectNumber(toUnicodeOffset));
        writer.writeDictionaryClose();
        writer.writeEndObject();

        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(Resource.text_Font);
        writer.writeName(Resource.text_SubType);
        // CFF outlines give a CIDFontType0, and glyf outlines give a CIDFontType2.
        writer.writeName(fontData.isCompact() ? nameCIDFontType0 : Font.text_CIDFontType2);
        writer.writeName(Font.text_BaseFont);
        writer.writeName(baseFontName);
        writer.writeName(Font.text_CIDSystemInfo);
        writer.writeDictionaryOpen();
        writer.writeName(Font.text_Registry);
        writer.writeText("Adobe");
        writer.writeName(Font.text_Ordering);
        writer.writeText("Identity");
        writer.writeName(Font.text_Supplement);
        writer.writeNumber0();
        writer.writeDictionaryClose();
        writer.writeName(Font.text_FontDescriptor);
        writer.writeReference(writer.getObjectNumber(1));
        // Every glyph gets an explicit width in one run starting at CID 0, so CID n takes the
        // advance of glyph n. For example, a 3-glyph font writes [0 [a0 a1 a2]], and DW 1000
        // covers only CIDs past the last glyph.
        writer.writeName(Font.text_DW);
        writer.writeNumber(1000);
        writer.writeName(nameW);
        writer.writeArrayOpen();
        writer.writeNumber0();
        writer.writeArrayOpen();
        for (int glyph = 0; glyph < fontData.getGlyphCount(); glyph++)
            writer.writeNumber(fontData.getAdvance(glyph));
        writer.writeArrayClose();
        writer.writeArrayClose();
        // An Identity CIDToGIDMap makes each CID equal to the glyph index, matching the
        // glyph-index encoding. PDF defines this key only for CIDFontType2, so CFF fonts leave it
        // out.
        if (!fontData.isCompact())
        {
            writer.writeName(nameCIDToGIDMap);
            writer.writeName(nameIdentity);
        }
        writer.writeDictionaryClose();
        writer.writeEndObject();

        // The descriptor and the font file must follow directly, because the CID font and the
        // descriptor each point to the next object as +1.
        drawDescriptor(writer);
        if (embedded)
            drawFontFile(writer);

        boolean[] used = new boolean[fontData.getGlyphCount()];
        char[] mappings = new char[fontData.getGlyphCount()];
        // Starting at 1 means glyph 0 never gets a mapping. Every other glyph with a nonzero
        // Unicode value is mapped, not just the glyphs the document uses.
        for (int glyph = 1; glyph < used.length; glyph++)
        {
            mappings[glyph] = fontData.getUnicode(glyph);
            used[glyph] = mappings[glyph] != 0;
        }
        new ToUnicodeCMap(used, mappings).draw(writer);
    }

    private void drawSimple(DocumentWriter writer)
    {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(Resource.text_Font);
        writer.writeName(Resource.text_SubType);
        // CFF outlines are written as Type1, and all others as TrueType.
        writer.writeName(fontData.isCompact() ? Font.text_Type1 : nameTrueType);
        writer.writeName(Font.text_BaseFont);
        writer.writeName(baseFontName);
        writer.writeName(nameFirstChar);
        // Codes 32 through 255 give 224 widths, one per code in order.
        writer.writeNumber(32);
        writer.writeName(nameLastChar);
        writer.writeNumber(255);
        writer.writeName(nameWidths);
        writer.writeArrayOpen();
        Charset winAnsi = Charset.forName("windows-1252");
        for (int code = 32; code <= 255; code++)
        {
            // Each code is decoded as windows-1252 to find its character, and from that its glyph.
            // If decoding does not yield exactly one char, char 0 is looked up instead.
            String decoded = new String(new byte[]{(byte)code}, winAnsi);
            char c = decoded.length() == 1 ? decoded.charAt(0) : 0;
            writer.writeNumber(fontData.getAdvance(fontData.getGlyph(c)));
        }
        writer.writeArrayClose();
        getEncoder().drawEncoding(writer);
        writer.writeName(Font.text_FontDescriptor);
        writer.writeReference(writer.getObjectNumber(1));
        writer.writeDictionaryClose();
        writer.writeEndObject();

        drawDescriptor(writer);
        if (embedded)
            drawFontFile(writer);
    }

    private void drawDescriptor(DocumentWriter writer)
    {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(Font.text_FontDescriptor);
        writer.writeName(nameFontName);
        writer.writeName(baseFontName);
        writer.writeName(nameFlags);
        // a simple font written with WinAnsi is nonsymbolic whatever its cmap
        writer.writeNumber(unicode ? fontData.getFlags() : (fontData.getFlags() & ~4) | 32);
        writer.writeName(Font.text_FontBBox);
        writer.writeArrayOpen();
        for (int i = 0; i < 4; i++)
            writer.writeNumber(fontData.bbox[i]);
        writer.writeArrayClose();
        writer.writeName(nameItalicAngle);
        writer.writeNumber(fontData.italicAngle);
        writer.writeName(nameAscent);
        writer.writeNumber(fontData.ascender);
        writer.writeName(nameDescent);
        writer.writeNumber(fontData.descender);
        writer.writeName(nameCapHeight);
        writer.writeNumber(fontData.capHeight);
        writer.writeName(nameStemV);
        writer.writeNumber(fontData.stemV);
        if (embedded)
        {
            // FontFile3 holds CFF data and FontFile2 holds TrueType data. The reference is +1
            // because draw calls drawFontFile right after this whenever the font is embedded.
            writer.writeName(fontData.isCompact() ? nameFontFile3 : nameFontFile2);
            writer.writeReference(writer.getObjectNumber(1));
        }
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    private void drawFontFile(DocumentWriter writer)
    {
        // The whole font file is embedded, not a subset.
        byte[] data = fontData.getData();
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Length);
        // The compressed length is known only after the stream is written, so Length refers to the
        // next object, which writes the value once it is known.
        writer.writeReference(writer.getObjectNumber(1));
        writer.writeName(Resource.text_Filter);
        writer.writeName(Resource.text_FlateDecode);
        // CFF data is marked as an OpenType file. TrueType data instead gets Length1, the
        // uncompressed size: 40000 for a 40000-byte file, whatever it compresses to.
        if (fontData.isCompact())
        {
            writer.writeName(Resource.text_SubType);
            writer.writeName(nameOpenType);
        }
        else
        {
            writer.writeName(nameLength1);
            writer.writeNumber(data.length);
        }
        writer.writeDictionaryClose();
        int length = writer.writeStreamWithCompression(data, data.length);
        writer.writeEndObject();
        writer.writeBeginObject();
        writer.writeStreamLength(length);
        writer.writeEndObject();
    }

    @Override
    public String getName()
    {
        return baseFontName;
    }

    @Override
    public int getGlyphWidth(char c)
    {
        // Characters the WinAnsi encoder encodes as 0 get width 0, and so does any character that
        // maps to glyph 0.
        if (!unicode && ((SingleByteEncoder)getEncoder()).encode(c) == 0)
            return 0;
        int glyph = fontData.getGlyph(c);
        if (glyph == 0)
            return 0;
        return fontData.getAdvance(glyph);
    }

    @Override
    public int getKernValue(char first, char second)
    {
        // Kerning comes from the pair of glyphs the two characters map to, not from the characters
        // themselves.
        return fontData.getKerning(fontData.getGlyph(first), fontData.getGlyph(second));
    }

    @Override
    public short getAscender()
    {
        return fontData.ascender;
    }

    @Override
    public short getDescender()
    {
        return fontData.descender;
    }

    @Override
    public short getCapHeight()
    {
        return fontData.capHeight;
    }

    @Override
    public short getStemVertical()
    {
        return fontData.stemV;
    }

    @Override
    public short getLeading()
    {
        return fontData.lineGap;
    }

    @Override
    public short getMaxWidth()
    {
        return fontData.maxWidth;
    }

    @Override
    public short getUnderlinePositionUnits()
    {
        // A zero value in the font falls back to Font's default; the thickness below works the
        // same way.
        return fontData.underlinePosition != 0 ? fontData.underlinePosition : super.getUnderlinePositionUnits();
    }

    @Override
    public short getUnderlineThicknessUnits()
    {
        return fontData.underlineThickness != 0 ? fontData.underlineThickness : super.getUnderlineThicknessUnits();
    }

    @Override
    public LineBreaker getLineBreaker()
    {
        // Always returns the universal breaker, whatever scripts the font covers, so text in this
        // font may also break between ideographic characters.
        return LineBreaker.getUniversal();
    }
}
