/*
 * Holds the text settings of a formatted text area: a font part, flags for bold, italic and
 * underline, a text rise, and nested line and paragraph parts. One constructor builds the starting
 * style from a family and a size. The copy constructor gives each run of text a style of its own
 * that can be changed without touching the style it came from. getFont resolves the concrete font
 * from the family and the two flags. equals and hashCode let styles be compared by value.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineLeadingType;

/**
 * The style of a formatted text area, and of each run of its text: font
 * (face, size, color), bold, italic, underline, text rise, line and
 * paragraph settings. The tags of the text change a copy of the style in
 * effect.
 */
public class FormattedTextAreaStyle {

	/** Face, size and color of the text. */
	public FontStyle font;
	/** Whether the text is bold. */
	public boolean bold = false;
	/** Whether the text is italic. */
	public boolean italic = false;
	/** Whether the text is underlined. */
	public boolean underline = false;
	/** Distance by which the text is raised (negative: lowered). */
	public float textRise = 0.0F;
	/** Leading of the lines. */
	public LineStyle line;
	/** Paragraph settings. */
	public ParagraphStyle paragraph;

	/**
	 * Creates a style.
	 *
	 * @param fontFamily The font family of the text.
	 * @param fontSize The font size of the text.
	 * @param preserveWhiteSpace Whether spaces and line breaks of the text are
	 * kept as they are.
	 */
	public FormattedTextAreaStyle(FontFamily fontFamily, float fontSize, boolean preserveWhiteSpace) {
		// The text starts black; the font part gets the family and size as given.
		this.font = new FontStyle(fontFamily, fontSize, Grayscale.getBlack());
		// The default leading is 1.2 times the font size, so size 10 gives 12, with the AUTO
		// leading type.
		this.line = new LineStyle(fontSize * 1.2F, LineLeadingType.AUTO);
		this.paragraph = new ParagraphStyle(preserveWhiteSpace);
	}

	/**
	 * A copy of style (font, line and paragraph settings are copied too).
	 *
	 * @param style The style to copy.
	 */
	public FormattedTextAreaStyle(FormattedTextAreaStyle style) {
		// The font, line and paragraph parts are rebuilt rather than shared, so changing them on
		// the copy leaves the source style unchanged.
		this.font = new FontStyle(style.font);
		this.bold = style.bold;
		this.italic = style.italic;
		this.underline = style.underline;
		this.textRise = style.textRise;
		this.line = new LineStyle(style.line);
		this.paragraph = new ParagraphStyle(style.paragraph);
	}

	/**
	 * Gets the font of the family for the bold and italic settings.
	 */
	public Font getFont() {
		// Both flags go to the family, so toggling bold or italic changes the font returned
		// without replacing the face.
		return this.font.face.getFont(this.bold, this.italic);
	}

	public boolean equals(Object other) {
		if (!(other instanceof FormattedTextAreaStyle)) {
			return false;
		}
		FormattedTextAreaStyle s = (FormattedTextAreaStyle) other;
		// The face is compared by identity, not with equals; the sizes are compared with ==, and
		// the colours with equals when present, with two null colours counting as equal.
		boolean sameFont = this.font.face == s.font.face && this.font.size == s.font.size
				&& (this.font.color == null ? s.font.color == null : this.font.color.equals(s.font.color));
		return sameFont && this.bold == s.bold && this.italic == s.italic && this.underline == s.underline
				&& this.textRise == s.textRise && this.line.equals(s.line) && this.paragraph.equals(s.paragraph);
	}

	public int hashCode() {
		// Only the size, the three flags and the line and paragraph hashes are mixed. Because *
		// binds tighter than ^, the paragraph and line hashes are scaled by 31 and 17 before they
		// are XORed in. The face, the colour and the text rise do not change the hash.
		return Float.floatToIntBits(this.font.size) ^ (this.bold ? 2 : 0) ^ (this.italic ? 4 : 0)
				^ (this.underline ? 8 : 0) ^ this.paragraph.hashCode() * 31 ^ this.line.hashCode() * 17;
	}

	/**
	 * The line part of a formatted text area style: the leading and how it is
	 * applied (AUTO: from the fonts of the line, EXACTLY: the given distance
	 * between baselines). A line tag pushes a copy, its end tag pops it.
	 */
	public static class LineStyle {

		/** Distance between baselines, used when leadingType is EXACTLY. */
		public float leading;
		/** How the leading is applied. */
		public LineLeadingType leadingType = LineLeadingType.AUTO;

		/**
		 * Creates a line style.
		 *
		 * @param leading Distance between baselines.
		 * @param leadingType How the leading is applied.
		 */
		public LineStyle(float leading, LineLeadingType leadingType) {
			this.leading = leading;
			this.leadingType = leadingType;
		}

		/** A copy of style. */
		public LineStyle(LineStyle style) {
			this.leading = style.leading;
			this.leadingType = style.leadingType;
		}

		public boolean equals(Object other) {
			if (!(other instanceof LineStyle)) {
				return false;
			}
			LineStyle l = (LineStyle) other;
			// The leading types are compared by their numeric value, not by reference; a null type
			// equals only another null type.
			return leading == l.leading
					&& (leadingType == null ? l.leadingType == null : l.leadingType != null && leadingType.getValue() == l.leadingType.getValue());
		}

		public int hashCode() {
			// A null leading type counts as 0 in the hash.
			return Float.floatToIntBits(leading) ^ (leadingType == null ? 0 : leadingType.getValue());
		}
	}
}
