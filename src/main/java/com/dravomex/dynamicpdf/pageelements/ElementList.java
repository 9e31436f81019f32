/*
 * Collects the page elements that a split moves on to the next area, in the order they are added.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.PageElement;

import java.util.ArrayList;

/**
 * The page elements that a split moves to the next area (page).
 */
public class ElementList {

	private ArrayList elements = new ArrayList();

	/**
	 * Adds a page element to the list.
	 *
	 * @param element The page element.
	 */
	public void add(PageElement element) {
		this.elements.add(element);
	}
}
