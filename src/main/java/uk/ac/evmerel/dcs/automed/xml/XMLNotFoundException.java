/*
 * XMLException subtype, so handlers for XMLException also catch it; a given cause is attached
 * through initCause.
 */
package uk.ac.evmerel.dcs.automed.xml;

public class XMLNotFoundException extends XMLException {
	
	private static final long serialVersionUID = 1L;

	public XMLNotFoundException(String message) {
		super(message);
	}

	public XMLNotFoundException(String message, Exception cause) {
		super(message);
		initCause(cause);
	}
}
