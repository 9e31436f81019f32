/*
 * Passes TIFF image data into the PDF as stored, under the filter named by text_DCTDecode, without
 * decoding it. The constructor reads the strip byte counts and the JPEG offset and length from the
 * image file directory. It then copies one contiguous block starting at that offset into
 * stripData, and getData returns that block. draw writes the block as the stream of an image
 * XObject whose width, height, bit depth and color space come from the TiffImageData. draw depends
 * on the constructor having filled stripData, since it writes stripData's length.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Describes a TIFF image whose data is written to the PDF without decoding.
 */
public class RawTiffImage extends ImageCodec {

    /**
     * Filled only in the constructor; getData hands out this array itself.
     */
    private byte[] stripData = null;
    private TiffImageData tiffImage = null;
    private static String[] errorMessages = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };
    private static byte[] text_DCTDecode = new byte[]{68, 67, 84, 68, 101, 99, 111, 100, 101};

    /**
     * Allocates a new RawTiffImage.
     *
     * @param image the TiffImageData to reference
     * @param ifd the ImageFileDirectory to read from
     */
    public RawTiffImage(TiffImageData image, ImageFileDirectory ifd) {
        
        super();
        // Every branch on the inherited flag in this constructor uses this one copy.
        boolean binaryLogic = opaqueFlag;
        int jpegOffset = 0;
        int jpegByteCount = 0;
        this.tiffImage = image;
        int[] byteCounts = null;

        // These counts are never used to locate data; they only lengthen the single read in
        // addByteCounts.
        if (ifd.moveTo(279)) {
            byteCounts = ifd.readValues();
        }

        if (ifd.moveTo(512)) {
            // The value read here is not kept.
            ifd.readShort();
        }

        if (ifd.moveTo(513)) {
            jpegOffset = ifd.readLong();
        }

        if (ifd.moveTo(514)) {
            jpegByteCount = ifd.readLong();
        }

        // A positive offset is the only way past the throw below, and then only when binaryLogic
        // is false; with a zero offset or no entry, the constructor reaches the exception.
        if (jpegOffset > 0) {
            
            // For example, a stored length of 1000 with strip counts {400, 600} gives 2000 bytes
            // to read from jpegOffset.
            jpegByteCount = addByteCounts(jpegByteCount, byteCounts);
            
            this.stripData = new byte[jpegByteCount];
            // One contiguous read from jpegOffset; the strip offsets are not consulted, so all the
            // bytes must lie in this single run.
            ifd.readBytes(jpegOffset, this.stripData, 0, this.stripData.length);
            
            if (!binaryLogic) {
                return;
            }
        }

        throw new ImageParsingException(errorMessages[0]);
    }

    /**
     * Adds the strip byte counts to the specified byte count.
     *
     * @param byteCount the initial byte count
     * @param byteCounts the strip byte counts
     *
     * @return the total number of bytes
     */
    private static int addByteCounts(int byteCount, int[] byteCounts) {

        // A negative starting count is rejected rather than being allowed to shrink the total.
        if (byteCount < 0) {
            throw new ImageParsingException("Invalid byte count.");
        }

        // Summing in a long keeps Integer.MAX_VALUE plus 1 from wrapping negative before the range
        // check. The result may equal Integer.MAX_VALUE exactly, because no room is reserved for
        // trailing bytes as in the base class's sum.
        long total = byteCount;
        for (int count : byteCounts) {
            if (count < 0) {
                throw new ImageParsingException("Invalid strip byte count.");
            }
            total += count;
        }

        if (total > Integer.MAX_VALUE) {
            throw new ImageParsingException("Image data is too large.");
        }

        return (int) total;
    }

    /**
     * Decodes the specified obfuscated string.
     *
     * @param data an obfuscated character array
     * @return the deobfuscated string
     */
    private static String decodeString(char[] data) {
        
        int length = data.length;
        
        // XORs each char in place with one of five keys chosen by its index modulo 5, then returns
        // the interned string.
        for (int index1 = 0; length > index1; index1++) {
            int index2 = data[index1];
            switch (index1 % 5) {
                case 0:
                    index2 ^= 77;
                    break;
                case 1:
                    index2 ^= 44;
                    break;
                case 2:
                    index2 ^= 100;
                    break;
                case 3:
                    index2 ^= 76;
                    break;
                case 4:
                default:
                    index2 ^= 85;
            }

            data[index1] = (char) index2;
        }

        return (new String(data)).intern();
    }

    /**
     * Transforms the specified string obfuscated character array.
     *
     * @param str the string to obfuscate
     *
     * @return an obfuscate character array
     */
    private static char[] toXorChars(String str) {
        
        char[] xcs = str.toCharArray();
        // Only a single-character input is altered; input of any other length is returned as its
        // plain characters.
        if (xcs.length == 1) {
            xcs[0] = (char) (xcs[0] ^ 85);
        }

        return xcs;
    }

    /**
     * Gets the byte array represented by this instance.
     *
     * @return a byte array
     */
    @Override
    public byte[] getData() {

        // This is the array itself, so any caller that changes it changes what draw streams.
        return this.stripData;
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
        // Only the first sample's bit depth is written, and it stands for every component.
        writer.writeNumber(this.tiffImage.getBitsPerSample()[0]);
        
        // Each break runs only when binaryLogic is false; otherwise cases fall through toward a
        // throw. With the flag false, value 0 writes Decode [1 0] and falls into case 1 for
        // DeviceGray, so a sample of 0 is drawn as white. Values 1, 2, 5 and 6 each write one
        // color space, with 2 and 6 both giving DeviceRGB. Value 4 and any unlisted value throw.
        switch (this.tiffImage.getPhotometric()) {
            case 0:
                writer.writeName(text_Decode);
                writer.writeArrayOpen();
                writer.writeNumber1();
                writer.writeNumber0();
                writer.writeArrayClose();
            case 1:
                writer.writeName(text_ColorSpace);
                writer.writeName(text_DeviceGray);
                if (!binaryLogic) {
                    break;
                }
            case 2:
                writer.writeName(text_ColorSpace);
                writer.writeName(text_DeviceRGB);
                if (!binaryLogic) {
                    break;
                }
            case 4:
                throw new ImageParsingException(errorMessages[2]);
            case 5:
                writer.writeName(text_ColorSpace);
                writer.writeName(text_DeviceCMYK);
                if (!binaryLogic) {
                    break;
                }
            case 6:
                writer.writeName(text_ColorSpace);
                writer.writeName(text_DeviceRGB);
                if (!binaryLogic) {
                    break;
                }
            default:
                throw new ImageParsingException(errorMessages[1]);
        }

        // The filter goes out as a one-element array, and no DecodeParms are written for it.
        writer.writeName(text_Filter);
        writer.writeArrayOpen();
        writer.writeName(text_DCTDecode);
        writer.writeArrayClose();

        writer.writeName(text_Length);
        // This is the constructor's read length, so it matches the bytes streamed next.
        writer.writeLength(this.stripData.length);
        writer.writeDictionaryClose();
        writer.writeStream(this.stripData, this.stripData.length);
        writer.writeEndObject();
    }
}
