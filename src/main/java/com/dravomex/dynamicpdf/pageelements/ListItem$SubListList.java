package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;

/**
 * The sub lists of a list item (OrderedSubList, UnorderedSubList).
 */
public class ListItem$SubListList {

	private final ListItem item;
	private ArrayList list = new ArrayList();

	ListItem$SubListList(ListItem item) {
		this.item = item;
	}

	/**
	 * Adds a sub list below the text of the item; it is one level deeper than
	 * the list of the item.
	 *
	 * @param subList The sub list.
	 */
	public void add(SubList subList) {
		subList.setLevel(this.item.getLevel() + 1);
		subList.setListItem(this.item);
		this.list.add(subList);
	}

	/** Gets the sub lists. */
	public ArrayList getList() {
		return this.list;
	}

	/** Gets the number of sub lists. */
	public int size() {
		return this.list.size();
	}
}
