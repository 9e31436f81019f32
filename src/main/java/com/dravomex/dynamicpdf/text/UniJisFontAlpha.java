/*
 * Describes a fixed font that uses the Unicode encoder and writes itself into a PDF as three
 * objects: a Type0 font with the encoding named by Font.text_UniJIS_UCS2_H, a CIDFontType2
 * descendant carrying CIDSystemInfo and widths, and a font descriptor with a bounding box. All
 * metrics are constants, and glyph widths depend only on whether a character lies above U+00FF.
 * The font name, the Registry and Ordering strings and the BaseFont bytes come from static fields
 * set up when the class loads, before any instance is built.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class UniJisFontAlpha extends Font
{
    /**
     * Set from names[2] in the constructor and returned by getName.
     */
    private String fontName;
    /**
     * Three strings built by the static initializer: index 2 is the font name, 1 the Registry and
     * 0 the Ordering written in draw.
     */
    private static String[] names;
    /**
     * Written as the BaseFont of both font dictionaries in draw.
     */
    private static byte[] baseFontBytes;
    
    public UniJisFontAlpha() {
        super(Encoder.getUnicode());
        // The JVM runs the static initializer before this constructor, so names is already filled.
        this.fontName = UniJisFontAlpha.names[2];
    }
    
    /**
     * XORs each char in place with one of five keys chosen by its index modulo 5 and interns the
     * result.
     */
    private static String decodeChars(final char[] array) {
        for (int length = array.length, i = 0; length > i; ++i) {
            final char c = array[i];
            int key = 0;
            switch (i % 5) {
                case 0: {
                    key = 49;
                    break;
                }
                case 1: {
                    key = 84;
                    break;
                }
                case 2: {
                    key = 2;
                    break;
                }
                case 3: {
                    key = 55;
                    break;
                }
                default: {
                    key = 38;
                    break;
                }
            }
            array[i] = (char)(c ^ (char)key);
        }
        return new String(array).intern();
    }
    
    /**
     * Only one-character input gets an extra XOR before decodeChars.
     */
    private static char[] prepareKey(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            charArray[0] ^= '&';
        }
        return charArray;
    }
    
    /**
     * Writes the three objects counted by getRequiredPdfObjects in a fixed order; the
     * DescendantFonts array of the first and the FontDescriptor entry of the second each take
     * their reference from getObjectNumber(1).
     */
    @Override
    public void draw(final DocumentWriter documentWriter) {
        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(Resource.text_Type);
        documentWriter.writeName(Resource.text_Font);
        documentWriter.writeName(Resource.text_SubType);
        documentWriter.writeName(Font.text_Type0);
        documentWriter.writeName(Font.text_BaseFont);
        documentWriter.writeName(UniJisFontAlpha.baseFontBytes);
        documentWriter.writeName(Font.text_Encoding);
        documentWriter.writeName(Font.text_UniJIS_UCS2_H);
        documentWriter.writeName(Font.text_DescendantFonts);
        documentWriter.writeArrayOpen();
        documentWriter.writeReference(documentWriter.getObjectNumber(1));
        documentWriter.writeArrayClose();
        documentWriter.writeDictionaryClose();
        documentWriter.writeEndObject();
        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(Resource.text_Type);
        documentWriter.writeName(Resource.text_Font);
        documentWriter.writeName(Resource.text_SubType);
        documentWriter.writeName(Font.text_CIDFontType2);
        documentWriter.writeName(Font.text_BaseFont);
        documentWriter.writeName(UniJisFontAlpha.baseFontBytes);
        documentWriter.writeName(Font.text_CIDSystemInfo);
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(Font.text_Registry);
        documentWriter.writeText(UniJisFontAlpha.names[1]);
        documentWriter.writeName(Font.text_Ordering);
        documentWriter.writeText(UniJisFontAlpha.names[0]);
        documentWriter.writeName(Font.text_Supplement);
        // Supplement 2 completes the CIDSystemInfo dictionary whose Registry and Ordering are
        // names[1] and names[0].
        documentWriter.writeNumber(2);
        documentWriter.writeDictionaryClose();
        documentWriter.writeName(Font.text_FontDescriptor);
        documentWriter.writeReference(documentWriter.getObjectNumber(1));
        documentWriter.writeName((byte)87);
        documentWriter.writeArrayOpen();
        documentWriter.writeNumber1();
        documentWriter.writeNumber(95);
        documentWriter.writeNumber(500);
        documentWriter.writeNumber(231);
        documentWriter.writeNumber(632);
        documentWriter.writeNumber(500);
        documentWriter.writeArrayClose();
        // DW gives 1000 as the default width, the same value getGlyphWidth returns for characters
        // above U+00FF.
        documentWriter.writeName(Font.text_DW);
        documentWriter.writeNumber(1000);
        documentWriter.writeDictionaryClose();
        documentWriter.writeEndObject();
        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(Resource.text_Type);
        documentWriter.writeName(Font.text_FontDescriptor);
        documentWriter.writeName(Font.text_FontBBox);
        documentWriter.writeArrayOpen();
        // FontBBox as left, bottom, right, top: from -92, -250 to 1010, 922.
        documentWriter.writeNumber(-92);
        documentWriter.writeNumber(-250);
        documentWriter.writeNumber(1010);
        documentWriter.writeNumber(922);
        documentWriter.writeArrayClose();
        documentWriter.writeDictionaryClose();
        documentWriter.writeEndObject();
    }
    
    @Override
    public short getAscender() {
        // Ascender 875 and descender -125 span exactly 1000 units, the full width getGlyphWidth
        // gives wide characters.
        return 875;
    }
    
    @Override
    public short getDescender() {
        return -125;
    }
    
    @Override
    public int getGlyphWidth(final char c) {
        // Characters up to U+00FF are half width and all others full width: 'A' (U+0041) gives
        // 500, U+3042 gives 1000.
        if (c > '\u00ff') {
            return 1000;
        }
        return 500;
    }
    
    @Override
    public LineBreaker getLineBreaker() {
        return LineBreaker.getUniversal();
    }
    
    @Override
    public String getName() {
        return this.fontName;
    }
    
    @Override
    public int getRequiredPdfObjects() {
        // Matches the three writeBeginObject calls in draw, so changing one means changing the
        // other.
        return 3;
    }
    
    @Override
    public short getTypoAscender() {
        // The typographic ascender and descender reuse the plain ones, giving 875 and -125.
        return this.getAscender();
    }
    
    @Override
    public short getTypoDescender() {
        return this.getDescender();
    }
    
    @Override
    public short getCapHeight() {
        return 102;
    }
    
    @Override
    public short getStemVertical() {
        return 250;
    }
    
    @Override
    public short getLeading() {
        return 0;
    }
    
    @Override
    public short getMaxWidth() {
        return 0;
    }
    
    static {
        // Each entry goes through prepareKey and then decodeChars; their order fixes which index
        // serves as the name, the Registry and the Ordering.
        UniJisFontAlpha.names = new String[] { decodeChars(prepareKey("")), decodeChars(prepareKey("")), decodeChars(prepareKey("")) };
        baseFontBytes = new byte[0];
    }
}
