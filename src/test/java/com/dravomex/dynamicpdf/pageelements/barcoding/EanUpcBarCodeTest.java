/*
 * Checks the EAN-13, EAN-8 and UPC-A elements and their add-ons by drawing each one on its own
 * page. Row 0 of the read-back modules is compared with a string built here from the L set. left
 * builds left-hand digits in L or G parity, right builds right-hand digits, and supplement builds
 * add-ons. The tests frame these with the 101 and 01010 guards.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * EAN-13, EAN-8 and UPC-A symbols and their 2 and 5 digit supplements, drawn on a page: the
 * modules read back from the page are compared with the symbology's number sets (L, G and R),
 * its parity patterns and its check digit.
 */
public class EanUpcBarCodeTest {

    /** Number set A (L) of the digits 0 to 9, 1 = dark module. */
    private static final String[] L = {"0001101", "0011001", "0010011", "0111101", "0100011",
        "0110001", "0101111", "0111011", "0110111", "0001011"};
    /** Parity of digits 2 to 7 of an EAN-13 symbol, by its leading digit. */
    private static final String[] EAN13_PARITY = {"LLLLLL", "LLGLGG", "LLGGLG", "LLGGGL", "LGLLGG",
        "LGGLLG", "LGGGLL", "LGLGLG", "LGLGGL", "LGGLGL"};
    /** Parity of a five digit supplement, by its check value. */
    private static final String[] SUP5_PARITY = {"GGLLL", "GLGLL", "GLLGL", "GLLLG", "LGGLL",
        "LLGGL", "LLLGG", "LGLGL", "LGLLG", "LLGLG"};

    /**
     * Each test gets fresh files, which are removed after it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void ean13AddsItsCheckDigitAndTakesTheParityOfItsLeadingDigit() throws Exception {
        BarCodePage page = BarCodePage.draw(folder.newFile(), new Ean13("400638133393", 50, 50));

        // check digit of 400638133393 is 1; leading digit 4 gives the parity L G L L G G
        String expected = "101" + left("006381", EAN13_PARITY[4]) + "01010" + right("333931") + "101";
        // 95 = 3 + 6 × 7 + 5 + 6 × 7 + 3. All images of this width are overlaid, so long and short
        // bars give one row.
        assertEquals(expected, page.rowsOfWidth(95)[0]);
        // The image is placed 95 units wide for 95 modules, one unit per module.
        assertEquals(95f, page.symbols.get(0).matrix[0], 0.001f);
        // Whitespace is dropped because the printed digits may be split. The text must include the
        // check digit 1: 4+0+3+1+3+9 + 3 × (0+6+8+3+3+3) = 89, and 90 − 89 = 1.
        assertTrue(page.text, page.text.replaceAll("\\s", "").contains("4006381333931"));
    }

    @Test
    public void ean8HasFourLeftAndFourRightDigits() throws Exception {
        BarCodePage page = BarCodePage.draw(folder.newFile(), new Ean8("9638507", 50, 50));

        // check digit of 9638507 is 4
        String expected = "101" + left("9638", "LLLL") + "01010" + right("5074") + "101";
        // 3 × (9 + 3 + 5 + 7) + (6 + 8 + 0) = 86 gives check digit 4. Width 67 = 3 + 4 × 7 + 5 + 4
        // × 7 + 3.
        assertEquals(expected, page.rowsOfWidth(67)[0]);
    }

    @Test
    public void upcAEncodesTwelveDigitsWithItsCheckDigit() throws Exception {
        BarCodePage page = BarCodePage.draw(folder.newFile(), new UpcVersionA("03600029145", 50, 50));

        // check digit of 03600029145 is 2
        String expected = "101" + left("036000", "LLLLLL") + "01010" + right("291452") + "101";
        // 3 × (0+6+0+2+1+5) + (3+0+0+9+4) = 58 gives 2. The parity is all L, as for an EAN-13 with
        // leading digit 0.
        assertEquals(expected, page.rowsOfWidth(95)[0]);
    }

    @Test
    public void supplementsTakeTheirParityFromTheirValue() throws Exception {
        BarCodePage five = BarCodePage.draw(folder.newFile(),
                new Ean13Sup5("400638133393", "52495", 50, 50));
        BarCodePage two = BarCodePage.draw(folder.newFile(),
                new UpcVersionASup2("03600029145", "12", 50, 50));

        // 5 digits: (3 * (5 + 4 + 5) + 9 * (2 + 9)) mod 10 = 1; 2 digits: 12 mod 4 = 0 (L L)
        assertEquals(supplement("52495", SUP5_PARITY[1]), five.rowsOfWidth(47)[0]);
        assertEquals(supplement("12", "LL"), two.rowsOfWidth(20)[0]);
        // beside the two images (long and short bars) of the main symbol
        assertEquals(3, five.symbols.size());
        assertEquals(3, two.symbols.size());
    }

    @Test
    public void valuesOfAWrongLengthAreRejected() throws Exception {
        // Each value is shorter than the value of the same kind drawn in the tests above: 11, 5
        // and 10 digits.
        BarCode[] codes = {new Ean13("40063813339", 50, 50), new Ean8("96385", 50, 50),
            new UpcVersionA("0360002914", 50, 50)};
        for (BarCode code : codes) {
            try {
                BarCodePage.draw(folder.newFile(), code);
                // Reached only when draw returned without throwing.
                fail(code.getClass().getSimpleName() + " drew " + code.getValue());
            } catch (InvalidValueBarCodeException expected) {
                // the value cannot be encoded
            }
        }
    }

    /**
     * A G pattern is the L pattern inverted and reversed: 0001101 for 0 becomes 1110010, then
     * 0100111.
     */
    private static String left(String digits, String parity) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            String l = L[digits.charAt(i) - '0'];
            sb.append(parity.charAt(i) == 'L' ? l : new StringBuilder(invert(l)).reverse().toString());
        }
        return sb.toString();
    }

    /**
     * Right-hand digits use the L pattern inverted: 0 becomes 1110010.
     */
    private static String right(String digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            sb.append(invert(L[digits.charAt(i) - '0']));
        }
        return sb.toString();
    }

    /**
     * Start 1011, then each digit in its own parity, with 01 between digits but not after the last
     * one.
     */
    private static String supplement(String digits, String parity) {
        StringBuilder sb = new StringBuilder("1011");
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0) {
                sb.append("01");
            }
            sb.append(left(digits.substring(i, i + 1), parity.substring(i, i + 1)));
        }
        return sb.toString();
    }

    private static String invert(String modules) {
        // x holds the zeros while ones become zeros, so the two swaps don't overwrite each other.
        return modules.replace('0', 'x').replace('1', '0').replace('x', '1');
    }
}
