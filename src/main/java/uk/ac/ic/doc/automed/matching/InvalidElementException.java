/*
 * Checked exception that can be built with no detail, with a message, or with a message and a
 * cause.
 */
package uk.ac.ic.doc.automed.matching;

public class InvalidElementException extends Exception {

	public InvalidElementException(String message) {
		super(message);
	}

	public InvalidElementException() {
	}

	public InvalidElementException(String message, Throwable cause) {
		super(message, cause);
	}
}
