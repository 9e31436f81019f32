/*
 * Draws an EAN-13 barcode onto a PDF page. drawBarCode checks that the value has 12 or 13
 * characters, completes a 12-character value with a computed check digit, and then builds the bar
 * modules from left to right through the UpcBase module and pattern methods. The module rows are
 * packed into two 95-module inline images, and drawHumanReadable then writes all 13 characters as
 * text. The first character is never drawn as bars; through getLeadingPattern it only selects
 * which of two encodings each character at indices 2 to 6 uses. When the document has a tag, the
 * drawing is wrapped between super.writeTag and Tag.endTag.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatRef;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Base class for an EAN-13 barcode object.
 */
public class Ean13 extends UpcBase {

    /**
     * Message for the exception thrown when the value length is neither 12 nor 13; it is built
     * through the same toXorChars and xorDecode steps as the other literals.
     */
    private static String errorMessage = xorDecode(toXorChars(""));

    /**
     * The EAN-13 code and default x-axis dimension (1 point).
     */
    public Ean13(String value, float x, float y) {
        // The value is not checked here; its length is validated only when drawBarCode runs.
        super(value, x, y);
    }

    /**
     * The EAN-13 code with a specific x-axis dimension in points.
     */
    public Ean13(String value, float x, float y, float xDimension) {
        super(value, x, y, xDimension);
    }

    /**
     * Fills the last slot of arr with a check digit computed over the characters before it, and
     * expects those characters to be ASCII digits. The weighted sum mod 10 is subtracted from ':',
     * the character after '9', which gives the digit for 10 minus the remainder.
     */
    private void addCheckDigit(char[] arr) {
        int flag = BarCode.debugFlag;
        int num3 = 0;
        int num = 0;
        // digits at even positions weigh 1, digits at odd positions weigh 3
        if (flag != 0 || num3 < (arr.length - 1)) {
            do {
                if ((num3 % 2) == 0) {
                    num += arr[num3] - '0';
                    if (flag == 0) {
                        continue;
                    }
                }
                num += (arr[num3] - '0') * 3;
            } while (++num3 < (arr.length - 1));
        }
        // A remainder of 0 would produce ':' itself, so that case becomes '0'. Example: for
        // 400638133393 the even indices sum to 4+0+3+1+3+9 = 20 and the odd indices to
        // 3×(0+6+8+3+3+3) = 69, for a total of 89; the remainder is 9, so ':' - 9 gives '1'.
        arr[num3] = (char) (':' - (num % 10));
        if (arr[num3] == ':') {
            arr[num3] = '0';
        }
    }

    /**
     * Expects a 13-character arr. After switching the writer to text mode at baseline getBottom,
     * it writes the first character at three quarters of fontSize at X, characters 1 to 6 starting
     * 11 x-dimensions to the right, and characters 7 to 12 a further 46 x-dimensions on, at 57.
     */
    private void drawHumanReadable(PageWriter pageWriter, char[] arr, float fontSize) {
        pageWriter.setTextMode();
        float y = this.getBottom();
        float x = this.getX();
        pageWriter.setFont(Font.getCourierBold(), fontSize * 0.75f);
        pageWriter.write_Tm(x, y);
        pageWriter.write_Tj_(arr, 0, 1, false);
        x += this.getXDimension() * 11f;
        pageWriter.setFont(Font.getCourierBold(), fontSize);
        pageWriter.write_Tm(x, y);
        pageWriter.write_Tj_(arr, 1, 6, false);
        x += this.getXDimension() * 46f;
        pageWriter.write_Tm(x, y);
        pageWriter.write_Tj_(arr, 7, 6, false);
    }

    /**
     * The first character's code mod 16 maps '0' to '9' onto cases 0 to 9; for example, '7' is 55,
     * and 55 mod 16 = 7. The five entries set the encoding of the characters at indices 2 to 6,
     * and a character landing on 10 to 15 falls back to the all-ODD row used for '0'. Non-digit
     * characters are not rejected: 'A' is 65 and lands on case 1.
     */
    private BarSpace[] getLeadingPattern() {
        switch ((getValue().charAt(0) % '\u0010')) {
            case 0:
                return new BarSpace[]{BarSpace.ODD, BarSpace.ODD, BarSpace.ODD, BarSpace.ODD, BarSpace.ODD};
            case 1:
                return new BarSpace[]{BarSpace.ODD, BarSpace.EVEN, BarSpace.ODD, BarSpace.EVEN, BarSpace.EVEN};
            case 2:
                return new BarSpace[]{BarSpace.ODD, BarSpace.EVEN, BarSpace.EVEN, BarSpace.ODD, BarSpace.EVEN};
            case 3:
                return new BarSpace[]{BarSpace.ODD, BarSpace.EVEN, BarSpace.EVEN, BarSpace.EVEN, BarSpace.ODD};
            case 4:
                return new BarSpace[]{BarSpace.EVEN, BarSpace.ODD, BarSpace.ODD, BarSpace.EVEN, BarSpace.EVEN};
            case 5:
                return new BarSpace[]{BarSpace.EVEN, BarSpace.EVEN, BarSpace.ODD, BarSpace.ODD, BarSpace.EVEN};
            case 6:
                return new BarSpace[]{BarSpace.EVEN, BarSpace.EVEN, BarSpace.EVEN, BarSpace.ODD, BarSpace.ODD};
            case 7:
                return new BarSpace[]{BarSpace.EVEN, BarSpace.ODD, BarSpace.EVEN, BarSpace.ODD, BarSpace.EVEN};
            case 8:
                return new BarSpace[]{BarSpace.EVEN, BarSpace.ODD, BarSpace.EVEN, BarSpace.EVEN, BarSpace.ODD};
            case 9:
                return new BarSpace[]{BarSpace.EVEN, BarSpace.EVEN, BarSpace.ODD, BarSpace.EVEN, BarSpace.ODD};
        }
        return new BarSpace[]{BarSpace.ODD, BarSpace.ODD, BarSpace.ODD, BarSpace.ODD, BarSpace.ODD};
    }

    /**
     * Uses the same in-place scheme as the other classes here, but with keys 0x35, 11, 12, 107 and
     * 0x2e chosen by index mod 5; the decoded string is interned.
     */
    private static String xorDecode(char[] arrChar) {
        int num2 = 0;
        int num = arrChar.length;
        while (num > num2) {
            char ch = arrChar[num2];
            int num3 = 0;
            switch (num2 % 5) {
                case 0:
                    num3 = 0x35;
                    break;

                case 1:
                    num3 = 11;
                    break;

                case 2:
                    num3 = 12;
                    break;

                case 3:
                    num3 = 107;
                    break;

                default:
                    num3 = 0x2e;
                    break;
            }
            arrChar[num2] = (char) (ch ^ num3);
            num2++;
        }
        return new String(arrChar).intern();
    }

    /**
     * A one-character literal gets an extra XOR with 0x2e before xorDecode; longer literals pass
     * through as a plain char array.
     */
    private static char[] toXorChars(String s) {
        char[] chArray = s.toCharArray();
        if (chArray.length == 1) {
            chArray[0] = (char) (chArray[0] ^ 0x2e);
        }
        return chArray;
    }

    @Override
    protected void drawBarCode(PageWriter pageWriter) {
        int index;
        int flag = BarCode.debugFlag;
        // Rejects any length outside 12 to 13 before anything is written, so a bad value leaves
        // the page stream untouched.
        if ((getValue().length() < 12) || (getValue().length() > 13)) {
            throw new InvalidValueBarCodeException(errorMessage);
        }
        pageWriter.setGraphicsMode();
        if (pageWriter.getDocument().getTag() != null) {
            super.writeTag(pageWriter);
        }
        pageWriter.setFillColor(getColor());
        pageWriter.setTextDefaults();
        char[] arr;
        // A 12-character value gets a 13th slot for the computed check digit; a 13-character value
        // is used as given, and its last character is not checked.
        if (getValue().length() == 12) {
            arr = new char[getValue().length() + 1];
            System.arraycopy(getValue().toCharArray(), 0, arr, 0, (getValue().toCharArray()).length);
            addCheckDigit(arr);
            if (flag != 0) {
                arr = getValue().toCharArray();
            }
        } else {
            arr = getValue().toCharArray();
        }
        new FloatRef(this.getX() + (this.getXDimension() * 8f));
        float fontSize = getFontSize();
        float barTop = getBarTop();
        float barBottom = this.getBarBottom();
        // Module layout: 3 modules, the character at index 1 in pattern A, five more characters in
        // pattern A or B, a 5-module middle run, six characters in pattern C, and 3 closing
        // modules. At seven modules per character this totals 3 + 42 + 5 + 42 + 3 = 95, the width
        // passed to packBits and writeInlineImage.
        addLightModules(1);
        addDarkModules(1);
        addLightModules(1);
        appendPatternA(arr[1]);
        BarSpace[] leadingPattern = getLeadingPattern();
        index = 2;
        // the leading digit selects the parity of digits 2 to 6
        if (flag != 0 || index < 7) {
            do {
                // An entry whose value is 0 selects pattern B and any other value selects pattern
                // A; index - 2 lines index 2 up with the first of the five pattern entries.
                if (leadingPattern[index - 2].getValue() == 0) {
                    appendPatternB(arr[index]);
                    if (flag != 0) {
                        appendPatternA(arr[index]);
                    }
                } else {
                    appendPatternA(arr[index]);
                }
                index++;
            } while (index < 7);
        }
        addDarkModules(1);
        addLightModules(1);
        addDarkModules(1);
        addLightModules(1);
        addDarkModules(1);
        index = 7;
        if (flag != 0 || index < 13) {
            do {
                appendPatternC(arr[index]);
            } while (++index < 13);
        }
        addLightModules(1);
        addDarkModules(1);
        addLightModules(1);
        // Segments A and B are packed separately and drawn as two images that share the left edge
        // X + 8 x-dimensions and a width of 95 x-dimensions. Segment A sits at Y + barBottom with
        // height barBottom, and segment B at Y + barTop with height barTop.
        byte[] data = BarCode.packBits(getSegmentA(), 95, 95, 1);
        pageWriter.writeInlineImage(this.getX() + (this.getXDimension() * 8f), this.getY() + barBottom, this.getXDimension() * 95f, barBottom, 95, 1, data);

        data = BarCode.packBits(getSegmentB(), 95, 95, 1);
        pageWriter.writeInlineImage(this.getX() + (this.getXDimension() * 8f), this.getY() + barTop, this.getXDimension() * 95f, barTop, 95, 1, data);
        this.drawHumanReadable(pageWriter, arr, fontSize);
        // Graphics mode is restored before the tag is closed because drawHumanReadable left the
        // writer in text mode.
        if (pageWriter.getDocument().getTag() != null) {
            pageWriter.setGraphicsMode();
            Tag.endTag(pageWriter);
        }
    }

    /**
     * The width of the barcode symbol in points.
     * @return The width of the barcode symbol in points.
     */
    @Override
    public float getSymbolWidth() {
        // 8 x-dimensions of offset before the bars plus 95 modules, so an x-dimension of 1 point
        // gives a width of 103 points.
        return this.getXDimension() * 103f;
    }

}
