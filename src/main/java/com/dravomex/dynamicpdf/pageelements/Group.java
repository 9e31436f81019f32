/*
 * Collects page elements in a list and draws them in the order they were added. Before each
 * element is drawn, its requireLicense is called with the same writer. getElements hands out the
 * live list, so changes to it change what draw renders.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

/**
 * A group of page elements that are drawn together, in the order they were
 * added.
 */
public class Group extends PageElement {

	private ArrayList elements = new ArrayList();

	/**
	 * Adds a page element to the group.
	 *
	 * @param element The page element.
	 */
	public void add(PageElement element) {
		this.elements.add(element);
	}

	/**
	 * Gets the page elements of the group.
	 */
	public ArrayList getElements() {
		return this.elements;
	}

	/**
	 * Gets the page element at the given index.
	 *
	 * @param index The index.
	 */
	public PageElement getPageElement(int index) {
		return (PageElement) this.elements.get(index);
	}

	/**
	 * Gets the number of page elements in the group.
	 */
	public int size() {
		return this.elements.size();
	}

	/**
	 * Draws the page elements of the group.
	 *
	 * @param writer The writer of the page.
	 */
	public void draw(PageWriter writer) {
		// The index loop runs over the live list, so the elements are drawn first to last.
		for (int i = 0; i < this.elements.size(); i++) {
			((PageElement) this.elements.get(i)).requireLicense(writer);
			((PageElement) this.elements.get(i)).draw(writer);
		}
	}
}
