/*
 * Walks one TIFF image file directory. The constructor reads the entry count and copies every
 * 12-byte entry into memory. Later calls read the entry at entryIndex, whose tag is kept in
 * currentTag. moveTo and moveBackTo step through the entries in tag order, and use a hash lookup
 * instead when the tags are out of order. The value readers decode values held inline in an
 * entry's last four bytes, or read from the offset stored there through the shared TiffReader,
 * which supplies the byte order.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.GeneratorException;

import java.util.Hashtable;

public class ImageFileDirectory {

   private TiffReader reader;
   private int subfileType;
   private int offset;
   private int entryCount;
   private int currentTag;
   private byte[] entries = null;
   private int entryIndex;
   private Hashtable tagIndex = null;

   // Each directory entry takes 12 bytes: tag, type, count and value.
   public ImageFileDirectory(TiffReader reader, int offset) {
      this.offset = offset;
      this.reader = reader;
      entryCount = reader.readShortAt(offset);
      entries = reader.readBytesAt(offset + 2, entryCount * 12);
      // reset has to run first so that currentTag holds the first entry's tag, which both
      // checkSortedOrder and moveTo start from.
      reset();
      checkSortedOrder();
      // 254: subfile type tag
      if (moveTo(254))
         subfileType = readLong();
      else
         subfileType = 0;
   }

   /**
    * Compares each tag with the one before it, starting from the first entry's tag; at the first
    * descent it builds tagIndex, which switches moveTo and moveBackTo to hash lookups.
    */
   void checkSortedOrder() {
      int i;
      int tag;
      int previousTag = currentTag;

      for (i = 1; i < entryCount; i++) {
         tag = reader.unpackShort(entries, i * 12);
         if (tag < previousTag) {
            buildTagIndex();
            return;
         }
         previousTag = tag;
      }
   }

   int getCount() {
      return reader.unpackInt(entries, entryIndex * 12 + 4);
   }

   /**
    * Rejects counts that could not fit in the stream; for example, a 1000-byte stream allows at
    * most 250 four-byte values, which also keeps count times valueSize from overflowing.
    */
   private int getCheckedCount(int valueSize) {
      int count = getCount();
      if (count < 0 || count > getStreamLength() / valueSize)
         throw new GeneratorException("Invalid TIFF value count: " + count + ".");
      return count;
   }

   public ImageFileDirectory getNextSubFile() {
      int nextIfdOffset;
      int nextIfdEntryCount;

      // The 4-byte offset of the next directory follows the 2-byte entry count and all the
      // entries; a zero or negative offset ends the chain, as does a directory with no entries.
      nextIfdOffset = reader.readLong(offset + 2 + (entryCount * 12));
      if (nextIfdOffset > 0) {
         nextIfdEntryCount = reader.readShortAt(nextIfdOffset);
         if (nextIfdEntryCount > 0)
            return new ImageFileDirectory(reader, nextIfdOffset);
      }
      return null;
   }

   int getStreamLength() {
      return reader.getStream().length();
   }

   int getSubfileType() {
      return subfileType;
   }

   int getType() {
      return reader.unpackShort(entries, entryIndex * 12 + 2);
   }

   int getCurrentTag() {
      return currentTag;
   }

   boolean seekTag(int tag) {
      Integer entryIndexObj;

      entryIndexObj = (Integer)tagIndex.get(new Integer(tag));
      if (entryIndexObj != null) {
         entryIndex = entryIndexObj.intValue();
         currentTag = tag;
         return true;
      }
      return false;
   }

   void readBytes(int offset, byte[] bytes, int offset2, int len) {
      reader.readInto(offset, bytes, offset2, len);
   }

   int[] readValues() {
      // type 3 holds 16-bit values
      if (getType() == 3)
         return readShortArray();
      else
         return readLongArray();
   }

   // Interleaves the high byte of each 16-bit value from the three consecutive planes.
   byte[] readByteValues() {
      int count;
      byte[] data;
      int i;
      byte[] vals;
      int p1;
      int j;
      int p2;

      count = getCheckedCount(2);
      i = 0;
      p1 = 0;
      // For count 6 in big endian, j becomes 4 and p2 becomes 8, the byte offsets of the first
      // values of the second and third planes; little endian shifts all three by one because the
      // high byte comes second.
      j = ((count / 3) * 2);
      p2 = (j * 2);
      if (reader instanceof com.dravomex.dynamicpdf.imaging.tiff.LittleEndianTiffReader) {
         j++;
         p2++;
         p1 = 1;
      }
      data = new byte[count];
      vals = reader.readBytesAt(readLong(), count * 2);
      // Stops before a partial triple, so when count is not a multiple of 3 the trailing bytes of
      // data stay zero.
      while (i + 2 < count) {
         data[i++] = vals[p1];
         data[i++] = vals[j];
         data[i++] = vals[p2];
         p1 += 2;
         j += 2;
         p2 += 2;
      }

      return data;
   }


   int[] readLongArray() {
      int count;
      int values[];
      int i;
      byte[] bytes;

      count = getCheckedCount(4);
      values = new int[count];
      i = 0;
      // A single 4-byte value sits inline in the entry; otherwise the field holds the offset of
      // the array.
      if (count == 1) {
         values[0] = readLong();
         return values;
      } else {
         bytes = reader.readBytesAt(readLong(), count * 4);
         while (i < count) {
            values[i] = reader.unpackInt(bytes, i * 4);
            i++;
         }

            return values;
      }
   }

   void buildTagIndex() {
      int i;
      int tag;

      tagIndex = new Hashtable(entryCount);
      i = 0;
      while (i < entryCount) {
         tag = reader.unpackShort(entries, i * 12);
         // A later entry with the same tag replaces an earlier one in the index.
         tagIndex.put(new Integer(tag), new Integer(i));
         i++;
      }

   }

   public boolean moveBackTo(int tag) {
      if (tagIndex != null)
         return seekTag(tag);

      // Linear walk backward that relies on ascending tags; it stops at the first entry or at a
      // tag not above the target.
      while ((currentTag > tag) && (entryIndex > 0)) {
         entryIndex--;
         currentTag = reader.unpackShort(entries, entryIndex * 12);
      }

      return currentTag == tag;
   }

   public boolean moveTo(int tag) {
      if (tagIndex != null)
         return seekTag(tag);

      // Stops at the first tag not below the target or at the last entry, so true means an exact
      // match.
      while ((currentTag < tag) && (entryIndex < entryCount - 1)) {
         entryIndex++;
         currentTag = reader.unpackShort(
            entries, 
            entryIndex * 12);
      }

      return currentTag == tag;
   }

   private void reset() {
      entryIndex = 0;
      currentTag = reader.unpackShort(entries, entryIndex * 12);
   }

   public int readLong() {
      return reader.unpackInt(entries, entryIndex * 12 + 8);
   }

   public int readShort() {
      return reader.unpackShort(entries, entryIndex * 12 + 8);
   }

   public int readShortOrLong() {
      if (getType() == 3)
         return readShort();
      else
         return readLong();
   }

   public int[] readShortArray() {
      int count;
      int values[];
      int i;
      byte[] bytes;

      i = 0;
      count = getCheckedCount(2);
      values = new int[count];

      // One or two 16-bit values fit in the 4-byte value field, the first at entry byte 8 and the
      // second at byte 10; a larger count means the field holds an offset.
      if (count > 2)
         bytes = reader.readBytesAt(readLong(), count * 2);
      else {
         values[0] = readShort();
         if (count == 2)
            values[1] = reader.unpackShort(
               entries, 
               entryIndex * 12 + 10);
         return values;
      }

      do {
         values[i] = reader.unpackShort(bytes, i * 2);
         i++;
      } while (i < count);

      return values;
   }

   public float readRational() {
      byte[] bytes = new byte[8];
      readBytes(readLong(), bytes, 0, 8);
      int denominator = reader.unpackInt(bytes, 4);
      if (denominator == 0)
         return 0;
      int numerator = reader.unpackInt(bytes, 0);
      if (numerator ==  0)
         return 0;
      return numerator / denominator;
   }
}
