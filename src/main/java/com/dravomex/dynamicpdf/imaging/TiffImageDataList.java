package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.imaging.tiff.TiffReader;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Represents a collection of all images that are in the TIFF file.
 */
public class TiffImageDataList {

    private static String messagePrefix = decode(decode(""));

    private ArrayList images = new ArrayList();
    private TiffImageData firstImage;
    private boolean loaded = false;
    private TiffReader reader;

    TiffImageDataList(TiffReader reader, TiffImageData firstImage) {
        this.reader = reader;
        this.firstImage = firstImage;
        this.images.add(firstImage);
    }

    private void loadAll() {
        if (!loaded) {
            TiffImageData nextImage = firstImage.getNextImage();
            if (nextImage != null) {
                do {
                    this.images.add(nextImage);
                    nextImage = nextImage.getNextImage();
                } while (nextImage != null);
            }
            loaded = true;
        }
    }

    private static String decode(char[] s) {
        int modifier;
        for (int i = 0; s.length > i; i++) {
            switch (i % 5) {
            case 0:
                modifier = 9;
                break;
            case 1:
                modifier = 88;
                break;
            case 2:
                modifier = 40;
                break;
            case 3:
                modifier = 47;
                break;
            default:
                modifier = 26;
                break;
            }
            s[i] ^= modifier;
        }
        return new String(s).intern();
    }

    private static char[] decode (String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 26;
        }
        return chars;
    }

    /**
     * Returns an <code>Iterator</code> object for iterating through the
     * <code>TiffImageData</code> objects.
     *
     * @return An <code>Iterator</code> object for iterating through the
     * <code>TiffImageData</code> objects.
     */
    public Iterator getIterator() {
        loadAll();
        return images.iterator();
    }

    /**
     * Returns the <code>TiffImageData</code> object at a specified index.
     *
     * @return The <code>TiffImageData</code> object at a specified index.
     * @throws GeneratorException The index is not valid.
     */
    public TiffImageData getTiffImageData(int index) {
        if (index > 0) {
            loadAll();
        }
        TiffImageData retVal = null;
        try {
            retVal = (TiffImageData) images.get(index);
        }
        catch (IndexOutOfBoundsException ex) {
            throw new GeneratorException(messagePrefix + ex);
        }

        return retVal;
    }

    /**
     * Gets the number of TIFF images in the collection.
     *
     * <b>Note:</b> Getting images from the file is a lazy process. Calling this
     * property will enumerate through all remaining images in the file.      
     * @return The number of TIFF images in the collection.
     */
    public int size() {
        loadAll();
        return images.size();
    }
}
