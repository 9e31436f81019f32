package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.imaging.tiff.CcittGroup3Image;
import com.dravomex.dynamicpdf.imaging.tiff.CcittGroup3OptionsImage;
import com.dravomex.dynamicpdf.imaging.tiff.CcittGroup4Image;
import com.dravomex.dynamicpdf.imaging.tiff.ImageCodec;
import com.dravomex.dynamicpdf.imaging.tiff.ImageFileDirectory;
import com.dravomex.dynamicpdf.imaging.tiff.RawTiffImage;
import com.dravomex.dynamicpdf.imaging.tiff.TiffDecodedImage2;
import com.dravomex.dynamicpdf.imaging.tiff.TiffImageObject;
import com.dravomex.dynamicpdf.imaging.tiff.TiffRawImage;
import com.dravomex.dynamicpdf.imaging.tiff.TiffReader;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

/**
 * <p>Represents the data in a <code>TIFF</code> image file.</p>
 */
public class TiffImageData extends ImageData {
    
    private static String[] strings = new String[] {decodeName(toCharArrayWithKey("")), decodeName(toCharArrayWithKey("")), decodeName(toCharArrayWithKey("")), decodeName(toCharArrayWithKey(""))}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

    private int compression;
    private int height;
    private int photometric;
    private int samplesPerPixel = 1;
    private int width;

    private int[] bitsPerSample;

    private boolean firstInFile;
    private boolean decoded;
    private boolean nextLoaded;
    private float scaleX;
    private float scaleY;
    private int requiredPdfObjects;

    private ImageCodec codec;
    private ImageFileDirectory ifd;
    private TiffImageData nextImage = null;

    public TiffImageData(ImageFileDirectory ifd) {
        super();
        this.nextLoaded = false;
        this.decoded = false;
        this.requiredPdfObjects = 1;
        this.scaleX = 1;
        this.scaleY = 1;
        this.firstInFile = false;

        this.ifd = ifd;

        // read needed TIFF tags
        if (ifd.moveTo(256)) { // ImageWidth
            width = ifd.readShortOrLong();
        }
        if (ifd.moveTo(257)) { // ImageLength
            height = ifd.readShortOrLong();
        }
        if (ifd.moveTo(258)) { // BitsPerSample
            bitsPerSample = ifd.readShortArray();
        }
        if (ifd.moveTo(259)) { // Compression
            compression = ifd.readShort();
        }
        if (ifd.moveTo(262)) { // PhotometricInterpretation
            photometric = ifd.readShort();
        }
        if (ifd.moveTo(277)) { // SamplesPerPixel
            samplesPerPixel = ifd.readShortOrLong();
        }
        if (bitsPerSample == null) {
            // default value is 1
            bitsPerSample = new int[samplesPerPixel];

            for (int i = 0; i < samplesPerPixel; i++) {
                bitsPerSample[i] = 1;
            }
        }

		float xRes = 0, yRes = 0;
		if (ifd.moveTo(282)) { // XResolution
			xRes = ifd.readRational();
		}
		if (ifd.moveTo(283)) { // YResolution
			yRes = ifd.readRational();
		}
		// without a resolution unit tag the image keeps its default scale
		int resolutionUnit = 1;
		if (ifd.moveTo(296)) { // ResolutionUnit
			resolutionUnit = ifd.readShort();
		}
		
		ifd.moveBackTo(262);

		switch(resolutionUnit) {
			case 3 : // centimeters
				scaleX = 0.24F;
				if (xRes > 0) {
					scaleX = (28.346457F / xRes);
				}
				scaleY = 0.24F;
				if (yRes > 0) {
					scaleY = (28.346457F / yRes);
				}
				break;
			case 2 : // inches
				scaleX = 0.24F;
				if (xRes > 0) {
					scaleX = (72.0F / xRes);
				}
				scaleY = 0.24F;
				if (yRes > 0) {
					scaleY = (72.0F / yRes);
				}
				break;
			default :
				break;
		}
    }

    public TiffImageData(int offset, TiffReader reader, boolean firstInFile) {
        this(new ImageFileDirectory(reader, offset));
        this.firstInFile = firstInFile;
    }

    private void ensureDecoded() {
        if (!decoded) {
            createCodec();
            decoded = true;
        }
    }

    private void createCodec() {

        switch (compression) {

        case 1:
            codec = new TiffDecodedImage2(this, ifd);
            break;

        case 2:
            codec = new CcittGroup3Image(this, ifd);
            break;

        case 3:
            codec = new CcittGroup3OptionsImage(this, ifd);
            break;

        case 32773:
            codec = new TiffRawImage(this, ifd);
            break;

        case 4:
            codec = new CcittGroup4Image(this, ifd);
            break;

        case 8:
            throw new ImageParsingException(strings[0]);

        case 6:
            codec = new RawTiffImage(this, ifd);
            break;

        case 5:
        	codec = new TiffImageObject(this, ifd);
        	break;

        case 7:
            throw new ImageParsingException(strings[2]);

        default:
            throw new ImageParsingException(strings[1] + compression
                    + strings[3]);
        }
    }

    private static String decodeName(char[] chars) {
        int modifier;
        for (int i = 0; chars.length > i; i++) {
            switch (i % 5) {
            case 0:
                modifier = 98;
                break;
            case 1:
                modifier = 3;
                break;
            case 2:
                modifier = 101;
                break;
            case 3:
                modifier = 49;
                break;
            default:
                modifier = 39;
                break;
            }
            chars[i] ^= modifier;
        }
        return new String(chars).intern();
    }

    private static char[] toCharArrayWithKey (String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 39;
        }
        return chars;
    }

    /**
     * Sets the number of image objects required in the PDF to store the
     * image.
     *
     * @param value The number of image objects required in the PDF to
     * store the image.
     */
    public void setRequiredPdfObjects(int value) {
        requiredPdfObjects = value;
    }

    /**
     * Draws the image data to the specified <code>DocumentWriter</code>
     * object.
     *
     * @param writer The <code>DocumentWriter</code> object to which the image
     * is to be drawn.
     */
    @Override
    public void draw(DocumentWriter writer) {
        ensureDecoded();
        codec.draw(writer);
    }

    /**
     * Draws the image into the specified <code>OperatorWriter</code> object of
     * a PDF <code>Page</code> object within the bounding rectangle specified.
     *
     * If performance is critical in the creation of PDF documents, the
     * <code>OperatorWriter</code> object can be used with our
     * <code>PdfParser</code> class to generate content stream objects directly
     * for a <code>Page</code> object.
     *
     * @param oW The <code>OperatorWriter</code> object to which the image is to
     * be drawn.
     * @param left The left edge of the image.
     * @param top The top edge of the image.
     * @param right The right edge of the image.
     * @param bottom The bottom edge of the image.
     */
    @Override
    public void draw(OperatorWriter oW, float left, float top, float right, float bottom) {
        ensureDecoded();
        super.draw(oW, left, top, right, bottom);
    }

    /**
     * Returns the height of the image object in pixels.
     */
    @Override
    public int getHeight() {
        return height;
    }

    /**
     * The number of image objects required in the PDF page to store the
     * image file.
     */
    @Override
    public int getRequiredPdfObjects() {
        return requiredPdfObjects;
    }

    /**
     * Returns the horizontal scaling size of the image.
     */
    @Override
    public float getScaleX() {
        return scaleX;
    }

    /**
     * Returns the vertical scaling size of the image.
     */
    @Override
    public float getScaleY() {
        return scaleY;
    }

    /**
     * Returns the width of the image in pixels.
     */
    @Override
    public int getWidth() {
        return width;
    }

    /**
     * Gets the image data.
     *
     * @return The image data.
     */
    @Override
    public byte[] getData() {
        return codec.getData();
    }

    public int getSamplesPerPixel() {
        return samplesPerPixel;
    }

    public int[] getBitsPerSample() {
        return bitsPerSample;
    }

    public int getPhotometric() {
        return photometric;
    }

    public boolean isFirstInFile() {
        return firstInFile;
    }

    public TiffImageData getNextImage() {
        if (!nextLoaded) {
            ImageFileDirectory next = ifd.getNextSubFile();
            if (next != null) {
                nextImage = new TiffImageData(next);
            }
            nextLoaded = true;
        }
        return nextImage;
    }
}
