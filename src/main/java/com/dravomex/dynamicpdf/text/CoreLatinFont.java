/*
 * Describes a standard Type 1 font by its name. The constructor picks an encoder from the name and
 * loads metrics, draw writes a one-object font dictionary, and the metric methods read the loaded
 * metrics. Widths for Symbol and ZapfDingbats go through the encoder to a code, while the other
 * fonts look widths up by character. Only those other fonts give kerning.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * One of the fourteen standard Type 1 fonts, which every PDF reader has and which are not
 * embedded. The Latin fonts use the WinAnsi encoding; Symbol and ZapfDingbats use their
 * built-in encodings. Metrics come from the fonts' AFM files.
 */
public class CoreLatinFont extends Font
{
    private final String fontName;
    private final StandardFontMetrics metrics;
    /** True for Symbol and ZapfDingbats, whose widths are looked up by code. */
    private final boolean codeFont;

    /**
     * @param fontName the PostScript name of the font, such as Helvetica-Bold
     */
    public CoreLatinFont(String fontName)
    {
        // encoderFor is static because it must run before super, when no field of this object is
        // set yet.
        super(encoderFor(fontName));
        this.fontName = fontName;
        this.metrics = StandardFontMetrics.get(fontName);
        // Names are compared exactly, so any other spelling of Symbol or ZapfDingbats is treated
        // as a Latin font.
        this.codeFont = fontName.equals("Symbol") || fontName.equals("ZapfDingbats");
    }

    private static Encoder encoderFor(String fontName)
    {
        if (fontName.equals("Symbol"))
            return Encoder.getSymbol();
        if (fontName.equals("ZapfDingbats"))
            return Encoder.getDingbats();
        return Encoder.getWinAnsi();
    }

    @Override
    public void draw(DocumentWriter writer)
    {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(Resource.text_Font);
        writer.writeName(Resource.text_SubType);
        writer.writeName(Font.text_Type1);
        writer.writeName(Font.text_BaseFont);
        writer.writeName(fontName);
        // Adds an Encoding entry only when the encoder has an encoding name; without one, the
        // font's built-in encoding applies.
        getEncoder().drawEncoding(writer);
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    @Override
    public int getRequiredPdfObjects()
    {
        // draw writes only the font dictionary itself, with no embedded file and no descriptor.
        return 1;
    }

    @Override
    public String getName()
    {
        return fontName;
    }

    private int codeOf(char c)
    {
        // Encodes one character with no subsetter. An empty result means the encoder left the
        // character out.
        byte[] code = getEncoder().encode(null, new char[]{c}, 0, 1, false);
        // Masking to 0..255 keeps a code byte above 127 from becoming a negative index into
        // widthByCode.
        return code.length == 0 ? -1 : code[0] & 0xFF;
    }

    @Override
    public int getGlyphWidth(char c)
    {
        int width;
        if (codeFont)
        {
            int code = codeOf(c);
            // A missing code gives -1 here, which the return below turns into width 0.
            width = code < 0 ? -1 : metrics.widthByCode[code];
        }
        else
        {
            width = metrics.widthOf(c);
        }
        // characters the font cannot show are not written, so they take no room
        return width < 0 ? 0 : width;
    }

    @Override
    public int getKernValue(char first, char second)
    {
        if (codeFont)
            return 0;
        return metrics.kernOf(first, second);
    }

    @Override
    public short getAscender()
    {
        return metrics.ascender;
    }

    @Override
    public short getDescender()
    {
        return metrics.descender;
    }

    @Override
    public short getCapHeight()
    {
        return metrics.capHeight;
    }

    @Override
    public short getStemVertical()
    {
        return metrics.stemV;
    }

    /**
     * The AFM files give no line gap; the gap here makes the default leading the height of the
     * font's bounding box, so that accented capitals and descenders of adjacent lines do not
     * meet.
     */
    @Override
    public short getLeading()
    {
        // For example, a bbox from -200 to 900 is 1100 high, while an ascender of 700 and a
        // descender of -200 span 900, so the gap is 200.
        int gap = (metrics.bbox[3] - metrics.bbox[1]) - (metrics.ascender - metrics.descender);
        // The gap is clamped at zero for a font whose ascender and descender span more than its
        // box.
        return (short)Math.max(0, gap);
    }

    @Override
    public short getMaxWidth()
    {
        return metrics.maxWidth;
    }

    @Override
    public short getUnderlinePositionUnits()
    {
        return metrics.underlinePosition;
    }

    @Override
    public short getUnderlineThicknessUnits()
    {
        return metrics.underlineThickness;
    }

    @Override
    public LineBreaker getLineBreaker()
    {
        return LineBreaker.getDefault();
    }
}
