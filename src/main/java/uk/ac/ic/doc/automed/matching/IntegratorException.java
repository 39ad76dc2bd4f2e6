/*
 * Checked exception used by Integrator steps such as selectPairs, built with a message, a cause,
 * both, or neither.
 */
package uk.ac.ic.doc.automed.matching;

public class IntegratorException extends Exception {

	public IntegratorException(String message) {
		super(message);
	}

	public IntegratorException() {
	}

	public IntegratorException(String message, Throwable cause) {
		super(message, cause);
	}

	public IntegratorException(Throwable cause) {
		super(cause);
	}

}
