package uk.ac.ic.doc.automed.tml;

import uk.ac.ic.doc.automed.AutoMedException;

/**
 * Thrown when a pathway offers nothing to optimise, or when a pathway that was not optimised is
 * to be written to the repository.
 */
public class NotOptimisableException extends AutoMedException {
	/**
	 * Holds only a message; the optimiser passes on a NotFoundException's message without its
	 * cause.
	 */
	public NotOptimisableException(String msg) {
		super(msg);
	}
}
