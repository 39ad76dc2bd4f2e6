/*
 * Checked exception with constructors for no detail, for a message, and for a message together
 * with its cause.
 */
package uk.ac.ic.doc.automed.matching;

public class RelationshipConflictException extends Exception {

	public RelationshipConflictException(String message) {
		super(message);
	}

	public RelationshipConflictException() {
	}

	public RelationshipConflictException(String message, Throwable cause) {
		super(message, cause);
	}
}
