/*
 * Defines the annotation flag values a widget can carry and gives each a name for display.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * Encapsulates the flags of an annotation (the /F entry of its dictionary).
 */
public final class AnnotationFlag extends Enums {

	/** No flag. */
	public static final AnnotationFlag NONE = new AnnotationFlag(0);
	/** The annotation is neither shown nor printed. */
	public static final AnnotationFlag HIDDEN = new AnnotationFlag(2);
	/** The annotation is printed. */
	public static final AnnotationFlag PRINT = new AnnotationFlag(4);

	private AnnotationFlag(int value) {
		super(value);
	}

	/**
	 * Gets the name of the constant.
	 */
	public String getName() {
		// Known values return the constant's name, and any other value returns its number as text,
		// so the result is never null.
		switch (getValue()) {
		case 0:
			return "NONE";
		case 2:
			return "HIDDEN";
		case 4:
			return "PRINT";
		default:
			return String.valueOf(getValue());
		}
	}

	public String toString() {
		return getName();
	}
}
