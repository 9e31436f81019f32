/*
 * Represents one laid-out line of a formatted text area, built in three steps. addWord appends
 * words and keeps the running width and visible character count. calculatePlacement computes the
 * extra word or character spacing that a justified line needs. finalizeLine places the line below
 * a given top and stores the baseline offset, ascender and descender. The paragraph flags and the
 * line's style steer the later steps: justification is skipped for paragraph ends and hard
 * returns, and the first-line indent narrows getMaximumWidth.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineLeadingType;
import com.dravomex.dynamicpdf.TextAlign;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * One line of a formatted text area: its words (LineElement), width, the
 * paragraph flags, and once finalized, its baseline position (y offset from
 * the top of the text), ascender and descender. For justified lines it also
 * holds the word and character spacing that fill the line.
 */
public class FormattedTextArea$Line {

	private final FormattedTextArea textArea;
	private final FormattedTextArea sourceArea;
	private FormattedTextAreaStyle style;
	private boolean newParagraph;
	private boolean hardReturn = false;
	private boolean endParagraph = false;
	private ArrayList words = new ArrayList();
	private float width = 0.0F;
	/**
	 * Sum of the visible fragment lengths, not a count of words.
	 */
	private int length = 0;
	/**
	 * top, yOffset, ascender and descender stay 0 until finalizeLine sets them, so measureHeight
	 * and getYOffset mean something only after that call.
	 */
	private float top = 0.0F;
	private float yOffset = 0.0F;
	private float ascender = 0.0F;
	private float descender = 0.0F;
	private float wordSpacing = 0.0F;
	private float characterSpacing = 0.0F;

	/**
	 * Creates an empty line.
	 *
	 * @param textArea The text area the line belongs to.
	 * @param sourceArea The text area the line is laid out for.
	 * @param style The style in effect at the start of the line.
	 * @param newParagraph Whether the line starts a paragraph.
	 */
	public FormattedTextArea$Line(FormattedTextArea textArea, FormattedTextArea sourceArea,
			FormattedTextAreaStyle style, boolean newParagraph) {
		this.textArea = textArea;
		this.sourceArea = sourceArea;
		this.style = style;
		this.newParagraph = newParagraph;
	}

	/**
	 * Gets the height of the line: from the top of the line (after the space
	 * above it) to the bottom of its descender.
	 *
	 * @param line The line.
	 */
	public static float measureHeight(FormattedTextArea$Line line) {
		// Equals the leading gap above the line plus the ascender plus the descender. Example: top
		// 20, gap 2, ascender 9 and descender 3 give a yOffset of 31 and a height of 31 + 3 - 20 =
		// 14.
		return line.yOffset + line.descender - line.top;
	}

	/**
	 * Adds a word at the end of the line.
	 *
	 * @param word The word.
	 */
	public void addWord(LineElement word) {
		this.words.add(word);
		// Width and length only grow here; words put straight into the list returned by getWords
		// bypass both totals.
		this.width += word.getWidth();
		for (Iterator it = word.getFragments().iterator(); it.hasNext();) {
			this.length += ((LineFragment) it.next()).getVisibleLength();
		}
	}

	/**
	 * Computes the spacing that fills a justified line: the space left on the
	 * line is shared among its spaces, or among its characters when it has
	 * none. The last line of a paragraph is not stretched.
	 */
	public void calculatePlacement() {
		// Reset first, so a line that is no longer justified, or is computed again, keeps no old
		// spacing.
		this.wordSpacing = 0.0F;
		this.characterSpacing = 0.0F;
		if (this.style.paragraph.align != TextAlign.JUSTIFY || this.hardReturn || this.endParagraph) {
			return;
		}
		int spaces = 0;
		int characters = 0;
		float trailingSpace = 0.0F;
		int trailingCount = 0;
		for (Iterator w = this.words.iterator(); w.hasNext();) {
			LineElement word = (LineElement) w.next();
			for (Iterator f = word.getFragments().iterator(); f.hasNext();) {
				LineFragment fragment = (LineFragment) f.next();
				spaces += fragment.getVisibleSpaceCount();
				characters += fragment.getVisibleLength();
				// Overwritten on every fragment, so after the loops these describe the last
				// fragment of the last word, that is, the spaces at the line's end.
				trailingCount = fragment.getVisibleSpaceCount();
				// A trimmed fragment adds no trailing width to subtract.
				trailingSpace = fragment.isTrimmed() ? 0.0F : fragment.getSpaceWidth();
			}
		}
		// spaces at the end of the line are not stretched
		spaces -= trailingCount;
		// Example: maximum 200, width 180, an untrimmed trailing space of 5, and 4 spaces of which
		// 1 trails. Then extra = 200 - 175 = 25 and wordSpacing = 25 / 3, about 8.33.
		float extra = getMaximumWidth() - (this.width - trailingSpace);
		// A line that already fills or overflows its width gets no spacing.
		if (extra <= 0.0F) {
			return;
		}
		if (spaces > 0) {
			this.wordSpacing = extra / spaces;
		} else if (characters - trailingCount > 1) {
			// Divides by the gaps between characters: 10 characters with none trailing share the
			// space over 9 gaps. A single character or an empty line gets no spacing.
			this.characterSpacing = extra / (characters - trailingCount - 1);
		}
	}

	/**
	 * Places the line below the given position: computes the ascender and
	 * descender from the fonts of its words and the baseline from the leading.
	 *
	 * @param top The position of the top of the line (the bottom of the line above).
	 * @return The position of the bottom of this line.
	 */
	public float finalizeLine(float top) {
		float maxAscender = 0.0F;
		float maxDescender = 0.0F;
		float maxLeading = 0.0F;
		boolean any = false;
		for (Iterator w = this.words.iterator(); w.hasNext();) {
			LineElement word = (LineElement) w.next();
			for (Iterator f = word.getFragments().iterator(); f.hasNext();) {
				FormattedTextAreaStyle fragmentStyle = ((LineFragment) f.next()).getStyle();
				Font font = fragmentStyle.getFont();
				float size = fragmentStyle.font.size;
				// A positive text rise lifts the fragment and adds to the ascender; a negative one
				// lowers it and adds its size to the descender.
				float a = font.getAscender(size) + (fragmentStyle.textRise > 0.0F ? fragmentStyle.textRise : 0.0F);
				// The font descender is negated so the stored descender is a positive distance, as
				// getDescender states.
				float d = -font.getDescender(size) - (fragmentStyle.textRise < 0.0F ? fragmentStyle.textRise : 0.0F);
				float l = font.getDefaultLeading(size);
				maxAscender = Math.max(maxAscender, a);
				maxDescender = Math.max(maxDescender, d);
				maxLeading = Math.max(maxLeading, l);
				any = true;
			}
		}
		// A line with no fragments still takes its height from the style at its start, so an empty
		// line takes up space.
		if (!any) {
			Font font = this.style.getFont();
			float size = this.style.font.size;
			maxAscender = font.getAscender(size);
			maxDescender = -font.getDescender(size);
			maxLeading = font.getDefaultLeading(size);
		}
		float lineHeight = maxLeading;
		// EXACTLY replaces the fonts' default leading with the style's fixed value; any other
		// leading type keeps the largest default leading among the fragments.
		if (this.style.line.leadingType == LineLeadingType.EXACTLY) {
			lineHeight = this.style.line.leading;
		}
		this.top = top;
		this.ascender = maxAscender;
		this.descender = maxDescender;
		// the space the leading adds goes above the line, except above the first one
		float extra = top > 0.0F ? lineHeight - (maxAscender + maxDescender) : 0.0F;
		this.yOffset = top + extra + maxAscender;
		// The returned bottom is the top for the next line's finalizeLine call, so lines must be
		// finalized in order from the first.
		return this.yOffset + maxDescender;
	}

	/** Gets the ascender of the line (above the baseline). */
	public float getAscender() {
		return this.ascender;
	}

	/** Gets the descender of the line (below the baseline, positive). */
	public float getDescender() {
		return this.descender;
	}

	/** Gets the character spacing of a justified line. */
	public float getCharacterSpacing() {
		return this.characterSpacing;
	}

	/** Gets the word spacing of a justified line. */
	public float getWordSpacing() {
		return this.wordSpacing;
	}

	/** Tells whether the line ends a paragraph. */
	public boolean getEndParagraph() {
		return this.endParagraph;
	}

	/** Sets whether the line ends a paragraph. */
	public void setEndParagraph(boolean endParagraph) {
		this.endParagraph = endParagraph;
	}

	/** Tells whether the line ends with a line break. */
	public boolean getHardReturn() {
		return this.hardReturn;
	}

	/** Sets whether the line ends with a line break. */
	public void setHardReturn(boolean hardReturn) {
		this.hardReturn = hardReturn;
	}

	/** Tells whether the line starts a paragraph. */
	public boolean getNewParagraph() {
		return this.newParagraph;
	}

	/** Sets whether the line starts a paragraph. */
	public void setParagraphStart(boolean newParagraph) {
		this.newParagraph = newParagraph;
	}

	/** Gets the number of characters (with spaces) on the line. */
	public int getLength() {
		return this.length;
	}

	/**
	 * Gets the width available for the words of the line: the width of the
	 * text area less the indents of the paragraph.
	 */
	public float getMaximumWidth() {
		// Example: width 300, left and right indents of 10, and a first-line indent of 20 on a new
		// paragraph give 260; later lines get 280.
		float maximum = this.textArea.getWidth() - this.style.paragraph.leftIndent - this.style.paragraph.rightIndent;
		if (this.newParagraph) {
			maximum -= this.style.paragraph.indent;
		}
		return maximum;
	}

	/** Gets the width of the words on the line. */
	public float getWidth() {
		return this.width;
	}

	/** Gets the style in effect at the start of the line. */
	public FormattedTextAreaStyle getStyle() {
		return this.style;
	}

	/**
	 * Sets the style of the line (a paragraph or line tag at its start).
	 *
	 * @param style The style.
	 * @param firstLine Whether this is the first line of the text, which
	 * always starts a paragraph.
	 */
	public void setStyle(FormattedTextAreaStyle style, boolean firstLine) {
		this.style = style;
		// A false firstLine leaves the existing paragraph flag as it is rather than clearing it.
		if (firstLine) {
			this.newParagraph = true;
		}
	}

	/** Gets the y offset of the baseline from the top of the text. */
	public float getYOffset() {
		return this.yOffset;
	}

	/** Gets the words of the line (LineElement). */
	public ArrayList getWords() {
		// Returns the live list, so changes made through it affect this line.
		return this.words;
	}
}
