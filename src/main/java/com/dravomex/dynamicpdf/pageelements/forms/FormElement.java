/*
 * Holds what every form field element shares: name, layout box, text and border appearance, tool
 * tip, mapping name and visibility. Subclasses supply getFieldFlag and build a widget in draw.
 * place then adds that widget to the document's form and, depending on the form's output mode,
 * adds it to the page's annotations or draws it straight into the page. A new element starts with
 * 12-point black text, a black solid one-point border, no background, no rotation, and is visible.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.Form;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Base class of the form field page elements (combo box, list box): the name
 * of the field, its place on the page, its font and colors, border, tool
 * tip and mapping name.
 */
public abstract class FormElement extends PageElement {

	/** Control-flow switch consulted by the form field classes; zero unless set. */
	public static int flowFlag;

	private String name;
	/**
	 * The box as given by the caller, with y at the top edge in layout coordinates; draw converts
	 * it through the page's Dimensions.
	 */
	private float x;
	private float y;
	private float width;
	private float height;
	private Font font = null;
	private float fontSize = 12.0F;
	private DeviceColor textColor = Grayscale.getBlack();
	private DeviceColor borderColor = Grayscale.getBlack();
	private RgbColor backgroundColor = null;
	private BorderStyle borderStyle = BorderStyle.SOLID;
	private String toolTip = null;
	private String mappingName = null;
	private int rotate = 0;
	private boolean visible = true;

	/**
	 * Creates a form element.
	 *
	 * @param name The name of the form field.
	 * @param x X coordinate of the field.
	 * @param y Y coordinate of the top of the field.
	 * @param width Width of the field.
	 * @param height Height of the field.
	 */
	protected FormElement(String name, float x, float y, float width, float height) {
		this.name = name;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** Gets the name of the form field. */
	public String getName() {
		return this.name;
	}

	/** Gets the X coordinate of the field. */
	public float getX() {
		return this.x;
	}

	/** Gets the Y coordinate of the top of the field. */
	public float getY() {
		return this.y;
	}

	/** Gets the width of the field. */
	public float getWidth() {
		return this.width;
	}

	/** Gets the height of the field. */
	public float getHeight() {
		return this.height;
	}

	/** Gets the font of the text, or null for the default font of the form. */
	public Font getFont() {
		return this.font;
	}

	/** Sets the font of the text. */
	public void setFont(Font font) {
		this.font = font;
	}

	/** Gets the font size of the text (0: fit to the field). */
	public float getFontSize() {
		return this.fontSize;
	}

	/** Gets the color of the text. */
	public DeviceColor getTextColor() {
		return this.textColor;
	}

	/** Gets the color of the border, or null for no border. */
	public DeviceColor getBorderColor() {
		return this.borderColor;
	}

	/** Gets the background color, or null for none. */
	public RgbColor getBackgroundColor() {
		return this.backgroundColor;
	}

	/** Gets the border style. */
	public BorderStyle getBorderStyle() {
		return this.borderStyle;
	}

	/** Gets the tool tip (the alternate name of the field), or null. */
	public String getToolTip() {
		return this.toolTip;
	}

	/** Gets the mapping name (the name used when the form is exported), or null. */
	public String getMappingName() {
		return this.mappingName;
	}

	/** Gets the rotation of the field, in degrees. */
	public int getRotate() {
		return this.rotate;
	}

	/** Tells whether the field is shown. */
	public boolean isVisible() {
		return this.visible;
	}

	/** Gets the annotation flags of the widget: printed, or hidden when not visible. */
	public AnnotationFlag getAnnotationFlag() {
		// Visible fields are printed, and hidden fields get HIDDEN, which also keeps them from
		// printing. No other flag is returned.
		return this.visible ? AnnotationFlag.PRINT : AnnotationFlag.HIDDEN;
	}

	/** Gets the field flags (the /Ff entry) of the field. */
	public abstract int getFieldFlag();

	/**
	 * Adds the widget of the field to the form of the document and, as the form is output,
	 * to the annotations of the page or flattened into the page; a removed form leaves the page as it is.
	 *
	 * @param writer The writer of the page.
	 * @param widget The widget of the field.
	 */
	void place(PageWriter writer, FormField widget) {
		// The widget is added to the form's fields in every case, before the output mode is
		// checked.
		Form form = writer.getDocument().getDocumentForm();
		form.getFields().add(widget);
		// FLATTEN draws the appearance into the page content, and RETAIN adds the widget to the
		// page's annotations. Any other mode does neither, so nothing of the field appears on the
		// page, although it stays in the form's field list.
		if (form.getOutput() == FormOutput.FLATTEN) {
			widget.drawToPage(writer);
		} else if (form.getOutput() == FormOutput.RETAIN) {
			writer.getAnnotations().add(widget);
		}
	}
}
