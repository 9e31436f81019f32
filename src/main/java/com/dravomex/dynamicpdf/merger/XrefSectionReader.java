/*
 * Reads one xref table and its trailer into a shared CrossReferenceTable, recording the highest
 * generation and lowest offset among in-use entries along the way. readSection must run before the
 * getters mean anything. It runs the table parser, rereads the bytes that parser consumed to
 * gather the statistics, repositions the stream, and then parses the trailer. The trailer's Prev
 * offset is returned, and its XRefStm offset is kept for getAdditionalXrefOffset.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Reads one cross-reference section of a document (the <code>xref</code> table and the trailer
 * that follows it) into the cross-reference table.
 */
class XrefSectionReader {
    private CrossReferenceTable table;
    /**
     * Holds -1 until readSection runs; afterwards it holds whatever offset the trailer reader
     * reports.
     */
    private int additionalXrefOffset = -1;
    private int maxGeneration = 0;
    /**
     * Starts at Integer.MAX_VALUE so that the first positive in-use offset replaces it; it stays
     * there when no such entry is seen.
     */
    private int minOffset = Integer.MAX_VALUE;

    /**
     * Initializes a new instance.
     *
     * @param table The cross-reference table to fill.
     */
    XrefSectionReader(CrossReferenceTable table) {
        this.table = table;
    }

    /**
     * Reads the section. The stream is positioned just after the first letter of the
     * <code>xref</code> keyword.
     *
     * @param stream The stream of the document.
     * @param context The context in which the trailer is parsed.
     * @return The offset of the previous section (the Prev entry of the trailer), or -1 when there
     *         is none.
     */
    int readSection(ByteStream stream, ParseContext context) {
        int sectionStart = stream.getFilePointer();
        XrefTableParser parser = new XrefTableParser(stream);
        parser.readXrefSection(this.table);
        int sectionEnd = stream.getFilePointer();
        readStatistics(stream, sectionStart, sectionEnd);
        // readStatistics moved the file pointer to reread the table, so the pointer is set back,
        // one byte before where the table parser stopped, before the trailer is read.
        stream.seek(sectionEnd - 1);
        XrefReader trailer = new XrefReader(stream);
        int previous = trailer.parseObjects(this.table, context);
        this.additionalXrefOffset = trailer.getXrefOffset();
        return previous;
    }

    // Scans the entries of the section ("oooooooooo ggggg n") for the highest generation number
    // and the lowest offset of the objects in use.
    private void readStatistics(ByteStream stream, int start, int end) {
        if (end <= start) {
            return;
        }
        byte[] data = new byte[end - start];
        stream.seek(start);
        int read = stream.read(data, 0, data.length);
        long offset = -1;
        long generation = -1;
        int i = 0;
        // Only the last two numbers are kept, shifted along on each new number, and the letter
        // that ends an entry acts on them. For example, after "0 6" and "0000000000 65535", the f
        // sees offset 0 and generation 65535 and just resets. A following "0000000017 00000 n"
        // sees offset 17 and generation 0, and sets minOffset to 17.
        while (i < read) {
            byte b = data[i];
            if (b >= '0' && b <= '9') {
                long value = 0;
                while (i < read && data[i] >= '0' && data[i] <= '9') {
                    value = value * 10 + (data[i] - '0');
                    i++;
                }
                offset = generation;
                generation = value;
                continue;
            }
            // offset >= 0 means two numbers came before the n. An offset of 0 still counts for the
            // generation but never for minOffset.
            if (b == 'n' && offset >= 0) {
                if (generation > this.maxGeneration) {
                    this.maxGeneration = (int) generation;
                }
                if (offset > 0 && offset < this.minOffset) {
                    this.minOffset = (int) offset;
                }
            }
            // Clearing both after either letter means numbers from one entry never carry into the
            // next.
            if (b == 'n' || b == 'f') {
                offset = -1;
                generation = -1;
            }
            i++;
        }
    }

    /**
     * Gets the offset of the cross-reference stream named by the XRefStm entry of the trailer.
     *
     * @return The offset, or -1 when there is none.
     */
    int getAdditionalXrefOffset() {
        return this.additionalXrefOffset;
    }

    /**
     * Gets the highest generation number of the objects in use listed by the section.
     *
     * @return The generation number.
     */
    int getMaxGeneration() {
        return this.maxGeneration;
    }

    /**
     * Gets the lowest offset of the objects in use listed by the section.
     *
     * @return The offset, or <code>Integer.MAX_VALUE</code> when the section lists none.
     */
    int getMinOffset() {
        return this.minOffset;
    }
}
