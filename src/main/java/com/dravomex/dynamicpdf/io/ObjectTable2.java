/*
 * Collects output segments in insertion order for writing and, separately, the indirect-object
 * wrappers among them so bulk operations can reach their target objects. The add methods append to
 * the segment array, and only addIndirectObject also records into the indirect list. writeTo and
 * getLength walk all segments, while the setters and counters walk only the indirect list and act
 * on each wrapper's getObject(). The sort-key thresholds in the counters are the same ones
 * DocumentLayout uses to split its groups.
 */
package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

//
//  ObjectTable2
//

class ObjectTable2 {

   /**
    * Starts with one slot and triples when full, so capacities go 1, 3, 9, 27.
    */
   private OutputSegment[] objects = new OutputSegment[1];
   private int objectCount = 0;
   private IndirectObject[] indirectObjects = null;
   private int indirectCount = 0;

   // package
   int size() {
      return objectCount;
   }

   // package
   int getLength() {
      // Sums each segment's own length; a ByteArraySegment over 100 bytes, for example, adds 117.
      int l = 0;
      for (int i = 0; i < objectCount; i++) {
         l += objects[i].getLength();
      }
      return l;
   }

   // package
   void setFirstNumber(int num) {
      for (int i = 0; i < indirectCount; i++) {
         indirectObjects[i].getObject().updateSortKey(num);
      }
   }

   // package
   void setEncrypter2(PdfWriter2 encrypter, int freeIndex) {
      for (int i = 0; i < objectCount; i++) {
         // Only segments that implement Encryptable receive the writer and free index; the rest
         // are left unchanged.
         if (objects[i] instanceof Encryptable) {
            ((Encryptable)objects[i]).setEncrypter(encrypter, freeIndex);
         }
      }
   }

   // package
   void setContext(PdfObject owner) {
      for (int i = 0; i < indirectCount; i++) {
         indirectObjects[i].getObject().writeTo(owner);
      }
   }

   // package
   void setContextWithId(PdfObject owner, int ownerID, ObjectStructure os) {
      for (int i = 0; i < indirectCount; i++) {
         indirectObjects[i].getObject().writeReferenced(owner, ownerID, os);
      }
   }

   // package
   void addObject(OutputSegment seg) {
      if (objectCount == objects.length) {
         OutputSegment[] bigger = new OutputSegment[objectCount * 3];
         System.arraycopy(objects, 0, bigger, 0, objects.length);
         objects = bigger;
      }
      objects[objectCount++] = seg;
   }

   // package
   void addIndirectObject(IndirectObject ir) {
      if (objectCount == objects.length) {
         OutputSegment[] bigger = new OutputSegment[objectCount * 3];
         System.arraycopy(objects, 0, bigger, 0, objects.length);
         objects = bigger;
      }
      // The indirect list is created on the first indirect add with three slots; when strictMode
      // is off, that first entry is stored here and the method returns, otherwise it falls through
      // to the general path below.
      if (indirectObjects == null) {
         indirectObjects = new IndirectObject[3];
			if (!PdfIndirectObject.strictMode) {
				objects[objectCount++] = ir;
				indirectObjects[indirectCount++] = ir;
				return;
			}
      }
      if (indirectCount == indirectObjects.length) {
         IndirectObject[] bigger = new IndirectObject[indirectCount * 3];
         System.arraycopy(indirectObjects, 0, bigger, 0, indirectObjects.length);
         indirectObjects = bigger;
      }
      objects[objectCount++] = ir;
      indirectObjects[indirectCount++] = ir;
   }

   // package: the objects referred to (shallow references not included)
   int getIndirectCount() {
      return indirectCount;
   }

   // package
   PdfIndirectObject getIndirectObject(int index) {
      return indirectObjects[index].getObject();
   }

   // package
   void writeTo(OutputStream os) {
      for (int i = 0; i < objectCount; i++) {
         objects[i].writeTo(os);
      }
   }

   // package
   void finish() {
      for (int i = 0; i < indirectCount; i++) {
         indirectObjects[i].getObject().markDeleted();
      }
   }

   // package
   void addDirectObject(IndirectObject seg) {
      // Adds to the segment list only, so the object is written but skipped by the counting,
      // numbering and finish loops.
      if (objectCount == objects.length) {
         OutputSegment[] bigger = new OutputSegment[objectCount * 3];
         System.arraycopy(objects, 0, bigger, 0, objects.length);
         objects = bigger;
      }
      objects[objectCount++] = seg;
   }

   // package
   int countEntries() {
		// Counts one base entry plus countRefsOnce for each indirect object whose key is below
		// Integer.MAX_VALUE - 103; with no indirect objects the result is 1.
		if (indirectCount == 0) return 1;
      int count = 1;

      for (int i = 0; i < indirectCount; i++) {
         if (indirectObjects[i].getObject().getSortKey() < Integer.MAX_VALUE - 103) {
            count += indirectObjects[i].getObject().countRefsOnce();
         }
      }

      return count;
   }

   // package
   int computeIndirectLength() {
		if (indirectCount == 0) return 0;
      int len = 0;

      for (int i = 0; i < indirectCount; i++) {
         // Unlike the other counters, this sum has no base entry and no key filter, and it gives 0
         // when the list is empty.
         len += indirectObjects[i].getObject().countRefsWithFlag();
      }

      return len;
   }


   // package
   int countOverflowEntries() {
		// Counts one plus countEntries of each indirect object whose key has reached
		// Integer.MAX_VALUE; two such objects reporting 3 and 4 give 8.
		if (indirectCount == 0) return 1;

      int count = 1;
      for (int i = 0; i < indirectCount; i++) {
         if (indirectObjects[i].getObject().getSortKey() >= Integer.MAX_VALUE) {
            count += indirectObjects[i].getObject().countEntries();
         }
      }
      
      return count;

   }
}
