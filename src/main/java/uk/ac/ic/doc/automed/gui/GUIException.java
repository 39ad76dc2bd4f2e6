package uk.ac.ic.doc.automed.gui;

import uk.ac.ic.doc.automed.AutoMedException;

/**
 * <p>Title: GUIException.java</p>
 * <p>Description: Raised when a schema can't be displayed.</p>
 * 
 */
public class GUIException extends AutoMedException {

	public GUIException(String msg, Throwable cause) {
		super(msg);
		// The superclass constructor used here takes only the message, so the cause is attached
		// afterwards.
		initCause(cause);
	}
}
