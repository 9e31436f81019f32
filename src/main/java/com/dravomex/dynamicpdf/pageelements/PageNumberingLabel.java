/*
 * Draws one line of page numbering text whose placeholders are filled in at draw time. The values
 * come from the writer's page number, the document's page count and the section the page falls in.
 * draw finds that section and has PageNumberFormat build the characters. It then measures the used
 * part, places it within the width by alignment, and writes it as one text run. All layout values
 * come from the constructor, and the text color is black by default.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.IntRef;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.Section;
import com.dravomex.dynamicpdf.SectionList;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A line of text that shows page numbers: the placeholders of its text
 * (%%CP%% current page, %%TP%% total pages, ...) are replaced when the page is
 * drawn.
 */
public class PageNumberingLabel extends PageElement {

	private String text;
	private float x;
	private float y;
	private float width;
	private Font font;
	private float fontSize;
	private TextAlign align;
	private Color textColor = Grayscale.getBlack();

	/**
	 * Creates a page numbering label.
	 *
	 * @param text The text with its placeholders.
	 * @param x X coordinate of the label.
	 * @param y Y coordinate of the top of the label.
	 * @param width Width of the label.
	 * @param font Font of the text.
	 * @param fontSize Font size of the text.
	 * @param align Alignment of the text in the width.
	 */
	public PageNumberingLabel(String text, float x, float y, float width, Font font, float fontSize, TextAlign align) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.width = width;
		this.font = font;
		this.fontSize = fontSize;
		this.align = align;
	}

	/**
	 * Draws the label with the numbers of the page.
	 *
	 * @param writer The writer of the page.
	 */
	public void draw(PageWriter writer) {
		// A new formatter is built on every draw from the label text, so each page gets its own
		// numbers.
		PageNumberFormat format = new PageNumberFormat(this, this.text.toCharArray());
		int page = writer.getPageNumber();
		// The total counts every page of the document, regardless of sections.
		int total = writer.getDocument().getPages().size();
		// the last section that starts at or before the page (sections are kept in page order)
		SectionList sections = writer.getDocument().getSections();
		Section section = null;
		// If no section starts before the page, section stays null and the section numbers equal
		// the document ones.
		int sectionPage = page;
		int sectionTotal = total;
		for (int i = 0; i < sections.count() && sections.get(i).getPageIndex() < page; i++) {
			section = sections.get(i);
			// Example: a section with page index 2 and starting number 1 gives, for page number 5,
			// 1 + 5 - 1 - 2 = 3.
			sectionPage = section.getStartingPageNumber() + page - 1 - section.getPageIndex();
			// Example: if the next section has page index 6, a section at index 2 spans 6 - 2 = 4
			// pages; the last section uses the document's page count instead.
			sectionTotal = (i + 1 < sections.count() ? sections.get(i + 1).getPageIndex() : total) - section.getPageIndex();
		}
		// formatLabel reports in used how many characters of the returned array are text. Only
		// that many are copied, so the measured width and the written run leave out any spare
		// room.
		IntRef used = new IntRef(0);
		char[] label = format.formatLabel(section, used, page, sectionPage, sectionTotal, total);
		char[] shown = new char[used.value];
		System.arraycopy(label, 0, shown, 0, used.value);
		float textWidth = this.font.getTextWidth(shown, this.fontSize);
		// Left alignment keeps x. For example, with width 200 and text width 50, a centered label
		// starts at x + 75 and a right-aligned one at x + 150. A text wider than the width starts
		// left of x.
		float left = this.x;
		if (this.align == TextAlign.CENTER) {
			left += (this.width - textWidth) / 2.0F;
		} else if (this.align == TextAlign.RIGHT) {
			left += this.width - textWidth;
		}
		// Text mode, color and font are set before the text is positioned and shown, because
		// showing text uses the current font.
		writer.setTextMode();
		writer.setFillColor(this.textColor);
		writer.setFont(this.font, this.fontSize);
		// y is the top of the label, so the font's ascender at this size is added to reach the
		// baseline.
		writer.write_Tm(left, this.y + this.font.getAscender(this.fontSize));
		writer.write_Tj_(shown, 0, shown.length, false);
	}
}
