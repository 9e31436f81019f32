package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;

/**
 * Base class for TIFF images whose strip data is read from an image file
 * directory.
 */
public abstract class TiffDecodedImage extends ImageCodec {

    private byte[] data = null;
    private boolean blackIsOne = false;
    private int width;
    private int height;
    private int rowsPerStrip;

    /**
     * Allocates a new instance.
     *
     * @param ifd the ImageFileDirectory to read data from
     * @param width the width in pixels
     * @param height the height in pixels
     */
    public TiffDecodedImage(ImageFileDirectory ifd, int width, int height) {

        super();

        this.width = width;
        this.height = height;

        if (ifd.moveTo(262)) {
            blackIsOne = ifd.readShort() == 1;
        }

        boolean reverseBitOrder = false;
        if (ifd.moveTo(266) && ifd.readShort() == 2) {
            reverseBitOrder = true;
        }

        int[] offsets = null;
        if (ifd.moveTo(273)) {
            offsets = ifd.readValues();
        }

        if (ifd.moveTo(278)) {
            rowsPerStrip = ifd.readShortOrLong();
        }

        int[] byteCounts = null;
        if (ifd.moveTo(279)) {
            byteCounts = ifd.readValues();
        }

        data = this.readImageData(ifd, offsets, byteCounts, reverseBitOrder);
    }

    /**
     * Gets the data represented by this instance.
     *
     * @return a byte array representing this instance
     */
    @Override
    public byte[] getData() {

        return this.data;
    }

    /**
     * Gets a value indicating whether black colors are represented as ones.
     *
     * @return true if black colors are represented as ones; otherwise, false
     */
    protected boolean getBlackIsOne() {

        return this.blackIsOne;
    }

    /**
     * Gets the height of this instance.
     *
     * @return the height
     */
    protected int getHeight() {

        return this.height;
    }

    /**
     * Gets the number of rows per strip.
     *
     * @return the number of rows per strip
     */
    protected int getRowsPerStrip() {

        return this.rowsPerStrip;
    }

    /**
     * Gets the width of the image.
     *
     * @return the width
     */
    protected int getWidth() {

        return this.width;
    }

    /**
     * Reads the image data.
     *
     * @param ifd the ImageFileDirectory from which to read
     * @param offsets the data offsets
     * @param byteCounts the byte counts
     * @param reverseBitOrder whether or not reverse the bit order
     *
     * @return the image data from the ImageFileDirectory
     */
    protected byte[] readImageData(ImageFileDirectory ifd, int[] offsets,
        int[] byteCounts, boolean reverseBitOrder) {

        boolean binaryLogic = opaqueFlag;
        int byteCount = totalByteCount(byteCounts, offsets.length);
        int i = 0;

        byte[] pixelData = new byte[byteCount + 2];

        int index = 0;
        i = 0;
        if (binaryLogic || i < offsets.length) {
            do {
                ifd.readBytes(offsets[i], pixelData, index, byteCounts[i]);
                index += byteCounts[i];
            } while (++i < offsets.length);
        }

        pixelData[byteCount] = (byte) 0;
        pixelData[byteCount + 1] = (byte) 1;

        if (reverseBitOrder) {
            super.reverseBitOrder(pixelData);
        }

        return pixelData;
    }

    /**
     * Sums the strip byte counts.
     *
     * @param byteCounts the byte counts
     * @param stripCount the number of strips read
     *
     * @return the total number of bytes
     */
    private static int totalByteCount(int[] byteCounts, int stripCount) {

        if (stripCount > byteCounts.length) {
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
}
