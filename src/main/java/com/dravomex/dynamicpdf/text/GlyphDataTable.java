/*
 * Holds glyph outline bytes plus a per-glyph offset array and writes them either whole or as a
 * subset. The constructor groups glyphs with equal start offsets into one GlyphEntry and notes the
 * composite glyphs. It passes setLength the start of the next distinct entry, or the table length
 * for the last one. setCompositeUsage lets used composites mark their components. The subset
 * branch of writeTo copies each flagged entry once and stores its position relative to the start
 * of the written data.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;
import java.util.Hashtable;

class GlyphDataTable extends FontTableReader {

    private int[] offsets;
    private char[] unicodes;
    private GlyphEntry[] entries;
    private char[] usedGlyphs;
    private int usedCount = 0;

    GlyphDataTable(int[] offsets, char[] unicodes, RandomAccessSource source, byte[] head, int offset) {
        super(source, head, offset);
        this.offsets = offsets;
        this.unicodes = unicodes;
        entries = new GlyphEntry[offsets.length];
        usedGlyphs = new char[offsets.length / 2];
        Hashtable startMap = new Hashtable(offsets.length);
        GlyphEntry[] tempEntries = new GlyphEntry[offsets.length];
        int tempCount = 0;

        for (int i = 0; i < this.offsets.length; ++i) {
            // An offset at or beyond the end of the data stops the scan, and the remaining entries
            // stay null.
            if (this.offsets[i] >= getTableData().length) {
                break;
            }
            // Equal start offsets resolve to the same GlyphEntry, so a shared byte range is copied
            // only once when subsetting.
            if (startMap.containsKey(new Integer(this.offsets[i]))) {
                entries[i] = (GlyphEntry)startMap.get(new Integer(this.offsets[i]));
            }
            else {
                entries[i] = new GlyphEntry(this, (char)i, this.offsets[i]);
                startMap.put(new Integer(this.offsets[i]), entries[i]);
                tempEntries[tempCount] = entries[i];
                ++tempCount;
            }
            if (entries[i].isComposite()) {
                markUsed((char)i);
            }
        }

        for (int i = 0; i < tempCount - 1; ++i) {

            tempEntries[i].setLength(tempEntries[i + 1].getStart());
        }

        // At least one entry must exist; otherwise this index is -1 and
        // ArrayIndexOutOfBoundsException is thrown.
        tempEntries[tempCount - 1].setLength(getTableData().length);

    }

    private void markUsed(char gid) {
        if (usedCount >= usedGlyphs.length) {
            char[] newPattern = new char[usedGlyphs.length * 2];
            System.arraycopy(usedGlyphs, 0, newPattern, 0, usedGlyphs.length);
            usedGlyphs = newPattern;
        }
        usedGlyphs[usedCount] = gid;
        ++usedCount;
    }

    void writeTo(StreamObjectWriter writer, boolean subset) {
        // Without subsetting, the table bytes are written unchanged under entry 7 with their full
        // length.
        if (subset == false) {
            writer.align();
            writer.setEntry(7, getTableData().length);
            writer.append(getTableData());
        }
        else {
            // Glyph 0 is forced into the subset.
            writer.getFlags()[0] = true;
            writer.align();
            int start = writer.getPosition();
            Hashtable map = new Hashtable();
            for (int i = 0; i < writer.getFlags().length; i++) {
                // The offset array must be one longer than the flag array. Empty glyphs, whose
                // adjacent offsets are equal, write nothing, and their offset slots are left as
                // they were.
                if (writer.getFlags()[i] && offsets[i] != offsets[i + 1]) {
                    GlyphEntry entry = entries[i];
                    // An entry already copied only contributes its earlier relative offset.
                    if (map.containsKey(entry)) {
                        writer.getOffsets()[i] = ((Integer)map.get(entry)).intValue();
                        continue;
                    }
                    int currentPosition = writer.getPosition() - start;
                    writer.getOffsets()[i] = currentPosition;
                    map.put(entry, new Integer(currentPosition));

                    writer.appendRange(getTableData(), entry.getStart(), entry.getLength());
                }
            }
            writer.setEntryCount(writer.getPosition() - start);
            // If the last offset slot is still negative, it receives the total byte length of the
            // subset.
            if (writer.getOffsets()[writer.getOffsets().length - 1] < 0) {
                writer.getOffsets()[writer.getOffsets().length - 1] = writer.getEntryCount();
            }

            writer.setEntryFields(7, start, writer.getEntryCount());
        }
    }

    void setCompositeUsage(boolean[] glyphUsage) {
        for (int i = 0; i < usedCount; ++i) {
            // Usage is tested at the entry's own glyph index, which for a shared entry is the
            // first glyph that created it.
            if (glyphUsage[entries[usedGlyphs[i]].getGlyphIndex()]) {
                entries[usedGlyphs[i]].markComponents(glyphUsage);
            }
        }
    }

    GlyphEntry[] getEntries() {
        return entries;
    }
}
