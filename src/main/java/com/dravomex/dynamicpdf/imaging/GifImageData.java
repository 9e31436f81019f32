/*
 * Converts a GIF file or byte buffer into a PDF indexed-color image. readImage walks the stream
 * past the screen descriptor and any extensions, taking the transparent index from a graphic
 * control extension. It then reads the first image descriptor's size and flags. compressPixels
 * hands the rest of the bytes to LzwDecoder2 to get one index byte per pixel, puts interlaced rows
 * in order and deflates the result into compressedData, and readColorTable then copies the palette
 * in use. draw later emits two PDF objects from these fields, and several branches during parsing
 * and drawing depend on the static ImageData.controlFlag.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.ByteArraySource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FileInputSource;
import com.dravomex.dynamicpdf.io.LzwDecoder2;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.zip.Deflater;

public class GifImageData extends ImageData
{
    private int width;
    private int height;
    /**
     * Deflated pixel indexes, one byte per pixel before compression; draw writes it as the image
     * stream.
     */
    private byte[] compressedData;
    /**
     * RGB triples from the local table if the image descriptor has one, otherwise from the global
     * table; its length divided by three sets the highest palette index in draw.
     */
    private byte[] colorTable;
    /**
     * -1 means no transparency was flagged; otherwise readImage stores a value from 0 to 255 read
     * from a graphic control extension.
     */
    private int transparentIndex = -1;
    
    /**
     * Decoded once at class load; entry 0 is the parse error text and entry 1 is what
     * isValid(String) compares with.
     */
    private static String[] messages = {decodeName(toCharArrayWithKey("")), decodeName(toCharArrayWithKey(""))};
    /**
     * Used by ImageData.getImage(byte[]), which has already checked the header, so no signature
     * check is repeated here.
     */
    GifImageData(ByteArraySource source)
    {
        readImage(source);
    }
    
    /**
     * 
     * @param fileName Path to file
     * @throws FileNotFoundException
     */
    public GifImageData(String fileName)
        throws FileNotFoundException
    {
        try
        {
            FileInputStream fileStream = new FileInputStream(fileName);
            FileInputSource source = new FileInputSource(fileStream);
            // Sixteen bytes is more than isValid(byte[]) needs, since it looks only at the first
            // six.
            byte[] buffer = new byte[16];
            source.read(buffer, 0, 16);
            if(isValid(buffer))
            {
                source.seek(0);
                readImage(source);
                source.close();
                // With controlFlag 0 a valid image returns here; otherwise, or when the header
                // check fails, the source is closed and an ImageParsingException is thrown.
                if(controlFlag == 0)
                    return;
            }
            source.close();
            throw new ImageParsingException(messages[0]);
        }
        catch(FileNotFoundException ex)
        {
            throw ex;
        }
    }

    /**
     * Reads forward from offset 10 to fill the size, transparency, pixel and palette fields, and
     * ends by re-seeking to the palette.
     */
    private void readImage(RandomAccessSource source)
    {
        int cf = controlFlag;
        // Offset 10 is the packed byte of the logical screen descriptor, after the six signature
        // bytes and the two 16-bit screen dimensions.
        source.seek(10);
        int controlByte = source.read();
        int colorTableSize = 0;
        int colorTablePointer = 0;
        // Bit 0x80 flags a global color table, which starts after the two bytes that follow this
        // packed byte, hence the +2; the low three bits give its size code.
        if((controlByte&0x80)==0x80)
        {
            colorTablePointer = source.getFilePointer()+2;
            colorTableSize = colorTableSize(controlByte&7);
        }
        // Skips the global table (3 bytes per entry, none if absent) plus those two bytes.
        source.skip(3*colorTableSize+2);
        int b = source.read();
        if(cf != 0)
            b = source.read();
        // advance to the next image descriptor or extension introducer
        while(b != 0x2C&&b != 0x21&&source.getFilePointer()<source.length())
            b = source.read();
        
        while(b == 0x21)
        {
            int pointerExtensionDescriptor = source.read();
            int blockSize = source.read();
            boolean shouldStop = false;
            // graphic control extension: may carry the transparent color index
            if(pointerExtensionDescriptor == 0xF9&&blockSize == 0x04)
            {
                // Bit 0x01 of this packed byte means a transparent index follows the two delay
                // bytes.
                controlByte = source.read();
                source.skip(2);
                if((controlByte&0x01)==0x01)
                {
                    transparentIndex = source.read();
                    source.skip(1);
                    // With controlFlag 0 the extension is now fully consumed (packed byte, two
                    // delay bytes, index, terminator: 5 bytes), so the sub-block loop is bypassed.
                    if(cf == 0)
                        shouldStop = true;
                }
                if(!shouldStop)
                {
                    // Without transparency the index and terminator are skipped instead, consuming
                    // the same 5 bytes.
                    source.skip(2);
                    if(cf == 0)
                        shouldStop = true;
                }
                if(!shouldStop)
                {
                    source.skip(blockSize);
                    blockSize = source.read();
                }
            }
            // skip the remaining data sub-blocks of the extension
            while(!shouldStop&&blockSize != 0)
            {
                // Each sub-block is a length byte followed by that many bytes, and a zero length
                // ends the extension.
                source.skip(blockSize);
                blockSize = source.read();
            }
            b = source.read();
            if(cf != 0)
                b = source.read();
            while(b != 0x2C&&b != 0x21&&source.getFilePointer()<source.length())
                b = source.read();
        }
        while(b != 0x2C&&source.getFilePointer()<source.length()) 
            b = source.read();
        source.skip(4);
        // Little-endian 16-bit values: bytes 0x20 then 0x03 give 0x20 | 0x03<<8 = 800.
        width = source.read() | source.read()<<8;
        height = source.read() | source.read()<<8;
        controlByte = source.read();
        boolean interlaced = (controlByte&0x40)==0x40;
        // A local color table replaces the global one; it starts right after this packed byte and
        // is skipped so that the pixel data follows.
        if((controlByte&0x80)==0x80)
        {
            colorTablePointer = source.getFilePointer()+0;
            colorTableSize = colorTableSize(controlByte&7);
            source.skip(3*colorTableSize);
        }
        // Everything from here to the end except the final byte is handed to the LZW decoder.
        byte[] lzwData = new byte[source.length()-source.getFilePointer()-1];
        source.read(lzwData, 0, lzwData.length);
        compressPixels(lzwData, interlaced);
        readColorTable(source, colorTablePointer, colorTableSize);
    }
    
    /**
     * seek(0) then skip(position) reaches the absolute palette offset from wherever reading
     * stopped; a size of 0 gives an empty table.
     */
    private void readColorTable(RandomAccessSource source, int position, int colorTableSize)
    {
        colorTable = new byte[3*colorTableSize];
        if(source.getFilePointer()!=0)
            source.seek(0);
        source.skip(position);
        source.read(colorTable, 0, colorTable.length);
    }
    
    private void compressPixels(byte[] lzwData, boolean interlaced)
    {
        LzwDecoder2 decoder = new LzwDecoder2(lzwData);
        // The product is taken as a long so it cannot wrap: 65535 x 65535 is about 4.29 billion,
        // above Integer.MAX_VALUE, and is rejected.
        long pixelCount = (long)width*(long)height;
        if(pixelCount>Integer.MAX_VALUE)
            throw new ImageParsingException(messages[0]);
        byte[] expandedData = new byte[(int)pixelCount];
        decoder.decode(expandedData, 0);
        if(interlaced)
        {
            expandedData = deinterlace(expandedData);
        }
        Deflater compressor = new Deflater();
        compressor.setInput(expandedData, 0, expandedData.length);
        compressor.finish();
        // The buffer is sized for incompressible input, for example 1.002*1000+12 = 1014 bytes for
        // 1000 pixels, because deflate is called only once.
        byte[] finalData = new byte[(int)(1.002F*(float)expandedData.length+12F)];
        int dataLength = compressor.deflate(finalData);
        compressedData = new byte[dataLength];
        System.arraycopy(finalData, 0, compressedData, 0, compressedData.length);
    }
    
    /**
     * Source rows are taken in sequence (j) and written to destination rows 0,8,16..., then
     * 4,12..., then 2,6,10..., then 1,3,5...; for height 5, source rows 0 to 4 land on rows 0, 4,
     * 2, 1, 3.
     */
    private byte[] deinterlace(byte[] lzwData)
    {
        int cf = controlFlag;
        byte[] newData = new byte[lzwData.length];
        int j = 0;
        // pass 1: every 8th row starting at row 0
        int i = 0;
        // With controlFlag 0 a pass is skipped when its first row is not below height; for height
        // 3 the pass starting at row 4 is skipped.
        if(cf != 0||i<height)
        {
            do
            {
                System.arraycopy(lzwData, j*width, newData, i*width, width);
                i+=8;
                j++;
            } while(i<height);
        }
        // pass 2: every 8th row starting at row 4
        i = 4;
        if(cf != 0||i<height)
        {
            do
            {
                System.arraycopy(lzwData, j*width, newData, i*width, width);
                i+=8;
                j++;
            } while(i<height);
        }
        // pass 3: every 4th row starting at row 2
        i = 2;
        if(cf != 0||i<height)
        {
            do
            {
                System.arraycopy(lzwData, j*width, newData, i*width, width);
                i+=4;
                j++;
            } while(i<height);
        }
        // pass 4: every 2nd row starting at row 1
        i = 1;
        if(cf != 0||i<height)
        {
            do
            {
                System.arraycopy(lzwData, j*width, newData, i*width, width);
                i+=2;
                j++;
            } while(i<height);
        }
        return newData;
    }
    
    /**
     * Doubles 2 once per step up to lengthCode, so code 7 gives 256 entries; with controlFlag 0,
     * code 0 returns 2.
     */
    private int colorTableSize(int lengthCode)
    {
        int cf = controlFlag;
        int tableSize = 2;
        int i = 0;
        if(cf == 0)
        {
            if(i>=lengthCode)
                
            {
                return tableSize;
            }
        }
        do
        {
            tableSize*=2;
            i++;
        } while(i<lengthCode);
        return tableSize;
    }
    
    public static boolean isValid(String extension)
    {
        return extension.equals(messages[1]);
    }
    
    /**
     * Checks the first six header bytes against fixed values, with byte 4 allowed either of two
     * values.
     */
    public static boolean isValid(byte[] header)
    {
        return header[0] == 0x47
                &&header[1] == 0x49
                &&header[2] == 0x46
                &&header[3] == 0x38
                &&(header[4] == 0x37||header[4] == 0x39)
                &&header[5] == 0x61;
    }
    
    /**
     * XORs each character in place with a key that repeats every five positions, then interns the
     * result.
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
            case 0: xorChar = 113;
                    break;
            case 1: xorChar = 38;
                    break;
            case 2: xorChar = 127;
                    break;
            case 3: xorChar = 90;
                    break;
            default: xorChar = 98;
            }
            chars[i] = (char)(currentChar^xorChar);
        }
        return new String(chars).intern();
    }
    
    private static char[] toCharArrayWithKey(String string)
    {
        char[] chars = string.toCharArray();
        if(chars.length == 1)
            chars[0]^=98;
        return chars;
    }

    /**
     * Writes two consecutive objects, which matches getRequiredPdfObjects: the image dictionary
     * with its deflated pixels, then the palette stream that the color space references through
     * writer.getObjectNumber(1).
     */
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
        writer.writeName(bitsPerComponentKey);
        writer.writeNumber(8);
        // The mask range uses the same value as both minimum and maximum, so only pixels with
        // exactly the transparent index are masked.
        if(transparentIndex>=0)
        {
            writer.writeName(colorKeyMaskKey);
            writer.writeArrayOpen();
            writer.writeNumber(transparentIndex);
            writer.writeNumber(transparentIndex);
            writer.writeArrayClose();
        }
        writer.writeName(colorSpaceKey);
        writer.writeArrayOpen();
        writer.writeName(indexedName);
        writer.writeName(deviceRgbName);
        // Highest palette index: a 256-entry table is 768 bytes, giving 768/3-1 = 255.
        writer.writeNumber((colorTable.length/3)-1);
        writer.writeReference(writer.getObjectNumber(1));
        writer.writeArrayClose();
        writer.writeName(Resource.text_Filter);
        writer.writeArrayOpen();
        writer.writeName(Resource.text_FlateDecode);
        writer.writeArrayClose();
        writer.writeName(Resource.text_Length);
        writer.writeLength(compressedData.length);
        writer.writeDictionaryClose();
        writer.writeStream(compressedData, compressedData.length);
        writer.writeEndObject();
        
            writer.writeBeginObject();
            writer.writeDictionaryOpen();
            writer.writeName(Resource.text_Length);
            writer.writeLength(colorTable.length);
        writer.writeDictionaryClose();
        writer.writeStream(colorTable, colorTable.length);
        writer.writeEndObject();
        
        // When controlFlag is nonzero, the shared Resource.drawCount is incremented once per draw.
        if(cf != 0)
            Resource.drawCount+=1;
    }

    @Override
    public int getHeight()
    {
        return height;
    }

    @Override
    public int getRequiredPdfObjects()
    {
        return 2;
    }

    @Override
    public float getScaleX()
    {
        // 0.24 points per pixel is 72/0.24 = 300 dpi, so a width of 1000 pixels becomes 240
        // points.
        return 0.24F;
    }

    @Override
    public float getScaleY()
    {
        return 0.24F;
    }

    @Override
    public int getWidth()
    {
        return width;
    }

    @Override
    public byte[] getData()
    {
        return compressedData;
    }
}
