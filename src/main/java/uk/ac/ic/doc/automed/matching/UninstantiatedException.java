package uk.ac.ic.doc.automed.matching;

/**
 * Exception that is raised when an element is needed for further processing, but which is identified as Uninstantiated
 * 
 */
public class UninstantiatedException extends Exception {

	/**
	 * Creates a UninstantiatedException with no information
	 */
	public UninstantiatedException() {
		super();
	}

	/**
	 * Creates a UninstantiatedException with an informative String
	 * 
	 * @param message
	 */
	public UninstantiatedException(String message) {
		// Thrown by Util for null or empty input, so callers can tell missing data apart from an
		// I/O failure.
		super(message);
	}

	/**
	 * Creates a UninstantiatedException with an informative String and a linked exception
	 * 
	 * @param message
	 * @param cause
	 */
	public UninstantiatedException(String message, Throwable cause) {
		super(message, cause);
	}
}
