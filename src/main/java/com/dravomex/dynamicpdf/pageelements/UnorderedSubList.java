/*
 * Sub list whose items all share one bullet symbol instead of a number. It reports NONE as
 * numbering style and returns the symbol from getBulletPrefix, so the bullet is just that symbol.
 * setBullet changes it for every item.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.NumberingStyle;

/**
 * A bulleted sub list: the bullet of each item is the same symbol.
 */
public class UnorderedSubList extends SubList {

	/**
	 * Defaults to U+2022, the bullet character.
	 */
	private String bullet = "\u2022";

	/**
	 * Creates a bulleted sub list.
	 *
	 * @param width Width of the list.
	 * @param height Height of the list.
	 * @param font Font of the text.
	 * @param fontSize Font size of the text.
	 */
	public UnorderedSubList(float width, float height, Font font, float fontSize) {
		super(width, height, font, fontSize);
		// The item list is bound to this sub list, as in the numbered sub list.
		setListItems(ListItem.createItemList(this));
	}

	/** The bullets are not numbered. */
	public NumberingStyle getBulletType() {
		return NumberingStyle.NONE;
	}

	/** Gets the bullet symbol. */
	public String getBulletPrefix() {
		return this.bullet;
	}

	/** Sets the bullet symbol. */
	public void setBullet(String bullet) {
		this.bullet = bullet;
	}
}
