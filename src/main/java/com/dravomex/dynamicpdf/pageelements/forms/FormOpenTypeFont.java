/*
 * Gives the form font a second type name: it adds nothing to OpenTypeFormFont and passes the
 * wrapped font and line breaker straight to its constructor.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

/**
 * The OpenType form font used by text field appearances (the same as
 * OpenTypeFormFont).
 */
public class FormOpenTypeFont extends OpenTypeFormFont {

	/**
	 * Creates a form font.
	 *
	 * @param font The OpenType font.
	 * @param lineBreaker The line breaker used for the text of the field.
	 */
	public FormOpenTypeFont(OpenTypeFont font, LineBreaker lineBreaker) {
		super(font, lineBreaker);
	}
}
