/*
 * Holds a cell's border in one of two forms: four positioned BorderLine objects, or a single width
 * and color. The four-line constructor also fills the uniform fields from the top line, so code
 * that reads lineWidth and lineColor works with both forms.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;

/**
 * The border of a table cell: either its four border lines placed on the
 * page, or one uniform line width and color for all four sides.
 */
class CellBorder {

	/** Width of the border (all sides). */
	float lineWidth;
	/** Color of the border (all sides). */
	Color lineColor;

	private BorderLine top;
	private BorderLine bottom;
	private BorderLine left;
	private BorderLine right;

	/**
	 * Creates a border from its four lines; the uniform width and color are
	 * those of the top line.
	 */
	CellBorder(BorderLine left, BorderLine right, BorderLine top, BorderLine bottom) {
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
		// Without a top line, the width stays 0 and the color null, even when other sides are set.
		if (top != null) {
			this.lineWidth = top.getWidth();
			this.lineColor = top.getColor();
		}
	}

	/**
	 * Creates a uniform border.
	 *
	 * @param lineWidth Width of the border.
	 * @param lineColor Color of the border.
	 */
	CellBorder(float lineWidth, Color lineColor) {
		// This form leaves all four lines null, so getTop and the other line getters return null.
		this.lineWidth = lineWidth;
		this.lineColor = lineColor;
	}

	/** Gets the top line. */
	BorderLine getTop() {
		return this.top;
	}

	/** Gets the bottom line. */
	BorderLine getBottom() {
		return this.bottom;
	}

	/** Gets the left line. */
	BorderLine getLeft() {
		return this.left;
	}

	/** Gets the right line. */
	BorderLine getRight() {
		return this.right;
	}
}
