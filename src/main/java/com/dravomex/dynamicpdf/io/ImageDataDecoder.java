/*
 * Removes PNG row filtering from zlib-compressed image bytes and splits each pixel into a colour
 * buffer and a separate alpha (soft mask) buffer. The five-argument constructor picks one of four
 * decoders from the grayscale flag and the byte depth. Each decoder inflates one scanline at a
 * time (a filter byte plus w*bpp bytes) and rebuilds each byte from the left, above and upper-left
 * neighbours it has already written. Results go into the data and softMask fields, which callers
 * read through the getters. decode is a separate path for 16-bit RGB without alpha; it unfilters
 * rows through decodeRow with a shared read cursor and replaces only data.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.IntCursor;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * An instance holds the result of one decoding. Each decoder allocates fresh arrays, so calling
 * another one on the same instance replaces what was there; decode replaces data and leaves
 * softMask alone.
 */
public class ImageDataDecoder {

    /**
     * Unfiltered colour samples in row-major order: one or two bytes per channel, with one channel
     * for gray and three for RGB.
     */
    private byte[] data;
    /**
     * Alpha samples. The 16-bit decoders fill two bytes per pixel and then shrink the array to one
     * byte per pixel before returning, so after any constructor path it holds w*h bytes.
     */
    private byte[] softMask;

    /**
     * Filled once by the static initializer below and put in front of every GeneratorException
     * message this class throws.
     */
    private static String errorPrefix;

    /**
     * Leaves data and softMask null; a caller on this path gets its pixels from decode, and
     * getSoftMask keeps returning null.
     */
    public ImageDataDecoder() {
    }

    /**
     * A bitsPerPixel of exactly 1 selects the one-byte-per-sample decoders; any other value
     * selects the two-byte ones. For example, grayscale=true with bitsPerPixel=1 runs
     * decodeGrayAlpha8 with 2 bytes per pixel, and grayscale=false with bitsPerPixel=2 runs
     * decodeRgbAlpha16 with 8 bytes per pixel.
     */
    public ImageDataDecoder(byte[] data, int width, int height, boolean grayscale, int bitsPerPixel) {
        if (grayscale) {
            if (bitsPerPixel == 1) {
                decodeGrayAlpha8(data, width, height);
            } else {
                decodeGrayAlpha16(data, width, height);
            }
        } else {
            if (bitsPerPixel == 1) {
                decodeRgbAlpha8(data, width, height);
            } else {
                decodeRgbAlpha16(data, width, height);
            }
        }
    }

    /**
     * Picks whichever of left (a), above (b) and upper-left (c) lies closest to a+b-c, comparing
     * unsigned values and breaking ties in the order a, b, c. Example: a=10, b=20, c=15 gives p=15
     * and distances 5, 5, 0, so c is returned.
     */
    private byte paeth(final byte _a, final byte _b, final byte _c) {
        final int a = unsigned(_a);
        final int b = unsigned(_b);
        final int c = unsigned(_c);
        final int p = a + b - c;

        final int pa = Math.abs(p - a);
        final int pb = Math.abs(p - b);
        final int pc = Math.abs(p - c);

        if (pa <= pb && pa <= pc) {
            return _a;
        }

        if (pb <= pc) {
            return _b;
        }

        return _c;
    }

    /**
     * Reads a Java byte as 0..255, so (byte)-1 becomes 255. Without this, filter sums and averages
     * would use negative values.
     */
    private static int unsigned(byte b) {
        return b < 0 ? b + 256: b;
    }

    /**
     * Rejects negative sizes, and rejects sizes where one scanline (w*bpp+1) or the whole filtered
     * stream (w*h*bpp+h, one filter byte per row) would not fit in an int. Those ints later size
     * the buffers and index them. Example: w=100, h=50, bpp=4 gives 401 and 20050, both of which
     * pass.
     */
    private static void checkDimensions(final int w, final int h, final int bpp) {
        if (w < 0 || h < 0
                || (long) w * bpp + 1 > Integer.MAX_VALUE
                || (long) w * h * bpp + h > Integer.MAX_VALUE) {
            throw new GeneratorException(errorPrefix + "Invalid image dimensions " + w + "x" + h);
        }
    }

    /**
     * Two-byte gray with two-byte alpha. data keeps both bytes of each gray sample, and the mask
     * is later cut to one byte per pixel.
     */
    private void decodeGrayAlpha16(final byte[] cdata, final int w, final int h) {
        // Two bytes of gray plus two bytes of alpha per pixel.
        final int bpp = 2*2;
        checkDimensions(w, h, bpp);
        // Includes the leading filter byte. For w=3 that is 3*4+1=13 bytes.
        final int linLen = w*bpp+1;

        // Two bytes per pixel in each array, so one output row is 2*w bytes long in both.
        data = new byte[w*h*2];
        softMask = new byte[w*h*2];

        // One Inflater serves the whole image, and each inflate call resumes where the previous
        // one stopped. Rows therefore have to be read strictly top to bottom.
        final Inflater inflater = new Inflater();
        inflater.setInput(cdata, 0, cdata.length);

        int row = 0;
        int index = 0;
        int look = 0;
        boolean process = true;

        while (row < h) {
            if (process) {
                // A fresh zero-filled line for each row, so any bytes the stream does not supply
                // read as zero.
                final byte[] tmpLine = new byte[linLen];

                try {
                    inflater.inflate(tmpLine, 0, linLen);
                } catch (DataFormatException ex) {
                    // Corrupt compressed input stops decoding here, and the fields keep the partly
                    // filled arrays.
                    throw new GeneratorException(errorPrefix + ex);
                }

                // the first byte of each scanline is the PNG filter type
                switch (tmpLine[0]) {
                    // Filter 0: the bytes are taken as they are, alternating two gray bytes and
                    // two alpha bytes per pixel.
                    case 0:
                        for (int x= 1; x < linLen;) {
                            data[index++] = tmpLine[x++];
                            data[index++] = tmpLine[x++];
                            softMask[look++] = tmpLine[x++];
                            softMask[look++] = tmpLine[x++];
                        }
                        break;

                    // Filter 1 (left): the first pixel has no left neighbour, so its four bytes
                    // are copied as they are.
                    case 1:
                        data[index++] = tmpLine[1];
                        data[index++] = tmpLine[2];
                        softMask[look++] = tmpLine[3];
                        softMask[look++] = tmpLine[4];

                        for (int x = 5; x < linLen;) {
                            // The left neighbour of the same byte position is two bytes back in
                            // its own array. The sum wraps in the byte cast, for example
                            // 200+100=300, which is stored as 44.
                            data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(data[index - 2]));
                            index++;
                            data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(data[index - 2]));
                            index++;
                            softMask[look] = (byte) (unsigned(tmpLine[x++]) + unsigned(softMask[look - 2]));
                            look++;
                            softMask[look] = (byte) (unsigned(tmpLine[x++]) + unsigned(softMask[look - 2]));
                            look++;
                        }
                        break;

                    // Filter 2 (above).
                    case 2:
                        // On the first row the pixel above counts as zero, so the raw bytes are
                        // copied. The loop header's x++ together with the three x++ in the body
                        // consumes four bytes per pass.
                        if (row == 0) {
                            for (int x = 1; x < linLen; x++) {
                                data[index++] = tmpLine[x++];
                                data[index++] = tmpLine[x++];
                                softMask[look++] = tmpLine[x++];
                                softMask[look++] = tmpLine[x];
                            }
                        } else {
                            // w*bpp/2 equals 2*w, which is exactly one output row back in both
                            // arrays, because each array holds two bytes per pixel. For w=3 that
                            // offset is 6.
                            for (int x = 1; x < linLen; x += 4) {
                               data[index] = (byte) (unsigned(tmpLine[x]) + unsigned(data[index - w*bpp/2]));
                               index++;
                               data[index] = (byte) (unsigned(tmpLine[x+1]) + unsigned(data[index - w*bpp/2]));
                               index++;
                               softMask[look] = (byte) (unsigned(tmpLine[x+2]) + unsigned(softMask[look - w*bpp/2]));
                               look++;
                               softMask[look] = (byte) (unsigned(tmpLine[x+3]) + unsigned(softMask[look - w*bpp/2]));
                               look++;
                            }
                        }
                        break;

                    // Filter 3 (average of left and above, rounded down).
                    case 3:
                        if (row == 0) {
                            data[index++] = tmpLine[1];
                            data[index++] = tmpLine[2];
                            softMask[look++] = tmpLine[3];
                            softMask[look++] = tmpLine[4];

                            for (int x = 5; x < linLen;) {
                                // On the first row the pixel above counts as zero, so only half
                                // the left byte is added.
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(data[index - 2]) / 2);
                                index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(data[index - 2]) / 2);
                                index++;
                                softMask[look] = (byte) (unsigned(tmpLine[x++]) + unsigned(softMask[look - 2]) / 2);
                                look++;
                                softMask[look] = (byte) (unsigned(tmpLine[x++]) + unsigned(softMask[look - 2]) / 2);
                                look++;
                            }
                        } else {
                            // The first pixel of a later row has no left neighbour, so only half
                            // the byte above is added.
                            data[index] = (byte) (unsigned(tmpLine[1]) + unsigned(data[index - w*bpp/2])/2);
                            index++;
                            data[index] = (byte) (unsigned(tmpLine[2]) + unsigned(data[index - w*bpp/2])/2);
                            index++;
                            softMask[look] = (byte) (unsigned(tmpLine[3]) + unsigned(softMask[look - w*bpp/2])/2);
                            look++;
                            softMask[look] = (byte) (unsigned(tmpLine[4]) + unsigned(softMask[look - w*bpp/2])/2);
                            look++;
                            for (int x = 5; x < linLen;) {
                                // Example: above=100, left=51, raw=10 gives 10+(151/2)=85.
                                data[index] = (byte) (unsigned(tmpLine[x++]) + ((unsigned(data[index - w*bpp/2]) + unsigned(data[index - 2]))/2));
                                index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + ((unsigned(data[index - w*bpp/2]) + unsigned(data[index - 2]))/2));
                                index++;
                                softMask[look] = (byte) (unsigned(tmpLine[x++]) + ((unsigned(softMask[look - w*bpp/2]) + unsigned(softMask[look - 2]))/2));
                                look++;
                                softMask[look] = (byte) (unsigned(tmpLine[x++]) + ((unsigned(softMask[look - w*bpp/2]) + unsigned(softMask[look - 2]))/2));
                                look++;
                            }
                        }
                        break;

                    // Filter 4 (Paeth).
                    case 4:
                        if (row == 0) {
                            data[index++] = tmpLine[1];
                            data[index++] = tmpLine[2];
                            softMask[look++] = tmpLine[3];
                            softMask[look++] = tmpLine[4];

                            for (int x = 5; x < linLen;) {
                                // With above and upper-left both zero, paeth always returns the
                                // left byte. This makes the first row behave like filter 1.
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(data[index - 2], (byte) 0, (byte) 0)));
                                index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(data[index - 2], (byte) 0, (byte) 0)));
                                index++;
                                softMask[look] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(softMask[look - 2], (byte) 0, (byte) 0)));
                                look++;
                                softMask[look] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(softMask[look - 2], (byte) 0, (byte) 0)));
                                look++;
                            }
                        } else {
                            // With left and upper-left both zero, paeth returns the byte above, so
                            // the first pixel of a later row behaves like filter 2.
                            data[index] = (byte) (unsigned(tmpLine[1]) + unsigned(paeth((byte) 0, data[index - w*bpp/2], (byte) 0)));
                            index++;
                            data[index] = (byte) (unsigned(tmpLine[2]) + unsigned(paeth((byte) 0, data[index - w*bpp/2], (byte) 0)));
                            index++;
                            softMask[look] = (byte) (unsigned(tmpLine[3]) + unsigned(paeth((byte) 0, softMask[look - w*bpp/2], (byte) 0)));
                            look++;
                            softMask[look] = (byte) (unsigned(tmpLine[4]) + unsigned(paeth((byte) 0, softMask[look - w*bpp/2], (byte) 0)));
                            look++;
                            for (int x = 5; x < linLen;) {
                                // The upper-left neighbour is one row back and then two more bytes
                                // back, in the same array.
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(data[index - 2], data[index - w*bpp/2], data[index - w*bpp/2 - 2])));
                                index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(data[index - 2], data[index - w*bpp/2], data[index - w*bpp/2 - 2])));
                                index++;
                                softMask[look] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(softMask[look - 2], softMask[look - w*bpp/2], softMask[look - w*bpp/2 - 2])));
                                look++;
                                softMask[look] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(softMask[look - 2], softMask[look - w*bpp/2], softMask[look - w*bpp/2 - 2])));
                                look++;
                            }
                        }
                }
            }

            // process never turns false, so the loop always runs exactly h times, one inflate per
            // row.
            row++;
            if (row < h) {
                process = true;
            }
        }

        // Now we have softmask info, but we want to extract it (every second byte)
        final byte[] newMask = new byte[w*h];
        // Keeps byte 2*a, which is the first byte of each two-byte alpha sample as it was read
        // from the line. Example: pixel 5's alpha comes from softMask[10].
        for (int a=0; a<newMask.length; a++) {
            newMask[a] = softMask[a*2];
        }
        softMask = newMask;
    }

    /**
     * Unfilters one scanline of an already-inflated buffer. It reads the filter byte and then
     * w*bpp bytes starting at pixCount.value, and it advances the cursor past them, so the next
     * call starts at the next row's filter byte. prev is the previous unfiltered row, or null for
     * the first row.
     */
    private byte[] decodeRow(final byte[] data, final int r, final int bpp, final byte[] prev, final int w, IntCursor pixCount) {
        // Excludes the filter byte, which is consumed separately through the cursor.
        final byte[] curLine = new byte[w*bpp];

        // The post-increment consumes the filter byte before any sample bytes are read.
        switch (data[pixCount.value++]) {
            case 0:
                for (int i=0; i < curLine.length; i++) {
                    curLine[i]=data[pixCount.value++];
                }
                break;

            case 1:
                for (int i=0; i < curLine.length; i++) {
                    // pixel[i] = data[i]+pixelLeft;
                    curLine[i]= (byte) ((i < bpp ? unsigned(data[pixCount.value++]): unsigned(data[pixCount.value++]) + unsigned(curLine[i-bpp]))%256);
                }
               break;

            case 2:
                for (int i=0; i < curLine.length; i++) {
                    // pixel[i] = data[i]+pixelAbove;
                    curLine[i]= (byte) ((prev==null ? unsigned(data[pixCount.value++]): unsigned(data[pixCount.value++]) + unsigned(prev[i]))%256);
                }
                break;

            case 3:
                for (int i=0; i < curLine.length; i++) {
                    // pixel[i] = data[i]+((pixelLeft+pixelAbove)/2);
                    curLine[i]= (byte) (prev == null ? (i < bpp ? unsigned(data[pixCount.value++]): unsigned(data[pixCount.value++]) + unsigned(curLine[i-bpp])/2)%256: (i < bpp ? unsigned(data[pixCount.value++]) + unsigned(prev[i])/2: unsigned(data[pixCount.value++]) + ((unsigned(curLine[i-bpp]) + unsigned(prev[i]))/2))%256);
                }
                break;

            case 4:
                for (int i=0; i < curLine.length; i++) {
                    // pixel[i] = data[i] + paethPredictor(pixelLeft, pixelAbove, pixelUpperLeft);
                    curLine[i] = (byte) (prev == null ? (i < bpp ? unsigned(data[pixCount.value++]) : unsigned(data[pixCount.value++]) + unsigned(curLine[i - bpp])) % 256: (i < bpp ? unsigned(data[pixCount.value++]) + unsigned(prev[i]) : unsigned(data[pixCount.value++]) + unsigned(paeth(curLine[i - bpp], prev[i], prev[i - bpp]))) % 256);
                }
            break;
        }

        return curLine;
    }

    /**
     * One-byte gray with one-byte alpha, interleaved in each line. Both arrays end up with one
     * byte per pixel, so no mask reduction is needed.
     */
    private void decodeGrayAlpha8(final byte[] data, final int w, final int h) {
        final int bpp = 2;
        checkDimensions(w, h, bpp);
        // For w=4 that is 4*2+1=9 bytes per scanline.
        final int linLen = w*bpp+1;

        // The parameter named data hides the field, so the field is reached through this.
        this.data = new byte[w*h];
        softMask = new byte[w*h];

        final Inflater inflater = new Inflater();
        inflater.setInput(data, 0, data.length);

        byte[] tmpLine;
        int row = 0;
        int index = 0;
        int look = 0;
        boolean process = true;

        while (row < h) {
            if (process) {
                tmpLine = new byte[w*bpp+1];

                try {
                    // Reads the next scanline from where the previous inflate stopped.
                    inflater.inflate(tmpLine, 0, linLen);
                } catch (DataFormatException ex) {
                    throw new GeneratorException(errorPrefix + ex);
                }
            } else {
                break;
            }


            // the first byte of each scanline is the PNG filter type
            switch (tmpLine[0]) {
                // Filter 0: gray and alpha bytes alternate, and each goes straight to its own
                // array.
                case 0:
                    for (int x=1; x < linLen;) {
                        this.data[index++] = tmpLine[x++];
                        softMask[look++] = tmpLine[x++];
                    }
                    break;

                // Filter 1: the first pixel is copied, and from then on each byte adds the byte
                // one position back in its own array, since each array has one byte per pixel.
                case 1:
                    this.data[index++] = tmpLine[1];
                    softMask[look++] = tmpLine[2];

                    // The loop header's x++ and the x++ in the body together advance two bytes per
                    // pass, one gray and one alpha.
                    for (int x = 3; x < linLen; x++) {
                        this.data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(this.data[index - 1]));
                        index++;
                        softMask[look] = (byte) (unsigned(tmpLine[x]) + unsigned(softMask[look - 1]));
                        look++;
                    }
                    break;

                case 2:
                    if (row == 0) {
                        for (int x=1; x < linLen;) {
                            this.data[index++] = tmpLine[x++];
                            softMask[look++] = tmpLine[x++];
                        }
                    } else {
                        for (int x=1; x < linLen;) {
                            // One output row is w bytes in both arrays, so index-w and look-w
                            // point at the pixel directly above.
                            this.data[index] = (byte) (unsigned(tmpLine[x]) + unsigned(this.data[index - w]));
                            softMask[look] = (byte) (unsigned(tmpLine[x+1]) + unsigned(softMask[look - w]));
                            x += 2; index++; look++;
                        }
                    }
                    break;

                case 3:
                    if (row == 0) {
                        this.data[index++] = tmpLine[1];
                        softMask[look++] = tmpLine[2];

                        for (int x = 3; x < linLen; x++) {
                            // On the first row the pixel above counts as zero, so only half the
                            // left byte is added.
                            this.data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(this.data[index - 1]) / 2);
                            index++;
                            softMask[look] = (byte) (unsigned(tmpLine[x]) + unsigned(softMask[look - 1]) / 2);
                            look++;
                        }
                    } else {
                        // The first pixel of a later row has no left neighbour, so only half the
                        // byte above is added.
                        this.data[index] = (byte) (unsigned(tmpLine[1]) + unsigned(this.data[index - w]) / 2);
                        index++;
                        softMask[look] = (byte) (unsigned(tmpLine[2]) + unsigned(softMask[look - w]) / 2);
                        look++;

                        for (int x = 3; x < linLen; x++) {
                            // Example: above=40, left=21, raw=5 gives 5+(61/2)=35.
                            this.data[index] = (byte) (unsigned(tmpLine[x++]) + (unsigned(this.data[index - w])+unsigned(this.data[index - 1]))/2);
                            index++;
                            softMask[look] = (byte) (unsigned(tmpLine[x]) + (unsigned(softMask[look - w])+unsigned(softMask[look - 1]))/2);
                            look++;
                        }
                    }
                    break;

                case 4:
                    if (row == 0) {
                        this.data[index++] = tmpLine[1];
                        softMask[look++] = tmpLine[2];

                        for (int x = 3; x < linLen; x++) {
                            // On the first row paeth receives zero for above and upper-left, so it
                            // returns the left byte.
                            this.data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(this.data[index - 1], (byte) 0, (byte) 0)));
                            index++;
                            softMask[look] = (byte) (unsigned(tmpLine[x]) + unsigned(paeth(softMask[look - 1], (byte) 0, (byte) 0)));
                            look++;
                        }
                    } else {
                        // For the first pixel of a later row, paeth(0, above, 0) returns the byte
                        // above.
                        this.data[index] = (byte) (unsigned(tmpLine[1]) + unsigned(paeth((byte) 0, this.data[index - w], (byte) 0)));
                        index++;
                        softMask[look] = (byte) (unsigned(tmpLine[2]) + unsigned(paeth((byte) 0, softMask[look - w], (byte) 0)));
                        look++;

                        for (int x = 3; x < linLen; x++) {
                            // The upper-left neighbour sits at index-w-1, one row up and one pixel
                            // left.
                            this.data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(this.data[index - 1], this.data[index - w], this.data[index - w - 1])));
                            index++;
                            softMask[look] = (byte) (unsigned(tmpLine[x]) + unsigned(paeth(softMask[look - 1], softMask[look - w], softMask[look - w - 1])));
                            look++;
                        }
                    }
            }

            // process stays true, so the break in the else branch is never reached and the loop
            // ends after h rows.
            row++;
            if (row < h) {
                process = true;
            }
        }
    }

    /**
     * One-byte RGB with one-byte alpha. Each five-byte group in a line is split into three colour
     * bytes and one mask byte.
     */
    private void decodeRgbAlpha8(final byte[] cdata, final int w, final int h) {
        final int bpp = 3+1;
        checkDimensions(w, h, bpp);
        final int linLen = w*bpp+1;
        // Length of one output row of colour bytes, used to reach the pixel above in data; the
        // mask uses w for the same purpose.
        final int stride = w*3;

        data = new byte[w*h*3];
        // One alpha byte per pixel, so unlike the 16-bit decoders no reduction follows.
        softMask = new byte[w*h];

        final Inflater inflater = new Inflater();
        inflater.setInput(cdata, 0, cdata.length);

        int row = 0;
        int index = 0;
        int look = 0;
        boolean process = true;

        while (row < h) {
            if (process) {
                final byte[] tmpLine = new byte[linLen];

                try {
                    inflater.inflate(tmpLine, 0, linLen);
                } catch (DataFormatException ex) {
                    throw new GeneratorException(errorPrefix + ex);
                }


                // the first byte of each scanline is the PNG filter type
                switch (tmpLine[0]) {
                    // Filter 0: every fourth line byte after the filter byte goes to the mask, and
                    // the other three go to data.
                    case 0:
                        for (int x=1; x < linLen;) {
                            data[index++] = tmpLine[x++];
                            data[index++] = tmpLine[x++];
                            data[index++] = tmpLine[x++];
                            softMask[look++] = tmpLine[x++];
                        }
                        break;

                    case 1:
                        data[index++] = tmpLine[1];
                        data[index++] = tmpLine[2];
                        data[index++] = tmpLine[3];
                        softMask[look++] = tmpLine[4];

                        for (int x = 5; x < linLen;) {
                            // Left neighbours: three bytes back in data for the same channel, and
                            // one byte back in softMask.
                            data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(data[index - 3])); index++;
                            data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(data[index - 3])); index++;
                            data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(data[index - 3])); index++;
                            softMask[look] = (byte) (unsigned(tmpLine[x++]) + unsigned(softMask[look - 1])); look++;
                        }
                        break;

                    case 2:
                        if (row == 0) {
                            for (int x = 1; x < linLen;) {
                                data[index++] = tmpLine[x++];
                                data[index++] = tmpLine[x++];
                                data[index++] = tmpLine[x++];
                                softMask[look++] = tmpLine[x++];
                            }
                        } else {
                            for (int x = 1; x < linLen;) {
                               // Above neighbours: stride (3*w) back in data and w back in
                               // softMask. For w=4 those offsets are 12 and 4.
                               data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(data[index - stride])); index++;
                               data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(data[index - stride])); index++;
                               data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(data[index - stride])); index++;
                               softMask[look] = (byte) (unsigned(tmpLine[x++]) + unsigned(softMask[look - w])); look++;
                            }
                        }
                        break;

                    case 3:
                        if (row == 0) {
                            data[index++] = tmpLine[1];
                            data[index++] = tmpLine[2];
                            data[index++] = tmpLine[3];
                            softMask[look++] = tmpLine[4];

                            for (int x = 5; x < linLen;) {
                                // On the first row the pixel above counts as zero, so half the
                                // left byte is added.
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(data[index - 3]) / 2); index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(data[index - 3]) / 2); index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(data[index - 3]) / 2); index++;
                                softMask[look] = (byte) (unsigned(tmpLine[x++]) + unsigned(softMask[look - 1]) / 2); look++;
                            }
                        } else {
                            // The first pixel of a later row has no left neighbour, so half the
                            // byte above is added.
                            data[index] = (byte) (unsigned(tmpLine[1]) + unsigned(data[index - stride]) / 2); index++;
                            data[index] = (byte) (unsigned(tmpLine[2]) + unsigned(data[index - stride]) / 2); index++;
                            data[index] = (byte) (unsigned(tmpLine[3]) + unsigned(data[index - stride]) / 2); index++;
                            softMask[look] = (byte) (unsigned(tmpLine[4]) + unsigned(softMask[look - w]) / 2); look++;

                            for (int x = 5; x < linLen;) {
                                // The sum of above and left is halved with integer division before
                                // the raw byte is added, so 255+254 gives 254.
                                data[index] = (byte) (unsigned(tmpLine[x++]) + ((unsigned(data[index - stride]) + unsigned(data[index - 3]))/2)); index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + ((unsigned(data[index - stride]) + unsigned(data[index - 3]))/2)); index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + ((unsigned(data[index - stride]) + unsigned(data[index - 3]))/2)); index++;
                                softMask[look] = (byte) (unsigned(tmpLine[x++]) + ((unsigned(softMask[look - w]) + unsigned(softMask[look - 1]))/2)); look++;
                            }
                        }
                    break;

                    case 4:
                        if (row == 0) {
                            data[index++] = tmpLine[1];
                            data[index++] = tmpLine[2];
                            data[index++] = tmpLine[3];
                            softMask[look++] = tmpLine[4];

                            for (int x = 5; x < linLen;) {
                                // On the first row paeth gets zero for above and upper-left and
                                // returns the left byte.
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(data[index - 3], (byte) 0, (byte) 0))); index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(data[index - 3], (byte) 0, (byte) 0))); index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(data[index - 3], (byte) 0, (byte) 0))); index++;
                                softMask[look] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(softMask[look - 1], (byte) 0, (byte) 0))); look++;
                            }
                        } else {
                            // For the first pixel of a later row, paeth(0, above, 0) returns the
                            // byte above.
                            data[index] = (byte) (unsigned(tmpLine[1]) + unsigned(paeth((byte) 0, data[index - stride], (byte) 0))); index++;
                            data[index] = (byte) (unsigned(tmpLine[2]) + unsigned(paeth((byte) 0, data[index - stride], (byte) 0))); index++;
                            data[index] = (byte) (unsigned(tmpLine[3]) + unsigned(paeth((byte) 0, data[index - stride], (byte) 0))); index++;
                            softMask[look] = (byte) (unsigned(tmpLine[4]) + unsigned(paeth((byte) 0, softMask[look - w], (byte) 0))); look++;

                            for (int x = 5; x < linLen;) {
                                // The upper-left neighbour in data is stride+3 bytes back, one row
                                // up and one pixel left.
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(data[index - 3], data[index - stride], data[index - stride - 3]))); index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(data[index - 3], data[index - stride], data[index - stride - 3]))); index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(data[index - 3], data[index - stride], data[index - stride - 3]))); index++;
                                // The mask uses its own offsets: 1 for left, w for above and w+1
                                // for upper-left.
                                softMask[look] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(softMask[look - 1], softMask[look - w], softMask[look - w - 1]))); look++;
                            }
                        }
                }

                // The row counter only advances inside the process branch; since process is never
                // cleared, this still runs once per row.
                row++;
                process = true;
            }
        }
    }

    /**
     * Two-byte RGB with two-byte alpha: 8 line bytes per pixel, 6 kept in data and 2 in the mask.
     * The mask is cut to its first byte per pixel at the end.
     */
    private void decodeRgbAlpha16(final byte[] cdata, final int w, final int h) {
        final int bpp = (3+1)*2;
        checkDimensions(w, h, bpp);
        final int linLen = w*bpp+1;
        // For w=2, stride is 12 and maskStride is 4, and one scanline is 2*8+1=17 bytes.
        final int stride = w*6;
        final int maskStride = w*2;

        // Six colour bytes per pixel and two alpha bytes per pixel.
        data = new byte[w*h*3*2];
        softMask = new byte[w*h*2];

        final Inflater inflater = new Inflater();
        inflater.setInput(cdata, 0, cdata.length);

        int row = 0;
        int index = 0;
        int look = 0;
        boolean process = true;

        while (row < h) {
            if (process) {
                final byte[] tmpLine = new byte[linLen];

                try {
                    inflater.inflate(tmpLine, 0, linLen);
                } catch (DataFormatException ex) {
                    throw new GeneratorException(errorPrefix + ex);
                }

                // the first byte of each scanline is the PNG filter type
                switch (tmpLine[0]) {
                    // Filter 0: in each eight-byte group, the first six bytes go to data and the
                    // last two to softMask.
                    case 0:
                        for (int x=1; x < linLen;) {
                            data[index++] = tmpLine[x++];
                            data[index++] = tmpLine[x++];
                            data[index++] = tmpLine[x++];
                            data[index++] = tmpLine[x++];
                            data[index++] = tmpLine[x++];
                            data[index++] = tmpLine[x++];

                            softMask[look++] = tmpLine[x++];
                            softMask[look++] = tmpLine[x++];
                        }
                        break;

                    case 1:
                        data[index++] = tmpLine[1];
                        data[index++] = tmpLine[2];
                        data[index++] = tmpLine[3];
                        data[index++] = tmpLine[4];
                        data[index++] = tmpLine[5];
                        data[index++] = tmpLine[6];
                        softMask[look++] = tmpLine[7];
                        softMask[look++] = tmpLine[8];

                        for (int x = 9; x < linLen;) {
                            // The left neighbour of the same byte is six bytes back in data and
                            // two bytes back in softMask.
                            data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(data[index - 6])); index++;
                            data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(data[index - 6])); index++;
                            data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(data[index - 6])); index++;
                            data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(data[index - 6])); index++;
                            data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(data[index - 6])); index++;
                            data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(data[index - 6])); index++;
                            softMask[look] = (byte) (unsigned(tmpLine[x++]) + unsigned(softMask[look - 2])); look++;
                            softMask[look] = (byte) (unsigned(tmpLine[x++]) + unsigned(softMask[look - 2])); look++;
                        }
                        break;

                    case 2:
                        if (row == 0) {
                            for (int x = 1; x < linLen;) {
                                data[index++] = tmpLine[x++];
                                data[index++] = tmpLine[x++];
                                data[index++] = tmpLine[x++];
                                data[index++] = tmpLine[x++];
                                data[index++] = tmpLine[x++];
                                data[index++] = tmpLine[x++];

                                softMask[look++] = tmpLine[x++];
                                softMask[look++] = tmpLine[x++];
                            }
                        } else {
                            for (int x = 1; x < linLen;) {
                               // x is advanced by hand after each byte here, so the loop header
                               // has no step. Together the steps consume eight bytes per pixel.
                               data[index] = (byte) (unsigned(tmpLine[x]) + unsigned(data[index - stride]));
                               index++; x++;
                               data[index] = (byte) (unsigned(tmpLine[x]) + unsigned(data[index - stride]));
                               index++; x++;
                               data[index] = (byte) (unsigned(tmpLine[x]) + unsigned(data[index - stride]));
                               index++; x++;
                               data[index] = (byte) (unsigned(tmpLine[x]) + unsigned(data[index - stride]));
                               index++; x++;
                               data[index] = (byte) (unsigned(tmpLine[x]) + unsigned(data[index - stride]));
                               index++; x++;
                               data[index] = (byte) (unsigned(tmpLine[x]) + unsigned(data[index - stride]));
                               index++; x++;

                               // The mask's above neighbour is maskStride (2*w) back, one mask
                               // row.
                               softMask[look] = (byte) (unsigned(tmpLine[x]) + unsigned(softMask[look - maskStride]));
                               look++; x++;
                               softMask[look] = (byte) (unsigned(tmpLine[x]) + unsigned(softMask[look - maskStride]));
                               look++; x++;
                            }
                        }
                        break;

                    case 3:
                        if (row == 0) {
                            data[index++] = tmpLine[1];
                            data[index++] = tmpLine[2];
                            data[index++] = tmpLine[3];
                            data[index++] = tmpLine[4];
                            data[index++] = tmpLine[5];
                            data[index++] = tmpLine[6];
                            softMask[look++] = tmpLine[7];
                            softMask[look++] = tmpLine[8];

                            for (int x = 9; x < linLen;) {
                                // On the first row the pixel above counts as zero, so half the
                                // left byte is added.
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(data[index - 6]) / 2); index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(data[index - 6]) / 2); index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(data[index - 6]) / 2); index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(data[index - 6]) / 2); index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(data[index - 6]) / 2); index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(data[index - 6]) / 2); index++;
                                softMask[look] = (byte) (unsigned(tmpLine[x++]) + unsigned(softMask[look - 2]) / 2); look++;
                                softMask[look] = (byte) (unsigned(tmpLine[x++]) + unsigned(softMask[look - 2]) / 2); look++;
                            }
                        } else {
                            // The first pixel of a later row has no left neighbour, so half the
                            // byte above is added.
                            data[index] = (byte) (unsigned(tmpLine[1]) + unsigned(data[index - stride]) / 2); index++;
                            data[index] = (byte) (unsigned(tmpLine[2]) + unsigned(data[index - stride]) / 2); index++;
                            data[index] = (byte) (unsigned(tmpLine[3]) + unsigned(data[index - stride]) / 2); index++;
                            data[index] = (byte) (unsigned(tmpLine[4]) + unsigned(data[index - stride]) / 2); index++;
                            data[index] = (byte) (unsigned(tmpLine[5]) + unsigned(data[index - stride]) / 2); index++;
                            data[index] = (byte) (unsigned(tmpLine[6]) + unsigned(data[index - stride]) / 2); index++;
                            softMask[look] = (byte) (unsigned(tmpLine[7]) + unsigned(softMask[look - maskStride]) / 2); look++;
                            softMask[look] = (byte) (unsigned(tmpLine[8]) + unsigned(softMask[look - maskStride]) / 2); look++;

                            for (int x = 9; x < linLen;) {
                                // Example: above=200, left=100, raw=60 gives 60+150=210.
                                data[index] = (byte) (unsigned(tmpLine[x++]) + ((unsigned(data[index - stride]) + unsigned(data[index - 6]))/2)); index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + ((unsigned(data[index - stride]) + unsigned(data[index - 6]))/2)); index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + ((unsigned(data[index - stride]) + unsigned(data[index - 6]))/2)); index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + ((unsigned(data[index - stride]) + unsigned(data[index - 6]))/2)); index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + ((unsigned(data[index - stride]) + unsigned(data[index - 6]))/2)); index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + ((unsigned(data[index - stride]) + unsigned(data[index - 6]))/2)); index++;
                                softMask[look] = (byte) (unsigned(tmpLine[x++]) + ((unsigned(softMask[look - maskStride]) + unsigned(softMask[look - 2]))/2)); look++;
                                softMask[look] = (byte) (unsigned(tmpLine[x++]) + ((unsigned(softMask[look - maskStride]) + unsigned(softMask[look - 2]))/2)); look++;
                            }
                        }
                        break;

                    case 4:
                        if (row == 0) {
                            data[index++] = tmpLine[1];
                            data[index++] = tmpLine[2];
                            data[index++] = tmpLine[3];
                            data[index++] = tmpLine[4];
                            data[index++] = tmpLine[5];
                            data[index++] = tmpLine[6];
                            softMask[look++] = tmpLine[7];
                            softMask[look++] = tmpLine[8];

                            for (int x = 9; x < linLen;) {
                                // With zero above and upper-left, paeth returns the left byte, so
                                // the first row matches filter 1.
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(data[index - 6], (byte) 0, (byte) 0))); index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(data[index - 6], (byte) 0, (byte) 0))); index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(data[index - 6], (byte) 0, (byte) 0))); index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(data[index - 6], (byte) 0, (byte) 0))); index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(data[index - 6], (byte) 0, (byte) 0))); index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(data[index - 6], (byte) 0, (byte) 0))); index++;
                                softMask[look] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(softMask[look - 2], (byte) 0, (byte) 0))); look++;
                                softMask[look] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(softMask[look - 2], (byte) 0, (byte) 0))); look++;
                            }
                        } else {
                            // For the first pixel of a later row, paeth(0, above, 0) returns the
                            // byte above.
                            data[index] = (byte) (unsigned(tmpLine[1]) + unsigned(paeth((byte) 0, data[index - stride], (byte) 0))); index++;
                            data[index] = (byte) (unsigned(tmpLine[2]) + unsigned(paeth((byte) 0, data[index - stride], (byte) 0))); index++;
                            data[index] = (byte) (unsigned(tmpLine[3]) + unsigned(paeth((byte) 0, data[index - stride], (byte) 0))); index++;
                            data[index] = (byte) (unsigned(tmpLine[4]) + unsigned(paeth((byte) 0, data[index - stride], (byte) 0))); index++;
                            data[index] = (byte) (unsigned(tmpLine[5]) + unsigned(paeth((byte) 0, data[index - stride], (byte) 0))); index++;
                            data[index] = (byte) (unsigned(tmpLine[6]) + unsigned(paeth((byte) 0, data[index - stride], (byte) 0))); index++;
                            softMask[look] = (byte) (unsigned(tmpLine[7]) + unsigned(paeth((byte) 0, softMask[look - maskStride], (byte) 0))); look++;
                            softMask[look] = (byte) (unsigned(tmpLine[8]) + unsigned(paeth((byte) 0, softMask[look - maskStride], (byte) 0))); look++;

                            for (int x = 9; x < linLen;) {
                                // The upper-left neighbour in data is stride+6 bytes back.
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(data[index - 6], data[index - stride], data[index - stride - 6]))); index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(data[index - 6], data[index - stride], data[index - stride - 6]))); index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(data[index - 6], data[index - stride], data[index - stride - 6]))); index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(data[index - 6], data[index - stride], data[index - stride - 6]))); index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(data[index - 6], data[index - stride], data[index - stride - 6]))); index++;
                                data[index] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(data[index - 6], data[index - stride], data[index - stride - 6]))); index++;
                                // The mask's upper-left neighbour is maskStride+2 bytes back.
                                softMask[look] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(softMask[look - 2], softMask[look - maskStride], softMask[look - maskStride - 2]))); look++;
                                softMask[look] = (byte) (unsigned(tmpLine[x++]) + unsigned(paeth(softMask[look - 2], softMask[look - maskStride], softMask[look - maskStride - 2]))); look++;
                            }
                        }
                }

                // process is never cleared, so the loop runs once per row until row reaches h.
                row++;
                if (row < h) {
                    process = true;
                }
            }
        }

        // Now we have softmask info, but we want to extract it (every second byte)
        final byte[] newMask = new byte[w*h];
        // Keeps the first of each pair of alpha bytes. Example: pixel 3's alpha comes from
        // softMask[6].
        for (int a=0; a<newMask.length; a++) {
            newMask[a]= softMask[a*2];
        }
        softMask = newMask;
    }

    /**
     * Inflates a 16-bit RGB image without alpha, unfilters it one row at a time, and stores the
     * result in data as well as returning it. softMask keeps whatever an earlier call left in it.
     */
    public byte[] decode(final byte[] ndata, final int w, final int h) {
        final int bitsPerSample = 16;
        final int colorComponents = 3;
        // 16 bits times 3 channels divided by 8 gives 6 bytes per pixel.
        final int bpp = bitsPerSample * colorComponents / 8;
        checkDimensions(w, h, bpp);

        final Inflater decompresser = new Inflater();
        // A new Inflater on each call, so no decompression state carries over between calls.
        decompresser.setInput(ndata);

        // Read position in the inflated buffer, shared with decodeRow, which moves it forward
        // across rows.
        IntCursor pixCount = new IntCursor( 0 );
        byte[] result = new byte[w*h*bpp];
        // One extra byte per row for the filter byte. For w=2 and h=2 that is 24+2=26 bytes.
        final byte[] inflated = new byte[(result.length+(h))];

        try {
            // A single inflate call into the whole buffer; any bytes it does not fill stay zero.
            decompresser.inflate(inflated);
        } catch (DataFormatException e) {
            // Corrupt input is only printed to standard error, and decoding goes on over whatever
            // was inflated.
            e.printStackTrace(System.err);
        }

        byte[] pixel = null;
        byte[] curLine = null;
        byte[] prevLine = null;

        // Write position in result. It is kept apart from pixCount, which indexes the inflated
        // input, which also holds the filter bytes.
        int pixCountb=0;

        // for every (scan)-line
        for (int r=0; r< h; r++) {
            // prevLine is null on the first row, which selects decodeRow's first-row branches.
            curLine = decodeRow(inflated, r, bpp, prevLine, w, pixCount);

            // convert to pixels...
            pixel = new byte[6];
            // Each pass consumes six bytes (two per channel); curLine's length w*6 is a multiple
            // of six.
            for (int i=0; i <curLine.length;) {
                pixel[0] = curLine[i++];
                pixel[1] = curLine[i++];
                pixel[2] = curLine[i++];
                pixel[3] = curLine[i++];
                pixel[4] = curLine[i++];
                pixel[5] = curLine[i++];
                // ...and combine the high and low byte of each 16-bit sample
                int rd= (pixel[0] << 8) + (pixel[1] & 0xFF);
                int gd= (pixel[2] << 8) + (pixel[3] & 0xFF);
                int bd= (pixel[4] << 8) + (pixel[5] & 0xFF);

                result[pixCountb++]= (byte) (rd >> 8);
                result[pixCountb++]= (byte) rd;
                result[pixCountb++]= (byte) (gd >> 8);
                result[pixCountb++]= (byte) gd;
                result[pixCountb++]= (byte) (bd >> 8);
                result[pixCountb++]= (byte) bd;
            }
            // The unfiltered row just built becomes the above row for the next one, so filters 2,
            // 3 and 4 see reconstructed values, not raw ones.
            prevLine = curLine;
        }

        // The previous data array is replaced.
        data = result;
        return data;
    }

    /**
     * Returns the field itself, so it is null until one of the decoders has run.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Returns the field itself. It is null on the no-argument path until a constructor path has
     * set it, because decode never assigns it.
     */
    public byte[] getSoftMask() {
        return softMask;
    }

    // XOR-decodes the error message prefix
    static {
        // Key of five values, applied to each char position in turn through i%5.
        int stak[] = {83, 7, 88, 123, 38};

        // toChars turns the literal into a char array.
        char tmp[] =  ImageDataDecoder.toChars("");
        int i = 0;
        int len = tmp.length;

        while (len > i) {
            // Each char is XORed with the key value at position i modulo 5.
            tmp[i] ^= stak[i%5];
            i++;
        }

        // The interned result becomes the shared prefix for every error message in this class.
        ImageDataDecoder.errorPrefix = (new String(tmp)).intern();
    }

    /**
     * Returns the string's chars. A one-char string also has that char XORed with 0x26.
     */
    private static char[] toChars(String s) {
        char ch[] = s.toCharArray();
        if (ch.length == 1) ch[0]^=0x26;
        return ch;
    }

}
