/*
 * Unchecked exception carrying a message about a table that cannot be built or laid out, so
 * callers need not declare it.
 */
package com.dravomex.dynamicpdf.pageelements;

/**
 * This class represents an exception raised when a table cannot be built or
 * laid out (for instance a cell that spans more columns than the table has).
 */
public class TableException extends RuntimeException {

	/**
	 * Creates an exception with the given message.
	 *
	 * @param message The message of the exception.
	 */
	public TableException(String message) {
		super(message);
	}
}
