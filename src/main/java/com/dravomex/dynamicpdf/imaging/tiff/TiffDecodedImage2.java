/*
 * Reads a TIFF image's strips into one buffer and writes it as a PDF image XObject, splitting an
 * alpha channel into a separate soft-mask image when there is exactly one extra sample. The
 * constructor does all of the decoding. It checks bit depth and photometric value, joins the
 * strips through totalStripLength, and may reverse bit order and swap 16-bit byte pairs. It then
 * either keeps the raw bytes or separates colour from alpha. draw writes the image object, then
 * the mask object if alphaData was filled, then a colour map object if one was read, in that
 * order.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TiffDecodedImage2 extends ImageCodec {
    /**
     * Name key written into the image dictionary just before the mask reference, and only when
     * alphaData exists.
     */
    private static byte[] alphaName = new byte[]{83, 77, 97, 115, 107};
    // the soft mask's Matte entry, name and array, for colours premultiplied by alpha (with black)
    private static byte[] rgbName = new byte[]{77, 97, 116, 116, 101, 91, 48, 32, 48, 32, 48, 93};
    private static byte[] cmykName = new byte[]{77, 97, 116, 116, 101, 91, 48, 32, 48, 32, 48, 32, 48, 93};
    private static byte[] grayName = new byte[]{77, 97, 116, 116, 101, 91, 48, 93};
    /**
     * Error texts for rejected input, filled once by the static block. Index 0 is YCbCr, 1 is more
     * than one extra sample, 2 is a transparency mask, 3 is 32-bit samples, 4 is extra samples on
     * a type other than RGB or CMYK, 5 is mixed bit depths, 6 is a missing or zero ExtraSamples
     * value, and 7 is an unknown photometric value.
     */
    private static String[] messages = new String[8];
    private TiffImageData tiffData;
    /**
     * Colour samples for the main stream. This is either the strip buffer itself or a separated
     * copy when alpha was split off.
     */
    private byte[] imageData;
    /**
     * Non-null only when an extra sample was split off. When set, draw adds the mask reference and
     * writes the mask object.
     */
    private byte[] alphaData;
    /**
     * Raw ColorMap tag bytes. draw uses length / 3 - 1 as the highest palette index, so 768 bytes
     * give 255.
     */
    private byte[] colorMap;
    /**
     * Set when the ExtraSamples check below reads 1, which in TIFF terms means associated
     * (premultiplied) alpha. draw then adds a Matte entry to the mask.
     */
    private boolean predictorFlag;
    /**
     * Number of colour samples per pixel implied by the photometric value, not counting alpha.
     */
    private int channelCount;
    static {
        messages[0] = decryptString(prepareChars(""));
        messages[1] = decryptString(prepareChars(""));
        messages[2] = decryptString(prepareChars(""));
        messages[3] = decryptString(prepareChars(""));
        messages[4] = decryptString(prepareChars(""));
        messages[5] = decryptString(prepareChars(""));
        messages[6] = decryptString(prepareChars(""));
        messages[7] = decryptString(prepareChars(""));
    }
    /**
     * XORs each char in place with a key that repeats every five positions, then returns the
     * interned string. The passed array is modified.
     */
    private static String decryptString(char[] src) {
        int key;
        for (int index = 0; index < src.length; index = index + 1) {
            switch(index % 5) {
            case 0:
                key = 35;
                break;
            case 1:
                key = 102;
                break;
            case 2:
                key = 29;
                break;
            case 3:
                key = 104;
                break;
            default:
                key = 76;
                break;
            }
            src[index] ^= key;
        }
        return (new String(src)).intern();
    }
    /**
     * Converts to a char array and applies one extra XOR only when the string is exactly one char
     * long.
     */
    private static char[] prepareChars(String str) {
        char[] result = str.toCharArray();
        if (result.length == 1) {
            result[0] ^= 76;
        }
        return result;
    }
    /**
     * Sums byte counts in a long so large counts cannot wrap. For example, two counts of
     * 2,000,000,000 total 4,000,000,000 and are rejected rather than turning negative. It also
     * rejects arrays of different lengths and any negative offset or count.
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
    public TiffDecodedImage2(TiffImageData tiffData, ImageFileDirectory ifd) {
        this.alphaData = null;
        this.predictorFlag = false;
        this.imageData = null;
        this.colorMap = null;
        this.tiffData = tiffData;
        int bitsPerSample;
        int[] imageOffsets;
        int[] imageByteCounts;
        // Only the first sample is tested for 32 bits. The loop below then forces every other
        // sample to match it.
        if (tiffData.getBitsPerSample()[0] == 32) {
            throw new ImageParsingException(messages[3]);
        }
        bitsPerSample = tiffData.getBitsPerSample()[0];
        // All samples must share the same bit depth
        for (int index = 1; index < tiffData.getBitsPerSample().length; index = index + 1) {
            if (tiffData.getBitsPerSample()[index] != bitsPerSample) {
                throw new ImageParsingException(messages[5]);
            }
        }
        if (tiffData.getPhotometric() == 3) {
            tiffData.setRequiredPdfObjects(2);
        }
        // FillOrder tag
        boolean reverseOrder = false;
        // FillOrder 2 means bits are stored least significant first, so the buffer is bit-reversed
        // after reading.
        if (ifd.moveTo(266)) {
            if (ifd.readShort() == 2) {
	            reverseOrder = true;
            }
        }
        // StripOffsets tag
        if (ifd.moveTo(273)) {
            imageOffsets = ifd.readValues();
        }
        else {
            imageOffsets = null;
        }
        // StripByteCounts tag
        if (ifd.moveTo(279)) {
            imageByteCounts = ifd.readValues();
        }
        else {
            imageByteCounts = null;
        }
        // ColorMap tag
        if (ifd.moveTo(320)) {
            this.colorMap = ifd.readByteValues();
        }
        // The TIFF photometric values map as follows: 0 and 1 are gray, 2 is RGB, 3 is palette, 5
        // is CMYK and 8 is CIELab. Transparency masks (4), YCbCr (6) and any other value throw
        // before any strip is read.
        switch(tiffData.getPhotometric()) {
        case 0:
            this.channelCount = 1;
	        break;
        case 1:
            this.channelCount = 1;
	        break;
        case 5:
            this.channelCount = 4;
	        break;
        case 4:
            throw new ImageParsingException(messages[2]);
        case 3:
            this.channelCount = 1;
            tiffData.setRequiredPdfObjects(2);
            break;
        case 6:
            throw new ImageParsingException(messages[0]);
        case 8:
	        this.channelCount = 3;
	        break;
	    case 2:
	        this.channelCount = 3;
	        break;
        default:
            throw new ImageParsingException(messages[7]);
        }
        // Strips are copied back to back in offset-array order. For example, counts 100 and 50
        // place the second strip at position 100 of a 150-byte buffer.
        int totalLength = totalStripLength(imageOffsets, imageByteCounts);
        byte[] rawData = new byte[totalLength];
        int position = 0;
        for (int index = 0; index < imageOffsets.length; index++) {
            ifd.readBytes(imageOffsets[index], rawData, position, imageByteCounts[index]);
            position += imageByteCounts[index];
        }
        // Bit reversal comes before the byte swap and the alpha split, because both of those work
        // on the buffer's bytes as stored.
        if (reverseOrder) {
            reverseBitOrder(rawData);
        }
        // Runs only when isFirstInFile returns true. The loop stops at the last full pair, so an
        // odd trailing byte is left where it is.
        if (tiffData.isFirstInFile() && bitsPerSample == 16) {
            // Swap the bytes of each 16-bit sample
            for (int index = 0; index + 1 < rawData.length; index = index + 2) {
                byte low = rawData[index];
                rawData[index] = rawData[index + 1];
                rawData[index + 1] = low;
            }
        }
        // Extra samples beyond the color channels are treated as a single alpha channel
        if (this.channelCount < tiffData.getSamplesPerPixel()) {
            // Only RGB and CMYK may carry an extra sample. Gray, palette or Lab with more samples
            // than channels reach the else branch and throw.
            if (tiffData.getPhotometric() == 2 || tiffData.getPhotometric() == 5) {
                int extraSamples = tiffData.getSamplesPerPixel() - this.channelCount;
                if (extraSamples != 1) {
                    throw new ImageParsingException(messages[1]);
                }
                // ExtraSamples tag
                if (ifd.moveTo(338) != false && ifd.readShort() != 0) {
                    if (ifd.readShort() == 1) {
	                    this.predictorFlag = true;
	                }
                }
                else {
                    throw new ImageParsingException(messages[6]);
                }
	            tiffData.setRequiredPdfObjects(2);
                int sourceIndex = 0;
                int targetIndex = 0;
                int alphaIndex = 0;
                // Photometric is 2 or 5 at this point, so this branch handles CMYK: four colour
                // samples plus one alpha sample per pixel.
                if (tiffData.getPhotometric() != 2) {
                    if (bitsPerSample == 16) {
                        // 16-bit CMYK uses 10 source bytes per pixel, 8 colour bytes followed by 2
                        // alpha bytes. A 2x2 image gives 8 alpha bytes and 32 colour bytes. The
                        // loop stops after 40 source bytes or when alpha is full, whichever comes
                        // first, and any unfilled tail stays zero.
                        this.alphaData = new byte[tiffData.getWidth() * tiffData.getHeight() * 2];
                        this.imageData = new byte[this.alphaData.length * 4];
                        while (sourceIndex + 10 <= rawData.length && alphaIndex + 2 <= this.alphaData.length) {
                            this.imageData[targetIndex++] = rawData[sourceIndex++];
                            this.imageData[targetIndex++] = rawData[sourceIndex++];
                            this.imageData[targetIndex++] = rawData[sourceIndex++];
                            this.imageData[targetIndex++] = rawData[sourceIndex++];
                            this.imageData[targetIndex++] = rawData[sourceIndex++];
                            this.imageData[targetIndex++] = rawData[sourceIndex++];
                            this.imageData[targetIndex++] = rawData[sourceIndex++];
                            this.imageData[targetIndex++] = rawData[sourceIndex++];
                            this.alphaData[alphaIndex++] = rawData[sourceIndex++];
                            this.alphaData[alphaIndex++] = rawData[sourceIndex++];
                        }
                    }
                    else {
                        // 8-bit CMYK uses 5 bytes per pixel. For example, a 3x1 image gives 3
                        // alpha bytes and 12 colour bytes from 15 source bytes.
                        this.alphaData = new byte[tiffData.getWidth() * tiffData.getHeight()];
                        this.imageData = new byte[this.alphaData.length * 4];
                        while (sourceIndex + 5 <= rawData.length && alphaIndex < this.alphaData.length) {
                            this.imageData[targetIndex++] = rawData[sourceIndex++];
                            this.imageData[targetIndex++] = rawData[sourceIndex++];
                            this.imageData[targetIndex++] = rawData[sourceIndex++];
                            this.imageData[targetIndex++] = rawData[sourceIndex++];
                            this.alphaData[alphaIndex++] = rawData[sourceIndex++];
                        }
                    }
                }
                else if (bitsPerSample == 16) {
                    // 16-bit RGB uses 8 source bytes per pixel, 6 colour and 2 alpha, so imageData
                    // is three times the length of alphaData.
                    this.alphaData = new byte[tiffData.getWidth() * tiffData.getHeight() * 2];
                    this.imageData = new byte[this.alphaData.length * 3];
                    while (sourceIndex + 8 <= rawData.length && alphaIndex + 2 <= this.alphaData.length) {
                        this.imageData[targetIndex++] = rawData[sourceIndex++];
                        this.imageData[targetIndex++] = rawData[sourceIndex++];
                        this.imageData[targetIndex++] = rawData[sourceIndex++];
                        this.imageData[targetIndex++] = rawData[sourceIndex++];
                        this.imageData[targetIndex++] = rawData[sourceIndex++];
                        this.imageData[targetIndex++] = rawData[sourceIndex++];
                        this.alphaData[alphaIndex++] = rawData[sourceIndex++];
                        this.alphaData[alphaIndex++] = rawData[sourceIndex++];
                    }
                }
                else {
                    // 8-bit RGB uses 4 bytes per pixel: 3 colour bytes, then 1 alpha byte.
                    this.alphaData = new byte[tiffData.getWidth() * tiffData.getHeight()];
                    this.imageData = new byte[this.alphaData.length * 3];
                    while (sourceIndex + 4 <= rawData.length && alphaIndex < this.alphaData.length) {
                        this.imageData[targetIndex++] = rawData[sourceIndex++];
                        this.imageData[targetIndex++] = rawData[sourceIndex++];
                        this.imageData[targetIndex++] = rawData[sourceIndex++];
                        this.alphaData[alphaIndex++] = rawData[sourceIndex++];
                    }
                }
            }
            else {
                throw new ImageParsingException(messages[4]);
            }
        }
        else {
           // With no extra samples the strip buffer is used unchanged, and alphaData stays null.
           this.imageData = rawData;
        }
    }
    /**
     * Returns the colour samples only. Alpha bytes are never included.
     */
    @Override
    public byte[] getData() {
        return this.imageData;
    }
    /**
     * Writes the image object first, then the soft mask when alphaData exists, then the colour map
     * when the ColorMap tag was read.
     */
    @Override
    public void draw(DocumentWriter writer) {
	    writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(text_Type);
        writer.writeName(text_XObject);
        writer.writeName(text_Subtype);
        writer.writeName(text_Image);
        if (this.tiffData.getInterpolate()) {
            writer.writeName(text_Interpolate);
            writer.writeBoolean(true);
        }
        writer.writeName(text_Width);
        writer.writeNumber(this.tiffData.getWidth());
        writer.writeName(text_Height);
        writer.writeNumber(this.tiffData.getHeight());
        writer.writeName(text_BitsPerComponent);
        // Taken from the first sample's depth, which the constructor has already made equal for
        // every sample.
        writer.writeNumber(this.tiffData.getBitsPerSample()[0]);
        switch(this.tiffData.getPhotometric()) {
        // Writes a Decode array of 1 0 and then falls through into case 1 to share its DeviceGray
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
        case 5:
            writer.writeName(text_ColorSpace);
            writer.writeName(text_DeviceCMYK);
            break;
	    case 2:
            writer.writeName(text_ColorSpace);
            writer.writeName(text_DeviceRGB);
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
        // The constructor already throws for these values with the same messages.
        case 4:
            throw new ImageParsingException(messages[2]);
        case 6:
            throw new ImageParsingException(messages[0]);
        case 8:
            writer.writeName(text_ColorSpace);
            writer.writeName(text_Lab);
            break;
        default:
            throw new ImageParsingException(messages[7]);
        }
        writer.writeName(text_Length);
        // This length covers the colour stream only; alpha goes into its own stream below.
        writer.writeNumber(this.imageData.length);
        if (this.alphaData != null) {
            writer.writeName(alphaName);
            writer.writeReference(writer.getObjectNumber(1));
        }
        writer.writeDictionaryClose();
        writer.writeStream(this.imageData, this.imageData.length);
	    writer.writeEndObject();
        if (this.alphaData != null) {
	        writer.writeBeginObject();
            writer.writeDictionaryOpen();
            writer.writeName(text_Type);
            writer.writeName(text_XObject);
            writer.writeName(text_Subtype);
            writer.writeName(text_Image);
            writer.writeName(text_Width);
            writer.writeNumber(this.tiffData.getWidth());
            writer.writeName(text_Height);
            writer.writeNumber(this.tiffData.getHeight());
            writer.writeName(text_BitsPerComponent);
            // The mask depth is 16 for 16-bit sources and 8 otherwise, matching the 2 or 1 alpha
            // bytes per pixel the constructor copied.
            writer.writeNumber(this.tiffData.getBitsPerSample()[0] == 16 ? 16 : 8);
	        if (this.predictorFlag) {
	            // Selects the Matte entry by photometric value. In this constructor, only 2 and 5
	            // can produce alphaData.
	            switch(this.tiffData.getPhotometric()) {
	            case 8:
	                writer.writeName(rgbName);
	                break;
	            case 0:
	                writer.writeName(grayName);
	                break;
	            case 1:
	                writer.writeName(grayName);
	                break;
	            case 2:
	                writer.writeName(rgbName);
	                break;
	            case 3:
	                writer.writeName(rgbName);
	                break;
	            case 5:
	                writer.writeName(cmykName);
	                break;
                default:
                    break;
	            }
	        }
	        // The mask always uses DeviceGray, whatever the image's colour space.
	        writer.writeName(text_ColorSpace);
            writer.writeName(text_DeviceGray);
            writer.writeName(text_Length);
            writer.writeNumber(this.alphaData.length);
            writer.writeDictionaryClose();
            writer.writeStream(this.alphaData, this.alphaData.length);
	        writer.writeEndObject();
        }
        // Written for any image whose ColorMap tag was read, not only for palette images.
        if (this.colorMap != null) {
	        writer.writeBeginObject();
            writer.writeDictionaryOpen();
            writer.writeName(text_Length);
            writer.writeNumber(this.colorMap.length);
            writer.writeDictionaryClose();
            writer.writeStream(this.colorMap, this.colorMap.length);
	        writer.writeEndObject();
        }
    }
}
