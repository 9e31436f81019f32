/*
 * Reads a font dictionary from a source form and serves it as a Font for field appearances. The
 * constructor resolves the dictionary and collects the BaseFont name, FirstChar, Widths and
 * descriptor metrics through read and readDescriptor, then looks the name up among the standard 14
 * fonts. When one matches, its metrics and line breaker are used and isResourceFont is false.
 * Otherwise the stored values are used, and draw writes the original dictionary back as one
 * object. Glyph widths always try the Widths array first.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.ArrayObject;
import com.dravomex.dynamicpdf.merger.NameToken;
import com.dravomex.dynamicpdf.merger.NumberObject;
import com.dravomex.dynamicpdf.merger.ObjectEntry;
import com.dravomex.dynamicpdf.merger.ObjectResolver;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfObjectType;
import com.dravomex.dynamicpdf.text.Encoder;
import com.dravomex.dynamicpdf.text.LineBreaker;

/**
 * A font of the form of an existing PDF document, used for the appearance of its fields. A
 * standard font is replaced by the matching built in font; any other font is written again from
 * its dictionary, with the metrics read from its font descriptor and widths.
 */
public class FontRef extends Font {
    /**
     * Keys of font and descriptor dictionaries are compared by their token hash against these
     * constants, not by name.
     */
    private static final int baseFontHash = 42320626;
    private static final int fontDescriptorHash = 598973023;
    private static final int ascentHash = 30292314;
    private static final int descentHash = 77017937;
    private static final int capHeightHash = 52525073;
    private static final int stemVHash = 332553046;
    private static final int fontBBoxHash = 113166074;
    private static final int widthsHash = 396774683;
    private static final int firstCharHash = 111780998;
    private static final int missingWidthHash = 591023013;
    private static final int leadingHash = 211161742;

    private PdfDictionary fontDictionary = null;
    private String name = "";
    private Font resolvedFont = null;
    private int firstChar = 0;
    private int[] widths = new int[0];
    private int missingWidth = 0;
    /**
     * These fallback metrics apply when no standard font matches and the descriptor lacks the
     * entry. A descriptor entry that is present but not a number sets the metric to 0 instead.
     */
    private short ascender = 750;
    private short descender = -250;
    private short capHeight = 700;
    private short stemVertical = 80;
    private short leading = 0;
    private short maxWidth = 1000;

    /**
     * Initializes a new instance.
     *
     * @param font The font dictionary or a reference to it.
     * @param resolver The resolver used to read the document.
     */
    public FontRef(PdfObject font, ObjectResolver resolver) {
        // WinAnsi encoding is passed up for every instance, whatever the source dictionary
        // declares.
        super(Encoder.getWinAnsi());
        PdfObject resolved = font == null ? null : font.resolve(resolver);
        // Anything that is not a dictionary leaves all defaults and an empty name, so standardFont
        // finds no match and the font counts as a resource font.
        if (resolved != null && resolved.getKind() == PdfObjectType.DICTIONARYOBJECT) {
            this.fontDictionary = (PdfDictionary) resolved;
            read(resolver);
        }
        // This runs after read so that the BaseFont name is known. With no BaseFont, the empty
        // name matches nothing and resolvedFont stays null.
        this.resolvedFont = standardFont(this.name);
    }

    /**
     * A missing or non-number object counts as 0, which the width and metric readers rely on.
     */
    private static int intValue(PdfObject obj) {
        if (obj != null && obj.getKind() == PdfObjectType.NUMBEROBJECT) {
            return ((NumberObject) obj).intValue();
        }
        return 0;
    }

    private void read(ObjectResolver resolver) {
        for (ObjectEntry entry = this.fontDictionary.getFirstEntry(); entry != null; entry = entry.getNext()) {
            PdfObject value = entry.getObject().resolve(resolver);
            // Entries that do not resolve are skipped, so their fields keep the defaults.
            if (value == null) {
                continue;
            }
            switch (entry.getToken().getHash()) {
            case baseFontHash:
                if (value.getKind() == PdfObjectType.NAMEOBJECT) {
                    this.name = ((NameToken) value).getName();
                }
                break;
            case firstCharHash:
                this.firstChar = intValue(value);
                break;
            case widthsHash:
                if (value.getKind() == PdfObjectType.ARRAYOBJECT) {
                    ArrayObject array = (ArrayObject) value;
                    // Each width item is resolved on its own, since array elements may be
                    // references; a non-number item becomes width 0.
                    this.widths = new int[array.getItemCount()];
                    for (int i = 0; i < this.widths.length; i++) {
                        this.widths[i] = intValue(array.getItem(i).resolve(resolver));
                    }
                }
                break;
            case fontDescriptorHash:
                if (value.getKind() == PdfObjectType.DICTIONARYOBJECT) {
                    readDescriptor((PdfDictionary) value, resolver);
                }
                break;
            default:
                break;
            }
        }
    }

    private void readDescriptor(PdfDictionary descriptor, ObjectResolver resolver) {
        for (ObjectEntry entry = descriptor.getFirstEntry(); entry != null; entry = entry.getNext()) {
            PdfObject value = entry.getObject().resolve(resolver);
            // Unlike read, this loop does not skip null values, so intValue turns them into 0.
            switch (entry.getToken().getHash()) {
            case ascentHash:
                this.ascender = (short) intValue(value);
                break;
            case descentHash:
                this.descender = (short) intValue(value);
                break;
            case capHeightHash:
                this.capHeight = (short) intValue(value);
                break;
            case stemVHash:
                this.stemVertical = (short) intValue(value);
                break;
            case leadingHash:
                this.leading = (short) intValue(value);
                break;
            case missingWidthHash:
                this.missingWidth = intValue(value);
                break;
            case fontBBoxHash:
                if (value != null && value.getKind() == PdfObjectType.ARRAYOBJECT
                        && ((ArrayObject) value).getItemCount() == 4) {
                    ArrayObject box = (ArrayObject) value;
                    // maxWidth is the box width, urx minus llx: for [-166 -225 1000 931] it is
                    // 1000 - (-166) = 1166. The items are used as they are, without resolving.
                    this.maxWidth = (short) (intValue(box.getItem(2)) - intValue(box.getItem(0)));
                }
                break;
            default:
                break;
            }
        }
    }

    // The standard 14 fonts, by their base font names (a subset prefix is ignored).
    private static Font standardFont(String baseFont) {
        String name = baseFont;
        int plus = name.indexOf('+');
        // A subset prefix is six characters plus a plus sign, so only a plus at index 6 is
        // stripped. "ABCDEF+Arial" becomes "Arial", while "AB+Arial" stays unchanged and matches
        // nothing.
        if (plus == 6) {
            name = name.substring(plus + 1);
        }
        // Names are compared exactly and case-sensitively. Each branch accepts the standard name
        // plus common Arial, Times New Roman or Courier New spellings.
        if (name.equals("Helvetica") || name.equals("Arial") || name.equals("ArialMT")) {
            return Font.getHelvetica();
        }
        if (name.equals("Helvetica-Bold") || name.equals("Arial,Bold") || name.equals("Arial-BoldMT")) {
            return Font.getHelveticaBold();
        }
        if (name.equals("Helvetica-Oblique") || name.equals("Arial,Italic") || name.equals("Arial-ItalicMT")) {
            return Font.getHelveticaOblique();
        }
        if (name.equals("Helvetica-BoldOblique") || name.equals("Arial,BoldItalic")) {
            return Font.getHelveticaBoldOblique();
        }
        if (name.equals("Times-Roman") || name.equals("TimesNewRoman") || name.equals("TimesNewRomanPSMT")) {
            return Font.getTimesRoman();
        }
        if (name.equals("Times-Bold") || name.equals("TimesNewRoman,Bold")) {
            return Font.getTimesBold();
        }
        if (name.equals("Times-Italic") || name.equals("TimesNewRoman,Italic")) {
            return Font.getTimesItalic();
        }
        if (name.equals("Times-BoldItalic") || name.equals("TimesNewRoman,BoldItalic")) {
            return Font.getTimesBoldItalic();
        }
        if (name.equals("Courier") || name.equals("CourierNew")) {
            return Font.getCourier();
        }
        if (name.equals("Courier-Bold") || name.equals("CourierNew,Bold")) {
            return Font.getCourierBold();
        }
        if (name.equals("Courier-Oblique") || name.equals("CourierNew,Italic")) {
            return Font.getCourierOblique();
        }
        if (name.equals("Courier-BoldOblique") || name.equals("CourierNew,BoldItalic")) {
            return Font.getCourierBoldOblique();
        }
        if (name.equals("Symbol")) {
            return Font.getSymbol();
        }
        if (name.equals("ZapfDingbats")) {
            return Font.getZapfDingbats();
        }
        // Any other name, including the empty one, gives null, which makes the font a resource
        // font.
        return null;
    }

    /**
     * Gets the built in font that matches this font.
     *
     * @return The built in font, or <code>null</code> when the font is not a standard font.
     */
    public Font getResolvedFont() {
        return this.resolvedFont;
    }

    /**
     * Tells whether the font must be written from the resources of the existing document, because
     * no built in font matches it.
     *
     * @return <code>true</code> when no built in font matches the font.
     */
    public boolean isResourceFont() {
        return this.resolvedFont == null;
    }

    /**
     * Sets the name of the font in the resource dictionary it was read from.
     *
     * @param resourceName The resource name.
     */
    public void setResourceName(String resourceName) {
        // getBytes without a charset argument encodes with the platform default charset.
        setResourceName(resourceName.getBytes());
    }

    public boolean isFontRef() {
        return true;
    }

    /**
     * Writes exactly one indirect object, matching the 1 returned by getRequiredPdfObjects;
     * without a dictionary that object is null.
     */
    public void draw(DocumentWriter writer) {
        writer.writeBeginObject();
        if (this.fontDictionary == null) {
            writer.writeNull();
        } else {
            this.fontDictionary.draw(writer);
        }
        writer.writeEndObject();
    }

    public int getRequiredPdfObjects() {
        return 1;
    }

    public String getName() {
        return this.name;
    }

    public int getGlyphWidth(char ch) {
        // Lookup order is the Widths array, then the standard font, then MissingWidth. With
        // FirstChar 32 and 95 widths, 'A' (65) gives index 33 and widths[33]. A char below 32
        // gives a negative index and falls through.
        int index = ch - this.firstChar;
        if (index >= 0 && index < this.widths.length) {
            return this.widths[index];
        }
        if (this.resolvedFont != null) {
            return this.resolvedFont.getGlyphWidth(ch);
        }
        return this.missingWidth;
    }

    public short getAscender() {
        // A matching standard font overrides the descriptor's value; the same rule holds for the
        // other metric getters below.
        return this.resolvedFont != null ? this.resolvedFont.getAscender() : this.ascender;
    }

    public short getDescender() {
        return this.resolvedFont != null ? this.resolvedFont.getDescender() : this.descender;
    }

    public short getCapHeight() {
        return this.resolvedFont != null ? this.resolvedFont.getCapHeight() : this.capHeight;
    }

    public short getStemVertical() {
        return this.resolvedFont != null ? this.resolvedFont.getStemVertical() : this.stemVertical;
    }

    public short getLeading() {
        return this.resolvedFont != null ? this.resolvedFont.getLeading() : this.leading;
    }

    public short getMaxWidth() {
        return this.resolvedFont != null ? this.resolvedFont.getMaxWidth() : this.maxWidth;
    }

    public LineBreaker getLineBreaker() {
        // Fonts with no standard match borrow Helvetica's line breaker.
        return this.resolvedFont != null ? this.resolvedFont.getLineBreaker() : Font.getHelvetica().getLineBreaker();
    }
}
