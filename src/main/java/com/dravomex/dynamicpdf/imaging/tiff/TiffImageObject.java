/*
 * Turns one TIFF image directory into a Flate-compressed PDF image XObject, with an optional soft
 * mask and colour table. The constructor reads the strip, fill-order, predictor and colour-map
 * tags through the ImageFileDirectory, runs each strip through LzwDecoder, and splits a single
 * extra sample into its own alpha buffer. It then deflates the pixels into imageData and the alpha
 * into smaskData. draw writes the image dictionary and stream, then a soft-mask object and a
 * colour-table stream when they exist, so it depends on the fields the constructor fills. The
 * static ImageCodec.toggleFlag and Resource.toggleCount are shared by every instance and decide
 * whether switch cases break or fall through.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.LzwDecoder;

import java.util.zip.Deflater;

/**
 * Holds the compressed output of one TIFF image between construction and draw.
 */
public class TiffImageObject extends ImageCodec {

  private static String[] messages = {
      decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars(""))
      };
  /**
   * Each byte table here is written with writeName as a raw PDF name.
   */
  private static byte[] predictorName = new byte[]{80, 114, 101, 100, 105, 99, 116, 111, 114};
  private static byte[] flateFilterName = new byte[]{70, 108, 97, 116, 101, 68, 101, 99, 111, 100, 101};
  // the soft mask's Matte entry, name and array, for colours premultiplied by
  // alpha (with black): one, three and four colour components
  private static byte[] alphaDecodeName = {77, 97, 116, 116, 101, 91, 48, 93};
  private static byte[] alphaColorSpaceName = {77, 97, 116, 116, 101, 91, 48, 32, 48, 32, 48, 93};
  private static byte[] alphaDecodeParmsName = {77, 97, 116, 116, 101, 91, 48, 32, 48, 32, 48, 32, 48, 93};
  private static byte[] smaskName = new byte[]{83, 77, 97, 115, 107};

  /**
   * Deflated alpha samples. Stays null unless the image has one extra sample and extraSampleCount
   * is nonzero.
   */
  private byte[] smaskData = null;
  /**
   * Deflated colour samples, written as the main image stream and returned by getData.
   */
  private byte[] imageData = null;
  private boolean hasAlpha = false;
  /**
   * Raw bytes of TIFF tag 320 when present. draw derives the Indexed high value from its length
   * and writes it as its own stream.
   */
  private byte[] colorTable = null;
  private ImageFileDirectory reader;
  private TiffImageData image;
  /**
   * After the constructor this is always between 1 and the image height.
   */
  private int rowsPerStrip;
  private boolean hasHorizontalPredictor;
  /**
   * Colour components per pixel, set from the photometric value: 1 for grey and palette, 3 for RGB
   * and Lab, 4 for CMYK.
   */
  private int colorComponents;

  public TiffImageObject(TiffImageData image,
                         ImageFileDirectory reader) {
    boolean toggle = ImageCodec.toggleFlag;
    this.reader = reader;
    this.image = image;

    // Images with 32-bit samples are rejected before any tag is read.
    if (image.getBitsPerSample()[0] == 32) {
      throw new ImageParsingException(messages[2]);
    }

    // every sample must have the same bit depth
    int bitsPerSample = image.getBitsPerSample()[0];
    // Sample 0 is the reference depth, so the check starts at index 1.
    int sample = 1;
    if (toggle) {
      Resource.toggleCount++;
    }
    if (toggle || sample < image.getBitsPerSample().length) {
      do {
        if (image.getBitsPerSample()[sample] != bitsPerSample) {
          throw new ImageParsingException(messages[3]);
        }
      } while (++sample < image.getBitsPerSample().length);
    }

    // Photometric 3 is palette colour, which needs a second PDF object for the colour table that
    // draw writes after the image.
    if (image.getPhotometric() == 3) {
      image.setRequiredPdfObjects(2);
    }

    // TIFF tag 266: FillOrder
    boolean reverseBitOrder = (reader.moveTo(266) && reader.readShort() == 2);
    // TIFF tag 273: StripOffsets
    int[] stripOffsets = reader.moveTo(273) ? reader.readValues() : null;
    // TIFF tag 278: RowsPerStrip
    rowsPerStrip = reader.moveTo(278) ? reader.readShortOrLong() : 0;
    // TIFF tag 279: StripByteCounts
    int[] stripByteCounts = reader.moveTo(279) ? reader.readValues() : null;
    // TIFF tag 317: Predictor
    hasHorizontalPredictor = reader.moveTo(317) ? reader.readShort() == 2
        : false;
    // TIFF tag 320: ColorMap
    colorTable = reader.moveTo(320) ? reader.readByteValues() : null;
    // Strip offsets are required. Byte counts may be absent, and then each strip is read to the
    // end of the stream. A byte-count array shorter than the offsets is rejected.
    if (stripOffsets == null
        || (stripByteCounts != null
            && stripByteCounts.length < stripOffsets.length)) {
      throw new ImageParsingException("Invalid TIFF strip data.");
    }
    // A missing, zero, negative or too-large RowsPerStrip treats the whole image as one strip. For
    // example, 0 with height 100 becomes 100.
    if (rowsPerStrip <= 0 || rowsPerStrip > image.getHeight()) {
      rowsPerStrip = image.getHeight();
    }

    // Uses the TIFF photometric values: 0 WhiteIsZero, 1 BlackIsZero, 2 RGB, 3 palette, 4
    // transparency mask, 5 separated (CMYK), 6 YCbCr, 8 CIELab. With toggleFlag clear, each
    // supported case sets colorComponents and breaks; 4, 6 and any other value throw.
    switch (image.getPhotometric()) {
    case 0:
      colorComponents = 1;
      if (!toggle) {
        break;
      }
    case 1:
      colorComponents = 1;
      if (!toggle) {
        break;
      }
    case 2:
      colorComponents = 3;
      if (!toggle) {
        break;
      }
    case 3:
      colorComponents = 1;
      if (!toggle) {
        break;
      }
    case 4:
      throw new ImageParsingException(messages[4]);
    case 5:
      colorComponents = 4;
      if (!toggle) {
        break;
      }
    case 6:
      throw new ImageParsingException(messages[1]);
    case 8:
      colorComponents = 3;
      if (!toggle) {
        break;
      }
    default:
      throw new ImageParsingException(messages[0]);
    }

    byte[] imageDataTemporary = null;
    byte[] uncompressedData = null;
    int outputLength = 0;
    // More samples than colour components means the pixels carry extra samples that must be split
    // from the colour data.
    if (colorComponents < image.getSamplesPerPixel()) {
      // Only BlackIsZero, RGB and CMYK images may carry an extra sample. Palette, Lab and
      // WhiteIsZero images with one are rejected.
      if (image.getPhotometric() != 2
          && image.getPhotometric() != 5
          && image.getPhotometric() != 1) {
        throw new ImageParsingException(messages[4]);
      }
      // Exactly one extra sample is accepted. For example, RGB with 5 samples per pixel throws.
      if (image.getSamplesPerPixel() - colorComponents != 1) {
        throw new ImageParsingException(messages[5]);
      }

      // TIFF tag 338: ExtraSamples
      int extraSampleCount = reader.moveTo(338) ? reader.readShort() : 0;
      // In the TIFF ExtraSamples tag, value 1 marks associated (premultiplied) alpha, which makes
      // draw add a Matte entry to the soft mask.
      hasAlpha = reader.readShort() == 1;

      byte[] temporaryAlpha = null;
      // Buffers are sized from width × height. For example, 8-bit RGB with alpha at 10×4 gives 40
      // alpha bytes and 120 colour bytes. Bit depths other than 8 and 16 leave both buffers null.
      if (image.getPhotometric() == 2) {
        if (image.getBitsPerSample()[0] == 16) {
          temporaryAlpha = new byte[image.getWidth()
              * image.getHeight() * 2];
          uncompressedData = new byte[temporaryAlpha.length * 3 * 2];
        } else if (image.getBitsPerSample()[0] == 8) {
          temporaryAlpha = new byte[image.getWidth()
              * image.getHeight()];
          uncompressedData = new byte[temporaryAlpha.length * 3];
        }
      } else if (image.getPhotometric() == 1) {
        if (image.getBitsPerSample()[0] == 8) {
          temporaryAlpha = new byte[image.getWidth()
              * image.getHeight()];
          uncompressedData = new byte[temporaryAlpha.length * 2];
        }
      } else if (image.getPhotometric() == 5) {
        if (image.getBitsPerSample()[0] == 16) {
          temporaryAlpha = new byte[image.getWidth()
              * image.getHeight() * 2];
          uncompressedData = new byte[temporaryAlpha.length * 4 * 2];
        } else if (image.getBitsPerSample()[0] == 8) {
          temporaryAlpha = new byte[image.getWidth()
              * image.getHeight()];
          uncompressedData = new byte[temporaryAlpha.length * 4];
        }
      }

      // alpha_cnt runs across all strips, so each strip's alpha continues where the previous one
      // stopped.
      int alpha_cnt = 0;
      for (int i = 0; i < stripOffsets.length; i++) {
        // Bytes per pixel include the extra sample. For example, 16-bit RGBA gives 4 × 2 = 8.
        int bytesPerPixel = image.getSamplesPerPixel() * (bitsPerSample == 16 ? 2 : 1);
        byte[] data;
        if (stripByteCounts == null) {
          // With no byte counts, the strip is taken to run from its offset to the end of the
          // stream.
          data = new byte[stripLength(stripOffsets[i],
              reader.getStreamLength() - stripOffsets[i])];
          if (toggle) {
            data = new byte[stripLength(stripOffsets[i], stripByteCounts[i])];
          }
        } else {
          data = new byte[stripLength(stripOffsets[i], stripByteCounts[i])];
        }
        // Reads the strip's compressed bytes at their file offset. The bit reversal below applies
        // when FillOrder is 2.
        reader.readBytes(stripOffsets[i], data, 0, data.length);
        if (reverseBitOrder) {
          super.reverseBitOrder(data);
        }

        LzwDecoder lzwDecoder;
        // Only a last strip that holds fewer rows gets a smaller decoded size. For example, height
        // 100 and 30 rows per strip leave 100 % 30 = 10 rows, so width 10 at 4 bytes per pixel
        // gives 400 bytes.
        if (i == stripOffsets.length - 1
            && image.getHeight() % rowsPerStrip != 0) {
          lzwDecoder = new LzwDecoder(data, image.getWidth()
              * (image.getHeight() % rowsPerStrip)
              * bytesPerPixel);
          if (toggle) {
            lzwDecoder = new LzwDecoder(data, image.getWidth()
                * rowsPerStrip * bytesPerPixel);
          }
        } else {
          lzwDecoder = new LzwDecoder(data, image.getWidth()
              * rowsPerStrip * bytesPerPixel);
        }

        // The branches below de-interleave each pixel: colour bytes go to uncompressedData and the
        // extra sample goes to temporaryAlpha. For example, 8-bit R G B A yields R G B and A.
        byte[] raw = lzwDecoder.getData();
        if (image.getPhotometric() == 2 && image.getBitsPerSample()[0] == 16) {
          int j = 0;
          // Stopping once alpha_cnt reaches the buffer's end ignores any decoded bytes past the
          // image's pixel count.
          while (j < raw.length && alpha_cnt < temporaryAlpha.length) {
            uncompressedData[outputLength++] = raw[j++];
            uncompressedData[outputLength++] = raw[j++];
            uncompressedData[outputLength++] = raw[j++];
            uncompressedData[outputLength++] = raw[j++];
            uncompressedData[outputLength++] = raw[j++];
            uncompressedData[outputLength++] = raw[j++];
            temporaryAlpha[alpha_cnt++] = raw[j++];
            temporaryAlpha[alpha_cnt++] = raw[j++];
          }
        } else if (image.getPhotometric() == 2) {
          int j = 0;
          while (j < raw.length && alpha_cnt < temporaryAlpha.length) {
            uncompressedData[outputLength++] = raw[j++];
            uncompressedData[outputLength++] = raw[j++];
            uncompressedData[outputLength++] = raw[j++];
            temporaryAlpha[alpha_cnt++] = raw[j++];
          }
        } else if (image.getPhotometric() == 1) {
          int j = 0;
          while (j < raw.length && alpha_cnt < temporaryAlpha.length) {
            uncompressedData[outputLength++] = raw[j++];
            temporaryAlpha[alpha_cnt++] = raw[j++];
          }
        } else if (image.getPhotometric() == 5) {
          if (image.getBitsPerSample()[0] == 8) {
            // With extraSampleCount 0, the fifth CMYK sample is dropped and no soft mask is built.
            if (extraSampleCount == 0) {
              for (int j = 0; j < raw.length;) {
                uncompressedData[outputLength++] = raw[j++];
                uncompressedData[outputLength++] = raw[j++];
                uncompressedData[outputLength++] = raw[j++];
                uncompressedData[outputLength++] = raw[j++];
                // skip the extra sample
                j++;
              }
            } else {
              int j = 0;
              while (j < raw.length) {
                uncompressedData[outputLength++] = raw[j++];
                uncompressedData[outputLength++] = raw[j++];
                uncompressedData[outputLength++] = raw[j++];
                uncompressedData[outputLength++] = raw[j++];
                temporaryAlpha[alpha_cnt++] = raw[j++];
              }
            }
          } else if (image.getBitsPerSample()[0] == 16) {
            if (extraSampleCount == 0) {
              for (int j = 0; j < raw.length;) {
                uncompressedData[outputLength++] = raw[j++];
                uncompressedData[outputLength++] = raw[j++];
                uncompressedData[outputLength++] = raw[j++];
                uncompressedData[outputLength++] = raw[j++];
                uncompressedData[outputLength++] = raw[j++];
                uncompressedData[outputLength++] = raw[j++];
                uncompressedData[outputLength++] = raw[j++];
                uncompressedData[outputLength++] = raw[j++];
                // skip the two bytes of the extra sample
                j += 2;
              }
            } else {
              int j = 0;
              while (j < raw.length
                  && alpha_cnt < temporaryAlpha.length) {
                uncompressedData[outputLength++] = raw[j++];
                uncompressedData[outputLength++] = raw[j++];
                uncompressedData[outputLength++] = raw[j++];
                uncompressedData[outputLength++] = raw[j++];
                uncompressedData[outputLength++] = raw[j++];
                uncompressedData[outputLength++] = raw[j++];
                uncompressedData[outputLength++] = raw[j++];
                uncompressedData[outputLength++] = raw[j++];
                temporaryAlpha[alpha_cnt++] = raw[j++];
                temporaryAlpha[alpha_cnt++] = raw[j++];
              }
            }
          }
        }
      }

      // The same byte swap is applied to the colour data further below, so alpha and colour
      // samples keep matching byte order.
      if (image.isFirstInFile() && bitsPerSample == 16) {
        // 16-bit alpha samples get their byte pairs swapped too
        for (int j = 0; j + 1 < temporaryAlpha.length; j += 2) {
          byte low = temporaryAlpha[j];
          temporaryAlpha[j] = temporaryAlpha[j + 1];
          temporaryAlpha[j + 1] = low;
        }
      }
      // The alpha buffer is deflated only when extraSampleCount is nonzero. Otherwise smaskData
      // stays null and draw writes no soft mask.
      if (extraSampleCount != 0) {
        smaskData = deflate(temporaryAlpha, 0, temporaryAlpha.length);
      }
    } else {
      int uncompressedLength = 0;
      // Sizes the decoded buffer for the whole image. For 8 and 16 bits this is width × height ×
      // components × bytes per sample.
      if (image.getBitsPerSample()[0] == 8) {
        uncompressedLength = image.getWidth()
            * image.getHeight()
            * colorComponents;
        uncompressedData = new byte[uncompressedLength];
      } else if (image.getBitsPerSample()[0] == 16) {
        uncompressedLength = image.getWidth() * image.getHeight()
            * colorComponents * 2;
        uncompressedData = new byte[uncompressedLength];
      } else if (image.getBitsPerSample()[0] == 1) {
        // For 1-bit images uncompressedLength holds the bytes of one row, rounded up. For example,
        // width 10 gives 1 + 1 = 2 bytes, so the buffer is 2 × height.
        uncompressedLength = image.getWidth() / 8
            + (image.getWidth() % 8 == 0 ? 0 : 1);
        uncompressedData = new byte[uncompressedLength
                                    * image.getHeight()];
      } else if (image.getBitsPerSample()[0] == 4) {
        // 4-bit sizing halves the pixel count. For example, 10×4 grey gives 40 / 2 × 1 = 20 bytes.
        uncompressedLength = image.getWidth() * image.getHeight()
            / 2 * colorComponents;
        uncompressedData = new byte[uncompressedLength];
      }
      int i = 0;
      if (toggle || i < stripOffsets.length) {
        do {
          byte[] buffer;
          if (stripByteCounts == null) {
            buffer = new byte[stripLength(stripOffsets[i],
                reader.getStreamLength() - stripOffsets[i])];
            if (toggle) {
              buffer = new byte[stripLength(stripOffsets[i],
                  stripByteCounts[i])];
            }
          } else {
            buffer = new byte[stripLength(stripOffsets[i],
                stripByteCounts[i])];
          }
          reader.readBytes(stripOffsets[i], buffer, 0, buffer.length);
          if (reverseBitOrder) {
            super.reverseBitOrder(buffer);
          }
          LzwDecoder lzwDecoder = null;
          // Each decoder is given the strip's decoded size in bytes. 1-bit strips always use
          // rowsPerStrip × row bytes, even for a shorter last strip, and the copy below clips the
          // excess.
          if (i == stripOffsets.length - 1
              && image.getHeight() % rowsPerStrip != 0) {
            if (image.getBitsPerSample()[0] == 8) {
              lzwDecoder = new LzwDecoder(buffer, image.getWidth()
                  * (image.getHeight() % rowsPerStrip)
                  * colorComponents);
            } else if (image.getBitsPerSample()[0] == 16) {
              lzwDecoder = new LzwDecoder(buffer, image.getWidth()
                  * (image.getHeight() % rowsPerStrip)
                  * colorComponents * 2);
            } else if (image.getBitsPerSample()[0] == 1) {
              lzwDecoder = new LzwDecoder(buffer, rowsPerStrip
                  * uncompressedLength);
            } else if (image.getBitsPerSample()[0] == 4) {
              lzwDecoder = new LzwDecoder(buffer, image.getWidth()
                  / 2
                  * (image.getHeight() % rowsPerStrip)
                  * colorComponents);
            }
          } else {
            if (image.getBitsPerSample()[0] == 8) {
              lzwDecoder = new LzwDecoder(buffer, image.getWidth()
                  * rowsPerStrip * colorComponents);
            } else if (image.getBitsPerSample()[0] == 16) {
              lzwDecoder = new LzwDecoder(buffer, image.getWidth()
                  * rowsPerStrip * colorComponents * 2);
            } else if (image.getBitsPerSample()[0] == 1) {
              lzwDecoder = new LzwDecoder(buffer, rowsPerStrip
                  * uncompressedLength);
            } else if (image.getBitsPerSample()[0] == 4) {
              lzwDecoder = new LzwDecoder(buffer, image.getWidth()
                  / 2 * rowsPerStrip * colorComponents);
            }
          }

          // Clipping to the space left keeps an oversized strip from overrunning uncompressedData.
          // outputLength then counts only the bytes actually stored.
          int copyLength = Math.min(lzwDecoder.getLength(),
              uncompressedData.length - outputLength);
          System.arraycopy(lzwDecoder.getData(), 0,
              uncompressedData, outputLength,
              copyLength);
          outputLength += copyLength;
          i++;
        } while (i < stripOffsets.length);
      }
    }

    // 16-bit samples get their byte pairs swapped
    if (image.isFirstInFile() && bitsPerSample == 16) {
      // Each pair of bytes is exchanged. For example, 0x34 0x12 becomes 0x12 0x34, which gives
      // each 16-bit sample the opposite byte order before compression.
      int i = 0;
      byte[] tempData = new byte[uncompressedData.length];
      if (toggle || i < uncompressedData.length) {
        do {
          tempData[i] = uncompressedData[i + 1];
          tempData[i + 1] = uncompressedData[i];
          i += 2;
        } while (i < uncompressedData.length);
      }

      // Only the first outputLength bytes are compressed, so buffer space that decoding never
      // filled is left out.
      imageDataTemporary = deflate(tempData, 0,
          outputLength);
    } else {
      imageDataTemporary = deflate(uncompressedData, 0,
          outputLength);
    }
    imageData = imageDataTemporary;
  }

  /**
   * Returns the byte count clamped to the bytes left in the stream. For example, stream length
   * 1000, offset 900 and count 200 gives 100. It throws on a negative offset, an offset past the
   * end, or a negative count.
   */
  private int stripLength(int offset, int byteCount) {
    int available = reader.getStreamLength() - offset;
    if (offset < 0 || available < 0 || byteCount < 0) {
      throw new ImageParsingException("Invalid TIFF strip data.");
    }
    return Math.min(byteCount, available);
  }

  /**
   * Compresses len bytes from off with java.util.zip.Deflater in one call, then trims the result
   * to the bytes actually produced.
   */
  private byte[] deflate(byte[] b, int off, int len) {
    Deflater deflater = new Deflater();
    deflater.setInput(b, off, len);
    deflater.finish();

    // The output buffer is the input length × 1.002 plus 12 bytes. For example, 1000 input bytes
    // give a 1014-byte buffer.
    byte[] buffer = new byte[(int) (len * 1.002f + 12.0f)];
    int length = deflater.deflate(buffer);
    byte[] temp = new byte[length];
    System.arraycopy(buffer, 0, temp, 0, length);
    return temp;
  }

  /**
   * XORs each character with a key chosen by its position modulo 5 (97, 99, 44, 116, 7), rewrites
   * the array in place and returns the interned string.
   */
  private static String decode(char[] cs) {
    for (int i = 0, length = cs.length; length > i; i++) {
      char c = cs[i];
      switch (i % 5) {
      case 0:
        c ^= 97;
      break;

      case 1:
        c ^= 99;
      break;

      case 2:
        c ^= 44;
      break;

      case 3:
        c ^= 116;
      break;

      default:
        c ^= 7;
      break;
      }
      cs[i] = c;
    }
    return new String(cs).intern();
  }

  /**
   * An array of exactly one character has that character XORed with 7 before decode sees it.
   * Longer and empty arrays pass through unchanged.
   */
  private static char[] toChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length == 1) {
      cs[0] ^= 7;
    }
    return cs;
  }

  @Override
  public byte[] getData() {
    // Returns the deflated colour samples built by the constructor, not the soft mask.
    return imageData;
  }

  @Override
  public void draw(DocumentWriter writer) {
    // The flag is read once, so the flip at the end of draw does not change which cases fall
    // through during this call.
    boolean toggle = ImageCodec.toggleFlag;
    writer.writeBeginObject();
    writer.writeDictionaryOpen();
    writer.writeName(ImageCodec.text_Type);
    writer.writeName(ImageCodec.text_XObject);
    writer.writeName(ImageCodec.text_Subtype);
    writer.writeName(ImageCodec.text_Image);
    // The image dictionary entries are written in order: type, size, bit depth, colour space with
    // DecodeParms, soft-mask reference, filter, length and stream.
    if (image.getInterpolate()) {
      writer.writeName(ImageCodec.text_Interpolate);
      writer.writeBoolean(true);
    }
    writer.writeName(ImageCodec.text_Width);
    writer.writeNumber(image.getWidth());
    writer.writeName(ImageCodec.text_Height);
    writer.writeNumber(image.getHeight());
    writer.writeName(ImageCodec.text_BitsPerComponent);
    // The colour image keeps the TIFF bit depth, since the constructor checked that every sample
    // shares it.
    writer.writeNumber(image.getBitsPerSample()[0]);
    switch (image.getPhotometric()) {
    // Case 0 has no break and always falls into case 1. WhiteIsZero images therefore get a Decode
    // array of 1 0, which inverts grey, followed by the DeviceGray colour space.
    case 0:
      writer.writeName(ImageCodec.text_Decode);
      writer.writeArrayOpen();
      writer.writeNumber1();
      writer.writeNumber0();
      writer.writeArrayClose();
    case 1:
      writer.writeName(ImageCodec.text_ColorSpace);
      writer.writeName(ImageCodec.text_DeviceGray);
      writer.writeName(ImageCodec.text_DecodeParms);
      writer.writeArrayOpen();
      writer.writeDictionaryOpen();
      // The predictor value 2 is written only when TIFF tag 317 held 2. Columns is the image
      // width.
      if (hasHorizontalPredictor) {
        writer.writeName(predictorName);
        writer.writeNumber(2);
      }
      writer.writeName(ImageCodec.text_Columns);
      writer.writeNumber(image.getWidth());
      writer.writeDictionaryClose();
      writer.writeArrayClose();
      if (!toggle) {
        break;
      }
    case 2:
      writer.writeName(ImageCodec.text_ColorSpace);
      writer.writeName(ImageCodec.text_DeviceRGB);
      writer.writeName(ImageCodec.text_DecodeParms);
      writer.writeArrayOpen();
      writer.writeDictionaryOpen();
      if (hasHorizontalPredictor) {
        writer.writeName(predictorName);
        writer.writeNumber(2);
      }
      writer.writeName(ImageCodec.text_Colors);
      writer.writeNumber(3);
      writer.writeName(ImageCodec.text_Columns);
      writer.writeNumber(image.getWidth());
      writer.writeDictionaryClose();
      writer.writeArrayClose();
      if (!toggle) {
        break;
      }
    case 3:
      writer.writeName(ImageCodec.text_ColorSpace);
      writer.writeArrayOpen();
      writer.writeName(ImageCodec.text_Indexed);
      writer.writeName(ImageCodec.text_DeviceRGB);
      // The Indexed high value is the last palette index. For example, a 768-byte table gives 768
      // / 3 − 1 = 255.
      writer.writeNumber((colorTable.length / 3) - 1);
      // Reference number 1 serves the colour table here and the soft mask below. A palette image
      // never has a soft mask, because the constructor rejects photometric 3 with extra samples.
      writer.writeReference(writer.getObjectNumber(1));
      writer.writeArrayClose();
      writer.writeName(ImageCodec.text_DecodeParms);
      writer.writeArrayOpen();
      writer.writeDictionaryOpen();
      if (hasHorizontalPredictor) {
        writer.writeName(predictorName);
        writer.writeNumber(2);
      }
      writer.writeName(ImageCodec.text_Columns);
      writer.writeNumber(image.getWidth());
      writer.writeDictionaryClose();
      writer.writeArrayClose();
      if (!toggle) {
        break;
      }
    case 5:
      writer.writeName(ImageCodec.text_ColorSpace);
      writer.writeName(ImageCodec.text_DeviceCMYK);
      writer.writeName(ImageCodec.text_DecodeParms);
      writer.writeArrayOpen();
      writer.writeDictionaryOpen();
      if (hasHorizontalPredictor) {
        writer.writeName(predictorName);
        writer.writeNumber(2);
      }
      writer.writeName(ImageCodec.text_Colors);
      writer.writeNumber(4);
      writer.writeName(ImageCodec.text_Columns);
      writer.writeNumber(image.getWidth());
      writer.writeDictionaryClose();
      writer.writeArrayClose();
      if (!toggle) {
        break;
      }
    case 8:
      writer.writeName(ImageCodec.text_ColorSpace);
      writer.writeName(ImageCodec.text_Lab);
      writer.writeName(ImageCodec.text_DecodeParms);
      writer.writeArrayOpen();
      writer.writeDictionaryOpen();
      if (hasHorizontalPredictor) {
        writer.writeName(predictorName);
        writer.writeNumber(2);
      }
      writer.writeName(ImageCodec.text_Colors);
      writer.writeNumber(3);
      writer.writeName(ImageCodec.text_Columns);
      writer.writeNumber(image.getWidth());
      writer.writeDictionaryClose();
      writer.writeArrayClose();
      if (!toggle) {
        break;
      }
    default:
      throw new ImageParsingException(messages[0]);
    }
    // The soft mask is referenced only when alpha was deflated in the constructor.
    if (smaskData != null) {
      writer.writeName(smaskName);
      writer.writeReference(writer.getObjectNumber(1));
    }
    writer.writeName(ImageCodec.text_Filter);
    writer.writeArrayOpen();
    writer.writeName(flateFilterName);
    writer.writeArrayClose();
    writer.writeName(ImageCodec.text_Length);
    // The Length entry is the compressed size, matching the bytes passed to writeStream.
    writer.writeLength(imageData.length);
    writer.writeDictionaryClose();
    writer.writeStream(imageData, imageData.length);
    writer.writeEndObject();

    // The soft mask is written as a separate grey image XObject right after the main image object.
    if (smaskData != null) {
      writer.writeBeginObject();
      writer.writeDictionaryOpen();
      writer.writeName(ImageCodec.text_Type);
      writer.writeName(ImageCodec.text_XObject);
      writer.writeName(ImageCodec.text_Subtype);
      writer.writeName(ImageCodec.text_Image);
      writer.writeName(ImageCodec.text_Width);
      writer.writeNumber(image.getWidth());
      writer.writeName(ImageCodec.text_Height);
      writer.writeNumber(image.getHeight());
      writer.writeName(ImageCodec.text_BitsPerComponent);
      // Alpha samples keep 16 bits only for 16-bit images. Every other depth is declared as 8.
      writer.writeNumber(image.getBitsPerSample()[0] == 16 ? 16 : 8);
      writer.writeName(ImageCodec.text_ColorSpace);
      writer.writeName(ImageCodec.text_DeviceGray);
      if (image.getPhotometric() == 1) {
        // the alpha samples map as they are: 0 is transparent
        writer.writeName(ImageCodec.text_Decode);
        writer.writeArrayOpen();
        writer.writeNumber0();
        writer.writeNumber1();
        writer.writeArrayClose();
      }
      if (hasAlpha) {
        // Picks the Matte entry by the base image's photometric value, so associated alpha is
        // described with the colour count of the image it masks.
        switch (image.getPhotometric()) {
        case 0:
          writer.writeName(alphaDecodeName);
          if (!toggle) {
            break;
          }
        case 1:
          writer.writeName(alphaDecodeName);
          if (!toggle) {
            break;
          }
        case 2:
          writer.writeName(alphaColorSpaceName);
          if (!toggle) {
            break;
          }
        case 3:
          writer.writeName(alphaColorSpaceName);
          if (!toggle) {
            break;
          }
        case 5:
          writer.writeName(alphaDecodeParmsName);
          if (toggle) {
            writer.writeName(alphaColorSpaceName);
          }
          break;
        case 8:
          writer.writeName(alphaColorSpaceName);
          break;
        }
      }

      writer.writeName(ImageCodec.text_Filter);
      writer.writeArrayOpen();
      writer.writeName(flateFilterName);
      writer.writeArrayClose();
      writer.writeName(ImageCodec.text_Length);
      writer.writeLength(smaskData.length);
      writer.writeDictionaryClose();
      writer.writeStream(smaskData, smaskData.length);
      writer.writeEndObject();
    }
    // The colour table is written as a plain stream whenever tag 320 was present, with its raw
    // length and no filter.
    if (colorTable != null) {
      writer.writeBeginObject();
      writer.writeDictionaryOpen();
      writer.writeName(ImageCodec.text_Length);
      writer.writeLength(colorTable.length);
      writer.writeDictionaryClose();
      writer.writeStream(colorTable, colorTable.length);
      writer.writeEndObject();
    }
    // Once any constructor has run with the flag set, making Resource.toggleCount nonzero, each
    // draw flips the shared static flag. This changes how later constructors and draws take their
    // switch cases.
    if (Resource.toggleCount != 0) {
      ImageCodec.toggleFlag = !toggle;
    }
  }
}
