package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Describes a CCITT Group 3 image whose encoding is given by its T4 options.
 */
public class CcittGroup3OptionsImage extends TiffDecodedImage {

    private boolean encodedByteAlign;
    private boolean hasEndOfBlock;
    private boolean hasK;
    private TiffImageData tiffImage = null;
    private static String errorMessage = decodeString(toXorChars(""));
    private static byte[] text_EndOfBlock = new byte[]{69, 110, 100, 79, 102, 66, 108, 111, 99, 107};

    /**
     * Allocates a new instance.
     *
     * @param image the TiffImageData to reference
     * @param ifd the ImageFileDirectory to read from
     */
    public CcittGroup3OptionsImage(TiffImageData image, ImageFileDirectory ifd) {

        super(ifd, image.getWidth(), image.getHeight());
        this.tiffImage = image;
    }

    /**
     * Reads the specified strip of data.
     *
     * @param stripIndex the index of the strip
     * @param reverseBitOrder whether or not to reverse the bit order
     * @param ifd the ImageFileDirectory to reference
     * @param byteCounts the array of byte counts
     * @param offsets the array of data offsets in the stream
     *
     * @return the strip data
     */
    private byte[] decodeStrip(int stripIndex, boolean reverseBitOrder,
        ImageFileDirectory ifd, int[] byteCounts, int[] offsets) {

        byte[] stripData = new byte[byteCounts[stripIndex]];
        ifd.readBytes(offsets[stripIndex], stripData, 0, byteCounts[stripIndex]);

        int index = 0;
        if (reverseBitOrder && (opaqueFlag || index < stripData.length)) {
            do {
                stripData[index] = reverseBitOrderTable[toUnsigned(stripData[index])];
            } while (++index < stripData.length);
        }

        return stripData;
    }

    /**
     * Converts the specified signed byte represented to an unsigned byte
     * represented as an integer.
     *
     * @param x the signed byte
     *
     * @return an integer representing an unsigned byte
     */
    private static int toUnsigned(byte x) {

        int xInt = (int) x;

        if (xInt < 0) {

            xInt += 256;
        }

        return xInt;
    }

    /**
     * Sums the strip byte counts.
     *
     * @param byteCounts the array of byte counts
     * @param stripCount the number of strips read
     * @param offsetCount the number of strip offsets
     *
     * @return the total number of bytes
     */
    private static int totalByteCount(int[] byteCounts, int stripCount, int offsetCount) {

        if (stripCount > byteCounts.length || stripCount > offsetCount) {
            throw new ImageParsingException("Strip byte counts do not match the strip offsets.");
        }

        long total = 0;
        for (int count : byteCounts) {
            if (count < 0) {
                throw new ImageParsingException("Invalid strip byte count.");
            }
            total += count;
        }

        if (total > Integer.MAX_VALUE - 2) {
            throw new ImageParsingException("Image data is too large.");
        }

        return (int) total;
    }

    /**
     * Deobfuscates a string.
     *
     * @param data the obfuscated string
     *
     * @return the deobfuscated string
     */
    private static String decodeString(char[] data) {

        int length = data.length;

        for (int index1 = 0; length > index1; index1++) {

            int index2 = data[index1];
            switch (index1 % 5) {
                case 0:
                    index2 ^= 38;
                    break;
                case 1:
                    index2 ^= 94;
                    break;
                case 2:
                    index2 ^= 7;
                    break;
                case 3:
                    index2 ^= 74;
                    break;
                case 4:
                default:
                    index2 ^= 106;
            }

            data[index1] = (char) index2;
        }

        return (new String(data)).intern();
    }

    /**
     * Transforms the specified string to the obfuscated character array.
     *
     * @param str the text to obfuscate
     *
     * @return an obfuscated character array
     */
    private static char[] toXorChars(String str) {

        char[] xcs = str.toCharArray();

        if (xcs.length == 1) {

            xcs[0] = (char) (xcs[0] ^ 106);
        }

        return xcs;
    }

    /**
     * Draws this instance on the specified DocumentWriter.
     *
     * @param writer the DocumentWriter to draw on
     */
    @Override
    public void draw(DocumentWriter writer) {

        boolean binaryLogic = opaqueFlag;
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(text_Type);
        writer.writeName(text_XObject);
        writer.writeName(text_Subtype);
        writer.writeName(text_Image);
        if (this.tiffImage.getInterpolate()) {
            writer.writeName(text_Interpolate);
            writer.writeBoolean(true);
        }
        writer.writeName(text_Width);
        writer.writeNumber(this.tiffImage.getWidth());
        writer.writeName(text_Height);
        writer.writeNumber(this.tiffImage.getHeight());
        writer.writeName(text_BitsPerComponent);
        writer.writeNumber1();
        writer.writeName(text_ColorSpace);
        writer.writeName(text_DeviceGray);
        writer.writeName(text_Filter);
        writer.writeName(text_CCITTFaxDecode);
        writer.writeName(text_DecodeParms);
        writer.writeDictionaryOpen();
        writer.writeName((byte) 75);

        if (this.hasK) {
            writer.writeNumber1();
            if (binaryLogic) {
                writer.writeNumber0();
            }
        }
        else {
            writer.writeNumber0();
        }

        writer.writeName(text_Columns);
        writer.writeNumber(this.tiffImage.getWidth());
        if (this.getBlackIsOne()) {
            writer.writeName(text_BlackIs1);
            writer.writeBoolean(true);
        }

        if (this.encodedByteAlign) {
            writer.writeName(text_EncodedByteAlign);
            writer.writeBoolean(true);
        }

        if (this.hasEndOfBlock) {
            writer.writeName(text_EndOfBlock);
            writer.writeBoolean(true);
        }

        writer.writeDictionaryClose();
        writer.writeName(text_Length);
        writer.writeLength(this.getData().length);
        writer.writeDictionaryClose();
        writer.writeStream(this.getData(), this.getData().length);
        writer.writeEndObject();
    }

    /**
     * Reads the raw data for this instance from the specified data stream using the
     * provided offsets and byte counts.
     *
     * @param ifd the ImageFileDirectory to read
     * @param offsets an array of strip offsets
     * @param byteCounts an array of strip byte counts
     * @param reverseBitOrder whether or not to reverse the bit order
     *
     * @return a byte array containing the read data
     */
    @Override
    protected byte[] readImageData(ImageFileDirectory ifd, int[] offsets,
        int[] byteCounts, boolean reverseBitOrder) {

        boolean binaryLogic = opaqueFlag;
        int t4Options = 0;
        if (ifd.moveTo(292)) {
            t4Options = ifd.readLong();
        }

        if ((t4Options & 1) == 1) {
            this.hasK = true;
        }

        if ((t4Options & 2) == 2) {
            throw new ImageParsingException(errorMessage);
        }

        if ((t4Options & 4) == 4) {
            this.encodedByteAlign = true;
            this.hasEndOfBlock = true;
        }

        int byteCount;
        int index;
        if (!this.encodedByteAlign) {
            byteCount = totalByteCount(byteCounts, byteCounts.length, offsets.length);
            index = 0;
            int bitIndex = 0;
            // the recoded rows take no more than the data; rows the data ends before are coded as
            // white, with a code per 2560 pixels and a make-up and a terminating code each
            byte[] pixelData = new byte[byteCount + super.getHeight() * (super.getWidth() / 2560 * 2 + 3) + 2];
            int stripHeight = super.getHeight();
            int rowsPerStrip = super.getRowsPerStrip();
            if (rowsPerStrip <= 0) {
                // no RowsPerStrip tag (or 2^32 - 1): the image is one strip
                rowsPerStrip = stripHeight;
            }
            int byteIndex = 0;

            if (binaryLogic || byteIndex < byteCounts.length) {
                do {
                    CcittFaxEncoder encoder = new CcittFaxEncoder(this.decodeStrip(
                        byteIndex, reverseBitOrder, ifd, byteCounts, offsets), super.getWidth(),
                        stripHeight > rowsPerStrip ? rowsPerStrip : stripHeight, false,
                        pixelData, index, bitIndex);
                    index = encoder.getOutByteIndex();
                    bitIndex = encoder.getOutBitIndex();
                    stripHeight -= rowsPerStrip;
                    ++byteIndex;
                } while (byteIndex < byteCounts.length);
            }

            byte[] bytes = new byte[index + 2];
            System.arraycopy(pixelData, 0, bytes, 0, bytes.length);
            return bytes;
        }

        byteCount = totalByteCount(byteCounts, offsets.length, offsets.length);

        boolean continuePrefixExtension = false;
        byte[] pixelData = new byte[byteCount + 2];
        int byteIndex = 0;

        for (int stripIndex = 0; stripIndex < offsets.length; stripIndex++) {
            byte[] stripData = this.decodeStrip(stripIndex, reverseBitOrder, ifd,
                byteCounts, offsets);
            if (continuePrefixExtension && stripData[0] == 0 && (stripData[1] & 240) == 16) {
                --byteIndex;
            }

            System.arraycopy(stripData, 0, pixelData, byteIndex, stripData.length);
            byteIndex += byteCounts[stripIndex];

            // checks whether the strip ends with an end-of-line code
            endOfLine: {
                if (pixelData[byteIndex - 1] == 1 && (pixelData[byteIndex - 2] & 15) == 0) {
                    if (!binaryLogic) {
                        break endOfLine;
                    }
                    continuePrefixExtension = true;
                }
                else {
                    continuePrefixExtension = false;
                }

                if (pixelData[byteIndex - 1] == 2
                    && (pixelData[byteIndex - 2] & 1) == 0
                    && (pixelData[byteIndex - 2] & 2) == 0
                    && (pixelData[byteIndex - 2] & 4) == 0
                    && (pixelData[byteIndex - 2] & 8) == 0
                    && (pixelData[byteIndex - 2] & 16) == 0) {
                    if (!binaryLogic) {
                        break endOfLine;
                    }
                    continuePrefixExtension = true;
                }

                if (pixelData[byteIndex - 1] == 4
                    && (pixelData[byteIndex - 2] & 1) == 0
                    && (pixelData[byteIndex - 2] & 2) == 0
                    && (pixelData[byteIndex - 2] & 4) == 0
                    && (pixelData[byteIndex - 2] & 8) == 0
                    && (pixelData[byteIndex - 2] & 16) == 0
                    && (pixelData[byteIndex - 2] & 32) == 0) {
                    if (!binaryLogic) {
                        break endOfLine;
                    }
                    continuePrefixExtension = true;
                }

                if (pixelData[byteIndex - 1] == 8
                    && (pixelData[byteIndex - 2] & 1) == 0
                    && (pixelData[byteIndex - 2] & 2) == 0
                    && (pixelData[byteIndex - 2] & 4) == 0
                    && (pixelData[byteIndex - 2] & 8) == 0
                    && (pixelData[byteIndex - 2] & 16) == 0
                    && (pixelData[byteIndex - 2] & 32) == 0
                    && (pixelData[byteIndex - 2] & 64) == 0) {
                    if (!binaryLogic) {
                        break endOfLine;
                    }
                    continuePrefixExtension = true;
                }

                if (pixelData[byteIndex - 1] == 16 && pixelData[byteIndex - 2] == 0) {
                    if (!binaryLogic) {
                        break endOfLine;
                    }
                    continuePrefixExtension = true;
                }

                if (pixelData[byteIndex - 1] == 32 && pixelData[byteIndex - 2] == 0
                    && (pixelData[byteIndex - 3] & 1) == 0) {
                    if (!binaryLogic) {
                        break endOfLine;
                    }
                    continuePrefixExtension = true;
                }

                if (pixelData[byteIndex - 1] == 64 && pixelData[byteIndex - 2] == 0
                    && (pixelData[byteIndex - 3] & 1) == 0
                    && (pixelData[byteIndex - 3] & 2) == 0) {
                    if (!binaryLogic) {
                        break endOfLine;
                    }
                    continuePrefixExtension = true;
                }

                if ((pixelData[byteIndex - 1] & 0xff) != 128 || pixelData[byteIndex - 2] != 0
                    || (pixelData[byteIndex - 3] & 1) != 0
                    || (pixelData[byteIndex - 3] & 2) != 0
                    || (pixelData[byteIndex - 3] & 4) != 0) {
                    continue;
                }
            }

            continuePrefixExtension = true;
        }

        if (toUnsigned(pixelData[byteCount - 1]) != 1 && (toUnsigned(pixelData[byteCount - 2]) & 15) != 0) {
            pixelData[byteCount] = (byte) 0;
            pixelData[byteCount + 1] = (byte) 1;
        }

        return pixelData;
    }
}
