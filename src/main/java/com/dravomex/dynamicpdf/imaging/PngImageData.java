/*
 * Parses a PNG held in memory chunk by chunk, reading the header and any palette, physical-size
 * and transparency chunks before the image data, then turns the pixels into the streams of a PDF
 * image XObject. Colour types with alpha are split by ImageDataDecoder into colour data and a soft
 * mask, and both are re-deflated. 16-bit RGB is decoded and re-deflated, and other types keep the
 * joined IDAT zlib data, which draw describes with PNG predictor parameters. requiredObjects
 * counts the objects draw writes: the image, then the palette, then the soft mask, which it
 * references through writer.getObjectNumber. Several branches read the shared
 * ImageData.controlFlag into a local temp.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OutputBuffer;
import com.dravomex.dynamicpdf.io.PngPixelDecoder;
import com.dravomex.dynamicpdf.io.ImageDataDecoder;
import com.dravomex.dynamicpdf.io.ByteArraySource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.Deflater;

public class PngImageData extends ImageData
{

      /**
       * Built once at class load; indexes 0 to 2 and 4 are parse error messages, index 3 prefixes
       * wrapped I/O errors and index 5 is the name isValid(String) accepts.
       */
      private static String[] texts = new String[]
      {
        decodeName(toCharArrayWithKey("")),
        decodeName(toCharArrayWithKey("")),
        decodeName(toCharArrayWithKey("")),
        decodeName(toCharArrayWithKey("")),
        decodeName(toCharArrayWithKey("")),
        decodeName(toCharArrayWithKey(""))
      };

      /**
       * Name bytes that draw writes as dictionary keys for the soft-mask reference and the
       * predictor parameters.
       */
      private static byte[] smaskKey = new byte[]{83, 77, 97, 115, 107};
      private static byte[] predictorKey = new byte[]{80, 114, 101, 100, 105, 99, 116, 111, 114};
      private static byte[] columnsKey = new byte[]{67, 111, 108, 117, 109, 110, 115};
      private static byte[] colorsKey = new byte[]{67, 111, 108, 111, 114, 115};
    
      private int width, height;
      private int bitDepth;
      private int colorType;
      /**
       * Pixel stream written by draw; it holds the joined IDAT bytes or the re-deflated output of
       * ImageDataDecoder.
       */
      private byte[] data;
      /**
       * Raw palette chunk bytes, RGB triples, written by draw as a separate stream.
       */
      private byte[] palette;
      private byte[] softMask;
      /**
       * Pairs of min/max values written as the colour-key mask; stays null when no usable
       * transparency chunk applies.
       */
      private int[] decodeArray;
      /**
       * 1 for the image alone, 2 with a palette or soft mask, 3 with both.
       */
      private int requiredObjects = 1;
      private float scaleX = 0.24f;
      private float scaleY = 0.24f;
      
      /**
       * Set only by the file constructor and returned by getData, so it is null for images built
       * from a ByteArraySource.
       */
      private
      byte[] rawData;

      /**
       * Reads the whole source into a local array and parses it; the bytes are not kept in
       * rawData.
       */
      PngImageData(ByteArraySource dataSource)
      {
        colorType = 0;
        palette = null;
        softMask = null;
        decodeArray = null;
        // read byte array
        byte[] bytes = new byte[dataSource.length()];
        dataSource.read(bytes, 0, bytes.length);
        parseChunks(bytes);
      }

      /**
       * Reads the file into rawData before parsing. FileNotFoundException is rethrown as is, and
       * any other IOException becomes a GeneratorException whose message starts with texts[3].
       */
      public PngImageData(String fileName) throws FileNotFoundException
      {
        colorType = 0;
        palette = null;
        softMask = null;
        decodeArray = null;
        try
        {
          File fileInfo = new File(fileName);
          FileInputStream file = new FileInputStream(fileInfo);
          rawData = new byte[(int)fileInfo.length()];
          file.read(rawData, 0, rawData.length);
          file.close();
          parseChunks(rawData);
        }
        catch (FileNotFoundException fex)
        {
          throw fex;
        }
        catch (IOException ioEx)
        {
          throw new GeneratorException(texts[3] + ioEx);
        }
      }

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
       * Reads the header chunk data: width and height as 4-byte integers, then five single bytes.
       * A width above 2^31 - 1 reads as negative and is rejected by the size check.
       */
      private void readHeader(BarSpace reader)
      {        
        // Must be IHDR!
        // Get image dimensions
        width = reader.readInt();
        height = reader.readInt();

        // Parse remaining bytes
        bitDepth = unsignedByte(reader.readByte());
        colorType = unsignedByte(reader.readByte());
        int compressionMethod = unsignedByte(reader.readByte());
        int filterMethod = unsignedByte(reader.readByte());
        int interlaceMethod = unsignedByte(reader.readByte());

        // 0 is only supported compression method in PNG spec
        // Interlace mode is not supported
        if (compressionMethod != 0)
        {
          throw new ImageParsingException(texts[1]);
        }

        if (filterMethod != 0)
        {
          throw new ImageParsingException(texts[0]);
        }
        if (interlaceMethod != 0)
        {
          throw new ImageParsingException(texts[2]);
        }
        if (width <= 0 || height <= 0)
        {
          throw new ImageParsingException(texts[4]);
        }
        // Decoded scanlines (with filter byte) must fit in a single array
        long rowLength = ((long)width * channelCount(colorType) * bitDepth + 7) / 8 + 1;
        if (rowLength * height > Integer.MAX_VALUE)
        {
          throw new ImageParsingException(texts[4]);
        }
      }

      /**
       * Samples per pixel by PNG colour type: 2 (RGB) has 3, 4 (grey with alpha) has 2, 6 (RGBA)
       * has 4; grey (0) and indexed (3) fall to the default of 1.
       */
      private static int channelCount(int type)
      {
        switch (type)
        {
          case 2:
            return 3;
          case 4:
            return 2;
          case 6:
            return 4;
          default:
            return 1;
        }
      }

      /**
       * Any path that does not reach the image data, including a first chunk other than the
       * header, ends in the exception at the bottom.
       */
      private void parseChunks(byte[] dataArray)
      {
        int temp = ImageData.controlFlag;                
        BarSpace pngReader = new BarSpace(dataArray);
        // The first chunk must be the header chunk (IHDR)
        if (pngReader.readFirstChunkType() == 0x49484452)
        {
          readHeader(pngReader);
          if (temp == 0)
          {
            // Transparency chunk data, applied once the image data is read
            byte[] transparency = null;
            while (true)
            {
              int segment = pngReader.nextChunkType();
              if (segment == 0x49444154) // IDAT
              {
                for (; segment != 0x49444154; segment = pngReader.nextChunkType()) { }
                // Capacity is taken from the bytes left after the current chunk's data offset,
                // which bounds the joined IDAT payload.
                OutputBuffer outputBuffer = new OutputBuffer(dataArray.length - pngReader.getDataOffset() - 16);
                if (temp != 0 || segment == 0x49444154)
                {
                  // Collect the data of all consecutive IDAT chunks
                  do
                  {
                    // Appends each IDAT payload; the loop stops at the first other chunk, so the
                    // image data is the run of consecutive IDAT chunks.
                    outputBuffer.write(dataArray, pngReader.getDataOffset(), pngReader.getChunkLength());
                  }
                  while (pngReader.nextChunkType() == 0x49444154);
                }

                if (outputBuffer == null)
                {
                  throw new ImageParsingException(texts[4]);
                }
                // For alpha types ImageDataDecoder splits the pixels into colour data and a soft
                // mask; bitDepth / 8 passes 1 for 8-bit and 2 for 16-bit samples.
                if (colorType == 6 || colorType == 4)
                {
                  ImageDataDecoder imageDecoder = new ImageDataDecoder(outputBuffer.getData(), width, height, colorType == 4, bitDepth / 8);
                  data = imageDecoder.getData();
                  softMask = imageDecoder.getSoftMask();
                  deflateData();
                  deflateSoftMask();
                  // The soft mask becomes the second object written by draw, which the image
                  // refers to as getObjectNumber(1).
                  requiredObjects = 2; // one for softmask
                  if (temp == 0) return;          
                }

                // 16-bit RGB is re-encoded here; draw writes no predictor parameters for 16-bit
                // RGB, so this data is described by the Flate filter alone.
                if (bitDepth == 16 && colorType == 2)
                {
                  data = new ImageDataDecoder().decode(outputBuffer.getData(), width, height);
                  deflateData();
                  if (transparency == null) return;
                  readTransparency(transparency);
                  if (temp == 0) return;
                }

                // Copies exactly getLength bytes so the stream length matches what was written to
                // the buffer.
                data = new byte[outputBuffer.getLength()];
                System.arraycopy(outputBuffer.getData(), 0, data, 0, data.length);        
                if (transparency != null)
                {
                  readTransparency(transparency);
                }
                return;
              }

              // Only palette, physical-size and transparency chunks before the image data are
              // used; every other chunk type is passed over.
              switch (segment)
              {
                case 0x504C5445: // PLTE                    
                  readPalette(pngReader);
                  if (temp == 0) break;
                  // falls through
                case 0x70485973: // pHYs            
                  readPhysical(pngReader);
                  if (temp == 0) break;
                  // falls through
                case 0x74524E53: // tRNS            
                  transparency = readChunkData(pngReader);
                  break;
                default:
                  break;
              }
            }
          }
        }
        throw new ImageParsingException(texts[4]);
      }

      /// <summary>
      /// Reads palette chunk from file.
      /// </summary>
      /// <param name="reader">An interface to read bytes and convert to numeric data types.</param>
      private void readPalette(BarSpace reader)
      {
        palette = reader.readChunkData();
        requiredObjects = 2; // needed for palette
      }

      /// <summary>
      /// Applies the data of the transparency chunk.
      /// </summary>
      /// <param name="chunkData">Data read from transparency chunk.</param>
      private void readTransparency(byte[] chunkData)
      {
        int temp = ImageData.controlFlag;

        switch (colorType)
        {
          case 0: // Grayscale  
            // Grey transparency is one 16-bit big-endian value used as both ends of the mask
            // range; bytes 0x00 0xFF give [255, 255].
            decodeArray = new int[2];
            decodeArray[0] = unsignedByte(chunkData[0]) << 8 | unsignedByte(chunkData[1]);
            decodeArray[1] = decodeArray[0];
            if (temp == 0) break;
            // falls through

          case 2: // Rgb
           
              // RGB transparency holds three 16-bit values, each stored as a min/max pair, giving
              // [r, r, g, g, b, b].
              decodeArray = new int[6];
            decodeArray[0] = unsignedByte(chunkData[0]) << 8 | unsignedByte(chunkData[1]);
            decodeArray[1] = decodeArray[0];

            decodeArray[2] = unsignedByte(chunkData[2]) << 8 | unsignedByte(chunkData[3]);
            decodeArray[3] = decodeArray[2];

            decodeArray[4] = unsignedByte(chunkData[4]) << 8 | unsignedByte(chunkData[5]);
            decodeArray[5] = decodeArray[4];           
           
            if (temp == 0) break;
            // falls through
          case 3: // Indexed color
            // For indexed images each tRNS byte is the alpha of the palette entry with the same
            // index.
            int numDistinct = 0;
            byte last = -1;
            byte lastAlpha = -1;
            boolean hasAlphaValues = false;
            // See if we have any partial alpha values and count number of unique transparency values
            for (int i = 0; i < chunkData.length; i++)
            {
              // Any alpha other than 0 or 255 cannot be shown by a colour-key mask, so such images
              // get a soft mask instead.
              if (unsignedByte(chunkData[i]) != 0 & unsignedByte(chunkData[i]) != 255)
              {
                // If we find a partial value on the first pass, then break out and create an
                // SMask for the indexed image.
                if (temp == 0)
                {
                  hasAlphaValues = true;                                    
                  break;
                }
                hasAlphaValues = true;                
              }            
              // Counts the places where the alpha value changes. The tracker starts at -1, the
              // same bits as 255, so leading 255 values add no change.
              if (lastAlpha != chunkData[i])
              {
                lastAlpha = chunkData[i];
                numDistinct++;
              }
            }           

            if (hasAlphaValues)
            {
              // PngPixelDecoder expands the indexed pixels through the alpha table into one alpha
              // byte per pixel, which becomes the soft mask as the third object.
              PngPixelDecoder decoder = new PngPixelDecoder(width, height, bitDepth);
              decoder.decompress(data);
              decoder.unpack(chunkData);
              byte[] alpha = decoder.getPixelData();
              softMask = alpha;
              deflateSoftMask();
              requiredObjects = 3;
              if (temp == 0) return;

              
            }

            // Create decode array for indexed transparency
            if (numDistinct % 2 == 1) numDistinct++;            
            decodeArray = new int[numDistinct]; 
            numDistinct = 0;

            for (int i = 0; i < chunkData.length; i++)
            {
              if (last != chunkData[i])
              {
                last = chunkData[i];
                decodeArray[numDistinct] = i;
                numDistinct++;
              }
            }
            // Pads an odd list with the last palette index; e.g. tRNS [0] gives one change,
            // rounded to 2, so the array becomes [0, 0] and masks index 0.
            if (numDistinct < decodeArray.length)
            {
              decodeArray[numDistinct] = chunkData.length - 1;
            }

            break;
        }
      }

      /// <summary>
      /// Reads physical properties chunk.
      /// </summary>
      /// <param name="reader">An interface to read bytes and convert to numeric data types.</param>
      private void readPhysical(BarSpace reader)
      {
        int ppuX = reader.readInt();
        int ppuY = reader.readInt();

        // Check units spectifier
        if (unsignedByte(reader.readByte()) == 1)
        {
          // Dots per meter
          scaleX = 2834.6458f / ppuX;
          scaleY = 2834.6458f / ppuY;
          if (ImageData.controlFlag == 0) return;
        }
        // Average density scale factors
        float temp = (ppuX + ppuY) / 0.48f;
        scaleX = ppuX / temp;
        scaleY = ppuY / temp;
      }

      private byte[] readChunkData(BarSpace reader)
      {
        return reader.readChunkData();
      }

      /// <summary>
      /// True if the specified name equals the name recognized for PNG images.
      /// </summary>
      /// <param name="fileName">The name to check</param>
      /// <returns>True if the name is recognized, false if otherwise.</returns>
      public static boolean isValid(String fileName)
      {
        return fileName.equals(texts[5]);
      }

      /// <summary>
      /// True if the specified data starts with a PNG signature.
      /// </summary>
      /// <param name="data">The data to check</param>
      /// <returns>True if the data contains a PNG image, false if otherwise.</returns>
      public static boolean isValid(byte[] data)
      {
        // Compares the fixed 8-byte PNG signature; an array shorter than eight bytes throws
        // ArrayIndexOutOfBoundsException.
        return unsignedByte(data[0]) == 137 && unsignedByte(data[1]) == 80
         && unsignedByte(data[2]) == 78 && unsignedByte(data[3]) == 71
         && unsignedByte(data[4]) == 13 && unsignedByte(data[5]) == 10
         && unsignedByte(data[6]) == 26 && unsignedByte(data[7]) == 10;
      }

      /**
       * Compresses data in one pass with a default Deflater into a buffer 0.2% larger than the
       * input plus 12 bytes, then trims data to the bytes produced.
       */
      private void deflateData()
      {
        Deflater deflater;
        deflater = new Deflater();        
        deflater.setInput(data, 0, data.length);
        deflater.finish();
        byte[] result = new byte[(int)((1.002f * data.length) + 12)];
        int bytes = deflater.deflate(result);        
        data = new byte[bytes];
        System.arraycopy(result, 0, data, 0, bytes);
      }

      /**
       * Same one-pass compression as deflateData, applied to the soft mask.
       */
      private void deflateSoftMask()
      {
        Deflater deflater;
        deflater = new Deflater();        
        deflater.setInput(softMask, 0, softMask.length);
        deflater.finish();
        byte[] result = new byte[(int)((1.002f * softMask.length) + 12)];
        int bytes = deflater.deflate(result);
        softMask = new byte[bytes];
        System.arraycopy(result, 0, softMask, 0, bytes);
      }

      /**
       * XORs each character with a key that repeats every five positions and interns the result.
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
                parameter1 = 42;
                break;
              case 1:
                parameter1 = 96;
                break;
              case 2:
                parameter1 = 16;
                break;
              case 3:
                parameter1 = 115;
                break;
              default:
                parameter1 = 106;
                break;
            }
            character ^= (char)parameter1;
            name[i] = character;
          }

          return new String(name).intern();
       }  

       /**
        * Only a one-character input is XORed with 'j' before decodeName runs.
        */
       private static char[] toCharArrayWithKey(String key)
        {
          char[] name = key.toCharArray();

          if (name.length == 1)
          {
            name[0] ^= 'j';
          }

          return name;
        }

        /**
         * Writes the image object, then the palette stream if there is one, then the soft-mask
         * image if there is one. This order fixes the numbers the dictionary uses: with a palette,
         * getObjectNumber(1) is the palette and 2 is the mask; without one, the mask is 1.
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

          switch (colorType)
          {
            case 0: // grayscale           
              
              writer.writeName(ImageData.colorSpaceKey);
              writer.writeName(ImageData.deviceGrayName);
              // 8-bit grey gets predictor 15, the PDF value for PNG row filters, and the column
              // count; other depths also state BitsPerComponent, since the predictor otherwise
              // assumes 8.
              if (bitDepth == 8)
              {
                writer.writeName(ImageData.reservedName);
                writer.writeArrayOpen();
                writer.writeDictionaryOpen();

                writer.writeName(predictorKey);
                writer.writeNumber(15);
                writer.writeName(columnsKey);
                writer.writeNumber(width);

                writer.writeDictionaryClose();
                writer.writeArrayClose();
                if (temp == 0) break;
              }
              
              writer.writeName(ImageData.reservedName);
              writer.writeArrayOpen();
              writer.writeDictionaryOpen();

              writer.writeName(predictorKey);
              writer.writeNumber(15);
              writer.writeName(columnsKey);
              writer.writeNumber(width);
              writer.writeName(ImageData.bitsPerComponentKey);
              writer.writeNumber(bitDepth);

              writer.writeDictionaryClose();
              writer.writeArrayClose();
              if (temp == 0) break;
              // falls through

            case 2: // Rgb            

                writer.writeName(ImageData.colorSpaceKey);
                writer.writeName(ImageData.deviceRgbName);

                if (bitDepth == 16) break;

                writer.writeName(ImageData.reservedName);
                writer.writeArrayOpen();
                writer.writeDictionaryOpen();

                writer.writeName(predictorKey);
                writer.writeNumber(15);
                writer.writeName(columnsKey);
                writer.writeNumber(width);
                // Colors 3 tells the predictor that each pixel has three samples.
                writer.writeName(colorsKey);
                writer.writeNumber(3);

                writer.writeDictionaryClose();
                writer.writeArrayClose();
                if (temp == 0) break;
                // falls through

            case 3: // indexed:
              
                writer.writeName(ImageData.colorSpaceKey);
                writer.writeArrayOpen();
                writer.writeName(ImageData.indexedName);
                writer.writeName(ImageData.deviceRgbName);
                // The highest palette index; a 768-byte palette holds 256 RGB entries, so 255 is
                // written, followed by a reference to the palette object.
                writer.writeNumber((palette.length / 3) - 1);
                writer.writeReference(writer.getObjectNumber(1));
                writer.writeArrayClose();

                if (bitDepth == 8)
                {
                  writer.writeName(ImageData.reservedName);
                  writer.writeArrayOpen();
                  writer.writeDictionaryOpen();

                  writer.writeName(predictorKey);
                  writer.writeNumber(15);
                  writer.writeName(columnsKey);
                  writer.writeNumber(width);

                  writer.writeDictionaryClose();
                  writer.writeArrayClose();

                  // A soft mask exists here only when partial tRNS alpha was found, and it is
                  // written after the palette, hence object 2.
                  if (softMask == null) break;

                  writer.writeName(smaskKey);
                  writer.writeReference(writer.getObjectNumber(2));

                  if (temp == 0) break;
                }                

                writer.writeName(ImageData.reservedName);
                writer.writeArrayOpen();
                writer.writeDictionaryOpen();

                writer.writeName(predictorKey);
                writer.writeNumber(15);
                writer.writeName(columnsKey);
                writer.writeNumber(width);
                writer.writeName(ImageData.bitsPerComponentKey);
                writer.writeNumber(bitDepth);

                writer.writeDictionaryClose();
                writer.writeArrayClose();

                if (softMask == null) break;

                writer.writeName(smaskKey);
                writer.writeReference(writer.getObjectNumber(2));
                if (temp == 0) break;              
                // falls through

            case 4: // Grayscale with alpha           

                writer.writeName(ImageData.colorSpaceKey);
                writer.writeName(ImageData.deviceGrayName);
                // Grey and RGB with alpha have no palette, so their soft mask is the first object
                // after the image.
                writer.writeName(smaskKey);
                writer.writeReference(writer.getObjectNumber(1));
                if (temp == 0) break;
                // falls through
                       
            case 6: // Rgb with alpha  
                                               
                writer.writeName(ImageData.colorSpaceKey);
                writer.writeName(ImageData.deviceRgbName);
                writer.writeName(smaskKey);
                writer.writeReference(writer.getObjectNumber(1));

                break;
          }
         

          // Written as the colour-key mask array of min/max pairs built by readTransparency.
          if (decodeArray != null)
          {
            writer.writeName(ImageData.colorKeyMaskKey);
            writer.writeArrayOpen();

            for (int i = 0; i < decodeArray.length; i++)
            {
              writer.writeNumber(decodeArray[i]);              
            }

            writer.writeArrayClose();
          }

          
            // Every stream here is zlib data: either the original IDAT bytes or output from
            // deflateData.
            writer.writeName(Resource.text_Filter);
            writer.writeArrayOpen();
            writer.writeName(Resource.text_FlateDecode);        
            writer.writeArrayClose();              
          
          writer.writeName(Resource.text_Length);
          writer.writeLength(data.length);
          writer.writeDictionaryClose();
          writer.writeStream(data, data.length);        
             
          writer.writeEndObject();

          // Written unfiltered as raw RGB triples, matching the reference in the Indexed colour
          // space.
          if (palette != null)
          {
            writer.writeBeginObject();
            writer.writeDictionaryOpen();
            writer.writeName(Resource.text_Length);            
            writer.writeLength(palette.length);
            writer.writeDictionaryClose();
            writer.writeStream(palette, palette.length);
            writer.writeEndObject();
          }

          // The mask is an 8-bit grey image of the same size, deflated by deflateSoftMask.
          if (softMask != null)
          {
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
            writer.writeNumber(8);

            writer.writeName(ImageData.colorSpaceKey);
            writer.writeName(ImageData.deviceGrayName);

            writer.writeName(Resource.text_Filter);
            writer.writeArrayOpen();
            writer.writeName(Resource.text_FlateDecode);
            
            writer.writeArrayClose();          

            writer.writeName(Resource.text_Length);
            writer.writeLength(softMask.length);
            writer.writeDictionaryClose();
            writer.writeStream(softMask, softMask.length);
            writer.writeEndObject();
          }

        }

        @Override
        public int getHeight()
        {
          return height;
        }

        /**
         * Tells the caller how many objects draw will write, so the object numbers it reserves
         * match the references in the dictionary.
         */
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

        /**
         * Returns the original file bytes, not the processed pixel stream in data.
         */
        @Override
        public byte[] getData()
        {
          return rawData;
        }
}
