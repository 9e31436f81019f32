package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds the laid-out lines of a text area in order. Items are stored untyped and cast to
 * LineElement on read.
 */
class LineElementList {

	private final FormattedTextArea textArea;
	private ArrayList items;

	private LineElementList(final FormattedTextArea textArea) {
		this.textArea = textArea;
		this.items = new ArrayList();
	}

	LineElementList(final FormattedTextArea textArea, AccessTag tag) {
		this(textArea);
	}

	public LineElement getItem(final int x) {
		return (LineElement) this.items.get(x);
	}

	public Iterator iterator() {
		return this.items.iterator();
	}

	public void addItem(LineElement lineElement) {
		this.items.add(lineElement);
	}

	/**
	 * An empty list is left untouched. Words whose fragments all have zero length end up fully
	 * trimmed, and the walk stops at the first word, from the end, that has a fragment with a
	 * positive length.
	 */
	public void prepareLastElement() {
		if (this.items.size() > 0) {
			int c = this.items.size() - 1;
			// walk back from the last line until one still ends in visible content
			if (TaggablePageElement.controlFlag != 0 || c >= 0) {
				while (!((LineElement) this.items.get(c)).getFragments()
						.trimTrailingSpaces() && --c >= 0)
					;
			}
		}
	}

	public int size() {
		return this.items.size();
	}
}
