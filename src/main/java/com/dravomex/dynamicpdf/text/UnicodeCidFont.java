/*
 * Supplies a fixed-metric Unicode font whose metrics are all constants. draw writes three PDF
 * objects: a Type0 font, its CIDFontType2 descendant and a font descriptor. draw writes no font
 * program. The three writeBeginObject/writeEndObject pairs match the count of 3 from
 * getRequiredPdfObjects, so the two must change together. Text is encoded through
 * Encoder.getUnicode and broken with the universal LineBreaker.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 *
 * A Unicode font written as a Type0 font with a CIDFontType2 descendant.
 *
 */
public class UnicodeCidFont extends Font {
    private String fontName;
    private static byte[] baseFontName;
    private static byte[] encodingName;
    private static String[] strings = new String[] {
    	   decodeChars(stringToChars("")),
    	   decodeChars(stringToChars("")),
    	   decodeChars(stringToChars(""))
    };
    static {baseFontName = new byte[]{}; encodingName = new byte[]{}; }

    /**
     * Constructs a UnicodeCidFont.
     */
    public UnicodeCidFont() {
        super(Encoder.getUnicode());
        // strings[2] is the name getName returns, while strings[0] and strings[1] are written in
        // draw as the CIDSystemInfo Registry and Ordering.
        fontName = strings[2];
    }

    private static String decodeChars(char array[]) {
        int length = array.length;
        for (int i=0;length>i;i++) {
            int multiplier = 83;

            switch(i%5) {
                case 0:multiplier=26; break;
                case 1:multiplier=28; break;
                case 2:multiplier=9; break;
                case 3:multiplier=94; break;
                default:multiplier=83;
            }
            array[i] = (char)(array[i] ^ multiplier);
        }
        return new String(array).intern();
    }

    private static char[] stringToChars(String string) {
        char[] encodedValue = string.toCharArray();
        if (encodedValue.length == 1) {
            encodedValue[0] ^= 83;
        }

        return encodedValue;
    }

    @Override
    public void draw(DocumentWriter writer) {
        //Type0 Font
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(Resource.text_Font);
        writer.writeName(Resource.text_SubType);
        writer.writeName(Font.text_Type0);
        writer.writeName(Font.text_BaseFont);
        writer.writeName(baseFontName);
        writer.writeName(Font.text_Encoding);
        writer.writeName(encodingName);
        writer.writeName(Font.text_DescendantFonts);
        writer.writeArrayOpen();
        writer.writeReference(writer.getObjectNumber(1));
        writer.writeArrayClose();
        writer.writeDictionaryClose();
        writer.writeEndObject();

        //cid font
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(Resource.text_Font);
        writer.writeName(Resource.text_SubType);
        writer.writeName(Font.text_CIDFontType2);
        writer.writeName(Font.text_BaseFont);
        writer.writeName(baseFontName);
        // CIDSystemInfo is a nested dictionary and must be closed before the FontDescriptor key is
        // written.
        writer.writeName(Font.text_CIDSystemInfo);
        writer.writeDictionaryOpen();
        writer.writeName(Font.text_Registry);
        writer.writeText(strings[0]);
        writer.writeName(Font.text_Ordering);
        writer.writeText(strings[1]);
        writer.writeName(Font.text_Supplement);
        writer.writeNumber0();
        writer.writeDictionaryClose();
        writer.writeName(Font.text_FontDescriptor);
        writer.writeReference(writer.getObjectNumber(1));
        // The W array uses the PDF range form first, last, width. CIDs 1 to 95 (0x5f) and 13648
        // (0x3550) to 13742 (0x35ae) get width 500. Every other CID falls back to the DW value of
        // 1000 written next.
        writer.writeName((byte)'W');
        writer.writeArrayOpen();
        writer.writeNumber1();
        writer.writeNumber(0x5f);
        writer.writeNumber(500);
        writer.writeNumber(0x3550);
        writer.writeNumber(0x35ae);
        writer.writeNumber(500);
        writer.writeArrayClose();
        writer.writeName(Font.text_DW);
        writer.writeNumber(1000);
        writer.writeDictionaryClose();
        writer.writeEndObject();

        //descriptor
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(Font.text_FontDescriptor);
        writer.writeName(Font.text_FontBBox);
        writer.writeArrayOpen();
        writer.writeNumber(-45);
        writer.writeNumber(-250);
        writer.writeNumber(1015);
        writer.writeNumber(887);
        writer.writeArrayClose();
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    /**
     * The ascender 880 and descender -120 span 1000 units, the same as the default width.
     */
    @Override
    public short getAscender() {
        return (short)880;
    }

    @Override
    public short getDescender() {
        return (short)(-120);
    }

    @Override
    public int getGlyphWidth(char ch) {
        // Characters from 0x20 to 0xFF are half width: 'A' (0x41) gives 500, while a tab (0x09) or
        // U+4E00 gives 1000.
        if (ch > 0xff) return 1000;
        if (ch < 0x20) return 1000;
        return 500;
    }

    @Override
    public String getName() {
        return fontName;
    }

    @Override
    public int getRequiredPdfObjects() {
        return 3;
    }

    @Override
    public com.dravomex.dynamicpdf.text.LineBreaker getLineBreaker() {
        return LineBreaker.getUniversal();
    }

    /**
     * The typographic ascender and descender reuse the plain metrics, so the two pairs always
     * agree.
     */
    @Override
    public short getTypoAscender() {
        return getAscender();
    }

    @Override
    public short getTypoDescender() {
        return getDescender();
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
}
