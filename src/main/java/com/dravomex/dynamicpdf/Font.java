/*
 * Abstract base for fonts. It gives each font a unique pair of resource names and lazily builds
 * one shared instance of each of the fourteen standard fonts. Subclasses report raw metrics in
 * thousandths of an em, and this class turns those into point sizes, line spacing and text widths
 * with units * fontSize / 1000. Line breaking goes to TextLineList, and the output of draw is left
 * to subclasses.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.text.CoreLatinFont;
import com.dravomex.dynamicpdf.text.Encoder;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Represents a font. Metrics are in font units, thousandths of an em; the methods taking a
 * font size return values in points. The fourteen standard fonts are returned by the static
 * accessors (getHelvetica(), getCourierBold(), ...).
 */
public abstract class Font extends Resource
{
    public static byte[] text_BaseFont = new byte[]{66, 97, 115, 101, 70, 111, 110, 116};
    public static byte[] text_CIDFontType2 = new byte[]{67, 73, 68, 70, 111, 110, 116, 84, 121, 112, 101, 50};
    public static byte[] text_CIDSystemInfo = new byte[]{67, 73, 68, 83, 121, 115, 116, 101, 109, 73, 110, 102, 111};
    public static byte[] text_DW = new byte[]{68, 87};
    public static byte[] text_DescendantFonts = new byte[]{68, 101, 115, 99, 101, 110, 100, 97, 110, 116, 70, 111, 110, 116, 115};
    public static byte[] text_Encoding = new byte[]{69, 110, 99, 111, 100, 105, 110, 103};
    public static byte[] text_FontBBox = new byte[]{70, 111, 110, 116, 66, 66, 111, 120};
    public static byte[] text_FontDescriptor = new byte[]{70, 111, 110, 116, 68, 101, 115, 99, 114, 105, 112, 116, 111, 114};
    public static byte[] text_Ordering = new byte[]{79, 114, 100, 101, 114, 105, 110, 103};
    public static byte[] text_Registry = new byte[]{82, 101, 103, 105, 115, 116, 114, 121};
    public static byte[] text_Supplement = new byte[]{83, 117, 112, 112, 108, 101, 109, 101, 110, 116};
    public static byte[] text_Type0 = new byte[]{84, 121, 112, 101, 48};
    public static byte[] text_UniJIS_UCS2_H = new byte[]{85, 110, 105, 74, 73, 83, 45, 85, 67, 83, 50, 45, 72};
    public static byte[] text_Type1 = new byte[]{84, 121, 112, 101, 49};
    public static byte[] text_WinAnsiEncoding = new byte[]{87, 105, 110, 65, 110, 115, 105, 69, 110, 99, 111, 100, 105, 110, 103};

    /**
     * Counter behind the resource names. It is changed only under the Font.class lock, the same
     * lock the static synchronized getters hold.
     */
    private static int nameCounter;

    private static Font helvetica;
    private static Font helveticaBold;
    private static Font helveticaOblique;
    private static Font helveticaBoldOblique;
    private static Font times;
    private static Font timesBold;
    private static Font timesItalic;
    private static Font timesBoldItalic;
    private static Font courier;
    private static Font courierBold;
    private static Font courierOblique;
    private static Font courierBoldOblique;
    private static Font symbol;
    private static Font zapfDingbats;

    private final Encoder encoder;
    private byte[] resourceName;
    private byte[] alternateResourceName;

    /**
     * Initializes a new font that encodes its text with the given encoder.
     */
    protected Font(Encoder encoder)
    {
        super();
        this.encoder = encoder;
        int number;
        synchronized (Font.class) {
            // Each construction takes the next number, even across threads. For example, the third
            // font built is named "F3", with "Fa3" as its alternate name.
            number = ++nameCounter;
        }
        this.resourceName = ("F" + number).getBytes();
        this.alternateResourceName = ("Fa" + number).getBytes();
    }

    /** Gets the Helvetica standard font. */
    public static synchronized Font getHelvetica() {
        // The instance is built only on the first call, and the same object is returned
        // afterwards. Each standard font therefore has one object and one resource name per class
        // loader.
        if (helvetica == null) helvetica = new CoreLatinFont("Helvetica");
        return helvetica;
    }

    /** Gets the Helvetica Bold standard font. */
    public static synchronized Font getHelveticaBold() {
        if (helveticaBold == null) helveticaBold = new CoreLatinFont("Helvetica-Bold");
        return helveticaBold;
    }

    /** Gets the Helvetica Oblique standard font. */
    public static synchronized Font getHelveticaOblique() {
        if (helveticaOblique == null) helveticaOblique = new CoreLatinFont("Helvetica-Oblique");
        return helveticaOblique;
    }

    /** Gets the Helvetica Bold Oblique standard font. */
    public static synchronized Font getHelveticaBoldOblique() {
        if (helveticaBoldOblique == null) helveticaBoldOblique = new CoreLatinFont("Helvetica-BoldOblique");
        return helveticaBoldOblique;
    }

    /** Gets the Times Roman standard font. */
    public static synchronized Font getTimesRoman() {
        if (times == null) times = new CoreLatinFont("Times-Roman");
        return times;
    }

    /** Gets the Times Bold standard font. */
    public static synchronized Font getTimesBold() {
        if (timesBold == null) timesBold = new CoreLatinFont("Times-Bold");
        return timesBold;
    }

    /** Gets the Times Italic standard font. */
    public static synchronized Font getTimesItalic() {
        if (timesItalic == null) timesItalic = new CoreLatinFont("Times-Italic");
        return timesItalic;
    }

    /** Gets the Times Bold Italic standard font. */
    public static synchronized Font getTimesBoldItalic() {
        if (timesBoldItalic == null) timesBoldItalic = new CoreLatinFont("Times-BoldItalic");
        return timesBoldItalic;
    }

    /** Gets the Courier standard font. */
    public static synchronized Font getCourier() {
        if (courier == null) courier = new CoreLatinFont("Courier");
        return courier;
    }

    /** Gets the Courier Bold standard font. */
    public static synchronized Font getCourierBold() {
        if (courierBold == null) courierBold = new CoreLatinFont("Courier-Bold");
        return courierBold;
    }

    /** Gets the Courier Oblique standard font. */
    public static synchronized Font getCourierOblique() {
        if (courierOblique == null) courierOblique = new CoreLatinFont("Courier-Oblique");
        return courierOblique;
    }

    /** Gets the Courier Bold Oblique standard font. */
    public static synchronized Font getCourierBoldOblique() {
        if (courierBoldOblique == null) courierBoldOblique = new CoreLatinFont("Courier-BoldOblique");
        return courierBoldOblique;
    }

    /** Gets the Symbol standard font. */
    public static synchronized Font getSymbol() {
        if (symbol == null) symbol = new CoreLatinFont("Symbol");
        return symbol;
    }

    /** Gets the Zapf Dingbats standard font. */
    public static synchronized Font getZapfDingbats() {
        if (zapfDingbats == null) zapfDingbats = new CoreLatinFont("ZapfDingbats");
        return zapfDingbats;
    }

    /** Writes the font's objects. The first object is the font dictionary. */
    public abstract void draw(DocumentWriter writer);

    /** Gets the number of PDF objects draw writes. */
    public abstract int getRequiredPdfObjects();

    /** Gets the name of the font. */
    public abstract String getName();

    /** Gets the advance width of a character, in font units. */
    public abstract int getGlyphWidth(char ch);

    /** Gets the ascender in font units. */
    public abstract short getAscender();

    /** Gets the descender in font units (negative below the baseline). */
    public abstract short getDescender();

    /** Gets the cap height in font units. */
    public abstract short getCapHeight();

    /** Gets the vertical stem width in font units. */
    public abstract short getStemVertical();

    /** Gets the line gap in font units. */
    public abstract short getLeading();

    /** Gets the maximum glyph width in font units. */
    public abstract short getMaxWidth();

    /** Gets the line breaker used to wrap text in this font. */
    public abstract LineBreaker getLineBreaker();

    /** Gets the typographic ascender in font units. */
    public short getTypoAscender() {
        return getAscender();
    }

    /** Gets the typographic descender in font units. */
    public short getTypoDescender() {
        return getDescender();
    }

    /** Gets the underline position in font units (negative below the baseline). */
    public short getUnderlinePositionUnits() {
        // half way between the baseline and the descender, as fonts without data conventionally do
        return (short)(getDescender() / 2);
    }

    /** Gets the underline thickness in font units. */
    public short getUnderlineThicknessUnits() {
        // the stroke weight of the font's stems, halved, keeps the rule in proportion to the glyphs
        return (short)Math.max(1, getStemVertical() / 2);
    }

    /** Gets the encoder used to convert text to character codes of this font. */
    public Encoder getEncoder() {
        return encoder;
    }

    /** Gets the ascender, in font units, as a float. */
    public float ascender() {
        return getAscender();
    }

    /** Gets the descender, in font units, as a float. */
    public float descender() {
        return getDescender();
    }

    /** Gets the ascent of the font in font units. */
    public float getAscent() {
        return getAscender();
    }

    /** Gets the descent of the font in font units. */
    public float getDescent() {
        return getDescender();
    }

    /** Gets the ascender in points for the given font size. */
    public float getAscender(float fontSize) {
        return getAscender() * fontSize / 1000f;
    }

    /** Gets the descender in points for the given font size. */
    public float getDescender(float fontSize) {
        return getDescender() * fontSize / 1000f;
    }

    /** Gets the default distance between two baselines for the given font size. */
    public float getDefaultLeading(float fontSize) {
        // Line spacing is the glyph height plus the line gap. For example, with ascender 750,
        // descender -250, gap 200 and size 10: (750 + 250 + 200) * 10 / 1000 = 12.
        return (getAscender() - getDescender() + getLeading()) * fontSize / 1000f;
    }

    /**
     * Gets the distance from the top of a line of the given leading to its baseline. The extra
     * space the leading adds to the glyph height is shared above and below the glyphs.
     */
    public float getBaseLine(float fontSize, float leading) {
        // For example, with ascender 750, descender -250, size 10 and leading 12: ascent 7.5 plus
        // half of (12 - 10) gives a baseline 8.5 below the top. A leading smaller than the glyph
        // height puts the baseline above the ascent.
        float ascent = getAscender() * fontSize / 1000f;
        float glyphHeight = (getAscender() - getDescender()) * fontSize / 1000f;
        return ascent + (leading - glyphHeight) / 2f;
    }

    /** Gets the thickness of an underline, in points, for the given font size. */
    public float getUnderlineThickness(float fontSize) {
        return getUnderlineThicknessUnits() * fontSize / 1000f;
    }

    /** Gets the thickness of a strikeout line, in points, for the given font size. */
    public float getStrikeoutThickness(float fontSize) {
        // Strikeouts use the same thickness as underlines.
        return getUnderlineThicknessUnits() * fontSize / 1000f;
    }

    /** Gets the kerning of a pair of characters in font units; positive values narrow. */
    public int getKernValue(char first, char second) {
        // The base class never kerns, and the getTextWidth methods shown here do not add kerning.
        return 0;
    }

    /** Gets the width of text in points. */
    public float getTextWidth(char[] text, float fontSize) {
        // Measures the whole array through the range version below.
        return getTextWidth(text, 0, text.length, fontSize);
    }

    /** Gets the width of text in points. */
    public float getTextWidth(String text, float fontSize) {
        // Works on a copy of the string's characters.
        return getTextWidth(text.toCharArray(), 0, text.length(), fontSize);
    }

    /** Gets the width of a part of the text in points. */
    public float getTextWidth(char[] text, int start, int length, float fontSize) {
        // Sums in a long so that long texts cannot overflow int before scaling. For example,
        // widths 556 + 278 = 834 at 12 pt give 10.008 pt. A range that runs past the array throws
        // ArrayIndexOutOfBoundsException.
        long units = 0;
        for (int i = start; i < start + length; i++) {
            units += getGlyphWidth(text[i]);
        }
        return units * fontSize / 1000f;
    }

    /** Breaks text into lines of the given width; the height is unlimited. */
    public TextLineList getTextLines(char[] text, float width, float fontSize) {
        // Float.MAX_VALUE serves as the height, so the height never limits the lines.
        return getTextLines(text, width, Float.MAX_VALUE, fontSize);
    }

    /** Breaks text into lines of the given width and height. */
    public TextLineList getTextLines(char[] text, float width, float height, float fontSize) {
        return TextLineList.create(text, 0, text.length, width, height, this, fontSize);
    }

    /** Breaks text into lines of the given width and height with a fixed leading. */
    public TextLineList getTextLinesWithLeading(char[] text, float width, float height, float fontSize, float leading) {
        // The lines are broken first, and the fixed leading is set on the finished list.
        TextLineList lines = TextLineList.create(text, 0, text.length, width, height, this, fontSize);
        lines.setLeading(leading);
        return lines;
    }

    /** Writes a reference to the font's dictionary. */
    public void drawReference(DocumentWriter writer) {
        // Passes this font to the writer, which writes the reference to its dictionary object.
        writer.writeReference(this);
    }

    /** Gets the name under which the font is listed in a resource dictionary. */
    public byte[] getResourceName() {
        return resourceName;
    }

    /** Sets the name under which the font is listed in a resource dictionary. */
    public void setResourceName(byte[] name) {
        // Replaces only the main name; the alternate name keeps its generated value.
        this.resourceName = name;
    }

    /** Gets the second resource name, used where the font is listed twice in one dictionary. */
    public byte[] getAlternateResourceName() {
        return alternateResourceName;
    }

    /** Tells whether the font refers to a font of an imported document. */
    public boolean isFontRef() {
        return false;
    }
}
