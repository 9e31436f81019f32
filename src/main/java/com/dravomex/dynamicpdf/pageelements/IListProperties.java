package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.Bounds;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The formatting and layout of a list or a sub list: bullets, text, indents
 * and margins, and the laying out and drawing of its items.
 */
public interface IListProperties {

	/** Gets the alignment of the bullets in their area. */
	Align getBulletAlign();

	/** Gets the width of the area of the bullets. */
	float getBulletAreaWidth();

	/** Gets the text written before the number of a bullet. */
	String getBulletPrefix();

	/** Gets the font size of the bullets (0: the font size of the text). */
	float getBulletSize();

	/** Gets the text written after the number of a bullet. */
	String getBulletSuffix();

	/** Gets the numbering style of the bullets. */
	NumberingStyle getBulletType();

	/** Gets the font of the text. */
	Font getFont();

	/** Gets the font size of the text. */
	float getFontSize();

	/** Gets the leading of the text. */
	float getLeading();

	/** Gets the left indent of the list. */
	float getLeftIndent();

	/** Gets the nesting level of the list (1: top level). */
	int getLevel();

	/** Gets the space below each item. */
	float getListItemBottomMargine();

	/** Gets the space above each item. */
	float getListItemTopMargine();

	/** Gets the indent of the first line of each paragraph. */
	float getParagraphIndent();

	/** Gets the right indent of the list. */
	float getRightIndent();

	/** Tells whether the text runs right to left. */
	boolean getRightToLeft();

	/** Tells whether the text is struck through. */
	boolean getStrikeThrough();

	/** Gets the alignment of the text. */
	TextAlign getTextAlign();

	/** Gets the color of the text. */
	Color getTextColor();

	/** Gets the outline color of the text. */
	Color getTextOutlineColor();

	/** Gets the outline width of the text. */
	float getTextOutlineWidth();

	/**
	 * Lays the items out in the given height.
	 *
	 * @param height The height available.
	 */
	void layout(float height);

	/**
	 * Draws the items laid out.
	 *
	 * @param writer The writer of the page.
	 * @param x X coordinate of the list.
	 * @param y Y coordinate of the top of the list.
	 * @param stack Where drawing continues (items and lines drawn on earlier pages).
	 * @param height The height available.
	 */
	void drawItems(PageWriter writer, float x, float y, Bounds stack, float height);

	/**
	 * Sets the height of the list.
	 *
	 * @param height The height.
	 */
	void updateHeight(float height);

	/**
	 * Sets the width of the list.
	 *
	 * @param width The width.
	 */
	void updateWidth(float width);
}
