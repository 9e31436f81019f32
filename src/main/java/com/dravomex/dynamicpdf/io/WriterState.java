/*
 * Holds bookkeeping for one indirect object while it is written. It forwards numbering, context
 * and finish calls to the owner's reference list. It also keeps a saved position, a saved count, a
 * length offset and a graphics state that callers set and read back.
 */
package com.dravomex.dynamicpdf.io;

public class WriterState {

	private PdfIndirectObject owner;
	private int savedPosition = 0;
	private int savedCount = 0;
	private int lengthOffset = 0;
	private GraphicsState graphicsState;

	WriterState(PdfIndirectObject owner1) {
		this.owner = owner1;
	}

	void flush() {
		owner.getReferences().finish();
	}

	void writeInt(int number) {
		owner.getReferences().setFirstNumber(number);
	}

	void writeObject(PdfObject newObject) {
		owner.getReferences().setContext(newObject);
	}

	void writeObject(PdfObject newObject, int count, ObjectStructure structure) {
		owner.getReferences().setContextWithId(newObject, count, structure);
	}

	PdfIndirectObject getOwner() {
		return owner;
	}

	void setLengthOffset(int value) {
		this.lengthOffset = value;
	}

	int getLengthOffset() {
		return lengthOffset;
	}

	public void setSavedPosition(int value) {
		this.savedPosition = value;
	}

	public int getSavedPosition() {
		return savedPosition;
	}

	void computeLengthOffset(int value) {
		// The offset is measured from the owner's order, so a value of 120 with order 100 gives
		// 20.
		lengthOffset = value - owner.getOrder();
	}

	public int getSavedCount() {
		return savedCount;
	}

	void captureState() {
		// Records both position and reference count, whereas saveMark updates only the position
		// and leaves the saved count as it was.
		savedPosition = owner.countRefsOnce();
		savedCount = owner.getReferences().size();
	}

	void saveMark() {
		savedPosition = owner.countEntries();
	}

	void setGraphicsState(GraphicsState state) {
		this.graphicsState = state;
	}

	GraphicsState getGraphicsState() {
		return graphicsState;
	}
}
