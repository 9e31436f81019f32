/*
 * Holds the settings of a sub list whose bullets are numbers. These are the numbering style given
 * at construction and the texts written before and after each number. The constructor passes size
 * and font to SubList and then builds the item list bound to this sub list.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.NumberingStyle;

/**
 * A numbered sub list: the bullet of each item is its number in the
 * numbering style of the list, between a prefix and a suffix.
 */
public class OrderedSubList extends SubList {

	/**
	 * Only the constructor sets this; no setter changes it later.
	 */
	private NumberingStyle bulletType;
	private String bulletPrefix = "";
	/**
	 * With these defaults the bullet is the number followed by a period, with nothing before it.
	 */
	private String bulletSuffix = ".";

	/**
	 * Creates a numbered sub list.
	 *
	 * @param width Width of the list.
	 * @param height Height of the list.
	 * @param font Font of the text.
	 * @param fontSize Font size of the text.
	 * @param bulletType Numbering style of the bullets.
	 */
	public OrderedSubList(float width, float height, Font font, float fontSize, NumberingStyle bulletType) {
		super(width, height, font, fontSize);
		this.bulletType = bulletType;
		// Runs after the bullet type is stored, so the item list is created for a sub list whose
		// numbering settings are all in place.
		setListItems(ListItem.createItemList(this));
	}

	public NumberingStyle getBulletType() {
		return this.bulletType;
	}

	public String getBulletPrefix() {
		return this.bulletPrefix;
	}

	/** Sets the text written before the number of a bullet. */
	public void setBulletPrefix(String bulletPrefix) {
		this.bulletPrefix = bulletPrefix;
	}

	public String getBulletSuffix() {
		return this.bulletSuffix;
	}

	/** Sets the text written after the number of a bullet. */
	public void setBulletSuffix(String bulletSuffix) {
		this.bulletSuffix = bulletSuffix;
	}
}
