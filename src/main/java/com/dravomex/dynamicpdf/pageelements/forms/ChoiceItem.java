/*
 * Holds the text, the optional export value and the selection state of one choice, created through
 * ChoiceItemList.add.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

/**
 * An item of a combo box or a list box: the text shown and the value
 * exported when the form is submitted (null: the text itself).
 */
public class ChoiceItem {

	private String itemName;
	private String exportValue;
	/**
	 * Starts unselected; ChoiceItemList.getSelectedItems reads this flag.
	 */
	private boolean selected = false;

	ChoiceItem(String itemName, String exportValue) {
		this.itemName = itemName;
		this.exportValue = exportValue;
	}

	/** Gets the text of the item. */
	public String getItemName() {
		return this.itemName;
	}

	/** Gets the export value of the item, or null when it is the text. */
	public String getExportValue() {
		return this.exportValue;
	}

	/** Tells whether the item is selected. */
	public boolean isSelected() {
		return this.selected;
	}

	/** Sets whether the item is selected. */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
