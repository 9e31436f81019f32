package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Describes an image in CCITT Group 4 format.
 */
public class CcittGroup4Image extends TiffDecodedImage {

    private TiffImageData tiffImage = null;
    private MultiStripData multiStrip;
    private static String errorMessage = decodeString(toXorChars(""));

    /**
     * Allocates a new instance.
     *
     * @param image the TiffImageData to reference
     * @param ifd the ImageFileDirectory to read from
     */
    public CcittGroup4Image(TiffImageData image, ImageFileDirectory ifd) {

        super(ifd, image.getWidth(), image.getHeight());
        this.tiffImage = image;

        int t6Options = 0;
        if (ifd.moveTo(293)) {
            t6Options = ifd.readLong();
        }

        if ((t6Options & 2) == 2) {
            throw new ImageParsingException(errorMessage);
        }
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
                    index2 ^= 116;
                    break;
                case 1:
                    index2 ^= 89;
                    break;
                case 2:
                    index2 ^= 55;
                    break;
                case 3:
                    index2 ^= 124;
                    break;
                case 4:
                default:
                    index2 ^= 126;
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
            xcs[0] = (char) (xcs[0] ^ 126);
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
        writer.writeNumberNeg1();
        writer.writeName(text_Columns);
        writer.writeNumber(this.tiffImage.getWidth());
        
        if (this.getBlackIsOne()) {
            writer.writeName(text_BlackIs1);
            writer.writeBoolean(true);
        }

        writer.writeDictionaryClose();
        if (this.multiStrip == null) {
            writer.writeName(text_Length);
            writer.writeLength(this.getData().length);
            writer.writeDictionaryClose();
            writer.writeStream(this.getData(), this.getData().length);
            if (!opaqueFlag) {
                writer.writeEndObject();
                return;
            }
        }

        writer.writeName(text_Length);
        writer.writeLength(this.multiStrip.getLength());
        writer.writeDictionaryClose();
        writer.writeStream(this.multiStrip.getData(), this.multiStrip.getLength());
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
        
        if (offsets.length == 1) {
            return super.readImageData(ifd, offsets, byteCounts, reverseBitOrder);
        }
        
        this.multiStrip = new MultiStripData(ifd, offsets, byteCounts, reverseBitOrder,
            super.getWidth(), super.getHeight(), super.getRowsPerStrip());
        
        return this.multiStrip.getData();
    }
}
