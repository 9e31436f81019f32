package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;
import com.dravomex.dynamicpdf.imaging.tiff.LittleEndianTiffReader;
import com.dravomex.dynamicpdf.imaging.tiff.TiffReader;
import com.dravomex.dynamicpdf.io.ByteArraySource;
import com.dravomex.dynamicpdf.io.FileInputSource;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * <p>Represents a TIFF encoded image that is to be loaded into a
 * <code>Page</code>.</p>
 */
public class TiffFile {

    private static String[] strings = new String[] {decode(decode("")), decode(decode("")), decode(decode("")), decode(decode("")), decode(decode(""))};

    private TiffReader reader;
    private TiffImageData firstImage;
    private TiffImageDataList images;
    private RandomAccessSource input;

    TiffFile(ByteArraySource byteInput) {
        input = byteInput;
        readHeader(input);
    }

    /**
     * Creates a new instance of the <code>TiffFile</code> class.
     *
     * @param fileName The file to be loaded.
     * @throws java.io.FileNotFoundException The file is not found.
     * @throws com.dravomex.dynamicpdf.imaging.ImageParsingException There is an
     * error in the file.
     */
    public TiffFile(String fileName) throws FileNotFoundException {
        try {
            FileInputStream fis = new FileInputStream(fileName);

            input = new FileInputSource(fis);
            byte[] header = new byte[16];
            ((FileInputSource) input).read(header, 0, 16);
            if (!isValid(header)) {
                ((FileInputSource) input).close();
                throw new ImageParsingException(strings[2]);
            }
            ((FileInputSource) input).seek(0);
            readHeader(input);

        } catch (FileNotFoundException ex) {
            throw ex;
        }
        
    }

    /**
     * Creates a new instance of the <code>TiffFile</code> class.
     *
     * @param data The byte data to be loaded.
     * @throws com.dravomex.dynamicpdf.GeneratorException
     * <code>data</code> is <code>null</code>.
     */
    public TiffFile(byte[] data) {
        byte[] header = new byte[16];

        if (data == null) {
            throw new GeneratorException(strings[3]);
        }
        input = new ByteArraySource(data);
        ((ByteArraySource) input).read(header, 0, 16);
        ((ByteArraySource) input).seek(0);
        if (!isValid(header)) {
            ((ByteArraySource) input).close();
            throw new ImageParsingException(strings[2]);
        }
        readHeader(input);
    }

    private static int toUnsigned(byte b) {
        int ret = b;
        if (ret < 0) {
            ret += 256;
        }
        return ret;
    }

    private void readHeader(RandomAccessSource in) {
        boolean firstInFile = false;

        if (in.getFilePointer() != 0) {
            in.seek(0);
        }

        byte[] header = new byte[4];

        in.read(header, 0, 4);
        if (TiffFile.toUnsigned(header[0]) == 'I'
                && TiffFile.toUnsigned(header[1]) == 'I'
                && TiffFile.toUnsigned(header[2]) == 42
                && TiffFile.toUnsigned(header[3]) == 0) {

            reader = new LittleEndianTiffReader(in);
            firstInFile = true;
        }
        else if (TiffFile.toUnsigned(header[0]) == 'M'
                && TiffFile.toUnsigned(header[1]) == 'M'
                && TiffFile.toUnsigned(header[2]) == 0
                && TiffFile.toUnsigned(header[3]) == 42) {

            reader = new BigEndianTiffReader(in);
        }
        else {
            throw new ImageParsingException(strings[4]);
        }

        firstImage = new TiffImageData(reader.readLong(4), reader, firstInFile);
    }

    /**
     * Gets a value indicating whether the data is a valid TIFF file.
     * @param extension The file extension.
     */
    public static boolean isValid(String extension) {
        return extension.equals(strings[1]) || extension.equals(strings[0]);
    }

    /**
     * Gets a value indicating whether the data is a valid TIFF file.
     * @param data The data to examine.
     */
    public static boolean isValid(byte[] data) {
        if (TiffFile.toUnsigned(data[0]) == 'I'
                && TiffFile.toUnsigned(data[1]) == 'I'
                && TiffFile.toUnsigned(data[2]) == 42
                && TiffFile.toUnsigned(data[3]) == 0) {

            return true;
        }
        else if (TiffFile.toUnsigned(data[0]) == 'M'
                && TiffFile.toUnsigned(data[1]) == 'M'
                && TiffFile.toUnsigned(data[2]) == 0
                && TiffFile.toUnsigned(data[3]) == 42) {

            return true;
        }

        return false;
    }

    private static String decode(char[] s) {
        int modifier;
        for (int i = 0; s.length > i; i++) {
            switch (i % 5) {
            case 0:
                modifier = 43;
                break;
            case 1:
                modifier = 41;
                break;
            case 2:
                modifier = 10;
                break;
            case 3:
                modifier = 13;
                break;
            default:
                modifier = 70;
                break;
            }
            s[i] ^= modifier;
        }
        return new String(s).intern();
    }

    private static char[] decode (String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 70;
        }
        return chars;
    }

    /**
     * Closes the object that allows viewing the <code>TIFF</code> file.
     */
    public void close() {
        input.close();
    }

    /**
     * Creates a target <code>Document</code> object for the imported image.
     *
     * @return The target <code>Document</code> object.
     */
    public Document getDocument() {
        Document document = new Document();
        TiffImageDataList imagesList = getImages();

        for (int i = 0; i < imagesList.size(); i++) {
            TiffImageData tiffImage = imagesList.getTiffImageData(i);
            document.getPages().add(tiffImage.getPage());
        }

        return document;
    }

    /**
     * Returns the first image that can be imported.
     *
     * @return The first image that can be imported.
     */
    public TiffImageData getFirstImage() {
        return firstImage;
    }

    /**
     * Returns a collection of all images that are in the TIFF file.
     *
     * @return The collection of all images that are in the TIFF file.
     */
    public TiffImageDataList getImages() {
        if (images == null) {
            images = new TiffImageDataList(reader, firstImage);
        }

        return images;
    }
}
