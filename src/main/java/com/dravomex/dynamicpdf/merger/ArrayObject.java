/*
 * Parses a PDF array out of a shared byte buffer, starting at its opening '[' byte, and keeps each
 * element as a PdfObject built by PdfObject.parseObject. The constructor reads elements one after
 * another until it reaches the closing ']'. It records the start offset, the length of the header
 * after the bracket, the position of the ']' and an end offset past any trailing white space, so
 * an enclosing parser can carry on at getEnd. draw writes the brackets around drawItems, which
 * draws the elements in order. The copy constructor shares the other array's item array instead of
 * copying it.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class ArrayObject extends PdfObject {
    private ParseContext context;
    /**
     * Holds four items at first; parseItem grows it when it fills up.
     */
    private PdfObject[] items = new PdfObject[4];
    private int itemCount;
    private int endOffset;
    private int startOffset;
    private int headerLength;
    private int closingOffset;

    ArrayObject(ParseContext context, byte[] data, int offset) {
        super(data);
        this.context = context;
        startOffset = offset;
        // offset + 1 steps past the '['; skipWhiteSpace also skips any % comments that follow.
        offset = skipWhiteSpace(offset + 1);
        headerLength = offset - startOffset;
        // When skipExtra is 0, an empty array such as "[ ]" ends up with no items.
        if ((skipExtra != 0) || (data[offset] != (byte) ']')) {
            do {
                offset = parseItem(offset);
            }
            while (data[offset] != (byte) ']');
        }
        closingOffset = offset;
        offset++;
        // endOffset is the index just past the ']' and any white space after it, and it never
        // exceeds data.length.
        endOffset = skipTrailingWhiteSpace(offset);
    }

    protected ArrayObject(ArrayObject other) {
        super(other.getData());
        context = other.context;
        startOffset = other.startOffset;
        endOffset = other.endOffset;
        headerLength = other.headerLength;
        closingOffset = other.closingOffset;
        items = other.items;
        itemCount = other.itemCount;
    }

    private int parseItem(int offset) {
        // When the array is full its capacity is multiplied by four: 4, 16, 64 and so on.
        if (itemCount == items.length) {
            PdfObject oldItems[] = items;
            items = new PdfObject[items.length * 4];
            System.arraycopy(oldItems, 0, items, 0, oldItems.length);
        }
        PdfObject item = PdfObject.parseObject(context, getData(), offset);
        items[itemCount++] = item;
        // The constructor looks for the next element, or for the ']', at the offset returned here.
        return item.getEnd();
    }

    public int getStart() {
        return startOffset;
    }

    public PdfObject getItem(int index) {
        // Indexes 0 to getItemCount() - 1 hold parsed items; higher slots up to the capacity are
        // null.
        return items[index];
    }

    public int getEnd() {
        return endOffset;
    }

    public PdfObjectType getKind() {
        return PdfObjectType.ARRAYOBJECT;
    }

    public void draw(DocumentWriter writer) {
        // An array marked with setDrawable(false) writes nothing at all, not even its brackets.
        if (!isDrawable()) {
            return;
        }
        writer.writeArrayOpen();
        drawItems(writer);
        writer.writeArrayClose();
    }

    public void drawItems(DocumentWriter writer) {
        int index = 0;
        if ((skipExtra != 0) || (index < itemCount)) {
            do {
                items[index].draw(writer);
                index++;
            }
            while (index < itemCount);
        }
    }

    public int getItemCount() {
        return itemCount;
    }

    /**
     * This is the internal array, so its length is the capacity and not the count; use
     * getItemCount to bound any loop over it.
     */
    public PdfObject[] getItemArray() {
        return items;
    }

    public PdfObject[] getitems() {
        return items;
    }
}
