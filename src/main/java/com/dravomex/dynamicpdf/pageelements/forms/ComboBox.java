/*
 * Defines a combo box field: its items, whether typing is allowed, and the field flags that follow
 * from that. draw converts the field's position to PDF coordinates and passes a new widget to
 * FormElement.place. place decides from the form's output mode whether the widget becomes an
 * annotation or is drawn into the page.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.forms.FormFieldFlagsConstant;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A combo box form field placed on a page. Drawing it adds its widget
 * (a ComboBoxWidget) to the form of the document and to the annotations of the
 * page; when the form is flattened, its appearance is drawn into the page
 * instead; a removed form leaves the page as it is.
 */
public class ComboBox extends FormElement {

	private ChoiceItemList items = new ChoiceItemList();
	private boolean editable = false;

	/**
	 * Creates a combo box.
	 *
	 * @param name The name of the form field.
	 * @param x X coordinate of the field.
	 * @param y Y coordinate of the top of the field.
	 * @param width Width of the field.
	 * @param height Height of the field.
	 */
	public ComboBox(String name, float x, float y, float width, float height) {
		super(name, x, y, width, height);
	}

	/** Gets the items of the field. */
	public ChoiceItemList getItems() {
		return this.items;
	}

	/** Sets whether the field accepts typed values. */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/** Gets the field flags: the combo flag, and the edit flag when the field accepts typed values. */
	public int getFieldFlag() {
		// The combo flag is always set, and the edit flag is ORed in only when the field is
		// editable.
		return this.editable ? (FormFieldFlagsConstant.COMBO | FormFieldFlagsConstant.EDIT) : FormFieldFlagsConstant.COMBO;
	}

	/**
	 * Draws the field: registers its widget with the form and the page.
	 *
	 * @param writer The writer of the page.
	 */
	public void draw(PageWriter writer) {
		Dimensions dimensions = writer.getDimensions();
		// The converted top is used as it is, and the widget also receives top minus height and
		// left plus width, the other two edges of the field.
		float left = dimensions.getPdfX(getX());
		float top = dimensions.getPdfY(getY());
		place(writer, new ComboBoxWidget(getName(), this, getWidth(), getHeight(),
				top - getHeight(), left, left + getWidth(), top, writer.getPageNumber()));
	}
}
