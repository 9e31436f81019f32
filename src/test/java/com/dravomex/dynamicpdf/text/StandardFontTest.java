/*
 * Tests text drawing and measuring with the fourteen standard fonts, reading the drawn PDF back
 * with iText. The private draw helper lays each paragraph into its own text area on one page, in a
 * fixed font family per position. The tests then check the extracted text, the font resources, and
 * where lines break. Widths are compared with iText's own measurements of the same fonts, and a
 * hand-worked Helvetica example checks the scale. The drawLine helper renders one line of a
 * wrapped text as a raw content stream, so that two drawings can be compared byte for byte.
 */
package com.dravomex.dynamicpdf.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagOptions;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.FormattedTextArea;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * The fourteen standard fonts: text drawn with them read back, and their widths from the AFM metrics.
 */
public class StandardFontTest {

    /**
     * Takes at most five paragraphs, because each one takes the font family at the same index, in
     * the order Helvetica, Times, Courier, Symbol, ZapfDingbats. Returns a reader over the bytes
     * the document draws.
     */
    private static PdfReader draw(float width, String... paragraphs) throws Exception {
        Document document = new Document();
        Page page = new Page(612, 792, 36);
        FontFamily[] families = {FontFamily.getHelvetica(), FontFamily.getTimes(), FontFamily.getCourier(),
                FontFamily.getSymbol(), FontFamily.getZapfDingbats()};
        for (int i = 0; i < paragraphs.length; i++) {
            // Each area is 100 high and starts 110 below the previous one, leaving a 10pt gap; for
            // example, the third paragraph starts at 220, so the areas never overlap.
            page.getElements().add(new FormattedTextArea(paragraphs[i], 0, i * 110, width, 100, families[i], 12, false));
        }
        document.getPages().add(page);
        return new PdfReader(document.draw());
    }

    @Test
    public void standardFontTextIsReadBack() throws Exception {
        PdfReader reader = draw(500,
                "<p>Helvetica <b>bold</b> <i>oblique</i> caf\u00e9 \u20ac5</p>",
                "<p>Times <b>bold</b> <i>italic</i> <b><i>both</i></b></p>",
                "<p>Courier <b>bold</b></p>",
                "<p>\u03b1\u03b2\u03b3 \u2211</p>",
                "<p>\u2701\u2702</p>");
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        // The areas sit at different heights, so the extractor gives one line per paragraph, in
        // the order the paragraphs were passed.
        String[] lines = text.split("\n");
        assertEquals("Helvetica bold oblique caf\u00e9 \u20ac5", lines[0].trim());
        assertEquals("Times bold italic both", lines[1].trim());
        assertEquals("Courier bold", lines[2].trim());
        assertEquals("\u03b1\u03b2\u03b3 \u2211", lines[3].trim());
        assertEquals("\u2701\u2702", lines[4].trim());

        Set<String> names = new HashSet<String>();
        // Collects the BaseFont of every font in page 1's resources, decoded from the escaped
        // PdfName form, so that it can be compared with plain strings.
        PdfDictionary fonts = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.FONT);
        for (PdfName key : fonts.getKeys()) {
            names.add(PdfName.decodeName(fonts.getAsDict(key).getAsName(PdfName.BASEFONT).toString()));
        }
        // The b and i markup picks the faces; Times-BoldItalic comes from the nested b and i. Only
        // presence is checked, so extra fonts in the resources do not fail the test.
        for (String name : new String[]{"Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Times-Roman",
                "Times-Bold", "Times-Italic", "Times-BoldItalic", "Courier", "Courier-Bold", "Symbol", "ZapfDingbats"}) {
            assertTrue(name, names.contains(name));
        }
    }

    @Test
    public void textWidthsFollowTheAfmMetrics() throws Exception {
        // iText measures with its own copy of the standard AFM files
        String sample = "Hello, World! AVAW fi 0123 caf\u00e9";
        Font[] fonts = {Font.getHelvetica(), Font.getHelveticaBold(), Font.getHelveticaOblique(),
                Font.getHelveticaBoldOblique(), Font.getTimesRoman(), Font.getTimesBold(), Font.getTimesItalic(),
                Font.getTimesBoldItalic(), Font.getCourier(), Font.getCourierBold(), Font.getCourierOblique(),
                Font.getCourierBoldOblique()};
        String[] names = {BaseFont.HELVETICA, BaseFont.HELVETICA_BOLD, BaseFont.HELVETICA_OBLIQUE,
                BaseFont.HELVETICA_BOLDOBLIQUE, BaseFont.TIMES_ROMAN, BaseFont.TIMES_BOLD, BaseFont.TIMES_ITALIC,
                BaseFont.TIMES_BOLDITALIC, BaseFont.COURIER, BaseFont.COURIER_BOLD, BaseFont.COURIER_OBLIQUE,
                BaseFont.COURIER_BOLDOBLIQUE};
        for (int i = 0; i < fonts.length; i++) {
            // The reference width comes from iText's non-embedded font in CP1252 at size 10; the
            // sample includes the é to cover a non-ASCII character in that encoding.
            float expected = BaseFont.createFont(names[i], BaseFont.CP1252, false).getWidthPoint(sample, 10);
            assertEquals(names[i], expected, fonts[i].getTextWidth(sample, 10), 0.001f);
        }
        // H 722, e 556, l 222, o 556
        assertEquals(27.336f, Font.getHelvetica().getTextWidth("Hello", 12), 0.001f);
    }

    @Test
    public void formattedTextBreaksWhereTheNextWordNoLongerFits() throws Exception {
        // This is the width of exactly two words and a space at 12pt, so it is the boundary that
        // the two cases below straddle.
        float width = Font.getHelvetica().getTextWidth("aaaa aaaa", 12);

        // One point wider than two words, so two words fit and the third goes to a new line. The
        // replace removes the space that the extractor leaves before a line break.
        String text = PdfTextExtractor.getTextFromPage(draw(width + 1, "<p>aaaa aaaa aaaa aaaa</p>"), 1);
        assertEquals("aaaa aaaa\naaaa aaaa", text.replace(" \n", "\n").trim());

        // One point narrower than two words, so the second word never fits beside the first and
        // every word takes its own line.
        text = PdfTextExtractor.getTextFromPage(draw(width - 1, "<p>aaaa aaaa aaaa aaaa</p>"), 1);
        assertEquals("aaaa\naaaa\naaaa\naaaa", text.replace(" \n", "\n").trim());
    }

    /** The content of a page with one line of the text, from line start, struck out. */
    private static String drawLine(final String text, final int start, final TextAlign align, final boolean tagged)
            throws Exception {
        Document document = new Document();
        if (tagged) {
            // Tagging is switched on for the whole document before any page is drawn, so that
            // drawTaggedLines writes into a tagged document.
            document.setTag(new TagOptions());
        }
        Page page = new Page(612, 792, 36);
        page.getElements().add(new PageElement() {
            @Override
            public void draw(PageWriter writer) {
                // Wraps the text at a width of 100 and a size of 12; line indexes in start count
                // the lines that result from this wrapping.
                TextLineList lines = Font.getHelvetica().getTextLines(text.toCharArray(), 100, 12);
                if (!tagged) {
                    lines.drawLines(writer, 0, 0, align, Grayscale.getBlack(), null, 0, false, start, 1, false, true);
                    return;
                }
                // The lines are marked as tagged before drawTaggedLines is called; the untagged
                // branch above returns early and never sets this.
                lines.setTagged(true);
                lines.drawTaggedLines(writer, 0, 0, align, Grayscale.getBlack(), null, 0, false, start, 1, false, true,
                        new StructureElement(TagType.getParagraph()), null, null, false);
            }
        });
        document.getPages().add(page);
        // ISO-8859-1 maps every byte to one character, so equal strings mean byte-identical
        // content streams.
        return new String(new PdfReader(document.draw()).getPageContent(1), "ISO-8859-1");
    }

    @Test
    public void aLineDrawnFromWithinTheTextIsDrawnAsIfTheTextStartedThere() throws Exception {
        // the strikeout, the closing of the marked content and the stretching of a line without
        // spaces follow the line drawn (line 1), not the first lines of the text
        for (TextAlign align : new TextAlign[]{TextAlign.LEFT, TextAlign.CENTER, TextAlign.RIGHT, TextAlign.JUSTIFY}) {
            for (boolean tagged : new boolean[]{false, true}) {
                assertEquals(drawLine("The second paragraph", 0, align, tagged),
                        drawLine("Short\nThe second paragraph", 1, align, tagged));
                assertEquals(drawLine("MNOPQRSTUVWXYZ", 0, align, tagged),
                        drawLine("ABCDEFGHIJKLMNOPQRSTUVWXYZ", 1, align, tagged));
            }
        }
    }
}
