/*
 * Checked exception holding a message; the second constructor attaches its cause through initCause
 * instead.
 */
package uk.ac.evmerel.dcs.automed.xml;

public class XMLException extends Exception{

	private static final long serialVersionUID = 1L;
	
	public XMLException(String message){
		super(message);
	}
	
	public XMLException(String message, Exception cause){
		super(message);
		initCause(cause);
	}

}
