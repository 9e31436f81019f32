/*
 * Numbers an array of indirect objects in groups by sort key, computes each object's byte offset
 * in the output, and then writes everything in that same order. The constructor does all the work:
 * assignIndices splits the array into runs and creates header and xref, assignOffsets places
 * objects after the header and preamble, and layoutTrailer re-places the objects after xref once
 * its object has been set and creates the trailer. writeTo must emit parts in the same order the
 * offsets were computed in, or every recorded offset would be wrong.
 */
package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

//
//  DocumentLayout
//

class DocumentLayout {

	private PdfWriter2 writer;
	private PdfIndirectObject[] elements;
	private PdfFileWriter preamble;
	private ObjectSectionWriter xref;
	private TrailerWriter header;
	private CrossRefWriter trailer;
	private int xrefStart = 0;
	private int objectsStart = 0;

    private int firstGroupCount;
    private int secondGroupCount;
    private int thirdGroupEnd;
    private int fourthGroupEnd;
    private int remainingCount;

   // package
   DocumentLayout(PdfWriter2 writer, PdfIndirectObject[] objects) {
      this.writer = writer;
      this.elements = objects;

      assignIndices();

		// Registration with the writer happens only when an encrypter is set, and it runs before
		// the preamble is built.
		if (writer.getEncrypter() != null) setDocument(writer);

      preamble = new PdfFileWriter(this);

      assignOffsets();	// sets objectsStart

      // Hands xref the position of the first object of the second group, which exists only after
      // assignOffsets has set positions.
      xref.writeObject(elements[firstGroupCount].getOrder());
		layoutTrailer();
   }

	private void assignOffsets() {
		int x;
		// Offsets start after header's header and trailer lengths, then the preamble; next come
		// elements from thirdGroupEnd to fourthGroupEnd, then xref, then the tail, and finally the
		// first three groups, whose start is recorded as objectsStart.
		int pos = header.getHeaderLength() + header.getTrailerLength();
		preamble.setIndex(pos);
		pos += preamble.getBufferSize();

		for (x = thirdGroupEnd; x < fourthGroupEnd; x++) {
			elements[x].setOrder(pos);
			pos += elements[x].computeTotalLength();
		}

		xref.setIndex(pos);

		for (x = fourthGroupEnd; x < elements.length; x++) {
			elements[x].setOrder(pos);
			pos += elements[x].computeTotalLength();
		}

		setObjectsStart(pos);

		for (x = 0; x < thirdGroupEnd; x++) {
			elements[x].setOrder(pos);
			pos += elements[x].computeTotalLength();
		}
	}

	private void setDocument (PdfWriter2 writer) {
		for (int i = 0; i < elements.length; i++) elements[i].registerIn(writer);
	}

	private void layoutTrailer() {
		int x;
		// Rebuilds positions from xref's current index and total size, so the objects after it
		// follow whatever size xref reports after writeObject.
		int pos = xref.getIndex() + xref.getTotalSize();

		for (x = fourthGroupEnd; x < elements.length; x++) {
			elements[x].setOrder(pos);
			pos += elements[x].computeTotalLength();
		}

		setObjectsStart(pos);

		for (x = 0; x < thirdGroupEnd; x++) {
			elements[x].setOrder(pos);
			pos += elements[x].computeTotalLength();
		}

      trailer = new CrossRefWriter(this);
      trailer.setPosition(pos);
		// xrefStart is the first byte past the trailer.
		setXrefStart(pos + trailer.getTotalLength());
	}

	private void assignIndices() {
	  int x=0;
	  int y=1;
		// Each group is the run of consecutive elements whose key stays below that loop's
		// threshold, numbered upward from 1. A loop stops only on a key at or above its threshold,
		// so such an element must follow each of the first four runs.
		while (elements[x].getSortKey() < Integer.MAX_VALUE - 103) {
			elements[x++].loadFrom(writer, y++);
		}
		firstGroupCount = x;

		while (elements[x].getSortKey() < Integer.MAX_VALUE - 2) {
			elements[x++].loadFrom(writer, y++);
		}
		secondGroupCount = x - firstGroupCount;

		while (elements[x].getSortKey() < Integer.MAX_VALUE - 1) {
			elements[x++].loadFrom(writer, y++);
		}
		thirdGroupEnd = x;

		// one number is skipped between the third and fourth group
		int number = y + 1;

		while (elements[x].getSortKey() < Integer.MAX_VALUE) {
			elements[x++].loadFrom(writer, number++);
		}
		fourthGroupEnd = x;
		remainingCount = elements.length - x;

		while (x < elements.length) {
			elements[x++].loadFrom(writer, number++);
		}

		// Example: runs of 2, 1 and 0 elements get numbers 1 to 3, leaving y at 4, the skipped
		// number handed to header; two later elements get 5 and 6, and xref receives 7.
		header = new TrailerWriter(this, y);
		xref = new ObjectSectionWriter(this, number);
	}

	// package
	PdfIndirectObject getElement (int offset) {
		return elements[offset];
	}

	// package
	void writeTo(OutputStream os) {
		int x;
		header.writeTo(os);
		preamble.writeTo(os);

		for (x = thirdGroupEnd; x < fourthGroupEnd; x++) {
			elements[x].writeToStream(os);
		}

		xref.writeTo(os);

		for (x = fourthGroupEnd; x < elements.length; x++) {
			elements[x].writeToStream(os);
		}

		for (x = 0; x < thirdGroupEnd; x++) {
			elements[x].writeToStream(os);
		}

		trailer.writeTo(os);
	}

	// package
	TrailerWriter getHeader() {
		return header;
	}

	// package
	ObjectSectionWriter getXref() {
		return xref;
	}

	// package
	CrossRefWriter getTrailer() {
		return trailer;
	}

	// package
	PdfFileWriter getPreamble() {
		return preamble;
	}

	// package
	PdfWriter2 getDocument() {
		return writer;
	}

	// package
	int getFourthGroupEnd() {
		return fourthGroupEnd;
	}

	// package
	int getRemainingCount() {
		return remainingCount;
	}


	int getFirstGroupCount() {
		return firstGroupCount;
	}

	int getSecondGroupCount() {
		return secondGroupCount;
	}


	int getThirdGroupEnd() {
		return thirdGroupEnd;
	}


	int getTotalCount() {
		return elements.length;
	}


	int getXrefStart() {
		return xrefStart;
	}

	private void setXrefStart(int xrefStart) {
		this.xrefStart = xrefStart;
	}


	int getObjectsStart() {
		return objectsStart;
	}

	private void setObjectsStart(int objectsStart) {
		this.objectsStart = objectsStart;
	}

}
