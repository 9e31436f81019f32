/*
 * Holds the default cell settings of a table, column or row and forwards each setter to its
 * CellLayout, then marks the owning TableLayout as needing layout again. The border and padding
 * objects are made on first request with the same owner, and the OrNull getters let layout code
 * tell defaults that were never touched from ones that were.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

/**
 * The default settings of the cells of a table, a column or a row: text and
 * color settings (a CellLayout), border and padding. The border and the
 * padding are created when first asked for.
 */
public class CellDefault {

	/**
	 * May be null; then the setters store their values but flag no layout.
	 */
	private TableLayout owner;
	/**
	 * Always present, unlike border and padding, so the text settings can be read without a null
	 * check.
	 */
	private CellLayout layout = new CellLayout();
	private Border border = null;
	private CellPadding padding = null;

	CellDefault(TableLayout owner) {
		this.owner = owner;
	}

	/** Gets the text and color settings. */
	CellLayout getLayout() {
		return this.layout;
	}

	/** Gets the border of the cells. */
	public Border getBorder() {
		if (this.border == null) {
			// Made on the first call and kept, so later calls return this same instance and
			// changes made through it persist.
			this.border = new Border(this.owner);
		}
		return this.border;
	}

	/** Gets the border, or null when none was asked for. */
	Border getBorderOrNull() {
		return this.border;
	}

	/** Gets the padding of the cells. */
	public CellPadding getPadding() {
		if (this.padding == null) {
			this.padding = new CellPadding(this.owner);
		}
		return this.padding;
	}

	/** Gets the padding, or null when none was asked for. */
	CellPadding getPaddingOrNull() {
		return this.padding;
	}

	/**
	 * Every setter below calls this after storing its value, so the owning table is marked as
	 * needing layout again.
	 */
	private void changed() {
		if (this.owner != null) {
			this.owner.setPendingLayout(true);
		}
	}

	/** Sets the horizontal alignment of the text. */
	public void setAlign(TextAlign value) {
		this.layout.setAlign(value);
		changed();
	}

	/** Sets the vertical alignment of the content. */
	public void setVAlign(VAlign value) {
		this.layout.setVAlign(value);
		changed();
	}

	/** Sets the font of the text. */
	public void setFont(Font value) {
		this.layout.setFont(value);
		changed();
	}

	/** Sets the font size of the text. */
	public void setFontSize(float value) {
		// Float.MIN_VALUE is the unset marker in CellLayout, so passing it makes the size
		// inherited again.
		this.layout.setFontSize(value);
		changed();
	}

	/** Sets the color of the text. */
	public void setTextColor(Color value) {
		this.layout.setTextColor(value);
		changed();
	}

	/** Sets the background color. */
	public void setBackgroundColor(Color value) {
		this.layout.setBackgroundColor(value);
		changed();
	}

	/** Sets the whether the text runs right to left. */
	public void setRightToLeft(InheritableBoolean value) {
		// Passing INHERIT or null leaves the flag to be taken from the merged or fallback layout.
		this.layout.setRightToLeft(value);
		changed();
	}

	/** Sets the whether the text is underlined. */
	public void setUnderline(InheritableBoolean value) {
		this.layout.setUnderline(value);
		changed();
	}

	/** Sets the whether the leading is computed from the font. */
	public void setAutoLeading(InheritableBoolean value) {
		this.layout.setAutoLeading(value);
		changed();
	}

	/** Sets the leading (line spacing) of the text. */
	public void setLeading(float value) {
		this.layout.setLeading(value);
		changed();
	}

	/** Sets the indent of the first line of a paragraph. */
	public void setParagraphIndent(float value) {
		this.layout.setParagraphIndent(value);
		changed();
	}

	/** Sets the space between paragraphs. */
	public void setParagraphSpacing(float value) {
		this.layout.setParagraphSpacing(value);
		changed();
	}
}
