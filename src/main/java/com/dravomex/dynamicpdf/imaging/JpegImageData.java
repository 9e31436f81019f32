/*
 * Loads a whole JPEG byte stream into memory, scans its header markers up to the start-of-scan
 * marker to collect dimensions, precision, component count and density-based scale factors, and
 * later writes the bytes unchanged as one image object. Both constructors hand their source to
 * parseSegments, which fills the fields that draw and the getters read. readDensity is called from
 * the JFIF and frame marker cases and overwrites scaleX and scaleY, which otherwise stay at 0.24.
 * Several branches read the shared ImageData.controlFlag into a local temp; where temp is 0, each
 * switch case ends at its own break.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.ByteArraySource;
import com.dravomex.dynamicpdf.io.FileInputSource;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class JpegImageData extends ImageData
{
    /**
     * Built once at class load through decodeName; index 0 is the message for a failed signature
     * check and indexes 1 to 3 are the names isValid(String) accepts.
     */
    private static String[] texts = new String[] {
        decodeName(toCharArrayWithKey("")),
        decodeName(toCharArrayWithKey("")),
        decodeName(toCharArrayWithKey("")),
        decodeName(toCharArrayWithKey(""))
    };

    /**
     * Name bytes written as the only entry of the Filter array, so the stream is handed to the
     * reader still compressed as read.
     */
    private static byte[] filterName = new byte[]{68, 67, 84, 68, 101, 99, 111, 100, 101};
    private static byte[] decodeKey = new byte[]{68, 101, 99, 111, 100, 101};
    
    /**
     * Entire input file; draw writes it unchanged as the stream body and getData returns this same
     * array.
     */
    private byte[] data;
    private int width = 0;
    private int height;
    private int components;
    private int bitDepth;
    /**
     * Stays 1 because draw writes a single object for a JPEG.
     */
    private int requiredObjects = 1;
    /**
     * Default scale, used when no JFIF or frame segment supplies a density.
     */
    private float scaleX = 0.24f;
    private float scaleY = 0.24f;
    
    JpegImageData(ByteArraySource dataSource)
    {
      parseSegments(dataSource);
    }

    public JpegImageData(String fileName) throws FileNotFoundException
    {
		FileInputStream input = new FileInputStream(fileName);
		FileInputSource source = new FileInputSource(input);
		parseSegments(source);
		source.close();
    }

    /**
     * Maps a signed Java byte to 0..255, e.g. (byte)0xFF, which is -1, becomes 256 + -1 = 255.
     */
    private static int unsignedByte(byte value)
    {
        if (value < 0)
        {
            return 256 + value;
        }
        else
        {
            return value;
        }
    }

    /**
     * Expects the reader at the start of a segment body and reads the units byte and the 16-bit X
     * and Y densities after it. Examples: units 1 and density 300 give 72 / 300 = 0.24 points per
     * pixel; units 2 and 118 dots per cm give 28.346457 / 118 ≈ 0.24; units 0 with a 1:1 ratio
     * give dotsPerAspect = 2 / 0.48 ≈ 4.167, so each scale is 1 / 4.167 = 0.24.
     */
    private void readDensity(JpegSegmentReader reader)
    {
        int temp = ImageData.controlFlag;
        reader.skip(7); // Skip length, identifier, and version number
        byte units = reader.readByte();
        int densityX = reader.readUInt16();
        int densityY = reader.readUInt16();
		
        // A zero density in either direction cannot be divided by, so both scales fall back to
        // 0.75, which is 72 / 96.
        if (!(densityX > 0 && densityY > 0))
        {
            scaleX = scaleY = 0.75f;
        }
        else
        {
            switch (units)
            {
                case 0:  // No units, aspect ratio only
					float dotsPerAspect = (densityX + densityY) / 0.48f;
					scaleX = densityX / dotsPerAspect;
					scaleY = densityY / dotsPerAspect;
               if (temp == 0) break;
               // falls through
                case 1: // Dots per inch
                    scaleX = 72.0f / densityX;
                    scaleY = 72.0f / densityY;
               if (temp == 0) break;
                    scaleX = 28.346457f / densityX;
                    scaleY = 28.346457f / densityY;
               break;
                case 2: // Dots per cm
                    scaleX = 28.346457f / densityX;
                    scaleY = 28.346457f / densityY;
                break;
            }

        }
    }
    /**
     * Copies the whole source into data before parsing, so the header walk and the later stream
     * write both work from the same array.
     */
    private void parseSegments(RandomAccessSource source)
    {
        int temp = ImageData.controlFlag;
        data = new byte[source.length()];
        source.read(data, 0, source.length());

        // Check for magic number (FF D8 FF)
        if (unsignedByte(data[0]) != 255 && unsignedByte(data[1]) != 216 && unsignedByte(data[2]) != 255)
        {
            throw new ImageParsingException(texts[0]);
        }
        JpegSegmentReader reader = new JpegSegmentReader(data);
 
        // Marker codes are compared by their second byte, e.g. 0xDA for start of scan.
        int segment = reader.nextMarker();        

        // An SOS segment (FF DA) ends the header sequence
        if (temp == 0 && segment == 0xDA)
        {
            return;
        }
        // The do-while handles the current marker before fetching the next one, so the first
        // marker is also examined; nothing after the scan marker is read.
        do
        {
          switch (segment)
          {
            case 0xC0:  // Baseline
            case 0xC1:  // Extended sequential
            case 0xC2:  // Progressive
                // Get image properties
                bitDepth = unsignedByte(reader.readByte());
                height = reader.readUInt16();
                width = reader.readUInt16();
                components = unsignedByte(reader.readByte());                
                if (temp != 0) readDensity(reader);                
                break;
            case 0xE0: // JFIF Extension (FF E0)
                // Read pixel density
                readDensity(reader);
                break;
            default:
                break;
          }

          // Advance to next segment
          segment = reader.nextMarker();          
        }
        while (segment != 0xDA);
        return;
    }

    /**
     * True if the specified name equals one of the names recognized for JPEG images.
     * @param fileName the name to check
     * @return True if the name is recognized, false if otherwise.
     */
    public static boolean isValid(String fileName)
    {
        // A plain case-sensitive match against the three names built into texts.
        return fileName.equals( texts[2] ) || fileName.equals ( texts[3] ) || fileName.equals( texts[1] );
    }

    /**
     * True if the specified data starts with a JPEG signature.
     * @param data the image data to check
     * @return True if the data contains a JPEG image, false if otherwise.
     */
    public static boolean isValid(byte[] data)
    {
        // Checks the FF D8 FF start bytes; an array shorter than three bytes throws
        // ArrayIndexOutOfBoundsException.
        return unsignedByte(data[0]) == 255 && unsignedByte(data[1]) == 216 && unsignedByte(data[2]) == 255;
    }

  /**
   * XORs each character with a key that repeats every five positions and interns the result, so
   * equal names share one String instance.
   */
  private static String decodeName(char[] name)
  {
    int length = name.length;
    for (int i = 0; i < length; i++)
    {
      char character = name[i];
      int parameter1;

      switch (i % 5)
      {
        case 0:
          parameter1 = 48;
          break;
        case 1:
          parameter1 = 12;
          break;
        case 2:
          parameter1 = 113;
          break;
        case 3:
          parameter1 = 115;
          break;
        default:
          parameter1 = 92;
          break;
      }
      character ^= (char)parameter1;
      name[i] = character;
    }
    return new String(name).intern();
  }

    /**
     * Only a one-character input is XORed with 0x5c here; longer inputs are returned unchanged for
     * decodeName to process.
     */
    private static char[] toCharArrayWithKey(String key)
    {
      char[] name = key.toCharArray();
      
      if (name.length == 1)
      {
        
        name[0] ^= (char)0x5c;
      }
      
      return name;
    }


      /**
       * Writes one indirect image object: type and subtype, optional Interpolate, the parsed size
       * and bit depth, a colour space chosen by component count, the filter, the length and then
       * the raw file bytes as the stream.
       */
      @Override
      public void draw(DocumentWriter writer)
      {
        int temp = ImageData.controlFlag;

        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(Resource.text_XObject);
        writer.writeName(Resource.text_SubType);
        writer.writeName(Resource.text_Image);

        if (super.getInterpolate())
        {
          writer.writeName(ImageData.interpolateKey);
          writer.writeBoolean(true);
        }

        writer.writeName(ImageData.widthKey);
        writer.writeNumber(width);
        writer.writeName(ImageData.heightKey);
        writer.writeNumber(height);
        writer.writeName(ImageData.bitsPerComponentKey);
        writer.writeNumber(bitDepth);

        // One component maps to DeviceGray, four to DeviceCMYK; every other count, including 3, is
        // written as DeviceRGB.
        switch (components)
        {
          case 1:
            
            writer.writeName(ImageData.colorSpaceKey);
            writer.writeName(ImageData.deviceGrayName);
            if (temp == 0) break;
            // falls through
          case 4:
            
            writer.writeName(ImageData.colorSpaceKey);
            writer.writeName(ImageData.deviceCmykName);
            // The decodeKey name is followed by four 1 0 pairs, one per CMYK component, each
            // listing the high value before the low one.
            writer.writeName(decodeKey);
            writer.writeArrayOpen();
            writer.writeNumber1();
            writer.writeNumber0();
            writer.writeNumber1();
            writer.writeNumber0();
            writer.writeNumber1();
            writer.writeNumber0();
            writer.writeNumber1();
            writer.writeNumber0();
            writer.writeArrayClose();
            if (temp == 0) break;
            writer.writeName(ImageData.colorSpaceKey);
            writer.writeName(ImageData.deviceRgbName);
            break;
          default:
            
            writer.writeName(ImageData.colorSpaceKey);
            writer.writeName(ImageData.deviceRgbName);
            break;
        }

        writer.writeName(Resource.text_Filter);
        writer.writeArrayOpen();
        writer.writeName(filterName);
        writer.writeArrayClose();
        writer.writeName(Resource.text_Length);
        // The length is the whole file size, because data is never re-encoded.
        writer.writeLength(data.length);
        writer.writeDictionaryClose();
        writer.writeStream(data, data.length);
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
        return scaleX;
      }

      @Override
      public float getScaleY()
      {
        return scaleY;
      }

      @Override
      public int getWidth()
      {
        return width;
      }

      @Override
      public byte[] getData()
      {
        return data;
      }
}
