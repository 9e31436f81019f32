/*
 * Copies a TIFF image's strip bytes into a PDF image XObject without decoding them, declaring a
 * single stream filter named by filterName so the PDF reader decodes the data. The constructor
 * joins the strips through totalStripLength and reverses bit order when FillOrder is 2. draw then
 * writes the image object, followed by a colour map object if the ColorMap tag was present. Unlike
 * the decoding codec, there is no bit-depth check, no byte swap and no alpha split, and getData
 * returns the still-encoded bytes.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TiffRawImage extends ImageCodec {
    private static byte[] filterName = new byte[]{82, 117, 110, 76, 101, 110, 103, 116, 104, 68, 101, 99, 111, 100, 101};
    /**
     * Error texts used only by draw. Index 0 is a transparency mask, 1 is an unknown photometric
     * value and 2 is YCbCr.
     */
    private static String[] messages = new String[3];
    private byte[] decodedData;
    private byte[] colorMap;
    private TiffImageData imageData;
    static {
        messages[0] = decryptString(prepareChars(""));
        messages[1] = decryptString(prepareChars(""));
        messages[2] = decryptString(prepareChars(""));
    }
    /**
     * XORs each char in place with a key that repeats every five positions, then returns the
     * interned string.
     */
    private static String decryptString(char[] src) {
        int key;
        for (int index = 0; index < src.length; index = index + 1) {
            switch(index % 5) {
            case 0:
                key = 83;
                break;
            case 1:
                key = 113;
                break;
            case 2:
                key = 5;
                break;
            case 3:
                key = 19;
                break;
            default:
                key = 24;
                break;
            }
            src[index] ^= key;
        }
        return (new String(src)).intern();
    }
    private static char[] prepareChars(String str) {
        char[] result = str.toCharArray();
        if (result.length == 1) {
            result[0] ^= 24;
        }
        return result;
    }
    /**
     * Sums the counts in a long and rejects totals above Integer.MAX_VALUE, mismatched array
     * lengths, and negative offsets or counts.
     */
    private static int totalStripLength(int[] offsets, int[] byteCounts) {
        if (offsets.length != byteCounts.length) {
            throw new ImageParsingException("Strip offsets and strip byte counts do not match.");
        }
        long total = 0;
        for (int index = 0; index < byteCounts.length; index++) {
            if (offsets[index] < 0 || byteCounts[index] < 0) {
                throw new ImageParsingException("Invalid strip offset or byte count.");
            }
            total += byteCounts[index];
        }
        if (total > Integer.MAX_VALUE) {
            throw new ImageParsingException("Invalid strip byte counts.");
        }
        return (int) total;
    }
    /**
     * Photometric is not validated here except to reserve a second object for palettes. An
     * unsupported value is reported only when draw runs.
     */
    public TiffRawImage(TiffImageData tiffData, ImageFileDirectory ifd) {
        this.decodedData = null;
        this.colorMap = null;
        this.imageData = tiffData;
        // Palette images need an extra object for the color map
        if (tiffData.getPhotometric() == 3) {
            tiffData.setRequiredPdfObjects(2);
        }
        // FillOrder tag
        boolean reverseOrder = false;
        if (ifd.moveTo(266)) {
            if (ifd.readShort() == 2) {
	            reverseOrder = true;
            }
        }
        // StripOffsets tag
        int[] imageOffsets = null;
        if (ifd.moveTo(273)) {
            imageOffsets = ifd.readValues();
        }
        // StripByteCounts tag
        int[] imageByteCounts = null;
        if (ifd.moveTo(279)) {
            imageByteCounts = ifd.readValues();
        }
        // ColorMap tag
        if (ifd.moveTo(320)) {
            this.colorMap = ifd.readByteValues();
        }
        // Strips are copied back to back, so each one starts at the sum of the byte counts before
        // it.
        int totalLength = totalStripLength(imageOffsets, imageByteCounts);
        this.decodedData = new byte[totalLength];
        int position = 0;
        for (int index = 0; index < imageOffsets.length; index++) {
            ifd.readBytes(imageOffsets[index], this.decodedData, position, imageByteCounts[index]);
            position += imageByteCounts[index];
        }
        // Bit reversal is applied to the still-encoded strip bytes.
        if (reverseOrder) {
            reverseBitOrder(this.decodedData);
        }
    }
    @Override
    public byte[] getData() {
        return this.decodedData;
    }
    @Override
    public void draw(DocumentWriter writer) {
	    writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(text_Type);
        writer.writeName(text_XObject);
        writer.writeName(text_Subtype);
        writer.writeName(text_Image);
        if (this.imageData.getInterpolate()) {
            writer.writeName(text_Interpolate);
            writer.writeBoolean(true);
        }
        writer.writeName(text_Width);
        writer.writeNumber(this.imageData.getWidth());
        writer.writeName(text_Height);
        writer.writeNumber(this.imageData.getHeight());
        writer.writeName(text_BitsPerComponent);
        // The bit depth comes from the first sample only, since nothing here checks the other
        // samples.
        writer.writeNumber(this.imageData.getBitsPerSample()[0]);
        switch(this.imageData.getPhotometric()) {
        // Writes a Decode array of 1 0 and then falls through into case 1 for its DeviceGray
        // colour space.
        case 0:
            // WhiteIsZero: inverted gray
            writer.writeName(text_Decode);
            writer.writeArrayOpen();
            writer.writeNumber1();
            writer.writeNumber0();
            writer.writeArrayClose();
        case 1:
            writer.writeName(text_ColorSpace);
            writer.writeName(text_DeviceGray);
            break;
        case 3:
            writer.writeName(text_ColorSpace);
            writer.writeArrayOpen();
            writer.writeName(text_Indexed);
            writer.writeName(text_DeviceRGB);
            writer.writeNumber(this.colorMap.length / 3 - 1);
            writer.writeReference(writer.getObjectNumber(1));
	        writer.writeArrayClose();
            break;
        case 5:
            writer.writeName(text_ColorSpace);
            writer.writeName(text_DeviceCMYK);
            break;
        case 4:
            throw new ImageParsingException(messages[0]);
        case 6:
            throw new ImageParsingException(messages[2]);
        case 8:
            writer.writeName(text_ColorSpace);
            writer.writeName(text_Lab);
            break;
	    case 2:
            writer.writeName(text_ColorSpace);
            writer.writeName(text_DeviceRGB);
            break;
        default:
            throw new ImageParsingException(messages[1]);
        }
        // A single-entry filter array, so the stream must hold exactly the concatenated strip
        // bytes in that one encoding.
        writer.writeName(text_Filter);
        writer.writeArrayOpen();
        writer.writeName(filterName);
	    writer.writeArrayClose();
        writer.writeName(text_Length);
        writer.writeLength(this.decodedData.length);
        writer.writeDictionaryClose();
        writer.writeStream(this.decodedData, this.decodedData.length);
	    writer.writeEndObject();
        // Written for any image whose ColorMap tag was read. Its length is the raw tag byte count.
        if (this.colorMap != null) {
	        writer.writeBeginObject();
            writer.writeDictionaryOpen();
            writer.writeName(text_Length);
            writer.writeLength(this.colorMap.length);
            writer.writeDictionaryClose();
            writer.writeStream(this.colorMap, this.colorMap.length);
	        writer.writeEndObject();
        }
    }
}
