/*
 * Encodes small generated pictures in PNG, GIF, JPEG, TIFF and JPEG 2000, places each through
 * ImageData on a page of a Document, draws it to PDF bytes and reads the result back. Most tests
 * go through place, then onlyImage, then assertImage, filter, assertPixels or assertAlphaRamp,
 * checking the image XObject's dictionary and decoded samples with iText. A few TIFFs are built
 * byte by byte with tiffOf and bits to reach tag combinations ImageIO would not write.
 * decodedByPdfBox decodes the placed image with PDFBox where the checks need its result. Each test
 * builds its own images; only the temporary folder is shared, and it is renewed for every test.
 */
package com.dravomex.dynamicpdf.imaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.pageelements.BackgroundImage;
import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfArray;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfString;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.Matrix;
import com.itextpdf.text.pdf.parser.PdfImageObject;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Images of each format placed on pages of a Document and read back with iText: the image
 * XObject's entries and, for the lossless formats, its decoded pixels.
 */
public class ImageDataTest {

    /**
     * Gives each test its own empty directory, removed after the test, for the files that
     * imageFilesAreReadByName reads by path.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** An 8x4 RGB JPEG 2000 file (JP2), made with openjpeg's opj_compress from a PPM. */
    private static final String JP2 = "AAAADGpQICANCocKAAAAFGZ0eXBqcDIgAAAAAGpwMiAAAAAtanAyaAAAABZpaGRyAAAABAAAAAgAAwcHAAAAAAAPY29scgEAAAAAABAAAADYanAyY/9P/1EALwAAAAAACAAAAAQAAAAAAAAAAAAAAAgAAAAEAAAAAAAAAAAAAwcBAQcBAQcBAf9SAAwAAAABAQEEBAAB/1wAB0BASEhQ/2QAJQABQ3JlYXRlZCBieSBPcGVuSlBFRyB2ZXJzaW9uIDIuNS4w/5AACgAAAAAAXQAB/5PfgEgHx8lKYrpIyCPPtCQMG3tSBvPDzVffgFAMIPXTM+WZZzfLwPkBQ+oFABV8C0F0iLXB84OH1AoVhAsMGbHUf8Hzg4fUChV/EwwZXwZe/9k=";

    /**
     * Fills a test picture whose red grows with x, green with y and blue with x + y. For the 7x5
     * images every channel stays within 0..255 (red at most 6 * 40 = 240); larger sizes let a
     * channel carry into the byte above. With alpha the width must be at least 2, as the ramp
     * divides by width - 1.
     */
    private static BufferedImage colours(int width, int height, boolean alpha) {
        BufferedImage image = new BufferedImage(width, height,
                alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Alpha ramps across each row. For width 7 it runs 0, 42, 85, 127, 170, 212, 255,
                // which assertAlphaRamp expects.
                int a = alpha ? x * 255 / (width - 1) : 255;
                image.setRGB(x, y, a << 24 | (x * 40) << 16 | (y * 60) << 8 | (x + y) * 20);
            }
        }
        return image;
    }

    /** A 4-colour palette image (black, red, green, blue) of the given type. */
    private static BufferedImage palette(int type, int bits) {
        byte[] r = {0, (byte) 255, 0, 0};
        byte[] g = {0, 0, (byte) 255, 0};
        byte[] b = {0, 0, 0, (byte) 255};
        // The bits argument sets the colour model's sample depth: 8 with TYPE_BYTE_INDEXED, 2 with
        // TYPE_BYTE_BINARY for a packed 2-bit palette.
        BufferedImage image = new BufferedImage(6, 4, type, new IndexColorModel(bits, 4, r, g, b));
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 6; x++) {
                // Indices (x + y) % 4 make diagonal stripes that use all four entries; for
                // example, pixel (2,3) gets index 1, red.
                image.getRaster().setSample(x, y, 0, (x + y) % 4);
            }
        }
        return image;
    }

    /** A 40x10 bilevel checkerboard of 5-pixel squares. */
    private static BufferedImage bilevel() {
        BufferedImage image = new BufferedImage(40, 10, BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < 40; x++) {
                // Sample 1 is white in TYPE_BYTE_BINARY's default black-and-white model. (7/5 +
                // 2/5) % 2 = 1 makes pixel (7,2) white.
                image.getRaster().setSample(x, y, 0, (x / 5 + y / 5) % 2);
            }
        }
        return image;
    }

    private static byte[] encode(BufferedImage image, String format) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO.write returns false when it has no writer for the format, so asserting it stops
        // a test before it places empty bytes.
        assertTrue(ImageIO.write(image, format, out));
        return out.toByteArray();
    }

    /** A TIFF of the images; a null compression writes them uncompressed. */
    private static byte[] tiff(String compression, BufferedImage... images) throws Exception {
        return tiff(compression, false, images);
    }

    /** A TIFF of the images, big-endian (MM) or little-endian (II). */
    private static byte[] tiff(String compression, boolean littleEndian, BufferedImage... images) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // next() throws if this Java runtime has no TIFF writer, so every TIFF test depends on one
        // being present.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        if (compression == null) {
            // MODE_DISABLED writes the strips raw. MODE_EXPLICIT accepts a compression name the
            // writer lists, such as "LZW" or "CCITT T.6".
            param.setCompressionMode(ImageWriteParam.MODE_DISABLED);
        } else {
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionType(compression);
        }
        IIOMetadata streamMetadata = writer.getDefaultStreamMetadata(param);
        if (littleEndian) {
            // The ByteOrder node goes into the writer's native stream metadata tree. Merging it
            // switches the header to II, which the 16-bit test needs in order to check sample
            // swapping.
            IIOMetadataNode root = new IIOMetadataNode("javax_imageio_tiff_stream_1.0");
            IIOMetadataNode order = new IIOMetadataNode("ByteOrder");
            order.setAttribute("value", "LITTLE_ENDIAN");
            root.appendChild(order);
            streamMetadata.mergeTree("javax_imageio_tiff_stream_1.0", root);
        }
        try (ImageOutputStream stream = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(stream);
            // prepareWriteSequence, then writeToSequence for each image, then endWriteSequence:
            // this order lets several images share one file as separate directories, which becomes
            // three pages in imageFilesAreReadByName.
            writer.prepareWriteSequence(streamMetadata);
            for (BufferedImage image : images) {
                writer.writeToSequence(new IIOImage(image, null, null), param);
            }
            writer.endWriteSequence();
        }
        // The bytes are read only after try-with-resources has closed the ImageOutputStream, which
        // flushes its buffered data into out.
        return out.toByteArray();
    }

    /** A little-endian TIFF: its one strip at offset 8, then an entry of count 1 for each tag, type and value. */
    private static byte[] tiffOf(byte[] strip, int... entries) {
        // The directory follows the strip, moved up one byte when the strip length is odd, because
        // TIFF directories start on a word boundary. A 4-byte strip puts it at 12, a 5-byte strip
        // at 14.
        int directory = 8 + strip.length + strip.length % 2;
        // Size is the directory offset, plus 2 bytes of entry count, 12 bytes per entry and 4
        // bytes of next-directory offset. Each entry takes three ints, so entries.length * 4
        // equals 12 per entry; seven entries add 84. The last four bytes stay zero, which marks
        // this as the only directory.
        ByteBuffer out = ByteBuffer.allocate(directory + 6 + entries.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        // Writes the II header and a directory offset, then copies the strip to offset 8. Callers
        // must therefore give StripOffsets (tag 273) the value 8.
        out.put(new byte[]{'I', 'I', 42, 0}).putInt(directory).put(strip).position(directory);
        out.putShort((short) (entries.length / 3));
        for (int i = 0; i < entries.length; i += 3) {
            // Every entry has count 1, so the value always fits in the 4-byte field, where a SHORT
            // (type 3) takes the low two bytes in little-endian order.
            out.putShort((short) entries[i]).putShort((short) entries[i + 1]).putInt(1).putInt(entries[i + 2]);
        }
        return out.array();
    }

    /** Packs a string of 0s and 1s into bytes, the first bit highest. */
    private static byte[] bits(String bits) {
        // Rounds up to whole bytes, so unused low bits of the last byte stay 0. A 40-character
        // string gives 5 bytes, 41 would give 6.
        byte[] bytes = new byte[(bits.length() + 7) / 8];
        for (int i = 0; i < bits.length(); i++) {
            if (bits.charAt(i) == '1') {
                // Bit i goes into byte i / 8 at position 7 - i % 8, so "101" packs to 0xA0.
                bytes[i / 8] |= 0x80 >> i % 8;
            }
        }
        return bytes;
    }

    /** Places the image on a page and decodes it with PDFBox (iText takes no unaligned CCITT K 0 data). */
    private static BufferedImage decodedByPdfBox(ImageData image) throws Exception {
        Document placed = new Document();
        Page page = new Page(200, 100, 10);
        page.getElements().add(new BackgroundImage(image));
        placed.getPages().add(page);
        // PDDocument.load parses the drawn bytes, and try-with-resources closes the document once
        // the image has been decoded.
        try (PDDocument document = PDDocument.load(placed.draw())) {
            PDResources resources = document.getPage(0).getResources();
            // Takes the first XObject name on page 0; with a single BackgroundImage on the page
            // that is the placed image.
            return ((PDImageXObject) resources.getXObject(resources.getXObjectNames().iterator().next())).getImage();
        }
    }

    /** Places the image on a 200x100 page with 10 point margins and draws the document. */
    private static PdfReader place(ImageData image) throws Exception {
        Document document = new Document();
        Page page = new Page(200, 100, 10);
        page.getElements().add(new BackgroundImage(image));
        document.getPages().add(page);
        // The drawn bytes are parsed again by iText, so every check below sees the PDF as a reader
        // would.
        return new PdfReader(document.draw());
    }

    /** The image XObjects of a page. */
    private static List<PRStream> images(PdfReader reader, int page) {
        List<PRStream> images = new ArrayList<PRStream>();
        // iText numbers pages from 1. A page without resources or XObjects makes this chain throw
        // NullPointerException, so callers pass pages that hold an image.
        PdfDictionary xobjects = reader.getPageN(page).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        for (PdfName name : xobjects.getKeys()) {
            // getPdfObject resolves the indirect reference to the stream itself; only streams
            // whose Subtype is Image are kept, which skips form XObjects.
            PRStream stream = (PRStream) PdfReader.getPdfObject(xobjects.get(name));
            if (PdfName.IMAGE.equals(stream.getAsName(PdfName.SUBTYPE))) {
                images.add(stream);
            }
        }
        return images;
    }

    private static PRStream onlyImage(PdfReader reader) {
        List<PRStream> images = images(reader, 1);
        // Fails unless page 1 holds exactly one image XObject, so a stray extra image or a missing
        // one is caught here.
        assertEquals(1, images.size());
        return images.get(0);
    }

    private static void assertImage(PRStream image, int width, int height, int bits, PdfName colourSpace) {
        assertEquals(width, image.getAsNumber(PdfName.WIDTH).intValue());
        assertEquals(height, image.getAsNumber(PdfName.HEIGHT).intValue());
        assertEquals(bits, image.getAsNumber(PdfName.BITSPERCOMPONENT).intValue());
        // A null colour space skips the check for Indexed images, whose ColorSpace is an array,
        // where getAsName would give null.
        if (colourSpace != null) {
            assertEquals(colourSpace, image.getAsName(PdfName.COLORSPACE));
        }
    }

    private static PdfName filter(PRStream image) {
        PdfArray filters = image.getAsArray(PdfName.FILTER);
        // Filter may be a single name or an array of names; from an array the first filter, the
        // one applied to the raw bytes, is returned.
        return filters != null ? filters.getAsName(0) : image.getAsName(PdfName.FILTER);
    }

    /** The image's soft mask is 7x5 grey, its alpha rising from 0 to 255 along each row (see colours). */
    private static void assertAlphaRamp(PRStream xobject) throws Exception {
        PRStream mask = (PRStream) PdfReader.getPdfObject(xobject.get(PdfName.SMASK));
        assertImage(mask, 7, 5, 8, PdfName.DEVICEGRAY);
        // getStreamBytes undoes the mask's filters, so the samples are raw 8-bit values, one per
        // pixel, row by row.
        byte[] alpha = PdfReader.getStreamBytes(mask);
        for (int x = 0; x < 7; x++) {
            // Checks row 2 of 7-pixel rows, at byte offset 2 * 7 + x; for x = 3 that is byte 17,
            // expected 3 * 255 / 6 = 127.
            assertEquals(x * 255 / 6, alpha[2 * 7 + x] & 0xFF);
        }
    }

    private static void assertPixels(BufferedImage expected, PRStream image) throws Exception {
        // iText decodes the XObject's samples into a BufferedImage; null means it could not decode
        // them.
        BufferedImage decoded = new PdfImageObject(image).getBufferedImage();
        assertNotNull(decoded);
        for (int y = 0; y < expected.getHeight(); y++) {
            for (int x = 0; x < expected.getWidth(); x++) {
                // Only the RGB bits are compared, since alpha is held in the soft mask, not the
                // image. Hex strings make a failing message show the colour, for example "f0f0c8".
                assertEquals("pixel " + x + "," + y, Integer.toHexString(expected.getRGB(x, y) & 0xFFFFFF),
                        Integer.toHexString(decoded.getRGB(x, y) & 0xFFFFFF));
            }
        }
    }

    @Test
    public void pngRgbIsPlacedWithItsPixels() throws Exception {
        BufferedImage source = colours(7, 5, false);
        ImageData image = ImageData.getImage(encode(source, "png"));
        // The format is chosen from the bytes, and for PNG data the factory gives a PngImageData.
        assertTrue(image instanceof PngImageData);

        PRStream xobject = onlyImage(place(image));
        assertImage(xobject, 7, 5, 8, PdfName.DEVICERGB);
        // PNG pixels stay Flate-compressed in the PDF instead of being passed through as a PNG
        // file.
        assertEquals(PdfName.FLATEDECODE, filter(xobject));
        assertPixels(source, xobject);
    }

    @Test
    public void pngAlphaBecomesASoftMask() throws Exception {
        BufferedImage source = colours(7, 5, true);
        PRStream xobject = onlyImage(place(ImageData.getImage(encode(source, "png"))));
        assertImage(xobject, 7, 5, 8, PdfName.DEVICERGB);
        // The colours still match exactly once alpha has been moved out into the soft mask.
        assertPixels(source, xobject);
        assertAlphaRamp(xobject);
    }

    @Test
    public void paletteAndGreyPngKeepTheirColourSpaces() throws Exception {
        BufferedImage indexed = palette(BufferedImage.TYPE_BYTE_INDEXED, 8);
        PRStream xobject = onlyImage(place(ImageData.getImage(encode(indexed, "png"))));
        assertImage(xobject, 6, 4, 8, null);
        PdfArray space = xobject.getAsArray(PdfName.COLORSPACE);
        assertEquals(PdfName.INDEXED, space.getAsName(0));
        assertEquals(PdfName.DEVICERGB, space.getAsName(1));
        // The third element is the highest index, 3 for four palette entries.
        assertEquals(3, space.getAsNumber(2).intValue());
        PdfObject table = PdfReader.getPdfObject(space.getPdfObject(3));
        // The lookup table may be a stream or a string; getOriginalBytes takes the string's bytes
        // as stored.
        byte[] lookup = table.isStream() ? PdfReader.getStreamBytes((PRStream) table) : ((PdfString) table).getOriginalBytes();
        // Expected: the palette's r, g and b arrays interleaved, one RGB triple per entry: black,
        // red, green, blue.
        assertArrayEquals(new byte[]{0, 0, 0, (byte) 255, 0, 0, 0, (byte) 255, 0, 0, 0, (byte) 255}, lookup);
        assertPixels(indexed, xobject);

        // a 2-bit palette keeps its depth; the PNG predictor rows need it in DecodeParms too
        xobject = onlyImage(place(ImageData.getImage(encode(palette(BufferedImage.TYPE_BYTE_BINARY, 2), "png"))));
        // Six 2-bit samples pack into 2 bytes per row. With PNG row predictors the decoder needs
        // Columns 6 and BitsPerComponent 2 to find each row's length.
        assertImage(xobject, 6, 4, 2, null);
        PdfDictionary parameters = xobject.getAsArray(PdfName.DECODEPARMS).getAsDict(0);
        assertEquals(2, parameters.getAsNumber(PdfName.BITSPERCOMPONENT).intValue());
        assertEquals(6, parameters.getAsNumber(PdfName.COLUMNS).intValue());

        BufferedImage grey = new BufferedImage(6, 4, BufferedImage.TYPE_BYTE_GRAY);
        for (int i = 0; i < 24; i++) {
            // Row-major greys i * 10, from 0 to 230, all within a byte.
            grey.getRaster().setSample(i % 6, i / 6, 0, i * 10);
        }
        xobject = onlyImage(place(ImageData.getImage(encode(grey, "png"))));
        assertImage(xobject, 6, 4, 8, PdfName.DEVICEGRAY);
        byte[] samples = PdfReader.getStreamBytes(xobject);
        for (int i = 0; i < 24; i++) {
            // Eight-bit grey rows of 6 need no padding, so decoded sample i is pixel i.
            assertEquals(i * 10, samples[i] & 0xFF);
        }
    }

    @Test
    public void gifIsPlacedAsAnIndexedImage() throws Exception {
        BufferedImage source = palette(BufferedImage.TYPE_BYTE_INDEXED, 8);
        ImageData image = ImageData.getImage(encode(source, "gif"));
        // GIF bytes give a GifImageData, which the PDF holds as an Indexed image.
        assertTrue(image instanceof GifImageData);

        PRStream xobject = onlyImage(place(image));
        assertImage(xobject, 6, 4, 8, null);
        assertEquals(PdfName.INDEXED, xobject.getAsArray(PdfName.COLORSPACE).getAsName(0));
        assertPixels(source, xobject);
    }

    @Test
    public void jpegIsPlacedAsItsOwnDctData() throws Exception {
        byte[] jpeg = encode(colours(16, 8, false), "jpg");
        ImageData image = ImageData.getImage(jpeg);
        assertTrue(image instanceof JpegImageData);

        PRStream xobject = onlyImage(place(image));
        assertImage(xobject, 16, 8, 8, PdfName.DEVICERGB);
        assertEquals(PdfName.DCTDECODE, filter(xobject));
        // getStreamBytesRaw skips decoding, so the equality shows the JPEG file is embedded byte
        // for byte, without re-encoding.
        assertArrayEquals(jpeg, PdfReader.getStreamBytesRaw(xobject));

        // A blank 8x8 grey JPEG checks that one-component data is placed as DeviceGray.
        BufferedImage grey = new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_GRAY);
        xobject = onlyImage(place(ImageData.getImage(encode(grey, "jpg"))));
        assertImage(xobject, 8, 8, 8, PdfName.DEVICEGRAY);
    }

    @Test
    public void tiffIsPlacedWithItsPixels() throws Exception {
        BufferedImage source = colours(7, 5, false);
        ImageData image = ImageData.getImage(tiff("LZW", source));
        // A TIFF of one LZW-compressed RGB image gives a TiffImageData.
        assertTrue(image instanceof TiffImageData);

        PRStream xobject = onlyImage(place(image));
        assertImage(xobject, 7, 5, 8, PdfName.DEVICERGB);
        assertPixels(source, xobject);
    }

    @Test
    public void premultipliedAlphaTiffGetsASoftMaskWithAMatte() throws Exception {
        // ExtraSamples 1: the colours are premultiplied by the alpha sample
        BufferedImage source = new BufferedImage(7, 5, BufferedImage.TYPE_INT_ARGB_PRE);
        // Drawing the straight-alpha image into an ARGB_PRE image stores each colour multiplied by
        // its alpha.
        source.createGraphics().drawImage(colours(7, 5, true), 0, 0, null);
        for (String compression : new String[]{null, "LZW"}) {
            // The same checks run on uncompressed and on LZW strips.
            PRStream xobject = onlyImage(place(ImageData.getImage(tiff(compression, source))));
            assertImage(xobject, 7, 5, 8, PdfName.DEVICERGB);
            PRStream mask = (PRStream) PdfReader.getPdfObject(xobject.get(PdfName.SMASK));
            assertImage(mask, 7, 5, 8, PdfName.DEVICEGRAY);
            PdfArray matte = mask.getAsArray(new PdfName("Matte"));
            assertEquals(3, matte.size());
            for (int i = 0; i < 3; i++) {
                // A Matte of 0, 0, 0 in the mask states the colours were premultiplied against
                // black.
                assertEquals(0, matte.getAsNumber(i).intValue());
            }
            // Byte 6 is the last pixel of row 0, where the ramp reaches 6 * 255 / 6 = 255.
            assertEquals(255, PdfReader.getStreamBytes(mask)[6] & 0xFF);
        }
    }

    @Test
    public void lzwTiffAlphaBecomesASoftMask() throws Exception {
        BufferedImage source = colours(7, 5, true);
        PRStream xobject = onlyImage(place(ImageData.getImage(tiff("LZW", source))));
        assertPixels(source, xobject);
        assertAlphaRamp(xobject);

        // grey and alpha: 0 stays transparent
        ComponentColorModel model = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), true, false,
                Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
        // Band 0 is grey and band 1 alpha, not premultiplied. Grey stays 0 and only the alpha ramp
        // is set.
        WritableRaster raster = model.createCompatibleWritableRaster(7, 5);
        for (int y = 0; y < 5; y++) {
            for (int x = 0; x < 7; x++) {
                raster.setSample(x, y, 1, x * 255 / 6);
            }
        }
        // The result is decoded by PDFBox, and the alpha read from its image comes only from the
        // soft mask.
        BufferedImage grey = decodedByPdfBox(ImageData.getImage(tiff("LZW", new BufferedImage(model, raster, false, null))));
        // The unsigned shift leaves the alpha byte; x = 0 must stay fully transparent, x = 6 fully
        // opaque.
        assertEquals(0, grey.getRGB(0, 2) >>> 24);
        assertEquals(255, grey.getRGB(6, 2) >>> 24);
    }

    @Test
    public void sixteenBitRgbTiffWithAlphaKeepsItsColoursAndAlpha() throws Exception {
        // 7x5, 16-bit red, green, blue and alpha samples, the alpha rising along each row
        ComponentColorModel model = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), true, false,
                Transparency.TRANSLUCENT, DataBuffer.TYPE_USHORT);
        WritableRaster raster = model.createCompatibleWritableRaster(7, 5);
        // ByteBuffer writes big-endian by default, which is PDF's order for 16-bit samples. Even
        // the little-endian TIFFs must come out in this order.
        ByteBuffer colours = ByteBuffer.allocate(7 * 5 * 6);
        ByteBuffer alpha = ByteBuffer.allocate(7 * 5 * 2);
        for (int y = 0; y < 5; y++) {
            for (int x = 0; x < 7; x++) {
                // The raster gets the same values as the expected buffers. Red peaks at 6 * 9000 =
                // 54000, alpha at 6 * 65535 / 6 = 65535.
                raster.setPixel(x, y, new int[]{x * 9000, y * 12000, (x + y) * 4000, x * 65535 / 6});
                // Casting to short keeps the low 16 bits, so values above 32767 such as 54000 are
                // still written correctly as unsigned samples.
                colours.putShort((short) (x * 9000)).putShort((short) (y * 12000)).putShort((short) ((x + y) * 4000));
                alpha.putShort((short) (x * 65535 / 6));
            }
        }
        BufferedImage source = new BufferedImage(model, raster, false, null);
        for (String compression : new String[]{null, "LZW"}) {
            // Four TIFFs in all: raw and LZW, each in MM and in II byte order, all expected to
            // give the same PDF samples.
            for (boolean littleEndian : new boolean[]{false, true}) {
                PRStream xobject = onlyImage(place(ImageData.getImage(tiff(compression, littleEndian, source))));
                assertImage(xobject, 7, 5, 16, PdfName.DEVICERGB);
                // Colours and alpha are separated into the image and its mask, each at 16 bits,
                // with 6 bytes per pixel in the image and 2 in the mask.
                assertArrayEquals(colours.array(), PdfReader.getStreamBytes(xobject));
                PRStream mask = (PRStream) PdfReader.getPdfObject(xobject.get(PdfName.SMASK));
                assertImage(mask, 7, 5, 16, PdfName.DEVICEGRAY);
                assertArrayEquals(alpha.array(), PdfReader.getStreamBytes(mask));
            }
        }
    }

    @Test
    public void ccittGroup4TiffStaysCcittCoded() throws Exception {
        BufferedImage source = bilevel();
        // TiffFile reads the file, and getFirstImage gives the image in its first directory.
        PRStream xobject = onlyImage(place(new TiffFile(tiff("CCITT T.6", source)).getFirstImage()));
        assertImage(xobject, 40, 10, 1, PdfName.DEVICEGRAY);
        // The Group 4 data is kept compressed and decoded by the PDF viewer's CCITTFax filter.
        assertEquals(PdfName.CCITTFAXDECODE, filter(xobject));
        PdfDictionary parameters = (PdfDictionary) PdfReader.getPdfObject(xobject.get(PdfName.DECODEPARMS));
        if (parameters == null) {
            parameters = xobject.getAsArray(PdfName.DECODEPARMS).getAsDict(0);
        }
        // A negative K selects pure two-dimensional Group 4 coding, and Columns gives the row
        // width of 40.
        assertEquals(-1, parameters.getAsNumber(PdfName.K).intValue());
        assertEquals(40, parameters.getAsNumber(PdfName.COLUMNS).intValue());
        assertPixels(source, xobject);
    }

    @Test
    public void bilevelTiffWithoutSampleTagsTakesOneBitSamples() throws Exception {
        // 10x2 bilevel, uncompressed, with neither BitsPerSample nor SamplesPerPixel (both default to 1)
        byte[] strip = {(byte) 0xF0, 0x3F, 0x0F, (byte) 0xC0};
        // Entries, three ints each, are TIFF tag, type and value: ImageWidth 10, ImageLength 2,
        // Compression 1, PhotometricInterpretation 1, StripOffsets 8, RowsPerStrip 2 and
        // StripByteCounts 4. Types 3 and 4 are SHORT and LONG.
        PRStream xobject = onlyImage(place(ImageData.getImage(tiffOf(strip, 256, 3, 10, 257, 3, 2, 259, 3, 1,
                262, 3, 1, 273, 4, 8, 278, 3, 2, 279, 4, 4))));
        assertImage(xobject, 10, 2, 1, PdfName.DEVICEGRAY);
        // Each 10-pixel row fills 2 bytes, so the 4-byte strip holds both rows and is expected
        // unchanged.
        assertArrayEquals(strip, PdfReader.getStreamBytes(xobject));
    }

    @Test
    public void tiffWithReversedFillOrderIsPlacedWithItsBitsInOrder() throws Exception {
        // 10x2 bilevel, uncompressed, FillOrder 2: the first pixel of each byte is its lowest bit
        byte[] strip = {(byte) 0x0F, (byte) 0xFC, (byte) 0xF0, 0x03};
        // Same image as the previous test, now with BitsPerSample 1, SamplesPerPixel 1 and
        // FillOrder (266) 2.
        PRStream xobject = onlyImage(place(ImageData.getImage(tiffOf(strip, 256, 3, 10, 257, 3, 2, 258, 3, 1,
                259, 3, 1, 262, 3, 1, 266, 3, 2, 273, 4, 8, 277, 3, 1, 278, 3, 2, 279, 4, 4))));
        assertImage(xobject, 10, 2, 1, PdfName.DEVICEGRAY);
        // Each expected byte is the strip byte with its bit order reversed, so the PDF gets the
        // usual highest-bit-first order.
        assertArrayEquals(new byte[]{(byte) 0xF0, 0x3F, 0x0F, (byte) 0xC0}, PdfReader.getStreamBytes(xobject));
    }

    @Test
    public void group3TiffWhoseDataEndsEarlyIsPaddedWithWhiteRows() throws Exception {
        // 100 pixels wide, 40 rows, one-dimensional Group 3 data for two rows, each after an EOL:
        // 30 white, 40 black, 30 white
        String row = "000000000001" + "00000011" + "000001101100" + "00000011";
        // Two 40-bit rows make 80 bits, so the strip is 10 bytes.
        byte[] strip = bits(row + row);
        // Compression 3 is CCITT T.4 (Group 3), PhotometricInterpretation 0 makes 0 white, and
        // RowsPerStrip 40 claims far more rows than the data holds.
        BufferedImage image = decodedByPdfBox(ImageData.getImage(tiffOf(strip, 256, 3, 100, 257, 3, 40,
                259, 3, 3, 262, 3, 0, 273, 4, 8, 277, 3, 1, 278, 3, 40, 279, 4, strip.length)));
        // All 40 rows are kept; the image is not cut to the two coded rows.
        assertEquals(40, image.getHeight());
        for (int x = 0; x < 100; x++) {
            boolean black = x >= 30 && x < 70;
            // Row 1, the second coded row, must show black from 30 to 69; rows 2 to 39 must all be
            // white.
            assertEquals("pixel " + x, black ? 0 : 0xFFFFFF, image.getRGB(x, 1) & 0xFFFFFF);
            for (int y = 2; y < 40; y++) {
                assertEquals("pixel " + x + "," + y, 0xFFFFFF, image.getRGB(x, y) & 0xFFFFFF);
            }
        }
    }

    @Test
    public void group3TiffWithoutRowsPerStripIsOneStrip() throws Exception {
        // 100x1, one-dimensional Group 3: an EOL, 30 white, 40 black, 30 white
        byte[] strip = bits("000000000001" + "00000011" + "000001101100" + "00000011");
        // With RowsPerStrip (278) absent, the single strip covers the whole image height of 1.
        BufferedImage image = decodedByPdfBox(ImageData.getImage(tiffOf(strip, 256, 3, 100, 257, 3, 1,
                259, 3, 3, 262, 3, 0, 273, 4, 8, 277, 3, 1, 279, 4, strip.length)));
        // Checks both edges of each run: 29 and 70 white, 30 and 69 black.
        assertEquals(0xFFFFFF, image.getRGB(29, 0) & 0xFFFFFF);
        assertEquals(0, image.getRGB(30, 0) & 0xFFFFFF);
        assertEquals(0, image.getRGB(69, 0) & 0xFFFFFF);
        assertEquals(0xFFFFFF, image.getRGB(70, 0) & 0xFFFFFF);
    }

    @Test
    public void jpeg2000IsPlacedAsItsOwnJpxData() throws Exception {
        byte[] jp2 = Base64.getDecoder().decode(JP2);
        ImageData image = ImageData.getImage(jp2);
        assertTrue(image instanceof Jpeg2000ImageData);

        PRStream xobject = onlyImage(place(image));
        // Only the size is checked, without assertImage, so BitsPerComponent and ColorSpace are
        // not required for JPX data.
        assertEquals(8, xobject.getAsNumber(PdfName.WIDTH).intValue());
        assertEquals(4, xobject.getAsNumber(PdfName.HEIGHT).intValue());
        assertEquals(PdfName.JPXDECODE, filter(xobject));
        // The raw stream equals the decoded file, showing the JPEG 2000 data is embedded without
        // re-encoding.
        assertArrayEquals(jp2, PdfReader.getStreamBytesRaw(xobject));
    }

    @Test
    public void getPageFitsThePageToTheImage() throws Exception {
        // no resolution in the PNG: 300 dpi, 7x5 pixels are 1.68 x 1.2 points
        ImageData image = ImageData.getImage(encode(colours(7, 5, false), "png"));
        Document document = new Document();
        document.getPages().add(image.getPage());
        // getPage(10) adds a 10-point margin on each side: 1.68 + 20 = 21.68 by 21.2.
        document.getPages().add(image.getPage(10));
        PdfReader reader = new PdfReader(document.draw());

        assertEquals(2, reader.getNumberOfPages());
        assertEquals(1.68f, reader.getPageSize(1).getWidth(), 0.01f);
        assertEquals(1.2f, reader.getPageSize(1).getHeight(), 0.01f);
        assertEquals(21.68f, reader.getPageSize(2).getWidth(), 0.01f);
        assertEquals(21.2f, reader.getPageSize(2).getHeight(), 0.01f);
        // on the second page the image fills the body inside the margins
        final List<Matrix> placed = new ArrayList<Matrix>();
        // A content parser runs over page 2. The listener ignores text and records the
        // transformation matrix of each image drawn.
        new PdfReaderContentParser(reader).processContent(2, new RenderListener() {
            public void beginTextBlock() { }
            public void endTextBlock() { }
            public void renderText(TextRenderInfo info) { }
            public void renderImage(ImageRenderInfo info) { placed.add(info.getImageCTM()); }
        });
        assertEquals(1, placed.size());
        Matrix matrix = placed.get(0);
        // I11 and I22 scale the unit image square to the image's size in points, and I31 and I32
        // move it to the 10-point margin corner.
        assertEquals(1.68f, matrix.get(Matrix.I11), 0.01f);
        assertEquals(1.2f, matrix.get(Matrix.I22), 0.01f);
        assertEquals(10f, matrix.get(Matrix.I31), 0.01f);
        assertEquals(10f, matrix.get(Matrix.I32), 0.01f);
    }

    @Test
    public void imageFilesAreReadByName() throws Exception {
        // the extensions are not known to the library: the file's signature tells the format
        File png = folder.newFile("picture.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(encode(colours(7, 5, false), "png"));
        }
        // getImage(String) reads the file at that path and, as the test's comment says, picks the
        // type from its bytes.
        ImageData image = ImageData.getImage(png.getPath());
        assertTrue(image instanceof PngImageData);
        // getWidth is in pixels: 7, as encoded.
        assertEquals(7, image.getWidth());

        // a TIFF file of three images becomes a document of three pages
        File multi = folder.newFile("pages.tif");
        try (FileOutputStream out = new FileOutputStream(multi)) {
            out.write(tiff("LZW", colours(7, 5, false), bilevel(), palette(BufferedImage.TYPE_BYTE_INDEXED, 8)));
        }
        TiffFile file = new TiffFile(multi.getPath());
        // Each of the three TIFF directories becomes one image.
        assertEquals(3, file.getImages().size());
        PdfReader reader = new PdfReader(file.getDocument().draw());
        assertEquals(3, reader.getNumberOfPages());
        // Pages keep the images' order: page 2 holds the 40-wide bilevel image, page 3 the 6-wide
        // palette image.
        assertEquals(40, images(reader, 2).get(0).getAsNumber(PdfName.WIDTH).intValue());
        assertEquals(6, images(reader, 3).get(0).getAsNumber(PdfName.WIDTH).intValue());
    }
}
