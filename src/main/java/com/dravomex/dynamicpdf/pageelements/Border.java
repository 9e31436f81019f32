/*
 * Keeps the width, color and style of each side in arrays indexed by the TOP to RIGHT constants.
 * Each value is looked up on demand through a chain: this border's own value, then primary, then
 * secondary, then fallback, and every link resolves the same way in turn. Setters mark the owning
 * table layout for a new layout; merged borders have no owner, so changing them marks nothing.
 * resolve flattens the chain into a new border that has no links.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;

/**
 * The border of a table, a column, a row or a cell: width, color and line
 * style of each side. A value that is not set is taken from the border this
 * one is merged with (a cell over its row over its column), then from the
 * fallback border.
 */
public class Border {

	private static final int TOP = 0;
	private static final int BOTTOM = 1;
	private static final int LEFT = 2;
	private static final int RIGHT = 3;

	/**
	 * The table layout that is told of changes; null for a merged border.
	 */
	private TableLayout owner;
	// Float.MIN_VALUE marks a width that is not set
	private float[] widths = {Float.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE};
	private Color[] colors = new Color[4];
	private LineStyle[] styles = new LineStyle[4];
	/**
	 * The links asked, in this order, when this border has no value of its own; any of them may be
	 * null.
	 */
	private Border primary = null;
	private Border secondary = null;
	private Border fallback = null;

	/**
	 * Creates an empty border of a table.
	 *
	 * @param owner The layout of the table.
	 */
	Border(TableLayout owner) {
		this.owner = owner;
	}

	/**
	 * Creates a border whose values are those of the first border, or where it
	 * has none, those of the second.
	 */
	Border(Border primary, Border secondary) {
		this.primary = primary;
		this.secondary = secondary;
	}

	private float width(int side) {
		// Float.MIN_VALUE is the smallest positive float, not a negative number. A width of
		// exactly that value is therefore read as unset.
		if (this.widths[side] != Float.MIN_VALUE) {
			return this.widths[side];
		}
		float value = Float.MIN_VALUE;
		if (this.primary != null) {
			value = this.primary.width(side);
		}
		// A later link is asked only while the value is still unset. For example, primary width 2
		// and secondary width 1 give 2, and an unset primary gives 1.
		if (value == Float.MIN_VALUE && this.secondary != null) {
			value = this.secondary.width(side);
		}
		if (value == Float.MIN_VALUE && this.fallback != null) {
			value = this.fallback.width(side);
		}
		return value;
	}

	private Color color(int side) {
		if (this.colors[side] != null) {
			return this.colors[side];
		}
		Color value = null;
		if (this.primary != null) {
			value = this.primary.color(side);
		}
		// Colors use the same chain, with null meaning unset.
		if (value == null && this.secondary != null) {
			value = this.secondary.color(side);
		}
		if (value == null && this.fallback != null) {
			value = this.fallback.color(side);
		}
		return value;
	}

	private LineStyle style(int side) {
		if (this.styles[side] != null) {
			return this.styles[side];
		}
		LineStyle value = null;
		if (this.primary != null) {
			value = this.primary.style(side);
		}
		if (value == null && this.secondary != null) {
			value = this.secondary.style(side);
		}
		if (value == null && this.fallback != null) {
			value = this.fallback.style(side);
		}
		return value;
	}

	private BorderLine side(int side) {
		float w = width(side);
		// An unset width becomes 0 here, while color and style may stay null. All coordinates are
		// zero because a Border has no position.
		return new BorderLine(0.0F, 0.0F, 0.0F, 0.0F, w == Float.MIN_VALUE ? 0.0F : w, color(side), style(side));
	}

	/**
	 * Only a border that belongs to a table marks its layout pending; merged borders do nothing
	 * here.
	 */
	private void changed() {
		if (this.owner != null) {
			this.owner.setPendingLayout(true);
		}
	}

	/** Gets the top side (width, color and style; no coordinates). */
	public BorderLine getTop() {
		return side(TOP);
	}

	/** Gets the bottom side (width, color and style; no coordinates). */
	public BorderLine getBottom() {
		return side(BOTTOM);
	}

	/** Gets the left side (width, color and style; no coordinates). */
	public BorderLine getLeft() {
		return side(LEFT);
	}

	/** Gets the right side (width, color and style; no coordinates). */
	public BorderLine getRight() {
		return side(RIGHT);
	}

	/**
	 * Sets the width of all four sides.
	 *
	 * @param width The width.
	 */
	public void setWidth(float width) {
		for (int i = 0; i < 4; i++) {
			this.widths[i] = width;
		}
		// Every side now has its own value, so the links are no longer asked for the width.
		changed();
	}

	/**
	 * Sets the color of all four sides.
	 *
	 * @param color The color.
	 */
	public void setColor(Color color) {
		for (int i = 0; i < 4; i++) {
			this.colors[i] = color;
		}
		changed();
	}

	/**
	 * Sets the line style of all four sides.
	 *
	 * @param lineStyle The line style.
	 */
	public void setLineStyle(LineStyle lineStyle) {
		for (int i = 0; i < 4; i++) {
			this.styles[i] = lineStyle;
		}
		changed();
	}

	/** Tells whether the four sides have the same width. */
	public boolean isWidthUniform() {
		float w = width(TOP);
		// Compares the resolved widths, so four unset sides also count as uniform.
		return width(BOTTOM) == w && width(LEFT) == w && width(RIGHT) == w;
	}

	/** Tells whether the four sides have the same color. */
	public boolean isColorUniform() {
		Color c = color(TOP);
		for (int i = 1; i < 4; i++) {
			Color other = color(i);
			// Null-aware comparison: two unset colors count as equal, but one null and one set
			// color do not.
			if (c == null ? other != null : !c.equals(other)) {
				return false;
			}
		}
		return true;
	}

	/** Tells whether the four sides have the same line style. */
	public boolean isStyleUniform() {
		LineStyle s = style(TOP);
		for (int i = 1; i < 4; i++) {
			LineStyle other = style(i);
			if (s == null ? other != null : !s.equals(other)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Sets the border whose values are used where this one and the borders it
	 * merges have none.
	 */
	void setFallback(Border fallback) {
		this.fallback = fallback;
	}

	/**
	 * Gets a border holding the effective value of each side.
	 *
	 * @param includeFallback Whether the values of the fallback border are used
	 * too.
	 * @return A new border, independent of this one.
	 */
	Border resolve(boolean includeFallback) {
		// The fallback is detached only while the values are read and is then restored. Only this
		// border's own fallback is skipped; primary and secondary still consult their own
		// fallbacks.
		Border saved = this.fallback;
		if (!includeFallback) {
			this.fallback = null;
		}
		// The result keeps the owner but has no links, so later changes to the merged borders do
		// not reach it. Widths that remain unset stay Float.MIN_VALUE.
		Border result = new Border(this.owner);
		for (int i = 0; i < 4; i++) {
			result.widths[i] = width(i);
			result.colors[i] = color(i);
			result.styles[i] = style(i);
		}
		this.fallback = saved;
		return result;
	}
}
