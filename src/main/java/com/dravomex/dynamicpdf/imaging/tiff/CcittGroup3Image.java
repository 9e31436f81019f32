/*
 * Writes a bilevel TIFF image as a PDF image XObject whose stream carries the stored fax bytes
 * under CCITTFaxDecode, without decoding them. The base constructor reads the photometric, fill
 * order, strip offset and byte count entries and joins all strips into one array before this class
 * stores its TiffImageData. draw then builds the image dictionary and its nested DecodeParms from
 * that object and streams getData.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Describes an image in CCITT Group 3, one-dimensional format.
 */
public class CcittGroup3Image extends TiffDecodedImage {

    private TiffImageData tiffImage = null;

    /**
     * Allocates a new instance.
     *
     * @param image the TiffImageData to reference
     * @param ifd the ImageFileDirectory to read from
     */
    public CcittGroup3Image(TiffImageData image, ImageFileDirectory ifd) {

        // The base constructor reads the strips here, so getData is filled before draw can run.
        super(ifd, image.getWidth(), image.getHeight());
        this.tiffImage = image;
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
        // This one-byte name always gets 0, whatever the directory holds.
        writer.writeName((byte) 75);
        writer.writeNumber0();
        writer.writeName(text_Columns);
        writer.writeNumber(this.tiffImage.getWidth());

        // True when the directory's photometric value reads 1.
        if (this.getBlackIsOne()) {

            writer.writeName(text_BlackIs1);
            writer.writeBoolean(true);
        }

        // Written unconditionally here, unlike the options-driven subclass, where it depends on
        // bit 4 of the T4 options.
        writer.writeName(text_EncodedByteAlign);
        writer.writeBoolean(true);
        writer.writeDictionaryClose();

        writer.writeName(text_Length);
        // The count includes the 0 and 1 bytes that the base reader appends after the strips.
        writer.writeLength(this.getData().length);
        writer.writeDictionaryClose();
        writer.writeStream(this.getData(), this.getData().length);
        writer.writeEndObject();
    }
}
