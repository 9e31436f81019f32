/*
 * Describes one segment of a page-numbering label pattern. A segment is an offset and length of
 * literal text, plus the numbering type and page-number kind of the placeholder that follows it.
 * The convenience constructors fill these two from defaults (none, none) or from a style letter.
 * All of them delegate to the full constructor.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * A part of a page numbering label pattern: a run of literal text, optionally followed by a
 * placeholder for a page number (current page, total, section page, ...).
 */
class LabelSegment
{
    /** The offset of the literal text in the pattern. */
    int start;
    /** The length of the literal text. */
    int length;
    /** The numbering the placeholder is written in. */
    NumberingType numberingType;
    /** The number the placeholder stands for; NONE for literal text only. */
    LabelRegionType regionType;

    /** Creates a segment of literal text only. */
    LabelSegment(int start, int length) {
        // Literal text only: both the numbering type and the region type are NONE.
        this(start, length, NumberingType.NONE, LabelRegionType.NONE);
    }

    /**
     * Creates a segment whose placeholder gives its numbering as a pattern letter:
     * '1' numeric, 'a'/'A' alphabetic, 'i'/'I' roman, lower or upper case.
     */
    LabelSegment(int start, int length, char style, LabelRegionType regionType) {
        this(start, length, toNumberingType(style), regionType);
    }

    LabelSegment(int start, int length, NumberingType numberingType, LabelRegionType regionType) {
        this.start = start;
        this.length = length;
        this.numberingType = numberingType;
        this.regionType = regionType;
    }

    private static NumberingType toNumberingType(char style) {
        switch (style) {
            case 'a':
                return NumberingType.ALPHABETIC_LOWER_CASE;
            case 'A':
                return NumberingType.ALPHABETIC_UPPER_CASE;
            case 'i':
                return NumberingType.ROMAN_LOWER_CASE;
            case 'I':
                return NumberingType.ROMAN_UPPER_CASE;
            default:
                return NumberingType.NUMERIC;
        }
    }
}
