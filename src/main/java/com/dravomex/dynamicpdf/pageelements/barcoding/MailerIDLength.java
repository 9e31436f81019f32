/*
 * Holds two constants for the digit count of an Intelligent Mail mailer ID. Each constant's value
 * is its digit count, so getValue gives the length directly. getName and toString give the
 * constant's name.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * Encapsulates the length of the mailer ID of an Intelligent Mail barcode.
 */
public final class MailerIDLength extends Enums {

	/** A six digit mailer ID. */
	public static final MailerIDLength LENGTH6 = new MailerIDLength(6);
	/** A nine digit mailer ID. */
	public static final MailerIDLength LENGTH9 = new MailerIDLength(9);

	private MailerIDLength(int value) {
		super(value);
	}

	/**
	 * Gets the name of the constant.
	 */
	public String getName() {
		// Values other than 6 and 9 come back as their number in text.
		switch (getValue()) {
		case 6:
			return "LENGTH6";
		case 9:
			return "LENGTH9";
		default:
			return String.valueOf(getValue());
		}
	}

	public String toString() {
		return getName();
	}
}
