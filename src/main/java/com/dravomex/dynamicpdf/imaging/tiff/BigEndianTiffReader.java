package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class BigEndianTiffReader extends TiffReader {
   public BigEndianTiffReader(RandomAccessSource stream) {
      super(stream);
   }

   /**
    * Removes negative values from bytes. These would normally be caused by a byte
    * with a value > 127, since Java's primitive byte is signed. This will only be
    * used on bytes.
    */
   private static int toUnsigned(byte b) {
      return (b < 0) ? b + 256 : b;
   }

   @Override
   int readShortAt(int offset) {
      int val;
      setPosition(offset); 
      val = getStream().read() << 8;
      val |= getStream().read();

      return val;
   }

   @Override
   int unpackShort(byte[] bytes, int endianOffset) {
      int val;

      val = toUnsigned(bytes[endianOffset]) << 8;
      return val | toUnsigned(bytes[endianOffset + 1]);
   }

   @Override
   int unpackInt(byte[] bytes, int endianOffset) {
      int val;

      val = toUnsigned(bytes[endianOffset]) << 24;
      val |= toUnsigned(bytes[endianOffset + 1]) << 16;
      val |= toUnsigned(bytes[endianOffset + 2]) << 8;
      val |= toUnsigned(bytes[endianOffset + 3]);
      return val;
   }

   @Override
   public int readLong(int offset) {
      setPosition(offset);

      return ((getStream().read() << 24)
         | (getStream().read() << 16) 
         | (getStream().read() << 8) 
         | getStream().read());
   }
}
