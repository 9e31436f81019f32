package com.dravomex.dynamicpdf.pageelements.barcoding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.dravomex.dynamicpdf.CodewordBuffer;
import com.itextpdf.text.pdf.BarcodeDatamatrix;
import com.itextpdf.text.pdf.BarcodePDF417;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Data Matrix and PDF417 symbols drawn on a page. The module matrix read back from the page is
 * compared with the one iText's own encoder makes: for Data Matrix from the same data or from the
 * codewords the encodation gives for it, for PDF417 from the codewords the PDF417 specification
 * gives for the data (iText adds the padding, the error correction, the row indicators and the
 * cluster patterns).
 */
public class TwoDimensionalBarCodeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void dataMatrixEncodesDigitPairsInTheSmallestSquare() throws Exception {
        byte[] data = "123456".getBytes(StandardCharsets.US_ASCII);
        BarCodePage page = BarCodePage.draw(folder.newFile(), new DataMatrixBarCode(data, 50, 50));

        BarCodePage.Symbol symbol = page.symbols.get(0);
        String[] rows = symbol.rows();
        // 10 x 10: solid finder pattern on the left and bottom, alternating on the top and right
        assertEquals(10, symbol.width);
        assertEquals(10, symbol.height);
        assertEquals("1010101010", rows[0]);
        assertEquals("1111111111", rows[9]);
        for (int r = 0; r < 10; r++) {
            assertEquals('1', rows[r].charAt(0));
            assertEquals(r % 2 == 0 ? '0' : '1', rows[r].charAt(9));
        }
        assertArrayEquals(dataMatrix(data, 0, 0), rows);
        assertEquals(20f, symbol.matrix[0], 0.001f);
    }

    @Test
    public void dataMatrixSizesWithSeveralDataRegionsOrBlocks() throws Exception {
        byte[] data = "12345678".getBytes(StandardCharsets.US_ASCII);
        BarCodePage rectangle = BarCodePage.draw(folder.newFile(),
                new DataMatrixBarCode(data, 50, 50, DataMatrixSymbolSize.R8xC32));
        BarCodePage square = BarCodePage.draw(folder.newFile(),
                new DataMatrixBarCode(data, 50, 50, DataMatrixSymbolSize.R52xC52));

        // 8 x 32: two data regions side by side; 52 x 52: four regions, two interleaved blocks
        assertArrayEquals(dataMatrix(data, 32, 8), rectangle.symbols.get(0).rows());
        assertArrayEquals(dataMatrix(data, 52, 52), square.symbols.get(0).rows());
    }

    @Test
    public void aRectangularDataMatrixRefusesMoreDataThanItHolds() throws Exception {
        // 8 x 18 holds 5 data codewords: ABCDE fills it, ABCDEF is one too many
        BarCodePage full = BarCodePage.draw(folder.newFile(), new DataMatrixBarCode("ABCDE", 50, 50,
                DataMatrixSymbolSize.R8xC18, DataMatrixEncodingType.ASCII));
        assertArrayEquals(dataMatrix("ABCDE".getBytes(StandardCharsets.US_ASCII), 18, 8), full.symbols.get(0).rows());
        try {
            BarCodePage.draw(folder.newFile(), new DataMatrixBarCode("ABCDEF", 50, 50,
                    DataMatrixSymbolSize.R8xC18, DataMatrixEncodingType.ASCII));
            fail("drew six codewords in an 8 x 18 symbol");
        } catch (BarCodeException expected) {
            // too much data for the chosen size, as for a square size
        }
    }

    @Test
    public void dataMatrixX12AndEdifactRunsEndWithTheirUnlatch() throws Exception {
        byte[] data = "ABCDEFGHIJKL".getBytes(StandardCharsets.US_ASCII);
        BarCodePage x12 = BarCodePage.draw(folder.newFile(), new DataMatrixBarCode(data, 50, 50,
                DataMatrixSymbolSize.AUTO, DataMatrixEncodingType.ANSIX12));
        BarCodePage edifact = BarCodePage.draw(folder.newFile(), new DataMatrixBarCode(data, 50, 50,
                DataMatrixSymbolSize.AUTO, DataMatrixEncodingType.EDIFACT));

        // X12: latch 238, ABC = 1600 * 14 + 40 * 15 + 16 + 1 = 23017 = 89 * 256 + 233, ..., then
        // the unlatch 254 before the padding of the 16 x 16 symbol (12 data codewords)
        byte[] x12Codewords = codewords(238, 89, 233, 109, 36, 128, 95, 147, 154, 254);
        assertArrayEquals(rawDataMatrix(x12Codewords, 16, 16), x12.symbols.get(0).rows());
        // EDIFACT: latch 240, ABCD and EFGH as four 6 bit values in three codewords, the unlatch
        // 011111 in the next codeword (124), the last four characters in ASCII
        byte[] edifactCodewords = codewords(240, 4, 32, 196, 20, 97, 200, 124, 74, 75, 76, 77);
        assertArrayEquals(rawDataMatrix(edifactCodewords, 16, 16), edifact.symbols.get(0).rows());
    }

    @Test
    public void dataMatrixTildeTwoWritesItsSixDigitsAsAnEci() throws Exception {
        DataMatrixBarCode eci = new DataMatrixBarCode("~2001000", 50, 50);
        eci.setProcessTilde(true);
        BarCodePage page = BarCodePage.draw(folder.newFile(), eci);

        // ECI 241, then 1000 - 127 = 873 = 3 * 254 + 111 as 128 + 3 and 111 + 1
        assertArrayEquals(rawDataMatrix(codewords(241, 131, 112), 10, 10), page.symbols.get(0).rows());
    }

    @Test
    public void aTildeTwoWithOnlyFiveDigitsLeftIsAPlainTilde() throws Exception {
        DataMatrixEncodingType[] types = {DataMatrixEncodingType.ASCII, DataMatrixEncodingType.AUTO,
            DataMatrixEncodingType.C40, DataMatrixEncodingType.TEXT};
        DataMatrixBarCode[] codes = new DataMatrixBarCode[types.length];
        for (int i = 0; i < types.length; i++) {
            codes[i] = new DataMatrixBarCode("ABC~212345", 50, 50 + 50 * i, DataMatrixSymbolSize.AUTO, types[i]);
            codes[i].setProcessTilde(true);
        }
        DataMatrixBarCode last = new DataMatrixBarCode("ABC~", 50, 250, DataMatrixSymbolSize.AUTO,
                DataMatrixEncodingType.AUTO);
        last.setProcessTilde(true);
        BarCodePage page = BarCodePage.draw(folder.newFile(), codes);
        BarCodePage lastTilde = BarCodePage.draw(folder.newFile(), last);

        byte[] data = "ABC~212345".getBytes(StandardCharsets.US_ASCII);
        assertArrayEquals(dataMatrix(data, 0, 0), page.symbols.get(0).rows());
        assertArrayEquals(dataMatrix(data, 0, 0), page.symbols.get(1).rows());
        assertEquals(types.length, page.symbols.size());
        assertArrayEquals(dataMatrix("ABC~".getBytes(StandardCharsets.US_ASCII), 0, 0), lastTilde.symbols.get(0).rows());
    }

    @Test
    public void c40AndTextGoOnInTheNextBlockWhenAnFnc1FillsOne() throws Exception {
        // blocks of 12 data codewords (16 x 16) as a structured append splits them: the fifth
        // FNC1 (232) starts the second block
        DataMatrixC40Encoder c40 = new DataMatrixC40Encoder(12, true, true, DataMatrixEncodingType.AUTOASCII, false);
        c40.encode("a~1~1~1~1~1".getBytes(StandardCharsets.US_ASCII), true, new CodewordBuffer());
        DataMatrixHighLevelEncoder text = new DataMatrixHighLevelEncoder(12, true, true,
                DataMatrixEncodingType.AUTOASCII, false);
        text.encodeHighLevel("\t~1~1~1~1~1".getBytes(StandardCharsets.US_ASCII), true, new CodewordBuffer());

        // C40 latch 230, a as shift 3 (2) and 1: 2 * 1600 + 40 + 1 = 12 * 256 + 169, unlatch 254
        assertArrayEquals(new Object[] {codewords(230, 12, 169, 254, 232, 232, 232, 232), codewords(232)},
                c40.getSegments().toArray());
        // Text latch 239, tab as shift 1 (0) and 9: 9 * 40 + 1 = 1 * 256 + 105
        assertArrayEquals(new Object[] {codewords(239, 1, 105, 254, 232, 232, 232, 232), codewords(232)},
                text.getSegments().toArray());

        // a character waiting before an FNC1 that no longer fits starts the next block with it
        DataMatrixC40Encoder letters = new DataMatrixC40Encoder(12, true, true, DataMatrixEncodingType.AUTOASCII, false);
        letters.encode("a~1b~1c~1".getBytes(StandardCharsets.US_ASCII), true, new CodewordBuffer());
        assertArrayEquals(new Object[] {codewords(230, 12, 169, 254, 232), codewords(230, 12, 209, 254, 232),
            codewords(230, 12, 249, 254, 232)}, letters.getSegments().toArray());
    }

    @Test
    public void x12RefusesATildeThatStartsNoWholeEscape() throws Exception {
        for (String value : new String[] {"ABC~", "ABC~212345"}) {
            DataMatrixBarCode x12 = new DataMatrixBarCode(value, 50, 50, DataMatrixSymbolSize.AUTO,
                    DataMatrixEncodingType.ANSIX12);
            x12.setProcessTilde(true);
            try {
                BarCodePage.draw(folder.newFile(), x12);
                fail("drew " + value);
            } catch (BarCodeException expected) {
                // a last tilde, or ~2 with five digits, is a plain tilde, which X12 cannot hold
            }
        }
    }

    @Test
    public void base256TildeTwoWithOnlyFiveDigitsLeftDoesNotReadPastTheData() throws Exception {
        DataMatrixBarCode whole = new DataMatrixBarCode("ABC~212345", 50, 50, DataMatrixSymbolSize.AUTO,
                DataMatrixEncodingType.BASE256);
        DataMatrixBarCode split = new DataMatrixBarCode("ABCDEFGHIJK~212345", 50, 150, DataMatrixSymbolSize.R20xC20,
                DataMatrixEncodingType.BASE256);
        whole.setProcessTilde(true);
        split.setProcessTilde(true);
        BarCodePage page = BarCodePage.draw(folder.newFile(), whole, split, split.getOverFlowDataMatrixBarcode(50, 250));

        // no escape: latch 231, then the length and the 10 bytes, each randomized by its position
        byte[] base256 = codewords(231, 54, 2, 153, 47, 0, 74, 222, 117, 11, 162, 57);
        assertArrayEquals(rawDataMatrix(base256, 16, 16), page.symbols.get(0).rows());
        // the 11 bytes fill the first block, the second block holds the five digits as ECI 12345
        assertEquals(3, page.symbols.size());
    }

    @Test
    public void pdf417EncodesTextWithErrorCorrectionAndRowIndicators() throws Exception {
        byte[] data = "Hello World Again".getBytes(StandardCharsets.US_ASCII);
        BarCodePage page = BarCodePage.draw(folder.newFile(), new Pdf417(data, 50, 50, 3, 1));

        // text compaction: H, latch lower (27), e l l o, space (26), shift upper (27) W, o r l d,
        // space, shift upper A, g a i n; two values a codeword (30 h + l), after the latches
        int[] codewords = {900, 900, 237, 131, 344, 807, 674, 521, 116, 810, 180, 253};
        BarCodePage.Symbol symbol = page.symbols.get(0);
        // 12 data codewords take level 2 (8 error correction codewords): 21 in 7 rows of 3
        assertEquals(17 * 3 + 69, symbol.width);
        assertEquals(7, symbol.height);
        assertArrayEquals(pdf417(codewords, 3, 7, 2), symbol.rows());
        assertEquals(120f, symbol.matrix[0], 0.001f);
        assertEquals(21f, symbol.matrix[3], 0.001f);
    }

    @Test
    public void pdf417TakesALevelSixSetBeforeItIsDrawn() throws Exception {
        Pdf417 barcode = new Pdf417("Hello World Again", 50, 50, 3, 1);
        barcode.setErrorCorrection(ErrorCorrection.LEVEL6);
        String[] rows = BarCodePage.draw(folder.newFile(), barcode).symbols.get(0).rows();

        // 12 data codewords and 128 error correction codewords: 141 in 47 rows of 3
        int[] codewords = {900, 900, 237, 131, 344, 807, 674, 521, 116, 810, 180, 253};
        assertArrayEquals(pdf417(codewords, 3, 47, 6), rows);
    }

    @Test
    public void pdf417BytesAndCharactersOutsideTheTextSetsUseByteCompaction() throws Exception {
        byte[] binary = {0, -128, -1, 1, 127, 16, -56, 5, -102, -31, 2, 3};
        byte[] text = "Hello 2U World".getBytes(StandardCharsets.US_ASCII);
        BarCodePage bytes = BarCodePage.draw(folder.newFile(), new Pdf417(binary, 50, 50, 3, 1));
        BarCodePage shifted = BarCodePage.draw(folder.newFile(), new Pdf417(text, 50, 50, 3, 1));

        // 12 bytes: latch 924, each 6 bytes as 5 base 900 codewords
        int[] byteCodewords = new int[12];
        byteCodewords[0] = 900;
        byteCodewords[1] = 924;
        System.arraycopy(base900(Arrays.copyOfRange(binary, 0, 6)), 0, byteCodewords, 2, 5);
        System.arraycopy(base900(Arrays.copyOfRange(binary, 6, 12)), 0, byteCodewords, 7, 5);
        assertArrayEquals(pdf417(byteCodewords, 3, 7, 2), bytes.symbols.get(0).rows());
        // the digit goes as one byte (shift 913) after a padding punctuation shift (29); then
        // "U W" latches to upper case through mixed (28, 28) and "orld" latches back to lower (27)
        int[] textCodewords = {900, 900, 237, 131, 344, 26 * 30 + 29, 913, '2', 28 * 30 + 28,
            20 * 30 + 26, 22 * 30 + 27, 14 * 30 + 17, 11 * 30 + 3};
        String[] rows = shifted.symbols.get(0).rows();
        assertArrayEquals(pdf417(textCodewords, 3, rows.length, 2), rows);
    }

    @Test
    public void pdf417OfAnEmptyValueHoldsOnlyTheTextLatch() throws Exception {
        BarCodePage page = BarCodePage.draw(folder.newFile(), new Pdf417(new byte[0], 50, 50, 3, 1));

        // automatic compaction opens with the text compaction latch and nothing follows it; 1 data
        // codeword takes level 1
        String[] rows = page.symbols.get(0).rows();
        assertArrayEquals(pdf417(new int[] {900}, 3, rows.length, 1), rows);
    }

    @Test
    public void compactPdf417DropsTheRightRowIndicatorAndEndsInOneBar() throws Exception {
        byte[] data = "Hello World Again".getBytes(StandardCharsets.US_ASCII);
        Pdf417 compact = new Pdf417(data, 50, 50, 3, 1);
        compact.setCompactPdf417(true);
        BarCodePage page = BarCodePage.draw(folder.newFile(), compact);

        // start pattern, left row indicator and 3 data columns of the full symbol, then one bar
        int[] codewords = {900, 900, 237, 131, 344, 807, 674, 521, 116, 810, 180, 253};
        String[] full = pdf417(codewords, 3, 7, 2);
        BarCodePage.Symbol symbol = page.symbols.get(0);
        assertEquals(17 * 3 + 35, symbol.width);
        assertEquals(17 * 3 + 35, symbol.matrix[0], 0.001f);
        for (int r = 0; r < full.length; r++) {
            assertEquals(full[r].substring(0, 17 * 5) + "1", symbol.row(r));
        }
    }

    @Test
    public void symbolsMadeFromTextMatchThoseMadeFromItsBytes() throws Exception {
        String text = "Hello World Again";
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        Pdf417 changed = new Pdf417(new byte[] {1, 2, 3}, 50, 250, 3, 1);
        changed.setValue(text);
        BarCodePage page = BarCodePage.draw(folder.newFile(),
                new DataMatrixBarCode(text, 50, 50), new DataMatrixBarCode(bytes, 50, 100),
                new Pdf417(text, 50, 150, 3, 1), changed, new Pdf417(bytes, 50, 350, 3, 1));

        assertEquals(5, page.symbols.size());
        assertArrayEquals(page.symbols.get(1).rows(), page.symbols.get(0).rows());
        assertArrayEquals(page.symbols.get(4).rows(), page.symbols.get(2).rows());
        assertArrayEquals(page.symbols.get(4).rows(), page.symbols.get(3).rows());
    }

    @Test
    public void pdf417DrawnAgainAfterANewValueShowsTheNewValue() throws Exception {
        Pdf417 changed = new Pdf417("Hello World Again", 50, 50, 3, 1);
        BarCodePage.draw(folder.newFile(), changed);
        changed.setValue("Hello World Other");
        BarCodePage page = BarCodePage.draw(folder.newFile(),
                changed, new Pdf417("Hello World Other", 50, 150, 3, 1));

        assertArrayEquals(page.symbols.get(1).rows(), page.symbols.get(0).rows());
    }

    @Test
    public void anUnlicensedDocumentWithATwoDimensionalBarCodeCarriesTheMarks() throws Exception {
        BarCodePage page = BarCodePage.draw(folder.newFile(), new DataMatrixBarCode("Hello", 50, 50));

        // a Data Matrix draws no text: the text on the page is the marks' code and number
        assertNotEquals("", page.text.trim());
    }

    /** The modules of iText's Data Matrix symbol of the data in ASCII encodation, top row first. */
    private static String[] dataMatrix(byte[] data, int width, int height) {
        BarcodeDatamatrix reference = new BarcodeDatamatrix();
        reference.setOptions(BarcodeDatamatrix.DM_ASCII);
        reference.setWidth(width);
        reference.setHeight(height);
        assertEquals(BarcodeDatamatrix.DM_NO_ERROR, reference.generate(data, 0, data.length));
        return modules(reference.getImage(), reference.getWidth(), reference.getHeight());
    }

    /** The modules of iText's Data Matrix symbol of the given data codewords, top row first. */
    private static String[] rawDataMatrix(byte[] codewords, int width, int height) {
        BarcodeDatamatrix reference = new BarcodeDatamatrix();
        reference.setOptions(BarcodeDatamatrix.DM_RAW);
        reference.setWidth(width);
        reference.setHeight(height);
        assertEquals(BarcodeDatamatrix.DM_NO_ERROR, reference.generate(codewords, 0, codewords.length));
        return modules(reference.getImage(), reference.getWidth(), reference.getHeight());
    }

    private static byte[] codewords(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    /** The modules of iText's PDF417 symbol of the data codewords, padded to fill the rows. */
    private static String[] pdf417(int[] data, int columns, int rows, int level) {
        BarcodePDF417 reference = new BarcodePDF417();
        reference.setOptions(BarcodePDF417.PDF417_USE_RAW_CODEWORDS
                | BarcodePDF417.PDF417_FIXED_RECTANGLE | BarcodePDF417.PDF417_USE_ERROR_LEVEL);
        int length = columns * rows - (2 << level);
        int[] codewords = reference.getCodewords();
        codewords[0] = length;
        System.arraycopy(data, 0, codewords, 1, data.length);
        for (int i = 1 + data.length; i < length; i++) {
            codewords[i] = 900;
        }
        reference.setLenCodewords(length);
        reference.setCodeColumns(columns);
        reference.setCodeRows(rows);
        reference.setErrorLevel(level);
        reference.paintCode();
        assertEquals(level, reference.getErrorLevel());
        return modules(reference.getOutBits(), reference.getBitColumns(), reference.getCodeRows());
    }

    private static String[] modules(byte[] bits, int width, int height) {
        int stride = (width + 7) / 8;
        String[] rows = new String[height];
        for (int r = 0; r < height; r++) {
            StringBuilder sb = new StringBuilder();
            for (int c = 0; c < width; c++) {
                sb.append((bits[r * stride + c / 8] >> (7 - c % 8) & 1) == 1 ? '1' : '0');
            }
            rows[r] = sb.toString();
        }
        return rows;
    }

    private static int[] base900(byte[] six) {
        BigInteger value = new BigInteger(1, six);
        int[] codewords = new int[5];
        for (int i = 4; i >= 0; i--) {
            codewords[i] = value.mod(BigInteger.valueOf(900)).intValue();
            value = value.divide(BigInteger.valueOf(900));
        }
        return codewords;
    }
}
