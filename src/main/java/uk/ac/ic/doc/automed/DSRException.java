package uk.ac.ic.doc.automed;

/**
 * Raised by the data source registry (DSR) when a data source is unknown or
 * cannot be reached, or when a console command cannot be dispatched.
 */
public class DSRException extends AutoMedException
{
	/**
	 * Passes the message unchanged to AutoMedException.
	 */
	public DSRException(String msg)
	{
		// This class adds only its type to AutoMedException, so callers can catch registry
		// failures separately.
		super(msg);
	}
}
