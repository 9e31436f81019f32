/*
 * Wraps JPEG 2000 data, either a boxed file or a bare codestream, as a PDF image without decoding
 * any pixels. The bytes are kept whole in rawData and written unchanged under a JPX decode filter.
 * Both constructors fill rawData and then call parseHeader, which reads only what the image
 * dictionary needs: the dimensions and, for a bare codestream, the component value and bit depth
 * that draw uses.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.ByteArraySource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FileInputSource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class Jpeg2000ImageData extends ImageData
{
    private int width;
    private int height;
    /**
     * Stays -1 unless parseHeader reads a bare codestream; draw omits bit depth and color space
     * while it is not positive.
     */
    private int bitsPerComponent = -1;
    /**
     * Two-byte value from codestream offset 40; draw maps it to a device color space.
     */
    private int colorSpaceCode = -1;
    private byte[] rawData;
    /**
     * The whole file goes into a single stream object.
     */
    private int requiredObjects = 1;
    private static byte[] jpxDecodeName = new byte[]{74, 80, 88, 68, 101, 99, 111, 100, 101};

    /**
     * Entry 0 is what isValid(String) compares with; entry 1 is the error text for a file that
     * fails to parse.
     */
    private static String[] messages = {decodeName(toCharArrayWithKey("")), decodeName(toCharArrayWithKey(""))};
    
    Jpeg2000ImageData(ByteArraySource source)
    {
        // Copies every byte of the source, which ImageData.getImage(byte[]) has already
        // header-checked.
        rawData = new byte[source.length()];
        source.read(rawData, 0, source.length());
        parseHeader();
    }
    
    /**
     * 
     * @param fileName Path to file
     * @throws FileNotFoundException
     */
    public Jpeg2000ImageData(String fileName)
        throws FileNotFoundException
    {
        try
        {
            FileInputStream fileStream = new FileInputStream(fileName);
            FileInputSource source = new FileInputSource(fileStream);
            byte[] buffer = new byte[16];
            source.read(buffer, 0, 16);
            if(isValid(buffer))
            {
                source.seek(0);
                rawData = new byte[source.length()];
                source.read(rawData, 0, source.length());
                source.close();
                parseHeader();
                // With controlFlag 0 a valid file returns here; otherwise an ImageParsingException
                // is thrown.
                if(controlFlag == 0)
                    return;
            }
            source.close();
            throw new ImageParsingException(messages[1]);
        }
        catch(FileNotFoundException ex)
        {
            throw ex;
        }
    }

    /**
     * Java bytes are signed, so adding 256 maps -1 to 255 and -128 to 128.
     */
    private static int unsignedByte(byte b)
    {
        int i = b;
        if(i<0)
            i += 256;
        return i;
    }
    
    /**
     * Big-endian 32-bit read at index i: bytes 00 00 00 0C give 12.
     */
    private int readInt32(int i)
    {
        return (unsignedByte(rawData[i])<<24)|(unsignedByte(rawData[i+1])<<16)|(unsignedByte(rawData[i+2])<<8)|(unsignedByte(rawData[i+3]));
    }
    
    public static boolean isValid(String fileType)
    {
        return fileType.equals(messages[0]);
    }

    /**
     * Accepts two layouts: a 12-byte signature box in which bytes 6 and 7 may each take either of
     * two values, or a bare codestream that starts with two fixed markers and has zero in bytes 6
     * and 7.
     */
    public static boolean isValid(byte[] header)
    {
        return (
                unsignedByte(header[0])==0
                &&unsignedByte(header[1])==0
                &&unsignedByte(header[2])==0
                &&unsignedByte(header[3])==0xc
                &&unsignedByte(header[4])==0x6a
                &&unsignedByte(header[5])==0x50
                &&(unsignedByte(header[6])==0x1a||unsignedByte(header[6])==0x20)
                &&(unsignedByte(header[7])==0x1a||unsignedByte(header[7])==0x20)
                &&unsignedByte(header[8])==0xd
                &&unsignedByte(header[9])==0xa
                &&unsignedByte(header[10])==0x87
                &&unsignedByte(header[11])==0xa)
               ||(
                unsignedByte(header[0])==0xff
                &&unsignedByte(header[1])==0x4f
                &&unsignedByte(header[2])==0xff
                &&unsignedByte(header[3])==0x51
                &&unsignedByte(header[6])==0
                &&unsignedByte(header[7])==0);
    }
    
    /**
     * Boxed data starts with a zero byte; each box is a 4-byte big-endian length followed by a
     * 4-byte type, and the loop advances by each length until it finds the codestream box type or
     * fewer than 8 bytes remain.
     */
    private void parseHeader()
    {
        final int cf = controlFlag;
        int i;
        if(unsignedByte(rawData[0])==0x00)
        {
            // The signature box is 12 bytes long, so the next box starts at offset 12.
            i = 12;
            // With controlFlag nonzero, the box at offset 12 is skipped by its length before the
            // search begins.
            if(cf != 0)
                i+=readInt32(i);
            while(!(i>=rawData.length-8)
                    &&(unsignedByte(rawData[i+4])!=0x6a
                    ||unsignedByte(rawData[i+5])!=0x70
                    ||unsignedByte(rawData[i+6])!=0x32
                    ||unsignedByte(rawData[i+7])!=0x63))
            {
                i+=readInt32(i);
            }
            // Skips the box's length and type to reach the codestream; if the codestream does not
            // start with the expected markers, width and height stay 0.
            i+=8;
            if(!(unsignedByte(rawData[i])==0xff
                &&unsignedByte(rawData[i+1])==0x4f
                &&unsignedByte(rawData[i+2])==0xff
                &&unsignedByte(rawData[i+3])==0x51))
                return;
            // Big-endian width at codestream offsets 8 to 11 and height at 12 to 15; bit depth and
            // color space are not read on this path.
            width = unsignedByte(rawData[i+8])<<24
                    |unsignedByte(rawData[i+9])<<16
                    |unsignedByte(rawData[i+10])<<8
                    |unsignedByte(rawData[i+11]);
            height = unsignedByte(rawData[i+12])<<24
                    |unsignedByte(rawData[i+13])<<16
                    |unsignedByte(rawData[i+14])<<8
                    |unsignedByte(rawData[i+15]);
        }
        if(unsignedByte(rawData[0])==0xff
                &&unsignedByte(rawData[1])==0x4f
                &&unsignedByte(rawData[2])==0xff
                &&unsignedByte(rawData[3])==0x51)
        {
            width = unsignedByte(rawData[8])<<24
                    |unsignedByte(rawData[9])<<16
                    |unsignedByte(rawData[10])<<8
                    |unsignedByte(rawData[11]);
            height = unsignedByte(rawData[12])<<24
                    |unsignedByte(rawData[13])<<16
                    |unsignedByte(rawData[14])<<8
                    |unsignedByte(rawData[15]);
            // In the codestream's size segment, offsets 40 and 41 hold the component count.
            colorSpaceCode = unsignedByte(rawData[40])<<8|unsignedByte(rawData[41]);
            // The stored byte is the depth minus one, so 7 gives 8 bits per component.
            bitsPerComponent = unsignedByte(rawData[42])+1;
        }
    }

    /**
     * The same five-position XOR scheme with this class's key, changing the array in place.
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
            case 0: xorChar = 55;
                    break;
            case 1: xorChar = 58;
                    break;
            case 2: xorChar = 108;
                    break;
            case 3: xorChar = 89;
                    break;
            default: xorChar = 102;
            }
            chars[i] = (char)(currentChar^xorChar);
        }
        return new String(chars).intern();
    }
    
    private static char[] toCharArrayWithKey(String string)
    {
        char[] chars = string.toCharArray();
        if(chars.length == 1)
            chars[0]^=102;
        return chars;
    }

    @Override
    public void draw(DocumentWriter writer)
    {
        final int cf = controlFlag;
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(Resource.text_XObject);
        writer.writeName(Resource.text_SubType);
        writer.writeName(Resource.text_Image);
        if(super.getInterpolate())
        {
            writer.writeName(interpolateKey);
            writer.writeBoolean(true);
        }
        writer.writeName(widthKey);
        writer.writeNumber(width);
        writer.writeName(heightKey);
        writer.writeNumber(height);
        // Bit depth and color space are written only when parseHeader read them from a bare
        // codestream.
        if(bitsPerComponent>0)
        {
            writer.writeName(bitsPerComponentKey);
            writer.writeNumber(bitsPerComponent);
            // With controlFlag 0, code 1 selects gray, 4 selects CMYK and any other code selects
            // RGB.
            switch(colorSpaceCode)
            {
            case 1:
                writer.writeName(colorSpaceKey);
                writer.writeName(deviceGrayName);
                if(cf == 0)
                    break;
            case 4:
                writer.writeName(colorSpaceKey);
                writer.writeName(deviceCmykName);
                if(cf == 0)
                    break;
            default:
                writer.writeName(colorSpaceKey);
                writer.writeName(deviceRgbName);
            }
        }
        writer.writeName(Resource.text_Filter);
        writer.writeArrayOpen();
        writer.writeName(jpxDecodeName);
        writer.writeArrayClose();
        writer.writeName(Resource.text_Length);
        writer.writeLength(rawData.length);
        writer.writeDictionaryClose();
        writer.writeStream(rawData, rawData.length);
        writer.writeEndObject();
    }
    
    @Override
    public int getHeight()
    {
        return height;
    }
    
    @Override
    public int getRequiredPdfObjects()
    {
        return requiredObjects;
    }
    
    @Override
    public float getScaleX()
    {
        // 300 dpi gives 72/300 = 0.24 points per pixel, the same scale GifImageData uses.
        int dpi = 300;
        return 72F/(float)dpi;
    }
    
    @Override
    public float getScaleY()
    {
        int dpi = 300;
        return 72F/(float)dpi;
    }
    
    @Override
    public int getWidth()
    {
        return width;
    }
}
