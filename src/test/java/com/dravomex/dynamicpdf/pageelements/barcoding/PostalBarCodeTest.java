package com.dravomex.dynamicpdf.pageelements.barcoding;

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
 * image) and compared with the example symbols of the Intelligent Mail specification.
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
    public void intelligentMailTextGoesBelowOrAboveTheBars() throws Exception {
        IntelligentMailBarCode above = new IntelligentMailBarCode("01234567094987654321", 50, 50, true);
        above.setShowTextAbove(true);

        // the baseline of the value text against the bottom and top of the bars (PDF y)
        float[] below = textAndBars(new IntelligentMailBarCode("01234567094987654321", 50, 50, true));
        assertTrue(below[0] < below[1]);
        float[] over = textAndBars(above);
        assertTrue(over[0] > over[2]);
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
