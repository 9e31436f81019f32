package com.dravomex.dynamicpdf.pageelements.barcoding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.itextpdf.text.pdf.parser.Vector;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Postal bar codes drawn on a page. An Intelligent Mail symbol is read back from the page as its
 * 65 bars (F full, A ascender, D descender, T tracker only: the top, middle and bottom rows of its
 * image) and compared with the example symbols of the Intelligent Mail specification. Postnet
 * (full and half bars) and RM4SCC (the same four bar kinds) symbols are read back the same way.
 */
public class PostalBarCodeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void intelligentMailEncodesTrackingAndRoutingCode() throws Exception {
        BarCodePage page = BarCodePage.draw(folder.newFile(),
                new IntelligentMailBarCode("0123456709498765432101234567891", 50, 50));

        assertEquals("AADTFFDFTDADTAADAATFDTDDAAADDTDTTDAFADADDDTFFFDDTTTADFAAADFTDAADA",
                bars(page.symbols.get(0)));
    }

    @Test
    public void intelligentMailRoutingCodesOfEachLengthTakeTheirOwnOffset() throws Exception {
        String tracking = "01234567094987654321";
        assertEquals("ATTFATTDTTADTAATTDTDTATTDAFDDFADFDFTFFFFFTATFAAAATDFFTDAADFTFDTDT",
                bars(BarCodePage.draw(folder.newFile(),
                        new IntelligentMailBarCode(tracking, 50, 50)).symbols.get(0)));
        assertEquals("DTTAFADDTTFTDTFTFDTDDADADAFADFATDDFTAAAFDTTADFAAATDFDTDFADDDTDFFT",
                bars(BarCodePage.draw(folder.newFile(),
                        new IntelligentMailBarCode(tracking + "01234", 50, 50)).symbols.get(0)));
        assertEquals("ADFTTAFDTTTTFATTADTAAATFTFTATDAAAFDDADATATDTDTTDFDTDATADADTDFFTFA",
                bars(BarCodePage.draw(folder.newFile(),
                        new IntelligentMailBarCode(tracking + "012345678", 50, 50)).symbols.get(0)));
    }

    @Test
    public void intelligentMailDrawnAgainHasTheSameBars() throws Exception {
        IntelligentMailBarCode code = new IntelligentMailBarCode("01234567094987654321", 50, 50);
        String first = bars(BarCodePage.draw(folder.newFile(), code).symbols.get(0));

        assertEquals(first, bars(BarCodePage.draw(folder.newFile(), code).symbols.get(0)));
    }

    @Test
    public void intelligentMailGivenATrackingCodeAloneDropsTheOldRoutingCode() throws Exception {
        IntelligentMailBarCode code = new IntelligentMailBarCode("0123456709498765432101234", 50, 50);
        BarCodePage.draw(folder.newFile(), code);
        code.setValue("01234567094987654321");

        assertEquals("ATTFATTDTTADTAATTDTDTATTDAFDDFADFDFTFFFFFTATFAAAATDFFTDAADFTFDTDT",
                bars(BarCodePage.draw(folder.newFile(), code).symbols.get(0)));
    }

    @Test
    public void intelligentMailTextGoesBelowOrAboveTheBars() throws Exception {
        IntelligentMailBarCode above = new IntelligentMailBarCode("01234567094987654321", 50, 50, true);
        above.setShowTextAbove(true);

        // the baseline of the value text against the bottom and top of the bars (PDF y)
        float[] below = textAndBars(new IntelligentMailBarCode("01234567094987654321", 50, 50, true));
        assertTrue(below[0] < below[1]);
        float[] over = textAndBars(above);
        assertTrue(over[0] > over[2]);
    }

    @Test
    public void postnetEncodesEachDigitAsFiveBarsWithItsCheckDigit() throws Exception {
        // 1 2 3 4 5 sum to 15, so the check digit is 5; each digit has two full bars (F) of five
        BarCodePage.Symbol symbol =
                BarCodePage.draw(folder.newFile(), new Postnet("12345", 50, 50)).symbols.get(0);
        assertEquals(63, symbol.width);
        assertEquals(3, symbol.height);
        // every bar reaches the bottom row, with a gap column between bars
        assertEquals("10".repeat(31) + "1", symbol.row(2));
        StringBuilder sb = new StringBuilder();
        for (int c = 0; c < symbol.width; c += 2) {
            sb.append(symbol.row(0).charAt(c) == '1' ? 'F' : 'H');
        }
        assertEquals("F" + "HHHFF" + "HHFHF" + "HHFFH" + "HFHHF" + "HFHFH" + "HFHFH" + "F",
                sb.toString());
    }

    @Test
    public void postnetDrawnAgainHasTheSameBars() throws Exception {
        Postnet code = new Postnet("12345", 50, 50);
        String[] first = BarCodePage.draw(folder.newFile(), code).symbols.get(0).rows();

        assertArrayEquals(first, BarCodePage.draw(folder.newFile(), code).symbols.get(0).rows());
    }

    @Test
    public void rm4sccEncodesRowAndColumnOfEachCharacterWithItsChecksum() throws Exception {
        // A character at row r, column c of the 6x6 table (0-5, 6-B, C-H, I-N, O-T, U-Z) takes
        // ascenders on two of its four bars by r (1: bars 3 4, 2: 2 4, 3: 2 3, 4: 1 4, 5: 1 3, 6: 1 2)
        // and descenders by c the same way. Row and column sums of S N 3 4 R D 1 A are 22 and 33:
        // mod 6 they give the check character at row 4, column 3 = K. Start bar A, stop bar F.
        BarCodePage.Symbol symbol =
                BarCodePage.draw(folder.newFile(), new Rm4scc("SN34RD1A", 50, 50)).symbols.get(0);
        assertEquals(75, symbol.width);
        assertEquals(3, symbol.height);
        assertEquals("10".repeat(37) + "1", symbol.row(1));
        StringBuilder sb = new StringBuilder();
        for (int c = 0; c < symbol.width; c += 2) {
            boolean ascender = symbol.row(0).charAt(c) == '1';
            boolean descender = symbol.row(2).charAt(c) == '1';
            sb.append(ascender ? (descender ? 'F' : 'A') : (descender ? 'D' : 'T'));
        }
        assertEquals("A" + "FTFT" + "FDTA" + "DTAF" + "DTFA" + "FTAD" + "TFAD" + "TDAF" + "DADA" + "ADDA" + "F",
                sb.toString());
    }

    private float[] textAndBars(IntelligentMailBarCode code) throws Exception {
        File file = folder.newFile();
        BarCodePage.Symbol bars = BarCodePage.draw(file, code).symbols.get(0);
        final float[] baseline = new float[1];
        PdfReader reader = new PdfReader(file.getPath());
        new PdfReaderContentParser(reader).processContent(1, new RenderListener() {
            public void renderText(TextRenderInfo info) {
                if (info.getText().startsWith("01")) {
                    baseline[0] = info.getBaseline().getStartPoint().get(Vector.I2);
                }
            }

            public void beginTextBlock() {
            }

            public void endTextBlock() {
            }

            public void renderImage(ImageRenderInfo info) {
            }
        });
        reader.close();
        return new float[] {baseline[0], bars.matrix[5], bars.matrix[5] + bars.matrix[3]};
    }

    /** The bars of an Intelligent Mail image: a bar every second column. */
    private static String bars(BarCodePage.Symbol symbol) {
        assertEquals(130, symbol.width);
        assertEquals(9, symbol.height);
        StringBuilder sb = new StringBuilder();
        for (int c = 0; c < symbol.width; c += 2) {
            boolean ascender = symbol.row(0).charAt(c) == '1';
            boolean tracker = symbol.row(4).charAt(c) == '1';
            boolean descender = symbol.row(8).charAt(c) == '1';
            assertEquals(true, tracker);
            sb.append(ascender ? (descender ? 'F' : 'A') : (descender ? 'D' : 'T'));
        }
        return sb.toString();
    }
}
