/*
 * Wraps an OpenTypeFont so that every drawing and metric call is forwarded to it, while the line
 * breaker comes from the field rather than from the font. The encoder is taken from the wrapped
 * font when the object is built.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

/**
 * An OpenType font used by the appearances of form fields. It writes and
 * measures text as the font it wraps, with the line breaker of the field;
 * two form fonts that wrap the same font are equal, so the form lists the
 * font once in its resources.
 */
public class OpenTypeFormFont extends Font {

	private OpenTypeFont font;
	private LineBreaker lineBreaker;

	/**
	 * Creates a form font.
	 *
	 * @param font The OpenType font.
	 * @param lineBreaker The line breaker used for the text of the field.
	 */
	public OpenTypeFormFont(OpenTypeFont font, LineBreaker lineBreaker) {
		// super runs before the fields are set, so the encoder is read from the font argument
		// directly. A null font fails here with a NullPointerException.
		super(font.getEncoder());
		this.font = font;
		this.lineBreaker = lineBreaker;
	}

	public void draw(DocumentWriter writer) {
		this.font.draw(writer);
	}

	public int getRequiredPdfObjects() {
		return this.font.getRequiredPdfObjects();
	}

	public String getName() {
		return this.font.getName();
	}

	public int getGlyphWidth(char ch) {
		return this.font.getGlyphWidth(ch);
	}

	public short getAscender() {
		return this.font.getAscender();
	}

	public short getDescender() {
		return this.font.getDescender();
	}

	public short getCapHeight() {
		return this.font.getCapHeight();
	}

	public short getStemVertical() {
		return this.font.getStemVertical();
	}

	public short getLeading() {
		return this.font.getLeading();
	}

	public short getMaxWidth() {
		return this.font.getMaxWidth();
	}

	public LineBreaker getLineBreaker() {
		return this.lineBreaker;
	}

	public boolean equals(Object other) {
		// Equality is by identity of the wrapped font, not by its contents. Two wrappers with
		// different line breakers are still equal.
		return other instanceof OpenTypeFormFont && ((OpenTypeFormFont) other).font == this.font;
	}

	public int hashCode() {
		// Equal wrappers hold the same font object, so hashing that object keeps hashCode
		// consistent with equals.
		return this.font.hashCode();
	}
}
