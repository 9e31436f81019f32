/*
 * Reads the rows of a cross-reference stream. Each row holds up to three big-endian fields, whose
 * widths come from the stream's three-element width array. The constructor turns the widths into
 * byte offsets within one row. emitAll then goes through object numbers, either 0 to objectIndex -
 * 1 or the start and count pairs in operands. For each number, emitEntry asks the subclass's
 * decodeStream for the next row, reads its fields and registers a loader with the
 * CrossReferenceTable. Rows are used in call order, so the object numbers have to be visited in
 * the order their rows appear in the stream.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

abstract class XrefEntry {
    /**
     * The row last returned by decodeStream; readField reads its fields from it.
     */
    private byte[] rawData = null;
    private int objectIndex;
    private int startOffset;
    private int secondOffset;
    private int thirdOffset;
    private int endOffset;
    private int fieldOneWidth;
    private int fieldTwoWidth;
    private int fieldThreeWidth;
    /**
     * A null value means the rows cover objects 0 to objectIndex - 1.
     */
    private ArrayObject operands;

    protected abstract byte[] decodeStream();

    protected int getEnd() {
        return endOffset;
    }

    private int toUnsigned(byte b) {
        int value = b;
        if (value < 0) {
            value += 256;
        }
        return value;
    }

    // Reads a big-endian unsigned field of numBytes bytes.
    private int readField(int startOffset, int numBytes) {
        // Example: the bytes 0x01 0x2C with numBytes 2 give 0x012C, which is 300.
        int endOffset = startOffset + numBytes;
        int value = 0;
        byte[] data = rawData;
        // A row too short for the requested field throws a GeneratorException rather than an array
        // index error.
        if ((data == null) || (startOffset < 0) || (startOffset >= data.length)
                || (endOffset > data.length)) {
            throw new GeneratorException("Cross-reference stream entry is out of range.");
        }
        int i = startOffset;
        value = toUnsigned(data[i++]);
        // When skipExtra is 0 and numBytes is 1, only the first byte is read.
        if ((PdfObject.skipExtra != 0) || (i < endOffset)) {
            do {
                value = value << 8;
                int next = toUnsigned(rawData[i]);
                value |= next;
                i++;
            }
            while (i < endOffset);
        }
        return value;
    }

    XrefEntry(int objectIndex,
            ArrayObject operands,
            ArrayObject widths,
            int fieldTwoOffset) {
        this.objectIndex = objectIndex;
        this.operands = operands;
        fieldOneWidth = ((NumberObject) widths.getItem(0)).intValue();
        fieldTwoWidth = ((NumberObject) widths.getItem(1)).intValue();
        fieldThreeWidth = ((NumberObject) widths.getItem(2)).intValue();
        // The widths are summed as a long, so totals above Integer.MAX_VALUE are caught instead of
        // wrapping the offsets.
        long totalWidth = (long) fieldTwoOffset + fieldOneWidth + fieldTwoWidth + fieldThreeWidth;
        if ((fieldOneWidth < 0) || (fieldTwoWidth < 0) || (fieldThreeWidth < 0)
                || (fieldTwoOffset < 0) || (totalWidth > Integer.MAX_VALUE)) {
            throw new GeneratorException("Invalid cross-reference stream field widths.");
        }
        // These are offsets within one row; for example, widths [1 2 1] with a field-two offset of
        // 0 give 0, 1 and 3, with the end at 4.
        startOffset = fieldTwoOffset;
        secondOffset = (startOffset + fieldOneWidth);
        thirdOffset = (secondOffset + fieldTwoWidth);
        endOffset = (thirdOffset + fieldThreeWidth);
    }

    private void emitEntry(int objectIndex, CrossReferenceTable table) {
        // Each call fetches a new row, so rows are matched to object numbers in the order emitAll
        // loops.
        rawData = decodeStream();
        int type = readType();
        int location = readSecondField();
        int generation = readThirdField();
        // A type 1 row registers an IndirectObjectLoader at the second field's location. A type 2
        // row registers a StreamObject built from the second and third fields. Any other type,
        // including 0, registers nothing.
        switch (type) {
        case 1:
            table.setCompressedObject(new IndirectObjectLoader(objectIndex, table.getDocument(), location), objectIndex);
            return;
        case 2:
            table.setStreamObject(new StreamObject(objectIndex, table.getDocument(), location, generation), objectIndex);
            return;
        default:
            return;
        }
    }

    private int readType() {
        // A zero-width type field means every row is of type 1.
        if (fieldOneWidth == 0) {
            return 1;
        }
        return readField(startOffset, fieldOneWidth);
    }

    private int readSecondField() {
        return readField(secondOffset, fieldTwoWidth);
    }

    private int readThirdField() {
        // A zero-width third field reads as 0.
        if (fieldThreeWidth == 0) {
            return 0;
        }
        return readField(thirdOffset, fieldThreeWidth);
    }

    void emitAll(CrossReferenceTable table) {
        boolean forceFirst = PdfObject.skipExtra != 0;
        if (operands == null) {
            // Table capacity is requested before any entry is set.
            table.ensureCapacity(objectIndex);
            int index = 0;
            if ((forceFirst) || (index < this.objectIndex)) {
                do {
                    emitEntry(index, table);
                    index++;
                }
                while (index < this.objectIndex);
            }
        } else {
            int i = 0;
            while (i < operands.getItemCount()) {
                // Operands come in pairs of a first object number and a count; for example, [10 3]
                // covers objects 10, 11 and 12.
                int startIndex = ((NumberObject) operands.getItem(i++)).intValue();
                // endIndex is inclusive, hence the - 1 and the <= test below.
                int endIndex = startIndex + ((NumberObject) operands.getItem(i++)).intValue() - 1;
                table.ensureCapacity(endIndex);
                int j = startIndex;
                if ((forceFirst) || (j <= endIndex)) {
                    do {
                        emitEntry(j, table);
                        j++;
                    }
                    while (j <= endIndex);
                }
            }
        }
    }
}
