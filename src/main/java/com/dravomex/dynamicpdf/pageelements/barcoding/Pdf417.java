package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

/**
 * Generates a PDF417 two-dimensional barcode.  You can use the Compaction enumeration
 * with the Compact property to create an optimized PDF417 barcode.
 */
public class Pdf417 extends Dim2Barcode {
    private static String[] decodedStrings = {
			decodeStrings(decodeChars("")),
			decodeStrings(decodeChars("")),
			decodeStrings(decodeChars("")),
			decodeStrings(decodeChars("")),
			decodeStrings(decodeChars("")),
			decodeStrings(decodeChars("")),
			decodeStrings(decodeChars("")),
			decodeStrings(decodeChars("")),
			decodeStrings(decodeChars("")),
			decodeStrings(decodeChars("")),
			decodeStrings(decodeChars("")),
			decodeStrings(decodeChars("")),
			decodeStrings(decodeChars("")),
			decodeStrings(decodeChars("")),
			decodeStrings(decodeChars(""))
    };

    /**
     * {@code int errorCorrections[]} holds the error correction codewords.
     */
    protected int[] errorCorrections;

    /**
     * {@code float height} holds height of Pdf417 barcode.
     */
    protected float height;

    /**
     * {@code int errorCodewordCount} holds number of error correction codewords.
     */
    protected int errorCodewordCount;

    /**
     * {@code int dataCodewordCount} holds number of data codewords.
     */
    protected int dataCodewordCount;
    private int cluster;

    /**
     * {@code int paddingCodewords} holds number of padding codewords.
     */
    protected int paddingCodewords;

    /**
     * {@code Pdf417CodewordEncoder pdf417Encoder} is instance of Pdf417CodewordEncoder
     */
    protected Pdf417CodewordEncoder pdf417Encoder;

    /**
     * {@code int ecLevelValue} holds current error correction level value.
     */
    protected int ecLevelValue;

    /**
     * {@code int symbolLengthDescriptor} holds symbol length
     */
    protected int symbolLengthDescriptor;
    private BitSet moduleBits;

    /**
     * {@code float width} holds width of Pdf417 barcode.
     */
    protected float width;

    protected float x1;

    protected float y1;

    /**
     * {@code float yDimension} holds height of the bars that make up the barcode.
     */
    protected float yDimension;

    /**
     * {@code float aspectRatio} holds ratio between the height and width of the barcode.
     * This property takes precedence over barcode column number
     */
    protected float aspectRatio = -1f;

    /**
     * {@code ErrorCorrection errorCorrectionLevel} holds error correction level.
     */
    protected ErrorCorrection errorCorrectionLevel = ErrorCorrection.AUTO;

    /**
     * {@code int rows} holds number of rows.
     */
    protected int rows = -1;

    /**
     * {@code int cols} holds number of columns.
     */
    protected int cols = -1;

    /**
     * {@code codeWords} holds encoded codewords.
     */
    protected int[] codeWords = new int[0];

    /**
     * {@code codeWordss} holds data and error-correction codewords of barcode.
     */
    protected int[] codeWordss = new int[1024];

    /**
     * {@code boolean compact} holds value to draw the Compact PDF417.
     */
    private boolean compact = false;

    /**
     * {@code Compaction compaction} holds compaction mode.
     */
    protected Compaction compaction = Compaction.AUTOMATIC;

    private boolean encoded = false;
    private boolean layoutValid = false;
    private int bitIndex = 0;
    private String text;

    /**
     * {@code byte[] value} holds bytes of barcode value.
     */
    protected byte[] value;

    /**
     * Creates an instance of the {@code Pdf417} class.
     *
     * @param value   string containing value of the barcode.
     * @param originX x-coordinate of the barcode.
     * @param originY y-coordinate of the barcode.
     * @param cols    columns in the PDF417 barcode.
     * @param xDim    x-dimension of barcode.
     */
    public Pdf417(String value, float originX, float originY, int cols, float xDim) {
        super(originX, originY);
        this.text = value;
        try {
            this.value = toBytes(value);
        } catch (UnsupportedEncodingException e) {
            throw new GeneratorException(decodedStrings[5] + e);
        }
        this.cols = cols;
        super.setXDimension(xDim);
    }

    /**
     * Creates an instance of the {@code Pdf417} class.
     *
     * @param value   string containing value of the barcode.
     * @param originX x-coordinate of the barcode.
     * @param originY y-coordinate of the barcode.
     * @param cols    number of columns in the PDF417 barcode.
     * @param h       holds number of rows in the PDF417 barcode.
     * @param xDim    x-dimension of barcode.
     */
    Pdf417(String value, float originX, float originY, int cols, int h, float xDim) {
        super(originX, originY);
        this.text = value;
        try {
            this.value = toBytes(value);
        } catch (UnsupportedEncodingException e) {
            throw new GeneratorException(decodedStrings[5] + e);
        }
        this.cols = cols;
        this.rows = h;
        super.setXDimension(xDim);
    }

    /**
     * Creates an instance of the {@code Pdf417} class.
     *
     * @param value   byte array holding value of barcode.
     * @param originX x-coordinate of the barcode.
     * @param originY y-coordinate of the barcode.
     * @param cols    columns in the PDF417 barcode.
     * @param xDim    x-dimension of barcode.
     */
    public Pdf417(byte[] value, float originX, float originY, int cols, float xDim) {
        super(originX, originY);
        this.value = value;
        this.cols = cols;
        super.setXDimension(xDim);
    }

    /**
     * Creates an instance of the {@code Pdf417} class.
     *
     * @param value   byte array holding value of barcode.
     * @param originX x-coordinate of the barcode.
     * @param originY y-coordinate of the barcode.
     * @param cols    number of column in barcode.
     * @param rows    number of rows in barcode.
     * @param xDim    x-dimension of barcode.
     */
    Pdf417(byte[] value, float originX, float originY, int cols, int rows, float xDim) {
        super(originX, originY);
        this.value = value;
        this.cols = cols;
        this.rows = rows;
        super.setXDimension(xDim);
    }

    // Each digit is a module count; even positions add cleared modules, odd positions set modules.
    private void appendDigitBits(String digits) {
        for (int index = 0; index < digits.length(); index++) {
            int digit = Character.digit(digits.charAt(index), 10);
            if (index % 2 == 0) {
                for (int k = 0; k < digit; k++) {
                    moduleBits.set(bitIndex, false);
                    bitIndex++;
                }
            } else {
                for (int k = 0; k < digit; k++) {
                    moduleBits.set(bitIndex, true);
                    bitIndex++;
                }
            }
        }
    }

    private String getLeftRowIndicator(int rowNumber) {
        int flag = BarCode.debugFlag;
        cluster = ((rowNumber - 1) % 3) * 3;
        String leftRowIndicatorString = "";
        if (cluster == 0) {
            int codeWordIndex = (((rowNumber - 1) / 3) * 30) + ((rows - 1) / 3);
            leftRowIndicatorString = String.valueOf(Codewords.clusterA[codeWordIndex]);

            if (flag == 0)
                return leftRowIndicatorString;
        }
        if (cluster == 3) {
            int codeWordIndex = (((rowNumber - 1) / 3)
                    * 30) + (ecLevelValue * 3) + ((rows - 1) % 3);
            leftRowIndicatorString = String.valueOf(Codewords.clusterB[codeWordIndex]);

            if (flag == 0)
                return leftRowIndicatorString;
        }
        if (cluster == 6) {
            int codeWordIndex = (((rowNumber - 1) / 3)
                    * 30) + (cols - 1);
            leftRowIndicatorString = String.valueOf(Codewords.clusterC[codeWordIndex]);

        }
        return leftRowIndicatorString;
    }

    private void drawSymbol(PageWriter pw) {
        pw.setGraphicsMode();
        pw.setFillColor(this.getColor());
        moduleBits = new BitSet(((17 * cols) + 69) * rows);
        bitIndex = 0;
        float barcodeWidth = this.getSymbolWidth();
        int codewordIndex = 0;
        for (int rowNumber = 1; rowNumber <= rows; rowNumber++) {
            appendDigitBits(Codewords.startPattern());
            appendDigitBits(getLeftRowIndicator(rowNumber));
            for (int i = 1; i <= cols; i++) {
                int codeword = this.codeWordss[codewordIndex];
                codewordIndex = codewordIndex + 1;
                appendDigitBits(Codewords.codewordPattern(codeword, rowNumber));
            }
            appendDigitBits(getRightRowIndicator(rowNumber));
            appendDigitBits(Codewords.stopPattern());
        }
        byte[] imageData = BarCode.packBits(moduleBits, bitIndex, (bitIndex / rows), rows);
        pw.writeInlineImage(this.getX(), (this.getY() + this.getSymbolHeight()), barcodeWidth, this
                .getSymbolHeight(), (bitIndex / rows), rows, imageData);
    }

    private String getRightRowIndicator(int rowNumber) {
        int flag = BarCode.debugFlag;
        cluster = ((rowNumber - 1) % 3) * 3;
        String rightRowIndicatorString = "";
        if (cluster == 0) {
            int codeWordIndex = (((rowNumber - 1) / 3)
                    * 30) + (cols - 1);
            rightRowIndicatorString = String.valueOf(Codewords.clusterA[codeWordIndex]);
            if (flag == 0)
                return rightRowIndicatorString;
        }
        if (cluster == 3) {
            int codeWordIndex = (((rowNumber - 1) / 3)
                    * 30) + ((rows - 1) / 3);
            rightRowIndicatorString = String.valueOf(Codewords.clusterB[codeWordIndex]);
            if (flag == 0)
                return rightRowIndicatorString;
        }

        if (cluster == 6) {
            int codeWordIndex = (((rowNumber - 1) / 3)
                    * 30) + (ecLevelValue * 3) + ((rows - 1) % 3);
            rightRowIndicatorString = String.valueOf(Codewords.clusterC[codeWordIndex]);
        }
        return rightRowIndicatorString;
    }

    private void drawSymbolWithoutIndicators(PageWriter pw) {
        pw.setGraphicsMode();
        pw.setFillColor(this.getColor());
        moduleBits = new BitSet(((17 * cols) + 69) * rows);
        bitIndex = 0;
        float barcodeWidth = this.getSymbolWidth();
        int codewordIndex = 0;
        for (int rowNumber = 1; rowNumber <= rows; rowNumber++) {
            appendDigitBits(Codewords.startPattern());
            appendDigitBits(getLeftRowIndicator(rowNumber));
            for (int i = 1; i <= cols; i++) {
                int codeword = this.codeWordss[codewordIndex];
                codewordIndex = codewordIndex + 1;
                appendDigitBits(Codewords.codewordPattern(codeword, rowNumber));
            }
            appendDigitBits(Codewords.stopPattern());
        }
        byte[] imageData = BarCode.packBits(moduleBits, bitIndex, (bitIndex / rows), rows);
        pw.writeInlineImage(this.getX(), (this.getY() + this.getSymbolHeight()), barcodeWidth, this
                .getSymbolHeight(), (bitIndex / rows), rows, imageData);
    }

    private void drawCompactSymbol(PageWriter pw) {
        pw.setGraphicsMode();
        pw.setFillColor(this.getColor());
        moduleBits = new BitSet(((17 * cols) + 69) * rows);
        bitIndex = 0;
        float barcodeWidth = this.getSymbolWidth();
        int codewordIndex = 0;
        for (int rowNumber = 1; rowNumber <= rows; rowNumber++) {
            appendDigitBits(Codewords.startPattern());
            appendDigitBits(getLeftRowIndicator(rowNumber));
            for (int i = 1; i <= cols; i++) {
                int codeword = this.codeWordss[codewordIndex];
                codewordIndex = codewordIndex + 1;
                appendDigitBits(Codewords.codewordPattern(codeword, rowNumber));
            }
            appendDigitBits("1"); // the stop pattern of a compact symbol is one module bar
        }
        byte[] imageData = BarCode.packBits(moduleBits, bitIndex, (bitIndex / rows), rows);
        pw.writeInlineImage(this.getX(), (this.getY() + this.getSymbolHeight()), barcodeWidth, this
                .getSymbolHeight(), (bitIndex / rows), rows, imageData);
    }

    private void encodeCodewords() {
        int flag = BarCode.debugFlag;
        layout:
        {
            codeWords = new Pdf417CodewordEncoder(value, compaction).encode();
            dataCodewordCount = this.codeWords.length;
            if (errorCorrectionLevel == ErrorCorrection.AUTO) {
                errorCorrectionLevel = recommendErrorCorrection(codeWords.length);
                ecLevelValue = errorCorrectionLevel.getValue();
                errorCodewordCount = (int) Math.pow(2, ecLevelValue + 1);

                if (flag != 0) {
                    ecLevelValue = errorCorrectionLevel.getValue();
                    errorCodewordCount = (int) Math.pow(2, ecLevelValue + 1);
                }
            } else {
                ecLevelValue = errorCorrectionLevel.getValue();
                errorCodewordCount = (int) Math.pow(2, ecLevelValue + 1);
            }
            if (aspectRatio != -1) {
                layoutByAspectRatio();

                if (flag == 0)
                    break layout;
            }
            if (cols != -1) {
                layoutByColumns();
            }
        }
        encoded = true;
        symbolLengthDescriptor = 1 + dataCodewordCount + paddingCodewords;
        codeWordss = new int[1 + codeWords.length + paddingCodewords];
        this.codeWordss[0] = symbolLengthDescriptor;
        System.arraycopy(this.codeWords, 0, this.codeWordss, 1, codeWords.length);
        int padCount = 1;
        padCount += this.codeWords.length;
        if (flag != 0 || padCount < this.codeWordss.length) {
            do {
                codeWordss[padCount++] = 900;
            } while (padCount < this.codeWordss.length);
        }
        errorCorrections = ErrorCorrectionEncoder.encode(codeWordss, errorCorrectionLevel);
        int[] barcodeWordsValue = new int[this.codeWordss.length + errorCorrections.length];
        System.arraycopy(codeWordss, 0, barcodeWordsValue, 0, this.codeWordss.length);
        int i = errorCorrections.length;
        int j = codeWordss.length;
        if (flag != 0 || j < barcodeWordsValue.length) {
            do {
                barcodeWordsValue[j] = errorCorrections[--i];
            } while (++j < barcodeWordsValue.length);
        }
        codeWordss = new int[barcodeWordsValue.length];
        System.arraycopy(barcodeWordsValue, 0, codeWordss, 0, barcodeWordsValue.length);
    }

    private static String decodeStrings(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            int flag;
            switch (i % 5) {
                case 0:
                    flag = 76;
                    break;
                case 1:
                    flag = 59;
                    break;
                case 2:
                    flag = 29;
                    break;
                case 3:
                    flag = 60;
                    break;
                default:
                    flag = 16;
                    break;
            }
            chars[i] = ((char) (chars[i] ^ flag));
        }
        return (new String(chars)).intern();

    }

    // The value's bytes in the hidden charset; while its name is blank, the low 8 bits of each char
    private static byte[] toBytes(String value) throws UnsupportedEncodingException {
        if (decodedStrings[6].length() != 0)
            return value.getBytes(decodedStrings[6]);
        byte[] bytes = new byte[value.length()];
        value.getBytes(0, value.length(), bytes, 0);
        return bytes;
    }

    private static char[] decodeChars(String s) {
        char[] keyStream = s.toCharArray();
        keyStream = (keyStream.length == 1) ? new char[]{(char) (keyStream[0] ^ 16)}
                : keyStream;
        return keyStream;
    }

    ErrorCorrection recommendErrorCorrection(int dataCodesWords) {
        int flag = BarCode.debugFlag;
        ErrorCorrection ecLevel = ErrorCorrection.LEVEL1;
        if (dataCodesWords >= 1 && dataCodesWords <= 10) {
            ecLevel = ErrorCorrection.LEVEL1;
            if (flag == 0)
                return ecLevel;
        }
        if (dataCodesWords >= 11 && dataCodesWords <= 40) {
            ecLevel = ErrorCorrection.LEVEL2;
            if (flag == 0)
                return ecLevel;
        }
        if (dataCodesWords >= 41 && dataCodesWords <= 160) {
            ecLevel = ErrorCorrection.LEVEL3;
            if (flag == 0)
                return ecLevel;
        }
        if (dataCodesWords >= 161 && dataCodesWords <= 320) {
            ecLevel = ErrorCorrection.LEVEL4;
            if (flag == 0)
                return ecLevel;
        }
        if (dataCodesWords >= 321 && dataCodesWords <= 863) {
            ecLevel = ErrorCorrection.LEVEL5;
        }
        return ecLevel;
    }

    void setEncoded(boolean val) {
        this.encoded = val;
    }

    void setLayoutValid(boolean val) {
        this.layoutValid = val;
    }

    /**
     * Draws the Pdf417 element.
     *
     * @param pw The PageWriter to which drawing is done.
     */
    public void drawBarcode(PageWriter pw) {
        if (pw.getDocument().getTag() != null) {
            pw.setGraphicsMode();
            super.writeTag(pw);
        }
        if (!compact) {
            drawSymbol(pw);
            if (BarCode.debugFlag != 0) {
                drawCompactSymbol(pw);
            }
        } else
            drawCompactSymbol(pw);

        if (pw.getDocument().getTag() != null) {
            Tag.endTag(pw);
        }
    }

    /**
     * Draws the Pdf417 element on the specified PageWriter object.
     *
     * @param pw The {@code PageWriter} to which drawing is done.
     */
    @Override
    public void draw(PageWriter pw) {
        if (!encoded)
            encodeCodewords();
        drawRotated(pw);
    }

    /**
     * Layout by aspect ratio
     */
    void layoutByAspectRatio() {
        yDimension = this.getXDimension() * 3;
        if (aspectRatio >= 1.0)
            throw new GeneratorException(decodedStrings[12]);
        float xDimensionsWidth = (float) Math.pow((aspectRatio * 17 * 4 * ((dataCodewordCount + 1 + errorCodewordCount) * (yDimension / this.getXDimension()))) + (float) Math.pow((aspectRatio * 73) - 4, 2), (float) 0.5);
        float i = (-((aspectRatio * 73) - 4)) + xDimensionsWidth;
        float j = (aspectRatio * 17 * 2);
        j = (i) / j;
        cols = (int) j;
        rows = (dataCodewordCount + 1 + errorCodewordCount) / cols + 1;
        if (cols * rows >= (dataCodewordCount + 1 + errorCodewordCount) + cols)
            rows--;
        if (dataCodewordCount + 1 + errorCodewordCount <= cols * rows
                && cols * rows < 929)
            paddingCodewords = cols * rows - (dataCodewordCount + 1 + errorCodewordCount);
        if (compact) {
            width = ((17 * cols) + 35) * this.getXDimension();
            if (BarCode.debugFlag != 0)
                width = ((17 * cols) + 69) * this.getXDimension();
        } else
            width = ((17 * cols) + 69) * this.getXDimension();
        height = yDimension * rows;
        if (cols > 30)
            throw new GeneratorException(decodedStrings[14]);
        if (rows > 90)
            throw new GeneratorException(decodedStrings[13]);
    }

    /**
     * Layout by Pdf417 Columns
     */
    void layoutByColumns() {
        int flag = BarCode.debugFlag;
        yDimension = this.getXDimension() * 3;
        if (cols > 30)
            throw new GeneratorException(decodedStrings[0]);
        rows = (dataCodewordCount + 1 + errorCodewordCount) / cols + 1;
        if (cols * rows >= (dataCodewordCount + 1 + errorCodewordCount) + cols)
            rows--;
        if (rows < 3)
            rows = 3;
        if (dataCodewordCount + 1 + errorCodewordCount <= cols * rows
                && cols * rows < 929)
            paddingCodewords = cols * rows - (dataCodewordCount + 1 + errorCodewordCount);
        if (compact) {
            width = ((17 * cols) + 35) * this.getXDimension();
            if (flag != 0)
                width = ((17 * cols) + 69) * this.getXDimension();
        } else
            width = ((17 * cols) + 69) * this.getXDimension();
        height = yDimension * rows;
        if (flag != 0)
            throw new GeneratorException(decodedStrings[0]);
        if (rows > 90)
            throw new GeneratorException(decodedStrings[1]);
    }

    void drawRotated(PageWriter pw) {
        int flag = BarCode.debugFlag;
        {
            float angle = this.getAngle();
            if (angle != 0) {
                pw.setDimensionsSimpleRotate(this.getX(), this.getY(), angle);
                drawBarcode(pw);
                pw.resetDimensions();
                if (flag == 0)
                    return;
            }
            drawBarcode(pw);
        }
    }

    void validateLayout() {
        int flag = BarCode.debugFlag;
        if (rows < 3)
            throw new GeneratorException(decodedStrings[8]);
        yDimension = this.getXDimension() * 3;
        if (cols > 30)
            throw new GeneratorException(decodedStrings[10]);
        if (rows > 90)
            throw new GeneratorException(decodedStrings[10]);
        if (cols * rows > 929)
            throw new GeneratorException(decodedStrings[9]);
        if (compaction == Compaction.AUTOMATIC) {
            if (cols * rows <= (dataCodewordCount + 1 + errorCodewordCount) + 2)
                throw new GeneratorException(decodedStrings[7]);
        }

        if (cols * rows <= (dataCodewordCount + 1 + errorCodewordCount))
            throw new GeneratorException(decodedStrings[7]);
        if (compact) {
            width = ((17 * cols) + 35) * this.getXDimension();
            if (flag != 0) {
                width = ((17 * cols) + 69) * this.getXDimension();
            }
        } else
            width = ((17 * cols) + 69) * this.getXDimension();
        height = yDimension * rows;
        layoutValid = true;
        if (flag != 0)
            throw new GeneratorException(decodedStrings[10]);
    }

    /**
     * Gets a value indicating whether to draw the compact PDF417.
     */
    public boolean getCompactPdf417() {
        return compact;
    }

    /**
     * Gets the compaction that is applied on the barcode.
     */
    public Compaction getCompaction() {
        return compaction;
    }

    /**
     * Gets error correction level, L1 through L8.
     */
    public ErrorCorrection getErrorCorrectionLevel() {
        return errorCorrectionLevel;
    }

    /**
     * Gets the height of the barcode
     */
    @Override
    public float getSymbolHeight() {
        if (!encoded) {
            encodeCodewords();
            encoded = false;
        }
        return height;
    }

    /**
     * Gets the width of the barcode.
     */
    @Override
    public float getSymbolWidth() {
        if (!encoded) {
            encodeCodewords();
            encoded = false;
        }
        return width;
    }

    /**
     * Gets the value to encode.
     */
    public String getValue() {
        return text;
    }

    /**
     * Gets the X-dimension in millimeters.
     */
    @Override
    public float getXDimensionMilliMeters() {
        return getXDimension() * 0.35277777777777777777777777777778f;
    }

    /**
     * Gets the X-dimension in mils.
     */
    @Override
    public float getXDimensionMils() {
        return getXDimension() * 13.888888888888888888888888888889f;
    }

    /**
     * Gets height of the bars that make up the barcode.
     */
    public float getYDimension() {
        return yDimension;
    }

    /**
     * Gets height of the bars that make up the barcode (YDimensionMilliMeters).
     */
    public float getYDimensionMilliMeters() {
        return getYDimension() * 0.35277777777777777777777777777778f;
    }

    /**
     * Gets the Y-dimension in mils.
     */
    public float getYDimensionMils() {
        return getYDimension() * 13.888888888888888888888888888889f;
    }

    /**
     * Gets the Y-dimension per centimeter.
     */
    public float getYDimensionsPerCentiMeter() {
        return yDimension * 28.346456692913385826771653543307f;
    }

    /**
     * Gets the Y-dimension per inch.
     */
    public float getYDimensionsPerInch() {
        return yDimension * 72;
    }

    boolean isEncoded() {
        return encoded;
    }

    boolean isLayoutValid() {
        return layoutValid;
    }

    /**
     * Sets a value indicating whether to draw the compact PDF417.
     */
    public void setCompactPdf417(boolean value) {
        this.compact = value;
    }

    /**
     * Sets the compaction that is applied on the barcode.
     */
    public void setCompaction(Compaction value) {
        this.compaction = value;
    }

    /**
     * Sets the error correction level (L1 through L8).
     */
    public void setErrorCorrection(ErrorCorrection value) {
        if ((codeWords.length >= 415) && value == ErrorCorrection.LEVEL8)
            throw new GeneratorException(decodedStrings[4]);
        if ((codeWords.length >= 671) && (value == ErrorCorrection.LEVEL7 || value == ErrorCorrection.LEVEL8))
            throw new GeneratorException(decodedStrings[3]);
        if ((codeWords.length >= 799) && (value == ErrorCorrection.LEVEL6 || value == ErrorCorrection.LEVEL7 || value == ErrorCorrection.LEVEL8))
            throw new GeneratorException(decodedStrings[2]);
        errorCorrectionLevel = value;
    }

    /**
     * Sets the value to encode.
     */
    public void setValue(String value) {
        text = value;
        try {
            this.value = toBytes(value);
        } catch (UnsupportedEncodingException e) {
            throw new GeneratorException(decodedStrings[11] + e);
        }
        encoded = false;
    }

    /**
     * Sets the X-dimension in millimeters.
     */
    @Override
    public void setXDimensionMilliMeters(float value) {
        this.setXDimension((value / 0.35277777777777777777777777777778f));
    }

    /**
     * Sets the X-dimension in mils.
     */
    @Override
    public void setXDimensionMils(float value) {
        this.setXDimension((value / 13.888888888888888888888888888889f));
    }

    /**
     * Sets height of the bars that make up the barcode.
     */
    public void setYDimension(float value) {
        yDimension = value;
        this.setXDimension(yDimension / 3f);
    }

    /**
     * Sets height of the bars that make up the barcode (YDimensionMilliMeters).
     */
    public void setYDimensionMilliMeters(float value) {
        this.setYDimension((value / 0.35277777777777777777777777777778f));
    }

    /**
     * Sets the Y-dimension in mils.
     */
    public void setYDimensionMils(float value) {
        this.setYDimension((value / 13.888888888888888888888888888889f));
    }

    /**
     * Sets the Y-dimension per centimeter.
     */
    public void setYDimensionsPerCentiMeter(float value) {
        yDimension = (value / 28.346456692913385826771653543307f);
        this.setXDimension(yDimension / 3f);
    }

    /**
     * Sets the Y-dimension per inch.
     */
    public void setYDimensionsPerInch(float value) {
        yDimension = (value / 72);
        this.setXDimension(yDimension / 3f);
    }
}
