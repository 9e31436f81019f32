/*
 * Immutable record of one image, set once in the constructor and only read back through getters.
 * The hash array is stored and returned as the same reference, so a caller that changes it changes
 * the record.
 */
package com.dravomex.dynamicpdf.imaging;

/**
 * What the image resource table knows of an image to find it again when the same image is
 * added twice: its size, a hash of its data, the data length and the uid of its resource.
 */
public class ImageInformation
{
    private final int width;
    private final int height;
    private final byte[] hash;
    private final int length;
    private final long uid;

    public ImageInformation(int width, int height, byte[] hash, int length, long uid)
    {
        this.width = width;
        this.height = height;
        this.hash = hash;
        this.length = length;
        this.uid = uid;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public byte[] getHash()
    {
        return hash;
    }

    public int getLength()
    {
        return length;
    }

    public long getUid()
    {
        return uid;
    }
}
