/*
 * Base of the byte-order-specific TIFF readers. It owns the random-access source and positions it,
 * while subclasses decode shorts and ints in their own byte order.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

public abstract class TiffReader {

   private RandomAccessSource stream;

   RandomAccessSource getStream() {
      return stream;
   }

   protected TiffReader(RandomAccessSource stream) {
      this.stream = stream;
   }

   abstract int readShortAt(int offset);

   void readInto(int offset, byte[] bytes, int offset2, int len) {
      setPosition(offset);
      stream.read(bytes, offset2, len);
   }

   byte[] readBytesAt(int offset, int length) {
      // Bounds check before allocating; for example, with a 1000-byte stream, offset 990 and
      // length 20 fail because only 10 bytes remain.
      if (offset < 0 || length < 0 || length > stream.length() - offset)
         throw new GeneratorException("Invalid TIFF data: offset " + offset + ", length " + length + ".");
      byte[] bytes = new byte[length];
      setPosition(offset);
      stream.read(bytes, 0, length);
      return bytes;
   }

   abstract int unpackInt(byte[] bytes, int endianOffset);

   abstract int unpackShort(byte[] bytes, int endianOffset);

   public abstract int readLong(int offset);

   protected void setPosition(int offset) {
      // Repositions only when needed, by rewinding to the start and skipping forward offset bytes.
      if (getStream().getFilePointer() != offset) {
         getStream().seek(0);
         getStream().skip(offset);
      }
   }
}
