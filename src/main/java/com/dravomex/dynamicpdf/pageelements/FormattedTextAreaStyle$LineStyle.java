package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.LineLeadingType;

/**
 * The line part of a formatted text area style: the leading and how it is
 * applied (AUTO: from the fonts of the line, EXACTLY: the given distance
 * between baselines). A line tag pushes a copy, its end tag pops it.
 */
public class FormattedTextAreaStyle$LineStyle {

	/** Distance between baselines, used when leadingType is EXACTLY. */
	public float leading;
	/** How the leading is applied. */
	public LineLeadingType leadingType = LineLeadingType.AUTO;

	/**
	 * Creates a line style.
	 *
	 * @param leading Distance between baselines.
	 * @param leadingType How the leading is applied.
	 */
	public FormattedTextAreaStyle$LineStyle(float leading, LineLeadingType leadingType) {
		this.leading = leading;
		this.leadingType = leadingType;
	}

	/** A copy of style. */
	public FormattedTextAreaStyle$LineStyle(FormattedTextAreaStyle$LineStyle style) {
		this.leading = style.leading;
		this.leadingType = style.leadingType;
	}

	public boolean equals(Object other) {
		if (!(other instanceof FormattedTextAreaStyle$LineStyle)) {
			return false;
		}
		FormattedTextAreaStyle$LineStyle l = (FormattedTextAreaStyle$LineStyle) other;
		return leading == l.leading
				&& (leadingType == null ? l.leadingType == null : l.leadingType != null && leadingType.getValue() == l.leadingType.getValue());
	}

	public int hashCode() {
		return Float.floatToIntBits(leading) ^ (leadingType == null ? 0 : leadingType.getValue());
	}
}
