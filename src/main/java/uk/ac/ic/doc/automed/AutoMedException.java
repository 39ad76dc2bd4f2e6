package uk.ac.ic.doc.automed;

/**
 * The general checked exception of the toolkit: every repository and model
 * exception extends it.
 */
public class AutoMedException extends Exception
{
	/**
	 * Constructs the exception with the given message and no cause.
	 *
	 * @param msg the detail message
	 */
	public AutoMedException(String msg)
	{
		// Only a message is carried here; a subclass that needs a cause attaches it with
		// initCause.
		super(msg);
	}
}
