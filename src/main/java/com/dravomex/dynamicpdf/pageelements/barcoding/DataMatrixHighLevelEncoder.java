/*
 * Turns a byte array into value sequences for a Data Matrix block and writes them through methods
 * inherited from DataMatrixEncoder. encodeHighLevel reads the bytes once and maps each one to
 * between one and four small values, using three character tables. It gathers these values in
 * nums. When the encoder is size limited, lastNums keeps a copy of the values that still fit the
 * capacity, and a byte that overflows starts a fresh block through flushBlock. A "~1" or "~2"
 * sequence is passed to encodeSegment, and the pending buffers are reset after that call. Values
 * left at the end are written after the loop, and finishBlock closes the result only when
 * isTerminate() is true.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.CodewordBuffer;

class DataMatrixHighLevelEncoder extends DataMatrixEncoder {

    /**
     * Character tables, built once at class load by passing each literal through toXorChars and
     * xorDecode. The value written for a byte is its position in a table, not the byte itself.
     */
    private static String c40Shift1Chars = xorDecode(toXorChars(""));

    /**
     * The value for a byte found here is its index plus 3, so index 0 gives 3. This leaves 0, 1
     * and 2 free as the prefix values used by the other branches.
     */
    private static String c40BasicChars = xorDecode(toXorChars(""));

    /**
     * Looked up only after the other tables fail to match. A hit writes prefix 2 and then the
     * index.
     */
    private static String c40Shift2Chars = xorDecode(toXorChars(""));

    /**
     * Passes its arguments to DataMatrixEncoder in that constructor's order (maxCount, type,
     * limiting, force24, lowerCaseAsC40), which differs from the order of the parameters here.
     */
    DataMatrixHighLevelEncoder(int maxCount, boolean force24, boolean limiting, DataMatrixEncodingType type, boolean lowerCaseAsC40) {
        super(maxCount, type, limiting, force24, lowerCaseAsC40);
    }

    /**
     * Maps a signed byte to 0..255 by adding 256 to negative values, so -1 gives 255 and -128
     * gives 128. Non-negative values pass through unchanged.
     */
    private static int toUnsigned10(byte val) {
        int ret = val;

        if (val < 0) {
            ret += 256;
        }

        return ret;
    }

    /**
     * XORs each character in place with a key chosen by index mod 5, so characters 0 and 5 share a
     * key, and returns the interned string. The array passed in is overwritten.
     */
    private static String xorDecode(char[] src) {
        int len = src.length;

        for (int i = 0; len > i; i++) {
            char c = src[i];
            int key;

            switch (i % 5) {
            case 0:
                key = 79;

                break;
            case 1:
                key = 39;

                break;
            case 2:
                key = 69;

                break;
            case 3:
                key = 50;

                break;
            default:
                key = 52;
            }

            c = (char) (c ^ key);

            src[i] = c;
        }

        return (new String(src)).intern();
    }

    /**
     * Returns the characters of src as a new array. A one-character input is XORed with 52 first,
     * so xorDecode applies a second XOR on top; other lengths pass through unchanged.
     */
    private static char[] toXorChars(String src) {
        char[] c = src.toCharArray();

        if (c.length == 1) {
            c[0] ^= 52;
        }

        return c;
    }

    /**
     * Returns the buffer holding the written codewords. This may be a different object from buffer
     * once flushBlock has started a new block, so callers must use the return value. nums collects
     * the values written since the last flush, and lastNums is a copy of nums taken at the last
     * byte that fit.
     */
    CodewordBuffer encodeHighLevel(byte[] data, boolean defaultMode, CodewordBuffer buffer) {
        CodewordBuffer nums = new CodewordBuffer();
        CodewordBuffer lastNums = new CodewordBuffer();
        CodewordBuffer codewords = buffer;
        int i = 0;

        // With empty data and BarCode.debugFlag zero, the loop is skipped and only the tail
        // handling below runs, where nums is empty.
        if (BarCode.debugFlag != 0 || i < data.length) {
            do {
                nextByte: {
                    // "~1" and "~2" escape sequences
                    if (defaultMode && (data[i] == 126 && i < data.length - 1 && data[i + 1] == 49 || data[i] == 126 && i + 7 < data.length && data[i + 1] == 50)) {
                        // doIt is true only for "~1", and encodeSegment is told so; the loop then
                        // skips just the two escape bytes. For "~2", the six bytes after the pair
                        // form the segment and are skipped as well.
                        boolean doIt = data[i] == 126 && i < data.length - 1 && data[i + 1] == 49 && BarCode.debugFlag == 0;

                        // The segment runs from i+2 to i+8, and for "~2" the test i+7 < length
                        // guarantees those six bytes exist. Both buffers are replaced after the
                        // call, so values gathered before the escape are not written again here.
                        codewords = encodeSegment(lastNums, nums, data, i + 2, i + 8, doIt, codewords, DataMatrixEncodingType.TEXT);

                        lastNums = new CodewordBuffer();
                        nums = new CodewordBuffer();
                        i++;

                        if (doIt) {
                            break nextByte;
                        }

                        // For "~2" at index 0 of ten bytes, i goes to 1, then 7, then 8 at the
                        // loop end, so scanning resumes right after segment bytes 2 to 7.
                        i += 6;

                        if (BarCode.debugFlag == 0) {
                            break nextByte;
                        }
                    }

                    // The tables are tried in order, and with BarCode.debugFlag zero the first
                    // match ends classification. A byte that matches nothing adds no values.
                    classify: {
                        if (c40BasicChars.indexOf((char) data[i]) >= 0) {
                            nums.append((byte) (c40BasicChars.indexOf((char) data[i]) + 3));

                            if (BarCode.debugFlag == 0) {
                                break classify;
                            }
                        }

                        // Bytes 0 to 31 become value 0 followed by the byte itself, so 13 gives 0,
                        // 13.
                        if (data[i] >= 0 && data[i] <= 31) {
                            nums.append((byte) 0);
                            nums.append(data[i]);

                            if (BarCode.debugFlag == 0) {
                                break classify;
                            }
                        }

                        // A hit gives prefix 1 and then the table index.
                        if (c40Shift1Chars.indexOf((char) data[i]) >= 0) {
                            nums.append((byte) 1);
                            nums.append((byte) c40Shift1Chars.indexOf((char) data[i]));

                            if (BarCode.debugFlag == 0) {
                                break classify;
                            }
                        }

                        if (c40Shift2Chars.indexOf((char) data[i]) >= 0) {
                            nums.append((byte) 2);
                            nums.append((byte) c40Shift2Chars.indexOf((char) data[i]));

                            if (BarCode.debugFlag == 0) {
                                break classify;
                            }
                        }

                        // extended characters are written as upper shift followed by the base character
                        if (toUnsigned10(data[i]) > 127 && toUnsigned10(data[i]) <= 255) {
                            // Drops the high bit, so 193 becomes 65, which is then looked up like
                            // an ordinary byte behind the 1, 30 prefix.
                            byte currentByte = (byte) (toUnsigned10(data[i]) - 128);

                            if (c40BasicChars.indexOf((char) currentByte) >= 0) {
                                nums.append((byte) 1);
                                nums.append((byte) 30);
                                nums.append((byte) (c40BasicChars.indexOf((char) currentByte) + 3));

                                if (BarCode.debugFlag == 0) {
                                    break classify;
                                }
                            }

                            // From here on, the 1, 30 prefix comes before whatever control or
                            // shift-table values currentByte produces.
                            nums.append((byte) 1);
                            nums.append((byte) 30);

                            if (currentByte >= 0 && currentByte <= 31) {
                                nums.append((byte) 0);
                                nums.append(currentByte);

                                if (BarCode.debugFlag == 0) {
                                    break classify;
                                }
                            }

                            if (c40Shift1Chars.indexOf((char) currentByte) >= 0) {
                                nums.append((byte) 1);
                                nums.append((byte) c40Shift1Chars.indexOf((char) currentByte));

                                if (BarCode.debugFlag == 0) {
                                    break classify;
                                }
                            }

                            if (c40Shift2Chars.indexOf((char) currentByte) >= 0) {
                                nums.append((byte) 2);
                                nums.append((byte) c40Shift2Chars.indexOf((char) currentByte));
                            }
                        }
                    }

                    // Runs only for a size-limited encoder with at least three pending values.
                    // Otherwise values simply accumulate until the tail handling after the loop.
                    sizeCheck: {
                        if (isSizeLimited() && nums.length() >= 3) {
                            // isSizeLimited() is already true here, so this reduces to the fit
                            // test: the codewords already written plus codewordsFor the pending
                            // values must fit within the capacity minus 2.
                            if (!isSizeLimited() || fitsWithin(codewords.length() + codewordsFor(nums.length()), getCapacity() - 2)) {
                                // lastNums is reallocated only when the backing array sizes
                                // differ. nums is then copied, so later appends to nums leave the
                                // snapshot unchanged.
                                if (nums.getBytes().length != lastNums.getBytes().length) {
                                    lastNums = new CodewordBuffer(nums.getBytes().length);
                                }

                                System.arraycopy(nums.getBytes(), 0, lastNums.getBytes(), 0, nums.length());
                                lastNums.setLength(nums.length());

                                if (BarCode.debugFlag == 0) {
                                    break sizeCheck;
                                }
                            }

                            // The current byte overflowed. lastNums, which lacks that byte's
                            // values, is written in TEXT mode, the block is ended and flushed, and
                            // the loop visits the byte again.
                            if (lastNums.length() > 0) {
                                if (getEncodingType() != DataMatrixEncodingType.TEXT) {
                                    endMode(getEncodingType(), codewords);
                                }

                                if (getEncodingType() != DataMatrixEncodingType.TEXT) {
                                    writeModeSwitch(DataMatrixEncodingType.TEXT, codewords);
                                }

                                encodeNumeric(lastNums, codewords);
                                // the current byte did not fit; process it again in the next block
                                i--;
                                lastNums = new CodewordBuffer();
                                nums = new CodewordBuffer();
                                endMode(getEncodingType(), codewords);
                                codewords = flushBlock(codewords);

                                if (BarCode.debugFlag == 0) {
                                    break sizeCheck;
                                }
                            }

                            // No snapshot exists when this byte alone pushed nums to three or more
                            // values and overflowed. In that case a new block is started first and
                            // all of nums goes into it.
                            if (lastNums.length() == 0 && nums.length() > 0) {
                                codewords = flushBlock(codewords);
                                writeModeSwitch(DataMatrixEncodingType.TEXT, codewords);
                                encodeNumeric(nums, codewords);
                                lastNums = new CodewordBuffer();
                                nums = new CodewordBuffer();
                            }
                        }
                    }
                }

                i++;
            } while (i < data.length);
        }

        // Writes the values still pending at the end. If they fit, or no limit applies, they go
        // into the current block after it is switched to TEXT; otherwise they go into a new block
        // from flushBlock.
        if (nums.length() > 0) {
            if (!isSizeLimited() || fitsWithin(codewords.length() + codewordsFor(nums.length()), getCapacity() - 2)) {
                if (getEncodingType() != DataMatrixEncodingType.TEXT) {
                    endMode(getEncodingType(), codewords);
                }

                if (getEncodingType() != DataMatrixEncodingType.TEXT) {
                    writeModeSwitch(DataMatrixEncodingType.TEXT, codewords);
                }

                encodeNumeric(nums, codewords);

                if (BarCode.debugFlag != 0) {
                    codewords = flushBlock(codewords);
                    writeModeSwitch(DataMatrixEncodingType.TEXT, codewords);
                    encodeNumeric(nums, codewords);
                }
            } else {
                codewords = flushBlock(codewords);
                writeModeSwitch(DataMatrixEncodingType.TEXT, codewords);
                encodeNumeric(nums, codewords);
            }
        }

        // finishBlock is applied only when isTerminate() is true; otherwise the open buffer is
        // returned so more can be written to it.
        return isTerminate() ? finishBlock(codewords) : codewords;
    }

}
