/*
 * Encodes a byte string in Data Matrix ANSI X12 mode, using the block, latch and number helpers of
 * DataMatrixEncoder. encodeData walks the input once and turns each accepted character into its
 * X12 value in a pending buffer. It hands those values to encodeX12, which packs them into
 * codeword pairs, when it meets a '~1' or '~2' marker, when capacity runs out, or at the end of
 * the input. When the encoder is size limited and three or more values are pending, each new value
 * is checked with x12CodewordCount and fitsWithin, and data that no longer fits goes into a new
 * block through flushBlock. The current encoding type is stored in the base class and changed by
 * writeModeSwitch and endMode, so an X12 latch is written only when that type is not already
 * ANSIX12.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.CodewordBuffer;

/**
 * Adds X12 character mapping and triplet packing to the shared Data Matrix encoder state.
 */
class DataMatrixAnsiX12Encoder extends DataMatrixEncoder {

    /**
     * Forwards its arguments to the base constructor in a different order (capacity, encType,
     * terminate, sizeLimited, raw), so callers must follow this constructor's order, not the base
     * class's.
     */
    public DataMatrixAnsiX12Encoder(int capacity, boolean sizeLimited, boolean terminate, DataMatrixEncodingType encType, boolean raw) {
        super(capacity, encType, terminate, sizeLimited, raw);
    }

    /**
     * Widens a signed byte to its 0..255 value, for example -24 becomes 232, so values stored as
     * bytes in a CodewordBuffer are read back as non-negative ints.
     */
    private static int toUnsigned5(byte b)
    {
        int result = (int) b;
        if (result<0) {
            result += 256;
        }
        return result;
    }

    /**
     * Packs the X12 values in cb (each 0..39) three at a time into two codewords in
     * codewordBuffer, using 1600*c1 + 40*c2 + c3 + 1. For example "ABC" maps to 14, 15, 16, giving
     * 22400 + 600 + 16 + 1 = 23017, which is written as 89 and 233. The caller must already have
     * latched into X12. When the count is not a multiple of three, the one or two values left over
     * cannot form a triplet and are written as ASCII codewords after the mode is closed.
     */
    private void encodeX12(CodewordBuffer cb, CodewordBuffer codewordBuffer)
    {
        int debugFlag = BarCode.debugFlag;

        int value;
        int bound = cb.length();
        // Number of trailing values (0, 1 or 2) left after the whole triplets.
        int drop = cb.length()%3;
        int next;
        int y;
        next = 0;
        // With nothing left over, every value belongs to a triplet and the mode stays open for the
        // caller to close.
        if (drop == 0) {
            next = 0;
            // With debugFlag zero, an empty cb skips the do-while, whose first pass would
            // otherwise read indexes 0..2 of an empty buffer.
            if ((debugFlag != 0) || (next < bound)) {
                do {
                    // Dividing by 256 and taking the remainder split the value into a high and a
                    // low codeword. The largest value, 39*1600 + 39*40 + 39 + 1 = 64000, stays
                    // below 65536, so two bytes always suffice.
                    value = (toUnsigned5(cb.get(next))) * 1600 + (toUnsigned5(cb.get((next + 1)))) * 40 + (toUnsigned5(cb.get((next + 2))) + 1);
                    codewordBuffer.append((byte) (value / 256));
                    codewordBuffer.append((byte)(value % 256));

                    next = next + 3;
                }
                while (next < bound);
            }
        }
        else {
            // y is the index of the first leftover value; only the triplets before it are packed.
            y = cb.length() - drop;
            int pos = 0;
            if ((debugFlag != 0) || (pos < y)) {
                do {
                    value = (toUnsigned5(cb.get(pos))) * 1600 + (toUnsigned5(cb.get(pos + 1))) * 40 + (toUnsigned5(cb.get(pos + 2))) + 1;
                    codewordBuffer.append((byte) (value / 256));
                    codewordBuffer.append((byte) (value % 256));




                    pos = pos + 3;
                }
                while (pos < y);
            }
            // Closes the open mode through endMode before the leftovers, so they are read as plain
            // ASCII codewords; no unlatch is written when the type is already AUTOASCII.
            if (this.getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
                this.endMode(this.getEncodingType(), codewordBuffer);

            }
            // values left over after the last triplet are written as ASCII codewords
            next = 0;
            if ((debugFlag != 0) || (next < drop)) {
                do {
                    // Each leftover value is turned back into the ASCII codeword of its source
                    // character, which is the character code plus one: 0 (CR, 13) gives 14, 1
                    // ('*') gives 43, 2 ('>') gives 63 and 3 (space) gives 33.
                    if ((toUnsigned5(cb.get((y + next)))) == 0) {
                        codewordBuffer.append((byte)14);
                    }

                    else if ((toUnsigned5(cb.get((y + next)))) == (1)) {
                        codewordBuffer.append((byte)43);
                    }

                    else if ((toUnsigned5(cb.get((y + next)))) == 2) {
                        codewordBuffer.append((byte)63);
                    }

                    else if ((toUnsigned5(cb.get((y + next)))) == 3) {
                        codewordBuffer.append((byte)33);
                    }

                    else if ((toUnsigned5(cb.get((y + next)))) >= 4 && ((toUnsigned5(cb.get((y + next)))) <= 13)) {
                        // Digit values 4..13 plus 45 give 49..58, that is '0'..'9' plus one; value
                        // 4 ('0', 48) gives 49.
                        codewordBuffer.append((byte)(toUnsigned5(cb.get((y + next))) + 45));
                    }

                    else if ((toUnsigned5(cb.get((y + next)))) >= 14 && (toUnsigned5(cb.get((y + next)))) <= 39) {
                        // Letter values 14..39 plus 52 give 66..91, that is 'A'..'Z' plus one;
                        // value 14 ('A', 65) gives 66.
                        codewordBuffer.append((byte)(toUnsigned5(cb.get((y + next))) + 52));
                    }
                }
                while (++next < drop);
            }
        }
    }

    /**
     * Estimates how many codewords encodeX12 needs for a given number of values, for the capacity
     * checks. It counts two per full triplet, plus 3 when one value is left over and 5 when two
     * are. For example 7 values give 2*2 + 3 = 7, and 8 values give 4 + 5 = 9.
     */
    private int x12CodewordCount(int nByteArrayLen) {
        int nLen = nByteArrayLen / 3;
        int nCount = 0;
        nCount = nCount + (nLen * 2);
        if ((nByteArrayLen % 3) != 0) {
            nCount = nCount + 3;
            if ((nByteArrayLen % 3) != 1) {
                nCount = nCount + 1;
                ++nCount;
            }
        }
        return nCount;
    }

    /**
     * Rebuilds a string by XORing each char in place with one of five keys chosen by its position
     * modulo 5, then interns the result. The array passed in is overwritten.
     */
    private static String xorDecode(char[] data)
    {
        int returnLen = data.length;
        for (int i=0; returnLen>i; i++) {
            char crypt = data[i];
            int xorValue;
            switch (i % 5) {
                case 0:
                    xorValue = 119;
                    break;
                case 1:
                    xorValue = 77;
                    break;
                case 2:
                    xorValue = 91;
                    break;
                case 3:
                    xorValue = 14;
                    break;
                default:
                    xorValue = 20;
                    break;
            }
            data[i] = (char ) (crypt ^ xorValue);
        }
        return new String(data).intern();
    }
    /**
     * Copies the string into a new char array; a single char is first XORed with 20, before
     * xorDecode applies its own key.
     */
    private static char[] toXorChars(String xorValueString)
    {
        char[] data = xorValueString.toCharArray();
        if (data.length == 1) {
            data[0] = (char) (data[0] ^ 20);
        }
        return data;
    }

    /**
     * Message for every BarCodeException this class throws, built once when the class loads.
     */
    private static String errorMessage = xorDecode(toXorChars(""));


    /**
     * Encodes bytes into codewordBuffer and returns the buffer now in use, which is a new one
     * after any flushBlock, so callers must keep the return value. cb1 holds the X12 values read
     * since the last write; cb2 holds the last copy of cb1 that was confirmed to fit, so on
     * overflow everything up to the previous character can still go into the current block. When
     * use is true, '~1' is written as FNC1 and '~2' plus six digits as a number through
     * encodeDigits. Any byte outside CR, '*', '>', space, '0'..'9' and 'A'..'Z' throws
     * BarCodeException.
     */
    CodewordBuffer encodeData(byte[] bytes, boolean use, CodewordBuffer codewordBuffer)
    {
        int debugFlag = BarCode.debugFlag;
        int index=0;
        CodewordBuffer cb1 = new CodewordBuffer();
        CodewordBuffer cb2 = new CodewordBuffer();
        index = 0;
        // With debugFlag zero, an empty input skips the loop, and only the terminate step at the
        // end runs.
        if ((debugFlag != 0) || (index < bytes.length)) {
            do {
                // "~1" is FNC1, "~2" is followed by six digits
                if (use && ((bytes[index] == 126 && index < bytes.length - 1 && bytes[index + 1] == 49) || (bytes[index] == 126 && index + 8 <= bytes.length && bytes[index + 1] == 50))) {

                    // A saved copy in cb2 means X12 data is pending and must be written before the
                    // marker.
                    if (cb2.length() > 0) {
                        // The estimate for cb1 is checked against capacity minus one; with
                        // fitsWithin's margin of 4, the block then holds at most capacity - 5
                        // codewords.
                        if (!this.isSizeLimited() || this.fitsWithin(codewordBuffer.length() + this.x12CodewordCount(cb1.length()), this.getCapacity() - 1)) {
                            if (this.getEncodingType() != DataMatrixEncodingType.ANSIX12) {
                                this.endMode(this.getEncodingType(), codewordBuffer);

                                this.writeModeSwitch(DataMatrixEncodingType.ANSIX12, codewordBuffer);

                            }
                            this.encodeX12(cb2, codewordBuffer);
                            cb1 = new CodewordBuffer();
                            cb2 = new CodewordBuffer();
                            if (this.getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
                                this.endMode(this.getEncodingType(), codewordBuffer);
                            }
                            // Codewords reserved for the marker: 2 for FNC1, or 4 for a '~2'
                            // number (241 plus up to three value codewords from writeNumber).
                            int fnc1_length = 4;
                            if (bytes[index] == 126 && index < bytes.length - 1 && bytes[index + 1] == 49 && debugFlag == 0) {
                                fnc1_length = 2;
                            }
                            if (!this.isSizeLimited() || this.fitsWithin(codewordBuffer.length() + fnc1_length, this.getCapacity())) {
                                // For '~1', index moves onto the '1' and the loop's ++index steps
                                // past it, so both marker bytes are consumed.
                                if (bytes[index] == 126 && index < bytes.length - 1 && bytes[index + 1] == 49) {
                                    codewordBuffer.append((byte)232); // FNC1
                                    if (debugFlag == 0) {
                                        ++index;
                                        continue;
                                    }
                                }
                                // For '~2', the six digits at index+2..index+7 become one number.
                                // index += 6 plus the ++index here and in the loop condition lands
                                // on index+8, just past the marker and its digits.
                                this.encodeDigits(bytes, index + 2, index + 8, codewordBuffer);
                                index += 6;
                                if (debugFlag == 0) {
                                    ++index;
                                    continue;
                                }
                            }
                            // The marker does not fit, so the current block is closed and the
                            // marker starts the next block.
                            codewordBuffer = this.flushBlock(codewordBuffer);
                            if (bytes[index] == 126 && index < bytes.length - 1 && bytes[index + 1] == 49) {
                                codewordBuffer.append((byte)232); // FNC1
                                if (debugFlag != 0) {
                                    this.encodeDigits(bytes, index + 2, index + 8, codewordBuffer);
                                    index += 6;
                                }
                            } else {
                                this.encodeDigits(bytes, index + 2, index + 8, codewordBuffer);
                                index += 6;
                            }
                            ++index;
                            if (debugFlag == 0) {
                                continue;
                            }
                        }
                        // The pending data did not fit, so the block is flushed first, and the new
                        // block receives a fresh latch, the data and then the marker.
                        codewordBuffer = this.flushBlock(codewordBuffer);
                        if (this.getEncodingType() != DataMatrixEncodingType.ANSIX12) {
                            this.endMode(this.getEncodingType(), codewordBuffer);

                            this.writeModeSwitch(DataMatrixEncodingType.ANSIX12, codewordBuffer);

                        }
                        this.encodeX12(cb2, codewordBuffer);
                        if (this.getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
                            this.endMode(this.getEncodingType(), codewordBuffer);

                        }
                        if (bytes[index] == 126 && index < bytes.length - 1 && bytes[index + 1] == 49) {
                            codewordBuffer.append((byte)232); // FNC1
                            if (debugFlag != 0) {
                                this.encodeDigits(bytes, index + 2, index + 8, codewordBuffer);
                                index += 6;
                            }
                        } else {
                            this.encodeDigits(bytes, index + 2, index + 8, codewordBuffer);
                            index += 6;
                        }
                        cb2 = new CodewordBuffer();
                        cb1 = new CodewordBuffer();
                        ++index;
                        if (debugFlag == 0) {
                            continue;
                        }
                    }


                    // No saved copy exists (not size limited, or fewer than three values) but
                    // values are pending: they are written first, then the marker.
                    if ((cb2.length() == 0) && (cb1.length() > 0)) {
                        // With fewer than three values no X12 latch is written, because encodeX12
                        // then has no triplet and writes them straight as ASCII leftovers.
                        if (cb1.length() >= 3 && this.getEncodingType() != DataMatrixEncodingType.ANSIX12) {
                            this.endMode(this.getEncodingType(), codewordBuffer);

                            this.writeModeSwitch(DataMatrixEncodingType.ANSIX12, codewordBuffer);

                        }
                        this.encodeX12(cb1, codewordBuffer);
                        cb1 = new CodewordBuffer();
                        if (this.getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
                            this.endMode(this.getEncodingType(), codewordBuffer);

                        }
                        if ((bytes[index] == 126) && (index < bytes.length - 1) && (bytes[index + 1] == 49)) {

                            codewordBuffer.append((byte) 232); // FNC1
                            if (debugFlag != 0) {
                                this.encodeDigits(bytes, index + 2, index + 8, codewordBuffer);
                                index += 6;
                            }
                        } else {
                            this.encodeDigits(bytes, index + 2, index + 8, codewordBuffer);
                            index += 6;
                        }

                        ++index;
                        if (debugFlag == 0) {
                            continue;
                        }
                    }
                    // Nothing is pending, so any open mode is closed and only the marker is
                    // written, in a new block if it does not fit.
                    if (cb2.length() == 0) {
                        if (this.getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
                            this.endMode(this.getEncodingType(), codewordBuffer);

                        }
                        int fnc1_length = 4;
                        if (bytes[index] == 126 && index < bytes.length - 1 && bytes[index + 1] == 49 && debugFlag == 0) {
                            fnc1_length = 2;
                        }

                        if (!this.isSizeLimited() || this.fitsWithin(codewordBuffer.length() + fnc1_length, this.getCapacity())) {
                            if (bytes[index] == 126 && index < bytes.length - 1 && bytes[index + 1] == 49) {
                                codewordBuffer.append((byte)232); // FNC1
                                if (debugFlag == 0) {
                                    ++index;
                                    continue;
                                }
                            }
                            this.encodeDigits(bytes, index + 2, index + 8, codewordBuffer);
                            index += 6;
                            if (debugFlag == 0) {
                                ++index;
                                continue;
                            }
                        }
                        codewordBuffer = this.flushBlock(codewordBuffer);
                        if (bytes[index] == 126 && index < bytes.length - 1 && bytes[index + 1] == 49) {
                            codewordBuffer.append((byte)232); // FNC1
                            if (debugFlag != 0) {
                                this.encodeDigits(bytes, index + 2, index + 8, codewordBuffer);
                                index += 6;
                            }
                        } else {
                            this.encodeDigits(bytes, index + 2, index + 8, codewordBuffer);
                            index += 6;
                        }
                        ++index;
                        if (debugFlag == 0) {
                            continue;
                        }
                    }
                }
                // Only CR, '*', '>', space, digits and capital letters have X12 values; any other
                // byte falls through to the throw in the else branch.
                if ((bytes[index] >= 65) && (bytes[index] <= 90) || (bytes[index] >= 48) && (bytes[index] <= 57) || (bytes[index] == 32) || (bytes[index] == 13) || (bytes[index] == 42) || (bytes[index] == 62)) {
                    // X12 values: CR = 0, '*' = 1, '>' = 2, space = 3, digits 4..13, letters 14..39
                    if (bytes[index] == 13) {
                        cb1.append((byte) 0);
                    } else
                    {
                        if (bytes[index] == 42) {
                            cb1.append((byte)1);
                        } else
                        {
                            if (bytes[index] == 62) {
                                cb1.append((byte)2);
                            } else
                            {
                                if (bytes[index] == 32) {
                                    cb1.append((byte)3);
                                } else
                                {
                                    if ((bytes[index] >= 48) && (bytes[index] <= 57)) {
                                        // '0' (48) minus 44 gives 4, and '9' gives 13.
                                        cb1.append((byte) (bytes[index] - 44));
                                    } else
                                    {
                                        if ((bytes[index] >= 65) && (bytes[index] <= 90)) {
                                            // 'A' (65) minus 51 gives 14, and 'Z' gives 39.
                                            cb1.append((byte)(bytes[index] - 51));
                                            if (debugFlag != 0) {
                                                throw new BarCodeException(errorMessage);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }


                    // Capacity is tracked only when the encoder is size limited and at least one
                    // full triplet is pending.
                    if ((this.isSizeLimited()) && (cb1.length() >= 3))   {
                        // If everything read so far still fits, cb2 is refreshed to match cb1 and
                        // reading continues.
                        if (!this.isSizeLimited() || this.fitsWithin(codewordBuffer.length() + this.x12CodewordCount(cb1.length()), this.getCapacity() - 1)) {
                            // keep a copy of the data that still fits
                            if (cb1.getBuffer().length != cb2.getBuffer().length) {
                                cb2 = new CodewordBuffer(cb1.getBuffer().length);
                            }

                            System.arraycopy(cb1.getBuffer(), 0, cb2.getBuffer(), 0, cb1.length());
                            cb2.setLength(cb1.length());
                            if (debugFlag == 0) {
                                continue;
                            }
                        }

                        // Even the first triplet does not fit in this block, so the block is
                        // closed and all of cb1 is written into a fresh one.
                        if ((cb2.length() == 0) && (cb1.length() > 0)) {
                            codewordBuffer = this.flushBlock(codewordBuffer);
                            if (this.getEncodingType() != DataMatrixEncodingType.ANSIX12) {
                                this.endMode(this.getEncodingType(), codewordBuffer);

                                this.writeModeSwitch(DataMatrixEncodingType.ANSIX12, codewordBuffer);

                            }
                            this.encodeX12(cb1, codewordBuffer);
                            cb1 = new CodewordBuffer();
                            cb2 = new CodewordBuffer();
                            if (debugFlag == 0) {
                                continue;
                            }
                        }

                        // cb1 differs from cb2 only by the current byte's value, so cb2 is written
                        // into the current block, the block is closed, and the byte is handled
                        // again in the next block.
                        if (cb2.length() > 0) {
                            if (this.getEncodingType() != DataMatrixEncodingType.ANSIX12) {
                                this.endMode(this.getEncodingType(), codewordBuffer);

                                this.writeModeSwitch(DataMatrixEncodingType.ANSIX12, codewordBuffer);

                            }
                            this.encodeX12(cb2, codewordBuffer);
                            // the current byte is read again for the next block
                            --index;
                            cb1 = new CodewordBuffer();
                            cb2 = new CodewordBuffer();
                            codewordBuffer = this.flushBlock(codewordBuffer);
                        }
                    }

                } else {
                    throw new BarCodeException(errorMessage);
                }
            }
            while (++index < bytes.length);
        }

        // After the loop, pending values are written into the current block if they fit, otherwise
        // into a new block.
        if (cb1.length() > 0) {
            if (!this.isSizeLimited() || this.fitsWithin(codewordBuffer.length() + this.x12CodewordCount(cb1.length()), this.getCapacity() - 1)) {
                if (this.getEncodingType() != DataMatrixEncodingType.ANSIX12) {
                    this.endMode(this.getEncodingType(), codewordBuffer);

                    this.writeModeSwitch(DataMatrixEncodingType.ANSIX12, codewordBuffer);

                }
                this.encodeX12(cb1, codewordBuffer);
                if (debugFlag == 0) {
                    // With terminate set, finishBlock stores the last buffer as a block.
                    if (this.isTerminate()) {
                        codewordBuffer = this.finishBlock(codewordBuffer);
                        return codewordBuffer;
                    }
                    return codewordBuffer;
                }
            }
            // The remainder did not fit, so it moves into a fresh block and the fit check is
            // repeated there.
            codewordBuffer = this.flushBlock(codewordBuffer);
            if (!this.isSizeLimited() || this.fitsWithin(codewordBuffer.length() + this.x12CodewordCount(cb1.length()), this.getCapacity() - 1)) {
                if (this.getEncodingType() != DataMatrixEncodingType.ANSIX12) {
                    this.endMode(this.getEncodingType(), codewordBuffer);

                    this.writeModeSwitch(DataMatrixEncodingType.ANSIX12, codewordBuffer);

                }
                this.encodeX12(cb1, codewordBuffer);
            }
        }
        // finishBlock stores the final buffer in the block list unless raw is set.
        if (this.isTerminate()) {
            codewordBuffer = this.finishBlock(codewordBuffer);
        }

        return codewordBuffer;
    }






}
