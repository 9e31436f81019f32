/*
 * Describes a widget border as a style letter and a width, and writes it as a border style
 * dictionary into the PDF output. The five constants all have width 1. The letter constructor is
 * private, so the public constructor copies a constant's letter and gives it another width.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The border style of a form field widget (the /BS dictionary): the style
 * (the character of its PDF name: S solid, D dashed, B beveled, I inset,
 * U underline) and the width.
 */
public class BorderStyle {

	private static final byte[] borderStyleKey = {66, 83};
	private static final byte[] dashKey = {68};

	/** A solid border one point wide. */
	public static final BorderStyle SOLID = new BorderStyle('S', 1);
	/** A dashed border one point wide. */
	public static final BorderStyle DASHED = new BorderStyle('D', 1);
	/** A beveled (embossed) border one point wide. */
	public static final BorderStyle BEVELED = new BorderStyle('B', 1);
	/** An inset (engraved) border one point wide. */
	public static final BorderStyle INSET = new BorderStyle('I', 1);
	/** A line one point wide along the bottom of the field. */
	public static final BorderStyle UNDERLINE = new BorderStyle('U', 1);

	/**
	 * The letter is held as an int so that draw can write it directly as a one-byte name.
	 */
	private int type;
	private int borderWidth;

	private BorderStyle(int type, int borderWidth) {
		this.type = type;
		this.borderWidth = borderWidth;
	}

	/**
	 * Creates a border style like the given one with another width.
	 *
	 * @param style The style (one of the constants of this class).
	 * @param borderWidth The width of the border.
	 */
	public BorderStyle(BorderStyle style, int borderWidth) {
		// Only the letter is taken from the given style, and its width is replaced. A null style
		// throws a NullPointerException.
		this(style.type, borderWidth);
	}

	/** Gets the style: the character of its PDF name ('S', 'D', 'B', 'I' or 'U'). */
	public int getType() {
		return this.type;
	}

	/** Gets the width of the border. */
	public int getBorderWidth() {
		return this.borderWidth;
	}

	/**
	 * Writes the /BS entry of a widget annotation.
	 *
	 * @param writer The writer of the document.
	 */
	public void draw(DocumentWriter writer) {
		// Writes the key, then a dictionary with the width under W and the style letter as a name
		// under S. Only the dashed style also gets a dash array holding 3, which in PDF makes
		// dashes and gaps both three units long.
		writer.writeName(borderStyleKey);
		writer.writeDictionaryOpen();
		writer.writeName((byte) 'W');
		writer.writeNumber(this.borderWidth);
		writer.writeName((byte) 'S');
		// The cast keeps only the low byte of the letter, which holds the ASCII letters the
		// constants use.
		writer.writeName((byte) this.type);
		if (this.type == 'D') {
			writer.writeName(dashKey);
			writer.writeArrayOpen();
			writer.writeNumber(3);
			writer.writeArrayClose();
		}
		writer.writeDictionaryClose();
	}
}
