/*
 * Keeps an ordered list of distinct fonts and names each unnamed one from a prefix and its
 * position. find resolves any equal font to the one listed first, so every equal font shares one
 * resource name. Form keeps one list for default appearances and one for further resources.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Font;

import java.util.ArrayList;

/**
 * The fonts of a form: each font is listed once (fonts that are equal, such
 * as two form fonts wrapping the same font, count as one) and gets a name
 * under which the default resources (/DR) of the form list it.
 */
public class FormFontList {

	private ArrayList fonts = new ArrayList();
	private String prefix;

	FormFontList(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * Adds a font unless an equal one is listed already.
	 *
	 * @param font The font.
	 */
	public void add(Font font) {
		// Null fonts and fonts equal to a listed one are ignored, so a repeated add changes
		// nothing.
		if (font == null || find(font) != null) {
			return;
		}
		if (font.getResourceName() == null) {
			// The name comes from the list size before adding: with prefix FF and two fonts
			// listed, the next unnamed font becomes FF3. A font that already has a name keeps it.
			font.setResourceName((this.prefix + (this.fonts.size() + 1)).getBytes());
		}
		this.fonts.add(font);
	}

	/**
	 * Finds the listed font that is equal to the given one.
	 *
	 * @param font The font.
	 * @return The listed font, or null when there is none.
	 */
	public Font find(Font font) {
		for (int i = 0; i < this.fonts.size(); i++) {
			Font listed = (Font) this.fonts.get(i);
			// Identity is tested first, then equals.
			if (listed == font || listed.equals(font)) {
				return listed;
			}
		}
		return null;
	}

	/** Gets the font at the given index. */
	public Font getFont(int index) {
		return (Font) this.fonts.get(index);
	}

	/** Gets the number of fonts. */
	public int size() {
		return this.fonts.size();
	}
}
