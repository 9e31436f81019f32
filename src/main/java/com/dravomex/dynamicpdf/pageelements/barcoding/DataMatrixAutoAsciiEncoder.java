/*
 * Turns a byte array into Data Matrix ASCII-mode codewords. Digit pairs pack into one codeword,
 * other bytes 0–127 become value+1, and bytes 128–255 take an Upper Shift prefix. With tilde
 * processing, "~1" becomes FNC1 and "~2" passes the six following bytes to the inherited
 * encodeDigits. When the encoder is size limited, a codeword that would pass capacity minus four
 * makes the loop flush the block through flushBlock and retry the same byte. If terminate is set,
 * the final buffer goes through finishBlock.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.CodewordBuffer;

class DataMatrixAutoAsciiEncoder extends DataMatrixEncoder {
    private static String[] messages = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    DataMatrixAutoAsciiEncoder(int capacity, boolean sizeLimited, boolean terminate, boolean processTilde) {
        super(capacity, DataMatrixEncodingType.AUTOASCII, terminate, sizeLimited, processTilde);
    }

    /**
     * Maps a signed byte to 0–255, e.g. -1 gives 255.
     */
    private static int toUnsigned(byte b) {
        return b < 0 ? b + 256 : b;
    }

    private static String xorDecode(char[] cArr) {
        int length = cArr.length;
        for (int i = 0; length > i; i++) {
            cArr[i] = (char) (cArr[i] ^ ("pw~!\u0011".charAt(i % 5)));
        }
        return new String(cArr).intern();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 17);
        }
        return chars;
    }

    /**
     * Walks data with index i; each branch that consumes two or more input bytes leaves i on the
     * last one, so the loop's ++i steps past them all. Empty data returns at once.
     */
    CodewordBuffer encodeAutoAscii(byte[] data, boolean processTilde, CodewordBuffer codewordBuffer) {
        boolean isDebugMode = BarCode.debugFlag != 0;
        CodewordBuffer buffer = codewordBuffer;
        int i = 0;
        if (!isDebugMode) {
            if (i >= data.length) {
                return isTerminate() ? finishBlock(buffer) : buffer;
            }
        }

        do {
            // a "~2" escape needs room for four codewords
            int size = processTilde && data[i] == 126 && i < data.length - 1 && data[i + 1] == 50 && i + 7 < data.length ? 4 : 1;
            // Four codewords are kept free below capacity; with capacity 30, single codewords are
            // accepted until the buffer holds 26.
            if (isSizeLimited() && buffer.size() + size > getCapacity() - 4) {
                // An empty buffer that still cannot take the item would never fit it, so an
                // exception is thrown instead of flushing again.
                if (buffer.size() == 0) {
                    throw new BarCodeException(messages[1]);
                }
                buffer = flushBlock(buffer);
                // Stepping back cancels the loop's ++i, so the same byte is retried in the fresh
                // buffer.
                i--;
            } else {
                int next;
                encoded: {
                    if (processTilde) {
                        if (data[i] == 126 && i < data.length - 1) {
                            int fncIndex = i + 1;
                            if (data[fncIndex] == 49) {
                                // "~1" is written as FNC1 (codeword 232)
                                buffer.add((byte) -24);
                                if (!isDebugMode) {
                                    i = fncIndex;
                                    continue;
                                }
                                i = fncIndex;
                            }
                        }
                        if (data[i] == 126 && i < data.length - 1 && data[i + 1] == 50) {
                            // The escape is taken only when "~2" and the six bytes after it all
                            // lie within data; otherwise the tilde falls through to plain
                            // encoding.
                            next = i + 7;
                            if (next < data.length) {
                                int start = i + 2;
                                // i moves past the eight bytes for encodeDigits, then the
                                // assignment after the labelled block sets it to the last of them.
                                i += 8;
                                encodeDigits(data, start, i, buffer);
                                if (!isDebugMode) {
                                    break encoded;
                                }
                                i = next;
                            }
                        }
                    }
                    // A digit followed by another digit packs both; e.g. "47" gives 4*10+7+130 =
                    // 177.
                    if (data[i] > 47 && data[i] < 58 && i < data.length - 1) {
                        next = i + 1;
                        if (data[next] > 47 && data[next] < 58) {
                            // two digits share one codeword
                            buffer.add((byte) ((data[i] - 48) * 10 + (data[next] - 48) + 130));
                            if (!isDebugMode) {
                                break encoded;
                            }
                            i = next;
                        }
                    }
                    if (data[i] >= 0 && data[i] <= 127) {
                        // ASCII 'A' (65) is written as 66.
                        buffer.add((byte) (data[i] + 1));
                        if (!isDebugMode) {
                            continue;
                        }
                    }
                    if (toUnsigned(data[i]) > 127 && toUnsigned(data[i]) <= 255) {
                        // Upper Shift (codeword 235) followed by the lower half value
                        buffer.add((byte) -21);
                        // Byte 200 (signed -56) gives -56-128+1 = -183, which casts to 73, the
                        // same as 200-128+1.
                        buffer.add((byte) (data[i] - 128 + 1));
                        if (!isDebugMode) {
                            continue;
                        }
                    }
                    throw new BarCodeException(messages[0]);
                }
                i = next;
            }
        } while (++i < data.length);
        // Without terminate, the buffer is returned open so more codewords can follow.
        return isTerminate() ? finishBlock(buffer) : buffer;
    }
}
