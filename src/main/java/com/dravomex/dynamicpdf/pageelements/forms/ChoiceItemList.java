/*
 * Keeps the choices of a combo box or list box in insertion order and creates their ChoiceItem
 * objects. Items can be found by index, by text or export value, or by selection state.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import java.util.ArrayList;

/**
 * The items of a combo box or a list box.
 */
public class ChoiceItemList {

	private ArrayList items = new ArrayList();

	/**
	 * Adds an item.
	 *
	 * @param itemName The text of the item.
	 * @return The new item.
	 */
	public ChoiceItem add(String itemName) {
		// The export value is null, so the text itself is exported.
		return add(itemName, null);
	}

	/**
	 * Adds an item with an export value.
	 *
	 * @param itemName The text of the item.
	 * @param exportValue The value exported when the form is submitted.
	 * @return The new item.
	 */
	public ChoiceItem add(String itemName, String exportValue) {
		ChoiceItem item = new ChoiceItem(itemName, exportValue);
		this.items.add(item);
		return item;
	}

	/** Gets the item at the given index. */
	public ChoiceItem getChoiceItem(int index) {
		return (ChoiceItem) this.items.get(index);
	}

	/**
	 * Gets the item with the given text (or export value).
	 *
	 * @param itemName The text or export value.
	 * @return The item, or null when there is none.
	 */
	public ChoiceItem getChoiceItem(String itemName) {
		for (int i = 0; i < this.items.size(); i++) {
			ChoiceItem item = (ChoiceItem) this.items.get(i);
			// Each item's text is compared first, then its export value, so the first item in list
			// order where either matches wins and later duplicates are never found. An item with
			// null text throws a NullPointerException here.
			if (item.getItemName().equals(itemName)
					|| (item.getExportValue() != null && item.getExportValue().equals(itemName))) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Gets the selected items, in list order, or null when none is selected.
	 */
	public ChoiceItem[] getSelectedItems() {
		ArrayList selected = new ArrayList();
		for (int i = 0; i < this.items.size(); i++) {
			ChoiceItem item = (ChoiceItem) this.items.get(i);
			if (item.isSelected()) {
				selected.add(item);
			}
		}
		// An empty selection gives null, not an empty array, so callers must check for null.
		if (selected.size() == 0) {
			return null;
		}
		return (ChoiceItem[]) selected.toArray(new ChoiceItem[selected.size()]);
	}

	/** Gets the index of the item, or -1. */
	public int indexOf(ChoiceItem item) {
		// Compares with equals, which ChoiceItem does not override, so only the very same object
		// is found.
		return this.items.indexOf(item);
	}

	/** Gets the number of items. */
	public int size() {
		return this.items.size();
	}
}
