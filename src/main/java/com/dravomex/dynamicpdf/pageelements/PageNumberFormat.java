/*
 * Turns a page-label pattern into a list of segments once, then fills those segments with page and
 * section numbers on each formatLabel call. The constructor scans for %% markers (%%CP%%, %%TP%%,
 * %%SP%%, %%ST%%, each also in a form with a one-character style such as %%CP(i)%%, plus %%PR%%).
 * It cuts the literal text between them into segments and sums a buffer length. formatLabel copies
 * each segment's literal text from the shared pattern array, then appends the number or prefix
 * that the segment's region type selects, growing the output through fit. length is shared state:
 * the constructor sets it, and formatLabel and fit only ever raise it, so it grows across calls.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.IntRef;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.PageNumberGenerator;
import com.dravomex.dynamicpdf.Section;

import java.util.ArrayList;

class PageNumberFormat {

	private final PageNumberingLabel label;

	/**
	 * Ordered LabelSegment entries, each naming a run of literal pattern text by start and length,
	 * plus the placeholder that follows it, if any.
	 */
	private ArrayList segments;

	/**
	 * Chars to allocate for the output: the pattern length plus the extra room reserved for each
	 * styled placeholder, raised later by formatLabel and fit.
	 */
	private int length;

	/**
	 * Set only by %%ST%% placeholders, in either form.
	 */
	private boolean usesSectionField;

	/**
	 * Count of %%PR%% placeholders; formatLabel reserves room for one section prefix per
	 * reference.
	 */
	private int pageRefCount;

	private PageNumberGenerator formatter;

	/**
	 * Segments hold offsets into this array rather than copies of the text, so formatLabel reads
	 * the literal text from here on every call.
	 */
	private char[] pattern;

	private char[] buffer;

	/**
	 * Style values 1 to 4 map to lowercase letters, uppercase letters, lowercase Roman and
	 * uppercase Roman; any other value falls back to numeric.
	 */
	private NumberingType toNumberingType(NumberingStyle numberingStyle) {
		switch (numberingStyle.getValue()) {
		case 1:
			return NumberingType.ALPHABETIC_LOWER_CASE;
		case 2:
			return NumberingType.ALPHABETIC_UPPER_CASE;
		case 3:
			return NumberingType.ROMAN_LOWER_CASE;
		case 4:
			return NumberingType.ROMAN_UPPER_CASE;
		default:
			return NumberingType.NUMERIC;
		}
	}

	// reserves extra room in the buffer for the given numbering style
	private void addPlaceholderLength(char c) {
		final int flag = TaggablePageElement.controlFlag;
		// Letters get 2 extra chars and Roman numerals 6; any other style char reserves nothing,
		// so its numbers rely on fit to grow the output.
		switch (c) {
		case 'A':
			this.length += 2;
			if (flag == 0)
				break;
		case 'a':
			this.length += 2;
			if (flag == 0)
				break;
		case 'i':
			this.length += 6;
			if (flag == 0)
				break;
			this.length += 6;
			break;
		case 'I':
			this.length += 6;
			break;
		}
	}

	PageNumberFormat(PageNumberingLabel label, char[] pattern) {
		final int flag = TaggablePageElement.controlFlag;
		this.label = label;
		this.segments = new ArrayList();
		int start = 0;
		this.length = 0;
		this.usesSectionField = false;
		this.pageRefCount = 0;
		this.formatter = null;
		this.pattern = pattern;
		// Scanning starts at index 1 because each test looks back at x-1 for the first '%' of a
		// pair; with controlFlag at 0, a pattern of 0 or 1 chars skips the loop.
		int x = 1;
		if (flag != 0 || x < pattern.length) {
			do {
				// x sits on the second '%' of a pair, so a placeholder name starts at x+1 and the
				// literal before it ends at x-2, which is why the segments below use x - start - 1
				// as their length.
				if (pattern[x] == '%' && pattern[x - 1] == '%') {
					placeholder: {
						// For %%% the literal runs through the first '%' (length x - start) and
						// the next segment starts at the third '%', so the second '%' is dropped
						// from the output.
						if (x + 1 < pattern.length && pattern[x + 1] == '%') {
							this.segments.add(new LabelSegment(start, x - start));
							++x;
							if (flag == 0)
								break placeholder;
							start = x;
						}
						if (x + 4 < pattern.length && pattern[x + 1] == 'C'
								&& pattern[x + 2] == 'P') {
							// Short form, e.g. %%CP%%: x += 5 lands just past the closing %%, and
							// the start = x after the block makes the next literal begin there.
							if (pattern[x + 3] == '%' && pattern[x + 4] == '%') {
								this.segments.add(new LabelSegment(start, x
										- start - 1, NumberingType.NUMERIC,
										LabelRegionType.CURRENT));
								x += 5;
								if (flag == 0)
									break placeholder;
								start = x;
							}
							// Long form %%CP(c)%%, where c at x+4 is the style char; any other
							// shape stays literal text, because continue skips the start = x
							// update.
							if (pattern[x + 3] != '('
									|| pattern[x + 5] != ')'
									|| pattern[x + 6] != '%'
									|| pattern[x + 7] != '%')
								continue;
							this.segments.add(new LabelSegment(start, x - start
									- 1, pattern[x + 4], LabelRegionType.CURRENT));
							this.addPlaceholderLength(pattern[x + 4]);
							x += 8;
							if (flag == 0)
								break placeholder;
							start = x;
						}
						if (x + 4 < pattern.length && pattern[x + 1] == 'T'
								&& pattern[x + 2] == 'P') {
							if (pattern[x + 3] == '%' && pattern[x + 4] == '%') {
								this.segments.add(new LabelSegment(start, x
										- start - 1, NumberingType.NUMERIC,
										LabelRegionType.TOTAL));
								x += 5;
								if (flag == 0)
									break placeholder;
								start = x;
							}
							if (pattern[x + 3] != '('
									|| pattern[x + 5] != ')'
									|| pattern[x + 6] != '%'
									|| pattern[x + 7] != '%')
								continue;
							this.segments.add(new LabelSegment(start, x - start
									- 1, pattern[x + 4], LabelRegionType.TOTAL));
							this.addPlaceholderLength(pattern[x + 4]);
							x += 8;
							if (flag == 0)
								break placeholder;
							start = x;
						}
						// The short %%SP%% form carries NumberingType.NONE rather than NUMERIC.
						if (x + 4 < pattern.length && pattern[x + 2] == 'P'
								&& pattern[x + 1] == 'S') {
							if (pattern[x + 3] == '%' && pattern[x + 4] == '%') {
								this.segments.add(new LabelSegment(start, x
										- start - 1, NumberingType.NONE,
										LabelRegionType.SECTION));
								x += 5;
								if (flag == 0)
									break placeholder;
								start = x;
							}
							if (pattern[x + 3] != '('
									|| pattern[x + 5] != ')'
									|| pattern[x + 6] != '%'
									|| pattern[x + 7] != '%')
								continue;
							this.segments.add(new LabelSegment(start, x - start
									- 1, pattern[x + 4], LabelRegionType.SECTION));
							this.addPlaceholderLength(pattern[x + 4]);
							x += 8;
							if (flag == 0)
								break placeholder;
							start = x;
						}
						if (x + 4 < pattern.length && pattern[x + 2] == 'T'
								&& pattern[x + 1] == 'S') {
							if (pattern[x + 3] == '%' && pattern[x + 4] == '%') {
								this.segments.add(new LabelSegment(start, x
										- start - 1, NumberingType.NONE,
										LabelRegionType.SECTION_TOTAL));
								x += 5;
								this.usesSectionField = true;
								if (flag == 0)
									break placeholder;
								start = x;
							}
							if (pattern[x + 3] != '('
									|| pattern[x + 5] != ')'
									|| pattern[x + 6] != '%'
									|| pattern[x + 7] != '%')
								continue;
							this.segments
									.add(new LabelSegment(start, x - start - 1,
											pattern[x + 4],
											LabelRegionType.SECTION_TOTAL));
							this.addPlaceholderLength(pattern[x + 4]);
							x += 8;
							this.usesSectionField = true;
							if (flag == 0)
								break placeholder;
							start = x;
						}
						// %%PR%% has only a short form; each one counts toward the prefix room
						// reserved in formatLabel.
						if (x + 4 >= pattern.length || pattern[x + 1] != 'P'
								|| pattern[x + 2] != 'R' || pattern[x + 3] != '%'
								|| pattern[x + 4] != '%')
							continue;
						this.segments.add(new LabelSegment(start, x - start - 1,
								NumberingType.NONE, LabelRegionType.PAGE_REF));
						x += 5;
						++this.pageRefCount;
					}
					start = x;
				}
			} while (++x < pattern.length);
		}
		// Text after the last placeholder, or the whole pattern when no placeholder matched,
		// becomes a final literal segment.
		if (start < pattern.length) {
			this.segments.add(new LabelSegment(start, x - start));
		}
		// Example: "Page %%CP(i)%%" has 14 chars and reserves 6 more for Roman numerals, so length
		// becomes 20.
		this.length += pattern.length;
		this.buffer = new char[this.length];
	}

	static boolean usesSectionField(PageNumberFormat pageNumberFormat) {
		return pageNumberFormat.usesSectionField;
	}

	boolean usesSectionField() {
		return this.usesSectionField;
	}

	char[] formatLabel(final Section section, IntRef ref,
			final int pageCurrent, final int sectionCurrent,
			final int sectionTotal) {
		// Passes sectionCurrent again as the page total, so any segment that reads the page total
		// gets sectionCurrent through this overload.
		return this.formatLabel(section, ref, pageCurrent, sectionCurrent,
				sectionTotal, sectionCurrent);
	}

	char[] formatLabel(final Section section, IntRef ref,
			final int pageCurrent, final int sectionCurrent,
			final int sectionTotal, final int pageTotal) {
		final int flag = TaggablePageElement.controlFlag;
		if (section != null) {
			// Makes room for one prefix per %%PR%% segment, since the prefix copy in case 4 does
			// not go through fit; this is added to length on every call.
			this.length += section.getPrefix().length() * this.pageRefCount;
		}
		// The output may end up longer than the text it holds; callers read the number of used
		// chars from ref.
		char[] array = new char[this.length];
		final int size = this.segments.size();
		int x = 0;
		int num = 0;
		if (flag != 0 || x < size) {
			do {
				final LabelSegment labelSegment = (LabelSegment) this.segments
						.get(x);
				// Grows the array before the literal copy when it would overflow, as happens after
				// a style char that reserved nothing.
				array = this.fit(array, num + labelSegment.length);
				System.arraycopy(this.pattern, labelSegment.start, array, num,
						labelSegment.length);
				num += labelSegment.length;
				char[] array2 = null;
				// Each number branch builds a new PageNumberGenerator for its numbering type and
				// keeps it in formatter, so only the last one built stays there.
				switch (labelSegment.regionType.getValue()) {
				case 0:
					this.formatter = new PageNumberGenerator(
							labelSegment.numberingType);
					array2 = this.formatter.getNumber(pageCurrent);
					break;
				case 1:
					NumberingType numberingType1 = labelSegment.numberingType;
					// A numbering type with value 7 takes its style from the section, or numeric
					// when there is no section; cases 2 and 3 do the same for the section and page
					// totals.
					if (numberingType1.getValue() == 7) {
						numberingType1 = section == null ? NumberingType.NUMERIC
								: this.toNumberingType(section.getNumberingStyle());
					}
					this.formatter = new PageNumberGenerator(
							numberingType1);
					array2 = this.formatter.getNumber(sectionCurrent);
					break;
				case 2:
					NumberingType numberingType = labelSegment.numberingType;
					// take the numbering style from the section
					if (numberingType.getValue() == 7) {
						if (section == null) {
							numberingType = NumberingType.NUMERIC;
							if (flag != 0) {
								numberingType = this
										.toNumberingType(section
												.getNumberingStyle());
							}
						} else {
							numberingType = this.toNumberingType(section
									.getNumberingStyle());
						}
					}
					this.formatter = new PageNumberGenerator(
							numberingType);
					array2 = this.formatter.getNumber(sectionTotal);
					break;
				case 3:
					NumberingType numberingType2 = labelSegment.numberingType;
					if (numberingType2.getValue() == 7) {
						if (section == null) {
							numberingType2 = NumberingType.NUMERIC;
							if (flag != 0) {
								numberingType2 = this
										.toNumberingType(section
												.getNumberingStyle());
							}
						} else {
							numberingType2 = this.toNumberingType(section
									.getNumberingStyle());
						}
					}
					this.formatter = new PageNumberGenerator(
							numberingType2);
					array2 = this.formatter.getNumber(pageTotal);
					break;
				case 4:
					// Inserts the section prefix, or nothing when section is null, relying on the
					// room reserved at the start instead of on fit.
					if (section == null)
						break;
					char[] prefix = section.getPrefix().toCharArray();
					System.arraycopy(prefix, 0, array, num, prefix.length);
					num += prefix.length;
					break;
				default:
					break;
				}
				if (array2 != null) {
					array = this.fit(array, num + array2.length);
					System.arraycopy(array2, 0, array, num, array2.length);
					num += array2.length;
				}
			} while (++x < size);
		}
		// ref gets the count of chars written; anything past it in the returned array is unused
		// room.
		ref.value = num;
		return array;
	}

	/**
	 * Returns the array grown to hold count characters if it is shorter. The array is grown to fit
	 * exactly: with num 9, a 4-char value and an array of 12, the new array holds 13. length is
	 * raised as well, so later calls start at that size.
	 */
	private char[] fit(final char[] array, final int count) {
		if (count <= array.length) {
			return array;
		}
		final char[] grown = new char[count];
		System.arraycopy(array, 0, grown, 0, array.length);
		this.length = count;
		return grown;
	}
}
