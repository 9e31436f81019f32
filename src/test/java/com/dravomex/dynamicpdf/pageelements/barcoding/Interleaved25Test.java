/*
 * Checks the Interleaved 2 of 5 element by comparing row 0 of the first image on the page with a
 * module string built by symbol. It also checks that the value is printed as text. Odd-length
 * values and values holding a letter are covered too.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Interleaved 2 of 5 symbols drawn on a page: the modules read back from the page are compared
 * with the symbology's digit patterns (two wide and three narrow elements, wide = 3 modules), the
 * first digit of each pair in the bars and the second in the spaces.
 */
public class Interleaved25Test {

    /** The five elements of each digit, W = wide. */
    private static final String[] DIGITS = {"NNWWN", "WNNNW", "NWNNW", "WWNNN", "NNWNW", "WNWNN",
        "NWWNN", "NNNWW", "WNNWN", "NWNWN"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void digitPairsAreInterleavedBetweenTheStartAndStopPatterns() throws Exception {
        BarCodePage page = BarCodePage.draw(folder.newFile(), new Interleaved25("1234567890", 50, 50, 40));

        // 1234567890 has five pairs of 9 + 9 modules, so the row is 4 + 90 + 5 = 99 modules long.
        assertEquals(symbol("1234567890"), page.symbols.get(0).row(0));
        assertTrue(page.text, page.text.contains("1234567890"));
    }

    @Test
    public void anOddDigitCountGetsALeadingZeroAndOtherCharactersAreRejected() throws Exception {
        BarCodePage page = BarCodePage.draw(folder.newFile(), new Interleaved25("12345", 50, 50, 40));
        // 12345 is expected as 012345 so that its digits pair up.
        assertEquals(symbol("012345"), page.symbols.get(0).row(0));

        try {
            BarCodePage.draw(folder.newFile(), new Interleaved25("12A4", 50, 50, 40));
            fail("drew 12A4");
        } catch (InvalidValueBarCodeException expected) {
            // a letter cannot be encoded
        }
    }

    private static String symbol(String digits) {
        // Start pattern: narrow bar, space, bar, space. Each pair then alternates bar from the
        // first digit and space from the second, five times. The stop is a wide bar, a narrow
        // space and a narrow bar. digits must hold an even number of digits, or charAt(i + 1)
        // throws.
        StringBuilder sb = new StringBuilder("1010");
        for (int i = 0; i < digits.length(); i += 2) {
            String bars = DIGITS[digits.charAt(i) - '0'];
            String spaces = DIGITS[digits.charAt(i + 1) - '0'];
            for (int e = 0; e < 5; e++) {
                sb.append(bars.charAt(e) == 'W' ? "111" : "1");
                sb.append(spaces.charAt(e) == 'W' ? "000" : "0");
            }
        }
        return sb.append("11101").toString();
    }
}
