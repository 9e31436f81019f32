/*
 * Keeps the document's sections in the order they were inserted and writes them as the catalog's
 * page-label entry, one page index and label dictionary pair per section.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

/**
 * The sections of a document, in page order; written as the catalog /PageLabels entry.
 */
public class SectionList
{
    private static final byte[] pageLabelsKey = new byte[] {80, 97, 103, 101, 76, 97, 98, 101, 108, 115};
    private static final byte[] numsKey = new byte[] {78, 117, 109, 115};

    private final Document document;
    private final ArrayList sections = new ArrayList();

    public SectionList(Document document) {
        this.document = document;
    }

    /** Inserts a section at the given position. */
    public void insertSection(int index, Section section) {
        // Nothing sorts the list, and draw writes pairs in list order, so callers must insert
        // sections by ascending page index.
        this.sections.add(index, section);
    }

    /** Gets the section at the given position. */
    public Section get(int index) {
        return (Section) this.sections.get(index);
    }

    /** Gets the section new pages belong to (the last one), or null. */
    public Section getCurrentSection() {
        // The last section is taken as current, which holds only while sections are kept in page
        // order.
        return this.sections.isEmpty() ? null : this.get(this.sections.size() - 1);
    }

    public int count() {
        return this.sections.size();
    }

    public int getCount() {
        return this.sections.size();
    }

    /** Writes the /PageLabels entry of the catalog when there are sections. */
    public void draw(DocumentWriter writer) {
        if (this.sections.isEmpty()) {
            return;
        }
        writer.writeName(pageLabelsKey);
        writer.writeDictionaryOpen();
        writer.writeName(numsKey);
        writer.writeArrayOpen();
        // When the first section starts after page 0, a decimal label starting at 1 is written for
        // page 0 so the earlier pages are still labelled; a first section at index 3 gives pairs
        // for 0 and then 3.
        if (this.get(0).getPageIndex() > 0) {
            writer.writeNumber(0);
            new Section(0, NumberingStyle.NUMERIC, null, 1).drawLabel(writer);
        }
        for (int i = 0; i < this.sections.size(); i++) {
            writer.writeNumber(this.get(i).getPageIndex());
            this.get(i).drawLabel(writer);
        }
        writer.writeArrayClose();
        writer.writeDictionaryClose();
    }
}
