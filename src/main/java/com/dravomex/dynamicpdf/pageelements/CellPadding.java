/*
 * Keeps the top, bottom, left and right padding in a four-slot array indexed by the side
 * constants. Each side is resolved the way CellLayout resolves its values: the padding's own
 * value, then the primary, secondary and fallback paddings. Unset sides read as 0 through the
 * public getters, setValue marks the owning table for layout, and resolve takes a snapshot of the
 * effective values.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * The padding of a table cell (or the default padding of a table, column or
 * row): the space between the border and the content on each side. A value
 * that is not set is taken from the padding this one is merged with, then
 * from the fallback padding.
 */
public class CellPadding {

	private static final int TOP = 0;
	private static final int BOTTOM = 1;
	private static final int LEFT = 2;
	private static final int RIGHT = 3;

	private TableLayout owner;
	// Float.MIN_VALUE marks a value that is not set
	private float[] values = {Float.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE, Float.MIN_VALUE};
	/**
	 * Set only by the merging constructor, which leaves owner null, so setValue on a merged
	 * padding flags no layout unless setOwner is called.
	 */
	private CellPadding primary = null;
	private CellPadding secondary = null;
	private CellPadding fallback = null;

	/**
	 * Creates an empty padding of a table.
	 *
	 * @param owner The layout of the table.
	 */
	CellPadding(TableLayout owner) {
		this.owner = owner;
	}

	/**
	 * Creates a padding whose values are those of the first padding, or where
	 * it has none, those of the second.
	 */
	CellPadding(CellPadding primary, CellPadding secondary) {
		this.primary = primary;
		this.secondary = secondary;
	}

	/**
	 * Returns Float.MIN_VALUE when no padding in the chain sets the side; the public getters turn
	 * that into 0.
	 */
	private float value(int side) {
		if (this.values[side] != Float.MIN_VALUE) {
			return this.values[side];
		}
		float value = Float.MIN_VALUE;
		if (this.primary != null) {
			value = this.primary.value(side);
		}
		if (value == Float.MIN_VALUE && this.secondary != null) {
			value = this.secondary.value(side);
		}
		if (value == Float.MIN_VALUE && this.fallback != null) {
			value = this.fallback.value(side);
		}
		return value;
	}

	private float effective(int side) {
		float value = value(side);
		// Example: left unset here and 4 in the primary gives 4; left unset everywhere gives 0
		// rather than the marker.
		return value == Float.MIN_VALUE ? 0.0F : value;
	}

	/** Gets the top padding. */
	public float getTop() {
		return effective(TOP);
	}

	/** Gets the bottom padding. */
	public float getBottom() {
		return effective(BOTTOM);
	}

	/** Gets the left padding. */
	public float getLeft() {
		return effective(LEFT);
	}

	/** Gets the right padding. */
	public float getRight() {
		return effective(RIGHT);
	}

	/**
	 * Sets the padding of all four sides.
	 *
	 * @param value The padding.
	 */
	public void setValue(float value) {
		for (int i = 0; i < 4; i++) {
			// Passing Float.MIN_VALUE clears all four sides, so they are inherited again.
			this.values[i] = value;
		}
		if (this.owner != null) {
			this.owner.setPendingLayout(true);
		}
	}

	/**
	 * Sets the layout of the table that owns this padding.
	 */
	void setOwner(TableLayout owner) {
		this.owner = owner;
	}

	/**
	 * Sets the padding whose values are used where this one and the paddings
	 * it merges have none.
	 */
	void setFallback(CellPadding fallback) {
		this.fallback = fallback;
	}

	/**
	 * Gets a padding holding the effective value of each side.
	 *
	 * @param includeFallback Whether the values of the fallback padding are
	 * used too.
	 * @return A new padding, independent of this one.
	 */
	CellPadding resolve(boolean includeFallback) {
		CellPadding saved = this.fallback;
		// Only this padding's fallback is detached; fallbacks reached through the primary and
		// secondary paddings are still used.
		if (!includeFallback) {
			this.fallback = null;
		}
		// The copy keeps the owner but no links. Sides unset in the whole chain stay
		// Float.MIN_VALUE, which the copy's getters still read as 0.
		CellPadding result = new CellPadding(this.owner);
		for (int i = 0; i < 4; i++) {
			result.values[i] = value(i);
		}
		this.fallback = saved;
		return result;
	}
}
