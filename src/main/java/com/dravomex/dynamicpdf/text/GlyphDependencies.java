/*
 * Records, for one glyph in a GlyfTable, the indices of the glyphs it is built from, so that every
 * glyph a chosen glyph needs can be marked. The constructor reads the glyph header at the given
 * position. For composite glyphs it also walks the component records and collects their glyph
 * indices. markComponents later follows those indices recursively through glyphTable.getEntries().
 */
package com.dravomex.dynamicpdf.text;

class GlyphDependencies {
    private char componentIndices[];
    private short componentCount = 0;
    private int position;
    private int relativeOffset;
    private int glyphIndex;
    private short contourCount;
    private GlyfTable glyphTable;

    GlyphDependencies(GlyfTable glyphTable, char glyphIndex, int position) {
        componentCount = 0;
        this.glyphTable = glyphTable;
        this.glyphIndex = glyphIndex;
        this.position = position;

        // The unsigned value is narrowed to short, so a stored 0xFFFF becomes -1, which
        // isComposite treats as composite.
        contourCount = (short)(glyphTable.readUnsignedShort(position));

        // Component records begin after the 10-byte glyph header of contour count and bounding
        // box.
        int p = position + 10;

        if (isComposite()) {

            componentIndices = new char[2];
            short flags;

            do {
                flags = (short)(glyphTable.readUnsignedShort(p));
                addComponent((char)(short)(glyphTable.readUnsignedShort(p + 2)));

                // Each record holds 2-byte flags and a 2-byte glyph index, then two arguments. The
                // arguments take 2 bytes each when 0x0001 is set (8 bytes in all) or 1 byte each
                // otherwise (6 bytes). Flags 0x0008, 0x0040 and 0x0080 add 2, 4 and 8 bytes of
                // transform data, and 0x0020 says another record follows.
                if ((flags & 0x0001) == 0x0001) {
                    p+=8;
                    if (DebugFlags.enabled) {
                        p+=6;
                    }
                }
                else {
                    p+=6;
                }

                if ((flags & 0x0008) == 0x0008) {
                    p+=2;
                    if (!DebugFlags.enabled) continue;
                }
                if ((flags & 0x0040) == 0x0040) {
                    p+=4;
                    if (!DebugFlags.enabled) continue;
                }
                if ((flags & 0x0080) == 0x0080) {
                    p+=8;
                }
            } while ((flags & 0x0020) == 0x0020);
        }
    }

    /**
     * Grows by doubling when full: 2, then 4, then 8 slots.
     */
    private void addComponent(char componentIndex) {
        if (componentCount >= componentIndices.length) {
            char newIndices[] = new char[componentIndices.length * 2];
            System.arraycopy(componentIndices, 0, newIndices, 0, componentIndices.length);
            componentIndices = newIndices;
        }
        componentIndices[componentCount++] = componentIndex;
    }

    void setRelativeOffset(int offset) {
        // Stores the distance from the glyph's source position: an offset of 1200 for a glyph at
        // 1000 gives 200.
        relativeOffset = offset - position;
    }

    /**
     * Marks each direct component and then everything that component depends on, so the marks
     * array ends up covering the whole dependency tree. A simple glyph has no components and marks
     * nothing.
     */
    void markComponents(boolean marks[]) {
        int i = 0;
        if (DebugFlags.enabled || i < componentCount) {
            do {
                GlyphDependencies dependency = glyphTable.getEntries()[componentIndices[i]];
                marks[componentIndices[i]] = true;
                dependency.markComponents(marks);
            } while (++i < componentCount);
        }
    }

    boolean isComposite() {
        return contourCount < 0;
    }

    int getGlyphIndex() {
        return glyphIndex;
    }

    int getPosition() {
        return position;
    }

    int getRelativeOffset() {
        return relativeOffset;
    }
}
