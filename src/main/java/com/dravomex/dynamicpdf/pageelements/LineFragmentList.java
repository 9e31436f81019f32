package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;
import java.util.Iterator;

class LineFragmentList {

	private final FormattedTextArea textArea;

	private ArrayList items;

	private LineFragmentList(final FormattedTextArea textArea) {
		this.textArea = textArea;
		this.items = new ArrayList();
	}

	LineFragmentList(final FormattedTextArea textArea, AccessTag tag) {
		this(textArea);
	}

	public LineFragment getItem(final int x) {
		return (LineFragment) this.items.get(x);
	}

	public Iterator iterator() {
		return this.items.iterator();
	}

	public void addItem(LineFragment fragment) {
		this.items.add(fragment);
	}

	/**
	 * Trims fragments from the last one backwards. It stops at the first with a positive length,
	 * which is itself trimmed, and returns true only then. An empty list returns false. So does a
	 * list whose lengths are all zero, after trimming every fragment.
	 */
	public boolean trimTrailingSpaces() {
		final boolean b = false;
		if (this.items.size() > 0) {
			int c = this.items.size() - 1;
			if (TaggablePageElement.controlFlag != 0 || c >= 0) {
				do {
					((LineFragment) this.items.get(c)).setTrimmed(true);
					if (((LineFragment) this.items.get(c)).getLength() > 0) {
						return true;
					}
				} while (--c >= 0);
			}
		}
		return b;
	}

	public int size() {
		return this.items.size();
	}
}
