package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Base class for an EAN-13+5 barcode object.
 */
public class Ean13Sup5 extends Ean13{



    private static String errorMessage = xorDecode(toXorChars(""));

    private String supplementalValue;

    /**
     * The EAN-13+5 code and default x-axis dimension (1 point).
     */
    public Ean13Sup5(String value, float x, float y) {
        this(value, x, y, 1.0f);
    }

    /**
     * The EAN-13+5 code with a specific x-axis dimension in points.
     */
    public Ean13Sup5(String value, float x, float y, float xDimension) {
        this(value.substring(0, value.length() - 5), value.substring(value.length() - 5), x, y, xDimension);
    }

    /**
     * The EAN-13+5 code and default x-axis dimension (1 point).
     */
    public Ean13Sup5(String value, String supplemental, float x, float y) {
        this(value, supplemental, x, y, 1.0f);
    }

    /**
     * The EAN-13+5 code with a specific x-axis dimension in points.
     */
    public Ean13Sup5(String value, String supplemental, float x, float y, float xDimension) {
        super(value, x, y, xDimension);
        this.supplementalValue = supplemental;
    }

    private static String xorDecode(char[] arrChar) {
        int num2 = 0;
        int num = arrChar.length;
        while (num > num2) {
            char ch = arrChar[num2];
            int num3 = 0;
            switch (num2 % 5) {
                case 0:
                    num3 = 0x79;
                    break;

                case 1:
                    num3 = 0x20;
                    break;

                case 2:
                    num3 = 99;
                    break;

                case 3:
                    num3 = 110;
                    break;

                default:
                    num3 = 0x63;
                    break;
            }
            arrChar[num2] = (char) (ch ^ num3);
            num2++;
        }
        return new String(arrChar).intern();
    }

    private static char[] toXorChars(String s) {
        char[] chArray = s.toCharArray();
        if (chArray.length == 1) {
            chArray[0] = (char) (chArray[0] ^ 0x63);
        }
        return chArray;
    }

    @Override
    protected void drawBarCode(PageWriter pageWriter) {
        if (this.supplementalValue.length() != 5) {
            throw new InvalidValueBarCodeException(errorMessage);
        }
        char[] arr = this.supplementalValue.toCharArray();
        super.drawBarCode(pageWriter);
        super.drawFiveDigitAddOn(pageWriter, arr, this.getX() + (this.getXDimension() * 113f));
        super.drawFiveDigitText(pageWriter, arr, this.getX() + (this.getXDimension() * 125f));
    }

    /**
     * The supplemental digits.
     * @return  The supplemental digits.
     */
    public String getSupplementalValue() {
        return supplementalValue;
    }

    /**
     * The width of the barcode symbol in points.
     * @return The width of the barcode symbol in points.
     */
    @Override
    public float getSymbolWidth() {
        return this.getXDimension() * 160f;
    }

    /**
     * The supplemental digits.
     * @param supplementalValue The supplemental digits to set.
     */
    public void setSupplementalValue(String supplementalValue) {
        this.supplementalValue = supplementalValue;
    }

}
