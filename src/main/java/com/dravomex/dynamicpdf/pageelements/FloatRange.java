/*
 * Holds the start and end of one vertical no-split range as two package-visible fields that
 * callers read and change directly.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * A vertical range (start to end) of a SplitPointResolver in which a page
 * element must not be split.
 */
class FloatRange {

	/** The start of the range. */
	float start;
	/** The end of the range. */
	float end;

	FloatRange(SplitPointResolver resolver, float start, float end) {
		this.start = start;
		this.end = end;
	}
}
