/*
 * Keeps where a section starts and how its pages are labelled. drawLabel writes one label
 * dictionary that leaves out every entry matching the defaults. SectionList pairs each dictionary
 * with getPageIndex to build the page-label number array.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A section of the document: the pages from a page index on, with their own page numbering
 * (an entry of the catalog /PageLabels number tree).
 */
public class Section
{
    private static final byte[] sKey = new byte[] {83};
    private static final byte[] pKey = new byte[] {80};
    private static final byte[] stKey = new byte[] {83, 116};

    private final int pageIndex;
    private NumberingStyle numberingStyle;
    private String prefix;
    private int startingPageNumber;

    /**
     * Creates a section.
     * @param pageIndex The index of the first page of the section.
     * @param numberingStyle The numbering style of the page labels.
     * @param prefix The prefix of the page labels.
     * @param startingPageNumber The number of the first page of the section.
     */
    public Section(int pageIndex, NumberingStyle numberingStyle, String prefix, int startingPageNumber) {
        this.pageIndex = pageIndex;
        // A null style falls back to NUMERIC here; setNumberingStyle does no such fallback.
        this.numberingStyle = numberingStyle == null ? NumberingStyle.NUMERIC : numberingStyle;
        this.prefix = prefix;
        this.startingPageNumber = startingPageNumber;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public NumberingStyle getNumberingStyle() {
        return this.numberingStyle;
    }

    public void setNumberingStyle(NumberingStyle numberingStyle) {
        this.numberingStyle = numberingStyle;
    }

    public String getPrefix() {
        // Null reads as empty text here, while drawLabel checks the field itself and omits the
        // prefix for both null and empty.
        return this.prefix == null ? "" : this.prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public int getStartingPageNumber() {
        return this.startingPageNumber;
    }

    public void setStartingPageNumber(int startingPageNumber) {
        this.startingPageNumber = startingPageNumber;
    }

    /** Writes the page label dictionary of the section. */
    void drawLabel(DocumentWriter writer) {
        writer.writeDictionaryOpen();
        byte style = 0;
        // Styles 0 to 4 each map to one style letter. Any other value leaves style at 0, so no
        // style key is written and the labels carry only the prefix.
        switch (this.numberingStyle.getValue()) {
            case 0:
                style = 'D';
                break;
            case 1:
                style = 'a';
                break;
            case 2:
                style = 'A';
                break;
            case 3:
                style = 'r';
                break;
            case 4:
                style = 'R';
                break;
            default:
                break;
        }
        if (style != 0) {
            writer.writeName(sKey);
            writer.writeName(style);
        }
        if (this.prefix != null && this.prefix.length() > 0) {
            writer.writeName(pKey);
            writer.writeText(this.prefix);
        }
        // One is the default start for page labels, so only other numbers are written; a start of
        // 5 writes the start key with 5.
        if (this.startingPageNumber != 1) {
            writer.writeName(stKey);
            writer.writeNumber(this.startingPageNumber);
        }
        writer.writeDictionaryClose();
    }
}
