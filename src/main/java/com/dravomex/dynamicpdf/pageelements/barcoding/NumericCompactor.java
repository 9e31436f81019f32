/*
 * Checks that a run of bytes holds only ASCII digits 48 to 57 and turns it into codeword values.
 * The digits are cut into chunks of at most 44, and each chunk is parsed as a BigInteger and split
 * by toBase900 into at most 15 values, most significant first. compactNumeric converts a whole
 * array. compactFromContext starts at a position and uses a row count, both read from the
 * Pdf417CodewordEncoder context. compactNumericLimited keeps within a codeword budget. The last
 * two write their end position back to the context, so they need the context constructor. Values
 * are gathered in an int array that doubleCapacity doubles when it is full, and a trimmed copy is
 * returned.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;

import java.math.BigInteger;

class NumericCompactor {

    /**
     * Three strings decoded at class load. Index 0 is the exception message for a non-digit byte,
     * index 1 is the starting value of the chunk strings, and index 2 is parsed in toBase900 as
     * the divisor.
     */
    private static String[] messages = new String[] {xorDecode(toCharArray("")), xorDecode(toCharArray("")), xorDecode(toCharArray(""))};

    /**
     * Supplies the data, row count and start position, and receives the end position and leftover
     * budget. It stays null with the no-argument constructor, so compactFromContext and
     * compactNumericLimited then fail with NullPointerException.
     */
    private Pdf417CodewordEncoder context;

    NumericCompactor() {}

    NumericCompactor(Pdf417CodewordEncoder context) {
        this.context = context;
    }

    /**
     * Repeatedly takes the remainder and quotient by the divisor, stores the remainder and
     * continues with the quotient. It stops when the quotient equals stopValue or 15 values exist,
     * so the 15-slot array cannot overflow. The filled prefix is then copied and reversed, so
     * remainders r0, r1, r2 come back as r2, r1, r0.
     */
    private int[] toBase900(BigInteger big) {
        int[] result = new int[15];
        BigInteger divisor = new BigInteger(messages[2]);
        BigInteger stopValue = new BigInteger("");
        int len = 0;

        for (int step = 0; step < 15; step++) {
            BigInteger rem = big.remainder(divisor);
            BigInteger quotient = big.divide(divisor);

            result[len] = rem.intValue();

            len++;

            if (quotient.compareTo(stopValue) == 0) {
                break;
            }

            big = quotient;
        }

        int[] cut = new int[len];

        System.arraycopy(result, 0, cut, 0, len);

        // digits were produced least significant first
        int[] reversed = new int[cut.length];
        int dst = 0;

        for (int src = cut.length - 1; src >= 0; src--) {
            reversed[dst] = cut[src];
            dst++;
        }

        return reversed;
    }

    /**
     * Returns a zero-filled array twice as long, with arr's values in the same slots. arr must be
     * non-empty for the new array to gain any room.
     */
    private int[] doubleCapacity(int[] arr) {
        int[] newData = new int[arr.length * 2];

        System.arraycopy(arr, 0, newData, 0, arr.length);

        return newData;
    }

    /**
     * XORs each character in place with a key chosen by index mod 5 and returns the interned
     * string. The argument array is overwritten.
     */
    private static String xorDecode(char[] src) {
        int len = src.length;

        for (int i = 0; len > i; i++) {
            char c = src[i];
            int key;

            switch (i % 5) {
            case 0:
                key = 6;

                break;
            case 1:
                key = 20;

                break;
            case 2:
                key = 56;

                break;
            case 3:
                key = 107;

                break;
            default:
                key = 5;
            }

            c = (char) (c ^ key);

            src[i] = c;
        }

        return (new String(src)).intern();
    }

    /**
     * Copies src to a new array, first XORing a lone character with 5 so that xorDecode's key for
     * position 0 is applied on top of it. Other lengths pass through unchanged.
     */
    private static char[] toCharArray(String src) {
        char[] c = src.toCharArray();

        if (c.length == 1) {
            c[0] ^= 5;
        }

        return c;
    }

    /**
     * Reads from the context the data, the row count and, through getColumns, the index where the
     * digits start. Bytes before that index are neither checked nor encoded.
     */
    int[] compactFromContext() {
        byte[] dataCopy = context.getData();
        int rowsLeft = context.getRows();
        int index = context.getColumns();
        int startIndex = index;

        // every byte from the start position on must be a decimal digit
        if (BarCode.debugFlag != 0 || index < dataCopy.length) {
            do {
                // A single non-digit anywhere from the start index on throws GeneratorException
                // before any value is produced.
                if (dataCopy[index] < 48 || dataCopy[index] > 57) {
                    throw new GeneratorException(messages[0]);
                }

                index++;
            } while (index < dataCopy.length);
        }

        int msgLen = dataCopy.length - startIndex;
        int[] codeWords = new int[128];

        String bigNumString = messages[1];
        String shortNumString = messages[1];

        // One row is held back before splitting the rest: getRows() of 35 leaves 34, giving
        // codeRepeat 2 and remainder 4. codeRepeat limits how many 44-digit chunks are read.
        rowsLeft--;

        int codeRepeat = rowsLeft / 15;
        int remainder = rowsLeft % 15;
        int codeCount = 0;
        int chunkLength = 0;

        // The loop needs digits left and codeRepeat above zero. If either is zero, nothing is
        // encoded and only padding may follow.
        if (BarCode.debugFlag != 0 || msgLen > 0 && codeRepeat > 0) {
            do {
                readChunk: {
                    // A chunk is 44 digits when that many remain. Otherwise the whole tail is read
                    // into shortNumString and chunkLength stays 0.
                    if (msgLen >= 44) {
                        bigNumString = new String(dataCopy, startIndex, 44);
                        chunkLength = bigNumString.length();

                        if (BarCode.debugFlag == 0) {
                            break readChunk;
                        }
                    }

                    shortNumString = new String(dataCopy, startIndex, dataCopy.length - startIndex);
                }

                // A full chunk uses up one unit of codeRepeat, and chunkLength is reset so the
                // next pass tests afresh. The continue jumps to the loop condition.
                if (chunkLength == 44) {
                    bigNumString = "" + bigNumString;

                    int[] base900Result = toBase900(new BigInteger(bigNumString));
                    int k = 0;

                    if (BarCode.debugFlag != 0 || k < base900Result.length) {
                        do {
                            // Every append loop here works the same way: when codeCount reaches
                            // the array length, the array is doubled before the write, so an
                            // append never runs past the end.
                            if (codeCount < codeWords.length) {
                                codeWords[codeCount] = base900Result[k];
                                codeCount++;

                                if (BarCode.debugFlag != 0) {
                                    codeWords = doubleCapacity(codeWords);
                                    codeWords[codeCount] = base900Result[k];
                                    codeCount++;
                                }
                            } else {
                                codeWords = doubleCapacity(codeWords);
                                codeWords[codeCount] = base900Result[k];
                                codeCount++;
                            }

                            k++;
                        } while (k < base900Result.length);
                    }

                    msgLen -= 44;
                    startIndex += 44;
                    codeRepeat--;
                    chunkLength = 0;

                    if (BarCode.debugFlag == 0) {
                        continue;
                    }
                }

                // The tail consumes all remaining digits, so msgLen becomes 0 and the loop ends.
                // The tail's value count is taken from remainder, which limits the padding below.
                int shortLength = shortNumString.length();

                shortNumString = "" + shortNumString;

                int[] base900Result = toBase900(new BigInteger(shortNumString));
                int k = 0;

                if (BarCode.debugFlag != 0 || k < base900Result.length) {
                    do {
                        if (codeCount < codeWords.length) {
                            codeWords[codeCount] = base900Result[k];
                            codeCount++;

                            if (BarCode.debugFlag != 0) {
                                codeWords = doubleCapacity(codeWords);
                                codeWords[codeCount] = base900Result[k];
                                codeCount++;
                            }
                        } else {
                            codeWords = doubleCapacity(codeWords);
                            codeWords[codeCount] = base900Result[k];
                            codeCount++;
                        }

                        k++;
                    } while (k < base900Result.length);
                }

                msgLen -= shortLength;
                startIndex += shortLength;
                remainder -= base900Result.length;
            } while (msgLen > 0 && codeRepeat > 0);
        }

        // pad the remaining positions with 900
        if (remainder > 0 && codeRepeat == 0) {
            // Padding happens only when every codeRepeat chunk was used. With 35 rows and 88
            // digits, both chunks are encoded and four 900 values follow. With 35 rows and 20
            // digits, the tail branch runs, codeRepeat stays 2 and nothing is padded.
            int padCount = 0;

            if (BarCode.debugFlag != 0 || padCount < remainder) {
                do {
                    if (codeCount < codeWords.length) {
                        codeWords[codeCount] = 900;
                        codeCount++;

                        if (BarCode.debugFlag != 0) {
                            codeWords = doubleCapacity(codeWords);
                            codeWords[codeCount] = 900;
                            codeCount++;
                        }
                    } else {
                        codeWords = doubleCapacity(codeWords);
                        codeWords[codeCount] = 900;
                        codeCount++;
                    }

                    padCount++;
                } while (padCount < remainder);
            }
        }

        // Writes back through setColumns the index of the first digit not encoded. Digits beyond
        // the chunks allowed by codeRepeat stay unread.
        context.setColumns(startIndex);

        // Copies only the codeCount filled slots, dropping unused capacity.
        int[] outValues = new int[codeCount];

        System.arraycopy(codeWords, 0, outValues, 0, codeCount);

        return outValues;
    }

    /**
     * Encodes the whole array with no row or budget limit and leaves the context untouched, so it
     * also works with the no-argument constructor.
     */
    int[] compactNumeric(byte[] data) {
        int i = 0;

        if (BarCode.debugFlag != 0 || i < data.length) {
            do {
                // Any non-digit byte throws GeneratorException before encoding starts.
                if (data[i] < 48 || data[i] > 57) {
                    throw new GeneratorException(messages[0]);
                }

                i++;
            } while (i < data.length);
        }

        int rowsLeft = data.length;
        // The starting capacity comes from the digit count: 88 digits give 88*15/44+1 = 31 slots.
        // Empty data gives 1 slot, skips the loop and returns an empty array.
        int[] codeWords = new int[rowsLeft * 15 / 44 + 1];

        String bigNumString = messages[1];
        String shortNumString = messages[1];
        int codeCount = 0;
        int chunkLength = 0;
        int startIndex = 0;

        if (BarCode.debugFlag != 0 || rowsLeft > 0) {
            do {
                readChunk: {
                    if (rowsLeft >= 44) {
                        bigNumString = new String(data, startIndex, 44);
                        chunkLength = bigNumString.length();

                        if (BarCode.debugFlag == 0) {
                            break readChunk;
                        }
                    }

                    shortNumString = new String(data, startIndex, data.length - startIndex);
                }

                // The block is left after a 44-digit chunk, so the tail branch runs only when
                // fewer than 44 digits remain.
                shortChunk: {
                    if (chunkLength == 44) {
                        bigNumString = "" + bigNumString;

                        int[] base900Result = toBase900(new BigInteger(bigNumString));
                        int k = 0;

                        if (BarCode.debugFlag != 0 || k < base900Result.length) {
                            do {
                                if (codeCount < codeWords.length) {
                                    codeWords[codeCount] = base900Result[k];
                                    codeCount++;

                                    if (BarCode.debugFlag != 0) {
                                        codeWords = doubleCapacity(codeWords);
                                        codeWords[codeCount] = base900Result[k];
                                        codeCount++;
                                    }
                                } else {
                                    codeWords = doubleCapacity(codeWords);
                                    codeWords[codeCount] = base900Result[k];
                                    codeCount++;
                                }

                                k++;
                            } while (k < base900Result.length);
                        }

                        chunkLength = 0;

                        if (BarCode.debugFlag == 0) {
                            break shortChunk;
                        }
                    }

                    shortNumString = "" + shortNumString;

                    int[] base900Result = toBase900(new BigInteger(shortNumString));
                    int k = 0;

                    if (BarCode.debugFlag != 0 || k < base900Result.length) {
                        do {
                            if (codeCount < codeWords.length) {
                                codeWords[codeCount] = base900Result[k];
                                codeCount++;

                                if (BarCode.debugFlag != 0) {
                                    codeWords = doubleCapacity(codeWords);
                                    codeWords[codeCount] = base900Result[k];
                                    codeCount++;
                                }
                            } else {
                                codeWords = doubleCapacity(codeWords);
                                codeWords[codeCount] = base900Result[k];
                                codeCount++;
                            }

                            k++;
                        } while (k < base900Result.length);
                    }
                }

                // Steps by 44 even after a shorter tail. For 50 digits, rowsLeft goes 50, 6, -38,
                // so the tail pass always ends the loop.
                rowsLeft -= 44;
                startIndex += 44;
            } while (rowsLeft > 0);
        }

        int[] outValues = new int[codeCount];

        System.arraycopy(codeWords, 0, outValues, 0, codeCount);

        return outValues;
    }

    /**
     * Works like compactNumeric but stops once maxCodewords values are used up, then writes the
     * end index and leftover budget into the context.
     */
    int[] compactNumericLimited(byte[] data, int maxCodewords) {
        int i = 0;

        if (BarCode.debugFlag != 0 || i < data.length) {
            do {
                if (data[i] < 48 || data[i] > 57) {
                    throw new GeneratorException(messages[0]);
                }

                i++;
            } while (i < data.length);
        }

        int rowsLeft = data.length;
        int[] codeWords = new int[rowsLeft * 15 / 44 + 1];

        String bigNumString = messages[1];
        String shortNumString = messages[1];
        int codeCount = 0;
        int chunkLength = 0;
        int startIndex = 0;

        // With a budget of zero or less, or empty data, nothing is encoded, but the context is
        // still updated with start 0 and the given budget.
        if (BarCode.debugFlag != 0 || rowsLeft > 0 && maxCodewords > 0) {
            do {
                readChunk: {
                    if (rowsLeft >= 44) {
                        bigNumString = new String(data, startIndex, 44);
                        chunkLength = bigNumString.length();

                        if (BarCode.debugFlag == 0) {
                            break readChunk;
                        }
                    }

                    shortNumString = new String(data, startIndex, data.length - startIndex);
                }

                if (chunkLength == 44) {
                    // A 44-digit chunk is encoded only when at least 15 values of budget remain.
                    // Its actual value count is then subtracted from the budget.
                    if (maxCodewords >= 15) {
                        bigNumString = "" + bigNumString;

                        int[] base900Result = toBase900(new BigInteger(bigNumString));
                        int k = 0;

                        if (BarCode.debugFlag != 0 || k < base900Result.length) {
                            do {
                                if (codeCount < codeWords.length) {
                                    codeWords[codeCount] = base900Result[k];
                                    codeCount++;

                                    if (BarCode.debugFlag != 0) {
                                        codeWords = doubleCapacity(codeWords);
                                        codeWords[codeCount] = base900Result[k];
                                        codeCount++;
                                    }
                                } else {
                                    codeWords = doubleCapacity(codeWords);
                                    codeWords[codeCount] = base900Result[k];
                                    codeCount++;
                                }

                                k++;
                            } while (k < base900Result.length);
                        }

                        rowsLeft -= 44;
                        startIndex += 44;
                        maxCodewords -= base900Result.length;
                        chunkLength = 0;

                        if (BarCode.debugFlag == 0) {
                            continue;
                        }
                    }

                    // no room for a full chunk: fill the remaining codewords with 900
                    int padCount = 0;

                    // Pads exactly the remaining budget and consumes no digits. With 50 digits and
                    // a budget of 10, ten 900 values are written, the budget drops to 0 and
                    // startIndex stays where it was.
                    if (BarCode.debugFlag != 0 || padCount < maxCodewords) {
                        do {
                            if (codeCount < codeWords.length) {
                                codeWords[codeCount] = 900;
                                codeCount++;

                                if (BarCode.debugFlag != 0) {
                                    codeWords = doubleCapacity(codeWords);
                                    codeWords[codeCount] = 900;
                                    codeCount++;
                                }
                            } else {
                                codeWords = doubleCapacity(codeWords);
                                codeWords[codeCount] = 900;
                                codeCount++;
                            }

                            padCount++;
                        } while (padCount < maxCodewords);
                    }

                    // The budget reaches 0 here, so the continue ends the loop.
                    maxCodewords -= padCount;

                    if (BarCode.debugFlag == 0) {
                        continue;
                    }
                }

                // A tail shorter than 44 digits is encoded whatever budget is left, and its value
                // count is subtracted afterwards.
                int shortLength = shortNumString.length();

                shortNumString = "" + shortNumString;

                int[] base900Result = toBase900(new BigInteger(shortNumString));
                int k = 0;

                if (BarCode.debugFlag != 0 || k < base900Result.length) {
                    do {
                        if (codeCount < codeWords.length) {
                            codeWords[codeCount] = base900Result[k];
                            codeCount++;

                            if (BarCode.debugFlag != 0) {
                                codeWords = doubleCapacity(codeWords);
                                codeWords[codeCount] = base900Result[k];
                                codeCount++;
                            }
                        } else {
                            codeWords = doubleCapacity(codeWords);
                            codeWords[codeCount] = base900Result[k];
                            codeCount++;
                        }

                        k++;
                    } while (k < base900Result.length);
                }

                rowsLeft -= shortLength;
                startIndex += shortLength;
                maxCodewords -= base900Result.length;
            } while (rowsLeft > 0 && maxCodewords > 0);
        }

        // The context receives the index of the first digit not encoded and whatever budget is
        // left.
        context.setColumns(startIndex);
        context.setRowsRemaining(maxCodewords);

        int[] outValues = new int[codeCount];

        System.arraycopy(codeWords, 0, outValues, 0, codeCount);

        return outValues;
    }

}
