/*
 * Wraps glyph outline bytes addressed by a per-glyph offset array. The constructor creates one
 * GlyphDependencies per distinct start offset, records the composite glyphs, and gives each entry
 * the next entry's start as its range bound. setCompositeGlyphUsage lets flagged composites mark
 * their components in a usage array. draw then copies each flagged glyph's bytes once into the
 * writer and stores the new relative offset in the writer's offset array.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;
import java.util.Hashtable;

public class GlyfTable extends BaseTable {

    private int usedCount = 0;
    private char[] usedGlyphs;
    private int[] offsets;
    private char[] unicodes;
    private GlyphDependencies[] entries;
    private boolean[] glyphUsed;

    public GlyfTable(int[] offsets, char[] unicodes, RandomAccessSource source, byte[] head, int offset) {
        super(source, head, offset);
        this.offsets = offsets;
        this.unicodes = unicodes;
        entries = new GlyphDependencies[offsets.length];
        usedGlyphs = new char[offsets.length / 2];
        glyphUsed = new boolean[offsets.length];

        Hashtable startMap = new Hashtable(offsets.length);
        GlyphDependencies[] tempEntries = new GlyphDependencies[offsets.length];
        int tempCount = 0;

        // The scan stops at the first offset at or past the table length, and later entries stay
        // null.
        for (int i = 0; i < this.offsets.length; i++) {
            if (this.offsets[i] >= getTableData().length) {
                break;
            }
            // Glyphs that share a start offset also share one entry object, so each byte range is
            // parsed once and written once.
            if (startMap.containsKey(new Integer(this.offsets[i]))) {
                entries[i] = (GlyphDependencies)startMap.get(new Integer(this.offsets[i]));
            }
            else {
                entries[i] = new GlyphDependencies(this, (char)i, this.offsets[i]);
                startMap.put(new Integer(this.offsets[i]), entries[i]);
                tempEntries[tempCount] = entries[i];
                tempCount++;
            }
            // A shared composite entry is recorded once for every glyph index that points at it.
            if (entries[i].isComposite()) {
                markUsed((char)i);
            }
        }

        // Bounds are assigned in order of first appearance, so they are only correct when offsets
        // rise with glyph index.
        for (int i = 0; i < tempCount - 1; i++) {
            tempEntries[i].setRelativeOffset(tempEntries[i + 1].getPosition());
        }
        // At least one entry must exist; with none, the index here is -1 and
        // ArrayIndexOutOfBoundsException is thrown.
        tempEntries[tempCount - 1].setRelativeOffset(getTableData().length);
    }

    private void markUsed(char gid) {
        // Doubles the buffer when it is full, copying the used prefix.
        if (usedCount >= usedGlyphs.length) {
            char[] newPattern = new char[usedGlyphs.length * 2];
            System.arraycopy(usedGlyphs, 0, newPattern, 0, usedGlyphs.length);
            usedGlyphs = newPattern;
        }
        usedGlyphs[usedCount] = gid;
        usedCount++;
    }

    GlyphDependencies[] getEntries() {
        return entries;
    }

    public void draw(StreamObjectWriter writer) {
        // Glyph 0 is always written, whatever the caller flagged.
        writer.getFlags()[0] = true;
        writer.align();
        int start = writer.getPosition();
        Hashtable map = new Hashtable();
        for (int i = 0; i < writer.getFlags().length; i++) {
            // Reads offsets[i + 1], so the offset array must be longer than the flag array. A
            // glyph whose next offset equals its own has no bytes; it is skipped and keeps
            // whatever offset the writer already holds.
            if (writer.getFlags()[i] && offsets[i] != offsets[i + 1]) {
                GlyphDependencies entry = entries[i];
                // A glyph that shares an entry with a glyph already written reuses that glyph's
                // relative offset instead of copying the bytes again.
                if (map.containsKey(entry)) {
                    writer.getOffsets()[i] = ((Integer)map.get(entry)).intValue();
                    continue;
                }
                int currentPosition = writer.getPosition() - start;
                writer.getOffsets()[i] = currentPosition;
                map.put(entry, new Integer(currentPosition));
                writer.appendRange(getTableData(), entry.getPosition(), entry.getRelativeOffset());
            }
        }
        writer.setEntryCount(writer.getPosition() - start);
        // A negative final offset slot is set to the total number of bytes written.
        if (writer.getOffsets()[writer.getOffsets().length - 1] < 0) {
            writer.getOffsets()[writer.getOffsets().length - 1] = writer.getEntryCount();
        }
        writer.setEntryFields(7, start, writer.getEntryCount());
    }

    public void setCompositeGlyphUsage(boolean[] includedCharacterUsage) {
        // Usage is checked at the entry's own glyph index, which for a shared entry is the first
        // glyph index that created it.
        for (int i = 0; i < usedCount; i++) {
            if (includedCharacterUsage[entries[usedGlyphs[i]].getGlyphIndex()]) {
                entries[usedGlyphs[i]].markComponents(includedCharacterUsage);
            }
        }
    }

}
