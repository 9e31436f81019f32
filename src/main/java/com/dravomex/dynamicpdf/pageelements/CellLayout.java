/*
 * Stores optional text and color settings and resolves each one by a depth-first search: the
 * layout's own value first, then the primary layout's resolved value, then the secondary's, then
 * the fallback's. Each getter runs this search on every call, so changes to any linked layout are
 * seen at once, while resolve copies the current effective values into a standalone layout. Null
 * marks an unset object value, Float.MIN_VALUE an unset float, and null or INHERIT an unset
 * InheritableBoolean, so setting one of those markers clears a value.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

/**
 * The text and color settings of a table cell, row, column or table. A value
 * that is not set is taken from the layout this one is merged with (a cell
 * over its row over its column), then from the fallback layout. Float values
 * that are not set hold Float.MIN_VALUE, inheritable booleans INHERIT.
 */
public class CellLayout {
	private TextAlign align = null;
	private VAlign vAlign = null;
	private Font font = null;
	/**
	 * Float.MIN_VALUE is the smallest positive float, not the most negative one; it serves only as
	 * the unset marker, so it cannot be stored as a real size.
	 */
	private float fontSize = Float.MIN_VALUE;
	private Color textColor = null;
	private Color backgroundColor = null;
	private InheritableBoolean rightToLeft = null;
	private InheritableBoolean underline = null;
	private InheritableBoolean autoLeading = null;
	private float leading = Float.MIN_VALUE;
	private float paragraphIndent = Float.MIN_VALUE;
	private float paragraphSpacing = Float.MIN_VALUE;
	/**
	 * Set only by the two-argument constructor. The layouts they point to are shared rather than
	 * copied, and the chain they form must not loop back to this layout, because every lookup
	 * recurses through it.
	 */
	private CellLayout primary = null;
	private CellLayout secondary = null;
	/**
	 * Searched last. The primary and secondary layouts' own fallbacks are searched inside their
	 * lookups, so they take precedence over this one.
	 */
	private CellLayout fallback = null;

	/**
	 * Creates a layout with no value set.
	 */
	public CellLayout() {
	}

	/**
	 * Creates a layout whose values are those of the first layout, or where it
	 * has none, those of the second.
	 */
	CellLayout(CellLayout primary, CellLayout secondary) {
		this.primary = primary;
		this.secondary = secondary;
	}

	/**
	 * Sets the layout whose values are used where this one and the layouts it
	 * merges have none.
	 */
	void setFallback(CellLayout fallback) {
		this.fallback = fallback;
	}

	private TextAlign findAlign() {
		// Example: with this align null, the primary resolving to null and the secondary holding
		// CENTER, the result is CENTER and the fallback is never asked.
		if (this.align != null) {
			return this.align;
		}
		TextAlign value = null;
		if (this.primary != null) {
			value = this.primary.findAlign();
		}
		if (value == null && this.secondary != null) {
			value = this.secondary.findAlign();
		}
		if (value == null && this.fallback != null) {
			value = this.fallback.findAlign();
		}
		return value;
	}

	/** Gets the horizontal alignment of the text. */
	public TextAlign getAlign() {
		// Returns null when no layout in the chain sets an alignment.
		return findAlign();
	}

	/** Sets the horizontal alignment of the text. */
	public void setAlign(TextAlign value) {
		this.align = value;
	}

	private VAlign findVAlign() {
		if (this.vAlign != null) {
			return this.vAlign;
		}
		VAlign value = null;
		if (this.primary != null) {
			value = this.primary.findVAlign();
		}
		if (value == null && this.secondary != null) {
			value = this.secondary.findVAlign();
		}
		if (value == null && this.fallback != null) {
			value = this.fallback.findVAlign();
		}
		return value;
	}

	/** Gets the vertical alignment of the content. */
	public VAlign getVAlign() {
		return findVAlign();
	}

	/** Sets the vertical alignment of the content. */
	public void setVAlign(VAlign value) {
		this.vAlign = value;
	}

	private Font findFont() {
		if (this.font != null) {
			return this.font;
		}
		Font value = null;
		if (this.primary != null) {
			value = this.primary.findFont();
		}
		if (value == null && this.secondary != null) {
			value = this.secondary.findFont();
		}
		if (value == null && this.fallback != null) {
			value = this.fallback.findFont();
		}
		return value;
	}

	/** Gets the font of the text. */
	public Font getFont() {
		return findFont();
	}

	/** Sets the font of the text. */
	public void setFont(Font value) {
		this.font = value;
	}

	private float findFontSize() {
		// Compared by exact equality with the marker; any other value, including 0 or a negative
		// number, counts as set and stops the search.
		if (this.fontSize != Float.MIN_VALUE) {
			return this.fontSize;
		}
		float value = Float.MIN_VALUE;
		if (this.primary != null) {
			value = this.primary.findFontSize();
		}
		if (value == Float.MIN_VALUE && this.secondary != null) {
			value = this.secondary.findFontSize();
		}
		if (value == Float.MIN_VALUE && this.fallback != null) {
			value = this.fallback.findFontSize();
		}
		return value;
	}

	/** Gets the font size of the text. */
	public float getFontSize() {
		// Unlike CellPadding, nothing replaces the marker: when no layout in the chain sets a
		// size, Float.MIN_VALUE itself is returned, so callers must check for it.
		return findFontSize();
	}

	/** Sets the font size of the text. */
	public void setFontSize(float value) {
		this.fontSize = value;
	}

	private Color findTextColor() {
		if (this.textColor != null) {
			return this.textColor;
		}
		Color value = null;
		if (this.primary != null) {
			value = this.primary.findTextColor();
		}
		if (value == null && this.secondary != null) {
			value = this.secondary.findTextColor();
		}
		if (value == null && this.fallback != null) {
			value = this.fallback.findTextColor();
		}
		return value;
	}

	/** Gets the color of the text. */
	public Color getTextColor() {
		return findTextColor();
	}

	/** Sets the color of the text. */
	public void setTextColor(Color value) {
		this.textColor = value;
	}

	private Color findBackgroundColor() {
		if (this.backgroundColor != null) {
			return this.backgroundColor;
		}
		Color value = null;
		if (this.primary != null) {
			value = this.primary.findBackgroundColor();
		}
		if (value == null && this.secondary != null) {
			value = this.secondary.findBackgroundColor();
		}
		if (value == null && this.fallback != null) {
			value = this.fallback.findBackgroundColor();
		}
		return value;
	}

	/** Gets the background color. */
	public Color getBackgroundColor() {
		return findBackgroundColor();
	}

	/** Sets the background color. */
	public void setBackgroundColor(Color value) {
		this.backgroundColor = value;
	}

	private InheritableBoolean findRightToLeft() {
		// Both null and INHERIT mean unset here, so an explicit INHERIT on a cell still lets a
		// row's or column's setting through.
		if (this.rightToLeft != null && this.rightToLeft != InheritableBoolean.INHERIT) {
			return this.rightToLeft;
		}
		InheritableBoolean value = null;
		if (this.primary != null) {
			value = this.primary.findRightToLeft();
		}
		if ((value == null || value == InheritableBoolean.INHERIT) && this.secondary != null) {
			value = this.secondary.findRightToLeft();
		}
		if ((value == null || value == InheritableBoolean.INHERIT) && this.fallback != null) {
			value = this.fallback.findRightToLeft();
		}
		// Never INHERIT. A layout's own INHERIT is skipped and a layout with no links returns
		// null, so the result is either null or a concrete setting.
		return value;
	}

	/** Gets the whether the text runs right to left. */
	public InheritableBoolean getRightToLeft() {
		InheritableBoolean value = findRightToLeft();
		// Maps the null that findRightToLeft gives for an unset flag to INHERIT, so callers of the
		// getter never see null.
		return value == null ? InheritableBoolean.INHERIT : value;
	}

	/** Sets the whether the text runs right to left. */
	public void setRightToLeft(InheritableBoolean value) {
		this.rightToLeft = value;
	}

	private InheritableBoolean findUnderline() {
		if (this.underline != null && this.underline != InheritableBoolean.INHERIT) {
			return this.underline;
		}
		InheritableBoolean value = null;
		if (this.primary != null) {
			value = this.primary.findUnderline();
		}
		if ((value == null || value == InheritableBoolean.INHERIT) && this.secondary != null) {
			value = this.secondary.findUnderline();
		}
		if ((value == null || value == InheritableBoolean.INHERIT) && this.fallback != null) {
			value = this.fallback.findUnderline();
		}
		return value;
	}

	/** Gets the whether the text is underlined. */
	public InheritableBoolean getUnderline() {
		InheritableBoolean value = findUnderline();
		return value == null ? InheritableBoolean.INHERIT : value;
	}

	/** Sets the whether the text is underlined. */
	public void setUnderline(InheritableBoolean value) {
		this.underline = value;
	}

	private InheritableBoolean findAutoLeading() {
		if (this.autoLeading != null && this.autoLeading != InheritableBoolean.INHERIT) {
			return this.autoLeading;
		}
		InheritableBoolean value = null;
		if (this.primary != null) {
			value = this.primary.findAutoLeading();
		}
		if ((value == null || value == InheritableBoolean.INHERIT) && this.secondary != null) {
			value = this.secondary.findAutoLeading();
		}
		if ((value == null || value == InheritableBoolean.INHERIT) && this.fallback != null) {
			value = this.fallback.findAutoLeading();
		}
		return value;
	}

	/** Gets the whether the leading is computed from the font. */
	public InheritableBoolean getAutoLeading() {
		InheritableBoolean value = findAutoLeading();
		return value == null ? InheritableBoolean.INHERIT : value;
	}

	/** Sets the whether the leading is computed from the font. */
	public void setAutoLeading(InheritableBoolean value) {
		this.autoLeading = value;
	}

	private float findLeading() {
		if (this.leading != Float.MIN_VALUE) {
			return this.leading;
		}
		float value = Float.MIN_VALUE;
		if (this.primary != null) {
			value = this.primary.findLeading();
		}
		if (value == Float.MIN_VALUE && this.secondary != null) {
			value = this.secondary.findLeading();
		}
		if (value == Float.MIN_VALUE && this.fallback != null) {
			value = this.fallback.findLeading();
		}
		return value;
	}

	/** Gets the leading (line spacing) of the text. */
	public float getLeading() {
		return findLeading();
	}

	/** Sets the leading (line spacing) of the text. */
	public void setLeading(float value) {
		this.leading = value;
	}

	private float findParagraphIndent() {
		if (this.paragraphIndent != Float.MIN_VALUE) {
			return this.paragraphIndent;
		}
		float value = Float.MIN_VALUE;
		if (this.primary != null) {
			value = this.primary.findParagraphIndent();
		}
		if (value == Float.MIN_VALUE && this.secondary != null) {
			value = this.secondary.findParagraphIndent();
		}
		if (value == Float.MIN_VALUE && this.fallback != null) {
			value = this.fallback.findParagraphIndent();
		}
		return value;
	}

	/** Gets the indent of the first line of a paragraph. */
	public float getParagraphIndent() {
		return findParagraphIndent();
	}

	/** Sets the indent of the first line of a paragraph. */
	public void setParagraphIndent(float value) {
		this.paragraphIndent = value;
	}

	private float findParagraphSpacing() {
		if (this.paragraphSpacing != Float.MIN_VALUE) {
			return this.paragraphSpacing;
		}
		float value = Float.MIN_VALUE;
		if (this.primary != null) {
			value = this.primary.findParagraphSpacing();
		}
		if (value == Float.MIN_VALUE && this.secondary != null) {
			value = this.secondary.findParagraphSpacing();
		}
		if (value == Float.MIN_VALUE && this.fallback != null) {
			value = this.fallback.findParagraphSpacing();
		}
		return value;
	}

	/** Gets the space between paragraphs. */
	public float getParagraphSpacing() {
		return findParagraphSpacing();
	}

	/** Sets the space between paragraphs. */
	public void setParagraphSpacing(float value) {
		this.paragraphSpacing = value;
	}

	/**
	 * Gets a layout holding the effective values.
	 *
	 * @param includeFallback Whether the values of the fallback layout are used
	 * too.
	 * @return A new layout, independent of this one.
	 */
	CellLayout resolve(boolean includeFallback) {
		// The fallback is detached while the lookups run and restored afterwards. With
		// includeFallback false, only this layout and its primary and secondary chains are
		// consulted, but their own fallbacks are still used.
		CellLayout saved = this.fallback;
		if (!includeFallback) {
			this.fallback = null;
		}
		// The result has no primary, secondary or fallback, so it holds fixed values and later
		// changes to the chain do not reach it.
		CellLayout result = new CellLayout();
		result.align = findAlign();
		result.vAlign = findVAlign();
		result.font = findFont();
		// An unset size stays Float.MIN_VALUE, so it keeps its unset meaning in the copy.
		result.fontSize = findFontSize();
		result.textColor = findTextColor();
		result.backgroundColor = findBackgroundColor();
		// Stored from the find method, not the getter, so an unset flag stays null in the result;
		// the result's getRightToLeft still reports it as INHERIT.
		result.rightToLeft = findRightToLeft();
		result.underline = findUnderline();
		result.autoLeading = findAutoLeading();
		result.leading = findLeading();
		result.paragraphIndent = findParagraphIndent();
		result.paragraphSpacing = findParagraphSpacing();
		this.fallback = saved;
		return result;
	}
}
