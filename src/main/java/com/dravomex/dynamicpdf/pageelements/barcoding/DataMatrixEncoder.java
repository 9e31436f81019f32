/*
 * Holds the encoding state shared by the Data Matrix mode encoders: the current encoding type, the
 * capacity limit and the list of finished codeword blocks. Subclasses write codewords into a
 * CodewordBuffer, calling writeModeSwitch to latch into a mode and endMode to leave it; both
 * update the stored type, so later calls see which mode is open. flushBlock copies a full buffer
 * into the block list, starts a new buffer and resets the type, and finishBlock stores the last
 * buffer; with raw set, neither one touches the buffer. encodeDigits and writeNumber turn digit
 * runs into a codeword 241 sequence, and encodeSegment combines these steps for a run of values
 * followed by FNC1 or a number.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.CodewordBuffer;

import java.util.ArrayList;

/**
 * Base class with the mode, block and capacity bookkeeping that the mode-specific encoders share.
 */
class DataMatrixEncoder {

    /**
     * Mode currently open in the output; read by endMode and changed by writeModeSwitch, endMode
     * and flushBlock.
     */
    private DataMatrixEncodingType encodingType;
    /**
     * When false, every fitsWithin check is skipped by the short-circuit tests in the callers.
     */
    private boolean sizeLimited;
    private boolean terminate = false;
    /**
     * Codeword capacity of a block; fitsWithin keeps 4 codewords spare below it.
     */
    private int capacity;
    /**
     * Incremented by flushBlock only, not by finishBlock.
     */
    private int blockCount = 0;
    /**
     * List of byte[] blocks, created on first use by getBlocks.
     */
    private ArrayList blocks = null;
    /**
     * When true, flushBlock and finishBlock return the buffer untouched and store no block.
     */
    private boolean raw;


    /**
     * Message for the BarCodeException thrown by encodeDigits, built once when the class loads.
     */
    private static String errorMessage = xorDecode(toXorChars(""));

    /**
     * Widens a signed byte to 0..255, for example -1 becomes 255, before it is used in the triplet
     * arithmetic.
     */
    private static int toUnsigned(byte b)
    {
        int result = (int) b;
        if (result<0) {
            result += 256;
        }
        return result;
    }

    /**
     * XORs each char in place with one of five keys cycled by position modulo 5, then interns the
     * resulting string.
     */
    private static String xorDecode(char[] data)
    {
        int returnLen = data.length;
        for (int i=0; returnLen>i; i++) {
            char crypt = data[i];
            int xorValue;
            switch (i % 5) {
                case 0:
                    xorValue = 87;
                    break;
                case 1:
                    xorValue = 28;
                    break;
                case 2:
                    xorValue = 57;
                    break;
                case 3:
                    xorValue = 77;
                    break;
                default:
                    xorValue = 81;
                    break;
            }
            data[i] = (char ) (crypt ^ xorValue);
        }
        return new String(data).intern();
    }
    /**
     * Copies the string's chars; a single char is XORed with 81 before xorDecode runs.
     */
    private static char[] toXorChars(String xorValueString)
    {
        char[] data = xorValueString.toCharArray();
        if (data.length == 1) {
            data[0] = (char) (data[0] ^ 81);
        }
        return data;
    }

    DataMatrixEncoder(int capacity, DataMatrixEncodingType encType, boolean terminate, boolean sizeLimited, boolean raw) {
        this.capacity = capacity;
        this.terminate = terminate;
        this.sizeLimited = sizeLimited;
        this.encodingType = encType;
        this.raw = raw;
    }

    /**
     * Estimates the size for encodeNumeric: 2 codewords per full triplet, plus 4 when one or two
     * values remain. For example 7 values give 4 + 4 = 8. encodeSegment compares this estimate
     * against the capacity.
     */
    int codewordsFor(int input) {

        int triplets = input / 3;

        int results = 0 + (triplets * 2);

        int extra = (input % 3);
        if (extra != 0) {
            results += 4;

        }
        return results;

    }

    DataMatrixEncodingType getEncodingType() {
        return this.encodingType;
    }

    /**
     * Unless raw is set, closes the open mode, stores the used part of the buffer as a new block,
     * counts it and returns an empty buffer.
     */
    CodewordBuffer flushBlock(CodewordBuffer codewordBuffer) {
        if (!this.raw)
        {


            this.endMode(this.getEncodingType(), codewordBuffer);
            // Only the used length is copied, since the backing array may be larger.
            byte[] block = new byte[codewordBuffer.length()];



            System.arraycopy(codewordBuffer.getBuffer(), 0, block, 0, codewordBuffer.length());

            this.getBlocks().add(block);

            // The caller must replace its buffer with this return value; anything written to the
            // old buffer is not stored.
            codewordBuffer = new CodewordBuffer();



            this.blockCount++;



            // A new block starts with no mode open, so the next writeModeSwitch must latch again.
            this.setEncodingType(DataMatrixEncodingType.AUTOASCII);
        }
        return codewordBuffer;

    }

    /**
     * Appends codeword 241, then the number in one to three codewords depending on its size;
     * numbers above 999999 append only nothing. For example 5 gives 241, 6, and 1000 gives 241,
     * 131, 112, since 1000 - 127 = 873 = 3*254 + 111.
     */
    void writeNumber(int number, CodewordBuffer codewordBuffer)  {
        int debugFlag = BarCode.debugFlag;
        if (number <= 126) {
            codewordBuffer.append((byte)241);
            codewordBuffer.append((byte)(0x1 + number));
            if (debugFlag == 0) {
                return;
            }
        }
        if ((number > 126) && (number <= 16382)) {
            codewordBuffer.append((byte)241);
            codewordBuffer.append((byte)((number - 127) / 254 + 128));
            codewordBuffer.append((byte)((number - 127) % 254 + 1));
            if (debugFlag == 0) {
                return;
            }
        }
        if ((number > 16382) && (number <= 999999)) {
            codewordBuffer.append((byte)241);
            // Example: 20000 - 16383 = 3617; 3617/64516 = 0 gives 192, 3617/254 = 14 gives 15, and
            // 3617 % 254 = 61 gives 62.
            codewordBuffer.append((byte)((number - 16383) / 64516 + 192));
            codewordBuffer.append((byte)((number - 16383) / 254 % 254 + 1));
            codewordBuffer.append((byte)((number - 16383) % 254 + 1));
        }
    }

    void setEncodingType(DataMatrixEncodingType encodingType)
    {
        this.encodingType = encodingType;
    }

    /**
     * Closes the current mode, chosen by the stored type's value rather than by the encType
     * argument. Values 1, 2, 4 and 9 only record ASCII and write no codeword; 8 appends 124, and
     * 5, 6 and 7 append 254, after which the type becomes AUTOASCII. Any other value writes
     * nothing.
     */
    void endMode(DataMatrixEncodingType encType, CodewordBuffer codewordBuffer) {
        int debugFlag = BarCode.debugFlag;
        switch (this.getEncodingType().getValue()) {
            case 1:
            case 2:
            case 4:
            case 9:
                this.setEncodingType(DataMatrixEncodingType.ASCII);
                if (debugFlag == 0) {
                    return;
                }
            case 8:
                // the unlatch value 31 in the first six bits of a codeword (011111 00)
                codewordBuffer.append((byte)124);
                this.setEncodingType(DataMatrixEncodingType.AUTOASCII);
                if (debugFlag == 0) {
                    return;
                }
            case 5:
            case 6:
            case 7:
                codewordBuffer.append((byte)254);
                this.setEncodingType(DataMatrixEncodingType.AUTOASCII);
                return;
        }
    }

    /**
     * Packs the values in cb1 into codeword pairs in cb2 with 1600*a + 40*b + c + 1, padding a
     * short final group with zeros: two leftovers give 1600*a + 40*b + 1, and one gives 1600*a +
     * 1. For example a final pair 4, 5 gives 6400 + 200 + 1 = 6601, written as 25 and 201. It then
     * calls endMode unless the type's value is 1.
     */
    void encodeNumeric(CodewordBuffer cb1, CodewordBuffer cb2) {
        int debugFlag = BarCode.debugFlag;
        int length = cb1.length();
        int remainder = (length % 3);
        int x;
        x = 0;
        if (remainder == x) {
            x = 0;
            // x <= length - 2 behaves like x < length when length is a multiple of 3; an empty cb1
            // skips the loop.
            if ((debugFlag != 0) || (x <= length - 2)) {
                do {

                    int value = toUnsigned(cb1.get(x)) * 1600 + toUnsigned(cb1.get(x + 1)) * 40 + toUnsigned(cb1.get(x + 2)) + 1;
                    cb2.append((byte)(value / 256));
                    cb2.append((byte)(value % 256));
                    x = x + 3;
                }
                while (x <= length - 2);
            }
        } else {
            int bound = length - remainder;
            x = 0;
            if ((debugFlag != 0) || (x < bound)) {
                do {

                    int value = toUnsigned(cb1.get(x)) * 1600 + toUnsigned(cb1.get(x + 1)) * 40 + toUnsigned(cb1.get(x + 2)) + 1;
                    cb2.append((byte)(value / 256));
                    cb2.append((byte)(value % 256));


                    x = x + 3;
                }
                while (x < bound);
            }
            if (remainder == 2) {
                int value = toUnsigned(cb1.get(bound)) * 1600 + toUnsigned(cb1.get(bound + 1)) * 40 + 1;
                cb2.append((byte)(value / 256));
                cb2.append((byte)(value % 256));
                if (debugFlag == 0) {
                    if (this.getEncodingType().getValue() != 1) {
                        this.endMode(this.encodingType, cb2);
                        return;
                    }
                    return;
                }
            }
            if (remainder == 1) {
                int value = toUnsigned(cb1.get(bound)) * 1600 + 1;
                cb2.append((byte)(value / 256));
                cb2.append((byte)(value % 256));
            }
        }
        if (this.getEncodingType().getValue() != 1) {
            this.endMode(this.encodingType, cb2);

        }
    }

    /**
     * Writes the pending values (cb1 if it has any, otherwise cb2) in encodingType through
     * encodeNumeric. It then writes FNC1 when fnc1 is set, otherwise the digits
     * barData[start..len) as a number through encodeDigits; len is an end index. Under a size
     * limit, the values must fit within capacity - 2 (at most capacity - 6 codewords) and the
     * marker within capacity, and whatever does not fit moves into a new block. The returned
     * buffer differs from output after a flush.
     */
    CodewordBuffer encodeSegment(CodewordBuffer cb1, CodewordBuffer cb2, byte[] barData, int start, int len, boolean fnc1, CodewordBuffer output, DataMatrixEncodingType encodingType) {
        int debugFlag = BarCode.debugFlag;

        // Codewords reserved for the marker: 1 for FNC1, or 4 for a number.
        int lenFnc1 = 4;
        if (fnc1 == true) {
            lenFnc1 = 1;
            if (debugFlag != 0) {
                lenFnc1 = 4;
            }
        }
        if (cb1.length() > 0) {


            // Checks whether the pending values fit, using the codewordsFor estimate.
            if (!this.isSizeLimited() || this.fitsWithin(output.length() + this.codewordsFor(cb1.length()), this.getCapacity() - 2)) {
                if (this.getEncodingType().getValue() != (encodingType.getValue())) {
                    this.writeModeSwitch(encodingType, output);
                    this.setEncodingType(encodingType);
                }

                this.encodeNumeric(cb1, output);

                if (this.getEncodingType().getValue() != DataMatrixEncodingType.AUTOASCII.getValue()) {
                    this.endMode(this.getEncodingType(), output);
                }

                if (!this.isSizeLimited() || this.fitsWithin(output.length() + lenFnc1, this.getCapacity())) {
                    if (fnc1 == true) {
                        output.append((byte)232); // FNC1

                        if (debugFlag == 0) {
                            return output;
                        }
                    }
                    this.encodeDigits(barData, start, len, output);
                    if (debugFlag == 0) {
                        return output;
                    }

                }
                output = this.flushBlock(output);
                if (fnc1 == true) {
                    output.append((byte)232); // FNC1

                    if (debugFlag == 0) {
                        return output;
                    }
                }
                this.encodeDigits(barData, start, len, output);
                if (debugFlag == 0) {
                    return output;
                }
            }
            // The values do not fit, so a new block is started, the mode is latched again there,
            // and the values and marker are written into it.
            output = this.flushBlock(output);
            this.writeModeSwitch(encodingType, output);
            this.encodeNumeric(cb1, output);

            if (this.getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
                this.endMode(this.getEncodingType(), output);
            }
            if (fnc1 == true) {
                output.append((byte)232); // FNC1

                if (debugFlag == 0) {
                    return output;
                }
            }
            this.encodeDigits(barData, start, len, output);
            if (debugFlag == 0) {
                return output;
            }
        }


        // cb2 is used only when cb1 is empty, with the same fit-or-flush steps as above.
        if (((cb1.length() == 0)) && ((cb2.length() > 0))) {

            if (!this.isSizeLimited() || this.fitsWithin(output.length() + this.codewordsFor(cb2.length()), this.getCapacity() - 2)) {

                if (this.getEncodingType() != encodingType) {
                    this.writeModeSwitch(encodingType, output);
                    this.setEncodingType(encodingType);
                }

                this.encodeNumeric(cb2, output);

                if (this.getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
                    this.endMode(this.getEncodingType(), output);
                }

                if (!this.isSizeLimited() || this.fitsWithin(output.length() + lenFnc1, this.getCapacity())) {

                    if (fnc1 == true) {
                        output.append((byte)232); // FNC1

                        if (debugFlag == 0) {
                            return output;
                        }
                    }
                    this.encodeDigits(barData, start, len, output);
                    if (debugFlag == 0) {
                        return output;
                    }
                }

                output = this.flushBlock(output);




                if (fnc1 == true) {

                    output.append((byte)232); // FNC1

                    if (debugFlag == 0) {
                        return output;
                    }
                }
                this.encodeDigits(barData, start, len, output);
                if (debugFlag == 0) {
                    return output;
                }
            }


            output = this.flushBlock(output);



            this.writeModeSwitch(encodingType, output);


            this.encodeNumeric(cb2, output);


            if (this.getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
                this.endMode(this.getEncodingType(), output);
            }


            if (fnc1 == true) {
                output.append((byte)232); // FNC1

                if (debugFlag == 0) {
                    return output;
                }
            }
            this.encodeDigits(barData, start, len, output);
            if (debugFlag == 0) {
                return output;
            }
        }

        // Nothing is pending, so only the mode is closed and the marker is written.
        if (cb1.length() == 0) {




            if (this.getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
                this.endMode(this.getEncodingType(), output);
            }

            if (!this.isSizeLimited() || this.fitsWithin(output.length() + lenFnc1, this.getCapacity())) {
                if (fnc1 == true) {
                    output.append((byte)232); // FNC1

                    if (debugFlag == 0) {
                        return output;
                    }
                }

                this.encodeDigits(barData, start, len, output);
                if (debugFlag == 0) {
                    return output;
                }
            }

            output = this.flushBlock(output);


            if (fnc1 == true) {
                output.append((byte)232); // FNC1
                if (debugFlag == 0) {
                    return output;
                }
            }
            this.encodeDigits(barData, start, len, output);
        }
        return output;
    }

    void setBlocks(ArrayList blockArray) {
        this.blocks = blockArray;
    }

    /**
     * Reads the digits in bytes[startIndex..endIndex) as one decimal number and writes it with
     * writeNumber; any non-digit throws BarCodeException. The running value is multiplied by ten
     * after each digit and divided by ten at the end: "123" gives 10, 120, 1230 and then 123. With
     * debugFlag zero, an empty range writes the number 0.
     */
    void encodeDigits(byte[] bytes, int startIndex, int endIndex, CodewordBuffer output) {
        int debugFlag = BarCode.debugFlag;
        int nbr = 0;
        if ((debugFlag != 0) || (startIndex < endIndex)) {
            for (;;) {
                // only the digits '0'..'9' are accepted
                if ((bytes[startIndex] > 47) && (bytes[startIndex] < 58)) {
                    nbr = (nbr + (bytes[startIndex] - 48)) * 10;
                    if (debugFlag == 0) {
                        ++startIndex;
                        if (startIndex >= endIndex) {
                            break;
                        }
                        continue;
                    }
                }
                throw new BarCodeException(errorMessage);
            }
        }
        this.writeNumber(nbr / 10, output);
    }



    /**
     * Returns true when current is at least 4 below capacity; for example capacity 20 accepts up
     * to 16.
     */
    boolean fitsWithin(int current, int capacity) {
        int limit=capacity - 4;
        return current <= limit;
    }

    /**
     * Like flushBlock, but leaves blockCount unchanged and the stored type as endMode set it.
     */
    CodewordBuffer finishBlock(CodewordBuffer codewordBuffer)
    {
        if (!this.raw)
        {

            this.endMode(this.getEncodingType(), codewordBuffer);
            byte[] block = new byte[codewordBuffer.length()];


            System.arraycopy(codewordBuffer.getBuffer(), 0, block, 0, codewordBuffer.length());

            this.getBlocks().add(block);

            codewordBuffer = new CodewordBuffer();

        }
        return codewordBuffer;
    }

    /**
     * Creates the block list on first access, so callers never see null.
     */
    ArrayList getBlocks() {
        if (this.blocks == null) {
            this.blocks = new ArrayList();
        }
        return this.blocks;
    }

    void setBlockCount(int count) {
        this.blockCount = count;
    }

    /**
     * Appends the latch codeword for encType and records it as the current type: 9 gives 231, 5
     * gives 230, 6 gives 239, 8 gives 240 and 7 gives 238. Value 1 only records AUTOASCII, and
     * other values do nothing. It writes no unlatch for the mode being left.
     */
    void writeModeSwitch(DataMatrixEncodingType encType, CodewordBuffer buffer) {
        int debugFlag = BarCode.debugFlag;




        switch (encType.getValue()) {
            case 9:
                buffer.append((byte)231);
                this.setEncodingType(DataMatrixEncodingType.BASE256);
                if (debugFlag == 0) {
                    return;
                }
            case 5:
                buffer.append((byte)230);
                this.setEncodingType(DataMatrixEncodingType.C40);
                if (debugFlag == 0) {
                    return;
                }
            case 6:
                buffer.append((byte)239);
                this.setEncodingType(DataMatrixEncodingType.TEXT);
                if (debugFlag == 0) {
                    return;
                }
            case 8:
                buffer.append((byte)240);
                this.setEncodingType(DataMatrixEncodingType.EDIFACT);
                if (debugFlag == 0) {
                    return;
                }
            case 7:
                buffer.append((byte)238);
                this.setEncodingType(DataMatrixEncodingType.ANSIX12);
                if (debugFlag == 0) {
                    return;
                }
            case 1:
                this.setEncodingType(DataMatrixEncodingType.AUTOASCII);
        }

    }

    /**
     * Same list as getBlocks; the segment accessors share the block list and the block count.
     */
    ArrayList getSegments() {
        return this.getBlocks();
    }

    void setSegments(ArrayList segments) {
        this.blocks = segments;
    }

    int getSegmentCount() {
        return this.blockCount;
    }

    /**
     * Writes the same counter as setBlockCount.
     */
    void setSegmentCount(int count) {
        this.blockCount = count;
    }

    int getBlockCount() {
        return this.blockCount;
    }

    int getCapacity() {
        return this.capacity;
    }

    boolean isSizeLimited() {
        return this.sizeLimited;
    }

    boolean isTerminate() {
        return this.terminate;
    }
}
