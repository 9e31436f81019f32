/*
 * Holds the paragraph settings of a formatted text area as public fields that the layout reads
 * directly. The copy constructor duplicates every field, so a pushed style can change without
 * affecting the one beneath it. equals and hashCode let two styles be compared as values.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.TextAlign;

/**
 * The paragraph part of a formatted text area style: alignment, indents,
 * spacing and white space handling. A paragraph tag pushes a copy, its end
 * tag pops it.
 */
public class ParagraphStyle {

	/** Alignment of the lines of the paragraph. */
	public TextAlign align = TextAlign.LEFT;
	/** Whether the first or last line of a paragraph may stand alone in an area. */
	public boolean allowOrphanLines = false;
	/** Indent of the first line of the paragraph. */
	public float indent = 0.0F;
	/** Left indent of all lines. */
	public float leftIndent = 0.0F;
	/** Right indent of all lines. */
	public float rightIndent = 0.0F;
	/** Space above the paragraph. */
	public float spacingBefore = 0.0F;
	/** Space below the paragraph. */
	public float spacingAfter = 0.0F;
	/** Whether spaces and line breaks of the text are kept as they are. */
	public boolean preserveWhiteSpace = false;

	/**
	 * Creates a paragraph style with default values.
	 *
	 * @param preserveWhiteSpace Whether spaces and line breaks are kept.
	 */
	public ParagraphStyle(boolean preserveWhiteSpace) {
		// All other fields keep their defaults: left aligned, no indents or spacing, and orphan
		// lines not allowed.
		this.preserveWhiteSpace = preserveWhiteSpace;
	}

	/** A copy of style. */
	public ParagraphStyle(ParagraphStyle style) {
		// Copies every field, so a later change to the copy leaves style untouched; a null style
		// throws NullPointerException.
		this.align = style.align;
		this.allowOrphanLines = style.allowOrphanLines;
		this.indent = style.indent;
		this.leftIndent = style.leftIndent;
		this.rightIndent = style.rightIndent;
		this.spacingBefore = style.spacingBefore;
		this.spacingAfter = style.spacingAfter;
		this.preserveWhiteSpace = style.preserveWhiteSpace;
	}

	public boolean equals(Object other) {
		if (!(other instanceof ParagraphStyle)) {
			return false;
		}
		ParagraphStyle p = (ParagraphStyle) other;
		// Alignments are compared by their values, not by identity. A null alignment matches a
		// null one. A non-null alignment is compared with -1 when the other is null. Float fields
		// are compared with ==.
		return (align == null ? p.align == null : align.getValue() == (p.align == null ? -1 : p.align.getValue()))
				&& allowOrphanLines == p.allowOrphanLines && indent == p.indent && leftIndent == p.leftIndent
				&& rightIndent == p.rightIndent && spacingBefore == p.spacingBefore
				&& spacingAfter == p.spacingAfter && preserveWhiteSpace == p.preserveWhiteSpace;
	}

	public int hashCode() {
		// Mixes only indent, left indent, spacing before and the white space flag. All of these
		// take part in equals, so styles that differ only in other fields share a hash and are
		// still told apart by equals.
		return Float.floatToIntBits(indent) ^ Float.floatToIntBits(leftIndent) * 31
				^ Float.floatToIntBits(spacingBefore) * 17 ^ (preserveWhiteSpace ? 1 : 0);
	}
}
