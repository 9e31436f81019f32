/*
 * Base type for decoded images used as PDF XObject resources. getImage picks a subclass (PNG,
 * JPEG, GIF, TIFF's first image or JPEG 2000), first by file extension and then by the leading
 * bytes of the data. Subclasses supply the pixel size and a points-per-pixel scale, from which
 * this class derives point size, DPI and a page that shows the image as its background. The static
 * byte arrays are name tokens shared by the subclasses' draw methods, and controlFlag is a static
 * value the subclasses read while parsing and drawing.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.io.ByteArraySource;
import com.dravomex.dynamicpdf.io.FileInputSource;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.pageelements.BackgroundImage;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public abstract class ImageData extends Resource
{
    /**
     * Name tokens passed to writer.writeName by subclass draw methods; they are shared static
     * arrays, so any change affects every image.
     */
    static byte[] interpolateKey = new byte[]{73, 110, 116, 101, 114, 112, 111, 108, 97, 116, 101};
    static byte[] widthKey = new byte[]{87, 105, 100, 116, 104};
    static byte[] heightKey = new byte[]{72, 101, 105, 103, 104, 116};
    static byte[] bitsPerComponentKey = new byte[]{66, 105, 116, 115, 80, 101, 114, 67, 111, 109, 112, 111, 110, 101, 110, 116};
    static byte[] colorSpaceKey = new byte[]{67, 111, 108, 111, 114, 83, 112, 97, 99, 101};
    static byte[] deviceGrayName = new byte[]{68, 101, 118, 105, 99, 101, 71, 114, 97, 121};
    static byte[] deviceRgbName = new byte[]{68, 101, 118, 105, 99, 101, 82, 71, 66};
    static byte[] colorKeyMaskKey = new byte[]{77, 97, 115, 107};
    static byte[] indexedName = new byte[]{73, 110, 100, 101, 120, 101, 100};
    static byte[] reservedName = new byte[]{68, 101, 99, 111, 100, 101, 80, 97, 114, 109, 115};
    static byte[] deviceCmykName = new byte[]{68, 101, 118, 105, 99, 101, 67, 77, 89, 75};
    /**
     * Global and mutable: the subclasses read it, and several of their parsing and drawing
     * branches differ between 0 and nonzero.
     */
    public static int controlFlag;
    private boolean interpolate = false;
    
    /**
     * Text of the GeneratorException thrown when getImage(byte[]) receives null.
     */
    private static String errorMessage = decodeName(toCharArrayWithKey(""));
    
    public static ImageData getImage(String fileName)
        throws FileNotFoundException
    {
        ImageData fileImage;
        
        // With no dot, lastIndexOf returns -1, so the whole lowercased file name is tested as the
        // extension.
        int i = fileName.lastIndexOf('.');
        String e = fileName.substring(i+1).toLowerCase();
        
        // Format checks run in a fixed order and the first match wins.
        if(PngImageData.isValid(e))
            fileImage = new PngImageData(fileName);
        else if(JpegImageData.isValid(e))
            fileImage = new JpegImageData(fileName);
        else if(GifImageData.isValid(e))
            fileImage = new GifImageData(fileName);
        else if(TiffFile.isValid(e))
            fileImage = new TiffFile(fileName).getFirstImage();
        else if(Jpeg2000ImageData.isValid(e))
            fileImage = new Jpeg2000ImageData(fileName);
        else
        {
            // the extension names are blank: tell the format from the file's signature
            FileInputSource source = new FileInputSource(new FileInputStream(fileName));
            // The whole file is loaded into memory before its signature is examined.
            byte[] data = new byte[source.length()];
            source.read(data, 0, data.length);
            source.close();
            fileImage = getImage(data);
        }
        
        return fileImage;
    }
    
    public static ImageData getImage(byte[] rawData)
    {
        ImageData fileImage;
        
        byte[] header = new byte[16];
        if(rawData == null)
            throw new GeneratorException(errorMessage);
        
        ByteArraySource source = new ByteArraySource(rawData);
        // Only these first 16 bytes are passed to each format's isValid(byte[]).
        source.read(header, 0, 16);
        // Rewinds so that the chosen constructor reads the data from the start.
        source.seek(0);
        
        if(PngImageData.isValid(header))
            fileImage = new PngImageData(source);
        else if(JpegImageData.isValid(header))
            fileImage = new JpegImageData(source);
        else if(GifImageData.isValid(header))
            fileImage = new GifImageData(source);
        else if(TiffFile.isValid(header))
            fileImage = new TiffFile(source).getFirstImage();
        else if(Jpeg2000ImageData.isValid(header))
            fileImage = new Jpeg2000ImageData(source);
        else
            fileImage = null;
        
        // Null when none of the five signature checks matched.
        return fileImage;
    }
    
    protected ImageData()
    {
        //do nothing
    }
    
    /**
     * The same five-position XOR scheme as in the subclasses, with this class's own key; the array
     * is changed in place.
     */
    private static String decodeName(char[] chars)
    {
        int max = chars.length;
        for(int i = 0; max>i; i++)
        {
            char currentChar = chars[i];
            char xorChar;
            
            switch(i%5)
            {
            case 0: xorChar = 37;
                    break;
            case 1: xorChar = 104;
                    break;
            case 2: xorChar = 77;
                    break;
            case 3: xorChar = 51;
                    break;
            default: xorChar = 114;
            }
            chars[i] = (char)(currentChar^xorChar);
        }
        return new String(chars).intern();
    }
    
    private static char[] toCharArrayWithKey(String string)
    {
        char[] chars = string.toCharArray();
        if(chars.length == 1)
            chars[0]^=114;
        return chars;
    }
    
    /**
     * q and Q keep the transformation local; cm scales the image's unit square to width by height
     * points at (xPosition, yPosition) before Do paints it.
     */
    public void draw(OperatorWriter writer, float xPosition, float yPosition, float width, float height)
    {
        writer.setGraphicsMode();
        writer.write_q_(false);
        writer.write_cm(width, 0f, 0f, height, xPosition, yPosition);
        writer.write_Do(this);
        writer.write_Q(false);
    }
    
    public abstract int getHeight();

    /**
     * Scale is points per pixel, so 72 divided by it gives pixels per inch: a scale of 0.24 gives
     * 300.
     */
    public float getHorizontalDpi()
    {
        return 72F/getScaleX();
    }
    
    public boolean getInterpolate()
    {
        return interpolate;
    }

    public Page getPage()
    {
        Page page = new Page(getPointWidth(), getPointHeight(), 0F);
        BackgroundImage backgroundImage = new BackgroundImage(this);
        page.getElements().add(backgroundImage);
        return page;
    }

    public Page getPage(float margin)
    {
        // The margin is added on both sides of each dimension: a 240 x 120 point image with margin
        // 10 gets a 260 x 140 page.
        Page page = new Page(getPointWidth()+2F*margin, getPointHeight()+2F*margin, margin);
        BackgroundImage backgroundImage = new BackgroundImage(this);
        page.getElements().add(backgroundImage);
        return page;
    }

    public float getPointHeight()
    {
        return (float)(this.getHeight())*this.getScaleY();
    }

    public float getPointWidth()
    {
        // Pixel width times points per pixel: 1000 pixels at 0.24 gives 240 points.
        return (float)this.getWidth()*this.getScaleX();
    }
    
    @Override
    public ResourceType getResourceType()
    {
        return ResourceType.XOBJECT;
    }
    
    public abstract float getScaleX();
    
    public abstract float getScaleY();
    
    public abstract int getWidth();

    public float getVerticalDpi()
    {
        return 72F/getScaleY();
    }
    
    /**
     * Default with no data; GifImageData overrides it to return its deflated pixels.
     */
    public byte[] getData()
    {
        return null;
    }
    
    public void setInterpolate(boolean b)
    {
        interpolate = b;
    }
}
