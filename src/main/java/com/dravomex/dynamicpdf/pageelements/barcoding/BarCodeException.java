/*
 * Unchecked exception with a message about a barcode value that cannot be encoded or drawn, so
 * callers need not declare it.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * This class represents an exception raised when a barcode cannot be
 * encoded or drawn.
 */
public class BarCodeException extends RuntimeException {

	/**
	 * Creates an exception with the given message.
	 *
	 * @param message The message of the exception.
	 */
	public BarCodeException(String message) {
		super(message);
	}
}
